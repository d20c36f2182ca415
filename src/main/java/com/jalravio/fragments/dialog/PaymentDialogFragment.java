/*
 * Runs one in-app purchase from a bottom-sheet dialog and records the resulting order in the local
 * database. A factory method or caller packs a type code, a price string and per-type keys into
 * the arguments. initViews reads them, picks at most one product id into mProductIds, and formats
 * a display price with a 15% surcharge while keeping the base price and its cents for storage. A
 * pay click hands that product id to the host activity through onPayCompleteListener and disables
 * the button, and NotificationCenter events then decide what to store, when to dismiss and when to
 * re-enable. The pay button's enabled state doubles as the "purchase in flight" flag: while it is
 * disabled, the back key and dragging cannot close the sheet, and MyHandler re-enables it after a
 * three-minute timeout.
 */
package com.jalravio.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.StartTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements NotificationCenterDelegate so that didReceivedNotification receives the payment
 * events registered at the end of initViews. The host activity must implement
 * onPayCompleteListener, because onAttach casts it.
 */
public class PaymentDialogFragment extends BottomSheetDialogFragment implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "PaymentDialogFragment";
    /**
     * mPayPrice ends up as the text shown to the user, "$ " plus the surcharged amount.
     * mPayPriceCheck keeps the formatted base price without a symbol, and every database insert
     * stores it with a "$" prefix.
     */
    private String mPayPrice, mPayPriceCheck;
    private String mMessageStatusId;
    /**
     * The option codes are read from arguments and only select a product id in initViews. A
     * missing key leaves 0, and a tip option of 0 still maps to a product, while the other option
     * families start at 1.
     */
    private int mTipOption, mLockOption, mChatOption, mTordOption;
    private int mGiftOption, mGameId;
    /**
     * Type code from the arguments: buyCoins sets 3, startTordSession sets 15 and buyPromotion
     * sets 16. initViews also handles 0, 1, 2, 12, 13 and 14, and the code picks the subject text,
     * the argument keys it reads and the product id family.
     */
    private int mType;
    private int mRecipientAccountId;
    /**
     * Disabled from the pay click until a pending, success or failed event or the handler timeout
     * arrives. The back key and drag handlers in onCreateDialog read this state.
     */
    private Button mBtnPay;

    //For Unlocking Media from Chat Message
    private String mDownloadUrl, mDownloadUrlThumb;
    /**
     * Unlock-branch values (type 1) that are only passed through to the unlock insert in
     * didReceivedNotification.
     */
    private int mDownloadUrlType, mSelfDestructTimer;
    private int mMessageId;

    /**
     * Chat-session duration from the type 14 arguments, stored by the short chat insert when
     * mSelfStarted is 0.
     */
    private int mChatSessionDuration;
    /**
     * Coin amount for type 3. It picks the coins product id and is stored with the coin purchase.
     */
    private int mPurchaseCoins;
    /**
     * Reaction value for gift types 12 and 13, stored only by the message-gift insert (the one
     * used when mGameId is not positive).
     */
    private int mReactionPlaced;

    /**
     * 0 selects the short chat or tord insert, which ends with flag 0. Any other value selects the
     * long variant, which copies profile or game settings and ends with flag 1.
     */
    private int mSelfStarted;
    /**
     * Profile source for a self-started chat payment. It is used when it is non-null, and
     * mTordObject is read otherwise.
     */
    private DiscoverObject mDiscoverObject;
    private TordObject mTordObject;

    private AppCompatImageButton mHelp;
    /**
     * Database singleton obtained at the end of initViews and used only when a start event
     * arrives.
     */
    private SqlHelper mHelper;

    /**
     * Assigned in onAttach from the host activity and called once per accepted pay click.
     */
    private onPayCompleteListener mListener;
    /**
     * Holds at most one product id, since each branch of initViews adds a single entry. It stays
     * empty when the option value matches no branch, and onPayClicked checks that before paying.
     */
    private final List mProductIds = new ArrayList<>();
    /**
     * Subscription values for type 2. The month count picks both the subject text and the product
     * id, and both fields are stored with the subscription insert.
     */
    private int mSubscriptionEndTime;
    private int mSubscriptionMonths;
    private TextView mAgreeInfo;
    /**
     * MyHandler instance that carries the pay-button timeout message (what 0). It is created in
     * initViews and cleared in onDestroy.
     */
    private Handler mHandler;

    /**
     * Base price in cents, without the surcharge. For example, "4.99" parses to 4.99f, times 100
     * is about 499.0, and rounding gives 499.
     */
    private int mPaymentAmountReceivedByRecipient;

    /**
     * Game settings used by the long tord insert when mSelfStarted is not 0. It is read only from
     * the "startTordObject" argument for type 15.
     */
    private StartTordObject mStartTordObject;

    /**
     * No-argument public constructor so the fragment can be recreated from its arguments Bundle,
     * which is why all inputs travel through setArguments rather than fields.
     */
    public PaymentDialogFragment() {
    }

    /**
     * Builds a type 15 dialog with selfStarted fixed at 0, so a matching start event uses the
     * short tord insert with the game id. No startTordObject is supplied, which the short path
     * does not need.
     */
    public static PaymentDialogFragment startTordSession(String payPrice, int gameID, int senderAccountID, int tordOption) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 15);
        bundle.putString("payPrice", payPrice);
        bundle.putInt("gameId", gameID);
        bundle.putInt("recipientAcctId", senderAccountID);
        bundle.putInt("tordOption", tordOption);
        bundle.putInt("selfStarted", 0);

        PaymentDialogFragment fragment = new PaymentDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 16 needs only the price. initViews strips its whitespace and maps it to the single
     * promotion product id.
     */
    public static PaymentDialogFragment buyPromotion(String payPrice) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 16);
        bundle.putString("payPrice", payPrice);

        PaymentDialogFragment fragment = new PaymentDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 3 dialog for buying coins. Only the coin amounts listed in initViews (25 through 10000)
     * yield a product id, and any other amount makes the pay button show the not-available toast.
     */
    public static PaymentDialogFragment buyCoins(String payPrice, int coins) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putInt("purchaseCoins", coins);
        bundle.putString("payPrice", payPrice);

        PaymentDialogFragment fragment = new PaymentDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the agreement line under the price from two styled runs plus plain separators. The
     * first run's wording depends on whether mType is 0. The underlined second run is registered
     * as clickable, and a click whose text equals into_cards_info1 opens the terms page in a
     * Custom Tab coloured with colorPrimary.
     */
    private void initSpannable() {
        SpannableBuilder builder = new SpannableBuilder(requireActivity(), clickedText -> {
            if (clickedText.equals(getString(R.string.into_cards_info1))) {
                Uri uri = Uri.parse("https://www.vendor.example/terms");
                CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
                customTabsBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, new CustomTabColorSchemeParams.Builder()
                        .setNavigationBarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                        .build());
                CustomTabsIntent customTabsIntent = customTabsBuilder.build();
                customTabsIntent.launchUrl(requireContext(), uri);
            }
        });

        // Text size in pixels. It is 10 dp, or 11 with the large-text preference, and rises to 12
        // or 13 when the tablet option is 1 or 2.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 11 : 10);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        }


        builder.createStyle()
                .setColor(ContextCompat.getColor(requireActivity(), R.color.into_settings_category_general_items))
                .setFont("fonts/Poppins-Regular.ttf")
                .setDpSize(textSize)
                .apply()
                .append(getString(mType == 0 ? R.string.into_payment_tip_agreement_general : R.string.into_payment_agreement_general));

        // Clears the style so the following space and the final period are appended as unstyled
        // text.
        builder.clearStyle();
        builder.append(" ");

        builder.createStyle()
                .setColor(ContextCompat.getColor(requireActivity(), R.color.white))
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setUnderline(true)
                .setDpSize(textSize)
                .apply()
                .append(getString(R.string.into_payment_agreement_general1), PaymentDialogFragment.this);
        builder.clearStyle();
        builder.append(".");

        // The movement method is what lets clickable spans receive taps, and the transparent
        // highlight stops a coloured box flashing over the link when it is pressed.
        mAgreeInfo.setText(builder.build());
        mAgreeInfo.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreeInfo.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Static, with only a weak reference to the fragment, so a delayed message queued for three
     * minutes does not keep a dismissed fragment in memory. what 0 re-enables the pay button after
     * the timeout, and what 1 also shows an error toast.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(PaymentDialogFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PaymentDialogFragment mFragment = (PaymentDialogFragment) this.mFragment.get();
            // The fragment may already have been collected when the delayed message runs, and in
            // that case the message is dropped.
            if (mFragment != null) {
                if (msg.what == 0) {
                    mFragment.mBtnPay.setEnabled(true);
                } else if (msg.what == 1) {
                    mFragment.mBtnPay.setEnabled(true);
                    Toast.makeText(mFragment.requireContext(), R.string.into_toast_unexpected_payment_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called from onViewCreated because it uses requireView. The order of steps matters: mBtnPay
     * is bound before argument parsing because type 0 changes its text, mType is set before the
     * product mapping, and initSpannable runs last because it needs mAgreeInfo and mType.
     */
    private void initViews() {
        mHandler = new MyHandler(PaymentDialogFragment.this);
        mBtnPay = requireView().findViewById(R.id.into_btn_pay);
        mBtnPay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PaymentDialogFragment.this.onPayClicked();
            }
        });
        TextView subject = requireView().findViewById(R.id.into_pay_subject);
        TextView paySubjectValue = requireView().findViewById(R.id.into_pay_subject_value);
        mAgreeInfo = requireView().findViewById(R.id.into_agree);

        mHelp = requireView().findViewById(R.id.into_help);
        mHelp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PaymentDialogFragment.this.onHelp(getString(R.string.into_payment_title), getString(R.string.into_payment_desc1), getString(R.string.into_payment_desc2));
            }
        });

        // The help button bounces until onHelp has run once, because onHelp sets this preference
        // and clears the animation.
        if (!Prefs.getBoolean("userGooglePlayHelpSeen", false)) {
            Animation animBounce = AnimationUtils.loadAnimation(requireContext(), R.anim.bounce_anim);
            animBounce.setRepeatMode(Animation.REVERSE);
            animBounce.setDuration(1000);
            mHelp.startAnimation(animBounce);
        }

        if (getArguments() != null) {
            // A missing price falls back to the "unavailable" text, which then fails to parse and
            // is shown as $ 0.00.
            mPayPrice = getArguments().getString("payPrice", getString(R.string.into_btn_unavailable));
            mType = getArguments().getInt("type");
            if (mType == 2) {
                if (getArguments().containsKey("showPrice")) {
                    getArguments().getString("showPrice", getString(R.string.into_btn_unavailable));
                }
                if (getArguments().containsKey("subscriptionEndTime")) {
                    mSubscriptionEndTime = getArguments().getInt("subscriptionEndTime", 0);
                }

                if (getArguments().containsKey("subscriptionMonths")) {
                    mSubscriptionMonths = getArguments().getInt("subscriptionMonths", 0);
                }

                // Any month count other than 1 or 6 shows the 12-month label, but only 1, 6 or 12
                // add a product id.
                subject.setText(getString(mSubscriptionMonths == 1 ? R.string.into_subscription_1 : mSubscriptionMonths == 6 ? R.string.into_subscription_6 : R.string.into_subscription_12));
            } else if (mType == 3) {
                if (getArguments().containsKey("purchaseCoins")) {
                    mPurchaseCoins = getArguments().getInt("purchaseCoins", 0);
                }
                subject.setText(getString(R.string.into_coins, mPurchaseCoins));
            } else if (mType == 0) {
                if (getArguments().containsKey("messageStatusId")) {
                    mMessageStatusId = getArguments().getString("messageStatusId");
                }
                if (getArguments().containsKey("tipOption")) {
                    mTipOption = getArguments().getInt("tipOption");
                }
                if (getArguments().containsKey("recipientAcctId")) {
                    mRecipientAccountId = getArguments().getInt("recipientAcctId");
                }
                subject.setText(getString(R.string.into_tip_amount));
                mBtnPay.setText(R.string.into_btn_tip_now);
            } else if (mType == 1) {
                if (getArguments().containsKey("lockedOption")) {
                    mLockOption = getArguments().getInt("lockedOption");
                }
                if (getArguments().containsKey("messageStatusId")) {
                    mMessageStatusId = getArguments().getString("messageStatusId");
                }

                if (getArguments().containsKey("recipientAcctId")) {
                    mRecipientAccountId = getArguments().getInt("recipientAcctId");
                }
                if (getArguments().containsKey("messageId")) {
                    mMessageId = getArguments().getInt("messageId");
                }
                if (getArguments().containsKey("downloadUrlThumb")) {
                    mDownloadUrlThumb = getArguments().getString("downloadUrlThumb");
                }

                if (getArguments().containsKey("downloadUrl")) {
                    mDownloadUrl = getArguments().getString("downloadUrl");
                }

                if (getArguments().containsKey("downloadUrlType")) {
                    mDownloadUrlType = getArguments().getInt("downloadUrlType");
                }
                if (getArguments().containsKey("selfDestructTimer")) {
                    mSelfDestructTimer = getArguments().getInt("selfDestructTimer");
                }
                subject.setText(getString(R.string.into_unlock_media));
            } else if (mType == 12 || mType == 13) {
                if (getArguments().containsKey("recipientAcctId")) {
                    mRecipientAccountId = getArguments().getInt("recipientAcctId");
                }
                if (getArguments().containsKey("giftOption")) {
                    mGiftOption = getArguments().getInt("giftOption");
                }
                if (getArguments().containsKey("gameId")) {
                    mGameId = getArguments().getInt("gameId");
                }
                if (getArguments().containsKey("messageStatusId")) {
                    mMessageStatusId = getArguments().getString("messageStatusId");
                }
                if (getArguments().containsKey("reactionPlaced")) {
                    mReactionPlaced = getArguments().getInt("reactionPlaced");
                }

                // Gift prices get ".00" appended and all whitespace removed, so "$ 5" becomes
                // "$5.00", and the "$" is stripped further down before parsing.
                mPayPrice = mPayPrice + ".00";
                mPayPrice = mPayPrice.replaceAll("\\s+", "");
                subject.setText(getString(R.string.into_gift_amount));
            } else if (mType == 14) {
                if (getArguments().containsKey("recipientAcctId")) {
                    mRecipientAccountId = getArguments().getInt("recipientAcctId");
                }
                if (getArguments().containsKey("chatSessionDuration")) {
                    mChatSessionDuration = getArguments().getInt("chatSessionDuration");
                }
                if (getArguments().containsKey("chatOption")) {
                    mChatOption = getArguments().getInt("chatOption");
                }
                if (getArguments().containsKey("selfStarted")) {
                    mSelfStarted = getArguments().getInt("selfStarted");
                }
                if (getArguments().containsKey("discoverObject")) {
                    mDiscoverObject = getArguments().getParcelable("discoverObject");
                }
                if (getArguments().containsKey("tordObject")) {
                    mTordObject = getArguments().getParcelable("tordObject");
                }

                subject.setText(getString(R.string.into_chat_session_amount));
            } else if (mType == 15) {
                if (getArguments().containsKey("startTordObject")) {
                    mStartTordObject = getArguments().getParcelable("startTordObject");
                }
                if (getArguments().containsKey("recipientAcctId")) {
                    mRecipientAccountId = getArguments().getInt("recipientAcctId");
                }
                if (getArguments().containsKey("gameId")) {
                    mGameId = getArguments().getInt("gameId");
                }
                if (getArguments().containsKey("tordOption")) {
                    mTordOption = getArguments().getInt("tordOption");
                }
                if (getArguments().containsKey("selfStarted")) {
                    mSelfStarted = getArguments().getInt("selfStarted");
                }

                subject.setText(getString(R.string.into_tord_session_amount));
            } else if (mType == 16) {
                // Promotion prices only lose their whitespace here, for example "$ 9.99" becomes
                // "$9.99", leaving the "$" for the strip below.
                mPayPrice = mPayPrice.replaceAll("\\s+", "");
                subject.setText(getString(R.string.into_promotion_amount));
            }
        }


        // Maps the type and option to one product id. The ids checked in didReceivedNotification
        // must contain the keywords used there (subscription, coins, tip, unlock, chat_session,
        // tord_session, promotion), and anything else is treated as a gift.
        if (mType == 2) {
            if (mSubscriptionMonths == 1) {
                mProductIds.add("subscription_1_new");
            } else if (mSubscriptionMonths == 6) {
                mProductIds.add("subscription_6_new");
            } else if (mSubscriptionMonths == 12) {
                mProductIds.add("subscription_12_new");
            }
        } else if (mType == 3) {
            if (mPurchaseCoins == 25) {
                mProductIds.add("coins_25");
            } else if (mPurchaseCoins == 100) {
                mProductIds.add("coins_100");
            } else if (mPurchaseCoins == 250) {
                mProductIds.add("coins_250");
            } else if (mPurchaseCoins == 500) {
                mProductIds.add("coins_500");
            } else if (mPurchaseCoins == 1000) {
                mProductIds.add("coins_1000");
            } else if (mPurchaseCoins == 2000) {
                mProductIds.add("coins_2000");
            } else if (mPurchaseCoins == 5000) {
                mProductIds.add("coins_5000");
            } else if (mPurchaseCoins == 10000) {
                mProductIds.add("coins_10000");
            }
        } else if (mType == 0) {
            if (mTipOption == 0) {
                mProductIds.add("tip_2.49");
            } else if (mTipOption == 1) {
                mProductIds.add("tip_4.99");
            } else if (mTipOption == 2) {
                mProductIds.add("tip_9.99");
            } else if (mTipOption == 3) {
                mProductIds.add("tip_25");
            } else if (mTipOption == 4) {
                mProductIds.add("tip_50");
            } else if (mTipOption == 5) {
                mProductIds.add("tip_75");
            } else if (mTipOption == 6) {
                mProductIds.add("tip_100");
            } else if (mTipOption == 7) {
                mProductIds.add("tip_150");
            } else if (mTipOption == 8) {
                mProductIds.add("tip_200");
            } else if (mTipOption == 9) {
                mProductIds.add("tip_250");
            } else if (mTipOption == 10) {
                mProductIds.add("tip_300");
            }
        } else if (mType == 1) {
            if (mLockOption == 1) {
                mProductIds.add("unlock_1");
            } else if (mLockOption == 2) {
                mProductIds.add("unlock_2.50");
            } else if (mLockOption == 3) {
                mProductIds.add("unlock_5");
            } else if (mLockOption == 4) {
                mProductIds.add("unlock_10");
            } else if (mLockOption == 5) {
                mProductIds.add("unlock_20");
            } else if (mLockOption == 6) {
                mProductIds.add("unlock_50");
            } else if (mLockOption == 7) {
                mProductIds.add("unlock_100");
            } else if (mLockOption == 8) {
                mProductIds.add("unlock_250");
            } else if (mLockOption == 9) {
                mProductIds.add("unlock_300");
            }
        } else if (mType == 14) {
            if (mChatOption == 1) {
                mProductIds.add("chat_session_1");
            } else if (mChatOption == 2) {
                mProductIds.add("chat_session_2.50");
            } else if (mChatOption == 3) {
                mProductIds.add("chat_session_5");
            } else if (mChatOption == 4) {
                mProductIds.add("chat_session_10");
            } else if (mChatOption == 5) {
                mProductIds.add("chat_session_20");
            } else if (mChatOption == 6) {
                mProductIds.add("chat_session_50");
            } else if (mChatOption == 7) {
                mProductIds.add("chat_session_100");
            } else if (mChatOption == 8) {
                mProductIds.add("chat_session_250");
            } else if (mChatOption == 9) {
                mProductIds.add("chat_session_300");
            }
        } else if (mType == 15) {
            if (mTordOption == 1) {
                mProductIds.add("tord_session_1");
            } else if (mTordOption == 2) {
                mProductIds.add("tord_session_2.50");
            } else if (mTordOption == 3) {
                mProductIds.add("tord_session_5");
            } else if (mTordOption == 4) {
                mProductIds.add("tord_session_10");
            } else if (mTordOption == 5) {
                mProductIds.add("tord_session_20");
            } else if (mTordOption == 6) {
                mProductIds.add("tord_session_50");
            } else if (mTordOption == 7) {
                mProductIds.add("tord_session_100");
            } else if (mTordOption == 8) {
                mProductIds.add("tord_session_250");
            } else if (mTordOption == 9) {
                mProductIds.add("tord_session_300");
            }
        } else if (mType == 16) {
            mProductIds.add("paid_promotion_new");
        } else if (mType == 12 || mType == 13) {
            if (mGiftOption == 1) {
                mProductIds.add("gift_2");
            } else if (mGiftOption == 2) {
                mProductIds.add("gift_3");
            } else if (mGiftOption == 3) {
                mProductIds.add("gift_5");
            } else if (mGiftOption == 4) {
                mProductIds.add("gift_10");
            } else if (mGiftOption == 5) {
                mProductIds.add("gift_15");
            } else if (mGiftOption == 6) {
                mProductIds.add("gift_25");
            }
        }


        // The US-locale NumberFormat cannot parse a currency symbol, so it is removed first.
        // Grouping commas such as "1,000" still parse.
        if (mPayPrice.contains("$")) {
            mPayPrice = mPayPrice.replace("$", "");
        }
        // Fixes output at exactly two decimals, so both the stored base price and the displayed
        // price read like "4.99".
        NumberFormat paymentFormat = NumberFormat.getInstance(Locale.US);
        paymentFormat.setMinimumFractionDigits(2);
        paymentFormat.setMaximumFractionDigits(2);
        float finalPrice, final_price;
        try {
            Number number = paymentFormat.parse(mPayPrice);
            Objects.requireNonNull(number);
            finalPrice = number.floatValue();
            final_price = number.floatValue();
        } catch (ParseException e) {
            finalPrice = 0.0f;
            final_price = 0.0f;
            Log.d(TAG, "MAKE EXCEPTION == " + e.getLocalizedMessage());
        }

        // Reformatting normalizes the base price before it is saved for storage. For example,
        // "1000" becomes "1,000.00" and "5.00" stays "5.00".
        mPayPrice = paymentFormat.format(finalPrice);
        mPayPriceCheck = mPayPrice;
        // Displayed price includes the 15% surcharge
        finalPrice = finalPrice * 1.15f;
        // For example, 4.99 times 1.15 is about 5.7385, which formats to "5.74".
        mPayPrice = paymentFormat.format(finalPrice);

        // The final display string, for example "$ 5.74". Only the display uses the space after
        // the symbol, while stored prices use "$" plus mPayPriceCheck.
        mPayPrice = "$ " + mPayPrice;


        Math.round(finalPrice * 100);
        // Math.round absorbs float error, so a product such as 498.99997 still gives 499 cents.
        mPaymentAmountReceivedByRecipient = Math.round(final_price * 100);

        paySubjectValue.setText(mPayPrice);
        // These registrations are undone in onDestroy. Without the removals, the singleton
        // NotificationCenter would keep calling a destroyed fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paymentDialogStart);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paymentDialogPending);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paymentDialogSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paymentDialogFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paymentDialogFragmentBack);
        Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(requireActivity(), R.color.transparent), ContextCompat.getColor(requireActivity(), R.color.fashion_white_85));

        // Gives the help button a 40 dp circular selector that is transparent at rest and light
        // when pressed.
        Drawable helpBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(requireActivity(), R.color.transparent), ContextCompat.getColor(requireActivity(), R.color.fashion_white_85));
        mHelp.setBackground(helpBackground);

        mHelper = SqlHelper.getInstance(requireContext());
        initSpannable();
    }

    /**
     * The first click, before either help preference is set, shows the help dialog instead of
     * paying and marks the tax help as seen. Because onHelp also sets userGooglePlayHelpSeen, any
     * later click goes straight to payment.
     */
    private void onPayClicked() {
        if (Prefs.getBoolean("firstTimeGooglePaymentHelpTax", false) || Prefs.getBoolean("userGooglePlayHelpSeen", false)) {
            if (mProductIds.size() == 0) {
                Toast.makeText(requireContext(), R.string.into_not_available_toast, Toast.LENGTH_LONG).show();
                return;
            }
            // The single product id chosen in initViews.
            String productID = (String) mProductIds.get(0);
            Message msg = Message.obtain();
            msg.what = 0;
            // Timeout of 3 × 60 × 1000 = 180000 ms. If no pending, success or failed event removes
            // message 0 first, MyHandler re-enables the button.
            mHandler.sendMessageDelayed(msg, 3 * 60 * 1000);
            // Disabled before calling the listener, so the back key and dragging are blocked while
            // the purchase runs.
            mBtnPay.setEnabled(false);
            mListener.onGooglePlayComplete(productID);
        } else {
            onHelp(getString(R.string.into_payment_title), getString(R.string.into_payment_desc1), getString(R.string.into_payment_desc2));
            Prefs.putBoolean("firstTimeGooglePaymentHelpTax", true);
        }
    }


    /**
     * Marks help as seen, stops the bounce, and shows a dark alert with the given title and two
     * description lines, using the large layout when the large-text preference is on.
     */
    private void onHelp(String title, String desc1, String desc2) {
        Prefs.putBoolean("userGooglePlayHelpSeen", true);
        mHelp.clearAnimation();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
        LayoutInflater li = LayoutInflater.from(requireActivity());
        View promptsView = li.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_payout_large : R.layout.into_alert_view_dark_payout, null);

        TextView errorTitle = ViewUtil.findById(promptsView, R.id.into_title_error);
        errorTitle.setText(title);

        TextView error1 = ViewUtil.findById(promptsView, R.id.into_desc_error1);
        TextView error2 = ViewUtil.findById(promptsView, R.id.into_desc_error2);
        error1.setText(desc1);
        error2.setText(desc2);

        builder.setView(promptsView);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The button size is applied after show() because AlertDialog creates its buttons only
        // then. It is 14 dp (15 with large text), or 17/18 on tablet options 1 and 2, and is set
        // in pixels because dp() has already converted it.
        float dialogButtonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            dialogButtonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            dialogButtonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogButtonSize);
    }

    /**
     * Implemented by the host activity, which receives the chosen product id from onPayClicked.
     */
    public interface onPayCompleteListener {
        void onGooglePlayComplete(String productId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // A host activity that does not implement onPayCompleteListener makes this cast throw
            // ClassCastException. A non-Activity context leaves mListener unset.
            mListener = (onPayCompleteListener) (Activity) context;
        }
    }

    /**
     * The dialog cannot be cancelled by an outside touch or the default back handling. The key
     * listener consumes every back press and dismisses only when the pay button is enabled, so a
     * purchase in flight keeps the sheet open. setStyle comes before super.onCreateDialog so the
     * custom bottom-sheet theme applies.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!mBtnPay.isEnabled()) {
                    return true;
                }
                dismiss();
                return true;
            }
            return false;
        });
        // Once shown, the sheet opens fully expanded. While a purchase is in flight, a drag is
        // snapped back to expanded, and if the sheet still reaches the hidden state the fragment
        // dismisses itself so no empty dialog remains.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog dialog1 = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = dialog1.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            if (!mBtnPay.isEnabled()) {
                                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Chooses the large or normal payment layout from the same text-size preference used by the
     * help dialog.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_bottom_sheet_payment_large : R.layout.into_bottom_sheet_payment, container, false);
    }

    /**
     * Removes this observer from every payment event and drops the queued timeout message, so
     * neither NotificationCenter nor MyHandler touches the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paymentDialogFragmentAddPayment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paymentDialogFragmentBack);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paymentDialogStart);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paymentDialogPending);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paymentDialogSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paymentDialogFailed);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A transparent window background lets the layout's own shaped background show instead of the
     * dialog's default rectangle.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * initViews needs the inflated view from onCreateView, so it runs here rather than in
     * onCreate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Events can arrive after the fragment has detached, and the branches below need the
        // context and resources.
        if (getActivity() == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        // Start event arguments are the order id, the purchase token and the product id, in that
        // order. An event for another product is ignored. The keyword checks below run in sequence
        // as substring tests, so the first matching keyword decides which insert is used.
        if (id == NotificationCenter.paymentDialogStart) {
            if (mBtnPay.isEnabled()) {
                mBtnPay.setEnabled(false);
            }

            String orderId = (String) args[0];
            String purchaseToken = (String) args[1];
            String productId = (String) args[2];

            // Relies on mProductIds holding an entry, as onPayClicked ensured before it let the
            // purchase begin.
            String checkProductId = (String) mProductIds.get(0);
            Log.d(TAG, "productId == " + checkProductId);

            if (!checkProductId.equals(productId)) {
                return;
            }
            if (checkProductId.contains("subscription")) {
                // Every insert stores the base price (without the surcharge) as "$" plus
                // mPayPriceCheck, together with mPaymentAmountReceivedByRecipient in cents, and
                // then adds the values specific to its type.
                mHelper.insertGooglePlayPayment(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mPaymentAmountReceivedByRecipient, mSubscriptionEndTime, mSubscriptionMonths);
            } else if (checkProductId.contains("coins")) {
                mHelper.insertGooglePlayPayment(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mPurchaseCoins, mPaymentAmountReceivedByRecipient);
            } else if (checkProductId.contains("tip")) {
                mHelper.insertGooglePlayPayment(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mMessageStatusId, mRecipientAccountId, mPaymentAmountReceivedByRecipient);
            } else if (checkProductId.contains("unlock")) {
                mHelper.insertGooglePlayPayment(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mMessageStatusId, mDownloadUrl, mDownloadUrlThumb, mDownloadUrlType, mSelfDestructTimer, mRecipientAccountId, mMessageId, mPaymentAmountReceivedByRecipient);
            } else if (checkProductId.contains("chat_session")) {
                // A dialog not started by this user stores only the recipient and the chat
                // duration, with final flag 0.
                if (mSelfStarted == 0) {
                    mHelper.insertGooglePlayPaymentChat(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mPaymentAmountReceivedByRecipient, mRecipientAccountId, mChatSessionDuration, 0);
                } else {
                    String userPrice;
                    int profileType, age, showAge, gender, bodyType, height, relationShip, personality;
                    String username, work, country, profilePictureSmall, profilePictureBlurred, profilePictureMedium, profilePicture, profilePictureNSFW;
                    int profilePictureIsNSFW;
                    String userProfilePictureExtra1Medium, userProfilePictureExtra2Medium, userProfilePictureExtra3Medium, userProfilePictureExtra1NSFW, userProfilePictureExtra2NSFW, userProfilePictureExtra3NSFW, userProfilePictureExtra1, userProfilePictureExtra2, userProfilePictureExtra3;
                    int userProfilePictureExtra1IsNSFW;
                    int userProfilePictureExtra2IsNSFW;
                    int userProfilePictureExtra3IsNSFW;
                    int receiveDares, receiveChats, verified, tordActivityStatus, tordReputation;
                    int sexuality;
                    int timeLastActive;
                    int showCountry;
                    String showGenders, showPersonalities;
                    String userLimits, userLikes;
                    int preferenceMinimumAge, preferenceMaximumAge;
                    int dailyChats, dailyTord, dailyChatsLimit, dailyTordLimit;
                    int userPaidChatDuration, userPaidReputation;
                    float userPaidMedia, userPaidChat, userPaidTord;
                    // Copies the recipient profile for a self-started chat from the discover
                    // object when one was passed, otherwise from the tord object. Both sources
                    // fill the same locals, so the insert call below is shared.
                    if (mDiscoverObject != null) {
                        userPrice = "$" + mPayPriceCheck;
                        profileType = mDiscoverObject.getProfileType();
                        username = mDiscoverObject.getUsername();
                        age = mDiscoverObject.getAge();
                        showAge = mDiscoverObject.getShowAge();
                        gender = mDiscoverObject.getGender();
                        bodyType = mDiscoverObject.getBodyType();
                        height = mDiscoverObject.getHeight();
                        relationShip = mDiscoverObject.getRelationShip();
                        work = mDiscoverObject.getWork();
                        personality = mDiscoverObject.getPersonality();
                        country = mDiscoverObject.getCountry();
                        profilePictureSmall = mDiscoverObject.getProfilePictureSmall();
                        profilePictureBlurred = mDiscoverObject.getProfilePictureBlurred();
                        profilePictureMedium = mDiscoverObject.getProfilePictureMedium();
                        profilePicture = mDiscoverObject.getProfilePicture();
                        profilePictureNSFW = mDiscoverObject.getProfilePictureNSFW();
                        profilePictureIsNSFW = mDiscoverObject.getProfilePictureIsNSFW();
                        userProfilePictureExtra1Medium = mDiscoverObject.getUserProfilePictureExtra1Medium();
                        userProfilePictureExtra1 = mDiscoverObject.getUserProfilePictureExtra1();
                        userProfilePictureExtra1NSFW = mDiscoverObject.getUserProfilePictureExtra1NSFW();
                        userProfilePictureExtra1IsNSFW = mDiscoverObject.getUserProfilePictureExtra1IsNSFW();
                        userProfilePictureExtra2Medium = mDiscoverObject.getUserProfilePictureExtra2Medium();
                        userProfilePictureExtra2 = mDiscoverObject.getUserProfilePictureExtra2();
                        userProfilePictureExtra2NSFW = mDiscoverObject.getUserProfilePictureExtra2NSFW();
                        userProfilePictureExtra2IsNSFW = mDiscoverObject.getUserProfilePictureExtra2IsNSFW();
                        userProfilePictureExtra3Medium = mDiscoverObject.getUserProfilePictureExtra3Medium();
                        userProfilePictureExtra3 = mDiscoverObject.getUserProfilePictureExtra3();
                        userProfilePictureExtra3NSFW = mDiscoverObject.getUserProfilePictureExtra3NSFW();
                        userProfilePictureExtra3IsNSFW = mDiscoverObject.getUserProfilePictureExtra3IsNSFW();
                        receiveChats = mDiscoverObject.getReceiveChats();
                        receiveDares = mDiscoverObject.getReceiveDares();
                        verified = mDiscoverObject.getVerified();
                        showGenders = mDiscoverObject.getShowGenders();
                        showPersonalities = mDiscoverObject.getShowPersonalities();
                        sexuality = mDiscoverObject.getSexuality();
                        timeLastActive = mDiscoverObject.getTimeLastActive();
                        preferenceMinimumAge = mDiscoverObject.getPreferenceMinimumAge();
                        preferenceMaximumAge = mDiscoverObject.getPreferenceMaximumAge();
                        dailyChatsLimit = mDiscoverObject.getDailyChatsLimit();
                        dailyChats = mDiscoverObject.getDailyChats();
                        dailyTordLimit = mDiscoverObject.getDailyTordLimit();
                        dailyTord = mDiscoverObject.getDailyTord();
                        showCountry = mDiscoverObject.getShowCountry();
                        tordReputation = mDiscoverObject.getTordReputation();
                        tordActivityStatus = mDiscoverObject.getTordActivityStatus();
                        userLimits = mDiscoverObject.getUserLimits();
                        userLikes = mDiscoverObject.getUserLikes();
                        userPaidChatDuration = mDiscoverObject.getUserPaidChatDuration();
                        userPaidChat = mDiscoverObject.getUserPaidChat();
                        userPaidTord = mDiscoverObject.getUserPaidTord();
                        userPaidMedia = mDiscoverObject.getUserPaidMedia();
                        userPaidReputation = mDiscoverObject.getUserPaidReputation();
                    } else {
                        userPrice = "$" + mPayPriceCheck;
                        profileType = mTordObject.getRecipientProfileType();
                        username = mTordObject.getRecipientUsername();
                        age = mTordObject.getRecipientInfoAge();
                        showAge = mTordObject.getRecipientInfoShowAge();
                        gender = mTordObject.getRecipientInfoGender();
                        bodyType = mTordObject.getRecipientInfoBodyType();
                        height = mTordObject.getRecipientInfoBodyHeight();
                        relationShip = mTordObject.getRecipientInfoRelationShip();
                        work = mTordObject.getRecipientWork();
                        personality = mTordObject.getRecipientInfoPersonality();
                        country = mTordObject.getRecipientInfoCountry();
                        profilePictureSmall = mTordObject.getRecipientProfileSmall();
                        profilePictureBlurred = mTordObject.getRecipientProfileBlurred();
                        profilePictureMedium = mTordObject.getRecipientProfileMedium();
                        profilePicture = mTordObject.getRecipientProfileLarge();
                        profilePictureNSFW = mTordObject.getRecipientProfileNSFW();
                        profilePictureIsNSFW = mTordObject.getRecipientProfileIsNSFW();
                        userProfilePictureExtra1Medium = mTordObject.getRecipientProfileExtra1Medium();
                        userProfilePictureExtra1 = mTordObject.getRecipientProfileExtra1();
                        userProfilePictureExtra1NSFW = mTordObject.getRecipientProfileNSFWExtra1();
                        userProfilePictureExtra1IsNSFW = mTordObject.getRecipientProfileExtra1IsNSFW();
                        userProfilePictureExtra2Medium = mTordObject.getRecipientProfileExtra2Medium();
                        userProfilePictureExtra2 = mTordObject.getRecipientProfileExtra2();
                        userProfilePictureExtra2NSFW = mTordObject.getRecipientProfileNSFWExtra2();
                        userProfilePictureExtra2IsNSFW = mTordObject.getRecipientProfileExtra2IsNSFW();
                        userProfilePictureExtra3Medium = mTordObject.getRecipientProfileExtra3Medium();
                        userProfilePictureExtra3 = mTordObject.getRecipientProfileExtra3();
                        userProfilePictureExtra3NSFW = mTordObject.getRecipientProfileNSFWExtra3();
                        userProfilePictureExtra3IsNSFW = mTordObject.getRecipientProfileExtra3IsNSFW();
                        receiveChats = mTordObject.getRecipientReceiveChats();
                        receiveDares = mTordObject.getRecipientReceiveDares();
                        verified = mTordObject.getRecipientVerified();
                        showGenders = mTordObject.getGameTordGenderPreference();
                        showPersonalities = mTordObject.getGameTordPersonalitiesPreference();
                        sexuality = mTordObject.getRecipientInfoSexuality();
                        timeLastActive = mTordObject.getGameTordTimeLastActive();
                        preferenceMinimumAge = mTordObject.getPreferenceMinimumAge();
                        preferenceMaximumAge = mTordObject.getPreferenceMaximumAge();
                        dailyChatsLimit = mTordObject.getDailyChatsLimit();
                        dailyChats = mTordObject.getDailyChats();
                        dailyTordLimit = mTordObject.getDailyTordLimit();
                        dailyTord = mTordObject.getDailyTord();
                        showCountry = mTordObject.getGameShowCountry();
                        tordReputation = mTordObject.getGameTordReputation();
                        tordActivityStatus = mTordObject.getGameTordActivityStatus();
                        userLimits = mTordObject.getRecipientLimits();
                        userLikes = mTordObject.getRecipientLikes();
                        userPaidChatDuration = mTordObject.getUserPaidChatDuration();
                        userPaidChat = mTordObject.getUserPaidChat();
                        userPaidTord = mTordObject.getUserPaidTord();
                        userPaidMedia = mTordObject.getUserPaidMedia();
                        userPaidReputation = mTordObject.getUserPaidReputation();
                    }


                    // The long chat insert takes the full profile snapshot read above and ends
                    // with flag 1.
                    mHelper.insertGooglePlayPaymentChat(orderId, purchaseToken, checkProductId, userPrice, mPaymentAmountReceivedByRecipient,
                            mRecipientAccountId,
                            profileType,
                            username,
                            age,
                            showAge,
                            gender,
                            bodyType,
                            height,
                            relationShip,
                            work,
                            personality,
                            country,
                            profilePictureSmall,
                            profilePictureBlurred,
                            profilePictureMedium,
                            profilePicture,
                            profilePictureNSFW,
                            profilePictureIsNSFW,
                            userProfilePictureExtra1Medium,
                            userProfilePictureExtra1,
                            userProfilePictureExtra1NSFW,
                            userProfilePictureExtra1IsNSFW,
                            userProfilePictureExtra2Medium,
                            userProfilePictureExtra2,
                            userProfilePictureExtra2NSFW,
                            userProfilePictureExtra2IsNSFW,
                            userProfilePictureExtra3Medium,
                            userProfilePictureExtra3,
                            userProfilePictureExtra3NSFW,
                            userProfilePictureExtra3IsNSFW,
                            receiveChats,
                            receiveDares,
                            verified,
                            showGenders,
                            showPersonalities,
                            sexuality,
                            timeLastActive,
                            preferenceMinimumAge,
                            preferenceMaximumAge,
                            dailyChatsLimit,
                            dailyChats,
                            dailyTordLimit,
                            dailyTord,
                            showCountry,
                            tordReputation,
                            tordActivityStatus,
                            userLimits,
                            userLikes,
                            userPaidChatDuration,
                            userPaidChat,
                            userPaidTord,
                            userPaidMedia,
                            userPaidReputation,
                            1
                    );

                }
            } else if (checkProductId.contains("tord_session")) {
                // With selfStarted 0, as startTordSession sets it, the game id is stored with flag
                // 0. Otherwise the game settings from mStartTordObject are stored with flag 1.
                if (mSelfStarted == 0) {
                    mHelper.insertGooglePlayPaymentTord(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mPaymentAmountReceivedByRecipient, mRecipientAccountId, mGameId, 0);
                } else {
                    mHelper.insertGooglePlayPaymentTord(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mPaymentAmountReceivedByRecipient, mRecipientAccountId,
                            mStartTordObject.getGamePrivacy(), mStartTordObject.getGameMode(), mStartTordObject.getGamePlayStyle(), mStartTordObject.getGamePlayContent(), mStartTordObject.getGameLives(),
                            mStartTordObject.getGameSkipping(), mStartTordObject.getGameTimeLimit(), 1);
                }
            } else if (checkProductId.contains("promotion")) {
                mHelper.insertGooglePlayPaymentPromotion(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mPaymentAmountReceivedByRecipient);
            } else {
                // Any product matching none of the earlier keywords is a gift. A positive game id
                // marks that game's gift purchase with status 2 and sets a timeout of now plus 15
                // × 60 × 1000 = 900000 ms. Otherwise the same two updates are keyed by the message
                // status id.
                if (mGameId > 0) {
                    mHelper.updateGiftPurchaseCompleted(mGameId, 2);
                    mHelper.updateGiftPurchaseCompletedTimeOut(mGameId, AndroidUtilities.getCurrentTime() + 15 * 60 * 1000L);
                    mHelper.insertGooglePlayPayment(orderId, purchaseToken, checkProductId, mGameId, "$" + mPayPriceCheck, mRecipientAccountId, mPaymentAmountReceivedByRecipient);
                } else {
                    mHelper.updateMessageGiftPurchaseCompleted(mMessageStatusId, 2);
                    mHelper.updateMessageGiftPurchaseCompletedTimeOut(mMessageStatusId, AndroidUtilities.getCurrentTime() + 15 * 60 * 1000L);
                    mHelper.insertGooglePlayPayment(orderId, purchaseToken, checkProductId, "$" + mPayPriceCheck, mMessageStatusId, mRecipientAccountId, mPaymentAmountReceivedByRecipient, mReactionPlaced);
                }
            }

        } else if (id == NotificationCenter.paymentDialogPending) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            mBtnPay.setEnabled(false);
            AndroidUtilities.runOnUIThread(this::dismiss, 1000);
        } else if (id == NotificationCenter.paymentDialogSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            mBtnPay.setEnabled(false);
            Log.d(TAG, " paymentDialogSuccess called");
            BitmapFactory.decodeResource(getResources(), R.drawable.into_ic_payment_done);
            AndroidUtilities.runOnUIThread(this::dismiss, 1000);
        } else if (id == NotificationCenter.paymentDialogFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            mBtnPay.setEnabled(true);
        }
    }

}
