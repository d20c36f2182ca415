/*
 * Binds a list of payment transactions to rows, with null list entries shown as a loading footer.
 * onCreateViewHolder inflates either a transaction row (normal or large-text layout, chosen by a
 * preference) or the footer, based on getItemViewType. onBindViewHolder compares the stored
 * "accountId" preference with each transaction's account to choose the sign, colour, network icon
 * and message wording. Tapping a row's help button reports its transaction to the listener given
 * through setListener.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.TransactionsObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TransactionsAdapter extends BaseRecyclerAdapter {
	public static final String TAG = BlockedUsersAdapter.class.getSimpleName();
	private final Context mContext;
	/**
	 * Read only inside the help button's click handler, so setListener must be called before any
	 * help button is tapped.
	 */
	private clickListener mListener;

	public TransactionsAdapter(Context context, List mObjects) {
		super(context, mObjects);
		mContext = context;
	}

	// 0 = transaction row, 1 = loading footer
	@Override
	public int getItemViewType(int position) {
		// Null entries mark the loading footer; for example, items [t1, t2, null] give types 0, 0,
		// 1.
		return (getItem(position) != null ? 0 : 1);
	}

	/**
	 * Does the binding for the overload below; footer rows (type 1) are left untouched.
	 */
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (getItemViewType(position) == 0) {
			// Add item data to the row
			TransactionsObject transactionsObject = (TransactionsObject) getItem(position);
			TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
			// With the default 0, a row counts as the user's own only if its account id is also 0.
			int mAccountId = Prefs.getInt("accountId", 0);
			int mAcctId = transactionsObject.getAcctId();
			// isSelf picks the "min" wording and red colour; other rows get the "plus" wording and
			// green.
			boolean isSelf = (mAccountId == mAcctId);
			String mAmount = transactionsObject.getAmount();

			//Generate format
			double doubleAmount = Double.parseDouble(mAmount)/100;
			// Locale.US with exactly two fraction digits turns 1234.5 into "1,234.50" on every
			// device.
			NumberFormat df = NumberFormat.getInstance(Locale.US);
			df.setMinimumFractionDigits(2);
			df.setMaximumFractionDigits(2);

			//Amount string
			if(mAccountId == mAcctId){
				((TransactionViewHolder) holder).mNetwork.setVisibility(View.VISIBLE);
				String amount;
				if(transactionsObject.getNetwork() == 2){
					((TransactionViewHolder) holder).mNetwork.setImageResource(R.drawable.into_ic_google_payment);
					// Only the user's own network-2 transactions are scaled by 1.15, for example
					// "1000" becomes 10.00 × 1.15 and prints as "11.50". The math runs in double,
					// so large values keep their cents.
					amount = df.format(doubleAmount * 1.15);
				}else{
					// Any network value other than 2 gets the into_ic_stripe_payment icon and the
					// unscaled amount.
					amount = df.format(doubleAmount);
					((TransactionViewHolder) holder).mNetwork.setImageResource(R.drawable.into_ic_stripe_payment);
				}
				((TransactionViewHolder) holder).mAmount.setText(mContext.getString(R.string.into_layout_msg_earnings_min,
						amount));
				transactionViewHolder.mAmount.setTextColor(ContextCompat.getColor(mContext, R.color.into_transactions_red));
			}else{
				((TransactionViewHolder) holder).mNetwork.setVisibility(View.GONE);
				// Rows for other accounts hide the network icon and never apply the 1.15 scaling.
				String doubleString = df.format(doubleAmount);
				((TransactionViewHolder) holder).mAmount.setText(mContext.getString(R.string.into_layout_msg_earnings_plus,
						doubleString));
				transactionViewHolder.mAmount.setTextColor(ContextCompat.getColor(mContext, R.color.into_transactions_green));
			}

			//On hold status
			transactionViewHolder.mOnHold.setVisibility(transactionsObject.getOnHold() == 1 ? View.VISIBLE : View.GONE);

			//Refunded status
			transactionViewHolder.mRefunded.setVisibility(transactionsObject.getRefunded() == 1 ? View.VISIBLE : View.GONE);

			//Message
			String mUsername = (isSelf ? transactionsObject.getToUsername() : transactionsObject.getUsername());
			// Upper-cases only the first character, so "alex" becomes "Alex"; an empty or null
			// name throws here.
			mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);
			// Stays null for subtypes outside 1 to 16, and setText(null) then shows an empty
			// message.
			String message = null;
			int mSubType = transactionsObject.getSubType();
			// Subtypes 1, 2, 12 and 13 pick their wording by isSelf and insert the name; 3 to 11
			// and 16 use fixed strings.
			if(mSubType == 1){
				message = mContext.getString(	isSelf ?
				                              	R.string.into_layout_msg_earnings_unlock_min :
				                              	R.string.into_layout_msg_earnings_unlock_plus,
						mUsername);
			}else if(mSubType == 2){
				message = mContext.getString(	isSelf ?
				                              	R.string.into_layout_msg_earnings_chat_min :
				                              	R.string.into_layout_msg_earnings_chat_plus,
						mUsername);
			}else if(mSubType == 3){
				message = mContext.getString(R.string.into_layout_msg_earnings_subscription_min);
			}else if(mSubType == 4){
				message = mContext.getString(R.string.into_layout_msg_earnings_coins_min);
			}else if(mSubType == 5){
				message = mContext.getString(R.string.into_layout_msg_earnings_rewinds_min);
			}else if(mSubType == 6){
				message = mContext.getString(R.string.into_layout_msg_earnings_likes_min);
			}else if(mSubType == 7){
				message = mContext.getString(R.string.into_layout_msg_earnings_boosts_min);
			}else if(mSubType == 8){
				message = mContext.getString(R.string.into_layout_msg_earnings_power_package_min);
			}else if(mSubType == 9){
				message = mContext.getString(R.string.into_layout_msg_earnings_mystery_box_min);
			}else if(mSubType == 10){
				message = mContext.getString(R.string.into_layout_msg_earnings_force_skip);
			}else if(mSubType == 11){
				message = mContext.getString(R.string.into_layout_msg_earnings_clean_slate);
			}else if(mSubType == 12){
				message = mContext.getString(	isSelf ?
				                              	R.string.into_layout_msg_earnings_reaction_tord_min :
				                              	R.string.into_layout_msg_earnings_reaction_tord_plus,
						mUsername);
			}else if(mSubType == 13){
				message = mContext.getString(	isSelf ?
				                              	R.string.into_layout_msg_earnings_reaction_chat_min :
				                              	R.string.into_layout_msg_earnings_reaction_chat_plus,
						mUsername);
			}else if(mSubType == 14){
				// A name stored as the text "null" has already been capitalised to "Null" above,
				// so it is shown as the pending label instead.
				message = mContext.getString(R.string.into_layout_msg_earnings_chat_session, mUsername.equals("Null") ? mContext.getString(R.string.into_btn_pending) : mUsername);
			}else if(mSubType == 15){
				// Same "Null" check as subtype 14, with the session wording for subtype 15.
				message = mContext.getString(R.string.into_layout_msg_earnings_tord_session, mUsername.equals("Null") ? mContext.getString(R.string.into_btn_pending) : mUsername);
			}else if(mSubType == 16){
				message = mContext.getString(R.string.into_layout_msg_earnings_paid_promotion);
			}
			transactionViewHolder.mMessage.setText(message);

			//Set time
			String time = AndroidUtilities.stringForMessageListDate(transactionsObject.getTime());
			((TransactionViewHolder) holder).mTime.setText(time);

			//Help click listener
			((TransactionViewHolder) holder).mHelp.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					// The transaction is captured per bind, so a recycled row reports whatever it
					// was last bound to.
					mListener.onHelpClicked(transactionsObject);
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder here comes from onCreateViewHolder, which only returns BaseViewHolder
		// subclasses, so the cast holds.
		onBindViewHolder((BaseViewHolder)holder, position);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder vh;
		if (viewType == 0) {
			// The text-size preference is read only when a holder is created, so existing recycled
			// rows keep their layout until new holders are inflated.
			boolean largeText = Prefs.getBoolean("preferenceTextSizeLarge",false);
			View v = LayoutInflater.from(parent.getContext()).inflate(
					largeText ? (R.layout.into_view_item_transactions_large) : (R.layout.into_view_item_transactions), parent, false);
			vh = new TransactionViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
			vh = new LoadingViewHolder(v);
		}
		return vh;
	}

	/**
	 * Looks up the row's views once so that each bind only sets their content.
	 */
	static class TransactionViewHolder extends BaseViewHolder {
		private final TextView mAmount;
		private final TextView mMessage;
		private final TextView mOnHold;
		private final TextView mRefunded;
		private final TextView mTime;
		private final ImageButton mHelp;
		private final AppCompatImageView mNetwork;

		TransactionViewHolder(View itemView) {
			super(itemView);
			mAmount = itemView.findViewById(R.id.into_amount);
			mMessage = itemView.findViewById(R.id.into_message);
			mOnHold = itemView.findViewById(R.id.into_amount_on_hold);
			mRefunded = itemView.findViewById(R.id.into_amount_refunded);
			mTime = itemView.findViewById(R.id.into_time);
			mHelp = itemView.findViewById(R.id.into_help);
			mNetwork = itemView.findViewById(R.id.into_network);
			Drawable drawable;
			// The holder is static and has no adapter context, so colours are resolved through the
			// DareApp instance; the help button gets a 42dp circular selector built from the
			// transparent and fashion_white_85 colours.
			drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(DareApp.getInstance(), R.color.transparent), ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85));
			mHelp.setBackground(drawable);
		}
	}

	//Loading footer view holder
	static class LoadingViewHolder extends BaseViewHolder {
		/**
		 * The footer layout needs no bound views, so the holder only wraps the item view.
		 */
		LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Replaces any earlier listener; rows bound afterwards, and rows already bound, both call the
	 * current one, because the click handler reads the field at tap time.
	 */
	public void setListener(clickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Implemented by the screen that shows this list, to react when a row's help button is tapped.
	 */
	public interface clickListener {
		void onHelpClicked(TransactionsObject transactionsObject);
	}
}
