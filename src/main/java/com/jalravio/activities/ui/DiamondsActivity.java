/*
 * Shows a shop screen where the user buys one of four diamond packs, above a pager of five feature
 * pages that advances by itself. On creation it asks the Purchases store for the four pack
 * products and fills in their prices. A delayed message to MyHandler puts default prices in place
 * if no product arrives within 20 seconds. Tapping a pack sets mDiamondOption, and Continue runs a
 * network check whose reply on mNetworkHandler starts the purchase, then adds the pack size to the
 * "userDiamonds" preference. A Timer posts page changes to mHandler on the main thread; a user
 * drag cancels the timer and the next idle state restarts it.
 */
package com.jalravio.activities.ui;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiamondsActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate {
    public static final String TAG                  = DiamondsActivity.class.getSimpleName();
    /**
     * True between onResume and onPause; didReceivedNotification finishes the screen only while
     * this is false.
     */
    private             boolean isInFront;
    /**
     * Static, so every instance shares it; the static block fills it once with the four product
     * ids that fetchDiamondInformation requests.
     */
    private static final List<String> skuList = new ArrayList<>();
    /**
     * Selected pack, 1 to 4, mapped in buyDiamonds as 1 to 75, 2 to 300, 3 to 150 and 4 to 15
     * diamonds; any other value falls through to the 15 pack.
     */
    private              int mDiamondOption = 1;
    private TextView      mTotalDiamonds;
    private ProgressWheel mProgress;
    private Button        mBtnContinue;
    private LoaderTextView mPrice1;
    private LoaderTextView mPrice2;
    private LoaderTextView mPrice3;
    private LoaderTextView mPrice4;
    private ViewPagerCustomDuration mPager;
    private View mOption1;
    private View mOption2;
    private View mOption3;
    private View mOption4;
    private String mCurrency;
    /**
     * Price text with its first character dropped, set either from the store reply or from
     * MyHandler's defaults.
     */
    private String mPriceOption1;
    private String mPriceOption2;
    private String mPriceOption3;
    private String mPriceOption4;
    private boolean mIsDragging;
    /**
     * Stay null until the store returns the matching product id; buyDiamonds shows an error toast
     * for a pack whose product is still null, even when fallback prices are on screen.
     */
    private StoreProduct mStoreOption1;
    private StoreProduct mStoreOption2;
    private StoreProduct mStoreOption3;
    private StoreProduct mStoreOption4;
    /**
     * Index the next timer tick scrolls to; onPageSelected also sets it, so automatic paging
     * carries on from the page the user left.
     */
    private int                  page = 0;
    private ArgbEvaluator        argbEvaluator;
    /**
     * One color per pager page, so it must hold at least getCount() entries because onPageScrolled
     * indexes it by position.
     */
    private int[]                colorList;
    /**
     * Recreated by every setupAutoPager call; cancelled when a drag starts and in onDestroy.
     */
    private Timer                mTimer;
    private Handler              mHandler;
    /**
     * Recreated for each purchase attempt and receives the result of the network check.
     */
    private Handler              mNetworkHandler;
    private IntroAdapter         mAdapter;
    private TextView             mTermsAndConditions;
    private ImageButton          mBack;
    /**
     * Registered on both the pager and the page indicator, so it blends the pager background,
     * tracks the page and pauses auto paging during drags.
     */
    private final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int nextPos;
            // Clamps at the last page so the blend has a valid target, e.g. position 4 of 5 colors
            // gives nextPos 4.
            nextPos = position != colorList.length - 1 ? position + 1 : position;
            // Blends the two page colors by the scroll fraction; since all five entries come from
            // the same resource, the result is that color at any offset.
            int color = (Integer) argbEvaluator.evaluate(positionOffset, colorList[position], colorList[nextPos]);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            ((GradientDrawable) mPager.getBackground()).setColor(colorDrawable.getColor());
        }
        @Override
        public void onPageSelected(int i) {
            page = i;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // A user drag cancels the timer so automatic scrolling does not fight the finger, and
            // it sets a scroll duration factor of 1.5.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                mPager.setScrollDurationFactor(1.5);
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mIsDragging = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Restarts only after a user drag, because automatic scrolls also end in
                // SCROLL_STATE_IDLE and would otherwise stack new timers.
                if (mIsDragging) {
                    setupAutoPager();
                    mIsDragging = false;
                }
            }
        }
    };
    static {
        // fetchDiamondInformation maps products by id rather than by position in this list, so the
        // order here does not decide which option a pack fills.
        skuList.add("75_diamonds");
        skuList.add("300_diamonds");
        skuList.add("150_diamonds");
        skuList.add("15_diamonds");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the navigation bar is black from the start.
        AndroidUtilities.setNavigationBarColor(this, R.color.black);
        super.onCreate(savedInstanceState);
        // The large-text preference picks between two layouts, and both must provide every view id
        // looked up in initViews.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_diamonds_large : R.layout.activity_diamonds);
        // Order matters: initViews creates mHandler and binds mBack and the price views, which
        // initDrawables and fetchDiamondInformation use.
        initViews();
        initDrawables();
        initListeners();
        fetchDiamondInformation();
    }
    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        // Closes the screen on pause whenever UserConfig.appLocked is set.
        if (UserConfig.appLocked) {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // Re-reads the stored balance each time the screen comes to the front.
        updateDiamonds();
    }
    @Override
    public void onDestroy() {
        // Stops the timer and drops pending messages, including the delayed fallback price
        // message, so nothing touches the views after destruction.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }
    private void initListeners() {
        // Paired with removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }
    private void initDrawables() {
        // Circular selector of 40 dp for the back button and a rounded one of 6 dp for the terms
        // link, each built from transparent and fashion_white_85.
        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(back);
        Drawable gdBackground = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(6),
                ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mTermsAndConditions.setBackground(gdBackground);
    }
    private void initViews() {
        // Must be created first, because setupAutoPager at the end of this method and
        // fetchDiamondInformation both post to it.
        mHandler = new MyHandler(this);
        mOption1 = findViewById(R.id.into_option_1);
        // Each option listener stores its index and gives only its own view the stroke background,
        // resetting the other three to the plain one.
        mOption1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mDiamondOption = 1;
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_diamonds_stroke));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
            }
        });
        mOption2 = findViewById(R.id.into_option_2);
        mOption2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mDiamondOption = 2;
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_diamonds_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
            }
        });
        mOption3 = findViewById(R.id.into_option_3);
        mOption3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mDiamondOption = 3;
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_diamonds_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
            }
        });
        mOption4 = findViewById(R.id.into_option_4);
        mOption4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mDiamondOption = 4;
                mOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg_diamonds_stroke));
                mOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
                mOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_settings_category_bg));
            }
        });
        // All options start disabled and become enabled when a store price arrives or when the
        // fallback message fires.
        mOption1.setEnabled(false);
        mOption2.setEnabled(false);
        mOption3.setEnabled(false);
        mOption4.setEnabled(false);
        mTotalDiamonds = findViewById(R.id.into_coins_number);
        // getCurrentDiamonds clamps negative stored values to 0.
        mTotalDiamonds.setText(String.valueOf(getCurrentDiamonds()));
        mTermsAndConditions = findViewById(R.id.into_terms_conditions);
        // The callback receives the tapped span's text, and only the terms span opens the dialog.
        SpannableBuilder terms = new SpannableBuilder(this, span -> {
            if (span.equals(getString(R.string.into_sub_terms))) {
                termsDialog();
            }
        });
        // Terms text is 11 dp with large text or 10 dp otherwise; tablet options 1 and 2 both
        // raise this to 13 or 12 dp.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 11 : 10);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        }
        terms.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(textSize)
                .setUnderline(true)
                .setFont("fonts/Poppins-Regular.ttf")
                .apply()
                .append(getString(R.string.into_sub_terms), true);
        mTermsAndConditions.setText(terms.build());
        // LinkMovementMethod is needed for the clickable span to receive taps; the transparent
        // highlight hides the tap highlight.
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditions.setHighlightColor(Color.TRANSPARENT);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener((v) -> {
            finish();
        });
        mPrice1 = findViewById(R.id.into_option_1_desc_price_bottom);
        mPrice2 = findViewById(R.id.into_option_2_desc_price_bottom);
        mPrice3 = findViewById(R.id.into_option_3_desc_price_bottom);
        mPrice4 = findViewById(R.id.into_option_4_desc_price_bottom);
        mProgress = findViewById(R.id.progress_wheel);
        mBtnContinue = findViewById(R.id.into_btn_upgrade);
        mBtnContinue.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                buyDiamonds();
            }
        });
        // Continue starts disabled and dimmed to 0.6 alpha until prices are shown.
        mBtnContinue.setEnabled(false);
        mBtnContinue.setAlpha(0.6f);
        mPager = findViewById(R.id.into_pager);
        CirclePageIndicator pageIndicator = findViewById(R.id.into_circle);
        // Five entries to match IntroAdapter.getCount().
        colorList = new int[]{
                ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view)};
        argbEvaluator = new ArgbEvaluator();
        mPager.addOnPageChangeListener(this.listener);
        mAdapter = new IntroAdapter();
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(0);
        mPager.setPageTransformer(false, new CustomPageTransformer());
        mPager.setAllowDragging(true);
        // Bottom padding of 36.5 dp keeps room below the pages, presumably for the circle
        // indicator.
        mPager.setPadding(0, 0, 0, AndroidUtilities.dp(36.5f));
        pageIndicator.setViewPager(mPager);
        pageIndicator.setOnPageChangeListener(this.listener);
        // Starts automatic paging as soon as the views are set up.
        setupAutoPager();
    }
    private void setupAutoPager() {
        // Runs on the main thread through mHandler; moves to page and then advances the index with
        // wraparound, e.g. page 4 of 5 goes back to 0.
        final Runnable update = () -> {
            mPager.setScrollDurationFactor(2.3);
            mPager.setCurrentItem(page, true);
            page = page == mAdapter.getCount() - 1 ? 0 : page + 1;
        };
        // A new Timer per call; callers cancel the previous one before a drag, and onDestroy
        // cancels the latest.
        mTimer = new Timer();
        // First tick after 500 ms, then every 5000 ms; TimerTask runs on the timer's own thread,
        // so it only posts the update to the handler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(update);
            }
        }, 500, 5000);
    }
    private void fetchDiamondInformation() {
        // Fallback prices are shown by MyHandler if the store doesn't answer in time
        Message msg = Message.obtain();
        msg.what = 0;
        // Message 0 fires MyHandler's fallback prices after 20000 ms unless a store reply cancels
        // it first.
        mHandler.sendMessageDelayed(msg, 20000);
        // Requests all four pack products in one call; the callback handles each returned product
        // by its id.
        Purchases.getSharedInstance().getNonSubscriptionSkus(skuList, new GetStoreProductsCallback() {
            @Override
            public void onReceived(@NonNull List<? extends StoreProduct> list) {
                try {
                    // An empty reply leaves the fallback message pending, so default prices appear
                    // after 20 seconds.
                    if (list.size() > 0) {
                        if (mHandler != null) {
                            // Any non-empty reply cancels the fallback, so packs missing from the
                            // reply keep their loader text and a null product.
                            mHandler.removeMessages(0);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            StoreProduct product = list.get(i);
                            if (product != null) {
                                // A formatted price such as "$1.99" becomes "1.99" after the
                                // substring below, and the symbol is rebuilt from the currency
                                // code.
                                String price = product.getPrice().getFormatted();
                                String code = product.getPrice().getCurrencyCode();
                                // Drop the leading currency symbol from the formatted price
                                price = price.substring(1);
                                String currency = AndroidUtilities.getCurrencySymbol(code);
                                // Each product overwrites the currency, so the last product in the
                                // reply decides the stored currency preference.
                                mCurrency = currency;
                                Prefs.putString("preferencesDiamondsCurrency", mCurrency);
                                // Option 1 is 75, option 2 is 300, option 3 is 150 and option 4 is
                                // 15 diamonds; an unknown id skips the switch but still enables
                                // the controls.
                                switch (product.getSku()) {
                                    case "75_diamonds":
                                        mPrice1.setText(getString(R.string.into_credit_amount, price, currency));
                                        mPriceOption1 = price;
                                        mStoreOption1 = product;
                                        Prefs.putString("preferencesDiamondsPrice75", price);
                                        break;
                                    case "300_diamonds":
                                        mPrice2.setText(getString(R.string.into_credit_amount, price, currency));
                                        mPriceOption2 = price;
                                        mStoreOption2 = product;
                                        Prefs.putString("preferencesDiamondsPrice300", price);
                                        break;
                                    case "150_diamonds":
                                        mPrice3.setText(getString(R.string.into_credit_amount, price, currency));
                                        mPriceOption3 = price;
                                        mStoreOption3 = product;
                                        Prefs.putString("preferencesDiamondsPrice150", price);
                                        break;
                                    case "15_diamonds":
                                        mPrice4.setText(getString(R.string.into_credit_amount, price, currency));
                                        mPriceOption4 = price;
                                        mStoreOption4 = product;
                                        Prefs.putString("preferencesDiamondsPrice15", price);
                                        break;
                                }
                                // Runs for every non-null product, so a single returned product is
                                // enough to enable Continue and all four options.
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
                    Log.d(TAG, "error == " + e.getMessage());
                }
            }
            @Override
            public void onError(@NonNull PurchasesError purchasesError) {
                Log.d(TAG, "error == " + purchasesError.getMessage());
            }
        });
    }
    private void showProgress() {
        mBtnContinue.setEnabled(false);
        // The label is cleared while the progress wheel is shown over the button; hideProgress
        // restores it.
        mBtnContinue.setText("");
        mProgress.setVisibility(View.VISIBLE);
    }
    private void hideProgress() {
        mBtnContinue.setEnabled(true);
        mBtnContinue.setText(getString(R.string.into_btn_continue));
        mProgress.setVisibility(View.GONE);
    }
    /**
     * Shows progress, then asks NetworkUtils for reachability; the reply message drives either the
     * purchase or a no-internet toast.
     */
    private void buyDiamonds() {
        showProgress();
        // Created from the click on the main thread, so the reply and the purchase callbacks below
        // update views on that thread.
        mNetworkHandler = new Handler((msg) -> {
            // what == 1 is treated as reachable; any other value hides progress and shows the
            // no-internet toast.
            if (msg.what == 1) {
                // Single-element arrays let the anonymous PurchaseCallback read values assigned in
                // the branches below.
                final StoreProduct[] product = {null};
                final int[] diamondsAmount = {0};
                if (mDiamondOption == 1) {
                    product[0] = mStoreOption1;
                    diamondsAmount[0] = 75;
                } else if (mDiamondOption == 2) {
                    product[0] = mStoreOption2;
                    diamondsAmount[0] = 300;
                } else if (mDiamondOption == 3) {
                    product[0] = mStoreOption3;
                    diamondsAmount[0] = 150;
                } else {
                    product[0] = mStoreOption4;
                    diamondsAmount[0] = 15;
                }
                // Null when the store never returned this pack, e.g. when only fallback prices
                // were shown.
                if (product[0] == null) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_LONG).show();
                    return true;
                }
                // Inside a lambda, this is still the activity, which purchaseProduct needs to show
                // the store's purchase flow.
                Purchases.getSharedInstance().purchaseProduct(this, product[0], new PurchaseCallback() {
                    @Override
                    public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                        hideProgress();
                        // Read-modify-write of the stored balance, e.g. 40 stored plus the 75 pack
                        // gives 115.
                        Prefs.putInt("userDiamonds", Prefs.getInt("userDiamonds", 0) + diamondsAmount[0]);
                        mTotalDiamonds.setText(String.valueOf(getCurrentDiamonds()));
                        Toast.makeText(getApplicationContext(), R.string.into_diamonds_received, Toast.LENGTH_SHORT).show();
                        // Tells other observers that the balance changed.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localFragmentUpdateCreditAmount);
                    }
                    @Override
                    public void onError(@NonNull PurchasesError purchasesError, boolean isCancelled) {
                        hideProgress();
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
        // Starts the check; the result comes back as a message to mNetworkHandler.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }
    private void termsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DiamondsActivity.this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_scroll_large : R.layout.into_alert_view_dark_scroll, null);
        builder.setView(layout);
        TextView title = ViewUtil.findById(layout, R.id.into_title_error);
        title.setText(getString(R.string.into_sub_terms));
        TextView description = ViewUtil.findById(layout, R.id.into_desc_error);
        // Price and currency text for the selected pack come from preferences, each with a string
        // resource default.
        String currency = Prefs.getString("preferencesCreditsCurrency", getString(R.string.into_payment_default_currency));
        String credits;
        if (mDiamondOption == 1) {
            String priceOption = Prefs.getString("preferencesCreditsPrice150", getString(R.string.into_payment_credits_default_150));
            credits = getString(R.string.into_credits_amount_option1, priceOption, currency);
        } else if (mDiamondOption == 2) {
            String priceOption = Prefs.getString("preferencesCreditsPrice750", getString(R.string.into_payment_credits_default_750));
            credits = getString(R.string.into_credits_amount_option2, priceOption, currency);
        } else if (mDiamondOption == 3) {
            String priceOption = Prefs.getString("preferencesCreditsPrice250", getString(R.string.into_payment_credits_default_250));
            credits = getString(R.string.into_credits_amount_option3, priceOption, currency);
        } else {
            String priceOption = Prefs.getString("preferencesCreditsPrice75", getString(R.string.into_payment_credits_default_75));
            credits = getString(R.string.into_credits_amount_option4, priceOption, currency);
        }
        description.setText(getString(R.string.into_diamonds_terms, credits));
        builder.setPositiveButton(R.string.into_btn_ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        float dp16;
        // Phone uses 15 or 14 dp depending on the large-text preference; both tablet branches test
        // the same preference and use 18 or 17 dp.
        if (AndroidUtilities.getTabletOption() == 0) {
            dp16 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        } else {
            dp16 = AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        }
        // Set after dialog.show(), because the dialog's buttons only exist once it is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
    }
    /**
     * Negative stored balances display as 0; the preference itself is not changed.
     */
    private int getCurrentDiamonds() {
        int diamonds = Prefs.getInt("userDiamonds", 0);
        if (diamonds < 0) {
            diamonds = 0;
        }
        return diamonds;
    }
    /**
     * Same clamp as getCurrentDiamonds, but it writes to the view only when it has already been
     * bound.
     */
    private void updateDiamonds() {
        int diamonds = Prefs.getInt("userDiamonds", 0);
        if (diamonds < 0) {
            diamonds = 0;
        }
        if (mTotalDiamonds != null) {
            mTotalDiamonds.setText(String.valueOf(diamonds));
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Every finish, whether from the back button, the lock check or the notification, slides
        // out to the right.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Finishes only while another screen is in front; a visible instance ignores the
        // notification.
        if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                finish();
            }
        }
    }
    /**
     * Five pages from one layout; pages 0 to 3 each set their own icon and texts, and any index
     * from 4 up shows the tip page.
     */
    private class IntroAdapter extends PagerAdapter {
        public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
            viewgroup.removeView((View) obj);
        }
        public int getCount() {
            return 5;
        }
        public int getItemPosition(Object obj) {
            // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
            return -2;
        }
        public Object instantiateItem(ViewGroup viewgroup, int i) {
            View view;
            if (i == 0) {
                view = View.inflate(viewgroup.getContext(), (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items19_large : R.layout.into_view_dialog_items19), null);
                ((ImageView) view.findViewById(R.id.into_icon)).setImageResource( R.drawable.into_ic_unlock_chats_dialog_large);
                ((TextView) view.findViewById(R.id.into_title)).setText(getString(R.string.into_diamonds_chat_title));
                ((TextView) view.findViewById(R.id.into_sub_title)).setText(getString(R.string.into_diamonds_chat_desc));
            } else if (i == 1) {
                view = View.inflate(viewgroup.getContext(), (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items19_large : R.layout.into_view_dialog_items19), null);
                ((ImageView) view.findViewById(R.id.into_icon)).setImageResource(R.drawable.into_ic_unlock_games_dialog_large);
                ((TextView) view.findViewById(R.id.into_title)).setText(getString(R.string.into_diamonds_game_title));
                ((TextView) view.findViewById(R.id.into_sub_title)).setText(getString(R.string.into_diamonds_game_desc));
            } else if (i == 2) {
                view = View.inflate(viewgroup.getContext(), (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items19_large : R.layout.into_view_dialog_items19), null);
                ((ImageView) view.findViewById(R.id.into_icon)).setImageResource(R.drawable.into_ic_media_dialog);
                ((TextView) view.findViewById(R.id.into_title)).setText(getString(R.string.into_diamonds_media_title));
                ((TextView) view.findViewById(R.id.into_sub_title)).setText(getString(R.string.into_diamonds_media_desc));
            } else if (i == 3) {
                view = View.inflate(viewgroup.getContext(), (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items19_large : R.layout.into_view_dialog_items19), null);
                ((ImageView) view.findViewById(R.id.into_icon)).setImageResource(R.drawable.into_ic_media_dialog);
                ((TextView) view.findViewById(R.id.into_title)).setText(getString(R.string.into_diamonds_unlock_title));
                ((TextView) view.findViewById(R.id.into_sub_title)).setText(getString(R.string.into_diamonds_unlock_desc));
            } else {
                view = View.inflate(viewgroup.getContext(), (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_dialog_items19_large : R.layout.into_view_dialog_items19), null);
                ImageView icon = view.findViewById(R.id.into_icon);
                icon.setImageResource(R.drawable.into_ic_send_tip_dialog);
                ((TextView) view.findViewById(R.id.into_title)).setText(getString(R.string.into_diamonds_tip_title));
                ((TextView) view.findViewById(R.id.into_sub_title)).setText(getString(R.string.into_diamonds_tip_desc));
            }
            // The view is added to the container and returned as the key that isViewFromObject
            // compares.
            viewgroup.addView(view);
            return view;
        }
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }
    }
    /**
     * Static and holding only a weak reference, so the 20-second fallback message does not keep a
     * destroyed activity alive; if it has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;
        MyHandler(DiamondsActivity activity) {
            mActivity = new WeakReference(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            DiamondsActivity activity = (DiamondsActivity) mActivity.get();
            if (activity != null) {
                // Fallback path: fills the default prices and currency with the
                // into_diamonds_amount format and enables all controls, but the store products
                // stay null.
                if (msg.what == 0) {
                    activity.mPriceOption1 = activity.getString(R.string.into_payment_diamonds_default_75);
                    activity.mPriceOption2 = activity.getString(R.string.into_payment_diamonds_default_300);
                    activity.mPriceOption3 = activity.getString(R.string.into_payment_diamonds_default_150);
                    activity.mPriceOption4 = activity.getString(R.string.into_payment_diamonds_default_15);
                    activity.mCurrency = activity.getString(R.string.into_payment_default_currency);
                    activity.mPrice1.setText(activity.getString(R.string.into_diamonds_amount, activity.mPriceOption1, activity.mCurrency));
                    activity.mPrice2.setText(activity.getString(R.string.into_diamonds_amount, activity.mPriceOption2, activity.mCurrency));
                    activity.mPrice3.setText(activity.getString(R.string.into_diamonds_amount, activity.mPriceOption3, activity.mCurrency));
                    activity.mPrice4.setText(activity.getString(R.string.into_diamonds_amount, activity.mPriceOption4, activity.mCurrency));
                    activity.mBtnContinue.setAlpha(1f);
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
