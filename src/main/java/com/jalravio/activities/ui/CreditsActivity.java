/*
 * Shows a screen for buying credit packs, with four selectable options priced from the store, a
 * continue button that runs the purchase, a terms dialog and an auto-scrolling feature carousel.
 * On creation it builds the views with the options and the button disabled, then asks the
 * Purchases SDK for the four products. A delayed message to MyHandler fills in default prices
 * after 20 seconds unless a non-empty store answer arrives first. Tapping an option sets
 * mCreditsOption, which buyCredits and termsDialog both read to pick the product, credit count and
 * price. A successful purchase adds the credits to the locally stored coin count, schedules server
 * work and posts a NotificationCenter event, while a Timer moves the carousel every five seconds
 * until a drag pauses it.
 */
package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.jalravio.media.imageloader.UserConfig;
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
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CreditsActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Product ids requested from the store. Their order here doesn't decide which price row a
     * product fills, because fetchCreditInformation maps each returned product by its id.
     */
    private static final List skuList = new ArrayList<>();
    static {
        skuList.add("150_credits");
        skuList.add("750_credits");
        skuList.add("250_credits");
        skuList.add("75_credits");

    }

    /**
     * Read once in onCreate to choose the large or normal layout.
     */
    private boolean mFontSizeLarge;
    /**
     * Selected pack: 1 buys 150 credits, 2 buys 750, 3 buys 250 and any other value buys 75. It
     * starts at 1, so pressing continue without tapping an option buys the 150 pack.
     */
    private int mCreditsOption = 1;
    private View mOption1;
    private View mOption2;
    private View mOption3;
    private View mOption4;
    private TextView mTermsAndConditions;
    private ImageButton mBack;
    private TextView mTotalCredits;
    private LoaderTextView mPrice1;
    private LoaderTextView mPrice2;
    private LoaderTextView mPrice3;
    private LoaderTextView mPrice4;
    private ProgressWheel mProgress;
    private Button mBtnContinue;
    private ProgressDialog mProgressDialog;
    /**
     * MyHandler created on the main thread in initViews. It delivers the 20-second fallback-price
     * message and runs the carousel page changes posted from the Timer thread.
     */
    private Handler mHandler;
    /**
     * Receives the connectivity result for the latest buyCredits call and is replaced on each
     * call.
     */
    private Handler mNetworkHandler;
    /**
     * True between onResume and onPause, and decides whether the finish notification closes the
     * screen.
     */
    private boolean isInFront;
    /**
     * Currency symbol shown beside the prices. It comes from the store's currency code, or from
     * the default string when the fallback runs.
     */
    private String mCurrency;
    private String mPriceOption1;
    private String mPriceOption2;
    private String mPriceOption3;
    private String mPriceOption4;
    /**
     * Store products matched by id in fetchCreditInformation. They stay null until the store
     * returns them, and buyCredits treats a null product as an error.
     */
    private StoreProduct mStoreOption1;
    private StoreProduct mStoreOption2;
    private StoreProduct mStoreOption3;
    private StoreProduct mStoreOption4;
    /**
     * Next page index the auto-pager shows. onPageSelected also overwrites it, so auto-scrolling
     * continues from wherever the user left the carousel.
     */
    private int page = 0;
    /**
     * Set when a drag starts, so that only an idle state following a drag restarts the timer.
     */
    private boolean mIsDragging;
    /**
     * Auto-pager timer. It is cancelled on drag and on destroy, and replaced rather than reused
     * because a cancelled Timer can't schedule again.
     */
    private Timer mTimer;
    private ViewPagerCustomDuration mPager;
    private IntroAdapter mAdapter;

    /**
     * Buys the selected pack. It shows the spinner, checks connectivity and starts the store
     * purchase from the handler callback. The spinner is hidden on every exit: a missing product,
     * no network, success and error.
     */
    private void buyCredits() {
        showProgress();
        mNetworkHandler = new Handler((message) -> {

            // A message with what 1 is handled as a usable network; any other value shows the
            // no-internet toast.
            if (message.what == 1) {
                StoreProduct productDetail;
                int amountOfCredits;
                String sku;
                // Maps the option to product, credit count and id: 1 gives 150, 2 gives 750, 3
                // gives 250, anything else gives 75. This is the same pairing the price rows and
                // termsDialog use.
                if (mCreditsOption == 1) {
                    productDetail = mStoreOption1;
                    amountOfCredits = 150;
                    sku = "150_credits";
                } else if (mCreditsOption == 2) {
                    productDetail = mStoreOption2;
                    amountOfCredits = 750;
                    sku = "750_credits";
                } else if (mCreditsOption == 3){
                    productDetail = mStoreOption3;
                    amountOfCredits = 250;
                    sku = "250_credits";
                } else {
                    productDetail = mStoreOption4;
                    amountOfCredits = 75;
                    sku = "75_credits";
                }

                // Null when the store hasn't returned this product, for example after the
                // 20-second fallback filled in default prices, so no purchase can start.
                if (productDetail == null) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_LONG).show();
                    return true;
                }

                // Copied into effectively final locals because sku and productDetail are assigned
                // in branches, and the anonymous callback can only capture effectively final
                // variables.
                int creditAmount = amountOfCredits;
                String sku2 = sku;
                StoreProduct storeProduct = productDetail;
                // Inside the lambda, this is the activity, which the purchase flow is launched
                // from.
                PurchaseParams purchaseParams = new PurchaseParams.Builder(this, productDetail).build();
                DareApp.getPurchases().purchase(purchaseParams, new PurchaseCallback() {
                    @Override
                    public void onCompleted(@NonNull StoreTransaction transaction, @NonNull CustomerInfo customerInfo) {

                        hideProgress();
                        // Tags the customer in the Purchases SDK with age (25 if unset), username
                        // and the number of credits bought.
                        Map<String, String> attrs = new HashMap<>();
                        attrs.put("userAge", String.valueOf(Prefs.getInt("userCurrentAge", 25)));
                        attrs.put("username", Prefs.getString("username", ""));
                        attrs.put("Credit Amount", String.valueOf(creditAmount));
                        Purchases.getSharedInstance().setAttributes(attrs);

                        // Adds the credits to the local balance before the label reads it back, so
                        // the label shows the new total, e.g. 40 stored plus 150 bought gives 190.
                        Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + creditAmount);
                        mTotalCredits.setText(String.valueOf(getCurrentCredits()));
                        // update to remote server
                        WorkLauncher.scheduleUpdateCreditsOnServer(creditAmount);

                        // The price is sent in hundredths of the currency unit, computed as
                        // amountMicros divided by 10000: 4,990,000 micros becomes 499.
                        WorkLauncher.scheduleCreditTransaction(transaction.getOrderId(), transaction.getPurchaseToken(), sku2,
                                Math.round(storeProduct.getPrice().getAmountMicros() / 10000f), creditAmount);

                        // Lets observers of localFragmentUpdateCreditAmount refresh their
                        // displayed credit count.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localFragmentUpdateCreditAmount);

                        Toast.makeText(getApplicationContext(), R.string.into_credits_received, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                        hideProgress();

                        // A pending payment is recorded through helper, with 3 as the last
                        // argument. Its id combines the current time, randomId,
                        // AndroidUtilities.getID() and a random value from 0 to 10000. The error
                        // toast still follows.
                        if (error.getCode() == PurchasesErrorCode.PaymentPendingError) {
                            String id = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
                            helper.inserChargeObject(id, creditAmount, Math.round(storeProduct.getPrice().getAmountMicros() / 10000f),
                                    sku2, 3);
                        }

                        // Shown and logged for every error, user cancellations included.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().log(error.getMessage());
                    }
                });

            } else {
                hideProgress();
                Toast.makeText(getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        // Starts the connectivity check; its result arrives as a message on mNetworkHandler.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * Loads store prices for the four packs into the price rows and prefs. The options and the
     * continue button are enabled once any product arrives.
     */
    private void fetchCreditInformation() {

        // Set a timer in case billing process stuck somewhere
        Message message = Message.obtain();
        // Message 0 makes MyHandler fill in default prices and enable the controls after 20
        // seconds. It is removed only when the store returns a non-empty list, so an empty list or
        // onError leaves it to fire.
        message.what = 0;
        mHandler.sendMessageDelayed(message, 20000);
        Purchases.getSharedInstance().getProducts(skuList, new GetStoreProductsCallback() {
            @Override
            public void onReceived(@NonNull List<? extends StoreProduct> list) {

                try {
                    if (list.size() > 0) {
                        if (mHandler != null) {
                            // Cancel the pending fallback prices message
                            mHandler.removeMessages(0);
                        }

                        // Allows up to two decimals with trailing zeros dropped, in the default
                        // locale's format: 4,990,000 micros gives 4.99 and 5,000,000 gives 5.
                        DecimalFormat df = new DecimalFormat();
                        df.setMaximumFractionDigits(2);

                        for (int i = 0; i < list.size(); i++) {

                            StoreProduct productDetails = list.get(i);
                            if (productDetails != null) {
                                String price = df.format(productDetails.getPrice().getAmountMicros() / 1000000.0);

                                // Overwritten for each product, so the last product's currency is
                                // the one kept and saved.
                                mCurrency = productDetails.getPrice().getCurrencyCode();
                                mCurrency = AndroidUtilities.getCurrencySymbol(mCurrency);
                                Prefs.putString("preferencesSubscriptionCurrency",mCurrency);
                                int position = -1;
                                // The position follows the product id, not the list order. An
                                // unknown id keeps -1 and updates no row, though the controls
                                // below are still enabled.
                                switch (productDetails.getPurchasingData().getProductId()) {
                                    case "150_credits":
                                        position = 0;
                                        break;
                                    case "750_credits":
                                        position = 1;
                                        break;
                                    case "250_credits":
                                        position = 2;
                                        break;
                                    case "75_credits":
                                        position = 3;
                                        break;
                                }

                                switch (position) {
                                    case 0:
                                        mPrice1.setText(getString(R.string.into_credit_amount, price, mCurrency));
                                        mPriceOption1 = price;
                                        mStoreOption1 = productDetails;
                                        // Saved prices are read by termsDialog, which falls back
                                        // to default strings when none were saved.
                                        Prefs.putString("preferencesCreditsPrice150",price);
                                        break;
                                    case 1:
                                        mPrice2.setText(getString(R.string.into_credit_amount, price, mCurrency));
                                        mPriceOption2 = price;
                                        mStoreOption2 = productDetails;
                                        Prefs.putString("preferencesCreditsPrice750",price);
                                        break;
                                    case 2:
                                        mPrice3.setText(getString(R.string.into_credit_amount, price, mCurrency));
                                        mPriceOption3 = price;
                                        mStoreOption3 = productDetails;
                                        Prefs.putString("preferencesCreditsPrice250",price);
                                        break;
                                    case 3:
                                        mPrice4.setText(getString(R.string.into_credit_amount, price, mCurrency));
                                        mPriceOption4 = price;
                                        mStoreOption4 = productDetails;
                                        Prefs.putString("preferencesCreditsPrice75",price);
                                        break;
                                }
                                // Runs for every non-null product, so the first product to arrive
                                // enables all four options, even those whose price hasn't come
                                // yet.
                                mBtnContinue.setAlpha(1f);
                                mBtnContinue.setEnabled(true);
                                mOption1.setEnabled(true);
                                mOption2.setEnabled(true);
                                mOption3.setEnabled(true);
                                mOption4.setEnabled(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {

            }
        });
    }

    /**
     * Returns the stored coin balance clamped at zero, e.g. a stored -5 returns 0.
     */
    private int getCurrentCredits() {
        int prefUserCoins = Prefs.getInt("userCoins", 0);
        if (prefUserCoins < 0) {
            prefUserCoins = 0;
        }
        return prefUserCoins;
    }

    /**
     * Undoes showProgress: it re-enables the button, restores its label and hides the wheel.
     */
    private void hideProgress() {
        mBtnContinue.setEnabled(true);
        mBtnContinue.setText(getString(R.string.into_btn_continue));
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Builds selector backgrounds from the transparent and fashion_white_85 colors: a 40dp circle
     * for back and a 6dp rounded rect for the terms link. It must run after initViews, which finds
     * both views.
     */
    private void initDrawables() {
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(backDrawable);

        Drawable drawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(6),
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mTermsAndConditions.setBackground(drawable);
    }

    /**
     * Only the finish notification is registered here, and onDestroy removes that same one.
     */
    private void initListeners() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Uses the large style when the large-text preference is set, and is non-cancelable so a back
     * press can't dismiss it.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false)
                ? R.style.into_progress_style_credit_large
                : R.style.into_progress_style_credit;

        mProgressDialog = new ProgressDialog(CreditsActivity.this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting Message
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_loading));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Finds the views, wires the listeners and disables the options and continue button until
     * fetchCreditInformation or the fallback enables them. mHandler is created first because
     * setupAutoPager, called at the end, posts to it.
     */
    private void initViews() {
        mHandler = new MyHandler(this);

        mOption1 = findViewById(R.id.into_option_1);
        // Each option listener stores its number and gives its own view the stroke background
        // while the other three get the plain one. Only the look and mCreditsOption change;
        // nothing is bought.
        mOption1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCreditsOption = 1;
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits_stroke));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));

            }
        });
        mOption2 = findViewById(R.id.into_option_2);
        mOption2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCreditsOption = 2;
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
            }
        });
        mOption3 = findViewById(R.id.into_option_3);
        mOption3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCreditsOption = 3;
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
            }
        });
        mOption4 = findViewById(R.id.into_option_4);
        mOption4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCreditsOption = 4;
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_credits));
            }
        });

        mOption1.setEnabled(false);
        mOption2.setEnabled(false);
        mOption3.setEnabled(false);
        mOption4.setEnabled(false);

        mTotalCredits = findViewById(R.id.into_coins_number);
        mTotalCredits.setText(String.valueOf(getCurrentCredits()));

        mTermsAndConditions = findViewById(R.id.into_terms_conditions);
        // The span click callback receives the clicked text, and only the terms text opens the
        // dialog.
        SpannableBuilder builder = new SpannableBuilder(this, s -> {
            if (s.equals(getString(R.string.into_sub_terms))) {
                termsDialog();
            }
        });
        // Terms link size is 10dp, or 11 with large text. Tablet options 1 and 2 use 12, or 13
        // with large text; any other option keeps the phone size.
        int size = 10;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = 11;
        }
        size = AndroidUtilities.dp(size);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = 12;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 13;
            }
            size = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 12;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 13;
            }
            size = AndroidUtilities.dp(size);
        }
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(size)
                .setUnderline(true).setFont("fonts/Poppins-Regular.ttf").apply().append(getString(R.string.into_sub_terms), true);
        mTermsAndConditions.setText(builder.build());
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditions.setHighlightColor(Color.TRANSPARENT);

        mBack = findViewById(R.id.into_back);
        // finish() is overridden below to add the slide-out animation.
        mBack.setOnClickListener(view -> finish());

        mPrice1 = findViewById(R.id.into_option_1_desc_price_bottom);
        mPrice2 = findViewById(R.id.into_option_2_desc_price_bottom);
        mPrice3 = findViewById(R.id.into_option_3_desc_price_bottom);
        mPrice4 = findViewById(R.id.into_option_4_desc_price_bottom);

        mProgress = findViewById(R.id.progress_wheel);

        mBtnContinue = findViewById(R.id.into_btn_upgrade);
        mBtnContinue.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                buyCredits();
            }
        });
        // Dimmed and disabled until store prices or the default prices arrive.
        mBtnContinue.setEnabled(false);
        mBtnContinue.setAlpha(0.6f);

        mPager = findViewById(R.id.into_pager);
        CirclePageIndicator indicator = findViewById(R.id.into_circle);
        mPager.addOnPageChangeListener(listener);
        mAdapter = new IntroAdapter();
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(0);
        mPager.setPageTransformer(false, new CustomPageTransformer());
        mPager.setAllowDragging(true);

        mPager.setPadding(0, 0, 0, AndroidUtilities.dp(36.5f));
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(listener);

        // Auto start of viewpager
        setupAutoPager();
    }

    /**
     * A TimerTask runs off the main thread, so it only posts the page change to mHandler, first
     * 500 ms after this call and then every 5 seconds.
     */
    private void setupAutoPager() {
        final Runnable update = () -> {
            // Automatic moves scroll with a duration factor of 2.3, while drags switch it to 1.5.
            mPager.setScrollDurationFactor(2.3);
            mPager.setCurrentItem(page, true);
            // Wraps after the last page: with 8 pages, showing page 7 sets page back to 0, and any
            // earlier page advances by one.
            page = (page >= mAdapter.getCount() - 1) ? 0 : page + 1;
        };
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(update);
            }
        }, 500, 5000);
    }

    /**
     * The button is disabled and blanked while the wheel spins, so a second tap can't start
     * another purchase.
     */
    private void showProgress() {
        mBtnContinue.setEnabled(false);
        mBtnContinue.setText("");
        mProgress.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the purchase terms for the selected pack, using the price saved by
     * fetchCreditInformation or the default string.
     */
    private void termsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        int layout = R.layout.into_alert_view_dark_scroll;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.into_alert_view_dark_scroll_large;
        }

        View view = LayoutInflater.from(this).inflate(layout, null);
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_sub_terms));

        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);
        String currency = Prefs.getString("preferencesCreditsCurrency", getString(R.string.into_payment_default_currency));
        String amount;

        if (mCreditsOption == 1) {
            String price = Prefs.getString("preferencesCreditsPrice150", getString(R.string.into_payment_credits_default_150));
            amount = getString(R.string.into_credits_amount_option1, price, currency);
        } else if (mCreditsOption == 2) {
            String price = Prefs.getString("preferencesCreditsPrice750", getString(R.string.into_payment_credits_default_750));
            amount = getString(R.string.into_credits_amount_option2, price, currency);
        } else if (mCreditsOption == 3) {
            String price = Prefs.getString("preferencesCreditsPrice250", getString(R.string.into_payment_credits_default_250));
            amount = getString(R.string.into_credits_amount_option3, price, currency);
        } else {
            String price = Prefs.getString("preferencesCreditsPrice75", getString(R.string.into_payment_credits_default_75));
            amount = getString(R.string.into_credits_amount_option4, price, currency);
        }
        // The pack description is inserted into the terms text.
        String finalTermsDescription = getString(R.string.into_payment_credits_terms, amount);

        mDesc.setText(finalTermsDescription);

        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();

        // Buttons are sized after show() because AlertDialog creates its button views only then.
        alertDialog.show();

        // Button text is 14dp (15 with large text) when the tablet option is 0, otherwise 17dp
        // (18). The value is already in pixels, hence COMPLEX_UNIT_PX below.
        float size = AndroidUtilities.getTabletOption() == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false)
                ? 15f : 14f)
                : AndroidUtilities.getTabletOption() == 1 ?
                AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? 18f : 17f) :
                AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? 18f : 17f);

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }

    /**
     * Applies the same clamping as getCurrentCredits, guarded in case the label isn't found yet.
     * It is called from onResume to pick up balance changes made elsewhere.
     */
    private void updateCoins() {
        int prefUserCoins = Prefs.getInt("userCoins", 0);
        if (prefUserCoins < 0) {
            prefUserCoins = 0;
        }

        if (mTotalCredits != null) {
            mTotalCredits.setText(String.valueOf(prefUserCoins));
        }
    }

    /**
     * localTordFinishActivity closes this screen only while it isn't in front, and the credit
     * event refreshes the label.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                finish();
            }
        } else if (id == NotificationCenter.localFragmentUpdateCreditAmount) {
            if (mTotalCredits != null) {
                mTotalCredits.setText(String.valueOf(getCurrentCredits()));
            }
        }
    }

    /**
     * Every finish path, including back, the notification and app lock, gets the slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * The navigation bar color is set before super.onCreate. Init order matters: initDrawables
     * needs views found by initViews, and fetchCreditInformation needs mHandler and the price
     * rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(this, R.color.black);
        super.onCreate(savedInstanceState);

        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int layoutResource = mFontSizeLarge
                ? R.layout.activity_credits_large
                : R.layout.activity_credits;
        setContentView(layoutResource);

        initViews();
        initDrawables();
        initListeners();
        initProgressDialog();
        fetchCreditInformation();
    }

    /**
     * Stops the timer and clears both handlers, so no queued fallback, page change or network
     * result touches views after destruction.
     */
    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    /**
     * Setting isInFront false lets the finish notification close the screen, and app lock finishes
     * it at once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Refreshes the balance each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        updateCoins();
    }

    /**
     * Carousel of 8 feature pages. Each is inflated from the same layout (the large variant with
     * large text) and gets its own icon, title and subtitle.
     */
    private class IntroAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so key and view are compared directly.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;
            TextView subTitle;
            int descriptionText;

            if (position == 0) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_super_like_dialog);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_no_likes));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_no_likes_desc2;
            } else if (position == 1) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_undo_swipes_dialog_large);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_fragment_profile_undo_swipe_title));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_fragment_profile_undo_swipe_sub_title2;
            } else if (position == 2) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_boost_dialog);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_fragment_profile_boosts_title));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_fragment_profile_boosts_sub_title3;
            } else if (position == 3) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_rewind_dialog);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_fragment_profile_rewinds_title));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_fragment_profile_rewinds_sub_title3;
            } else if (position == 4) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_read_dialog_large);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_fragment_profile_read_status_title));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_fragment_profile_read_status_sub_title2;
            } else if (position == 5) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_unlock_chats_dialog_large);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_fragment_profile_chat_title2));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_fragment_profile_chat_sub_title2;
            } else if (position == 6) {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_unlock_games_dialog_large);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_fragment_profile_games_title2));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_fragment_profile_games_sub_title2;
            } else {
                int resource = Prefs.getBoolean("preferenceTextSizeLarge", false)
                        ? R.layout.into_view_dialog_items19_large
                        : R.layout.into_view_dialog_items19;
                view = View.inflate(container.getContext(), resource, null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_dialog_clean_slate);
                TextView title = view.findViewById(R.id.into_title);
                title.setText(getString(R.string.into_clean_slate));
                subTitle = view.findViewById(R.id.into_sub_title);
                descriptionText = R.string.into_clean_slate_desc3;
            }
            // The subtitle is set after the branch, from the string chosen in it.
            subTitle.setText(getString(descriptionText));
            container.addView(view);

            return view;

        }
    }

    /**
     * Static with a weak reference, so the 20-second delayed message can't keep a finished
     * activity alive; a cleared reference makes the message do nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(CreditsActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreditsActivity creditsActivity = (CreditsActivity) mActivity.get();
            if (creditsActivity != null) {
                // Fallback for message 0: default prices and currency fill all four rows and the
                // controls are enabled. The mStoreOption fields stay null, so buyCredits then
                // shows the unexpected-error toast.
                if (msg.what == 0) {
                    creditsActivity.mPriceOption1 = creditsActivity.getString(R.string.into_payment_credits_default_150);
                    creditsActivity.mPriceOption2 = creditsActivity.getString(R.string.into_payment_credits_default_750);
                    creditsActivity.mPriceOption3 = creditsActivity.getString(R.string.into_payment_credits_default_250);
                    creditsActivity.mPriceOption4 = creditsActivity.getString(R.string.into_payment_credits_default_75);
                    creditsActivity.mCurrency = creditsActivity.getString(R.string.into_payment_default_currency);
                    creditsActivity.mPrice1.setText(creditsActivity.getString(R.string.into_credit_amount, creditsActivity.mPriceOption1, creditsActivity.mCurrency));
                    creditsActivity.mPrice2.setText(creditsActivity.getString(R.string.into_credit_amount, creditsActivity.mPriceOption2, creditsActivity.mCurrency));
                    creditsActivity.mPrice3.setText(creditsActivity.getString(R.string.into_credit_amount, creditsActivity.mPriceOption3, creditsActivity.mCurrency));
                    creditsActivity.mPrice4.setText(creditsActivity.getString(R.string.into_credit_amount, creditsActivity.mPriceOption4, creditsActivity.mCurrency));
                    creditsActivity.mBtnContinue.setAlpha(1f);
                    creditsActivity.mBtnContinue.setEnabled(true);
                    creditsActivity.mOption1.setEnabled(true);
                    creditsActivity.mOption2.setEnabled(true);
                    creditsActivity.mOption3.setEnabled(true);
                    creditsActivity.mOption4.setEnabled(true);
                }
            }
        }
    }

    /**
     * Tracks the current page for the auto-pager and pauses it while the user drags.
     */
    private final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int p) {
            // The auto-pager resumes from the page the user landed on.
            page = p;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // A drag sets the faster 1.5 factor and cancels the timer. The idle state after the
            // drag starts a fresh timer, whose first tick comes 500 ms later.
            if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                mPager.setScrollDurationFactor(1.5);
                mIsDragging = true;
                if (mTimer != null) {
                    mTimer.cancel();
                }
            } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                if (mIsDragging) {
                    mIsDragging = false;
                    setupAutoPager();
                }
            }
        }
    };


}
