/*
 * Lets the user view and edit six wire-transfer bank fields stored in Prefs, and saves them when
 * the activity is destroyed. onCreate picks a normal or large layout. initViews then binds the
 * fields, fills them from Prefs and snapshots the loaded strings. The IME Next key moves focus
 * down the form and Done hides the keyboard. In onDestroy, updateInformation compares each field
 * with its snapshot and writes only changed values. It then recomputes whether the bank details
 * are complete, posts that through NotificationCenter, and schedules background work with the
 * current values and per-field change flags.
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

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.CustomEditText;

public class BankInfoActivity extends BaseActivity {

    private ImageButton mBack;
    private CustomEditText mWireBankAccountName;
    private CustomEditText mWireBankAccountNumber;
    private CustomEditText mWireBankName;
    private CustomEditText mWireBankCountry;
    private CustomEditText mWireBankRoutingNumber;
    private CustomEditText mWireBankSwift;

    /**
     * Snapshot of the stored values, taken in initViews and never updated afterwards.
     * updateInformation therefore compares the current text against what was loaded when the
     * screen opened; an empty string means nothing was stored.
     */
    private String wireBankAccountName = "", wireBankAccountNumber = "", wireBankName = "", wireBankCountry = "", wireBankRoutingNumber = "", wireBankSwift = "";
    private ScrollView mScrollView;

    private void initDrawable() {
        // Builds a circular selector background for the back button. It needs mBack, so it must
        // run after initViews.
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(BankInfoActivity.this, R.color.transparent), ContextCompat.getColor(BankInfoActivity.this, R.color.fashion_white_85));
        mBack.setBackground(drawable);
    }

    private void initViews() {
        mScrollView = findViewById(R.id.into_scroll);
        mBack = findViewById(R.id.into_back);
        // Back only finishes the activity. Saving happens in onDestroy, so leaving through this
        // button still stores the edits.
        mBack.setOnClickListener(view -> finish());

        mWireBankAccountName = findViewById(R.id.into_wire_bank_account_name);
        mWireBankAccountNumber = findViewById(R.id.into_wire_bank_account_number);
        mWireBankName = findViewById(R.id.into_wire_bank_name);
        mWireBankCountry = findViewById(R.id.into_wire_bank_country);
        mWireBankRoutingNumber = findViewById(R.id.into_wire_bank_routing_number);
        mWireBankSwift = findViewById(R.id.into_wire_bank_swift);

        // Each field is filled only when a value is stored. An empty stored value leaves the field
        // as the layout defines it.
        wireBankAccountName = Prefs.getString("wireAccountName", "");

        if (!TextUtils.isEmpty(wireBankAccountName)) {
            mWireBankAccountName.setText(wireBankAccountName);
        }

        wireBankAccountNumber = Prefs.getString("wireAccountNumber", "");

        if (!TextUtils.isEmpty(wireBankAccountNumber)) {
            mWireBankAccountNumber.setText(wireBankAccountNumber);
        }

        wireBankName = Prefs.getString("wireBankName", "");

        if (!TextUtils.isEmpty(wireBankName)) {
            mWireBankName.setText(wireBankName);
        }

        wireBankRoutingNumber = Prefs.getString("wireBankRoutingNumber", "");

        if (!TextUtils.isEmpty(wireBankRoutingNumber)) {
            mWireBankRoutingNumber.setText(wireBankRoutingNumber);
        }

        wireBankCountry = Prefs.getString("wireBankCountry", "");

        if (!TextUtils.isEmpty(wireBankCountry)) {
            mWireBankCountry.setText(wireBankCountry);
        }

        wireBankSwift = Prefs.getString("wireBankSwift", "");

        if (!TextUtils.isEmpty(wireBankSwift)) {
            mWireBankSwift.setText(wireBankSwift);
        }

        // Next moves focus through the fields in this order: account name, account number, bank
        // name, routing number, country, SWIFT. Each step places the cursor at the end of the
        // existing text and shows the keyboard for the new field.
        mWireBankAccountName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                mWireBankAccountNumber.requestFocus();
                mWireBankAccountNumber.setCursorVisible(true);
                mWireBankAccountNumber.setSelection(mWireBankAccountNumber.length());
                BankInfoActivity.showKeyboard(mWireBankAccountNumber);

                // Posted so the scroll runs after the focus change and keyboard request have been
                // handled, once the target's position has settled.
                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mWireBankAccountNumber));
                return true;
            }
            return false;
        });

        mWireBankAccountNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mWireBankName.requestFocus();
                mWireBankName.setCursorVisible(true);
                mWireBankName.setSelection(mWireBankName.length());
                BankInfoActivity.showKeyboard(mWireBankName);

                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mWireBankName));
                return true;
            }
            return false;
        });

        mWireBankName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mWireBankRoutingNumber.requestFocus();
                mWireBankRoutingNumber.setCursorVisible(true);
                mWireBankRoutingNumber.setSelection(mWireBankRoutingNumber.length());
                BankInfoActivity.showKeyboard(mWireBankRoutingNumber);

                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mWireBankRoutingNumber));

                return true;
            }
            return false;
        });

        mWireBankRoutingNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mWireBankCountry.requestFocus();
                mWireBankCountry.setCursorVisible(true);
                mWireBankCountry.setSelection(mWireBankCountry.length());
                BankInfoActivity.showKeyboard(mWireBankCountry);

                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mWireBankCountry));

                return true;
            }
            return false;
        });

        mWireBankCountry.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mWireBankCountry.setCursorVisible(false);

                mWireBankSwift.requestFocus();
                mWireBankSwift.setCursorVisible(true);
                mWireBankSwift.setSelection(mWireBankSwift.length());
                BankInfoActivity.showKeyboard(mWireBankSwift);

                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mWireBankSwift));
                return true;
            }
            return false;
        });

        mWireBankSwift.setOnEditorActionListener((v, actionId, event) -> {
            // The last field answers Done instead of Next. Returning true consumes the action, so
            // no default IME behavior follows.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mWireBankSwift.setCursorVisible(false);
                BankInfoActivity.hideKeyboard(mWireBankSwift);
                return true;
            }
            return false;
        });
    }

    private void updateInformation() {
        // Null text is read as an empty string, so the equals comparisons below never see null.
        String mWireBankAccountNameString = mWireBankAccountName.getText() != null ? mWireBankAccountName.getText().toString() : "";
        String mWireBankAccountNumberString = mWireBankAccountNumber.getText() != null ? mWireBankAccountNumber.getText().toString() : "";
        String mWireBankNameString = mWireBankName.getText() != null ? mWireBankName.getText().toString() : "";
        String mWireBankRoutingNumberString = mWireBankRoutingNumber.getText() != null ? mWireBankRoutingNumber.getText().toString() : "";
        String mWireBankCountryString = mWireBankCountry.getText() != null ? mWireBankCountry.getText().toString() : "";
        String mWireBankSwiftString = mWireBankSwift.getText() != null ? mWireBankSwift.getText().toString() : "";

        // A field counts as changed when its text differs from the snapshot. For example, stored
        // "X" with field "X" gives false and the key is not rewritten, while clearing a stored "X"
        // gives true and stores an empty string.
        boolean nameChanged = !wireBankAccountName.equals(mWireBankAccountNameString);
        boolean numberChanged = !wireBankAccountNumber.equals(mWireBankAccountNumberString);
        boolean bankNameChanged = !wireBankName.equals(mWireBankNameString);
        boolean routingChanged = !wireBankRoutingNumber.equals(mWireBankRoutingNumberString);
        boolean countryChanged = !wireBankCountry.equals(mWireBankCountryString);
        boolean swiftChanged = !wireBankSwift.equals(mWireBankSwiftString);

        if (nameChanged) {
            Prefs.putString("wireAccountName", mWireBankAccountNameString);
        }

        if (numberChanged) {
            Prefs.putString("wireAccountNumber", mWireBankAccountNumberString);
        }

        if (bankNameChanged) {
            Prefs.putString("wireBankName", mWireBankNameString);
        }

        if (routingChanged) {
            Prefs.putString("wireBankRoutingNumber", mWireBankRoutingNumberString);
        }

        if (countryChanged) {
            Prefs.putString("wireBankCountry", mWireBankCountryString);
        }

        if (swiftChanged) {
            Prefs.putString("wireBankSwift", mWireBankSwiftString);
        }

        // Read back after the writes so the check sees the merged state. The null default makes
        // keys that were never stored count as empty.
        String accountName = Prefs.getString("wireAccountName", null);
        String accountNumber = Prefs.getString("wireAccountNumber", null);
        String bankName = Prefs.getString("wireBankName", null);
        String country = Prefs.getString("wireBankCountry", null);
        String swift = Prefs.getString("wireBankSwift", null);

        // Details are complete only when account name, account number, bank name, country and
        // SWIFT are all non-empty; the routing number does not affect the flag. The resulting 0 or
        // 1 is both stored under internationalBankTransfer and posted with
        // earningsFragmentBankInformationComplete.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(country) || TextUtils.isEmpty(swift)) {
            Prefs.putInt("internationalBankTransfer", 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.earningsFragmentBankInformationComplete, 0);
        } else {
            Prefs.putInt("internationalBankTransfer", 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.earningsFragmentBankInformationComplete, 1);
        }

        // Scheduled unconditionally, even when no change flag is true. It passes all six current
        // values, the six change flags and the stored userPaymentMethod (default 0).
        WorkLauncher.scheduleUpdatePaymentMethod(mWireBankAccountNameString, mWireBankAccountNumberString, mWireBankNameString, mWireBankRoutingNumberString, mWireBankCountryString, mWireBankSwiftString, nameChanged, numberChanged, bankNameChanged, routingChanged, countryChanged, swiftChanged, Prefs.getInt("userPaymentMethod", 0), false);

        // Hides the keyboard from every field, since any of them may hold focus at this point.
        AndroidUtilities.hideKeyboard(mWireBankAccountName);
        AndroidUtilities.hideKeyboard(mWireBankAccountNumber);
        AndroidUtilities.hideKeyboard(mWireBankName);
        AndroidUtilities.hideKeyboard(mWireBankRoutingNumber);
        AndroidUtilities.hideKeyboard(mWireBankCountry);
        AndroidUtilities.hideKeyboard(mWireBankSwift);

        Log.d(TAG, "UPDATED BANK INFO");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(this, R.color.black);
        super.onCreate(savedInstanceState);
        // Both layouts must contain every view ID that initViews looks up, because the lookups are
        // used without null checks.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_bank_info_large : R.layout.fragment_bank_info);
        initViews();
        initDrawable();
    }

    @Override
    public void onDestroy() {
        // Saves before super.onDestroy, while the views and their text are still available.
        updateInformation();
        super.onDestroy();
    }
}
