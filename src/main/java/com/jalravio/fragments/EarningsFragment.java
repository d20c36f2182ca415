/*
 * Drives the earnings screen: paid-profile switches with their prices and chat duration, the
 * balance, the payout method choice, the payout-information status and several help dialogs.
 * onViewCreated runs initViews, initDrawables, initData and initAds in that order. Views and
 * switch listeners are wired first and painted from Prefs; then the payment method and payment
 * details are fetched in the background through MyHandler. Edits to prices, away state and payout
 * method are held in fields and compared against Prefs in onUpdateInformation, which runs each
 * time the fragment becomes invisible. NotificationCenter events from other screens refresh the
 * balance, fraud notice, bank and payout status and paid-profile state; the observers are added in
 * initViews and removed in onDestroy.
 */
package com.jalravio.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.BankInfoActivity;
import com.jalravio.activities.ui.PaidProfileActivity;
import com.jalravio.activities.ui.PayoutInfoActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.media.camera.components.NumberPicker2;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class EarningsFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    // Creates the fragment with an empty arguments bundle; nothing in this class reads its
    // arguments back.
    public static EarningsFragment newInstance() {
        
        Bundle args = new Bundle();
        
        EarningsFragment fragment = new EarningsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Runs the background payment refresh on the main thread. Message 0 requests the payment
    // method and message 1 the payment details. Messages 2 and 3 are the 30-second timeouts for
    // those two requests. Each timeout is removed when its request succeeds or fails, so it only
    // takes effect if neither callback arrives in time.
    private static class MyHandler extends Handler {

        /**
         * The fragment is held weakly, so a delayed timeout message still queued here does not
         * keep it reachable; once it is collected, handleMessage finds null and drops the message.
         */
        private final WeakReference mFragment;

        MyHandler(EarningsFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // Resolved once per message; the request listeners created below capture this same
            // reference for their callbacks.
            EarningsFragment parent = (EarningsFragment) mFragment.get();

            // The fragment has been collected, so there are no views to update and the message is
            // ignored.
            if (parent == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // Read before the request is sent, so the selection restored on success is the
                    // method stored at dispatch time, not anything written while the request was
                    // in flight.
                    int oldUserPaymentMethod = Prefs.getInt("userPaymentMethod", 0);

                    RequestParams params0 = new RequestParams();
                    params0.add("action", "getPaymentMethod");
                    params0.add("userKey", Prefs.getString("userKey", null));

                    // The listener below may run after the user has left the screen, which is why
                    // each callback first checks that the fragment is still attached.
                    request.execute(params0, new request.getResponseListener() {
                        @Override
                        public void onFailure(String error) {
                            // A null context means the fragment is detached; touching its views or
                            // calling onErrorMethod would then act on a screen that is gone.
                            if (parent.getContext() == null) {
                                return;
                            }

                            FirebaseCrashlytics.getInstance().log(error);
                            parent.onErrorMethod();

                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            if (parent.getContext() == null) {
                                return;
                            }

                            // A reply without an integer "success" field is treated the same as a
                            // failed request: logged, warning icons shown, and the method timeout
                            // cancelled through onErrorMethod.
                            int success;
                            try {
                                success = response.getInt("success");
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                parent.onErrorMethod();
                                return;
                            }

                            if (success == 1) {

                                // Cancels the pending message 2 so the timeout handler cannot
                                // later overwrite the icons set here with warnings.
                                removeMessages(2);

                                parent.mProgressOption1.setVisibility(View.GONE);
                                parent.mProgressOption2.setVisibility(View.GONE);

                                String wireAccountName;
                                String wireAccountNumber;
                                String wireBankName;
                                String wireBankRoutingNumber;
                                String wireBankCountry;
                                String wireBankSwift;

                                // All six bank fields are read before any is stored, so a reply
                                // missing one of them writes none of them and falls through to
                                // onErrorMethod.
                                try {
                                    wireAccountName = response.getString("wireAccountName");
                                    wireAccountNumber = response.getString("wireAccountNumber");
                                    wireBankName = response.getString("wireBankName");
                                    wireBankRoutingNumber = response.getString("wireBankRoutingNumber");
                                    wireBankCountry = response.getString("wireBankCountry");
                                    wireBankSwift = response.getString("wireBankSwift");
                                    Prefs.putString("wireAccountName", wireAccountName);
                                    Prefs.putString("wireAccountNumber", wireAccountNumber);
                                    Prefs.putString("wireBankName", wireBankName);
                                    Prefs.putString("wireBankRoutingNumber", wireBankRoutingNumber);
                                    Prefs.putString("wireBankCountry", wireBankCountry);
                                    Prefs.putString("wireBankSwift", wireBankSwift);
                                    // Bank transfer counts as set up only when account name,
                                    // account number, bank name, country and SWIFT are all
                                    // non-empty; the routing number is stored but not checked.
                                    // Example: every field filled except country gives
                                    // internationalBankTransfer 0 and the warning icon on the bank
                                    // row.
                                    if (!TextUtils.isEmpty(Prefs.getString("wireAccountName", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("wireAccountNumber", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("wireBankName", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("wireBankCountry", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("wireBankSwift", null))) {
                                        Prefs.putInt("internationalBankTransfer", 1);
                                    } else {
                                        Prefs.putInt("internationalBankTransfer", 0);
                                    }
                                    // The field is read back from Prefs rather than from the local
                                    // check, so the fragment and stored state stay equal after
                                    // this point.
                                    parent.mInternationalBankTransfer = Prefs.getInt("internationalBankTransfer", 0);
                                    if (parent.mInternationalBankTransfer == 1) {
                                        parent.mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                                                R.drawable.into_ic_settings_done_checked_small_normal, 0);
                                    } else {
                                        parent.mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                                                R.drawable.into_ic_payout_warning, 0);
                                    }
                                    // A missing "paypalEmail" key throws here, after the bank
                                    // fields were already stored, and ends in onErrorMethod with
                                    // the bank part kept.
                                    parent.mPayPalEmail = response.getString("paypalEmail");
                                    Prefs.putString("paypalEmail", parent.mPayPalEmail);
                                    if (!TextUtils.isEmpty(parent.mPayPalEmail)) {
                                        parent.mPayoutMethod1.setText(parent.mPayPalEmail);
                                        parent.mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                                R.drawable.into_ic_settings_done_checked_small_normal, 0);

                                    } else {
                                        parent.mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                                R.drawable.into_ic_payout_warning, 0);
                                    }

                                    // The stored selection is repainted only when it is still
                                    // usable: PayPal needs a non-empty email and bank transfer
                                    // needs the completeness flag. If neither holds,
                                    // mPaymentMethod and the selection rows are left unchanged.
                                    if (oldUserPaymentMethod == 1 && !TextUtils.isEmpty(parent.mPayPalEmail)) {
                                        parent.mPaymentMethod = 1;
                                        parent.mPayoutSelect1.setTextColor(ContextCompat.getColor(parent._mActivity, R.color.into_settings_category_general_items_yellow));
                                        parent.mPayoutSelect2.setTextColor(ContextCompat.getColor(parent._mActivity, R.color.into_settings_category_general_items));
                                        parent.mPayoutWith.setText(parent.getString(R.string.into_earnings_payout_option_1));
                                        parent.mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal, 0,
                                                R.drawable.into_ic_settings_done_checked_small, 0);
                                        parent.mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                                                0, 0);
                                    } else if (oldUserPaymentMethod == 2 && parent.mInternationalBankTransfer == 1) {
                                        parent.mPaymentMethod = 2;
                                        parent.mPayoutSelect1.setTextColor(ContextCompat.getColor(parent._mActivity, R.color.into_settings_category_general_items));
                                        parent.mPayoutSelect2.setTextColor(ContextCompat.getColor(parent._mActivity, R.color.into_settings_category_general_items_yellow));
                                        parent.mPayoutWith.setText(parent.getString(R.string.into_earnings_payout_option_2));
                                        parent.mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                                0, 0);
                                        parent.mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0,
                                                R.drawable.into_ic_settings_done_checked_small, 0);
                                    }

                                    // Marks the method as refreshed so later calls to
                                    // fetchPaymentMethod return at once without another request.
                                    Prefs.putBoolean("paymentMethodUpdatedAfterMethod", true);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    parent.onErrorMethod();
                                }
                            } else {
                                parent.onErrorMethod();
                            }
                        }
                    });
                    break;
                // Same request and timeout pattern as case 0, for the payout information fields
                // instead of the payout method.
                case 1:
                    RequestParams params1 = new RequestParams();
                    params1.add("action", "getPaymentDetails");
                    params1.add("userKey", Prefs.getString("userKey", null));

                    request.execute(params1, new request.getResponseListener() {
                        @Override
                        public void onFailure(String error) {
                            if (parent.getContext() == null) {
                                return;
                            }

                            FirebaseCrashlytics.getInstance().log(error);
                            parent.onErrorDetails();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            if (parent.getContext() == null) {
                                return;
                            }

                            int success;
                            try {
                                success = response.getInt("success");
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                parent.onErrorDetails();
                                return;
                            }

                            if (success == 1) {

                                // Cancels the pending message 3 so the details timeout cannot
                                // replace the result shown below with a warning.
                                removeMessages(3);

                                parent.mProgressInformation.setVisibility(View.GONE);

                                String name;
                                String address;
                                String city;
                                String state;
                                String zip;
                                String country;
                                String dateOfBirth;
                                String tax;
                                String email;
                                // All nine fields are read before any is stored, so a reply
                                // missing any key stores nothing and ends in onErrorDetails.
                                try {
                                    name = response.getString("name");
                                    address = response.getString("address");
                                    city = response.getString("city");
                                    state = response.getString("state");
                                    zip = response.getString("zip");
                                    country = response.getString("country");
                                    dateOfBirth = response.getString("dateOfBirth");
                                    tax = response.getString("tax");
                                    email = response.getString("email");
                                    Prefs.putString("name", name);
                                    Prefs.putString("address", address);
                                    Prefs.putString("city", city);
                                    Prefs.putString("state", state);
                                    Prefs.putString("zip", zip);
                                    Prefs.putString("country", country);
                                    Prefs.putString("dateOfBirth", dateOfBirth);
                                    Prefs.putString("tax", tax);
                                    Prefs.putString("email", email);
                                    // Completeness needs name, address, city, state, zip, country,
                                    // date of birth and email; tax is stored but not part of the
                                    // check. Example: every field filled except tax still yields
                                    // payoutInformationComplete 1 and the check icon.
                                    if (!TextUtils.isEmpty(Prefs.getString("name", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("address", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("city", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("state", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("zip", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("country", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("dateOfBirth", null)) &&
                                            !TextUtils.isEmpty(Prefs.getString("email", null))) {
                                        parent.mPayoutInformationCompleted = 1;
                                        Prefs.putInt("payoutInformationComplete", 1);
                                    } else {
                                        parent.mPayoutInformationCompleted = 0;
                                        Prefs.putInt("payoutInformationComplete", 0);
                                    }
                                    if (parent.mPayoutInformationCompleted == 1) {
                                        parent.mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                                                R.drawable.into_ic_settings_done_checked_small_normal, 0);
                                    } else {
                                        parent.mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                                                R.drawable.into_ic_payout_warning, 0);
                                    }

                                    // Prevents fetchPaymentDetails from requesting the details
                                    // again on later visits.
                                    Prefs.putBoolean("paymentDetailsUpdatedAfterMethod", true);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    parent.onErrorDetails();
                                }
                            } else {
                                parent.onErrorDetails();
                            }
                        }
                    });
                    break;
                // Timeout for the method request: the spinners stop and both payout rows show the
                // warning icon. The request may still answer later; its onSuccess handler then
                // removes message 2, which is already gone, and repaints the rows.
                case 2:
                    parent.mProgressOption1.setVisibility(View.GONE);
                    parent.mProgressOption2.setVisibility(View.GONE);
                    parent.mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                            R.drawable.into_ic_payout_warning, 0);
                    parent.mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                            R.drawable.into_ic_payout_warning, 0);
                    break;
                // Timeout for the details request: the spinner stops and the payout information
                // row shows the warning icon.
                case 3:
                    parent.mProgressInformation.setVisibility(View.GONE);
                    parent.mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                            R.drawable.into_ic_payout_warning, 0);
                    break;
            }
        }
    }

    private ProgressWheel mProgressInformation;
    private ProgressWheel mProgressOption1;
    private ProgressWheel mProgressOption2;
    private RelativeLayout mAdTop;
    private TextView mGetStartedText;
    private TextView mPaidChatText;
    private TextView mPaidTordText;
    private TextView mPaidMediaText;
    private TextView mPaidAwayText;
    private TextView mBalanceFraud;
    private TextView mBalanceTitle;
    private TextView mBalanceTotal;
    private TextView mPayoutMethod1;
    private TextView mPayoutMethod2;
    private TextView mPayoutWith;
    private TextView mPayoutInformation;
    private TextView mPayoutSelect1;
    private TextView mPayoutSelect2;
    private ImageButton mHelpBalance;
    private ImageButton mHelpPayout;
    private ImageButton mBack;
    private ExpansionLayout mPayoutExpansionLayout;
    private SwitchCompat mSwitchPaidChat;
    private SwitchCompat mSwitchPaidTord;
    private SwitchCompat mSwitchPaidMedia;
    private SwitchCompat mSwitchPaidAway;
    private View mPaidChatPriceBg;
    private TextView mPaidChatPriceTitle;
    private TextView mPaidChatPriceValue;
    private ImageButton mPaidChatPriceEdit;
    private View mPaidChatDurationBg;
    private TextView mPaidChatDurationTitle;
    private TextView mPaidChatDurationValue;
    private ImageButton mPaidChatDurationEdit;
    private View mPaidTordPriceBg;
    private TextView mPaidTordPriceTitle;
    private TextView mPaidTordPriceValue;
    private ImageButton mPaidTordPriceEdit;
    private View mPaidAveragePriceBg;
    private TextView mPaidAveragePriceTitle;
    private TextView mPaidAveragePriceValue;
    private ImageButton mPaidAveragePriceEdit;

    // Local copy of the PayPal address; it becomes the placeholder-free value shown in
    // mPayoutMethod1 and is written to Prefs by onUpdateInformation when it differs.
    private String mPayPalEmail = "";
    // Chat duration in minutes as a string; "0" means paid chat is off. Switching paid chat on
    // replaces "0" with "20".
    private String userPaidChatDuration = "";
    // Price strings use the forms of the picker values, such as "5.00"; "0.00" means the feature
    // is off and turning its switch on replaces it with "5.00".
    private String userPaidChat = "";
    private String userPaidTord = "";
    private String userPaidMedia = "";

    // 1 when away mode is on, 0 otherwise; changed only through the confirmation dialog or when
    // the profile stops being paid.
    private int userPaidAway;
    // 1 when the bank fields are complete; onPayoutOptionSelect2 refuses to select bank transfer
    // while it is 0.
    private int mInternationalBankTransfer;
    // Chosen payout method: 0 none, 1 PayPal, 2 bank transfer. Reset to 0 whenever the chosen
    // method stops being usable.
    private int mPaymentMethod;
    private int mPayoutInformationCompleted;

    // Captured once in onCreateView; some dialogs use this snapshot to pick their layout, others
    // read the preference again at the time they open.
    private boolean mFontSizeLarge;

    private MyHandler mHandler;
    // Kept as fields so onDestroy can remove anything still queued on them.
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;

    // Set just before a programmatic toggle of the away switch so its listener lets that one
    // change through instead of reverting it and asking again.
    private boolean tempPaidAway = false;

    // Removes local content tied to the paid profile: for each chat returned by
    // getChatObjects(true) it cancels the notification with the account id, deletes its media
    // files and database rows and its notification channels. Then it schedules
    // WorkLauncher.scheduleAllDeleteChat with the collected ids. Finally, for every tord object,
    // it cancels each of its notifications and deletes its row.
    private void deleteContentFromPaidProfileType() {

        // getSystemService may return null, so every cancel below is guarded rather than assuming
        // a manager exists.
        NotificationManager notificationManager = (NotificationManager) _mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<ChatObject> chatObjects = SqlHelper.getInstance(_mActivity).getChatObjects(true);
        List<Integer> mIds = new ArrayList<Integer>();

        StringBuilder notificationIds = new StringBuilder();

        for (int i = 0; i < chatObjects.size(); i++) {
            ChatObject chatObject = chatObjects.get(i);

            if (chatObject == null) {
                continue;
            }
            // The id is collected before any deletion so the later comma-joined list includes
            // every chat processed here.
            mIds.add(chatObject.getAccountId());

            if (notificationManager != null) {
                notificationManager.cancel(chatObject.getAccountId());
            }

            List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(chatObject.getAccountId());

            // The image loader's memory cache is cleared only for chats that had media, after
            // their files are deleted.
            if (chatMessageObjects.size() > 0) {
                for (int z = 0; z < chatMessageObjects.size(); z++) {
                    ChatMessageObject messageObject = chatMessageObjects.get(z);

                    if (messageObject == null) {
                        continue;
                    }

                    FileUtil.deleteFile(messageObject.getMessageMediaVideoThumbFileName());
                    FileUtil.deleteFile(messageObject.getMessageMediaFileName());
                }

                ImageLoader.getInstance().clearMemory();
            }

            // Push messages, chat messages, the chat row and the super-like record are all removed
            // for the same account id.
            helper.deletePushMessages(chatObject.getAccountId());
            helper.deleteAllChatMessages(chatObject.getAccountId());
            helper.deleteChatObject(chatObject.getAccountId());
            helper.deleteSuperLikedByYou(chatObject.getAccountId());
            AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
        }

        // Joins the ids with commas and no trailing comma. Example: ids 7, 9 and 12 produce "7,",
        // "9," and then "12" for the last, giving "7,9,12"; a single id 7 gives "7".
        for (int i = 0; i < mIds.size(); i++) {
            int id = mIds.get(i);

            if ((i == 0 && mIds.size() == 1) ||
                    (i != 0 && i == mIds.size() - 1)) {
                notificationIds.append(id);
            } else {
                notificationIds.append(id).append(",");
            }
        }

        // With no chats the work is not scheduled at all, so an empty id list is never sent.
        if (mIds.size() > 0) {
            WorkLauncher.scheduleAllDeleteChat(notificationIds.toString());
        }

        // Uses getAllTordObjects, so every stored tord game is cleared here, not only paid ones.
        List<TordObject> tordObjectList = SqlHelper.getInstance(_mActivity).getAllTordObjects();
        for (int i = 0; i < tordObjectList.size(); i++) {

            TordObject tordObject = tordObjectList.get(i);

            if (tordObject == null) {
                continue;
            }

            if (notificationManager != null) {
                notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                notificationManager.cancel(tordObject.getInviteNotification());
                notificationManager.cancel(tordObject.getChoiceResponseNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                notificationManager.cancel(tordObject.getInviteResponseNotification());
                notificationManager.cancel(tordObject.getPingNotification1());
                notificationManager.cancel(tordObject.getPingNotification2());
                notificationManager.cancel(tordObject.getPingNotification3());
                notificationManager.cancel(tordObject.getGameAnswerRateNotification());
                notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
                notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
                notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
                notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
                notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
                notificationManager.cancel(tordObject.getGameTordSkipNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
                notificationManager.cancel(tordObject.getGameTordForceSkipNotification());
                notificationManager.cancel(tordObject.getGameTordChoiceNotification());
                notificationManager.cancel(tordObject.getGameNextRoundNotification());
                notificationManager.cancel(tordObject.getGameEndedNotification());
                notificationManager.cancel(tordObject.getTordRefundingNotification());
                notificationManager.cancel(tordObject.getTordRefundedNotification());
            }

            // Deletion happens after all of the game's notifications are cancelled, keyed by its
            // game id.
            helper.deleteTordObject(tordObject.getGameId());
        }
    }

    // Starts a background refresh of the payout information, at most until the flag below is set.
    // It shows a spinner, queues the 30-second timeout (message 3), then queues the request
    // (message 1) on MyHandler.
    private void fetchPaymentDetails() {
        // Once set by a successful fetch, a payout-information notification or the zero case
        // below, the details are not requested again.
        if (Prefs.getBoolean("paymentDetailsUpdatedAfterMethod", false)) {
            return;
        }

        // With userPaymentDetails 0 nothing is requested; the flag is set so the check is skipped
        // on later visits as well.
        if (Prefs.getInt("userPaymentDetails", 0) == 0) {
            Prefs.putBoolean("paymentDetailsUpdatedAfterMethod", true);
            return;
        }

        // The lambda acts only on a message with what 1; any other message is consumed with no
        // effect, so no spinner or request starts.
        mNetworkHandler2 = new Handler(msg -> {

            if (msg.what == 1) {
                mProgressInformation.setVisibility(View.VISIBLE);
                mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                        0, 0);

                // The timeout is queued before the request so it is already pending when the reply
                // arrives and removeMessages(3) can cancel it.
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessageDelayed(message, 1000 * 30);

                mHandler.obtainMessage(1).sendToTarget();
            }

            return true;
        });
        // The handler is passed to NetworkUtils.isNetworkAvailable, and only its message with what
        // 1 starts the fetch.
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    // Same pattern as fetchPaymentDetails for the payout method: flag check, zero check, spinners
    // on both payout rows, then timeout message 2 and request message 0 on MyHandler.
    private void fetchPaymentMethod() {
        if (Prefs.getBoolean("paymentMethodUpdatedAfterMethod", false)) {
            return;
        }

        // A stored method of 0 means no choice was ever made, so the request is skipped and the
        // flag set.
        if (Prefs.getInt("userPaymentMethod", 0) == 0) {
            Prefs.putBoolean("paymentMethodUpdatedAfterMethod", true);
            return;
        }

        mNetworkHandler1 = new Handler(msg -> {

            if (msg.what == 1) {
                // Both rows lose their right-hand icon while loading; the success, error or
                // timeout path sets it again.
                mProgressOption1.setVisibility(View.VISIBLE);
                mProgressOption2.setVisibility(View.VISIBLE);
                mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                        0, 0);
                mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                        0, 0);

                Message message = Message.obtain();
                message.what = 2;
                // 1000 * 30 is the delay in milliseconds, so the rows show warnings if no reply
                // arrives within 30 seconds.
                mHandler.sendMessageDelayed(message, 1000 * 30);

                mHandler.obtainMessage(0).sendToTarget();
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    // The top ad area is always hidden; nothing else in this class shows it.
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    // Both fetches use mHandler and views found in initViews, so this must run after initViews.
    private void initData() {
        fetchPaymentMethod();
        fetchPaymentDetails();
    }

    // Gives the help, back and balance-title views selector backgrounds: a circle for the buttons
    // and a rounded rectangle for the title. It uses views found near the end of initViews, so it
    // must run after that method.
    private void initDrawables() {
        Drawable helpBalanceBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        Drawable helpPayoutBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        Drawable backBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        Drawable balanceTitleBg = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(8),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mHelpBalance.setBackground(helpBalanceBg);
        mHelpPayout.setBackground(helpPayoutBg);
        mBalanceTitle.setBackground(balanceTitleBg);
        mBack.setBackground(backBg);
    }

    // Finds views, installs click and switch listeners, then paints the paid switches, balance and
    // payout state from Prefs and registers the five NotificationCenter observers. The
    // paid-feature views must be found before the initial setChecked calls below, since those
    // calls run the switch listeners.
    private void initViews() {
        // Created here rather than at construction, so the weak reference points at a fragment
        // whose view exists.
        mHandler = new MyHandler(this);

        mAdTop = requireView().findViewById(R.id.into_ad_top);

        ImageButton helpPaidProfile = requireView().findViewById(R.id.into_help_paid);
        helpPaidProfile.setOnClickListener(view -> onHelpPaidProfile());
        mPaidChatText = requireView().findViewById(R.id.into_paid_chat_title);
        mPaidChatText.setOnClickListener(view -> onPaidChatClicked());
        mPaidTordText = requireView().findViewById(R.id.into_paid_tord_title);
        mPaidTordText.setOnClickListener(view -> onPaidTordClicked());
        mPaidMediaText = requireView().findViewById(R.id.into_paid_media_title);
        mPaidMediaText.setOnClickListener(view -> onPaidMediaClicked());
        mGetStartedText = requireView().findViewById(R.id.into_bg_text);
        ConstraintLayout paidProfileArea = requireView().findViewById(R.id.into_paid);
        paidProfileArea.setOnClickListener(view -> {
            Intent intent = new Intent(_mActivity, PaidProfileActivity.class);
            startActivity(intent);
            _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        });
        mPaidChatPriceBg = requireView().findViewById(R.id.into_paid_chat_price_bg);
        mPaidChatPriceTitle = requireView().findViewById(R.id.into_paid_chat_price_title);
        mPaidChatPriceTitle.setOnClickListener(view -> onPaidChatPriceClicked());
        mPaidChatPriceValue = requireView().findViewById(R.id.into_paid_chat_price_value);
        mPaidChatPriceValue.setOnClickListener(view -> onPaidChatPriceClicked());
        mPaidChatPriceEdit = requireView().findViewById(R.id.into_paid_chat_price_edit);
        mPaidChatPriceEdit.setOnClickListener(view -> onPaidChatPriceClicked());
        mPaidChatDurationBg = requireView().findViewById(R.id.into_paid_chat_duration_bg);
        mPaidChatDurationTitle = requireView().findViewById(R.id.into_paid_chat_duration_title);
        mPaidChatDurationTitle.setOnClickListener(view -> onPaidChatDurationClicked());
        mPaidChatDurationValue = requireView().findViewById(R.id.into_paid_chat_duration_value);
        mPaidChatDurationValue.setOnClickListener(view -> onPaidChatDurationClicked());
        mPaidChatDurationEdit = requireView().findViewById(R.id.into_paid_chat_duration_edit);
        mPaidChatDurationEdit.setOnClickListener(view -> onPaidChatDurationClicked());
        mPaidTordPriceBg = requireView().findViewById(R.id.into_paid_tord_price_bg);
        mPaidTordPriceTitle = requireView().findViewById(R.id.into_paid_tord_price_title);
        mPaidTordPriceTitle.setOnClickListener(view -> onPaidTordPriceClicked());
        mPaidTordPriceValue = requireView().findViewById(R.id.into_paid_tord_price_value);
        mPaidTordPriceValue.setOnClickListener(view -> onPaidTordPriceClicked());
        mPaidTordPriceEdit = requireView().findViewById(R.id.into_paid_tord_price_edit);
        mPaidTordPriceEdit.setOnClickListener(view -> onPaidTordPriceClicked());
        mPaidAveragePriceBg = requireView().findViewById(R.id.into_paid_average_price_bg);
        mPaidAveragePriceTitle = requireView().findViewById(R.id.into_paid_average_price_title);
        mPaidAveragePriceTitle.setOnClickListener(view -> onPaidAveragePriceClicked());
        mPaidAveragePriceValue = requireView().findViewById(R.id.into_paid_average_price_value);
        mPaidAveragePriceValue.setOnClickListener(view -> onPaidAveragePriceClicked());
        mPaidAveragePriceEdit = requireView().findViewById(R.id.into_paid_average_price_edit);
        mPaidAveragePriceEdit.setOnClickListener(view -> onPaidAveragePriceClicked());
        mPaidAwayText = requireView().findViewById(R.id.into_paid_away_title);
        mPaidAwayText.setOnClickListener(view -> onPaidAwayClicked());
        mSwitchPaidChat = requireView().findViewById(R.id.into_paid_chat_switch);
        mSwitchPaidTord = requireView().findViewById(R.id.into_paid_tord_switch);
        mSwitchPaidMedia = requireView().findViewById(R.id.into_paid_media_switch);
        mSwitchPaidAway = requireView().findViewById(R.id.into_paid_away_switch);

        // Defaults mean feature off: "0.00" for prices, "0" for duration, 0 for away.
        userPaidChat = Prefs.getString("userPaidChat", "0.00");
        userPaidChatDuration = Prefs.getString("userPaidChatDuration", "0");
        userPaidTord = Prefs.getString("userPaidTord", "0.00");
        userPaidMedia = Prefs.getString("userPaidMedia", "0.00");
        userPaidAway = Prefs.getInt("userPaidAway", 0);
        mPaidChatPriceValue.setText(getString(R.string.into_edit_info_paid_add_dollar, userPaidChat));
        mPaidChatDurationValue.setText(getString(R.string.into_edit_info_paid_add_duration, userPaidChatDuration));
        mPaidTordPriceValue.setText(getString(R.string.into_edit_info_paid_add_dollar, userPaidTord));
        mPaidAveragePriceValue.setText(getString(R.string.into_edit_info_paid_add_dollar, userPaidMedia));

        // Paid chat switch. Turning it off is refused in two cases. With the other two switches
        // off and a paid profile, it opens the leave-paid-profile flow. With any active paid chat
        // session, it shows the open-sessions warning. Otherwise it shows or hides the price and
        // duration rows and sets defaults.
        mSwitchPaidChat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning off the last paid feature would leave a paid profile with nothing paid, so
            // the switch is put back on and onSwitchWarning offers to leave the paid profile
            // instead.
            if (!buttonView.isChecked() && !mSwitchPaidTord.isChecked() && !mSwitchPaidMedia.isChecked() && Prefs.getInt("userProfileType", 0) == 1) {
                mSwitchPaidChat.setChecked(buttonView.isChecked() ? false : true);
                onSwitchWarning();
            } else if (!buttonView.isChecked() && helper.getAllActiveChatSessionsPaid().size() > 0) {
                mSwitchPaidChat.setChecked(buttonView.isChecked() ? false : true);
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_sessions_warning5));
            } else {
                // Paid media depends on paid chat, so switching chat off switches media off too,
                // which runs the media listener. With tord also off on a paid profile, this
                // listener returns early and the rows are left as the media listener put them.
                if (!buttonView.isChecked() && mSwitchPaidMedia.isChecked()) {
                    mSwitchPaidMedia.setChecked(false);
                    if (!mSwitchPaidTord.isChecked() && Prefs.getInt("userProfileType", 0) == 1)
                        return;
                }
                mPaidChatPriceTitle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatPriceValue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatPriceEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatPriceBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatDurationTitle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatDurationValue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatDurationEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidChatDurationBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Turning on from "0" picks 20 minutes and keeps any earlier non-zero duration;
                // turning off stores "0". Example: "0" becomes "20", and "40" stays "40".
                userPaidChatDuration = isChecked ? (userPaidChatDuration.equals("0") ? "20" : userPaidChatDuration) : "0";
                mPaidChatDurationValue.setText(getString(R.string.into_edit_info_paid_add_duration, userPaidChatDuration));
                // Same rule for the price: "0.00" becomes "5.00" on enable, and disable always
                // stores "0.00".
                userPaidChat = isChecked ? (userPaidChat.equals("0.00") ? "5.00" : userPaidChat) : "0.00";
                mPaidChatPriceValue.setText(getString(R.string.into_edit_info_paid_add_dollar, userPaidChat));
            }
        });

        // Paid tord switch, with the same last-feature rule as chat, plus a refusal to turn off
        // while paid tord sessions are active.
        mSwitchPaidTord.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isChecked() && !mSwitchPaidChat.isChecked() && !mSwitchPaidMedia.isChecked() && Prefs.getInt("userProfileType", 0) == 1) {
                mSwitchPaidTord.setChecked(buttonView.isChecked() ? false : true);
                onSwitchWarning();
            } else {
                if (!buttonView.isChecked()) {
                    // Each active session's status is logged before the count decides whether
                    // turning off is refused.
                    List<TordObject> objectList = helper.getAllActiveTordSessionsPaid();
                    for (int i = 0; i < objectList.size(); i++) {
                        TordObject tordObject = objectList.get(i);
                        if (tordObject != null) {
                            Log.d(TAG, "tordObject == " + tordObject.getTordSessionStatus());
                        }
                    }
                    // Any active paid tord session puts the switch back on, shows the warning and
                    // returns before the rows or price change.
                    if (objectList.size() > 0) {
                        mSwitchPaidTord.setChecked(buttonView.isChecked() ? false : true);
                        openSessionWarning(getString(R.string.into_btn_open_sessions),
                                getString(R.string.into_layout_msg_open_sessions_warning6));
                        return;
                    }
                }
                mPaidTordPriceTitle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidTordPriceValue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidTordPriceEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidTordPriceBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                userPaidTord = isChecked ? (userPaidTord.equals("0.00") ? "5.00" : userPaidTord) : "0.00";
                mPaidTordPriceValue.setText(getString(R.string.into_edit_info_paid_add_dollar, userPaidTord));
            }
        });

        // Paid media switch. It shares the last-feature and open-chat-session rules of the chat
        // switch; checking media also forces chat on.
        mSwitchPaidMedia.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isChecked() && !mSwitchPaidChat.isChecked() && !mSwitchPaidTord.isChecked() && Prefs.getInt("userProfileType", 0) == 1) {
                mSwitchPaidChat.setChecked(buttonView.isChecked() ? false : true);
                mSwitchPaidMedia.setChecked(buttonView.isChecked() ? false : true);
                onSwitchWarning();
            } else if (!buttonView.isChecked() && helper.getAllActiveChatSessionsPaid().size() > 0) {
                mSwitchPaidMedia.setChecked(buttonView.isChecked() ? false : true);
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_sessions_warning7));
            } else {
                // Media cannot be on without chat: enabling media checks chat first, which runs
                // the chat listener and gives chat its defaults if needed.
                if (buttonView.isChecked()) {
                    if (!mSwitchPaidChat.isChecked()) {
                        mSwitchPaidChat.setChecked(true);
                    }
                }
                mPaidAveragePriceTitle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidAveragePriceValue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidAveragePriceEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mPaidAveragePriceBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // On enable, "0.00" becomes "5.00"; on disable the media price is "0.00".
                userPaidMedia = isChecked ? (userPaidMedia.equals("0.00") ? "5.00" : userPaidMedia) : "0.00";
                mPaidAveragePriceValue.setText(getString(R.string.into_edit_info_paid_add_dollar, userPaidMedia));
            }
        });

        // Away switch. Without a paid profile it is forced off, with a toast only when the user
        // tried to turn it on. On a paid profile, a user tap is reverted and passed to
        // onAwayAlertDialog; only a toggle flagged through tempPaidAway is kept.
        mSwitchPaidAway.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (Prefs.getInt("userProfileType", 0) == 0) {
                if (isChecked) {
                    Toast.makeText(requireContext(), R.string.into_toast_enable_first, Toast.LENGTH_SHORT).show();
                }
                mSwitchPaidAway.setChecked(false);
            } else {
                if (!tempPaidAway) {
                    // After this revert the switch shows its old state, so !isChecked() is the
                    // state the user asked for and becomes the dialog's argument.
                    mSwitchPaidAway.setChecked(!buttonView.isChecked());
                    onAwayAlertDialog(!buttonView.isChecked());
                } else {
                    // The flagged toggle is consumed here and the flag cleared, so the next user
                    // tap goes through the dialog again.
                    tempPaidAway = false;
                }
            }
        });

        // Listeners are already installed, so each change here runs the listener above. Example: a
        // stored chat price of "10.00" checks the chat switch, shows its rows and keeps "10.00". A
        // switch already in the target state gets no callback.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            mSwitchPaidChat.setChecked(!userPaidChat.equals("0.00"));
            mSwitchPaidTord.setChecked(!userPaidTord.equals("0.00"));
            mSwitchPaidMedia.setChecked(!userPaidMedia.equals("0.00"));
        } else {
            mSwitchPaidChat.setChecked(false);
            mSwitchPaidTord.setChecked(false);
            mSwitchPaidMedia.setChecked(false);
            mSwitchPaidAway.setChecked(false);
        }

        // Everything paid is dimmed to 0.4 alpha and disabled unless the profile type is 1;
        // didReceivedNotification repeats this when the type changes.
        mSwitchPaidChat.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mSwitchPaidTord.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mSwitchPaidMedia.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mSwitchPaidAway.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mPaidChatText.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mPaidTordText.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mPaidMediaText.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mPaidAwayText.setAlpha(Prefs.getInt("userProfileType", 0) == 1 ? 1.0f : .4f);
        mPaidChatText.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mPaidTordText.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mPaidMediaText.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mPaidAwayText.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mSwitchPaidChat.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mSwitchPaidTord.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mSwitchPaidMedia.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mSwitchPaidAway.setEnabled(Prefs.getInt("userProfileType", 0) == 1);
        mGetStartedText.setText(getString(
                Prefs.getInt("userProfileType", 0) == 1 ? R.string.into_btn_paid_activated : R.string.into_btn_get_started));
        mGetStartedText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                Prefs.getInt("userProfileType", 0) == 1 ? R.drawable.into_ic_account_activated :
                        R.drawable.into_ic_gallery_forward, 0);

        // Reflect the stored away state without opening the confirmation dialog
        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (userPaidAway == 1) {
                // Setting the flag first makes the away listener accept this toggle without
                // reverting it or opening the dialog.
                tempPaidAway = true;
                mSwitchPaidAway.toggle();
            }
        }

        Drawable paidChatPriceEditBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable paidChatDurationEditBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable paidTordPriceEditBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable paidAveragePriceEditBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable helpPaidProfileBg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mPaidChatPriceEdit.setBackground(paidChatPriceEditBg);
        mPaidChatDurationEdit.setBackground(paidChatDurationEditBg);
        mPaidTordPriceEdit.setBackground(paidTordPriceEditBg);
        mPaidAveragePriceEdit.setBackground(paidAveragePriceEditBg);
        helpPaidProfile.setBackground(helpPaidProfileBg);

        // These views are found only now, after the switch code above; nothing earlier in this
        // method touches them.
        mBalanceTitle = requireView().findViewById(R.id.into_balance_title);
        mBalanceTotal = requireView().findViewById(R.id.into_balance_total);

        mHelpBalance = requireView().findViewById(R.id.into_help_balance);
        mHelpBalance.setOnClickListener(view -> onHelpBalanceClicked());

        mHelpPayout = requireView().findViewById(R.id.into_help_payout);
        mHelpPayout.setOnClickListener(view -> onHelpPayoutClicked());

        mPayoutMethod1 = requireView().findViewById(R.id.into_payout_option_1);
        mPayoutMethod1.setOnClickListener(view -> onPayPalClicked());
        mProgressOption1 = requireView().findViewById(R.id.into_payout_option_1_progress);
        mPayoutMethod2 = requireView().findViewById(R.id.into_payout_option_2);
        mPayoutMethod2.setOnClickListener(view -> onBankClicked());
        mProgressOption2 = requireView().findViewById(R.id.into_payout_option_2_progress);
        mProgressInformation = requireView().findViewById(R.id.into_payout_information_progress);

        mPayoutExpansionLayout = requireView().findViewById(R.id.into_payout_expand_layout);

        ExpansionHeader expansionHeader = requireView().findViewById(R.id.into_payout_expansion_header);

        TextView toolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mPayoutWith = requireView().findViewById(R.id.into_payout_from_text);
        mPayoutInformation = requireView().findViewById(R.id.into_payout_information);
        mPayoutInformation.setOnClickListener(view -> onPayoutInformationClicked());
        mPayoutSelect1 = requireView().findViewById(R.id.into_payout_option_select_1);
        mPayoutSelect1.setOnClickListener(view -> onPayoutOptionSelect1());
        mPayoutSelect2 = requireView().findViewById(R.id.into_payout_option_select_2);
        mPayoutSelect2.setOnClickListener(view -> onPayoutOptionSelect2());

        TextView historyPayout = requireView().findViewById(R.id.into_payout_history);
        historyPayout.setOnClickListener(view -> onPayoutHistoryClicked());

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());

        TextView balanceOverview = requireView().findViewById(R.id.into_balance_overview);
        balanceOverview.setOnClickListener(view -> onBalanceOverViewClicked());

        TextView paymentHistory = requireView().findViewById(R.id.into_payment_history);
        paymentHistory.setOnClickListener(view -> onEarningsHistoryClicked());

        mBalanceFraud = requireView().findViewById(R.id.into_balance_fraud);
        mBalanceFraud.setOnClickListener(view -> onBalanceFraud());

        Prefs.putBoolean("userBalanceUpdated", false);

        // The balance is stored as an integer of hundredths. Example: 123456 divided by 100 gives
        // 1234.56, and the pattern "###,###,##0.00" formats it as "1,234.56"; 5 becomes "0.05".
        int userBalanceNumber = Prefs.getInt("userBalance", 0);
        Log.d(TAG, "userBalance == " + userBalanceNumber);

        double userBalanceDecimal = (double) userBalanceNumber / 100.0d;
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
        String userBalance = decimalFormat.format(userBalanceDecimal);

        Log.d(TAG, "userBalance value== " + userBalance);

        mBalanceTotal.setText(getString(R.string.into_payout, userBalance));
        mPayPalEmail = Prefs.getString("paypalEmail", "");
        mPaymentMethod = Prefs.getInt("userPaymentMethod", 0);

        Log.d(TAG, "mPaymentMethod START== " + mPaymentMethod);

        // A stored PayPal choice without an email falls back to 0. The fallback is only local;
        // onUpdateInformation stores it later because it then differs from Prefs.
        if (!TextUtils.isEmpty(mPayPalEmail)) {
            mPayoutMethod1.setText(mPayPalEmail);
            mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                    R.drawable.into_ic_settings_done_checked_small_normal, 0);
        } else {
            if (mPaymentMethod == 1) {
                mPaymentMethod = 0;
            }
        }
        // Likewise a stored bank-transfer choice is dropped when the bank fields are not complete.
        mInternationalBankTransfer = Prefs.getInt("internationalBankTransfer", 0);
        if (mInternationalBankTransfer == 1) {
            mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                    R.drawable.into_ic_settings_done_checked_small_normal, 0);
        } else {
            if (mPaymentMethod == 2) {
                mPaymentMethod = 0;
            }
        }
        // Only methods 1 and 2 paint a selection; with 0 the selection rows keep their layout
        // appearance.
        if (mPaymentMethod == 1) {
            mPayoutSelect1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mPayoutSelect2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mPayoutWith.setText(getString(R.string.into_earnings_payout_option_1));
            mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal, 0,
                    R.drawable.into_ic_settings_done_checked_small, 0);
            mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                    0, 0);
        } else if (mPaymentMethod == 2) {
            mPayoutSelect1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mPayoutSelect2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mPayoutWith.setText(getString(R.string.into_earnings_payout_option_2));
            mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                    0, 0);
            mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0,
                    R.drawable.into_ic_settings_done_checked_small, 0);
        }
        // Only the complete case is painted here; the incomplete icon comes from the fetch, its
        // timeout or a notification.
        mPayoutInformationCompleted = Prefs.getInt("payoutInformationComplete", 0);
        if (mPayoutInformationCompleted == 1) {
            mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                    R.drawable.into_ic_settings_done_checked_small_normal, 0);
        }

        // Each of these five registrations has a matching removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localEarningsBalanceUpdate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.earningsFragmentPayoutInformationComplete);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.earningsFragmentBankInformationComplete);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.earningsFragmentBalanceFraud);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.earningsFragmentPaidProfileActivated);
    }

    // Confirms turning away mode on (state true) or off (state false). Turning it on is refused
    // while any paid chat or paid tord session is active. On confirmation it stores the new value
    // in userPaidAway and toggles the switch through the tempPaidAway path; cancel leaves the
    // switch as it was.
    private void onAwayAlertDialog(boolean state) {

        // Only enabling is blocked by open sessions; disabling always reaches the dialog.
        if (state) {
            if (helper.getAllActiveChatSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_sessions_warning1));
                return;
            } else if (helper.getAllActiveTordSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_tord_sessions_warning1));
                return;
            }
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 
                R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView error = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        error.setText(getString(R.string.into_edit_info_account_info_away_title));
        TextView errorDesc = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        errorDesc.setText(getString(state ? R.string.into_edit_info_account_info_away_desc_enable :
                R.string.into_edit_info_account_info_away_desc_disable));
        builder.setView(view);
        // The switch is toggled, not set, so this relies on it still showing the old state, as the
        // away listener leaves it after reverting the tap.
        builder.setPositiveButton(state ? R.string.into_btn_turn_on : R.string.into_btn_turn_off,
                (dialog, which) -> {
            userPaidAway = state ? 1 : 0;
            tempPaidAway = true;
            mSwitchPaidAway.toggle();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button text size uses 14 or 15 by the large-text preference, raised to 17 or 18 for
        // tablet options 1 and 2. The result from AndroidUtilities.dp is applied below as a pixel
        // size.
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        // Buttons are looked up only after show(), since the dialog has built them by then.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Informational dialog about the balance fraud state with a single OK button; its layout
    // follows the mFontSizeLarge snapshot.
    private void onBalanceFraud() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large :
                R.layout.into_alert_view_dark, null);
        TextView error = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        error.setText(getString(R.string.into_alert_balance_fraud_title));
        TextView errorDesc = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        errorDesc.setText(getString(R.string.into_alert_balance_fraud_desc));
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Pushes the balance screen on top of this fragment; onInvisible runs as this fragment is
    // covered.
    private void onBalanceOverViewClicked() {
        start(BalanceFragment.newInstance());
    }

    // Bank details are edited in BankInfoActivity; the result comes back through the
    // earningsFragmentBankInformationComplete notification.
    private void onBankClicked() {
        Intent intent = new Intent(_mActivity, BankInfoActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void onEarningsHistoryClicked() {
        start(TransactionsFragment.newInstance());
    }

    // Shared failure path for the details request: cancels its timeout, stops the spinner and
    // shows the warning icon.
    private void onErrorDetails() {
        mHandler.removeMessages(3);
        mProgressInformation.setVisibility(View.GONE);
        mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                R.drawable.into_ic_payout_warning, 0);
    }

    // Shared failure path for the method request: cancels message 2 and shows warnings on both
    // payout rows.
    private void onErrorMethod() {
        mHandler.removeMessages(2);
        mProgressOption1.setVisibility(View.GONE);
        mProgressOption2.setVisibility(View.GONE);
        mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                R.drawable.into_ic_payout_warning, 0);
        mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                R.drawable.into_ic_payout_warning, 0);
    }

    // Shows the earnings help with 75 percent of the balance as the payout figure. Example: a
    // stored balance of 10000 gives 100.00, times 0.75 gives 75.00, formatted "75.00".
    private void onHelpBalanceClicked() {
        int userBalanceNumber = Prefs.getInt("userBalance", 0);
        double userBalanceDecimal = userBalanceNumber / 100.0d;
        double payout = userBalanceDecimal * 0.75d;
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
        String payouts = decimalFormat.format(payout);
        String earnings0 = getString(R.string.into_settings_earnings_info_desc0);
        String earnings1 = getString(R.string.into_settings_earnings_info_desc1);
        onHelpEarnings(earnings0, earnings1, payouts);
    }

    // desc0 fills the first text as given. desc1 and the formatted payout line are joined into one
    // styled text: desc1 in the regular font, a plain space, then the payout string in the
    // semibold font.
    private void onHelpEarnings(String desc0, String desc1, String payouts) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_earnings_large :
                R.layout.into_alert_view_dark_earnings, null);
        TextView error = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        error.setText(getString(R.string.into_settings_earnings_info_title));
        TextView errorDesc0 = (TextView) ViewUtil.findById(view, R.id.into_desc_error0);
        errorDesc0.setText(desc0);
        TextView errorDesc1 = (TextView) ViewUtil.findById(view, R.id.into_desc_error1);
        // Font size 16 or 17 by the large-text preference, 20 or 21 for tablet options 1 and 2; it
        // is passed to setDpSize for both spans.
        int fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 21 : 20);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 21 : 20);
        }
        SpannableBuilder spannableBuilder = new SpannableBuilder(_mActivity);
        spannableBuilder
                .createStyle()
                .setColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_discovery_items))
                .setDpSize(fontSize)
                .setFont("fonts/Poppins-Regular.ttf")
                .apply()
                .append(desc1);
        // Clearing the style keeps the separating space out of both styled spans.
        spannableBuilder.clearStyle();
        spannableBuilder.append(" ");
        spannableBuilder
                .createStyle()
                .setColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_discovery_items))
                .setDpSize(fontSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .apply()
                .append(getString(R.string.into_settings_earnings_info_desc2, payouts));
        errorDesc1.setText(spannableBuilder.build());
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Static help dialog about the paid profile: a title and four description strings with an OK
    // button.
    private void onHelpPaidProfile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large :
                R.layout.into_alert_view_dark_paid, null);
        TextView error = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        error.setText(getString(R.string.into_edit_info_account_info_extended_title));
        TextView errorDesc1 = (TextView) ViewUtil.findById(view, R.id.into_desc_error1);
        TextView errorDesc2 = (TextView) ViewUtil.findById(view, R.id.into_desc_error2);
        TextView errorDesc3 = (TextView) ViewUtil.findById(view, R.id.into_desc_error3);
        TextView errorDesc4 = (TextView) ViewUtil.findById(view, R.id.into_desc_error4);
        errorDesc1.setText(getString(R.string.into_edit_info_account_info_extended1));
        errorDesc2.setText(getString(R.string.into_edit_info_account_info_extended2));
        errorDesc3.setText(getString(R.string.into_edit_info_account_info_extended3));
        errorDesc4.setText(getString(R.string.into_edit_info_account_info_extended4));
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Generic payout help dialog; an empty title leaves the layout's own title in place.
    private void onHelpPayout(String info, String message1, String message2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_payout_large :
                R.layout.into_alert_view_dark_payout, null);
        TextView title = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        if (!TextUtils.isEmpty(info)) {
            title.setText(info);
        }
        TextView error1 = (TextView) ViewUtil.findById(view, R.id.into_desc_error1);
        error1.setText(message1);
        TextView error2 = (TextView) ViewUtil.findById(view, R.id.into_desc_error2);
        error2.setText(message2);
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void onHelpPayoutClicked() {
        String info = getString(R.string.into_settings_payout_info_title);
        String info1 = getString(R.string.into_settings_payout_info_desc1);
        String info2 = getString(R.string.into_settings_payout_info_desc2);
        onHelpPayout(info, info1, info2);
    }

    // Price picker type 3 edits the media price; type 1 is chat and type 2 is tord.
    private void onPaidAveragePriceClicked() {
        selectBottomSheetPrice(3);
    }

    // Opens the away confirmation directly, asking for the opposite of the switch's current state;
    // there is no switch tap to revert here.
    private void onPaidAwayClicked() {
        if (Prefs.getInt("userProfileType", 0) == 0) {
            Toast.makeText(requireContext(), R.string.into_toast_enable_first, Toast.LENGTH_SHORT).show();
            return;
        }
        onAwayAlertDialog(!mSwitchPaidAway.isChecked());
    }

    // Tapping the title toggles the switch, which then runs the chat listener with all its checks.
    private void onPaidChatClicked() {
        if (Prefs.getInt("userProfileType", 0) == 0) {
            Toast.makeText(requireContext(), R.string.into_toast_enable_first, Toast.LENGTH_SHORT).show();
            return;
        }
        mSwitchPaidChat.toggle();
    }

    private void onPaidChatDurationClicked() {
        selectBottomSheetDuration();
    }

    private void onPaidChatPriceClicked() {
        selectBottomSheetPrice(1);
    }

    private void onPaidMediaClicked() {
        if (Prefs.getInt("userProfileType", 0) == 0) {
            Toast.makeText(requireContext(), R.string.into_toast_enable_first, Toast.LENGTH_SHORT).show();
            return;
        }
        mSwitchPaidMedia.toggle();
    }

    private void onPaidTordClicked() {
        if (Prefs.getInt("userProfileType", 0) == 0) {
            Toast.makeText(requireContext(), R.string.into_toast_enable_first, Toast.LENGTH_SHORT).show();
            return;
        }
        mSwitchPaidTord.toggle();
    }

    private void onPaidTordPriceClicked() {
        selectBottomSheetPrice(2);
    }

    private void onPayPalClicked() {
        showPayPalDialog();
    }

    private void onPayoutHistoryClicked() {
        start(PayoutsFragment.newInstance());
    }

    // Payout details are edited in PayoutInfoActivity; completion returns through the
    // earningsFragmentPayoutInformationComplete notification.
    private void onPayoutInformationClicked() {
        Intent intent = new Intent(_mActivity, PayoutInfoActivity.class);
        startActivity(intent);

        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    // Selects PayPal only when mPayoutMethod1 holds a real address. The placeholder text equal to
    // into_earnings_payout_option_1 and an invalid email both open the add-PayPal dialog instead.
    private void onPayoutOptionSelect1() {
        if (mPayoutMethod1.getText() == null) {
            showAlertDialog(1, getString(R.string.into_alert_earnings_payout_title),
                    getString(R.string.into_alert_no_paypal_address));
        } else {
            // showPayPalDialog writes the placeholder string back when the address is cleared, so
            // comparing with it detects no-address.
            if (mPayoutMethod1.getText().toString().equals(getString(R.string.into_earnings_payout_option_1))) {
                showAlertDialog(1, getString(R.string.into_alert_earnings_payout_title),
                        getString(R.string.into_alert_no_paypal_address));
            } else if (!AndroidUtilities.isEmailValid(mPayoutMethod1.getText().toString())) {
                showAlertDialog(1, getString(R.string.into_alert_earnings_payout_title),
                        getString(R.string.into_alert_no_paypal_address_not_valid));
            } else {
                mPayoutSelect1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mPayoutSelect2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mPayoutWith.setText(getString(R.string.into_earnings_payout_option_1));
                mPaymentMethod = 1;
                mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal, 0,
                        R.drawable.into_ic_settings_done_checked_small, 0);
                mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0, 0, 0);
                // The panel is toggled only after a successful choice; refused choices leave it as
                // it is.
                mPayoutExpansionLayout.toggle(true);
            }
        }
    }

    // Bank transfer can be chosen only when the bank fields are complete; otherwise a dialog
    // offers to open BankInfoActivity.
    private void onPayoutOptionSelect2() {
        if (mInternationalBankTransfer == 0) {
            showAlertDialog(2, getString(R.string.into_alert_earnings_payout_title),
                    getString(R.string.into_alert_no_bank_address));
        } else {
            mPayoutSelect1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
            mPayoutSelect2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
            mPayoutWith.setText(getString(R.string.into_earnings_payout_option_2));
            mPaymentMethod = 2;
            mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                    0, 0);
            mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody, 0,
                    R.drawable.into_ic_settings_done_checked_small, 0);
            mPayoutExpansionLayout.toggle(true);
        }
    }

    // Leaves the paid profile after checks. A cooldown set by the last switch blocks it, with a
    // toast showing the remaining time. Open sessions of the current profile type block it too,
    // with a warning. Otherwise a yes/no dialog performs the switch.
    private void onSwitchWarning() {
        long switchProfileTimeOut = Prefs.getLong("switchProfileTypeTimeOut", 0L);
        long currentTime = AndroidUtilities.getCurrentTime();
        // While the stored timeout is still ahead, the remaining time is formatted from the
        // difference. Example: a gap of 30000 is passed to formatTimeLeft as 30000.
        if (currentTime < switchProfileTimeOut) {
            Toast.makeText(_mActivity, getString(R.string.into_switch_profile_type_again_in2, AndroidUtilities.formatTimeLeft(switchProfileTimeOut - currentTime)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Paid profiles check paid chat and then paid tord sessions; other profiles check the
        // normal sessions.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (helper.getAllActiveChatSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_sessions_warning3));
                return;
            } else if (helper.getAllActiveTordSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_tord_sessions_warning3));
                return;
            }
        } else {
            if (helper.getAllActiveChatSessionsNormal().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_sessions_warning4));
                return;
            } else if (helper.getAllActiveTordSessionsNormal().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions),
                        getString(R.string.into_layout_msg_open_tord_sessions_warning4));
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large :
                R.layout.into_alert_view_dark, null);
        
        TextView error = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        error.setText(getString(R.string.into_chat_switch_profiles_title));
        TextView errorDesc = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        errorDesc.setText(getString(R.string.into_chat_switch_profiles_desc3));
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> {
            // The cooldown is 60000 added to getCurrentTime(), in that method's units, and is
            // checked at the top of this method next time.
            Prefs.putInt("userProfileType", 0);
            Prefs.putLong("switchProfileTypeTimeOut", AndroidUtilities.getCurrentTime() + 60000L);
            // Local paid content is removed before the prices are reset, while the paid chats can
            // still be found by getChatObjects(true).
            deleteContentFromPaidProfileType();
            userPaidChat = "0.00";
            userPaidChatDuration = "0";
            userPaidTord = "0.00";
            userPaidMedia = "0.00";
            // Prefs are written here directly, so onUpdateInformation later sees no price change
            // and does not schedule the update again.
            Prefs.putString("userPaidChat", userPaidChat);
            Prefs.putString("userPaidChatDuration", userPaidChatDuration);
            Prefs.putString("userPaidTord", userPaidTord);
            Prefs.putString("userPaidMedia", userPaidMedia);
            WorkLauncher.scheduleUpdateEditInfo(0, userPaidChat, userPaidChatDuration, userPaidTord, userPaidMedia);
            // This fragment also observes this event; with profile type now 0 its handler unchecks
            // and disables all paid switches and turns away mode off.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.earningsFragmentPaidProfileActivated);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateProfileTypeChanged);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);
            Toast.makeText(_mActivity, R.string.into_toast_paid_off, Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Writes changed fragment state to Prefs and schedules work for each change. A price or
    // duration change schedules one scheduleUpdateEditInfo with all four values. An away change
    // schedules schedulePaidAwayService. scheduleUpdatePaymentMethod is always scheduled with the
    // email, the method and a changed flag for each.
    private void onUpdateInformation() {

        boolean isPaidChatUpdated = false;
        boolean isPaidChatDurationUpdated = false;
        boolean isPaidTordUpdated = false;
        boolean isPaidMediaUpdated = false;
        boolean isPayoutMethodUpdated = false;
        boolean isPayPalEmailUpdated = false;

        // Each value is compared with its stored copy, so leaving the screen without edits changes
        // no price preference.
        String paidChat = Prefs.getString("userPaidChat", "0.00");

        if (!userPaidChat.equals(paidChat)) {
            isPaidChatUpdated = true;
            Prefs.putString("userPaidChat", userPaidChat);
        }

        String paidChatDuration = Prefs.getString("userPaidChatDuration", "0");

        if (!userPaidChatDuration.equals(paidChatDuration)) {
            isPaidChatDurationUpdated = true;
            Prefs.putString("userPaidChatDuration", userPaidChatDuration);
        }

        String paidTord = Prefs.getString("userPaidTord", "0.00");

        if (!userPaidTord.equals(paidTord)) {
            isPaidTordUpdated = true;
            Prefs.putString("userPaidTord", userPaidTord);
        }

        String paidMedia = Prefs.getString("userPaidMedia", "0.00");

        if (!userPaidMedia.equals(paidMedia)) {
            isPaidMediaUpdated = true;
            Prefs.putString("userPaidMedia", userPaidMedia);
        }

        // The away service is scheduled only when the value actually differs from the stored one.
        if (userPaidAway != Prefs.getInt("userPaidAway", 0)) {
            WorkLauncher.schedulePaidAwayService(userPaidAway);
            Prefs.putInt("userPaidAway", userPaidAway);
        }

        // One update carries all four values even when only one of them changed.
        if (isPaidChatUpdated || isPaidChatDurationUpdated || isPaidTordUpdated || isPaidMediaUpdated) {
            WorkLauncher.scheduleUpdateEditInfo(userPaidChat, userPaidChatDuration, userPaidTord, userPaidMedia);
        }

        int payoutMethod = Prefs.getInt("userPaymentMethod", 0);

        // Both flags are computed before either value is written, so each compares against the
        // state stored before this call.
        if (mPaymentMethod != payoutMethod) {
            isPayoutMethodUpdated = true;
        }

        String payPalEmail = Prefs.getString("paypalEmail", "");

        if (!mPayPalEmail.equals(payPalEmail)) {
            isPayPalEmailUpdated = true;
        }

        if (isPayoutMethodUpdated) {
            Prefs.putInt("userPaymentMethod", mPaymentMethod);
        }

        if (isPayPalEmailUpdated) {
            Prefs.putString("paypalEmail", mPayPalEmail);
        }

        Log.d(TAG, "mPaymentMethod == " + mPaymentMethod);
        Log.d(TAG, "isPayoutMethodUpdated == " + isPayoutMethodUpdated);
        Log.d(TAG, "isPayPalEmailUpdated == " + isPayPalEmailUpdated);

        // Runs on every call, even when both flags are false; the flags tell the work which of the
        // two values changed.
        WorkLauncher.scheduleUpdatePaymentMethod(mPayPalEmail, isPayPalEmailUpdated, mPaymentMethod, isPayoutMethodUpdated);
    }

    // Warning with an OKAY button that cannot be dismissed by tapping outside or back, so the user
    // must acknowledge it.
    private void openSessionWarning(String title, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large :
                R.layout.into_alert_view_dark, null);
        TextView error = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            error.setText(title);
        }
        TextView desc0 = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        desc0.setText(desc);
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_okay, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Bottom sheet with a title, a subtitle, a number picker over eight durations and
    // Select/Cancel buttons. Select stores the chosen minutes in userPaidChatDuration and shows
    // the short label; Cancel only dismisses. Returns at once if the fragment has no context.
    private void selectBottomSheetDuration() {

        if (getContext() == null) {
            return;
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(getContext());
        builder.setUseHardwareLayer(false);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);
        String title = getContext().getString(R.string.CustomTipSelectedTitle);
        TextView textView = new TextView(getContext());
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setText(title);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        Typeface typeface = AndroidUtilities.getTypeface("fonts/Poppins-Bold.ttf");
        textView.setTypeface(typeface);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView textView2 = new TextView(getContext());
        textView2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()), 1.0f);
        textView2.setTextColor(0xff808080);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        textView2.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        Typeface typefaceSubtitle = AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf");
        textView2.setTypeface(typefaceSubtitle);
        textView2.setLetterSpacing(.08f);
        textView2.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView2, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final BottomSheet sheet = builder.create();
        final NumberPicker2 numberPicker = new NumberPicker2(getContext());
        // The three arrays are index-aligned: number is shown in the picker, numberPicker21 in the
        // duration row, and numberPicker22 is stored. Example: index 3 shows "25 minutes",
        // displays "25 m" and stores "25".
        final String[] number = {"10 minutes", "15 minutes", "20 minutes", "25 minutes", "30 minutes", "40 minutes", "50 minutes", "60 minutes"};
        final String[] numberPicker21 = {"10 m", "15 m", "20 m", "25 m", "30 m", "40 m", "50 m", "60 m"};
        final String[] numberPicker22 = {"10", "15", "20", "25", "30", "40", "50", "60"};
        int currentPicker2Index = 0;
        numberPicker.setDisplayedValues(number);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(number.length - 1);

        // Starts the picker at the stored duration. Example: "25" selects index 3; a value not in
        // the list, such as "0", leaves index 0, "10 minutes".
        for (int a = 0; a < numberPicker22.length; a++) {
            if (userPaidChatDuration.equals(numberPicker22[a])) {
                currentPicker2Index = a;
                break;
            }
        }

        numberPicker.setValue(currentPicker2Index);
        numberPicker.setTextColor(0xffffffff);
        numberPicker.setSelectorColor(0xff4d4d4d);
        textView2.setText(getString(R.string.into_edit_info_paid_chat_duration_dialog_title));
        // The subtitle changes to a message naming the newly selected duration each time the
        // picker moves.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> textView2.setText(getContext().getString(R.string.into_edit_info_paid_chat_duration_dialog_title2, number[newVal])));
        numberPicker.setFormatter(value -> String.valueOf(value));
        linearLayout.addView(numberPicker, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Lays out the button row by tag. The child tagged -1 sits at the right padding edge. The
        // child tagged -2 sits left of it, offset by that child's width plus an 8 dp gap. Any
        // other child goes to the top-left padding corner. The -1 child must come first in child
        // order for the -2 offset to apply.
        FrameLayout frameLayout = new FrameLayout(getContext()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                int count = getChildCount();
                int width = right - left;
                View cancelButton = null;
                for (int a = 0; a < count; a++) {
                    View child = getChildAt(a);
                    if ((Integer) child.getTag() == -1) {
                        int l = width - getPaddingRight() - child.getMeasuredWidth();
                        int t = getPaddingTop();
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                        cancelButton = child;
                    } else if ((Integer) child.getTag() == -2) {
                        int l = width - getPaddingRight() - child.getMeasuredWidth();
                        if (cancelButton != null) {
                            l -= cancelButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                        }
                        int t = getPaddingTop();
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                    } else {
                        int l = getPaddingLeft();
                        int t = getPaddingTop();
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                    }
                }
            }
        };
        frameLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 52));
        String string = getContext().getString(R.string.into_btn_select);
        TextView textView1 = new TextView(getContext());
        textView1.setMinWidth(AndroidUtilities.dp(64));
        // Tag -1 puts the Select button at the far right of the row.
        textView1.setTag(-1);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        textView1.setGravity(Gravity.CENTER);
        Typeface mediumTypeface = AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf");
        textView1.setTypeface(mediumTypeface);
        textView1.setText(string.toUpperCase());
        textView1.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView1.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textView1, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 36, Gravity.END | Gravity.TOP));
        // Select writes only the fragment field and the visible label; Prefs and the server are
        // updated later by onUpdateInformation.
        textView1.setOnClickListener(v -> {
            int index = numberPicker.getValue();
            mPaidChatDurationValue.setText(numberPicker21[index]);
            userPaidChatDuration = numberPicker22[index];
            sheet.dismiss();
        });
        string = requireContext().getString(R.string.into_btn_cancel);
        textView1 = new TextView(getContext());
        textView1.setMinWidth(AndroidUtilities.dp(64));
        // Tag -2 places Cancel left of Select; it was added second, so Select is already
        // remembered when it is laid out.
        textView1.setTag(-2);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView1.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        textView1.setGravity(Gravity.CENTER);
        mediumTypeface = AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf");
        textView1.setTypeface(mediumTypeface);
        textView1.setText(string.toUpperCase());
        textView1.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView1.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textView1, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 36, Gravity.END | Gravity.TOP));
        textView1.setOnClickListener(v -> sheet.dismiss());
        sheet.show();
        sheet.setBackgroundColor(0xff000000);
    }

    // Price picker for one of three prices chosen by type: 1 chat, 2 tord, any other value media.
    // The arrays, layout and buttons match selectBottomSheetDuration; Select stores the chosen
    // price string in the matching field.
    private void selectBottomSheetPrice(int type) {

        if (getContext() == null) {
            return;
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(getContext());
        builder.setUseHardwareLayer(false);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setCustomView(linearLayout);
        String title = getContext().getString(R.string.into_edit_info_paid_price_dialog_title);
        TextView textView = new TextView(getContext());
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setText(title);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        Typeface typeface = AndroidUtilities.getTypeface("fonts/Poppins-Bold.ttf");
        textView.setTypeface(typeface);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(8), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView textView2 = new TextView(getContext());
        textView2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()), 1.0f);
        textView2.setTextColor(0xff808080);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        textView2.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        Typeface typefaceSubtitle = AndroidUtilities.getTypeface("fonts/Poppins-Medium.ttf");
        textView2.setTypeface(typefaceSubtitle);
        textView2.setLetterSpacing(.08f);
        textView2.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView2, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final BottomSheet sheet = builder.create();
        final NumberPicker2 numberPicker = new NumberPicker2(getContext());
        // Index-aligned arrays as in the duration sheet. Example: index 4 shows "$ 20.00",
        // displays "$20.00" and stores "20.00".
        final String[] number = {"$ 1.00", "$ 2.50", "$ 5.00", "$ 10.00", "$ 20.00", "$ 50.00", "$ 100.00", "$ 250.00", "$ 300.00"};
        final String[] numberPicker21 = {"$1.00", "$2.50", "$5.00", "$10.00", "$20.00", "$50.00", "$100.00", "$250.00", "$300.00"};
        final String[] numberPicker22 = {"1.00", "2.50", "5.00", "10.00", "20.00", "50.00", "100.00", "250.00", "300.00"};
        int currentPicker2Index = 0;
        numberPicker.setDisplayedValues(number);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(number.length - 1);

        // Finds the index whose stored form equals the current price for this type. Example:
        // userPaidTord "10.00" with type 2 gives index 3; a price not in the list, such as "7.00",
        // leaves index 0, "$1.00".
        for (int a = 0; a < numberPicker22.length; a++) {
            boolean isIndex = true;
            if (type == 1) {
                if (!userPaidChat.equals(numberPicker22[a])) {
                    isIndex = false;
                }
            } else if (type == 2) {
                if (!userPaidTord.equals(numberPicker22[a])) {
                    isIndex = false;
                }
            } else {
                if (!userPaidMedia.equals(numberPicker22[a])) {
                    isIndex = false;
                }
            }
            if (isIndex) {
                currentPicker2Index = a;
                break;
            }
        }

        numberPicker.setValue(currentPicker2Index);
        numberPicker.setTextColor(0xffffffff);
        numberPicker.setSelectorColor(0xff4d4d4d);
        // The subtitle's starting and per-change strings are picked by the same type mapping as
        // the price fields.
        textView2.setText(getString(type == 1 ? R.string.into_edit_info_paid_chat_price_dialog_title1 :
                (type == 2 ? R.string.into_edit_info_paid_tord_price_dialog_title1 : R.string.into_edit_info_paid_average_price_dialog_title1)));
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            String dialog_title = type == 1 ? getString(R.string.into_edit_info_paid_chat_price_dialog_title2, numberPicker21[newVal]) :
                    (type == 2 ? getString(R.string.into_edit_info_paid_tord_price_dialog_title2, numberPicker21[newVal]) :
                            getString(R.string.into_edit_info_paid_average_price_dialog_title2, numberPicker21[newVal]));
            textView2.setText(dialog_title);
        });
        numberPicker.setFormatter(value -> String.valueOf(value));
        linearLayout.addView(numberPicker, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout frameLayout = new FrameLayout(getContext()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                int count = getChildCount();
                int width = right - left;
                View cancelButton = null;
                for (int a = 0; a < count; a++) {
                    View child = getChildAt(a);
                    if ((Integer) child.getTag() == -1) {
                        int l = width - getPaddingRight() - child.getMeasuredWidth();
                        int t = getPaddingTop();
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                        cancelButton = child;
                    } else if ((Integer) child.getTag() == -2) {
                        int l = width - getPaddingRight() - child.getMeasuredWidth();
                        if (cancelButton != null) {
                            l -= cancelButton.getMeasuredWidth() + AndroidUtilities.dp(8);
                        }
                        int t = getPaddingTop();
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                    } else {
                        int l = getPaddingLeft();
                        int t = getPaddingTop();
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                    }
                }
            }
        };
        frameLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 52));
        String string = getContext().getString(R.string.into_btn_select);
        TextView textView1 = new TextView(getContext());
        textView1.setMinWidth(AndroidUtilities.dp(64));
        textView1.setTag(-1);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        textView1.setGravity(Gravity.CENTER);
        Typeface mediumTypeface = AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf");
        textView1.setTypeface(mediumTypeface);
        textView1.setText(string.toUpperCase());
        textView1.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView1.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textView1, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 36, Gravity.END | Gravity.TOP));
        // Updates only the field and label for this type; saving happens later in
        // onUpdateInformation.
        textView1.setOnClickListener(v -> {
            int index = numberPicker.getValue();
            if (type == 1) {
                mPaidChatPriceValue.setText(numberPicker21[index]);
                userPaidChat = numberPicker22[index];
            } else if (type == 2) {
                mPaidTordPriceValue.setText(numberPicker21[index]);
                userPaidTord = numberPicker22[index];
            } else {
                mPaidAveragePriceValue.setText(numberPicker21[index]);
                userPaidMedia = numberPicker22[index];
            }
            sheet.dismiss();
        });
        string = requireContext().getString(R.string.into_btn_cancel);
        textView1 = new TextView(getContext());
        textView1.setMinWidth(AndroidUtilities.dp(64));
        textView1.setTag(-2);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        textView1.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        textView1.setGravity(Gravity.CENTER);
        mediumTypeface = AndroidUtilities.getTypeface("fonts/Poppins-SemiBold.ttf");
        textView1.setTypeface(mediumTypeface);
        textView1.setText(string.toUpperCase());
        textView1.setBackgroundDrawable(Theme.getRoundRectSelectorDrawable());
        textView1.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        frameLayout.addView(textView1, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 36, Gravity.END | Gravity.TOP));
        textView1.setOnClickListener(v -> sheet.dismiss());
        sheet.show();
        sheet.setBackgroundColor(0xff000000);
    }

    // Explains why a payout option cannot be chosen yet. Type 1 offers the PayPal entry dialog and
    // any other type opens BankInfoActivity.
    private void showAlertDialog(int type, String info, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_use_boost_large :
                R.layout.into_alert_view_use_boost, null);
        TextView title = view.findViewById(R.id.into_title_error);
        TextView messages = view.findViewById(R.id.into_desc_error);
        title.setText(info);
        messages.setText(message);
        builder.setView(view);
        builder.setPositiveButton(type == 1 ? R.string.into_btn_add_paypal : R.string.into_btn_add_bank_transfer,
                (dialog, which) -> {
                    if (type == 1) {
                        onPayPalClicked();
                    } else {
                        onBankClicked();
                    }
                });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Edits the PayPal address in a non-cancelable dialog, prefilled with the current address. OK
    // with a valid email stores it locally. OK with an invalid one keeps the old address and
    // toasts. OK with an empty field clears the address and puts the placeholder text back.
    private void showPayPalDialog() {
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(mFontSizeLarge ? R.layout.item_view_enter_paypal_large :
                R.layout.item_view_enter_paypal, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        builder.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.into_work);
        try {
            EditTextTint.applyColor(editText, ContextCompat.getColor(_mActivity, R.color.into_settings_location),
                    ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (!TextUtils.isEmpty(mPayPalEmail)) {
            editText.setText(mPayPalEmail);
            editText.setSelection(mPayPalEmail.length());
        }
        // The keyboard is requested for the field before the dialog is shown; both buttons hide it
        // again.
        AndroidUtilities.showKeyboard(editText);
        final AlertDialog alertDialog = builder
                .setCancelable(false)
                .setPositiveButton(R.string.into_btn_ok, (dialog, id) -> {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        if (AndroidUtilities.isEmailValid(editText.getText().toString())) {
                            // Setting this flag stops fetchPaymentMethod from later overwriting
                            // the address entered here with the server's copy.
                            Prefs.putBoolean("paymentMethodUpdatedAfterMethod", true);
                            mPayPalEmail = editText.getText().toString();
                            // The address is not written to Prefs here; onUpdateInformation stores
                            // it and schedules the update.
                            mPayoutMethod1.setText(editText.getText());
                            mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                    R.drawable.into_ic_settings_done_checked_small_normal, 0);
                        } else {
                            // An invalid entry drops the PayPal selection only when no earlier
                            // address exists to fall back on.
                            if (TextUtils.isEmpty(mPayPalEmail)) {
                                if (mPaymentMethod == 1) {
                                    mPaymentMethod = 0;
                                    mPayoutSelect1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                                    mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                            0, 0);
                                    mPayoutWith.setText(getString(R.string.into_earnings_payout_option_choose));
                                }
                            }
                            Toast.makeText(_mActivity, R.string.into_toast_enter_valid_email_address, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The placeholder string written here is what onPayoutOptionSelect1 checks
                        // for to detect a missing address.
                        mPayPalEmail = "";
                        mPayoutMethod1.setText(getString(R.string.into_earnings_payout_option_1));
                        mPayoutMethod1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                R.drawable.into_ic_payout_warning, 0);
                        if (mPaymentMethod == 1) {
                            mPaymentMethod = 0;
                            mPayoutSelect1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                            mPayoutSelect1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_paypal_normal, 0,
                                    0, 0);
                            mPayoutWith.setText(getString(R.string.into_earnings_payout_option_choose));
                        }
                    }
                    hideKeyboard(editText);
                })
                .setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
                    dialog.cancel();
                    hideKeyboard(editText);
                })
                .create();
        alertDialog.show();
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Runs on NotificationCenter events registered in initViews. The paid-profile event is handled
    // on its own; the other four are exclusive branches.
    @Override
    public void didReceivedNotification(int id, Object... args) {

        // Profile type 1 checks all three paid switches and then sets the default prices and
        // duration. Any other type unchecks them and turns away mode off. Both cases then set
        // alpha, enabled state and the get-started label.
        if (id == NotificationCenter.earningsFragmentPaidProfileActivated) {
            int profileType = Prefs.getInt("userProfileType", 0);

            if (profileType == 1) {
                mSwitchPaidChat.setChecked(true);
                mSwitchPaidTord.setChecked(true);
                mSwitchPaidMedia.setChecked(true);
                // Assigned after setChecked, so these defaults replace whatever values the switch
                // listeners just set.
                userPaidChat = "5.00";
                userPaidChatDuration = "20";
                userPaidTord = "5.00";
                userPaidMedia = "5.00";
            } else {
                mSwitchPaidChat.setChecked(false);
                mSwitchPaidTord.setChecked(false);
                mSwitchPaidMedia.setChecked(false);
                userPaidAway = 0;
                mSwitchPaidAway.setChecked(false);
            }

            mSwitchPaidChat.setAlpha(profileType == 1 ? 1.0f : .4f);
            mSwitchPaidTord.setAlpha(profileType == 1 ? 1.0f : .4f);
            mSwitchPaidMedia.setAlpha(profileType == 1 ? 1.0f : .4f);
            mSwitchPaidAway.setAlpha(profileType == 1 ? 1.0f : .4f);
            mPaidChatText.setAlpha(profileType == 1 ? 1.0f : .4f);
            mPaidTordText.setAlpha(profileType == 1 ? 1.0f : .4f);
            mPaidMediaText.setAlpha(profileType == 1 ? 1.0f : .4f);
            mPaidAwayText.setAlpha(profileType == 1 ? 1.0f : .4f);
            mPaidChatText.setEnabled(profileType == 1);
            mPaidTordText.setEnabled(profileType == 1);
            mPaidMediaText.setEnabled(profileType == 1);
            mPaidAwayText.setEnabled(profileType == 1);
            mSwitchPaidChat.setEnabled(profileType == 1);
            mSwitchPaidTord.setEnabled(profileType == 1);
            mSwitchPaidMedia.setEnabled(profileType == 1);
            mSwitchPaidAway.setEnabled(profileType == 1);
            mGetStartedText.setText(getString(profileType == 1 ? R.string.into_btn_paid_activated : R.string.into_btn_get_started));
            mGetStartedText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    profileType == 1 ? R.drawable.into_ic_account_activated : R.drawable.into_ic_gallery_forward, 0);
        }

        if (id == NotificationCenter.localEarningsBalanceUpdate) {

            // Same hundredths conversion as initViews. Example: 250 becomes 2.50, shown as "2.50".
            int userBalanceNumber = Prefs.getInt("userBalance", 0);
            double userBalanceDecimal = (double) userBalanceNumber / 100.0d;
            DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
            String userBalance = decimalFormat.format(userBalanceDecimal);

            // The view may not exist yet if the event arrives before initViews, so the null case
            // is skipped.
            if (mBalanceTotal != null) {
                mBalanceTotal.setText(getString(R.string.into_payout, userBalance));
            }
        } else if (id == NotificationCenter.earningsFragmentBalanceFraud) {

            if (mBalanceFraud != null) {
                boolean isBalanceFraudActive = Prefs.getBoolean("userBalanceFraudActive", false);

                mBalanceFraud.setVisibility(isBalanceFraudActive ? View.VISIBLE : View.GONE);
            }
        } else if (id == NotificationCenter.earningsFragmentPayoutInformationComplete) {

            // args[0] must be an Integer; 1 shows the check icon and any other value the warning.
            mPayoutInformationCompleted = (int) args[0];

            if (mPayoutInformationCompleted == 1) {
                mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                        R.drawable.into_ic_settings_done_checked_small_normal, 0);
            } else {
                mPayoutInformation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_payout_information, 0,
                        R.drawable.into_ic_payout_warning, 0);
            }

            // The status is now known, so fetchPaymentDetails will not request it again.
            Prefs.putBoolean("paymentDetailsUpdatedAfterMethod", true);
        } else if (id == NotificationCenter.earningsFragmentBankInformationComplete) {

            // args[0] must be an Integer; 1 marks bank transfer as usable, and anything else also
            // drops a current bank-transfer selection back to 0.
            mInternationalBankTransfer = (int) args[0];

            if (mInternationalBankTransfer == 1) {
                mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                        R.drawable.into_ic_settings_done_checked_small_normal, 0);
            } else {
                mPayoutMethod2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                        R.drawable.into_ic_payout_warning, 0);

                if (mPaymentMethod == 2) {
                    mPaymentMethod = 0;
                    mPayoutSelect2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                    mPayoutSelect2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_everybody_normal, 0,
                            0, 0);
                    mPayoutWith.setText(getString(R.string.into_earnings_payout_option_choose));
                }
            }

            // Keeps fetchPaymentMethod from requesting the method again on later visits.
            Prefs.putBoolean("paymentMethodUpdatedAfterMethod", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The navigation bar colour is set before the superclass's onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference is captured here and decides both this layout and the later
        // dialogs that read mFontSizeLarge.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(mFontSizeLarge ? R.layout.fragment_earnings_large : R.layout.fragment_earnings,
                container, false);
    }

    @Override
    public void onDestroy() {
        // Clears queued messages, including any pending 30-second timeouts, so none are handled
        // after the fragment is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        // Matches the five addObserver calls in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localEarningsBalanceUpdate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.earningsFragmentPayoutInformationComplete);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.earningsFragmentBankInformationComplete);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.earningsFragmentBalanceFraud);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.earningsFragmentPaidProfileActivated);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Each time the fragment becomes invisible, the edits made on screen are compared with
        // Prefs and any changes are saved and scheduled.
        onUpdateInformation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initDrawables uses views that initViews finds, and initData needs
        // mHandler and the progress views created there.
        initViews();
        initDrawables();
        initData();
        initAds();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }
}
