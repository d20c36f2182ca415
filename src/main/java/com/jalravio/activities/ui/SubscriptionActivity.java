/*
 * Shows the subscription offer, with a styled headline built from the stored weekly price and
 * currency. The plus view and the continue button both open PaymentActivity. initViews builds the
 * headline and registers this activity for localUpdateSubscriptionWeekPrice.
 * didReceivedNotification rebuilds the same headline when that fires, and onDestroy removes the
 * observer. The two copies of the headline code must be edited together to stay identical.
 */
package com.jalravio.activities.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

public class SubscriptionActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate {

    private AppCompatImageButton mBack;

    private TextView mSubscriptionTitle;

    private Button mBtnContinue;

    /**
     * Builds the back button's 42dp circular selector background from the transparent and white_85
     * colors.
     */
    private void initDrawables() {
        Drawable selectableBgDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(selectableBgDrawable);
    }

    private void initViews() {

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        View mPlus = findViewById(R.id.into_plus);
        // Plus and continue both open PaymentActivity with the slide-from-right animation, the
        // reverse of the one finish uses.
        mPlus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SubscriptionActivity.this, PaymentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        mSubscriptionTitle = findViewById(R.id.into_unlock_title);

        mBtnContinue = findViewById(R.id.into_btn_unlock);
        mBtnContinue.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SubscriptionActivity.this, PaymentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        //Headline
        int textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(13) : AndroidUtilities.dp(12);
        // The base size is 12dp, or 13dp with large text. Tablet options 1 and 2 both raise it to
        // 14dp or 15dp, and any other option keeps the base.
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        }

        // When Prefs holds no price or currency, the default string resources are used.
        String amountWeek = Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
        String currency = Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));

        SpannableBuilder sb = new SpannableBuilder();

        // Three spans in order: the regular description and a space, the semi-bold amount
        // formatted from amountWeek and currency, then a regular "!" and a space.
        sb.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Regular.ttf")
                .apply()
                .append(getString(R.string.into_settings_subscription_desc_1)).append(" ");

        sb.clearStyle();

        sb.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_standard_plus_dialog_start))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .apply()
                .append(getString(R.string.into_subscription_amount, amountWeek, currency)).clearStyle();

        sb.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Regular.ttf")
                .apply()
                .append("!").append(" ");

        mSubscriptionTitle.setText(sb.build());

        // Refresh the headline when the weekly price changes
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateSubscriptionWeekPrice);
    }

    /**
     * Handles only localUpdateSubscriptionWeekPrice. It rebuilds the headline from current Prefs
     * values, so a new price appears without reopening the screen.
     */
    @Override
    public void didReceivedNotification(int id, final Object... args) {
        if (id == NotificationCenter.localUpdateSubscriptionWeekPrice) {
            //Headline
            int textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(13) : AndroidUtilities.dp(12);
            if (AndroidUtilities.getTabletOption() == 1) {
                textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
            }

            String amountWeek = Prefs.getString("preferencesSubscriptionPriceWeek", getString(R.string.into_payment_default_price_week));
            String currency = Prefs.getString("preferencesSubscriptionCurrency", getString(R.string.into_payment_default_currency));

            SpannableBuilder sb = new SpannableBuilder();

            sb.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-Regular.ttf")
                    .apply()
                    .append(getString(R.string.into_settings_subscription_desc_1)).append(" ");

            sb.clearStyle();

            sb.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_standard_plus_dialog_start))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-SemiBold.ttf")
                    .apply()
                    .append(getString(R.string.into_subscription_amount, amountWeek, currency)).clearStyle();

            sb.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items))
                    .setDpSize(textSize)
                    .setFont("fonts/Poppins-Regular.ttf")
                    .apply()
                    .append("!").append(" ");

            if (mSubscriptionTitle != null) {
                mSubscriptionTitle.setText(sb.build());
            }
        }
    }

    /**
     * Every close of this screen, including the back button, plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setStatusBarGradiantPlus(this);
        super.onCreate(savedInstanceState);
        // The large-text preference picks the alternate layout, so both layouts need every id that
        // initViews looks up.
        int layoutRes = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_subscription_details_large : R.layout.fragment_subscription_details;
        setContentView(layoutRes);
        initViews();
        initDrawables();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer before super.onDestroy stops NotificationCenter from calling a
        // destroyed activity; it pairs with addObserver in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateSubscriptionWeekPrice);
        super.onDestroy();
    }

}
