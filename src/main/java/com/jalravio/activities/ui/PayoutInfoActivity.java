/*
 * Edits the payout details kept in Prefs. On creation each stored value is copied into a form
 * field and into a matching snapshot field. On destroy, updateInformation compares what the form
 * now holds with those snapshots and writes back only the keys that differ. It then stores and
 * broadcasts a 0 or 1 completeness flag through NotificationCenter, and hands WorkLauncher every
 * current value together with a changed flag per field. The snapshots must be filled in initViews
 * before anything is saved, since every comparison depends on them.
 */
package com.jalravio.activities.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.hbb20.CountryCodePicker;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.CustomEditText;
import com.jalravio.utils.views.date.LazyDatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PayoutInfoActivity extends BaseActivity {
    /**
     * Snapshots taken in initViews; updateInformation treats a field as changed only when its
     * current content differs from these, and payoutBirth holds the ddMMyyyy form given to the
     * picker rather than the stored yyyy-MM-dd one.
     */
    private String payoutFullName = "";
    private String payoutAddress = "";
    private String payoutCity = "";
    private String payoutState = "";
    private String payoutZip = "";
    private String payoutCountry = "";
    private String payoutBirth = "";
    private String payoutSnn = "";
    /**
     * Unlike the other snapshots it starts null; initViews assigns it from Prefs with a ""
     * default.
     */
    private String payoutEmail;
    private LazyDatePicker mDatePicker;
    private CustomEditText mPayoutFullName;
    private CustomEditText mPayoutAddress;
    private CustomEditText mPayoutCity;
    private CustomEditText mPayoutState;
    private CustomEditText mPayoutZip;
    private CountryCodePicker mPayoutCountry;
    private CustomEditText mPayoutSnn;
    private CustomEditText mPayoutEmail;
    private ImageButton mBack;
    private ScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(this, R.color.black);
        super.onCreate(savedInstanceState);
        // The "preferenceTextSizeLarge" flag, false when unset, picks the larger-text layout, so
        // both layouts must declare every view id that initViews looks up.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_payout_info_large :
                R.layout.fragment_payout_info);
        // initViews must run first because initDrawable styles mBack, which is only found there.
        initViews();
        initDrawable();
    }

    private void initDrawable() {
        // Builds a circular selector of the into_register_back_drawable_size dimension from the
        // transparent and fashion_white_85 colours for the back button.
        Drawable buttonDrawable = Theme.createSimpleSelectorCircleDrawable
                (getResources().getDimensionPixelSize(R.dimen
                                .into_register_back_drawable_size),
                        ContextCompat.getColor(this, R.color.transparent),
                        ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(buttonDrawable);
    }

    private void initViews() {
        mScrollView = findViewById(R.id.into_scroll);
        mBack = findViewById(R.id.into_back);
        // Back only finishes; the save happens in onDestroy, so leaving by this button still
        // stores edits.
        mBack.setOnClickListener(v -> finish());

        mPayoutFullName = findViewById(R.id.into_payout_full_name);
        mPayoutAddress = findViewById(R.id.into_payout_address);
        mPayoutCity = findViewById(R.id.into_payout_city);
        mPayoutState = findViewById(R.id.into_payout_state);
        mPayoutZip = findViewById(R.id.into_payout_zip);
        mPayoutCountry = findViewById(R.id.into_payout_country);
        mDatePicker = findViewById(R.id.into_payout_birth);
        mPayoutSnn = findViewById(R.id.into_payout_snn);
        mPayoutEmail = findViewById(R.id.into_payout_email);

        // Each field is filled only when its key holds a non-empty value, while the snapshot keeps
        // whatever was loaded, "" included, for the later comparison.
        payoutFullName = Prefs.getString("name", "");
        if (!TextUtils.isEmpty(payoutFullName)) {
            mPayoutFullName.setText(payoutFullName);
        }

        payoutAddress = Prefs.getString("address", "");
        if (!TextUtils.isEmpty(payoutAddress)) {
            mPayoutAddress.setText(payoutAddress);
        }

        payoutCity = Prefs.getString("city", "");
        if (!TextUtils.isEmpty(payoutCity)) {
            mPayoutCity.setText(payoutCity);
        }

        payoutState = Prefs.getString("state", "");
        if (!TextUtils.isEmpty(payoutState)) {
            mPayoutState.setText(payoutState);
        }

        payoutZip = Prefs.getString("zip", "");
        if (!TextUtils.isEmpty(payoutZip)) {
            mPayoutZip.setText(payoutZip);
        }

        // The country is stored as the picker's name code, the same value updateInformation reads
        // back with getSelectedCountryNameCode.
        payoutCountry = Prefs.getString("country", "");
        if (!TextUtils.isEmpty(payoutCountry)) {
            mPayoutCountry.setCountryForNameCode(payoutCountry);
        }

        payoutBirth = Prefs.getString("dateOfBirth", "");
        if (!TextUtils.isEmpty(payoutBirth)) {
            try {
                // The stored date in yyyy-MM-dd is reformatted as ddMMyyyy for the picker, e.g.
                // "1990-04-23" becomes "23041990", and that form also replaces the payoutBirth
                // snapshot.
                Date date = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault()).parse(payoutBirth);
                DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
                if (date != null) {
                    payoutBirth = dateFormat.format(date);
                    mDatePicker.setStringDate(payoutBirth);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        payoutSnn = Prefs.getString("tax", "");
        if (!TextUtils.isEmpty(payoutSnn)) {
            mPayoutSnn.setText(payoutSnn);
        }

        // With an empty payout e-mail the account e-mail only fills the field while payoutEmail
        // stays "", so on destroy that text differs from the snapshot and is written under "email"
        // unless the user clears it.
        payoutEmail = Prefs.getString("email", "");
        if (!TextUtils.isEmpty(payoutEmail)) {
            mPayoutEmail.setText(payoutEmail);
        } else {
            // Fall back to the account e-mail without treating it as the saved payout e-mail
            String userEmail = Prefs.getString("userEmail", "");
            if (!TextUtils.isEmpty(userEmail)) {
                mPayoutEmail.setText(userEmail);
            }
        }

        // Next on each address field moves focus, cursor and keyboard along the order name,
        // address, city, state, zip; setSelection at length() puts the cursor after any prefilled
        // text.
        mPayoutFullName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPayoutAddress.requestFocus();
                mPayoutAddress.setSelection(mPayoutAddress.length());
                mPayoutAddress.setCursorVisible(true);
                showKeyboard(mPayoutAddress);
                // The scroll is posted so it runs on a later pass of the UI thread, after the
                // focus change and keyboard request above.
                mScrollView.post(() ->
                        mScrollView.scrollTo(mPayoutAddress.getMeasuredWidth(),
                                mPayoutAddress.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        mPayoutAddress.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPayoutCity.requestFocus();
                mPayoutCity.setCursorVisible(true);
                mPayoutCity.setSelection(mPayoutCity.length());
                showKeyboard(mPayoutCity);
                mScrollView.post(() ->
                        mScrollView.scrollTo(mPayoutCity.getMeasuredWidth(),
                                mPayoutCity.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        mPayoutCity.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPayoutState.requestFocus();
                mPayoutState.setCursorVisible(true);
                mPayoutState.setSelection(mPayoutState.length());
                showKeyboard(mPayoutState);
                mScrollView.post(() ->
                        mScrollView.scrollTo(mPayoutState.getMeasuredWidth(),
                                mPayoutState.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        mPayoutState.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPayoutZip.requestFocus();
                mPayoutZip.setCursorVisible(true);
                mPayoutZip.setSelection(mPayoutZip.length());
                showKeyboard(mPayoutZip);
                mScrollView.post(() ->
                        mScrollView.scrollTo(mPayoutZip.getMeasuredWidth(),
                                mPayoutZip.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        // Only focus and scroll are applied here because the target is a CountryCodePicker, not a
        // CustomEditText with cursor and selection.
        mPayoutZip.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPayoutCountry.requestFocus();
                mScrollView.post(() ->
                        mScrollView.scrollTo(mPayoutCountry.getMeasuredWidth(),
                                mPayoutCountry.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        // The tax field's Next leads to e-mail; the country and birth-date pickers sit outside
        // this IME chain.
        mPayoutSnn.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPayoutEmail.requestFocus();
                mScrollView.post(() ->
                        mScrollView.scrollTo(mPayoutEmail.getMeasuredWidth(),
                                mPayoutEmail.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        // Done on the last field in the chain only hides the keyboard; nothing is saved until the
        // activity is destroyed.
        mPayoutEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                BaseActivity.hideKeyboard(mPayoutEmail);
                return true;
            }
            return false;
        });
    }

    /**
     * Called only from onDestroy. It reads every field, flags each one that differs from its
     * snapshot and writes only the flagged keys. It then recomputes completeness from Prefs and
     * schedules the server update with all values and flags.
     */
    private void updateInformation() {
        // A null text reads as "", so an emptied field compares as changed against a saved
        // non-empty value and overwrites it with "". The birth date is the exception: while the
        // picker holds no whole date, the saved one is kept.
        String localNameUpdated = mPayoutFullName.getText() != null ? mPayoutFullName.getText()
                .toString() : "";
        String localAddressUpdated = mPayoutAddress.getText() != null ? mPayoutAddress.getText()
                .toString() : "";
        String localCityUpdated = mPayoutCity.getText() != null ? mPayoutCity.getText()
                .toString() : "";
        String localStateUpdated = mPayoutState.getText() != null ? mPayoutState.getText()
                .toString() : "";
        String localZipUpdated = mPayoutZip.getText() != null ? mPayoutZip.getText()
                .toString() : "";
        // A null name code becomes "", which counts as changed whenever a country was stored.
        String localCountryUpdated = mPayoutCountry.getSelectedCountryNameCode() != null ?
                mPayoutCountry.getSelectedCountryNameCode() : "";
        String localBirthUpdated = mDatePicker.getStringDate() != null ?
                mDatePicker.getStringDate() : "";
        String localSnnUpdated = mPayoutSnn.getText() != null ?
                mPayoutSnn.getText()
                        .toString() : "";
        String localEmailUpdated = mPayoutEmail.getText() != null ? mPayoutEmail.getText()
                .toString() : "";


        boolean nameUpdated = !localNameUpdated.equals(payoutFullName);
        boolean addressUpdated = !localAddressUpdated.equals(payoutAddress);
        boolean cityUpdated = !localCityUpdated.equals(payoutCity);
        boolean stateUpdated = !localStateUpdated.equals(payoutState);
        boolean zipUpdated = !localZipUpdated.equals(payoutZip);
        boolean countryUpdated = !localCountryUpdated.equals(payoutCountry);
        // An empty picker string never marks the date changed; otherwise it must differ from the
        // ddMMyyyy snapshot, so "23041990" against "23041990" gives false.
        boolean birthUpdated = !localBirthUpdated.isEmpty() && !localBirthUpdated.equals(payoutBirth);
        boolean snnUpdated = !localSnnUpdated.equals(payoutSnn);
        boolean emailUpdated = !localEmailUpdated.equals(payoutEmail);

        if (nameUpdated) {
            Prefs.putString("name", localNameUpdated);
        }
        if (addressUpdated) {
            Prefs.putString("address", localAddressUpdated);
        }
        if (cityUpdated) {
            Prefs.putString("city", localCityUpdated);
        }
        if (stateUpdated) {
            Prefs.putString("state", localStateUpdated);
        }
        if (zipUpdated) {
            Prefs.putString("zip", localZipUpdated);
        }
        if (countryUpdated) {
            Prefs.putString("country", localCountryUpdated);
        }
        // Only on change is localBirthUpdated rewritten from mDatePicker.getDate() into
        // yyyy-MM-dd, e.g. 23 April 1990 becomes "1990-04-23", matching the stored form; when
        // unchanged, WorkLauncher gets the picker's own string with birthUpdated false.
        if (birthUpdated) {
            Calendar newDate = Calendar.getInstance();
            newDate.setTime(mDatePicker.getDate());
            SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
            localBirthUpdated = dt1.format(newDate.getTime());
            Prefs.putString("dateOfBirth", localBirthUpdated);
        }
        if (snnUpdated) {
            Prefs.putString("tax", localSnnUpdated);
        }
        if (emailUpdated) {
            Prefs.putString("email", localEmailUpdated);
        }

        // Completeness is read back from Prefs after the writes, so a value kept from an earlier
        // save still counts. The tax key is not required, and any empty or missing one of the
        // other eight keys gives 0.
        if (TextUtils.isEmpty(Prefs.getString("name", null)) || TextUtils.isEmpty
                (Prefs.getString("address", null)) || TextUtils.isEmpty(Prefs
                .getString("city", null)) || TextUtils.isEmpty(Prefs
                .getString("state", null)) || TextUtils.isEmpty(Prefs.getString(
                "zip", null)) || TextUtils.isEmpty(Prefs.getString("country",
                null)) || TextUtils.isEmpty(Prefs.getString("dateOfBirth",
                null)) || TextUtils.isEmpty(Prefs.getString("email", null))) {
            // The same 0 or 1 is stored and posted with earningsFragmentPayoutInformationComplete,
            // so the saved flag and the broadcast value always agree.
            Prefs.putInt("payoutInformationComplete", 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter
                    .earningsFragmentPayoutInformationComplete, 0);
        } else {
            Prefs.putInt("payoutInformationComplete", 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter
                    .earningsFragmentPayoutInformationComplete, 1);
        }

        // Scheduled on every call, even when no flag is true; the nine flags tell the job which of
        // the nine values changed.
        WorkLauncher.scheduleUpdatePaymentDetails(localNameUpdated, localAddressUpdated,
                localCityUpdated, localStateUpdated, localZipUpdated, localCountryUpdated,
                localBirthUpdated, localSnnUpdated, localEmailUpdated, nameUpdated, addressUpdated,
                cityUpdated, stateUpdated, zipUpdated, countryUpdated, birthUpdated, snnUpdated,
                emailUpdated);

        // Hides the keyboard from each view in turn, since any of them may hold focus when the
        // activity is destroyed.
        AndroidUtilities.hideKeyboard(mPayoutFullName);
        AndroidUtilities.hideKeyboard(mPayoutAddress);
        AndroidUtilities.hideKeyboard(mPayoutCity);
        AndroidUtilities.hideKeyboard(mPayoutState);
        AndroidUtilities.hideKeyboard(mPayoutZip);
        AndroidUtilities.hideKeyboard(mPayoutCountry);
        AndroidUtilities.hideKeyboard(mPayoutSnn);
        AndroidUtilities.hideKeyboard(mPayoutEmail);
        Log.d(TAG, "UPDATED BANK INFO");
    }

    @Override
    public void onDestroy() {
        // Saving runs before super.onDestroy, on every destroy of this activity whatever route
        // closed it.
        updateInformation();
        super.onDestroy();
    }
}
