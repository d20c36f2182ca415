/*
 * Shows payout history rows, with a null item standing for a loading footer of view type 1.
 * Binding turns the stored amount string from cents into dollars, picks the payout-method text,
 * and colours the status. The help button forwards its payout to the listener, which must be set
 * before the first tap. The help button's background is built once, in each holder's constructor,
 * rather than on every bind.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.PayoutObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.text.DecimalFormat;
import java.util.List;

public class PayoutsAdapter extends BaseRecyclerAdapter {
    public static final String TAG = BlockedUsersAdapter.class.getSimpleName();

    private clickListener mListener;

    private final Context mContext;

    @Override
    public int getItemViewType(int position) {
        PayoutObject earningObject = (PayoutObject) getItem(position);
        // A null item means the loading footer (type 1); a real payout is type 0.
        return earningObject == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            EarningsHistoryViewHolder vh = (EarningsHistoryViewHolder) holder;
            final PayoutObject payoutObject = (PayoutObject) getItem(position);

            // The amount string is parsed and divided by 100, so "123456" becomes 1234.56. A
            // non-numeric or null amount makes parseDouble throw.
            double cents = Double.parseDouble(payoutObject.getAmount()) / 100;
            // This pattern groups digits in threes, keeps at least one integer digit and always
            // prints two decimals: 1234.56 becomes "1,234.56" and 5 cents becomes "0.05".
            final DecimalFormat df = new DecimalFormat("###,###,##0.00");
            vh.mAmount.setText(mContext.getString(R.string.into_dollar, df.format(cents)));

            // Payment method 1 gets the first option text; any other value gets option 2a.
            String message = payoutObject.getPaymentMethod() == 1 ? mContext.getString(R.string.into_earnings_payout_option_1) : mContext.getString(R.string.into_earnings_payout_option_2a);
            vh.mMessage.setText(message);

            String status;
            TextView textView = vh.mStatus;
            int paymentStatus = payoutObject.getStatus();
            // Status 0 is white, 1 is green and any other value is red. The colour is set in every
            // branch because holders are recycled.
            if (paymentStatus == 0) {
                status = mContext.getString(R.string.into_status_0);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (paymentStatus == 1) {
                status = mContext.getString(R.string.into_status_1);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.into_transactions_green));
            } else {
                status = mContext.getString(R.string.into_status_2);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.into_transactions_red));
            }
            textView.setText(status);
            vh.mHelp.setOnClickListener(view -> mListener.onPayoutClicked(payoutObject));

            // Formats the payout time with the same helper used for message-list dates.
            String time = AndroidUtilities.stringForMessageListDate(payoutObject.getTime());
            vh.mTime.setText(time);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the payout row, in a large variant if the text-size preference is set; any
        // other type gets the loading footer.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_payouts_large : R.layout.into_view_item_payouts, parent, false);
            return new EarningsHistoryViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    static class EarningsHistoryViewHolder extends BaseViewHolder {
        private final TextView mAmount;
        private final TextView mMessage;
        private final TextView mTime;
        private final TextView mStatus;
        private final ImageButton mHelp;

        EarningsHistoryViewHolder(View itemView) {
            super(itemView);
            mAmount = (TextView) itemView.findViewById(R.id.into_amount);
            mMessage = (TextView) itemView.findViewById(R.id.into_message);
            mTime = (TextView) itemView.findViewById(R.id.into_time);
            mStatus = (TextView) itemView.findViewById(R.id.into_status);
            mHelp = (ImageButton) itemView.findViewById(R.id.into_help);
            // The help button gets a 42dp selector drawable built from the transparent and
            // fashion_white_85 colours. It uses the application instance as its context because
            // the holder has no Context field.
            mHelp.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(DareApp.getInstance(), R.color.transparent), ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85)));
        }
    }

    static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public PayoutsAdapter(Context context, List items) {
        super(context, items);
        this.mContext = context;
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    public interface clickListener {
        void onPayoutClicked(PayoutObject payoutObject);
    }
}
