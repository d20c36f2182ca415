package com.jalravio.activities.ui;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;

/**
 * Screen for viewing a truth or dare game and editing its reaction message. It also shows the help
 * dialogs that explain reactions.
 */
public class DareViewingActivity extends BaseActivity implements

        //****************************************
        //************Interface Listeners*********************
        //****************************************

        NotificationCenter.NotificationCenterDelegate,
        ReactionAdapter.clickListener,
        PowersDialog.OnCompleteListener,
        ExplosionField.animationListener{

    //****************************************
    //************Private Variables********************
    //****************************************
    private TordObject mTordObject;
    private AppCompatImageView mEditDone;

    /**
     * Opens the dialog for the reaction message on this game. A message of 1 to 250 characters is
     * saved. An empty field clears the saved message, whether Add or Cancel is pressed.
     */
    private void onEditHolderClicked() {
        //****************************************
        //************Shared Preference********************
        //****************************************
        if (!Prefs.getBoolean("userHelpMessageTordGameFirstTime", false)) {
            onHelpMessage();
            Prefs.putBoolean("userHelpMessageTordGameFirstTime", true);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(this);
            View rateView;

            boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

            if (preferSize) {
                rateView = inflater.inflate(R.layout.into_view_enter_request_large, null);
            } else {
                rateView = inflater.inflate(R.layout.into_view_enter_request, null);
            }

            final AlertDialog.Builder builder;
            //****************************************
            //************Details Dialog********************
            //****************************************
            final int theme = R.style.MyDialogTheme;
            builder = new AlertDialog.Builder(this, theme);

            builder.setView(rateView);

            final TextView into_title = (TextView) ViewUtil.findById(rateView, R.id.into_title);
            final TextView into_limits_info = (TextView) ViewUtil.findById(rateView, R.id.into_limits_info);
            final TextView check_box_tord_text = (TextView) ViewUtil.findById(rateView, R.id.check_box_tord_text);
            final TextView check_box_chat_text = (TextView) ViewUtil.findById(rateView, R.id.check_box_chat_text);

            final AppCompatImageButton check_box_tord = (AppCompatImageButton) ViewUtil.findById(rateView, R.id.check_box_tord);
            final AppCompatImageButton check_box_chat = (AppCompatImageButton) ViewUtil.findById(rateView, R.id.check_box_chat);
            // The shared request layout is reused here, so its title and both check boxes are
            // hidden.
            into_title.setVisibility(View.GONE);
            check_box_chat_text.setVisibility(View.GONE);
            check_box_chat.setVisibility(View.GONE);
            check_box_tord_text.setVisibility(View.GONE);
            check_box_tord.setVisibility(View.GONE);


            final EditText into_limit = rateView.findViewById(R.id.into_limit);
            into_limit.setHint(getString(R.string.into_message_tord_hint));

            // An existing message is prefilled with the cursor at its end, and the edit marker is
            // shown.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage())) {
                mEditDone.setVisibility(View.VISIBLE);
                into_limit.setText(mTordObject.getGameReactionMessage());
                into_limit.setSelection(mTordObject.getGameReactionMessage().length());
            }

            String name = mTordObject.getRecipientUsername();
            // Only the first letter is upper-cased, e.g. "alex" becomes "Alex". The username must
            // hold at least one character, or substring(0, 1) throws.
            String usernamePrefix = name.substring(0, 1).toUpperCase();
            name = usernamePrefix + name.substring(1);

            AlertDialog infoDialog;
            // A choice of 1 names a truth, and any other value names a dare. The word is
            // lower-cased to sit inside the sentence.
            into_limits_info.setText(getString(R.string.into_tord_message_desc,
                    mTordObject.getTordChoice() == 1 ? getString(R.string.into_btn_create_truth).toLowerCase() : getString(R.string.into_btn_create_dare).toLowerCase(),
                    name));

            // A tint failure is only reported; the dialog is still shown with the default tint.
            try {
                EditTextTint.applyColor(into_limit,
                        ContextCompat.getColor(DareViewingActivity.this, R.color.into_settings_location),
                        ContextCompat.getColor(DareViewingActivity.this, R.color.into_settings_location));
            } catch (EditTextTint.EditTextTintError e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // This empty listener only creates the Add button. Its click handler is replaced after
            // show().
            builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {

            }).setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
                // Cancel only writes when the field is empty. With text in the field, the typed
                // text is dropped and the stored message is left as it was.
                if (into_limit.length() == 0) {
                    mEditDone.setVisibility(View.GONE);
                    helper.updateTordGameReactionmessage(mTordObject.getGameId(), "");
                    mTordObject.setGameReactionMessage("");
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                }
                hideKeyboard(into_limit);
                dialog.cancel();
            });
            infoDialog = builder.create();
            // The window can be null, so the background is only set when it exists.
            if (infoDialog.getWindow() != null) {
                infoDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(DareViewingActivity.this, R.drawable.into_dialog_work));
            }
            infoDialog.show();

            // getButton only returns the button once the dialog is shown, so this must follow
            // show().
            Button positiveButton = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            // Replaces the default listener so the dialog stays open when the message is too long
            positiveButton.setOnClickListener(v -> {
                String reactionmessage = into_limit.getText().toString();
                // Saving an empty field clears the stored message and hides the edit marker, the
                // same as cancelling with an empty field.
                if (reactionmessage.length() == 0) {
                    helper.updateTordGameReactionmessage(mTordObject.getGameId(), "");
                    mTordObject.setGameReactionMessage("");
                    mEditDone.setVisibility(View.GONE);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                    hideKeyboard(into_limit);
                    infoDialog.dismiss();
                    return;
                }
                // A 250 character message is accepted and 251 is refused. On refusal the dialog
                // stays open with the typed text kept, so the user can shorten it.
                if (reactionmessage.length() > 250) {
                    Toast.makeText(DareViewingActivity.this, R.string.into_toast_enter_request_tord_length, Toast.LENGTH_SHORT).show();
                    return;
                }
                mEditDone.setVisibility(View.VISIBLE);
                // The stored row, the in-memory object and the list refresh are updated together,
                // so the list reads the new message.
                helper.updateTordGameReactionmessage(mTordObject.getGameId(), reactionmessage);
                mTordObject.setGameReactionMessage(reactionmessage);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                hideKeyboard(into_limit);
                infoDialog.dismiss();
            });
        }
    }

    //****************************************
    //************Private Function********************
    //****************************************

    private void onHelp() {
        // Shows the premium reaction help with one description line. Its OK button only closes the
        // dialog.
        final AlertDialog.Builder helpDialog;

        boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int theme = R.style.MyDialogTheme;
        helpDialog = new AlertDialog.Builder(this, theme);

        final LayoutInflater hdi = LayoutInflater.from(this);
        View dialogView;
        if (preferSize) {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark, null);
        }

        final TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_premium_reaction_help_title));

        final TextView description = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);
        description.setText(getString(R.string.into_premium_reaction_help_desc1));

        helpDialog.setView(dialogView);
        helpDialog.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog dialog = helpDialog.create();
        dialog.show();

        // Sizes are 14 or 15 dp, or 17 or 18 dp when the tablet option is 1 or 2. The value is
        // already converted by dp, so it is applied in pixels to avoid a second scaling.
        float messageTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        }
        //****************************************
        //************Cancel Button********************
        //****************************************
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The button colour and size can only be changed after show(), because the button does not
        // exist before then.
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
    }

    /**
     * Shows the general reaction help with two description lines. Its OK button only closes the
     * dialog.
     */
    private void onHelpGeneral() {
        AlertDialog.Builder helpDialog;

        boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int theme = R.style.MyDialogTheme;
        helpDialog = new AlertDialog.Builder(this, theme);

        final LayoutInflater hdi = LayoutInflater.from(this);
        View dialogView;
        if (preferSize) {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout_large, null);
        } else {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout, null);
        }

        final TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_general_reaction_help_title));

        final TextView description1 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error1);
        final TextView description2 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error2);
        description1.setText(getString(R.string.into_general_reaction_help_desc1));
        description2.setText(getString(R.string.into_general_reaction_help_desc2));

        helpDialog.setView(dialogView);
        helpDialog.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog dialog = helpDialog.create();
        dialog.show();

        float messageTextSize1 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            messageTextSize1 = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize1 = AndroidUtilities.dp(messageTextSize1);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            messageTextSize1 = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize1 = AndroidUtilities.dp(messageTextSize1);
        }
        //****************************************
        //************Cancel Button********************
        //****************************************
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize1);
    }

    /**
     * Shows the message reaction help. Its OK button opens the message editor, which is how the
     * first-time flow reaches the editor.
     */
    private void onHelpMessage() {
        AlertDialog.Builder helpDialog;

        boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int theme = R.style.MyDialogTheme;
        helpDialog = new AlertDialog.Builder(this, theme);

        final LayoutInflater hdi = LayoutInflater.from(this);
        View dialogView;
        if (preferSize) {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout_large, null);
        } else {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout, null);
        }

        final TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_message_reaction_help_title));

        final TextView description1 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error1);
        final TextView description2 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error2);
        description1.setText(getString(R.string.into_message_reaction_help_desc1));
        description2.setText(getString(R.string.into_message_reaction_help_desc2));

        helpDialog.setView(dialogView);
        // The first-time flag is already set at this point, so this call opens the editor and not
        // this help again.
        helpDialog.setPositiveButton(R.string.into_btn_okay, (dialog, which) -> onEditHolderClicked());

        AlertDialog dialog = helpDialog.create();
        dialog.show();

        float messageTextSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            messageTextSize2 = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize2 = AndroidUtilities.dp(messageTextSize2);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            messageTextSize2 = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize2 = AndroidUtilities.dp(messageTextSize2);
        }

        //****************************************
        //************Cancel Button********************
        //****************************************
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize2);
    }
}
