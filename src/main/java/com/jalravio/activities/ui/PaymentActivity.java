/*
 * Shows a subscription paywall made of an auto-advancing carousel of feature pages, four plan
 * options and a continue button that buys the chosen plan. onCreate builds the views and then
 * calls fetchSubscriptionInformation. That method asks the Purchases library for the current
 * offering, fills the price labels, keeps the packages in fields and the prices in Prefs, and
 * enables the options and the button. A delayed message to MyHandler fills in default prices if
 * the offering never arrives. mSubscriptionOption, set by the option listeners, decides what
 * termsDialog shows and what buySubscription buys. buySubscription waits for a network check
 * before it starts the purchase.
 */
package com.jalravio.activities.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.viewpager.CirclePageIndicator;
import com.jalravio.utils.views.viewpager.CustomPageTransformer;
import com.jalravio.utils.views.viewpager.ViewPagerCustomDuration;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreTransaction;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentActivity extends BaseSupportActivity {

    public static final String TAG = PaymentActivity.class.getSimpleName();

    private ProgressWheel mProgress;
    private ViewPagerCustomDuration mPager;
    private AppCompatImageButton mBack;
    /**
     * Top labels show each package's full price. Bottom labels show the per-period figure, which
     * for the 6- and 3-month plans is the full price divided by 6 or 3.
     */
    private LoaderTextView mPriceOption1, mPriceOptionBottom1, mPriceOption2, mPriceOptionBottom2;
    private LoaderTextView mPriceOption3, mPriceOptionBottom3, mPriceOption4, mPriceOptionBottom4;
    private LoaderTextView mTerms;
    private Button mBtnContinue;
    private View mOption1, mOption2, mOption3, mOption4;
    /**
     * Index of the page the auto pager moves to next. onPageSelected keeps it in step with manual
     * swipes, and the timer runnable advances it after each move.
     */
    private int page = 0;
    /**
     * A new Timer is created by each setupAutoPager call. It is cancelled when the user starts
     * dragging and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Set when a drag begins, so that only the idle state that follows a drag restarts the auto
     * pager. Settling after a timer-driven move does not restart it.
     */
    private boolean mIsDragging;
    private IntroAdapter mAdapter;
    /**
     * Selected plan: 1 weekly, 2 six-month, 3 three-month, 4 monthly. It starts at 1 to match the
     * weekly terms text set when prices load. termsDialog and buySubscription treat any value
     * other than 1 to 3 like 4.
     */
    private int mSubscriptionOption = 1;
    private TextView mTermsAndConditions;
    /**
     * Formatted price strings without the currency symbol, plus the currency symbol itself. They
     * stay null until onReceived or the timeout message fills them, and the option views stay
     * disabled until then, so the click listeners always have values to format.
     */
    private String mCurrency, mPriceWeek, mPriceMonths6, mPriceMonths3, mPriceMonths1;
    /**
     * mHandler is a MyHandler on the main thread: it carries the timeout message (what 0) and the
     * auto-pager runnables. mNetworkHandler is replaced on every buySubscription call and receives
     * the network check result.
     */
    private Handler mHandler, mNetworkHandler;
    /**
     * Each package stays null until a package with the matching product id arrives. A null package
     * makes buySubscription show an error toast instead of purchasing.
     */
    private com.revenuecat.purchases.Package mPackageWeek, mPackageMonths6, mPackageMonths3, mPackageMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setStatusBarGradiantPlus(this);
        super.onCreate(savedInstanceState);
        // The large-text preference picks the larger layout. The same key sizes the dialog, the
        // spans and the carousel pages.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_subscription_payment_large : R.layout.activity_subscription_payment);
        // Order matters here. initViews creates mHandler and finds the views that initDrawables
        // decorates and that fetchSubscriptionInformation fills, so it must run first.
        initViews();
        initDrawables();
        fetchSubscriptionInformation();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish, so every call to finish, including the back button
        // below, plays the slide-out animation.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and drops every pending message and runnable on both handlers. Without
        // this, a page runnable, the 20-second fallback or a network reply could touch views after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initViews() {
        // Created first because setupAutoPager, at the end of this method, posts to it, and
        // fetchSubscriptionInformation queues the timeout on it.
        mHandler = new MyHandler(this);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mOption1 = findViewById(R.id.into_option_1);
        mOption1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Marks option 1 as chosen: its view gets the stroked background and the other
                // three get the plain one, then the terms line switches to the weekly price. The
                // other three listeners follow the same pattern with their own option number and
                // terms string.
                mSubscriptionOption = 1;
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_stroke));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mTerms.setText(getString(R.string.into_payment_terms_week, mPriceWeek, mCurrency));
            }
        });
        mOption2 = findViewById(R.id.into_option_2);
        mOption2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSubscriptionOption = 2;
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mTerms.setText(getString(R.string.into_payment_terms_month_6, mPriceMonths6, mCurrency));
            }
        });
        mOption3 = findViewById(R.id.into_option_3);
        mOption3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSubscriptionOption = 3;
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mTerms.setText(getString(R.string.into_payment_terms_month_3, mPriceMonths3, mCurrency));
            }
        });
        mOption4 = findViewById(R.id.into_option_4);
        mOption4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSubscriptionOption = 4;
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_plus));
                mTerms.setText(getString(R.string.into_payment_terms_month_1, mPriceMonths1, mCurrency));
            }
        });
        // The options stay disabled until prices are known. onReceived and the timeout branch of
        // MyHandler re-enable them.
        mOption1.setEnabled(false);
        mOption2.setEnabled(false);
        mOption3.setEnabled(false);
        mOption4.setEnabled(false);
        mTermsAndConditions = findViewById(R.id.into_terms_conditions);
        // The callback receives the tapped span's text. Only the terms string opens the dialog.
        SpannableBuilder builder = new SpannableBuilder(this, selectedText -> {
            if (selectedText.equals(getString(R.string.into_sub_terms))) {
                termsDialog();
            }
        });
        // The span size is converted from dp: 10 dp on phones and 12 dp when getTabletOption
        // returns 1 or 2, each one dp larger with the large-text preference.
        int textSizeSpans = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 11 : 10);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSizeSpans = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSizeSpans = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        }
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(textSizeSpans)
                .setUnderline(true)
                .setFont("fonts/Poppins-Regular.ttf")
                .apply()
                .append(getString(R.string.into_sub_terms), true);
        mTermsAndConditions.setText(builder.build());
        // LinkMovementMethod lets the clickable span receive taps. A highlight color of 0 is fully
        // transparent, so tapping leaves no tint behind the text.
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditions.setHighlightColor(0);
        mPriceOption1 = findViewById(R.id.into_option_1_desc_price);
        mPriceOptionBottom1 = findViewById(R.id.into_option_1_desc_price_bottom);
        mPriceOption2 = findViewById(R.id.into_option_2_desc_price);
        mPriceOptionBottom2 = findViewById(R.id.into_option_2_desc_price_bottom);
        mPriceOption3 = findViewById(R.id.into_option_3_desc_price);
        mPriceOptionBottom3 = findViewById(R.id.into_option_3_desc_price_bottom);
        mPriceOption4 = findViewById(R.id.into_option_4_desc_price);
        mPriceOptionBottom4 = findViewById(R.id.into_option_4_desc_price_bottom);
        mTerms = findViewById(R.id.into_terms);
        mProgress = findViewById(R.id.progress_wheel);
        mBtnContinue = findViewById(R.id.into_btn_upgrade);
        mBtnContinue.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                buySubscription();
            }
        });
        // The button starts disabled and dimmed to 0.6 alpha. Both price paths restore alpha 1 and
        // enable it.
        mBtnContinue.setEnabled(false);
        mBtnContinue.setAlpha(0.6f);
        mPager = findViewById(R.id.into_pager);
        CirclePageIndicator circlePageIndicator = findViewById(R.id.into_circle);
        // The same listener is registered on the pager and on the indicator, so page changes
        // reported through either keep page and the timer in step.
        mPager.addOnPageChangeListener(listener);
        mAdapter = new IntroAdapter();
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(0);
        mPager.setPageTransformer(false, new CustomPageTransformer());
        mPager.setAllowDragging(true);
        mPager.setPadding(0, 0, 0, AndroidUtilities.dp(36.5f));
        circlePageIndicator.setViewPager(mPager);
        circlePageIndicator.setOnPageChangeListener(listener);
        // Starts the carousel right away. The first tick comes after 500 ms.
        setupAutoPager();
    }

    private void initDrawables() {
        // Selector drawables built from a transparent color and fashion_white_85: a 42 dp circle
        // behind the back button and a 6 dp rounded rectangle behind the terms link.
        Drawable commentDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable termsBack = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(6.0f), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        mTermsAndConditions.setBackground(termsBack);
        mBack.setBackground(commentDrawable);
    }

    private final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the auto pager continuing from the page the user swiped to.
            page = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager's dragging state and 0 is idle. On a drag, the scroll speed
            // factor drops to 1.5 and the timer stops. When the pager becomes idle after that
            // drag, a new timer is started. Settling (state 2) changes nothing.
            if (state == 1) {
                mPager.setScrollDurationFactor(1.5);
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mIsDragging = true;
            } else if (state == 0 && mIsDragging) {
                setupAutoPager();
                mIsDragging = false;
            }
        }
    };

    private void setupAutoPager() {
        // Runs on the main thread through mHandler. It moves to page and then advances it,
        // wrapping after the last of the 15 pages. With page 0 the first tick reselects page 0 and
        // sets page to 1, and a tick at page 14 moves there and sets page to 0.
        Runnable update = () -> {
            mPager.setScrollDurationFactor(2.3);
            mPager.setCurrentItem(page, true);
            page = page == mAdapter.getCount() - 1 ? 0 : ++page;
        };
        // The Timer thread only posts the runnable; all view work happens on the main thread. The
        // first run is after 500 ms and then it repeats every 5000 ms.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(update);
            }
        }, 500, 5000);
    }

    private void termsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_scroll_large : R.layout.into_alert_view_dark_scroll, null);
        builder.setView(dialogLayout);
        TextView title = ViewUtil.findById(dialogLayout, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_default_terms));
        TextView desc = ViewUtil.findById(dialogLayout, R.id.into_desc_error);
        // Reads prices from Prefs rather than from the fields, falling back to string resources.
        // This lets the dialog work before the offering loads, since the terms link is never
        // disabled. The stored values are whatever the last successful fetch saved.
        String currencySymbol = Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));
        String allDescOptions;
        // Picks the price key and the sentence resource for the selected plan. Any option other
        // than 1 to 3 uses the monthly pair.
        if (mSubscriptionOption == 1) {
            String price = Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
            allDescOptions = getString(R.string.into_subscription_amount_every_week, price, currencySymbol);
        } else if (mSubscriptionOption == 2) {
            String price = Prefs.getString("preferencesSubscriptionPriceMonths6", getString(R.string.into_payment_default_price_month_6));
            allDescOptions = getString(R.string.into_subscription_amount_every_month_6, price, currencySymbol);
        } else if (mSubscriptionOption == 3) {
            String price = Prefs.getString("preferencesSubscriptionPriceMonths3", getString(R.string.into_payment_default_price_month_3));
            allDescOptions = getString(R.string.into_subscription_amount_every_month_3, price, currencySymbol);
        } else {
            String price = Prefs.getString("preferencesSubscriptionPriceMonths1", getString(R.string.into_payment_default_price_month_1));
            allDescOptions = getString(R.string.into_subscription_amount_every_month, price, currencySymbol);
        }
        desc.setText(getString(R.string.into_alert_default_terms_desc, allDescOptions));
        builder.setPositiveButton(R.string.into_btn_ok, null);
        final AlertDialog alertDialog = builder.create();
        // The dialog is shown before the buttons are resized because AlertDialog creates its
        // buttons only when it is shown.
        alertDialog.show();
        float fontSize;
        // Button text size in pixels from dp: 14 on phones, 17 for either tablet option, each one
        // larger with the large-text preference.
        if (AndroidUtilities.getTabletOption() == 0) {
            fontSize = (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14));
        } else if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        } else {
            fontSize = (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void showProgress() {
        // Clears the label so the spinner can show in its place, and disables the button so it
        // cannot be tapped twice. hideProgress reverses this but leaves the alpha alone.
        mBtnContinue.setEnabled(false);
        mBtnContinue.setText("");
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mBtnContinue.setEnabled(true);
        mBtnContinue.setText(getString(R.string.into_btn_continue));
        mProgress.setVisibility(View.GONE);
    }

    private void fetchSubscriptionInformation() {
        // Fallback timer: after 20000 ms MyHandler fills in default prices. It is removed only
        // when a current offering arrives. After onError or a null current offering it still
        // fires.
        Message msg = Message.obtain();
        msg.what = 0;
        mHandler.sendMessageDelayed(msg, 20000);
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                try {
                    // A null current offering leaves everything disabled until the fallback
                    // message runs.
                    if (offerings.getCurrent() != null) {
                        if (mHandler != null) {
                            mHandler.removeMessages(0);
                        }
                        List<com.revenuecat.purchases.Package> list = offerings.getCurrent().getAvailablePackages();
                        // Formats in the default locale with at most two fraction digits and no
                        // forced zeros: 4.99 gives "4.99" and 5.0 gives "5".
                        DecimalFormat df = new DecimalFormat();
                        df.setMaximumFractionDigits(2);
                        for (int i = 0; i < list.size(); i++) {
                            com.revenuecat.purchases.Package mPackage = list.get(i);
                            if (mPackage != null) {
                                // Converts micros to currency units, so 4990000 becomes 4.99.
                                double amountToPay = mPackage.getProduct().getPrice().getAmountMicros() / 1000000.0;
                                String priceWithValue = df.format(amountToPay);
                                // The currency is overwritten for each package, so the last
                                // package's symbol is the one kept in the field and in Prefs.
                                mCurrency = mPackage.getProduct().getPrice().getCurrencyCode();
                                mCurrency = AndroidUtilities.getCurrencySymbol(mCurrency);
                                Prefs.putString("preferencesSubscriptionCurrency", mCurrency);
                                String productId = mPackage.getProduct().getPurchasingData().getProductId();
                                // Maps store product ids to the four option slots. Packages with
                                // any other id are skipped. Only the weekly case updates mTerms
                                // because option 1 is selected by default.
                                switch (productId) {
                                    case "subscription_weekly":
                                        mPriceOption1.setText(getString(R.string.into_subscription_amount, priceWithValue, mCurrency));
                                        mPriceOptionBottom1.setText(getString(R.string.into_subscription_amount_week, priceWithValue, mCurrency));
                                        mTerms.setText(getString(R.string.into_payment_terms_week, priceWithValue, mCurrency));
                                        mPriceWeek = priceWithValue;
                                        mPackageWeek = mPackage;
                                        Prefs.putString("preferencesSubscriptionPriceWeek", priceWithValue);
                                        break;
                                    case "subscription_6_months_new":
                                        // Per-month figure for the 6-month plan. With 29.99, 29.99
                                        // / 6 = 4.998 formats as "5". The full price stays in
                                        // mPriceMonths6 and Prefs.
                                        amountToPay = amountToPay / 6.0;
                                        String priceWithTaxes = df.format(amountToPay);
                                        mPriceOption2.setText(getString(R.string.into_subscription_amount, priceWithValue, mCurrency));
                                        mPriceOptionBottom2.setText(getString(R.string.into_subscription_amount_month, priceWithTaxes, mCurrency));
                                        mPriceMonths6 = priceWithValue;
                                        mPackageMonths6 = mPackage;
                                        Prefs.putString("preferencesSubscriptionPriceMonths6", priceWithValue);
                                        break;
                                    case "subscription_3_months":
                                        // Per-month figure for the 3-month plan. With 11.97, 11.97
                                        // / 3 = 3.99 formats as "3.99".
                                        amountToPay = amountToPay / 3.0;
                                        priceWithTaxes = df.format(amountToPay);
                                        mPriceOption3.setText(getString(R.string.into_subscription_amount, priceWithValue, mCurrency));
                                        mPriceOptionBottom3.setText(getString(R.string.into_subscription_amount_month, priceWithTaxes, mCurrency));
                                        mPriceMonths3 = priceWithValue;
                                        mPackageMonths3 = mPackage;
                                        Prefs.putString("preferencesSubscriptionPriceMonths3", priceWithValue);
                                        break;
                                    case "subscription_1_month":
                                        mPriceOption4.setText(getString(R.string.into_subscription_amount, priceWithValue, mCurrency));
                                        mPriceOptionBottom4.setText(getString(R.string.into_subscription_amount_month, priceWithValue, mCurrency));
                                        mPriceMonths1 = priceWithValue;
                                        mPackageMonth = mPackage;
                                        Prefs.putString("preferencesSubscriptionPriceMonths1", priceWithValue);
                                        break;
                                }
                            }
                        }
                        // Runs after the loop whether or not all four products were found. A slot
                        // without a package keeps a null field, which buySubscription catches.
                        mBtnContinue.setAlpha(1.0f);
                        mBtnContinue.setEnabled(true);
                        mOption1.setEnabled(true);
                        mOption2.setEnabled(true);
                        mOption3.setEnabled(true);
                        mOption4.setEnabled(true);
                        // Tells observers that the stored weekly price may have changed.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateSubscriptionWeekPrice);
                    }
                } catch (Exception exception) {
                    // Any exception raised while filling the views is recorded to Crashlytics
                    // instead of crashing the screen.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                // Only logged. The pending timeout message later fills default prices.
                FirebaseCrashlytics.getInstance().log(error.getMessage());
            }
        });
    }

    private void buySubscription() {
        // The actual purchase waits for the network check. Until its reply, the button shows the
        // spinner and stays disabled.
        showProgress();
        // Handler with a callback on the current (main) thread's looper. what == 1 means the
        // network is available; any other value restores the button and shows the no-internet
        // toast.
        mNetworkHandler = new Handler(message -> {
            if (message.what == 1) {
                final com.revenuecat.purchases.Package toSubscribe;
                int monthsToAdd;
                final String sku;
                // Maps the selected option to its package, product id and the month count stored
                // in Prefs and passed to the scheduled jobs: 1 for weekly, 24 for six months, 12
                // for three months and 4 otherwise.
                if (mSubscriptionOption == 1) {
                    toSubscribe = mPackageWeek;
                    sku = "subscription_weekly";
                    monthsToAdd = 1;
                } else if (mSubscriptionOption == 2) {
                    toSubscribe = mPackageMonths6;
                    sku = "subscription_6_months_new";
                    monthsToAdd = 24;
                } else if (mSubscriptionOption == 3) {
                    toSubscribe = mPackageMonths3;
                    sku = "subscription_3_months";
                    monthsToAdd = 12;
                } else {
                    toSubscribe = mPackageMonth;
                    sku = "subscription_1_month";
                    monthsToAdd = 4;
                }
                // Happens when the offering lacked this product or only the fallback prices were
                // shown. The button is restored and nothing is bought.
                if (toSubscribe == null) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_LONG).show();
                    return true;
                }
                // Copied into an effectively final local so the anonymous callback can use it.
                int finalMonths = monthsToAdd;
                DareApp.getPurchases().purchase(
                        new PurchaseParams.Builder(PaymentActivity.this, toSubscribe).build(), new PurchaseCallback() {
                            @Override
                            public void onCompleted(@NonNull StoreTransaction storeTransaction, @NonNull CustomerInfo customerInfo) {
                                hideProgress();
                                // The start time is stored in seconds, truncated to int.
                                Prefs.putInt("userSubscriptionTimeStart", (int) (AndroidUtilities.getCurrentTime() / 1000));
                                Prefs.putBoolean("userSubscriptionActive", true);
                                Prefs.putInt("userSubscriptionMonths", finalMonths);
                                Prefs.putInt("userSubscriptionStatus", 0);
                                WorkLauncher.scheduleSubscriptionJob(1, finalMonths);
                                // Sets subscriber daily quotas of 30 chats and 50 games, and adds
                                // those amounts to what is left today. With 3 chats left the count
                                // becomes 33; with no stored value it becomes 5 + 30 = 35.
                                Prefs.putInt("userFreeDailyChats", 30);
                                Prefs.putInt("userFreeDailyGames", 50);
                                Prefs.putInt("userFreeDailyChatsLeft", Prefs.getInt("userFreeDailyChatsLeft", 5) + 30);
                                Prefs.putInt("userFreeDailyGamesLeft", Prefs.getInt("userFreeDailyGamesLeft", 10) + 50);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localSubscriptionSuccess);
                                // The price is passed as micros / 10000 rounded, so 4990000 micros
                                // becomes 499.
                                WorkLauncher.scheduleSubscriptionTransaction(storeTransaction.getOrderId(),
                                        storeTransaction.getPurchaseToken(),
                                        sku,
                                        Math.round(toSubscribe.getProduct().getPrice().getAmountMicros() / 10000.0f),
                                        finalMonths,
                                        2);
                                Toast.makeText(getApplicationContext(), R.string.into_subscription_received, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(@NonNull PurchasesError purchasesError, boolean userCancelled) {
                                hideProgress();
                                // For a pending payment, it builds a local order id from the
                                // current time, randomId, getID and a random number from 0 to
                                // 10000. It records a charge with the same months, amount, sku and
                                // type 2 as a completed purchase. The error toast below is shown
                                // for every error, including user cancellation.
                                if (purchasesError.getCode() == PurchasesErrorCode.PaymentPendingError) {
                                    String purchaseOrderId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000.0));
                                    helper.inserChargeObjectSub(purchaseOrderId, finalMonths,
                                            Math.round(toSubscribe.getProduct().getPrice().getAmountMicros() / 10000.0f),
                                            sku,
                                            2);
                                    Log.d(TAG, "Product Id PENDING == " + sku + " || Purchase Date PENDING == "
                                            + new Date(AndroidUtilities.getCurrentTime()));
                                }
                                Toast.makeText(getApplicationContext(), purchasesError.getMessage(), Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().log(purchasesError.getMessage());

                            }
                        });
            } else {
                hideProgress();
                Toast.makeText(getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();

            }
            return true;
        });
        // Starts the network check. The purchase continues only in the handler callback above.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * Fixed set of 15 carousel pages. Each position picks its own layout, with position 14 and
     * above using the final else branch. Pages are inflated fresh each time, and POSITION_NONE
     * makes notifyDataSetChanged rebuild every page.
     */
    private static class IntroAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 15;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout;
            if (position == 0) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items19_large : R.layout.into_view_dialog_items19, null);
            } else if (position == 1) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items6_large : R.layout.into_view_dialog_items6, null);
            } else if (position == 2) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items7_large : R.layout.into_view_dialog_items7, null);
            } else if (position == 3) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items9_large : R.layout.into_view_dialog_items9, null);
            } else if (position == 4) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items5_large : R.layout.into_view_dialog_items5, null);
            } else if (position == 5) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items3_large : R.layout.into_view_dialog_items3, null);
            } else if (position == 6) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items2_large : R.layout.into_view_dialog_items2, null);
            } else if (position == 7) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items4_large : R.layout.into_view_dialog_items4, null);
            } else if (position == 8) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items18_large : R.layout.into_view_dialog_items18, null);
            } else if (position == 9) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items16_large : R.layout.into_view_dialog_items16, null);
            } else if (position == 10) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items13_large : R.layout.into_view_dialog_items13, null);
            } else if (position == 11) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items14_large : R.layout.into_view_dialog_items14, null);
            } else if (position == 12) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items15_large : R.layout.into_view_dialog_items15, null);
            } else if (position == 13) {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items8_large : R.layout.into_view_dialog_items8, null);
            } else {
                layout = View.inflate(container.getContext(), Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items10_large : R.layout.into_view_dialog_items10, null);
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes exactly the view returned by instantiateItem for that position.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key object only when it is that same view, since instantiateItem
            // returns the view itself.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Holds the activity through a WeakReference, so the 20-second delayed message does not keep a
     * finished activity alive. Posted runnables run directly and never reach handleMessage.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(PaymentActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and then the message is dropped.
            PaymentActivity activity = (PaymentActivity) mActivity.get();
            if (activity != null) {
                if (msg.what == 0) {
                    // Fills the prices from string resources. Unlike onReceived, the bottom labels
                    // for the 6- and 3-month plans show the full default price, not a per-month
                    // division. The packages stay null, so the continue button then leads to the
                    // error toast.
                    activity.mPriceWeek = activity.getString(R.string.into_payment_default_price_week);
                    activity.mPriceMonths6 = activity.getString(R.string.into_payment_default_price_month_6);
                    activity.mPriceMonths3 = activity.getString(R.string.into_payment_default_price_month_3);
                    activity.mPriceMonths1 = activity.getString(R.string.into_payment_default_price_month_1);
                    activity.mCurrency = activity.getString(R.string.into_payment_default_currency);
                    activity.mPriceOption1.setText(activity.getString(R.string.into_subscription_amount, activity.mPriceWeek, activity.mCurrency));
                    activity.mPriceOptionBottom1.setText(activity.getString(R.string.into_subscription_amount_week, activity.mPriceWeek, activity.mCurrency));
                    activity.mTerms.setText(activity.getString(R.string.into_payment_terms_week, activity.mPriceWeek, activity.mCurrency));
                    activity.mPriceOption2.setText(activity.getString(R.string.into_subscription_amount, activity.mPriceMonths6, activity.mCurrency));
                    activity.mPriceOptionBottom2.setText(activity.getString(R.string.into_subscription_amount_month, activity.mPriceMonths6, activity.mCurrency));
                    activity.mPriceOption3.setText(activity.getString(R.string.into_subscription_amount, activity.mPriceMonths3, activity.mCurrency));
                    activity.mPriceOptionBottom3.setText(activity.getString(R.string.into_subscription_amount_month, activity.mPriceMonths3, activity.mCurrency));
                    activity.mPriceOption4.setText(activity.getString(R.string.into_subscription_amount, activity.mPriceMonths1, activity.mCurrency));
                    activity.mPriceOptionBottom4.setText(activity.getString(R.string.into_subscription_amount_month, activity.mPriceMonths1, activity.mCurrency));
                    // Enables the same controls onReceived enables, so the screen is usable even
                    // when the offering never arrives.
                    activity.mBtnContinue.setAlpha(1.0f);
                    activity.mBtnContinue.setEnabled(true);
                    activity.mOption1.setEnabled(true);
                    activity.mOption2.setEnabled(true);
                    activity.mOption3.setEnabled(true);
                    activity.mOption4.setEnabled(true);
                }
            }
        }
    }
}
