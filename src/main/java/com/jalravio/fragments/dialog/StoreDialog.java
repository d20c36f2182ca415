/*
 * Shows a purchase dialog for one of three item types, where the user picks a quantity and pays
 * either in coins or at a price read from a list of "count,price" strings. The factory stores
 * type, pay method and coin price as arguments, and onViewCreated reads them back to set the price
 * label, icon, colors and button style. The minus and plus buttons step a shared counter and
 * recompute the label from either the price list or the coin product. Paying disables the button,
 * starts a 30 second timeout on the handler and schedules the work. A success or failure
 * notification from NotificationCenter then cancels that timeout.
 */
package com.jalravio.fragments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Listens for the coin purchase result notifications. It registers in onViewCreated and
 * unregisters in onDestroy.
 */
public class StoreDialog extends DialogFragment implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "StoreDialog";
    private Context mContext;
    private Button mBtnPay;
    private TextView mTotalCount;
    /**
     * Number of items to buy. The plus and minus buttons keep it between 1 and 100, moving it
     * through 1, 3, 5 and then steps of 5.
     */
    private int counter = 1;
    private TextView mPayText;

    /**
     * Item type: 0 and 1 select their own icon, color and button, and any other value gets the
     * third style.
     */
    private int mType;

    private Handler mHandler;

    private int mCoins;
    /**
     * 0 means the price comes from mPriceList; any other value means coins, checked against the
     * stored balance.
     */
    private int mPayMethod;
    private ArrayList mPriceList;

    /**
     * Holds the dialog only through a WeakReference, so a pending 30 second message does not keep
     * the fragment alive. Message 0 is the purchase timeout. It re-enables the pay button and
     * shows the price again after 150 ms, but only while the fragment still has a context and a
     * view.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mDialog;

        MyHandler(final StoreDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(final Message msg) {
            final StoreDialog dialog = (StoreDialog) mDialog.get();
            if (dialog != null) {
                if (msg.what == 0) {
                    if (null == dialog.getContext() || null == dialog.getView()) {
                        return;
                    }
                    dialog.mBtnPay.setEnabled(true);
                    AndroidUtilities.runOnUIThread(
                            () -> dialog.mPayText.setVisibility(View.VISIBLE), 150);
                }
            }
        }
    }

    public static StoreDialog newInstance(int type, int payMethod, int coins) {
        StoreDialog fragment = new StoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("pay_method", payMethod);
        bundle.putInt("coins", coins);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the application context, so toasts and color lookups outlive the activity that
        // hosted the dialog.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses close the dialog directly instead of going through the default cancel path.
        return new Dialog(getActivity(), R.style.CustomDialog) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the large text layout when the large text preference is set.
        boolean isLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(!isLarge ? R.layout.view_dialog_item_store : R.layout.view_dialog_item_store_large, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image = view.findViewById(R.id.into_dialog_icon);
        mBtnPay = view.findViewById(R.id.into_btn_pay);
        mBtnPay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onPayClicked();
            }
        });
        mTotalCount = view.findViewById(R.id.into_total_count);
        mPayText = view.findViewById(R.id.into_pay_text);
        View innerCard = view.findViewById(R.id.view1);
        ImageButton btnMin = view.findViewById(R.id.into_min);
        btnMin.setOnClickListener(v -> onMinClicked());
        ImageButton btnPlus = view.findViewById(R.id.into_plus);
        btnPlus.setOnClickListener(v -> onPlusClicked());

        // The handler and observers are set up before the arguments are read, so the early return
        // on an empty price list still leaves them in place for onDestroy to remove.
        mHandler = new MyHandler(this);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storeDialogCoinsPurchaseSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storeDialogCoinsPurchaseFailed);

        if (getArguments() != null) {
            mType = getArguments().getInt("type", 0);
            mPayMethod = getArguments().getInt("pay_method", 0);
            // A coin price is shown as is for a quantity of 1, since counter starts at 1.
            if (getArguments().containsKey("coins")) {
                mCoins = getArguments().getInt("coins");
                mPayText.setText(String.valueOf(mCoins));
            } else if (getArguments().containsKey("price_list")) {
                mPriceList = getArguments().getStringArrayList("price_list");
                // A missing or empty price list cannot be priced. It shows an error toast and
                // closes the dialog after 2 seconds, skipping the icon and color setup below.
                if (null == mPriceList || mPriceList.size() == 0) {
                    Toast.makeText(mContext, R.string.into_toast_unexpected_error, Toast
                            .LENGTH_SHORT).show();
                    DareApp.applicationHandler.postDelayed(this::dismiss, 2000);
                    return;
                } else {
                    // entries have the form "count,price"
                    String str = (String) mPriceList.get(0);
                    String[] split = str.split(",");
                    if (split.length > 1) {
                        mPayText.setText(split[1]);
                    }
                }
            }

            if (mPayMethod == 0) {
                // Removes every compound drawable around the price text when paying by price list.
                mPayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            Drawable background = innerCard.getBackground();
            int resId, color;
            if (mType == 0) {
                resId = R.drawable.into_ic_dialog_rewind_icon;
                color = ContextCompat.getColor(mContext, R.color.into_btn_mystery_box_pressed);
                mBtnPay.setBackground(ContextCompat.getDrawable(mContext, R.drawable
                        .into_btn_dialog_rewind));
            } else if (mType == 1) {
                resId = R.drawable.into_ic_dialog_super_like_icon;
                color = ContextCompat.getColor(mContext, R.color.into_btn_dialog_like_normal);
                mBtnPay.setBackground(ContextCompat.getDrawable(mContext, R.drawable
                        .into_btn_dialog_like));
            } else {
                resId = R.drawable.into_ic_dialog_boost_icon;
                color = ContextCompat.getColor(mContext, R.color.into_btn_power_package_normal);
                mBtnPay.setBackground(ContextCompat.getDrawable(mContext, R.drawable
                        .into_btn_dialog_boost));
            }
            image.setImageResource(resId);

            // Only a GradientDrawable background can be recolored. Any other background type keeps
            // its own color.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(color);
            }
        }
    }

    /**
     * Steps the quantity down by 2 up to 5 and by 5 above it. For example, 10 goes to 5, 5 to 3
     * and 3 to 1, while 1 stays at 1. With a price list, the label takes the price of the first
     * entry whose count equals the new counter, and keeps its old text if no entry matches. With
     * coins, it shows the coin price times the counter.
     */
    private void onMinClicked() {
        if (counter <= 1) {
            counter = 1;
        } else {
            counter = counter <= 5 ? counter - 2 : counter - 5;
        }
        if (mPayMethod == 0) {
            for (int i = 0; i < mPriceList.size(); i++) {
                String str = (String) mPriceList.get(i);
                if (str != null) {
                    String[] split = str.split(",");
                    if (split.length > 1) {
                        if (split[0].equals(String.valueOf(counter))) {
                            mPayText.setText(split[1]);
                            break;
                        }
                    }
                }
            }
            mTotalCount.setText(String.valueOf(counter));
        } else {
            mPayText.setText(String.valueOf(mCoins * counter));
            mTotalCount.setText(String.valueOf(counter));
        }
    }

    /**
     * The balance check applies only to coin payments. For example, a coin price of 20 and a
     * counter of 3 need at least 60 stored coins. On success the price is hidden and the button is
     * locked until a result notification or the 30 second timeout message arrives.
     */
    private void onPayClicked() {
        int userCoins = Prefs.getInt("userCoins", 0);
        if (userCoins < (mCoins * counter) && mPayMethod != 0) {
            Toast.makeText(getActivity(), R.string.into_snack_error_not_enough_coins, Toast
                    .LENGTH_LONG).show();
            return;
        }
        mPayText.setVisibility(View.GONE);
        mBtnPay.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(0, 30000);
        WorkLauncher.schedulePowersWithCoins(mType, counter, mCoins * counter);
    }

    /**
     * Mirrors onMinClicked: below 5 it adds 2 and otherwise adds 5, so 1 goes to 3, 3 to 5, 5 to
     * 10, and 95 to the cap of 100.
     */
    private void onPlusClicked() {
        if (counter >= 100) {
            counter = 100;
        } else {
            counter = counter < 5 ? counter + 2 : counter + 5;
        }
        if (mPayMethod == 0) {
            for (int i = 0; i < mPriceList.size(); i++) {
                String str = (String) mPriceList.get(i);
                if (str != null) {
                    String[] split = str.split(",");
                    if (split.length > 1) {
                        if (split[0].equals(String.valueOf(counter))) {
                            mPayText.setText(split[1]);
                            break;
                        }
                    }
                }
            }
            mTotalCount.setText(String.valueOf(counter));
        } else {
            mPayText.setText(String.valueOf(mCoins * counter));
            mTotalCount.setText(String.valueOf(counter));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                // Sets the enter and exit animation style on the dialog window.
                p.windowAnimations = R.style.DialogAnimation;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter
                .storeDialogCoinsPurchaseSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter
                .storeDialogCoinsPurchaseFailed);
        super.onDestroy();
    }

    /**
     * Both results cancel the pending timeout message so it cannot re-enable the button later.
     * Success closes the dialog after 1200 ms. Failure shows the price again after 150 ms and
     * leaves the button disabled.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.storeDialogCoinsPurchaseSuccess) {
            mHandler.removeMessages(0);
            BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.into_ic_done);
            int color;
            if (mType == 0) {
                color = ContextCompat.getColor(requireActivity(),
                        R.color.into_btn_mystery_box_pressed);
            } else if (mType == 1) {
                color = ContextCompat.getColor(requireActivity(),
                        R.color.into_btn_dialog_like_normal);
            } else {
                color = ContextCompat.getColor(requireActivity(),
                        R.color.into_btn_power_package_normal);
            }
            AndroidUtilities.runOnUIThread(this::dismiss, 1200);
        } else if (id == NotificationCenter.storeDialogCoinsPurchaseFailed) {
            mHandler.removeMessages(0);
            AndroidUtilities.runOnUIThread(() -> mPayText.setVisibility(View.VISIBLE),
                    150);
        }
    }

}
