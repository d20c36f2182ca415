/*
 * Turns app actions into WorkManager background jobs. Each static launcher packs its arguments
 * into a Data map under fixed string keys, builds a one-time or periodic request for one worker
 * class, and hands it to the WorkManager instance obtained from the DareApp application context.
 * The keys and value types written here are the contract with the workers: Data getters return the
 * caller's default when a key is absent or holds another type, so renaming a key or switching
 * putInt to putString on one side breaks the read without any error. Most requests wait for a
 * connected network and retry with exponential backoff from a 5000 ms base. Many per-game Tord
 * actions are unique work named by the decimal game id with REPLACE, so a newer action for the
 * same game cancels an older one still pending. No mutable state is kept between calls.
 */
package com.jalravio.jobs;

import android.text.TextUtils;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.preferences.Prefs;

import java.util.concurrent.TimeUnit;

/**
 * Declared abstract and holding only static members, so it serves as a namespace and no instance
 * of it can be created directly. Every launcher builds its request from scratch on each call, so
 * calls are independent of one another except where unique work names make WorkManager replace
 * earlier requests.
 */
public abstract class WorkLauncher {

    /**
     * Public log tag. In this class only the four download launchers log under it, at debug level.
     */
    public static final String TAG = "WorkLauncher";

    /**
     * Queues AuthorizeAccountService with no input data. It waits for connectivity and, when the
     * worker asks for a retry, runs again after an exponentially growing delay from the 5000 ms
     * base, kept within the library's minimum and maximum bounds. Plain enqueue never
     * deduplicates, so two calls leave two authorization runs pending under the same tag.
     */
    public static void scheduleAuthorizeAccountService() {
        // NetworkType.CONNECTED keeps the job queued until some network is available. WorkManager
        // re-checks the constraint by itself, so a job queued offline starts without further calls
        // once the device reconnects.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // A tag only lets other code observe or cancel work by a shared label. It does not make
        // the work unique, so several requests can carry the same tag at once.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AuthorizeAccountService.class)
                .addTag("intoAuthorizeAccountService")
                .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        5000,
                        TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        // enqueue stores the request in WorkManager's own database, so it survives process death
        // and device reboots until it runs, finishes or is cancelled.
        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the block request to BlockUserService as accountId, blockUser and username. No network
     * constraint and no backoff criteria are set, so the worker may start while offline, and any
     * retry it requests uses WorkManager's default backoff instead of the 5000 ms base used
     * elsewhere. blockUser is passed through as given, and the worker decides what its values
     * mean.
     */
    public static void scheduleBlockUser(int accountId, int blockUser, String username) {
        // The key names here must match what BlockUserService reads. Data getters fall back to the
        // caller's default for a missing key, so a typo on either side shows up only as a wrong
        // value at run time.
        Data data = new Data.Builder()
                .putInt("accountId", accountId)
                .putInt("blockUser", blockUser)
                .putString("username", username)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(BlockUserService.class)
                .addTag("blockUserService")
                .setInputData(data)
                .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Passes the current and new passwords to SendChangePasswordService as two Data strings. Both
     * stay stored with the queued request until the worker runs. There is no network constraint,
     * so the job is eligible to run at once even without connectivity.
     */
    public static void scheduleChangePassword(String currentPassword, String newPassword) {
        Data data = new Data.Builder()
                .putString("currentPassword", currentPassword)
                .putString("newPassword", newPassword)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendChangePasswordService.class)
                        .addTag("intoSendChangePasswordService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues SendChangeUsernameService with only the new username. It has no constraints, so it
     * can run immediately, and a retry the worker requests follows the library's default backoff.
     */
    public static void scheduleChangeUsername(String username) {
        Data data = new Data.Builder()
                .putString("username", username)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendChangeUsernameService.class)
                        .addTag("intoSendChangeUsernameService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the current password together with the new email to SendChangeEmailService. It uses
     * the same setup as the password and username launchers: unconstrained, with default backoff.
     */
    public static void scheduleChangeEmail(String currentPassword, String newEmail) {
        Data data = new Data.Builder()
                .putString("currentPassword", currentPassword)
                .putString("newEmail", newEmail)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendChangeEmailService.class)
                        .addTag("intoSendChangeEmailService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Full contact-form launcher. On top of the email, subject, message and contactType it carries
     * up to three screenshot file names. It shares the ContactUsService worker and the
     * contactUsService tag with the four-argument overload below. The file names are passed as
     * given, and nothing here checks that any of them is set.
     */
    public static void scheduleContactUs(String contactEmail, String contactSubject, String contactMessage, int contactType, String screenShotFileName1, String screenShotFileName2, String screenShotFileName3) {
        Data data = new Data.Builder()
                .putString("contactEmail", contactEmail)
                .putString("contactSubject", contactSubject)
                .putString("contactMessage", contactMessage)
                .putString("screenShotFileName1", screenShotFileName1)
                .putString("screenShotFileName2", screenShotFileName2)
                .putString("screenShotFileName3", screenShotFileName3)
                .putInt("contactType", contactType)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ContactUsService.class)
                        .addTag("contactUsService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Text-only overload. The three screenshotFileName keys are never written, so a worker calling
     * getString on them receives null, the same as a null passed to the seven-argument form.
     */
    public static void scheduleContactUs(String contactEmail, String contactSubject, String contactMessage, int contactType) {
        Data data = new Data.Builder()
                .putString("contactEmail", contactEmail)
                .putString("contactSubject", contactSubject)
                .putString("contactMessage", contactMessage)
                .putInt("contactType", contactType)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ContactUsService.class)
                        .addTag("contactUsService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Int overload that first asks the local SqlHelper database about the recipient and returns
     * without queuing anything when either check holds. Otherwise it queues
     * UserDeleteFromContactsService, which waits for a network and retries from the 5000 ms
     * exponential base. An IllegalStateException thrown anywhere in the try block, for example by
     * WorkManager.getInstance before WorkManager is initialised or by Data.build on an oversized
     * payload, is reported rather than propagated.
     */
    public static void scheduleDeleteUserFromContacts(int recipientAccountId) {
        try {
            // Contacts favorited in either direction are kept.
            if (SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(recipientAccountId)
                    || SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(recipientAccountId)) {
                // Returning here means nothing is queued for this id, and the caller gets no
                // signal that the call was skipped.
                return;
            }

            // String.valueOf writes the id as its decimal text, so 42 is stored as "42". This
            // gives the same key type as the String overload, so the worker needs only one
            // getString read for both entry points.
            Data data = new Data.Builder()
                    .putString("recipientAccountId", String.valueOf(recipientAccountId))
                    .build();

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.
                    Builder(UserDeleteFromContactsService.class)
                    .addTag("intoUserDeleteFromContactsService")
                    .setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            5000,
                            TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build();

            WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
        } catch (IllegalStateException e) {
            // recordException files the error as a non-fatal report. The exception is then
            // swallowed, so callers cannot tell that no work was queued.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * String overload. Unlike the int form it does no local database lookup, so the removal is
     * queued whatever the favorite state. The id string is passed through as given and is not
     * checked to be numeric.
     */
    public static void scheduleDeleteUserFromContacts(String recipientAccountId) {
        try {
            Data data = new Data.Builder()
                    .putString("recipientAccountId", recipientAccountId)
                    .build();

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.
                    Builder(UserDeleteFromContactsService.class)
                    .addTag("intoUserDeleteFromContactsService")
                    .setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            5000,
                            TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build();

            WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Queues CheckUserVerifiedService once a network is available. No backoff criteria are set, so
     * a retry the worker requests uses the library default rather than the 5000 ms exponential
     * base.
     */
    public static void scheduleCheckProfileVerification() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.
                Builder(CheckUserVerifiedService.class)
                .addTag("intoCheckUserVerifiedService")
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues CheckNewUpdateProfileInformationService with no input. It waits for connectivity and
     * retries from the 5000 ms exponential base. Repeated calls stack separate requests because
     * plain enqueue never merges them.
     */
    public static void scheduleCheckNewUpdateProfileInformation() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CheckNewUpdateProfileInformationService.class)
                        .addTag("intoCheckNewUpdateProfileInformationService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * One-argument deletion launcher. Only deleteType is sent, so reasonType and reasonMessage are
     * absent and getString on them returns null. Like the other account-management launchers, it
     * has no network constraint and uses default backoff.
     */
    public static void scheduleDeleteUser(String deleteType) {
        Data data = new Data.Builder()
                .putString("deleteType", deleteType)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteUserService.class)
                        .addTag("deleteUserService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Deletion with a reason. It adds reasonType and reasonMessage to deleteType and shares
     * DeleteUserService and the deleteUserService tag with the one-argument overload, so
     * cancelling by that tag removes pending requests from both.
     */
    public static void scheduleDeleteUser(String deleteType, String reasonType, String reasonMessage) {
        Data data = new Data.Builder()
                .putString("deleteType", deleteType)
                .putString("reasonType", reasonType)
                .putString("reasonMessage", reasonMessage)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteUserService.class)
                        .addTag("deleteUserService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Base report launcher, sending only reportAccountId and reportType. The four report launchers
     * all target ReportUserService under the reportUserService tag and differ only in the optional
     * key they add: none here, reportMediaId for media, reportMessage for messages.
     */
    public static void scheduleReportUser(int reportAccountId, int reportType) {
        Data data = new Data.Builder()
                .putInt("reportAccountId", reportAccountId)
                .putInt("reportType", reportType)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ReportUserService.class)
                        .addTag("reportUserService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Builds the same two keys, worker and tag as scheduleReportUser, so the request it queues
     * matches that launcher's for equal arguments.
     */
    public static void scheduleReportUserPaid(int reportAccountId, int reportType) {
        Data data = new Data.Builder()
                .putInt("reportAccountId", reportAccountId)
                .putInt("reportType", reportType)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ReportUserService.class)
                        .addTag("reportUserService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Media report. It adds the reportMediaId string to the two int keys. No network constraint or
     * custom backoff is set.
     */
    public static void scheduleReportUserMedia(int reportAccountId, int reportType, String reportMediaId) {
        Data data = new Data.Builder()
                .putInt("reportAccountId", reportAccountId)
                .putInt("reportType", reportType)
                .putString("reportMediaId", reportMediaId)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ReportUserService.class)
                        .addTag("reportUserService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Message report. The reported text goes under reportMessage. Data limits its serialized size
     * to 10240 bytes and build throws IllegalStateException past that, so a very long message
     * fails here, before anything is queued.
     */
    public static void scheduleReportUserMessage(int reportAccountId, int reportType, String reportMessage) {
        Data data = new Data.Builder()
                .putInt("reportAccountId", reportAccountId)
                .putInt("reportType", reportType)
                .putString("reportMessage", reportMessage)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ReportUserService.class)
                        .addTag("reportUserService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues DetectNsfwService for one file name and an int type that is passed through unchanged.
     * It needs a connected network and retries from the 5000 ms exponential base.
     */
    public static void scheduleDetectNsfwImage(String fileName, int type) {
        Data data = new Data.Builder()
                .putString("fileName", fileName)
                .putInt("type", type)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DetectNsfwService.class)
                        .addTag("intoDetectNsfwService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends one uploaded file name to VerifyProfileService. The builder is filled statement by
     * statement instead of chained, which gives the same Data. With no constraint the worker can
     * start while offline.
     */
    public static void scheduleVerifyProfile(String uploadFileName) {
        Data.Builder b = new Data.Builder();
        b.putString("uploadFileName", uploadFileName);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(VerifyProfileService.class)
                        .addTag("intoVerifyProfileService")
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues SendVerifyEmailService with no input and no constraints. Every call adds another
     * request, so two calls in a row queue two runs.
     */
    public static void scheduleVerificationEmailService() {
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendVerifyEmailService.class)
                        .addTag("intoSendVerifyEmailService")
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues DeleteChatService for one recipient, stored as an int under recipientAccountId.
     * Several other launchers write that same key name as a string for their own workers, so each
     * worker must read the type its own launcher wrote.
     */
    public static void scheduleDeleteChat(int recipientAccountId) {
        Data data = new Data.Builder()
                .putInt("recipientAccountId", recipientAccountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteChatService.class)
                        .addTag("intoDeleteChatService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Hands UploadProfileService four file names for one upload plus alreadyAwardedPercentage. It
     * has no network constraint and no custom backoff, so the request is eligible to run offline
     * and retries follow the library default.
     */
    public static void scheduleUploadProfilePicture(String uploadFileName, String uploadFileNameMedium, String uploadFileNameSmall, String uploadFileNameBlurred, int alreadyAwardedPercentage) {
        Data data = new Data.Builder()
                .putString("uploadFileName", uploadFileName)
                .putString("uploadFileNameMedium", uploadFileNameMedium)
                .putString("uploadFileNameSmall", uploadFileNameSmall)
                .putString("uploadFileNameBlurred", uploadFileNameBlurred)
                .putInt("alreadyAwardedPercentage", alreadyAwardedPercentage)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UploadProfileService.class)
                        .addTag("intoUploadProfileService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends one token string to GcmJobService once online, retrying from the 5000 ms exponential
     * base. Each call queues a separate request, and WorkManager does not order independent
     * requests, so two quick calls are not guaranteed to run in call order.
     */
    public static void scheduleGcmJob(String token) {
        Data data = new Data.Builder()
                .putString("token", token)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(GcmJobService.class)
                        .addTag("IntoGcmJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Reports a coin purchase to UpdateTransactionDetails with the charge id, purchase token,
     * product id, amount paid and coins bought, with type fixed at 3. The subscription launchers
     * below take type from their caller instead. All transaction launchers share this worker and
     * the intoUpdateTransactionDetails tag.
     */
    public static void scheduleCreditTransaction(String chargeId, String purchaseToken, String productId, int paymentAmount, int purchaseCoins) {
        Data data = new Data.Builder()
                .putString("chargeId", chargeId)
                .putString("purchaseToken", purchaseToken)
                .putString("productId", productId)
                .putInt("paymentAmount", paymentAmount)
                .putInt("purchaseCoins", purchaseCoins)
                .putInt("type", 3)
                .build();

        // Transaction reports wait for a network. With exponential backoff, a worker that returns
        // retry keeps being re-run at growing intervals until it succeeds or fails.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateTransactionDetails.class)
                        .addTag("intoUpdateTransactionDetails")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Subscription counterpart of scheduleCreditTransaction. subscriptionWeeks takes the place of
     * purchaseCoins, and type comes from the caller rather than being fixed.
     */
    public static void scheduleSubscriptionTransaction(String chargeId, String purchaseToken, String productId, int paymentAmount, int subscriptionWeeks, int type) {
        Data data = new Data.Builder()
                .putString("chargeId", chargeId)
                .putString("purchaseToken", purchaseToken)
                .putString("productId", productId)
                .putInt("paymentAmount", paymentAmount)
                .putInt("subscriptionWeeks", subscriptionWeeks)
                .putInt("type", type)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateTransactionDetails.class)
                        .addTag("intoUpdateTransactionDetails")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Pending-payment form of the subscription report. No purchaseToken key is written, and
     * wasPendingPayment is added to mark the case, so getString on purchaseToken in the worker
     * yields null.
     */
    public static void scheduleSubscriptionTransactionPending(String chargeId, String productId, int paymentAmount, int subscriptionWeeks, int type) {
        Data data = new Data.Builder()
                .putString("chargeId", chargeId)
                .putString("wasPendingPayment", String.valueOf(1))
                .putString("productId", productId)
                .putInt("paymentAmount", paymentAmount)
                .putInt("subscriptionWeeks", subscriptionWeeks)
                .putInt("type", type)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateTransactionDetails.class)
                        .addTag("intoUpdateTransactionDetails")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Pending-payment form of the credit report. No purchaseToken key is written,
     * wasPendingPayment marks the case, and type stays fixed at 3, as in
     * scheduleCreditTransaction.
     */
    public static void scheduleCreditTransactionPending(String chargeId, String productId, int paymentAmount, int purchaseCoins) {
        Data data = new Data.Builder()
                .putInt("wasPendingPayment", 1)
                .putString("chargeId", chargeId)
                .putString("productId", productId)
                .putInt("paymentAmount", paymentAmount)
                .putInt("purchaseCoins", purchaseCoins)
                .putInt("type", 3)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateTransactionDetails.class)
                        .addTag("intoUpdateTransactionDetails")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * With a user key stored, installs DailyService as unique periodic work named
     * intoDailyService. The cancel branch uses the same name, so alternating calls around login
     * and logout switch one job on and off instead of stacking copies. TextUtils.isEmpty treats
     * both null and a zero-length string as no key.
     */
    public static void scheduleDailyJob() {
        // Without a stored user key the daily job is cancelled instead of scheduled.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            // cancelUniqueWork does nothing when no work has that name, so this branch can run
            // even if the job was never scheduled.
            WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork("intoDailyService");

            return;
        }

        // The interval is 24 hours, which is 86,400,000 ms and well above the library's 15-minute
        // minimum. No flex argument is given, so each run can fall anywhere the scheduler picks
        // within its period. No constraints are attached, so runs do not wait for a network.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest
                .Builder(DailyService.class, 24, TimeUnit.HOURS)
                .build();

        // CANCEL_AND_REENQUEUE replaces any job with this name by the new request. The replacement
        // has no initial delay, so each call makes the job eligible to run again soon and restarts
        // the 24-hour cycle from that point.
        WorkManager.getInstance(DareApp.getInstance()).enqueueUniquePeriodicWork(
                "intoDailyService",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                workRequest);
    }

    /**
     * Queues FixAllPowerProblems with no input, online only, retrying from the 5000 ms exponential
     * base. Repeated calls queue repeated runs.
     */
    public static void scheduleFixAllPowerProblems() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(FixAllPowerProblems.class)
                        .addTag("intoFixAllPowerProblems")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends four int counters, coins, rewinds, superLikes and boosts, to
     * FixAllPowerProblemsUpdateServer. scheduleSyncPowersFromApp writes the same four keys in the
     * same order to a different worker, so the key set alone does not identify which worker a
     * payload is meant for.
     */
    public static void scheduleFixAllPowerProblemsUpdateServer(int coins, int rewinds, int superLikes, int boosts) {
        Data.Builder b = new Data.Builder();
        b.putInt("coins", coins);
        b.putInt("rewinds", rewinds);
        b.putInt("superLikes", superLikes);
        b.putInt("boosts", boosts);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(FixAllPowerProblemsUpdateServer.class)
                        .addTag("intoFixAllPowerProblemsUpdateServer")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends one int type to PresentOpenedService once a network is available, retrying from the
     * 5000 ms exponential base. The value is passed through unchanged.
     */
    public static void SchedulePresentOpened(int type) {
        Data data = new Data.Builder()
                .putInt("type", type)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PresentOpenedService.class)
                        .addTag("intoPresentOpenedService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues a one-off DailyPresentService run, online only. Unlike scheduleDailyJob this is plain
     * enqueue, so each call adds a request rather than replacing one.
     */
    public static void scheduleDailyPresentServiceCross() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DailyPresentService.class)
                        .addTag("intoDailyPresentService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues DeleteProfileService with no input and no constraints, so the request is eligible to
     * run while offline and retries use the library's default backoff.
     */
    public static void removeProfilePicture() {
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteProfileService.class)
                        .addTag("intoDeleteProfileService")
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the anonymousBrowsing int to UpdateExtraSettingsService. setInputData comes before
     * setConstraints here, the reverse of most launchers, which makes no difference because each
     * call only sets a field on the builder.
     */
    public static void scheduleExtraSettingsService(int anonymousBrowsing) {
        Data data = new Data.Builder()
                .putInt("anonymousBrowsing", anonymousBrowsing)
                .build();
        
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateExtraSettingsService.class)
                        .addTag("intoUpdateExtraSettingsService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Neither isVideo nor isDare is written, so a getBoolean reader gets its own default. All four
     * download launchers share the tag intoDownloadJobService rather than the worker's class name,
     * and each logs the url at debug level under TAG.
     */
    public static void scheduleDownloadService(String url, int messageId) {
        Log.d(TAG, "DOWNLOAD URL == " + url);

        // The url is stored under the key mediaIds, the name DownloadMediaService has to read it
        // by. messageId travels as an int.
        Data data = new Data.Builder()
                .putString("mediaIds", url)
                .putInt("messageId", messageId)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DownloadMediaService.class)
                        .addTag("intoDownloadJobService")
                        .setInputData(data)
                        .build();

        // Plain enqueue, so downloading the same url twice queues two independent downloads.
        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Thumbnail overload. The isThumb argument is written under the isVideo key, so the worker
     * sees it only as isVideo. The log line reads THUMB, which sets these calls apart in logcat.
     */
    public static void scheduleDownloadService(String url, int messageId, boolean isThumb) {
        Log.d(TAG, "DOWNLOAD THUMB URL == " + url);

        Data data = new Data.Builder()
                .putString("mediaIds", url)
                .putInt("messageId", messageId)
                .putBoolean("isVideo", isThumb)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DownloadMediaService.class)
                        .addTag("intoDownloadJobService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Dare overload. It matches the two-argument download but adds isDare fixed to true and leaves
     * isVideo unset.
     */
    public static void scheduleDownloadServiceDare(String url, int messageId) {
        Log.d(TAG, "DOWNLOAD URL == " + url);

        Data data = new Data.Builder()
                .putString("mediaIds", url)
                .putInt("messageId", messageId)
                .putBoolean("isDare", true)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DownloadMediaService.class)
                        .addTag("intoDownloadJobService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sets both booleans: isThumb goes under isVideo and isDare is fixed to true. It shares worker
     * and tag with the other three download launchers.
     */
    public static void scheduleDownloadServiceDare(String url, int messageId, boolean isThumb) {
        Log.d(TAG, "DOWNLOAD THUMB URL == " + url);

        Data data = new Data.Builder()
                .putString("mediaIds", url)
                .putInt("messageId", messageId)
                .putBoolean("isVideo", isThumb)
                .putBoolean("isDare", true)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DownloadMediaService.class)
                        .addTag("intoDownloadJobService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Keeps one hourly FcmPeriodicJob under the unique name intoFcmPeriodicJob, which is also its
     * tag. Each run waits for a network and retries from the 5000 ms exponential base. The
     * one-hour interval is four times the library's 15-minute minimum.
     */
    public static void scheduleFcmHours() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest workRequest = new PeriodicWorkRequest
                .Builder(FcmPeriodicJob.class, 1, TimeUnit.HOURS)
                .addTag("intoFcmPeriodicJob")
                .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        5000,
                        TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        // CANCEL_AND_REENQUEUE swaps in the new request on every call. Repeated calls never leave
        // two hourly jobs, but each one restarts the hourly cycle from its own time.
        WorkManager.getInstance(DareApp.getInstance()).enqueueUniquePeriodicWork(
                "intoFcmPeriodicJob",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                workRequest);
    }

    /**
     * One-off counterpart of scheduleFcmHours using FcmJob. As a plain enqueue it runs alongside
     * the periodic job and neither replaces nor is replaced by it.
     */
    public static void scheduleFcmJob() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(FcmJob.class)
                        .addTag("intoFcmJob")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends a diamonds count to DeductDiamondsService once online, retrying from the 5000 ms
     * exponential base. The amount is passed as given, and nothing here checks that it is
     * positive.
     */
    public static void scheduleDeductDiamonds(int diamonds) {
        Data.Builder b = new Data.Builder();
        b.putInt("diamonds", diamonds);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeductDiamondsService.class)
                        .addTag("intoDeductDiamondsService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues LogoutService with only the cancelJobs flag. It has no network constraint, so the
     * worker can start even offline, and its retries use the library's default backoff.
     */
    public static void scheduleLogOut(boolean cancelJobs) {
        Data data = new Data.Builder()
                .putBoolean("cancelJobs", cancelJobs)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(LogoutService.class)
                        .addTag("intoLogOutService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues DetectAdmirersService with no input, online only, retrying from the 5000 ms
     * exponential base.
     */
    public static void scheduleDetectAdmirers() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DetectAdmirersService.class)
                        .addTag("intoDetectAdmirersService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues DetectPeopleNearbyService with no input under the same online-only, 5000 ms
     * exponential retry setup as the admirer detection launcher.
     */
    public static void scheduleDetectPeopleNearby() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DetectPeopleNearbyService.class)
                        .addTag("intoDetectPeopleNearbyService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues DetectYourRanking with no input, online only, retrying from the 5000 ms exponential
     * base. Each call queues another run.
     */
    public static void scheduleDetectYourRanking() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DetectYourRanking.class)
                        .addTag("intoDetectYourRanking")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends one chat media item to UploadChatJobService: chat and message ids, local paths,
     * caption, the int flags isVideo, isDare, isMuted, isCamera and locked, orientation, timer,
     * accountId and videoDuration. The flags are ints, so a worker reading them with getBoolean
     * would get its default. No network constraint or custom backoff is set.
     */
    public static void scheduleUploadMediaService(String messageStatusId, String media, String videoThumbPath, String caption, int isVideo, long videoDuration, int isDare, int isMuted, int isCamera, int locked, int orientation, int timer, int accountId, String chatId) {
        Data.Builder b = new Data.Builder();
        b.putString("chatId", chatId);
        b.putString("messageStatusId", messageStatusId);
        b.putString("media", media);
        b.putString("videoThumbPath", videoThumbPath);
        b.putString("caption", caption);
        b.putInt("accountId", accountId);
        b.putInt("isVideo", isVideo);
        b.putInt("isDare", isDare);
        b.putInt("isMuted", isMuted);
        b.putInt("isCamera", isCamera);
        b.putInt("locked", locked);
        b.putInt("orientation", orientation);
        b.putInt("timer", timer);
        // videoDuration is the only long in the payload, and a getInt read of it would return the
        // default rather than the value.
        b.putLong("videoDuration", videoDuration);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UploadChatJobService.class)
                        .addTag("intoUploadMediaService")
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the same fourteen keys as scheduleUploadMediaService, with the same names and types,
     * plus videoWidth and videoHeight. The target is ProcessVideoService under its own tag. With
     * no network constraint it can start offline.
     */
    public static void scheduleProcessMedia(String messageStatusId, String media, String videoThumbPath, String caption, int isVideo, long videoDuration, int isDare, int isMuted, int isCamera, int locked, int orientation, int timer, int accountId, String chatId, int videoWidth, int videoHeight) {
        Data.Builder b = new Data.Builder();
        b.putString("chatId", chatId);
        b.putString("messageStatusId", messageStatusId);
        b.putString("media", media);
        b.putString("videoThumbPath", videoThumbPath);
        b.putString("caption", caption);
        b.putInt("accountId", accountId);
        b.putInt("isVideo", isVideo);
        b.putInt("isDare", isDare);
        b.putInt("isMuted", isMuted);
        b.putInt("isCamera", isCamera);
        b.putInt("locked", locked);
        b.putInt("orientation", orientation);
        b.putInt("timer", timer);
        b.putLong("videoDuration", videoDuration);
        b.putInt("videoWidth", videoWidth);
        b.putInt("videoHeight", videoHeight);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ProcessVideoService.class)
                        .addTag("intoProcessVideoService")
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends a reaction on one media message: chat and message ids, both account ids,
     * reactionChoice and newReaction. It is online only and retries from the 5000 ms exponential
     * base.
     */
    public static void scheduleReactionToMedia(String chatId, String messageStatusId, int accountId, int recipientAccountId, int reactionChoice, int newReaction) {
        Data data = new Data.Builder()
                .putString("chatId", chatId)
                .putInt("accountId", accountId)
                .putInt("recipientAccountId", recipientAccountId)
                .putString("messageStatusId", messageStatusId)
                .putInt("reactionChoice", reactionChoice)
                .putInt("newReaction", newReaction)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ReactedToMediaService.class)
                        .addTag("intoReactedToMediaService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the tordSessionId string to PaidTordSyncTordTurn. Unlike the per-game launchers
     * further down it uses plain enqueue, so syncs for the same session can sit in the queue side
     * by side.
     */
    public static void scheduleSyncTordTurn(String tordSessionId) {
        Data data = new Data.Builder()
                .putString("tordSessionId", tordSessionId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidTordSyncTordTurn.class)
                        .addTag("intoPaidTordSyncTordTurn")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Converts the int recipient id to its decimal text before storing it, so 7 is written as "7".
     * This matches scheduleDeclineMediaSession, which receives the id already as a string.
     */
    public static void scheduleReceivedMediaSession(int recipientAccountId) {
        Data data = new Data.Builder()
                .putString("recipientAccountId", String.valueOf(recipientAccountId))
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ReceivedMediaSessionService.class)
                        .addTag("intoReceivedMediaSessionService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Stores accountId as a string. scheduleCancelPaidChatSession and scheduleCompleteFreeSession
     * store accountId as an int for their own workers.
     */
    public static void scheduleCompleteMediaSession(int accountId) {
        Data data = new Data.Builder()
                .putString("accountId", String.valueOf(accountId))
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CompleteMediaSessionService.class)
                        .addTag("intoCompleteMediaSessionService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The string id is passed through unchanged, with no parsing, so whatever the caller holds
     * reaches DeclineMediaSessionService as is.
     */
    public static void scheduleDeclineMediaSession(String recipientAccountId) {
        Data data = new Data.Builder()
                .putString("recipientAccountId", recipientAccountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeclineMediaSessionService.class)
                        .addTag("intoDeclineMediaSessionService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends accountId as an int to PaidCancelChatSession, online only, retrying from the 5000 ms
     * exponential base.
     */
    public static void scheduleCancelPaidChatSession(int accountId) {
        Data data = new Data.Builder()
                .putInt("accountId", accountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCancelChatSession.class)
                        .addTag("intoPaidCancelChatSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the userAway int to PaidAwayService once online. WorkManager does not order
     * independent requests, so two quick toggles are not guaranteed to reach the worker in call
     * order.
     */
    public static void schedulePaidAwayService(int userAway) {
        Data data = new Data.Builder()
                .putInt("userAway", userAway)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidAwayService.class)
                        .addTag("intoPaidAwayService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Packs the recipient's chat profile, picture file names, preference limits and paid-session
     * prices, plus the payment's chargeId and amount, into one request for PaidStartChatService,
     * with chatType fixed at 0. It waits for a network and retries from the 5000 ms exponential
     * base.
     */
    public static void schedulePaidStartChatService(String chatId, int recipientAccountId, int chatProfileType, String chatName, int chatAge, int chatShowAge, int chatGender, int chatBodyType, int chatBodyHeight, int chatRelationShip, String chatWork, int chatPersonality, String chatCountry, String chatIconSmall, String chatIconSmallBlur, String chatIconMedium, String chatIconLarge, String chatIconNSFW, int chatIconIsNSFW, String chatIconExtra1Medium, String chatIconExtra1, String chatIconExtra1NSFW, int chatIconExtra1IsNSFW, String chatIconExtra2Medium, String chatIconExtra2, String chatIconExtra2NSFW, int chatIconExtra2IsNSFW, String chatIconExtra3Medium, String chatIconExtra3, String chatIconExtra3NSFW, int chatIconExtra3IsNSFW, int receiveChats, int receiveTords, int isVerified, String preferenceGender, String preferencePersonalities, int chatSexualOrientation, int chatTimeLastActive, int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatsLimit, int dailyChats, int dailyTordLimit, int dailyTord, int showCountry, int tordReputation, int tordActivityStatus, String chatUserLimits, String chatUserLikes, int userPaidChatDuration, float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation, String chargeId, int amount) {
        // This payload has dozens of keys, many of them strings. Data caps its serialized size at
        // 10240 bytes, and build throws IllegalStateException past that, so long strings here stop
        // the request before anything is queued.
        Data data = new Data.Builder()
                .putString("chatId", chatId)
                .putInt("recipientAccountId", recipientAccountId)
                .putInt("chatProfileType", chatProfileType)
                .putString("chatName", chatName)
                .putInt("chatAge", chatAge)
                .putInt("chatShowAge", chatShowAge)
                .putInt("chatGender", chatGender)
                .putInt("chatBodyType", chatBodyType)
                .putInt("chatBodyHeight", chatBodyHeight)
                .putInt("chatRelationShip", chatRelationShip)
                .putString("chatWork", chatWork)
                .putInt("chatPersonality", chatPersonality)
                .putString("chatCountry", chatCountry)
                .putString("chatIconSmall", chatIconSmall)
                .putString("chatIconSmallBlur", chatIconSmallBlur)
                .putString("chatIconMedium", chatIconMedium)
                .putString("chatIconLarge", chatIconLarge)
                .putString("chatIconNSFW", chatIconNSFW)
                .putInt("chatIconIsNSFW", chatIconIsNSFW)
                .putString("chatIconExtra1Medium", chatIconExtra1Medium)
                .putString("chatIconExtra1", chatIconExtra1)
                .putString("chatIconExtra1NSFW", chatIconExtra1NSFW)
                .putInt("chatIconExtra1IsNSFW", chatIconExtra1IsNSFW)
                .putString("chatIconExtra2Medium", chatIconExtra2Medium)
                .putString("chatIconExtra2", chatIconExtra2)
                .putString("chatIconExtra2NSFW", chatIconExtra2NSFW)
                .putInt("chatIconExtra2IsNSFW", chatIconExtra2IsNSFW)
                .putString("chatIconExtra3Medium", chatIconExtra3Medium)
                .putString("chatIconExtra3", chatIconExtra3)
                .putString("chatIconExtra3NSFW", chatIconExtra3NSFW)
                .putInt("chatIconExtra3IsNSFW", chatIconExtra3IsNSFW)
                .putInt("receiveChats", receiveChats)
                .putInt("receiveTords", receiveTords)
                .putInt("isVerified", isVerified)
                .putString("preferenceGender", preferenceGender)
                .putString("preferencePersonalities", preferencePersonalities)
                .putInt("chatSexualOrientation", chatSexualOrientation)
                .putInt("chatTimeLastActive", chatTimeLastActive)
                .putInt("preferenceMinimumAge", preferenceMinimumAge)
                .putInt("preferenceMaximumAge", preferenceMaximumAge)
                .putInt("dailyChatsLimit", dailyChatsLimit)
                .putInt("dailyChats", dailyChats)
                .putInt("dailyTordLimit", dailyTordLimit)
                .putInt("dailyTord", dailyTord)
                .putInt("showCountry", showCountry)
                .putInt("tordReputation", tordReputation)
                .putInt("tordActivityStatus", tordActivityStatus)
                .putInt("userPaidChatDuration", userPaidChatDuration)
                .putFloat("userPaidChat", userPaidChat)
                .putFloat("userPaidTord", userPaidTord)
                .putFloat("userPaidMedia", userPaidMedia)
                .putInt("userPaidReputation", userPaidReputation)
                .putString("chargeId", chargeId)
                .putInt("amount", amount)
                .putInt("recipientAccountId", recipientAccountId)
                .putString("chatUserLimits", chatUserLimits)
                .putString("chatUserLikes", chatUserLikes)
                .putInt("chatType", 0)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // setInputData before setConstraints has no effect on the result. Both calls only set
        // fields on the builder.
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidStartChatService.class)
                        .addTag("paidStartChatService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Declines a paid chat by its session id string. It uses plain enqueue, online only, retrying
     * from the 5000 ms exponential base.
     */
    public static void schedulePaidDeclineChatService(String chatSessionId) {
        Data data = new Data.Builder()
                .putString("chatSessionId", chatSessionId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidDeclineChatService.class)
                        .addTag("paidDeclineChatService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The three overloads named schedulePaidCompleteChatService share PaidCompleteChatSession and
     * its tag. This one sends only chatSessionId, the next adds rating, and the last also adds
     * skipGcm. Keys left out reach the worker as the getter's default.
     */
    public static void schedulePaidCompleteChatService(String chatSessionId) {
        Data data = new Data.Builder()
                .putString("chatSessionId", chatSessionId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCompleteChatSession.class)
                        .addTag("paidCompleteChatSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Adds an int rating to the session id. Reading rating from a request made by the one-argument
     * form returns whatever default the worker passes, not a rating.
     */
    public static void schedulePaidCompleteChatService(String chatSessionId, int rating) {
        Data data = new Data.Builder()
                .putString("chatSessionId", chatSessionId)
                .putInt("rating", rating)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCompleteChatSession.class)
                        .addTag("paidCompleteChatSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * skipGcm is an int passed through as given. Its position in the builder has no effect because
     * Data stores entries by key, not by order.
     */
    public static void schedulePaidCompleteChatService(String chatSessionId, int rating, int skipGcm) {
        Data data = new Data.Builder()
                .putString("chatSessionId", chatSessionId)
                .putInt("skipGcm", skipGcm)
                .putInt("rating", rating)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCompleteChatSession.class)
                        .addTag("paidCompleteChatSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Starts a paid Tord game. It sends the payment chargeId and amount, the recipient, and seven
     * game settings from gamePrivacy through gameTimeLimit to PaidStartTordService. It is online
     * only, retries from the 5000 ms exponential base, and uses plain enqueue.
     */
    public static void schedulePaidStartTordService(String chargeId, int amount, int recipientAccountId, int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit) {
        Data data = new Data.Builder()
                .putString("chargeId", chargeId)
                .putInt("amount", amount)
                .putInt("recipientAccountId", recipientAccountId)
                .putInt("gamePrivacy", gamePrivacy)
                .putInt("gameMode", gameMode)
                .putInt("gamePlayStyle", gamePlayStyle)
                .putInt("gameContent", gameContent)
                .putInt("gameLives", gameLives)
                .putInt("gameSkipping", gameSkipping)
                .putInt("gameTimeLimit", gameTimeLimit)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidStartTordService.class)
                        .addTag("paidStartTordService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Declines a paid game by its session id string. It uses plain enqueue, online only, retrying
     * from the 5000 ms exponential base.
     */
    public static void schedulePaidDeclineTordService(String tordSessionId) {
        Data data = new Data.Builder()
                .putString("tordSessionId", tordSessionId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidDeclineTordService.class)
                        .addTag("paidDeclineTordService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends accountId as an int to CompleteFreeSessionService, online only, retrying from the 5000
     * ms exponential base.
     */
    public static void scheduleCompleteFreeSession(int accountId) {
        Data data = new Data.Builder()
                .putInt("accountId", accountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CompleteFreeSessionService.class)
                        .addTag("intoCompleteFreeSessionService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Variant of schedulePaidStartTordService that identifies the game by gameId instead of
     * sending the seven settings. The payment keys and recipient are the same, and it has its own
     * worker and tag.
     */
    public static void schedulePaidStartTordServiceFrom(String chargeId, int amount, int recipientAccountId, int gameId) {
        Data data = new Data.Builder()
                .putString("chargeId", chargeId)
                .putInt("amount", amount)
                .putInt("recipientAccountId", recipientAccountId)
                .putInt("gameId", gameId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidStartTordServiceFrom.class)
                        .addTag("paidStartTordServiceFrom")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Cancels by int gameId through plain enqueue. Unlike the per-game actions queued with
     * enqueueUniqueWork, it does not replace work pending under that game's name, and that work
     * does not replace it.
     */
    public static void scheduleCancelPaidTordSession(int gameId) {
        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCancelTordSession.class)
                        .addTag("intoPaidCancelTordSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The two overloads named schedulePaidCompleteTordService share PaidCompleteTordSession and
     * its tag. This one sends only tordSessionId, and the other adds rating and skipGcm. Unlike
     * the chat completion launchers there is no rating-only form.
     */
    public static void schedulePaidCompleteTordService(String tordSessionId) {
        Data data = new Data.Builder()
                .putString("tordSessionId", tordSessionId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCompleteTordSession.class)
                        .addTag("paidCompleteTordSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Adds skipGcm and rating, both ints passed as given, to the session id.
     */
    public static void schedulePaidCompleteTordService(String tordSessionId, int rating, int skipGcm) {
        Data data = new Data.Builder()
                .putString("tordSessionId", tordSessionId)
                .putInt("skipGcm", skipGcm)
                .putInt("rating", rating)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidCompleteTordSession.class)
                        .addTag("paidCompleteTordSession")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends chatId and both account ids to MarkAsReadService, online only. Each call queues a new
     * request, so several identical mark-as-read jobs can be pending at once.
     */
    public static void scheduleMarkAsRead(String chatId, int accountId, int recipientAccountId) {
        Data data = new Data.Builder()
                .putString("chatId", chatId)
                .putInt("accountId", accountId)
                .putInt("recipientAccountId", recipientAccountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(MarkAsReadService.class)
                        .addTag("intoMarkAsReadService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Removes one media item by its string id. It is online only and retries from the 5000 ms
     * exponential base.
     */
    public static void scheduleRemoveMedia(String mediaId) {
        Data data = new Data.Builder()
                .putString("mediaId", mediaId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(RemoveMediaService.class)
                        .addTag("intoRemoveMediaService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues GetOwnTordReputationService with no input, online only, retrying from the 5000 ms
     * exponential base.
     */
    public static void scheduleTordGetOwnReputationService() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(GetOwnTordReputationService.class)
                        .addTag("intoGetOwnTordReputationService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Each swipe launcher sends the other account's id as an int under accountId to its own worker
     * and tag, online only, with the 5000 ms exponential base. Independent requests carry no order
     * guarantee, so a swipe and a quick undo are not certain to run in call order.
     */
    public static void scheduleCardsSwipeRight(int accountId) {
        Data.Builder b = new Data.Builder();
        b.putInt("accountId", accountId);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CardsSwipeRightService.class)
                        .addTag("intoCardsSwipeRightService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The left swipe also sends userProfileType next to accountId. The admirer left swipe below
     * sends accountId only.
     */
    public static void scheduleCardsSwipeLeft(int accountId, int userProfileType) {
        Data.Builder b = new Data.Builder();
        b.putInt("accountId", accountId);
        b.putInt("userProfileType", userProfileType);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CardsSwipeLeftService.class)
                        .addTag("intoCardsSwipeLeftService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Undo carries only accountId and goes to CardsSwipeUndoService under its own tag.
     */
    public static void scheduleCardsSwipeUndo(int accountId) {
        Data.Builder b = new Data.Builder();
        b.putInt("accountId", accountId);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CardsSwipeUndoService.class)
                        .addTag("intoCardsSwipeUndoService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Right swipe from the admirers list. It has the same single-key payload as
     * scheduleCardsSwipeRight but a different worker and tag.
     */
    public static void scheduleCardsSwipeRightAdmirer(int accountId) {
        Data.Builder b = new Data.Builder();
        b.putInt("accountId", accountId);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CardsSwipeRightAdmirerService.class)
                        .addTag("intoCardsSwipeRightAdmirerService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Left swipe from the admirers list. It sends accountId only, without the userProfileType that
     * the plain left swipe adds.
     */
    public static void scheduleCardsSwipeLeftAdmirer(int accountId) {
        Data.Builder b = new Data.Builder();
        b.putInt("accountId", accountId);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CardsSwipeLeftAdmirerService.class)
                        .addTag("intoCardsSwipeLeftAdmirerService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * One-argument form. fromViewProfile is left unset, so getBoolean on the worker side returns
     * the default the worker passes.
     */
    public static void scheduleSuperLike(int recipientAccountId) {
        Data data = new Data.Builder()
                .putInt("recipientAccountId", recipientAccountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendSuperLikeService.class)
                        .addTag("intoSendSuperLikeService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Adds the fromViewProfile boolean. Both overloads share SendSuperLikeService and the
     * intoSendSuperLikeService tag.
     */
    public static void scheduleSuperLike(int recipientAccountId, boolean fromViewProfile) {
        Data data = new Data.Builder()
                .putInt("recipientAccountId", recipientAccountId)
                .putBoolean("fromViewProfile", fromViewProfile)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendSuperLikeService.class)
                        .addTag("intoSendSuperLikeService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues ActivateBoostService with no input, online only, retrying from the 5000 ms
     * exponential base. Each call queues another activation request.
     */
    public static void scheduleActivateBoost() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ActivateBoostService.class)
                        .addTag("intoActivateBoostService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues ActivatePromotionService with no input, using the same online-only, 5000 ms
     * exponential retry setup as the boost launcher.
     */
    public static void scheduleActivatePromotion() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ActivatePromotionService.class)
                        .addTag("intoActivatePromotionService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the credits count to DeductPowersService under the tag intoDeductPowerService. The
     * value is passed as given, and nothing here checks its sign or size.
     */
    public static void scheduleDeductCredits(int credits) {
        Data.Builder b = new Data.Builder();
        b.putInt("credits", credits);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeductPowersService.class)
                        .addTag("intoDeductPowerService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends purchaseCoins to CoinsWithCashJobService, online only, retrying from the 5000 ms
     * exponential base.
     */
    public static void scheduleUpdateCreditsOnServer(int purchaseCoins) {
        Data data = new Data.Builder()
                .putInt("purchaseCoins", purchaseCoins)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CoinsWithCashJobService.class)
                        .addTag("intoCoinsWithCashJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Updates picture slot 1 through UpdateInfoJobService. It sends full, medium and blurred file
     * names, the type and NSFW ints, the caller's flag for the picture, and the completion
     * percentage. Slots 2 and 3 below use the same layout with the digit changed in every key, so
     * the three slots never share a picture key.
     */
    public static void scheduleUpdateEditInfoExtra1(String profilePicture1, String profilePicture1Medium, boolean isUpdateProfilePicture1, int profilePicture1Type, String profilePictureBlurred1, int profilePictureIsNsfw1, int profileCompletedPercentage) {
        Data.Builder b = new Data.Builder();
        b.putString("profilePicture1", profilePicture1);
        b.putString("profilePicture1Medium", profilePicture1Medium);
        b.putString("profilePictureBlurred1", profilePictureBlurred1);

        b.putInt("profileCompletedPercentage", profileCompletedPercentage);
        // The percentage flag is set true, not taken from the caller, so every slot update carries
        // the percentage marked as changed.
        b.putBoolean("is_update_completed_percentage", true);

        b.putInt("profilePicture1Type", profilePicture1Type);
        b.putInt("profilePictureIsNsfw1", profilePictureIsNsfw1);
        // The picture flag comes from the caller, so a call can send file names while marking the
        // picture itself unchanged, for example isUpdateProfilePicture1 false with fresh names.
        b.putBoolean("is_update_profilePicture1", isUpdateProfilePicture1);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Slot 2 form of the picture update. It uses the same keys as slot 1 with 2 in place of 1 and
     * also sets the percentage flag true.
     */
    public static void scheduleUpdateEditInfoExtra2(String profilePicture2, String profilePicture2Medium, boolean isUpdateProfilePicture2, int profilePicture2Type, String profilePictureBlurred2, int profilePictureIsNsfw2, int profileCompletedPercentage) {
        Data.Builder b = new Data.Builder();
        b.putString("profilePicture2", profilePicture2);
        b.putString("profilePicture2Medium", profilePicture2Medium);
        b.putString("profilePictureBlurred2", profilePictureBlurred2);

        b.putInt("profileCompletedPercentage", profileCompletedPercentage);
        b.putBoolean("is_update_completed_percentage", true);

        b.putInt("profilePicture2Type", profilePicture2Type);
        b.putInt("profilePictureIsNsfw2", profilePictureIsNsfw2);
        b.putBoolean("is_update_profilePicture2", isUpdateProfilePicture2);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Slot 3 form of the picture update. It uses the same keys as slot 1 with 3 in place of 1, and
     * the same worker and tag.
     */
    public static void scheduleUpdateEditInfoExtra3(String profilePicture3, String profilePicture3Medium, boolean isUpdateProfilePicture3, int profilePicture3Type, String profilePictureBlurred3, int profilePictureIsNsfw3, int profileCompletedPercentage) {
        Data.Builder b = new Data.Builder();
        b.putString("profilePicture3", profilePicture3);
        b.putString("profilePicture3Medium", profilePicture3Medium);
        b.putString("profilePictureBlurred3", profilePictureBlurred3);

        b.putInt("profileCompletedPercentage", profileCompletedPercentage);
        b.putBoolean("is_update_completed_percentage", true);

        b.putInt("profilePicture3Type", profilePicture3Type);
        b.putInt("profilePictureIsNsfw3", profilePictureIsNsfw3);
        b.putBoolean("is_update_profilePicture3", isUpdateProfilePicture3);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends only the completion percentage with its flag set true. All other UpdateInfoJobService
     * keys are absent from this request.
     */
    public static void scheduleUpdateEditInfoPercentage(int profileCompletedPercentage) {
        Data.Builder b = new Data.Builder();

        b.putInt("profileCompletedPercentage", profileCompletedPercentage);
        b.putBoolean("is_update_completed_percentage", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Full profile edit. Every value is written whatever its flag, so the presence of a value does
     * not mark it as changed; the paired is_update_ or is_..._updated boolean carries that. The
     * flag keys mix camelCase and snake_case, for example is_update_bodyType beside
     * is_update_body_height, so they must be copied exactly.
     */
    public static void scheduleUpdateEditInfo(int bodyType, int personality, int sexualOrientation, int gender, int bodyHeight, int measurementPreference, int showCountry, int showNearby, int showAge, int relationShip, String work, String country, String bio, int platformGoal, int profileCompletedPercentage, boolean isUpdateBodyType, boolean isUpdatePersonality, boolean isUpdateSexualOrientation, boolean isUpdateGender, boolean isUpdateBodyHeight, boolean isUpdateMeasurementPreference, boolean isUpdateShowAge, boolean isUpdateRelationShip, boolean isUpdateWork, boolean isCountryUpdated, boolean isUpdateShowCountry, boolean isUpdateShowNearby, boolean isBioUpdated, boolean isUpdateCompletedPercentage, boolean isUpdatePlatformGoal) {
        Data.Builder b = new Data.Builder();
        b.putInt("bodyType", bodyType);
        b.putInt("personality", personality);
        b.putInt("sexualOrientation", sexualOrientation);
        b.putInt("gender", gender);
        b.putInt("bodyHeight", bodyHeight);
        b.putInt("measurementPreference", measurementPreference);
        b.putInt("showAge", showAge);
        b.putInt("showCountry", showCountry);
        b.putInt("showNearby", showNearby);
        b.putInt("relationShip", relationShip);
        b.putString("work", work);
        b.putString("country", country);
        b.putString("bio", bio);
        b.putInt("platformGoal", platformGoal);

        b.putInt("profileCompletedPercentage", profileCompletedPercentage);

        b.putBoolean("is_update_completed_percentage", isUpdateCompletedPercentage);

        b.putBoolean("is_update_platform_goal", isUpdatePlatformGoal);

        b.putBoolean("is_update_bodyType", isUpdateBodyType);
        b.putBoolean("is_update_personality", isUpdatePersonality);
        b.putBoolean("is_update_sexual_orientation", isUpdateSexualOrientation);
        b.putBoolean("is_update_gender", isUpdateGender);
        b.putBoolean("is_update_body_height", isUpdateBodyHeight);
        b.putBoolean("is_update_measurementPreference", isUpdateMeasurementPreference);
        b.putBoolean("is_update_show_age", isUpdateShowAge);
        b.putBoolean("is_update_relationShip", isUpdateRelationShip);
        b.putBoolean("is_update_work", isUpdateWork);
        b.putBoolean("is_country_updated", isCountryUpdated);
        b.putBoolean("is_update_show_country", isUpdateShowCountry);
        b.putBoolean("is_bio_updated", isBioUpdated);
        b.putBoolean("is_update_show_nearby", isUpdateShowNearby);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Shorter profile edit without showAge, showCountry, showNearby and country or their flags.
     * Its last two booleans are isUpdatePlatformGoal then isUpdateCompletedPercentage, the reverse
     * of the 30-parameter overload. Both are booleans, so swapped arguments compile without any
     * error.
     */
    public static void scheduleUpdateEditInfo(int bodyType, int personality, int sexualOrientation, int gender, int bodyHeight, int measurementPreference, int relationShip, String work, String bio, int platformGoal, int profileCompletedPercentage, boolean isUpdateBodyType, boolean isUpdatePersonality, boolean isUpdateSexualOrientation, boolean isUpdateGender, boolean isUpdateBodyHeight, boolean isUpdateMeasurementPreference, boolean isUpdateRelationShip, boolean isUpdateWork, boolean isBioUpdated, boolean isUpdatePlatformGoal, boolean isUpdateCompletedPercentage) {
        Data.Builder b = new Data.Builder();
        b.putInt("bodyType", bodyType);
        b.putInt("personality", personality);
        b.putInt("sexualOrientation", sexualOrientation);
        b.putInt("gender", gender);
        b.putInt("bodyHeight", bodyHeight);
        b.putInt("measurementPreference", measurementPreference);
        b.putInt("relationShip", relationShip);
        b.putString("work", work);
        b.putString("bio", bio);
        b.putInt("platformGoal", platformGoal);

        b.putInt("profileCompletedPercentage", profileCompletedPercentage);

        b.putBoolean("is_update_bodyType", isUpdateBodyType);
        b.putBoolean("is_update_personality", isUpdatePersonality);
        b.putBoolean("is_update_sexual_orientation", isUpdateSexualOrientation);
        b.putBoolean("is_update_gender", isUpdateGender);
        b.putBoolean("is_update_body_height", isUpdateBodyHeight);
        b.putBoolean("is_update_measurementPreference", isUpdateMeasurementPreference);
        b.putBoolean("is_update_relationShip", isUpdateRelationShip);
        b.putBoolean("is_update_work", isUpdateWork);
        b.putBoolean("is_bio_updated", isBioUpdated);
        b.putBoolean("is_update_platform_goal", isUpdatePlatformGoal);

        b.putBoolean("is_update_completed_percentage", isUpdateCompletedPercentage);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends only gender fixed at 1 with is_update_gender true. No other profile key is present, so
     * this request carries nothing but that one change.
     */
    public static void scheduleUpdateEditInfoRemoveCrossDresser() {
        Data.Builder b = new Data.Builder();
        b.putInt("gender", 1);

        b.putBoolean("is_update_gender", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the interests string with is_update_interests true. The string is passed as the caller
     * built it, and nothing here parses or checks it.
     */
    public static void scheduleUpdateInterestsEditInfo(String interests) {
        Data.Builder b = new Data.Builder();
        b.putString("interests", interests);
        b.putBoolean("is_update_interests", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the four paid values as strings with all four flags set true, so they always travel
     * together. The paid-session launchers carry prices as floats under other keys.
     */
    public static void scheduleUpdateEditInfo(String paidChat, String paidChatDuration, String paidTord, String paidMedia) {
        Data.Builder b = new Data.Builder();
        b.putString("paidChat", paidChat);
        b.putString("paidChatDuration", paidChatDuration);
        b.putString("paidTord", paidTord);
        b.putString("paidMedia", paidMedia);

        b.putBoolean("is_update_paid_chat", true);
        b.putBoolean("is_update_paid_chat_duration", true);
        b.putBoolean("is_update_paid_media", true);
        b.putBoolean("is_update_paid_tord", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Same as the previous overload plus profileType with is_update_profile_type true, so changing
     * the profile type always sends the four paid values with it.
     */
    public static void scheduleUpdateEditInfo(int profileType, String paidChat, String paidChatDuration, String paidTord, String paidMedia) {
        Data.Builder b = new Data.Builder();
        b.putInt("profileType", profileType);
        b.putString("paidChat", paidChat);
        b.putString("paidChatDuration", paidChatDuration);
        b.putString("paidTord", paidTord);
        b.putString("paidMedia", paidMedia);

        b.putBoolean("is_update_profile_type", true);
        b.putBoolean("is_update_paid_chat", true);
        b.putBoolean("is_update_paid_chat_duration", true);
        b.putBoolean("is_update_paid_media", true);
        b.putBoolean("is_update_paid_tord", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the likes string with is_update_likes true. It uses the shared UpdateInfoJobService
     * worker and tag.
     */
    public static void scheduleUpdateLikesEditInfo(String likes) {
        Data.Builder b = new Data.Builder();
        b.putString("likes", likes);
        b.putBoolean("is_update_likes", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Single-String overload of scheduleUpdateEditInfo. It sends limits with is_update_limits
     * true. Despite the shared method name, it writes no key that the other overloads write.
     */
    public static void scheduleUpdateEditInfo(String limits) {
        Data.Builder b = new Data.Builder();
        b.putString("limits", limits);
        b.putBoolean("is_update_limits", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Writes the same personality key and flag as the full edit overloads. For example,
     * personality 3 becomes personality=3 and is_update_personality=true, with nothing else in the
     * Data.
     */
    public static void scheduleUpdateMaskedVibe(int personality) {
        Data.Builder b = new Data.Builder();
        b.putInt("personality", personality);
        b.putBoolean("is_update_personality", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateInfoJobService.class)
                        .addTag("UpdateInfoJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends one int and its caller-given flag to UpdateSettingsJobService under the
     * UpdateSetJobService tag. schedulePrivacySettingsJobs(int) writes the same two keys but to
     * UpdatePrivacySettingsJobService, with the flag set true.
     */
    public static void scheduleUpdateSettings(int showMeOnJalraVio, boolean isUpdateShowMeOnJalraVio) {
        Data.Builder b = new Data.Builder();
        b.putInt("showMeOnJalraVio", showMeOnJalraVio);
        b.putBoolean("is_update_show_me_on_into_dare", isUpdateShowMeOnJalraVio);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateSettingsJobService.class)
                        .addTag("UpdateSetJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Single-int privacy overload. The flag is always true here, and the request goes to the
     * privacy worker rather than the settings worker.
     */
    public static void schedulePrivacySettingsJobs(int showMeOnJalraVio) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("showMeOnJalraVio", showMeOnJalraVio);
        builder.putBoolean("is_update_show_me_on_into_dare", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePrivacySettingsJobService.class)
                        .addTag("UpdatePrivacySettingsJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(builder.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Preference filter update. It sends the gender list string and the minimum and maximum ages,
     * each with its own flag, under the UpdateSetJobService tag shared with the other
     * scheduleUpdateSettings overload. The ages are passed as given, and nothing checks that the
     * minimum does not exceed the maximum.
     */
    public static void scheduleUpdateSettings(String preferenceShowGenders, int minimumAge, int maximumAge, boolean isUpdateShowGender, boolean isUpdateMinimumAge, boolean isUpdateMaximumAge) {
        Data.Builder b = new Data.Builder();
        b.putString("preferenceShowGenders", preferenceShowGenders);
        b.putInt("minimumAge", minimumAge);
        b.putInt("maximumAge", maximumAge);
        b.putBoolean("is_update_show_gender", isUpdateShowGender);
        b.putBoolean("is_update_minimum_age", isUpdateMinimumAge);
        b.putBoolean("is_update_maximum_age", isUpdateMaximumAge);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateSettingsJobService.class)
                        .addTag("UpdateSetJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Chat privacy update with receiveChats and dailyChatLimit. The flag keys mix is_update_ and
     * is_..._updated styles, so they must match the worker's spelling exactly.
     */
    public static void schedulePrivacySettingsJobsChat(int receiveChats, int dailyChatLimit, boolean isUpdateReceiveChats, boolean isDailyChatLimitUpdated) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("receiveChats", receiveChats);
        builder.putInt("dailyChatLimit", dailyChatLimit);
        builder.putBoolean("is_update_receive_chats", isUpdateReceiveChats);
        builder.putBoolean("is_daily_chat_limit_updated", isDailyChatLimitUpdated);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePrivacySettingsJobService.class)
                        .addTag("UpdatePrivacySettingsJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(builder.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Privacy update for receiveDares and dailyTordLimit, each with its own flag. It shares
     * UpdatePrivacySettingsJobService and its tag with the other privacy launchers.
     */
    public static void schedulePrivacySettingsJobs(int receiveDares, int dailyTordLimit, boolean isUpdateReceiveDares, boolean isDailyTordLimitUpdated) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("receiveDares", receiveDares);
        builder.putInt("dailyTordLimit", dailyTordLimit);
        builder.putBoolean("is_update_receive_dares", isUpdateReceiveDares);
        builder.putBoolean("is_daily_tord_limit_updated", isDailyTordLimitUpdated);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePrivacySettingsJobService.class)
                        .addTag("UpdatePrivacySettingsJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(builder.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends notificationNotices with its flag to UpdateNotificationsSettingsJobService under the
     * UpdateNotifSettingsJobService tag, online only.
     */
    public static void scheduleNotificationSettingsJobs(int notificationNotices, boolean isNotificationUpdateNotices) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("notificationNotices", notificationNotices);
        builder.putBoolean("isNotificationUpdateNotices", isNotificationUpdateNotices);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateNotificationsSettingsJobService.class)
                        .addTag("UpdateNotifSettingsJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(builder.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Widest transaction form. On top of the payment fields it adds network, messageStatusId, a
     * price string, the recipient and gameId, with type from the caller. It shares the worker and
     * tag with the credit and subscription launchers, so cancelling intoUpdateTransactionDetails
     * by tag cancels every pending transaction report at once.
     */
    public static void scheduleUpdateTransactionDetails(String chargeId, String purchaseToken, String productId, int network, String messageStatusId, String paymentPrice, int recipientAccountId, int paymentAmount, int type, int gameId) {
        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .putString("chargeId", chargeId)
                .putString("purchaseToken", purchaseToken)
                .putString("productId", productId)
                .putInt("network", network)
                .putString("messageStatusId", messageStatusId)
                .putString("paymentPrice", paymentPrice)
                .putInt("recipientAccountId", recipientAccountId)
                .putInt("paymentAmount", paymentAmount)
                .putInt("type", type)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateTransactionDetails.class)
                        .addTag("intoUpdateTransactionDetails")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends coins, rewinds, superLikes and boosts to SyncPowersFromAppService, using the same four
     * keys as scheduleFixAllPowerProblemsUpdateServer. It is online only and retries from the 5000
     * ms exponential base.
     */
    public static void scheduleSyncPowersFromApp(int coins, int rewinds, int superLikes, int boosts) {
        Data.Builder b = new Data.Builder();
        b.putInt("coins", coins);
        b.putInt("rewinds", rewinds);
        b.putInt("superLikes", superLikes);
        b.putInt("boosts", boosts);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SyncPowersFromAppService.class)
                        .addTag("intoSyncPowersFromAppService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the tordRandomGames int to UpdateRandomTordSetting, online only, retrying from the
     * 5000 ms exponential base.
     */
    public static void scheduleUpdateRandomGamesSetting(int tordRandomGames) {
        Data.Builder b = new Data.Builder();
        b.putInt("tordRandomGames", tordRandomGames);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateRandomTordSetting.class)
                        .addTag("intoUpdateRandomTordSetting")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Package-private: only code in com.jalravio.jobs can schedule this. scheduleUpdateViews is
     * the same.
     */
    static void scheduleUpdateProfileInformation() {
        // Profile refresh with no input, online only, retrying from the 5000 ms exponential base.
        // Callers in the package each add a separate request.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(UpdateProfileInformationService.class)
                .addTag("intoUpdateProfileInfo")
                .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        5000,
                        TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Public sibling of the package-private profile refresh. It targets
     * UpdateFavoriteProfileInformationService under its own tag with the same network and backoff
     * setup.
     */
    public static void scheduleUpdateFavoriteProfileInformation() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(UpdateFavoriteProfileInformationService.class)
                .addTag("intoUpdateFavoriteProfileInfo")
                .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        5000,
                        TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues UpdateViewsService with no input, online only, retrying from the 5000 ms exponential
     * base. Each call adds another request.
     */
    static void scheduleUpdateViews() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdateViewsService.class)
                        .addTag("intoUpdateViews")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Bank payout details. Six strings are each paired with an is...Updated flag, and payoutMethod
     * has its own flag, all sent to UpdatePaymentMethod. These flags use the isXUpdated style
     * rather than is_update_, so they must match the worker's spelling exactly.
     */
    public static void scheduleUpdatePaymentMethod(String wireBankAccountName, String wireBankAccountNumber, String wireBankName, String wireBankRoutingNumber, String wireBankCountry, String wireBankSwift, boolean isWireBankAccountNameUpdated, boolean isWireBankAccountNumberUpdated, boolean isWireBankNameUpdated, boolean isWireBankRoutingNumberUpdated, boolean isWireBankCountryUpdated, boolean isWireBankSwiftUpdated, int payoutMethod, boolean isPayoutMethodUpdated) {
        Data.Builder b = new Data.Builder();
        b.putString("wireBankAccountName", wireBankAccountName);
        b.putString("wireBankAccountNumber", wireBankAccountNumber);
        b.putString("wireBankName", wireBankName);
        b.putString("wireBankRoutingNumber", wireBankRoutingNumber);
        b.putString("wireBankCountry", wireBankCountry);
        b.putString("wireBankSwift", wireBankSwift);

        b.putBoolean("isWireBankAccountNameUpdated", isWireBankAccountNameUpdated);
        b.putBoolean("isWireBankAccountNumberUpdated", isWireBankAccountNumberUpdated);
        b.putBoolean("isWireBankNameUpdated", isWireBankNameUpdated);
        b.putBoolean("isWireBankRoutingNumberUpdated", isWireBankRoutingNumberUpdated);
        b.putBoolean("isWireBankCountryUpdated", isWireBankCountryUpdated);
        b.putBoolean("isWireBankSwiftUpdated", isWireBankSwiftUpdated);

        b.putInt("payoutMethod", payoutMethod);
        b.putBoolean("isPayoutMethodUpdated", isPayoutMethodUpdated);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePaymentMethod.class)
                        .addTag("UpdatePaymentMethodJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Payee details, made of nine strings and nine flags. Not every flag name echoes its value
     * key: dateOfBirth pairs with isBirthUpdated and tax with isSnnUpdated.
     */
    public static void scheduleUpdatePaymentDetails(String name, String address, String city, String state, String zip, String country, String dateOfBirth, String tax, String email, boolean isNameUpdated, boolean isAddressUpdated, boolean isCityUpdated, boolean isStateUpdated, boolean isZipUpdated, boolean isCountryUpdated, boolean isBirthUpdated, boolean isSnnUpdated, boolean isEmailUpdated) {
        Data.Builder b = new Data.Builder();
        b.putString("name", name);
        b.putString("address", address);
        b.putString("city", city);
        b.putString("state", state);
        b.putString("zip", zip);
        b.putString("country", country);
        b.putString("dateOfBirth", dateOfBirth);
        b.putString("tax", tax);
        b.putString("email", email);

        b.putBoolean("isNameUpdated", isNameUpdated);
        b.putBoolean("isAddressUpdated", isAddressUpdated);
        b.putBoolean("isCityUpdated", isCityUpdated);
        b.putBoolean("isStateUpdated", isStateUpdated);
        b.putBoolean("isZipUpdated", isZipUpdated);
        b.putBoolean("isCountryUpdated", isCountryUpdated);
        b.putBoolean("isBirthUpdated", isBirthUpdated);
        b.putBoolean("isSnnUpdated", isSnnUpdated);
        b.putBoolean("isEmailUpdated", isEmailUpdated);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePaymentDetails.class)
                        .addTag("UpdatePaymentDetailsJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Alternative payout overload carrying one email string with its flag, plus payoutMethod. It
     * shares worker and tag with the bank overload, whose keys are absent in this request.
     */
    public static void scheduleUpdatePaymentMethod(String paypalEmail, boolean isPayPalEmailUpdated, int payoutMethod, boolean isPayoutMethodUpdated) {
        Data.Builder b = new Data.Builder();
        b.putString("paypalEmail", paypalEmail);
        b.putBoolean("isPayPalEmailUpdated", isPayPalEmailUpdated);

        b.putInt("payoutMethod", payoutMethod);
        b.putBoolean("isPayoutMethodUpdated", isPayoutMethodUpdated);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePaymentMethod.class)
                        .addTag("UpdatePaymentMethodJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Four-counter form with parameters ordered rewinds, superLikes, boosts, coins, unlike the
     * coins-first order of scheduleSyncPowersFromApp and scheduleFixAllPowerProblemsUpdateServer.
     * All four are ints, so an argument list in the wrong order compiles.
     */
    public static void scheduleUpdatePowersAll(int rewinds, int superLikes, int boosts, int coins) {
        Data.Builder b = new Data.Builder();
        b.putInt("rewinds", rewinds);
        b.putInt("superLikes", superLikes);
        b.putInt("boosts", boosts);
        b.putInt("coins", coins);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePowersService.class)
                        .addTag("intoUpdatePowerService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Coins-only form. It writes coins and onlyCoins true and leaves rewinds, superLikes and
     * boosts absent. It shares worker and tag with the four-counter overload.
     */
    public static void scheduleUpdatePowersAll(int coins) {
        Data.Builder b = new Data.Builder();
        b.putInt("coins", coins);
        b.putBoolean("onlyCoins", true);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePowersService.class)
                        .addTag("intoUpdatePowerService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends one string holding the recipient ids under the upper-case key RECIPIENT_ACCOUNT_IDS.
     * Nothing here splits or checks it, so the separator format is whatever caller and worker use.
     */
    public static void scheduleAllDeleteChat(String recipientAccountIds) {
        Data data = new Data.Builder()
                .putString("RECIPIENT_ACCOUNT_IDS", recipientAccountIds)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteAllChatService.class)
                        .addTag("intoDeleteAllChatService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends the same upper-case key with its id string to DeleteAllMatchesService, online only,
     * retrying from the 5000 ms exponential base.
     */
    public static void scheduleAllDeleteMatches(String recipientAccountIds) {
        Data data = new Data.Builder()
                .putString("RECIPIENT_ACCOUNT_IDS", recipientAccountIds)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteAllMatchesService.class)
                        .addTag("intoDeleteAllMatchesService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The three overloads named scheduleSubscriptionJob grow the payload: subscriptionActive
     * alone, then with subscriptionWeeks, then with subscriptionEndTime. They share
     * SubscriptionJobService and its tag, and absent keys read as the worker's default.
     */
    public static void scheduleSubscriptionJob(int subscriptionActive) {
        Data data = new Data.Builder()
                .putInt("subscriptionActive", subscriptionActive)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SubscriptionJobService.class)
                        .addTag("intoSubscriptionJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Adds subscriptionWeeks as an int next to the active flag, using the same online-only,
     * exponential-backoff request.
     */
    public static void scheduleSubscriptionJob(int subscriptionActive, int subscriptionWeeks) {
        Data data = new Data.Builder()
                .putInt("subscriptionActive", subscriptionActive)
                .putInt("subscriptionWeeks", subscriptionWeeks)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SubscriptionJobService.class)
                        .addTag("intoSubscriptionJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Adds subscriptionEndTime as an int, so the value the caller passes has to fit in 32 bits.
     */
    public static void scheduleSubscriptionJob(int subscriptionActive, int subscriptionWeeks, int subscriptionEndTime) {
        Data data = new Data.Builder()
                .putInt("subscriptionActive", subscriptionActive)
                .putInt("subscriptionWeeks", subscriptionWeeks)
                .putInt("subscriptionEndTime", subscriptionEndTime)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SubscriptionJobService.class)
                        .addTag("intoSubscriptionJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends four purchase amounts to MysteryBoxWithCoinsJobService with no constraints and default
     * backoff, so the worker is eligible to run while offline.
     */
    public static void scheduleMysteryBoxWithCoins(int purchaseCoins, int purchaseRewinds, int purchaseSuperLikes, int purchaseBoost) {
        Data data = new Data.Builder()
                .putInt("purchaseCoins", purchaseCoins)
                .putInt("purchaseRewinds", purchaseRewinds)
                .putInt("purchaseSuperLikes", purchaseSuperLikes)
                .putInt("purchaseBoost", purchaseBoost)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(MysteryBoxWithCoinsJobService.class)
                        .addTag("intoMysteryBoxWithCoins")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues PowerPackageWithCoinsJobService with no input, no constraints and default backoff.
     */
    public static void schedulePowerPackageWithCoins() {
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PowerPackageWithCoinsJobService.class)
                        .addTag("intoPowerPackageWithCoins")
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends type, value and purchaseCoins as given to PowersWithCoinsJobService, with no network
     * constraint.
     */
    public static void schedulePowersWithCoins(int type, int value, int purchaseCoins) {
        Data data = new Data.Builder()
                .putInt("type", type)
                .putInt("value", value)
                .putInt("purchaseCoins", purchaseCoins)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PowersWithCoinsJobService.class)
                        .addTag("intoPowersWithCoins")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * errorNotify makes a failed purchase show MainActivity's error toast. MainActivity cancels
     * this work by its tag when no result arrives in time.
     */
    public static void scheduleCleanSlateWithCredits() {
        // errorNotify is the only key, so no amount or product travels with this request.
        Data data = new Data.Builder()
                .putBoolean("errorNotify", true)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(CleanSlateWithCreditsJobService.class)
                        .addTag("intoCleanSlateWithCreditsJobService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues UpdatePublicGamesInfo with no input, online only, retrying from the 5000 ms
     * exponential base.
     */
    public static void scheduleUpdatePublicGameInfo() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UpdatePublicGamesInfo.class)
                        .addTag("updatePublicGamesInfo")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Join request for a public game. It carries acctId and recipientAcctId, the recipient's
     * profile snapshot, game settings, limits and paid prices for SendJoinPublicGameService. It is
     * online only, with no custom backoff. The request is unique work named by the link string, so
     * joining the same link again before the first request finished discards the earlier one.
     */
    public static void scheduleJoinPublicGameService(String link, int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType, String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge, String recipientProfileBlurred, String recipientProfileNSFW, int recipientProfileIsNSFW, String recipientProfilePictureExtra1Medium, String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW, int recipientProfilePictureExtra1IsNSFW, String recipientProfilePictureExtra2Medium, String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW, int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3Medium, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW, int recipientGender, int recipientInfoPersonality, int recipientInfoSexuality, int recipientInfoBodyType, int recipientInfoBodyHeight, String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationship, String recipientInfoWork, int recipientVerified, int receiveChats, int receiveDares, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, String limits, String preferenceGender, String preferencePersonalities, int timeLastSeen, int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatsLimit, int dailyChats, int dailyTordLimit, int dailyTord, String recipientLikes, int showCountry, int tordReputation, int tordActivityStatus, int userPaidChatDuration, float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation, int userPlatFormGoal) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Dozens of keys, many of them strings, go into this payload. Data rejects anything over
        // 10240 bytes when serialized by throwing IllegalStateException from build, so nothing is
        // queued in that case.
        Data.Builder builder = new Data.Builder();
        builder.putString("link", link);
        builder.putInt("acctId", acctId);
        builder.putInt("recipientAcctId", recipientAcctId);
        builder.putString("recipientUsername", recipientUsername);
        builder.putInt("recipientProfileType", recipientProfileType);
        builder.putString("recipientProfileSmall", recipientProfileSmall);
        builder.putString("recipientProfileMedium", recipientProfileMedium);
        builder.putString("recipientProfileLarge", recipientProfileLarge);
        builder.putString("recipientProfileBlurred", recipientProfileBlurred);
        builder.putString("recipientProfileNSFW", recipientProfileNSFW);
        builder.putInt("recipientProfileIsNSFW", recipientProfileIsNSFW);
        builder.putString("recipientProfilePictureExtra1Medium", recipientProfilePictureExtra1Medium);
        builder.putString("recipientProfilePictureExtra1", recipientProfilePictureExtra1);
        builder.putString("recipientProfilePictureExtra1NSFW", recipientProfilePictureExtra1NSFW);
        builder.putInt("recipientProfilePictureExtra1IsNSFW", recipientProfilePictureExtra1IsNSFW);
        builder.putString("recipientProfilePictureExtra2Medium", recipientProfilePictureExtra2Medium);
        builder.putString("recipientProfilePictureExtra2", recipientProfilePictureExtra2);
        builder.putString("recipientProfilePictureExtra2NSFW", recipientProfilePictureExtra2NSFW);
        builder.putInt("recipientProfilePictureExtra2IsNSFW", recipientProfilePictureExtra2IsNSFW);
        builder.putString("recipientProfilePictureExtra3Medium", recipientProfilePictureExtra3Medium);
        builder.putString("recipientProfilePictureExtra3", recipientProfilePictureExtra3);
        builder.putString("recipientProfilePictureExtra3NSFW", recipientProfilePictureExtra3NSFW);
        builder.putInt("recipientProfilePictureExtra3IsNSFW", recipientProfilePictureExtra3IsNSFW);
        builder.putInt("recipientGender", recipientGender);
        builder.putInt("recipientInfoPersonality", recipientInfoPersonality);
        builder.putInt("recipientInfoSexuality", recipientInfoSexuality);
        builder.putInt("recipientInfoBodyType", recipientInfoBodyType);
        builder.putInt("recipientInfoBodyHeight", recipientInfoBodyHeight);
        builder.putString("recipientInfoCountry", recipientInfoCountry);
        builder.putInt("recipientInfoAge", recipientInfoAge);
        builder.putInt("recipientInfoShowAge", recipientInfoShowAge);
        builder.putInt("recipientInfoRelationship", recipientInfoRelationship);
        builder.putString("recipientInfoWork", recipientInfoWork);
        builder.putInt("recipientVerified", recipientVerified);
        builder.putInt("receiveChats", receiveChats);
        builder.putInt("receiveDares", receiveDares);
        builder.putInt("gameMode", gameMode);
        builder.putInt("gamePlayStyle", gamePlayStyle);
        builder.putInt("gameContent", gameContent);
        builder.putInt("gameLives", gameLives);
        builder.putInt("gameSkipping", gameSkipping);
        builder.putInt("gameTimeLimit", gameTimeLimit);
        builder.putString("limits", limits);
        builder.putString("preferenceGender", preferenceGender);
        builder.putString("preferencePersonalities", preferencePersonalities);
        builder.putInt("timeLastSeen", timeLastSeen);
        builder.putInt("preferenceMinimumAge", preferenceMinimumAge);
        builder.putInt("preferenceMaximumAge", preferenceMaximumAge);
        builder.putInt("dailyChatsLimit", dailyChatsLimit);
        builder.putInt("dailyChats", dailyChats);
        builder.putInt("dailyTordLimit", dailyTordLimit);
        builder.putInt("dailyTord", dailyTord);
        builder.putString("recipientLikes", recipientLikes);
        builder.putInt("showCountry", showCountry);
        builder.putInt("tordReputation", tordReputation);
        builder.putInt("tordActivityStatus", tordActivityStatus);
        builder.putInt("userPaidChatDuration", userPaidChatDuration);
        builder.putFloat("userPaidChat", userPaidChat);
        builder.putFloat("userPaidTord", userPaidTord);
        builder.putFloat("userPaidMedia", userPaidMedia);
        builder.putInt("userPaidReputation", userPaidReputation);
        builder.putInt("userPlatFormGoal", userPlatFormGoal);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendJoinPublicGameService.class)
                        .addTag("intoSendJoinPublicGameService")
                        .setConstraints(constraints)
                        .setInputData(builder.build())
                        .build();

        // REPLACE cancels and deletes any unfinished work under this name, including a run already
        // in progress, then enqueues the new request.
        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                link,
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    public static void scheduleDeclineAllPendingGameInvites(String declineGameIds) {
        Data data = new Data.Builder()
                .putString("declineGameIds", declineGameIds)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UserDeclineAllPendingInvites.class)
                        .addTag("intoUserDeclineAllPendingInvites")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    public static void scheduleTordRemoveMedia(int gameId) {
        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(RemoveTordMediaService.class)
                        .addTag("intoRemoveTordMediaService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Submits a dare answer made of media and thumbnail file names, caption, int flags,
     * orientation and videoDuration. videoDuration is an int here, whereas the chat uploads send a
     * long. It is unique work named by the decimal gameId with REPLACE, so another pending
     * per-game action for the same game, such as a choice or a rating, is cancelled in favour of
     * this one.
     */
    public static void scheduleTordAnswerDareService(int gameId, int isVideo, int isMuted, int isCamera, int orientation, int videoDuration, String mediaFileName, String mediaThumbFileName, String caption) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("isVideo", isVideo);
        b.putInt("isMuted", isMuted);
        b.putInt("isCamera", isCamera);
        b.putInt("orientation", orientation);
        b.putInt("videoDuration", videoDuration);

        b.putString("mediaFileName", mediaFileName);
        b.putString("mediaThumbFileName", mediaThumbFileName);
        b.putString("caption", caption);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordAnswerDareService.class)
                        .addTag("intoSendTordAnswerDareService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        // For example, gameId 42 gives the name "42". Every launcher that passes
        // String.valueOf(gameId) to enqueueUniqueWork derives the same name, so those launchers
        // share one slot per game.
        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends a text answer for a truth. It uses the shared per-game name, so it and a dare answer
     * for the same game are never both pending.
     */
    public static void scheduleTordAnswerTruthService(int gameId, String answerTruth) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putString("answerTruth", answerTruth);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordAnswerTruthService.class)
                        .addTag("intoSendTordAnswerTruthService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends the question text and the tordSubmitted boolean. It is per-game unique work with
     * REPLACE, online only, with no custom backoff.
     */
    public static void scheduleTordAskTruthService(int gameId, String tordQuestion, boolean tordSubmitted) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putString("tordQuestion", tordQuestion);
        b.putBoolean("tordSubmitted", tordSubmitted);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordAskTruthService.class)
                        .addTag("intoSendTordAskTruthService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends tordChoice, an int passed as given, as per-game unique work. A later choice for the
     * same game replaces this one while it is unfinished.
     */
    public static void scheduleTordChoiceService(int gameId, int tordChoice) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("tordChoice", tordChoice);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordChoiceService.class)
                        .addTag("intoSendTordChoiceService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends the dare text and the tordSubmitted boolean as per-game unique work with REPLACE,
     * under the same setup as scheduleTordAskTruthService.
     */
    public static void scheduleTordGiveDareService(int gameId, String dare, boolean tordSubmitted) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putString("dare", dare);
        b.putBoolean("tordSubmitted", tordSubmitted);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordGiveDareService.class)
                        .addTag("intoSendTordGiveDareService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends reaction, rate, toAccountId, newReaction and a message for one game. It is per-game
     * unique work, so a rating replaces any other unfinished action for that game.
     */
    public static void scheduleTordRateService(int gameId, int reaction, int rate, int toAccountId, int newReaction, String message) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("reaction", reaction);
        b.putInt("rate", rate);
        b.putInt("toAccountId", toAccountId);
        b.putInt("newReaction", newReaction);
        b.putString("message", message);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordRateService.class)
                        .addTag("intoSendTordRateService")
                        .setInputData(b.build())
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends currentRound and newContent for one game. It shares the per-game unique name, so
     * moving to the next round cancels an unfinished earlier action for that game.
     */
    public static void scheduleTordNextRound(int gameId, int currentRound, int newContent) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("currentRound", currentRound);
        b.putInt("newContent", newContent);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordNextRoundService.class)
                        .addTag("intoSendTordNextRoundService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Fetch request for one game with gameContent and truthOrDareChoice. It uses plain enqueue, so
     * it neither replaces nor is replaced by the per-game unique actions.
     */
    public static void scheduleGetTordTruthOrDares(int gameId, int gameContent, int truthOrDareChoice) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("gameContent", gameContent);
        b.putInt("truthOrDareChoice", truthOrDareChoice);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(GetTordTruthOrDaresService.class)
                        .addTag("intoGetTordTruthOrDaresService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Random match request with six game settings, a temporary id and a link. It uses plain
     * enqueue, is online only and relies on the default backoff.
     */
    public static void schedulePlayRandomTord(int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, int gameTempId, String gameLink) {
        Data.Builder b = new Data.Builder();
        b.putInt("gameMode", gameMode);
        b.putInt("gamePlayStyle", gamePlayStyle);
        b.putInt("gameContent", gameContent);
        b.putInt("gameLives", gameLives);
        b.putInt("gameSkipping", gameSkipping);
        b.putInt("gameTimeLimit", gameTimeLimit);
        b.putInt("gameTempId", gameTempId);
        b.putString("gameLink", gameLink);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordPlayRandomService.class)
                        .addTag("intoSendTordPlayRandomService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues ScheduleCleanSlate with no input, online only, retrying from the 5000 ms exponential
     * base. The credit-based clean slate launcher, by contrast, has no constraints.
     */
    public static void scheduleTordCleanSlate() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ScheduleCleanSlate.class)
                        .addTag("intoScheduleCleanSlate")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Creates a game link from tempGameId and seven settings. It sets no network constraint. Its
     * unique name is the decimal tempGameId, which the first two scheduleTordInviteService
     * overloads also use, so a link creation and an invite with equal temporary ids occupy one
     * slot and replace each other.
     */
    public static void scheduleTordCreateLinkService(int tempGameId, int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit) {
        Data.Builder b = new Data.Builder();
        b.putInt("tempGameId", tempGameId);
        b.putInt("gamePrivacy", gamePrivacy);
        b.putInt("gameMode", gameMode);
        b.putInt("gamePlayStyle", gamePlayStyle);
        b.putInt("gameContent", gameContent);
        b.putInt("gameLives", gameLives);
        b.putInt("gameSkipping", gameSkipping);
        b.putInt("gameTimeLimit", gameTimeLimit);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordCreateLinkService.class)
                        .addTag("intoSendTordCreateLinkService")
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(tempGameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Invite with seven settings, the temporary id and gameFromRandom. It is unique work named by
     * gameTempId with REPLACE, so a second invite with the same temporary id replaces the first
     * while it is unfinished.
     */
    public static void scheduleTordInviteService(int recipientAccountId, int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, int gameTempId, boolean gameFromRandom) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("recipientAccountId", recipientAccountId);
        b.putInt("gamePrivacy", gamePrivacy);
        b.putInt("gameMode", gameMode);
        b.putInt("gamePlayStyle", gamePlayStyle);
        b.putInt("gameContent", gameContent);
        b.putInt("gameLives", gameLives);
        b.putInt("gameSkipping", gameSkipping);
        b.putInt("gameTimeLimit", gameTimeLimit);
        b.putInt("gameTempId", gameTempId);
        b.putBoolean("gameFromRandom", gameFromRandom);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordInviteService.class)
                        .addTag("intoSendTordInviteService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameTempId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Adds the gamePaidRequest and freeSessionRequest ints. Overload resolution picks this form
     * when the eleventh and twelfth arguments are ints. It follows the same unique-name rule.
     */
    public static void scheduleTordInviteService(int recipientAccountId, int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, int gameTempId, boolean gameFromRandom, int gamePaidRequest, int freeSessionRequest) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("recipientAccountId", recipientAccountId);
        b.putInt("gamePrivacy", gamePrivacy);
        b.putInt("gameMode", gameMode);
        b.putInt("gamePlayStyle", gamePlayStyle);
        b.putInt("gameContent", gameContent);
        b.putInt("gameLives", gameLives);
        b.putInt("gameSkipping", gameSkipping);
        b.putInt("gameTimeLimit", gameTimeLimit);
        b.putInt("gameTempId", gameTempId);
        b.putBoolean("gameFromRandom", gameFromRandom);
        b.putInt("gamePaidRequest", gamePaidRequest);
        b.putInt("freeSessionRequest", freeSessionRequest);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordInviteService.class)
                        .addTag("intoSendTordInviteService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameTempId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Adds gameFromFindPlayer as the eleventh, boolean, argument. Unlike the other two overloads
     * it calls plain enqueue, so repeated invites with the same temporary id stack up instead of
     * replacing one another.
     */
    public static void scheduleTordInviteService(int recipientAccountId, int gamePrivacy, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, int gameTempId, boolean gameFromRandom, boolean gameFromFindPlayer) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("recipientAccountId", recipientAccountId);
        b.putInt("gameMode", gameMode);
        b.putInt("gamePrivacy", gamePrivacy);
        b.putInt("gamePlayStyle", gamePlayStyle);
        b.putInt("gameContent", gameContent);
        b.putInt("gameLives", gameLives);
        b.putInt("gameSkipping", gameSkipping);
        b.putInt("gameTimeLimit", gameTimeLimit);
        b.putInt("gameTempId", gameTempId);
        b.putBoolean("gameFromRandom", gameFromRandom);
        b.putBoolean("gameFromFindPlayer", gameFromFindPlayer);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordInviteService.class)
                        .addTag("intoSendTordInviteService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Unique by tordSessionId rather than gameId, so it does not share a slot with the per-game
     * actions, even for the same game.
     */
    public static void scheduleTordPaidAcceptInvite(String tordSessionId, int gameId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putString("tordSessionId", tordSessionId)
                .putInt("gameId", gameId)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidAcceptTordService.class)
                        .addTag("paidAcceptTordService")
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                tordSessionId,
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Writes gameId as its decimal text, so 42 becomes "42", matching scheduleTordDeleteGames,
     * which takes a string. Both use plain enqueue, so unfinished per-game actions for that game
     * stay queued.
     */
    public static void scheduleTordDeleteGame(int gameId) {
        Data data = new Data.Builder()
                .putString("gameId", String.valueOf(gameId))
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteTordService.class)
                        .addTag("intoDeleteTordService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Passes the gameId string through unchanged, and nothing checks its content. It shares
     * DeleteTordService and its tag with the int form.
     */
    public static void scheduleTordDeleteGames(String gameId) {
        Data data = new Data.Builder()
                .putString("gameId", gameId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(DeleteTordService.class)
                        .addTag("intoDeleteTordService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends totalSkipsUsed for one game as per-game unique work with REPLACE, online only, with no
     * custom backoff.
     */
    public static void scheduleTordSkipService(int gameId, int totalSkipsUsed) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("totalSkipsUsed", totalSkipsUsed);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordSkipService.class)
                        .addTag("intoSendTordSkipService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Sends the accepted int for a skip request as per-game unique work, so it replaces any
     * unfinished action for the same game.
     */
    public static void scheduleTordRequestedSkipService(int gameId, int accepted) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);
        b.putInt("accepted", accepted);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(TordRequestSkipService.class)
                        .addTag("intoTordRequestSkipService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Per-game unique accept, so it replaces any unfinished action for the game. The decline below
     * uses plain enqueue, so it is queued beside such actions instead of replacing them.
     */
    public static void scheduleTordAcceptInvite(int gameId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordAcceptInviteService.class)
                        .addTag("intoSendTordAcceptInviteService")
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Plain enqueue, online only, retrying from the 5000 ms exponential base. Unlike the accept,
     * it neither replaces nor is replaced by the per-game unique work.
     */
    public static void scheduleTordDeclineInvite(int gameId) {
        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordDeclineInviteService.class)
                        .addTag("intoSendTordDeclineInviteService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Background counterpart of scheduleTordDeclineInvite targeting SendTordDeclineInviteBgService
     * under its own tag, with the same gameId payload and retry setup.
     */
    public static void scheduleTordDeclineInviteBackground(int gameId) {
        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordDeclineInviteBgService.class)
                        .addTag("intoSendTordDeclineInviteBgService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Background variant that adds fileName. It shares the per-game unique slot with the
     * foreground actions, so a background reply replaces an unfinished foreground one for the same
     * game, and the reverse also holds.
     */
    public static void scheduleTordRequestedSkipServiceBackground(int gameId, int accepted, String fileName) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .putInt("accepted", accepted)
                .putString("fileName", fileName)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(TordRequestSkipServiceBg.class)
                        .addTag("intoTordRequestSkipServiceBg")
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Background form of the choice launcher. It adds fileName to gameId and tordChoice and uses
     * the same per-game unique name with REPLACE.
     */
    public static void scheduleTordChoiceBackground(int gameId, int tordChoice, String fileName) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .putInt("tordChoice", tordChoice)
                .putString("fileName", fileName)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordChoiceServiceBg.class)
                        .addTag("intoSendTordChoiceBgService")
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Background form of the accept launcher. It adds fileName and shares the per-game unique slot
     * with every other launcher keyed by String.valueOf(gameId).
     */
    public static void scheduleTordAcceptInviteBackground(int gameId, String fileName) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putInt("gameId", gameId)
                .putString("fileName", fileName)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordAcceptInviteBgService.class)
                        .addTag("intoSendTordAcceptInviteBgService")
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Phone registration. It sends identity, password, demographic ints and preference strings to
     * UploadRegisterService with no constraints and default backoff. The userPlatformTask argument
     * is stored under the key platformGoal.
     */
    public static void scheduleRegisterPhone(String phone, String username, String password, int gender, int sexuality, int userPlatformTask, int showAge, String birthday, String countryCode, String showGenders) {
        Data data = new Data.Builder()
                .putString("phone", phone)
                .putString("username", username)
                .putString("password", password)
                .putInt("gender", gender)
                .putInt("sexuality", sexuality)
                .putInt("platformGoal", userPlatformTask)
                .putInt("showAge", showAge)
                .putString("birthday", birthday)
                .putString("countryCode", countryCode)
                .putString("showGenders", showGenders)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UploadRegisterService.class)
                        .addTag("intoUploadRegisterMediaService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Email registration. It uses the same keys as the phone form with email in place of phone,
     * and userPlatformTask is again stored as platformGoal.
     */
    public static void scheduleRegisterEmail(String email, String username, String password, int gender, int sexuality, int userPlatformTask, int showAge, String birthday, String countryCode, String showGenders) {
        Data data = new Data.Builder()
                .putString("email", email)
                .putString("username", username)
                .putString("password", password)
                .putInt("gender", gender)
                .putInt("sexuality", sexuality)
                .putInt("platformGoal", userPlatformTask)
                .putInt("showAge", showAge)
                .putString("birthday", birthday)
                .putString("countryCode", countryCode)
                .putString("showGenders", showGenders)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UploadRegisterService.class)
                        .addTag("intoUploadRegisterMediaService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Email registration with an initial picture. It adds four upload file names, the NSFW
     * file-name string and the NSFW int to the email payload. Its picture keys match the phone
     * overload with picture below, and all four registration launchers share the
     * intoUploadRegisterMediaService tag.
     */
    public static void scheduleRegisterEmail(String email, String username, String password, int gender, int sexuality, int userPlatformTask, int showAge, String birthday, String countryCode, String showGenders, String uploadFileName, String uploadFileNameMedium, String uploadFileNameSmall, String uploadFileNameBlurred, String updateProfilePictureNSFW, int updateProfilePictureIsNSFW) {
        Data data = new Data.Builder()
                .putString("email", email)
                .putString("username", username)
                .putString("password", password)
                .putInt("gender", gender)
                .putInt("sexuality", sexuality)
                .putInt("platformGoal", userPlatformTask)
                .putInt("showAge", showAge)
                .putString("birthday", birthday)
                .putString("countryCode", countryCode)
                .putString("showGenders", showGenders)
                .putString("uploadFileName", uploadFileName)
                .putString("uploadFileNameMedium", uploadFileNameMedium)
                .putString("uploadFileNameSmall", uploadFileNameSmall)
                .putString("uploadFileNameBlurred", uploadFileNameBlurred)
                .putString("updateProfilePictureNSFW", updateProfilePictureNSFW)
                .putInt("updateProfilePictureIsNSFW", updateProfilePictureIsNSFW)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UploadRegisterService.class)
                        .addTag("intoUploadRegisterMediaService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Phone registration with an initial picture. It carries the same six picture keys as the
     * email overload with picture, with phone in place of email.
     */
    public static void scheduleRegisterPhone(String phone, String username, String password, int gender, int sexuality, int userPlatformTask, int showAge, String birthday, String countryCode, String showGenders, String uploadFileName, String uploadFileNameMedium, String uploadFileNameSmall, String uploadFileNameBlurred, String updateProfilePictureNSFW, int updateProfilePictureIsNSFW) {
        Data data = new Data.Builder()
                .putString("phone", phone)
                .putString("username", username)
                .putString("password", password)
                .putInt("gender", gender)
                .putInt("sexuality", sexuality)
                .putInt("platformGoal", userPlatformTask)
                .putInt("showAge", showAge)
                .putString("birthday", birthday)
                .putString("countryCode", countryCode)
                .putString("showGenders", showGenders)
                .putString("uploadFileName", uploadFileName)
                .putString("uploadFileNameMedium", uploadFileNameMedium)
                .putString("uploadFileNameSmall", uploadFileNameSmall)
                .putString("uploadFileNameBlurred", uploadFileNameBlurred)
                .putString("updateProfilePictureNSFW", updateProfilePictureNSFW)
                .putInt("updateProfilePictureIsNSFW", updateProfilePictureIsNSFW)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UploadRegisterService.class)
                        .addTag("intoUploadRegisterMediaService")
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Queues PingAccountService with no input once a network is available. No custom backoff is
     * set.
     */
    public static void schedulePingAccount() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PingAccountService.class)
                        .addTag("intoPingAccountService")
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The isPublic argument is written under the key public, beside the link string. The request
     * is online only and retries from the 5000 ms exponential base.
     */
    public static void scheduleChangeTordPrivacy(String link, int isPublic) {
        Data data = new Data.Builder()
                .putString("link", link)
                .putInt("public", isPublic)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ChangeTordPrivacyService.class)
                        .addTag("intoChangeTordPrivacyService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Accepts a game joined by link. It carries acctId, recipientAcctId, the recipient's profile
     * snapshot, settings, limits and paid prices. Unlike the public-game join it uses plain
     * enqueue, so repeated accepts are not merged. Some key names differ from the join launcher:
     * recipientReceiveChats and recipientReceiveDares instead of receiveChats and receiveDares,
     * and dailyChatLimit instead of dailyChatsLimit.
     */
    public static void scheduleTordLinkAcceptInvite(int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType, String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge, String recipientProfileBlurred, String recipientProfileNSFW, int recipientProfileIsNSFW, String recipientProfilePictureExtra1Medium, String recipientProfilePictureExtra1, String recipientProfilePictureExtra1NSFW, int recipientProfilePictureExtra1IsNSFW, String recipientProfilePictureExtra2Medium, String recipientProfilePictureExtra2, String recipientProfilePictureExtra2NSFW, int recipientProfilePictureExtra2IsNSFW, String recipientProfilePictureExtra3Medium, String recipientProfilePictureExtra3, String recipientProfilePictureExtra3NSFW, int recipientProfilePictureExtra3IsNSFW, int recipientGender, int recipientInfoPersonality, int recipientInfoSexuality, int recipientInfoBodyType, int recipientInfoBodyHeight, String recipientInfoCountry, int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationship, String recipientInfoWork, int recipientVerified, int recipientReceiveChats, int recipientReceiveDares, int gameMode, int gamePlayStyle, int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, String link, String recipientLimits, String preferenceGender, String preferencePersonalities, int lastTimeActive, int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatLimit, int dailyChats, int dailyTordLimit, int dailyTord, String recipientLikes, int showCountry, int tordReputation, int tordActivityStatus, int userPaidChatDuration, float userPaidChat, float userPaidTord, float userPaidMedia, int reserved) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The payload is large and mostly strings. Data.build throws IllegalStateException once
        // the serialized size passes 10240 bytes, before anything is queued.
        Data data = new Data.Builder()
                .putInt("acctId", acctId)
                .putInt("recipientAcctId", recipientAcctId)
                .putString("recipientUsername", recipientUsername)
                .putInt("recipientProfileType", recipientProfileType)
                .putString("recipientProfileSmall", recipientProfileSmall)
                .putString("recipientProfileMedium", recipientProfileMedium)
                .putString("recipientProfileLarge", recipientProfileLarge)
                .putString("recipientProfileBlurred", recipientProfileBlurred)
                .putString("recipientProfileNSFW", recipientProfileNSFW)
                .putInt("recipientProfileIsNSFW", recipientProfileIsNSFW)
                .putString("recipientProfilePictureExtra1Medium", recipientProfilePictureExtra1Medium)
                .putString("recipientProfilePictureExtra1", recipientProfilePictureExtra1)
                .putString("recipientProfilePictureExtra1NSFW", recipientProfilePictureExtra1NSFW)
                .putInt("recipientProfilePictureExtra1IsNSFW", recipientProfilePictureExtra1IsNSFW)
                .putString("recipientProfilePictureExtra2Medium", recipientProfilePictureExtra2Medium)
                .putString("recipientProfilePictureExtra2", recipientProfilePictureExtra2)
                .putString("recipientProfilePictureExtra2NSFW", recipientProfilePictureExtra2NSFW)
                .putInt("recipientProfilePictureExtra2IsNSFW", recipientProfilePictureExtra2IsNSFW)
                .putString("recipientProfilePictureExtra3Medium", recipientProfilePictureExtra3Medium)
                .putString("recipientProfilePictureExtra3", recipientProfilePictureExtra3)
                .putString("recipientProfilePictureExtra3NSFW", recipientProfilePictureExtra3NSFW)
                .putInt("recipientProfilePictureExtra3IsNSFW", recipientProfilePictureExtra3IsNSFW)
                .putInt("recipientGender", recipientGender)
                .putInt("recipientInfoPersonality", recipientInfoPersonality)
                .putInt("recipientInfoSexuality", recipientInfoSexuality)
                .putInt("recipientInfoBodyType", recipientInfoBodyType)
                .putInt("recipientInfoBodyHeight", recipientInfoBodyHeight)
                .putString("recipientInfoCountry", recipientInfoCountry)
                .putInt("recipientInfoAge", recipientInfoAge)
                .putInt("recipientInfoShowAge", recipientInfoShowAge)
                .putInt("recipientInfoRelationship", recipientInfoRelationship)
                .putString("recipientInfoWork", recipientInfoWork)
                .putInt("recipientVerified", recipientVerified)
                .putInt("recipientReceiveChats", recipientReceiveChats)
                .putInt("recipientReceiveDares", recipientReceiveDares)
                .putInt("gameMode", gameMode)
                .putInt("gamePlayStyle", gamePlayStyle)
                .putInt("gameContent", gameContent)
                .putInt("gameLives", gameLives)
                .putInt("gameSkipping", gameSkipping)
                .putInt("gameTimeLimit", gameTimeLimit)
                .putString("recipientLimits", recipientLimits)
                .putString("preferenceGender", preferenceGender)
                .putString("preferencePersonalities", preferencePersonalities)
                .putInt("lastTimeActive", lastTimeActive)
                .putInt("preferenceMinimumAge", preferenceMinimumAge)
                .putInt("preferenceMaximumAge", preferenceMaximumAge)
                .putInt("dailyChatLimit", dailyChatLimit)
                .putInt("dailyChats", dailyChats)
                .putInt("dailyTordLimit", dailyTordLimit)
                .putInt("dailyTord", dailyTord)
                .putString("recipientLikes", recipientLikes)
                .putString("link", link)
                .putInt("showCountry", showCountry)
                .putInt("tordReputation", tordReputation)
                .putInt("tordActivityStatus", tordActivityStatus)
                .putInt("tordActivityStatus", tordActivityStatus)
                .putInt("userPaidChatDuration", userPaidChatDuration)
                .putFloat("userPaidChat", userPaidChat)
                .putFloat("userPaidTord", userPaidTord)
                .putFloat("userPaidMedia", userPaidMedia)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordLinkAcceptInviteService.class)
                        .addTag("intoSendTordLinkAcceptInviteService")
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Ping for one game as per-game unique work with REPLACE. A ping therefore cancels an
     * unfinished answer, choice or rating for the same game.
     */
    public static void scheduleTordPingService(int gameId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder b = new Data.Builder();
        b.putInt("gameId", gameId);

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SendTordPingService.class)
                        .addTag("intoSendTordPingService")
                        .setConstraints(constraints)
                        .setInputData(b.build())
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueueUniqueWork(
                String.valueOf(gameId),
                ExistingWorkPolicy.REPLACE,
                workRequest);
    }

    /**
     * Int overload that writes the id as decimal text, so 7 becomes "7", matching the String
     * overload below. Both share AcceptNewChatService and its tag.
     */
    public static void scheduleAcceptNewChat(int accepted, int recipientAccountId) {
        Data data = new Data.Builder()
                .putInt("accepted", accepted)
                .putString("recipientAccountId", String.valueOf(recipientAccountId))
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(AcceptNewChatService.class)
                        .addTag("intoAcceptNewChatService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Passes the recipient id string through unchanged alongside the accepted int.
     */
    public static void scheduleAcceptNewChat(int accepted, String recipientAccountId) {
        Data data = new Data.Builder()
                .putInt("accepted", accepted)
                .putString("recipientAccountId", recipientAccountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(AcceptNewChatService.class)
                        .addTag("intoAcceptNewChatService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * The request cannot start until at least 10 seconds (10,000 ms) after enqueue, and after that
     * it also waits for a network. Retries grow from the 5000 ms exponential base.
     */
    public static void scheduleResendGcmService(String gcmParams) {
        Data data = new Data.Builder()
                .putString("gcmParams", gcmParams)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest.Builder builder =
                new OneTimeWorkRequest.Builder(ResendGcmService.class)
                        .addTag("intoResendGcmService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(data);

        // Keeping the builder in a variable and calling build here yields the same request as
        // chaining build directly.
        OneTimeWorkRequest workRequest = builder.build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Sends type, content and a free-text value, all as given, to the submit worker named in the
     * builder. It is online only and retries from the 5000 ms exponential base.
     */
    public static void scheduleSubmitTordToJalraVioService(int type, int content, String value) {
        Data data = new Data.Builder()
                .putInt("type", type)
                .putInt("content", content)
                .putString("value", value)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SubmitTordToJalraVioService.class)
                        .addTag("intoSubmitTordToJalraVioService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Writes accountId as decimal text, the same as scheduleFavoriteJob, so both workers read one
     * type; 42 becomes "42".
     */
    public static void scheduleUnFavoriteJob(int accountId) {
        Data data = new Data.Builder()
                .putString("accountId", String.valueOf(accountId))
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(UnFavoriteJobService.class)
                        .addTag("intoUnFavoriteJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * Mirror of scheduleUnFavoriteJob, sending the same string key to FavoriteJobService under its
     * own tag.
     */
    public static void scheduleFavoriteJob(int accountId) {
        Data data = new Data.Builder()
                .putString("accountId", String.valueOf(accountId))
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(FavoriteJobService.class)
                        .addTag("intoFavoriteJobService")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }

    /**
     * productId is stored under the key price and paymentAmount under amount, next to chargeId and
     * the int recipient. No chat profile is sent, unlike schedulePaidStartChatService.
     */
    public static void schedulePaidStartChatServiceFrom(String chargeId, String productId, int paymentAmount, int recipientAccountId) {
        Data data = new Data.Builder()
                .putString("chargeId", chargeId)
                .putString("price", productId)
                .putInt("amount", paymentAmount)
                .putInt("recipientAccountId", recipientAccountId)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PaidStartChatServiceFrom.class)
                        .addTag("paidStartChatServiceFrom")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5000,
                                TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(DareApp.getInstance()).enqueue(workRequest);
    }
}
