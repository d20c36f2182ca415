/*
 * Polls the server for pending push items and turns each one into local database changes, in-app
 * events and system notifications. doWork calls startPeriodicJob, which sends one
 * getAllPushNotifications request. Its success callback sets mHelper, skips items whose fcmId is
 * already recorded, records new ids and hands each item to handlePushItem. That method sends chat
 * items into the chat helpers (fetching the sender's profile first when the chat is unknown), game
 * items into the game-row updates, and account items into Prefs. Avatars are downloaded on
 * Utilities.globalQueue and saved as circular JPEGs, and the notification is then built on the UI
 * thread, while screens learn of changes through NotificationCenter posts made via runOnUIThread.
 * The database handlers read mHelper, which is set only in that success callback, so they must not
 * run before it.
 */
package com.jalravio.jobs;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.Utilities;
import com.jalravio.objects.ChatObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.utils.ExpirationUtil;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.PushMessageObject;
import com.jalravio.activities.ui.IntroActivity;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.DareAnswerActivity;
import com.jalravio.activities.ui.DareSkipActivity;
import com.jalravio.activities.ui.DareViewingActivity;
import com.jalravio.activities.ui.GameEndedActivity;
import com.jalravio.activities.ui.RoundCompletedActivity;
import com.jalravio.activities.ui.SkipRequestedActivity;
import com.jalravio.activities.ui.SubmitTordActivity;
import com.jalravio.activities.ui.TordRateActivity;
import com.jalravio.activities.ui.TruthAnswerActivity;
import com.jalravio.activities.ui.TruthSkipActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.objects.TordObject;
import org.json.JSONArray;
import com.jalravio.media.imageloader.ImageLoader;
import androidx.work.ListenableWorker;

/**
 * A WorkManager Worker: one run handles every item returned by one poll. Lasting state lives in
 * the SQL database and in Prefs; the only instance state is mHelper.
 */
public class FcmJob extends Worker {
    /**
     * Database helper used by the chat, game and media-session handlers. It is still null after
     * construction and is assigned only in startPeriodicJob's success callback, so any handler
     * that reads it depends on that callback having run first.
     */
    private SqlHelper mHelper;

    /**
     * WorkManager builds the worker with its context and parameters. Nothing else is prepared
     * here; setup happens when the poll response arrives.
     */
    public FcmJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /*
     * Downloads the chat icon, stores it as a circular JPEG, saves its path for the chat
     * and then shows the chat notification (without an icon if the download fails).
     */
    private void downloadChatProfileUrl(Context context, String title, String chatProfileUrl, ChatObject object, boolean isMediaVideo, boolean isMediaDestroyable, boolean isBlurredUrl, int notificationType) {
        // The download, the file write, the database update and the push-object check all run on
        // the shared background queue. This method therefore returns at once, and the notification
        // appears later on the UI thread, or not at all when the push-object rule below rejects
        // it.
        Utilities.globalQueue.postRunnable(() -> {
            URLConnection imageLoadConnection;
            URL downloadUrl;
            String destCompress;
            Bitmap bitmap;
            try {
                // An empty or malformed chatProfileUrl makes new URL throw MalformedURLException,
                // which is an IOException. Control then goes straight to the catch at the end,
                // which shows the notification with a null bitmap, and showChatNotification draws
                // the placeholder avatar in its place.
                downloadUrl = new URL(chatProfileUrl);
                // Firebase Performance wraps the connection so its timing is recorded. The cast is
                // needed because instrument takes and returns a plain Object.
                imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
                // A fixed mobile-browser User-Agent is sent with the request. It is set again on
                // the redirect target, because the new connection starts without any of these
                // headers.
                imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                // Allows 30 seconds to connect and 60 seconds to read. A timeout throws
                // SocketTimeoutException, an IOException, so a slow server leads to the no-icon
                // notification path and not to an uncaught error.
                imageLoadConnection.setConnectTimeout(30000);
                imageLoadConnection.setReadTimeout(60000);
                if (imageLoadConnection instanceof HttpURLConnection) {
                    boolean redirect = false;
                    HttpURLConnection httpConnection = (HttpURLConnection) imageLoadConnection;
                    // Automatic following handles redirects within the same protocol. A 301, 302
                    // or 303 can still come back here, for example on an HTTP to HTTPS hop, which
                    // the connection does not follow on its own, so the status check below handles
                    // it by hand.
                    httpConnection.setInstanceFollowRedirects(true);
                    // getResponseCode sends the request and reads the status line. The first
                    // connection is therefore already live before the redirect decision is made.
                    int status = httpConnection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                    // follow one redirect by hand, carrying the cookies over
                    if (redirect) {
                        // Only one hop is followed: the new connection's status is not checked for
                        // a further redirect. A missing Location header passes null to new URL,
                        // which throws MalformedURLException and ends in the no-icon path.
                        String redirectUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument((new URL(redirectUrl)).openConnection());
                        // The cookie from the redirect response is carried to the target, so a
                        // server that sets a cookie before redirecting can still serve the image.
                        imageLoadConnection.setRequestProperty("Cookie", cookies);
                        imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                // On the original connection this call does nothing, because getResponseCode has
                // already connected. On a redirect target it opens the connection, and an HTTP
                // error status later makes getInputStream throw into the catch.
                imageLoadConnection.connect();
                InputStream inputStream = imageLoadConnection.getInputStream();
                // decodeStream returns null when the body is not a decodable image, for example an
                // error page. getCircleBitmap passes that null through, so no file is written, but
                // the push-object check and the notification still follow, with the placeholder
                // avatar.
                Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (imageLoadConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) imageLoadConnection).disconnect();
                }

                // getCircleBitmap recycles bitmapOriginal, so from here on only bitmap may be
                // used.
                bitmap = getCircleBitmap(bitmapOriginal);

                destCompress = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {
                    FileOutputStream fStream;
                    try {
                        // Creates or truncates the file at destCompress. The icon is written only
                        // when there is a bitmap; a null bitmap skips the write and the database
                        // update entirely.
                        fStream = new FileOutputStream(destCompress);
                        // JPEG at quality 76 out of 100. JPEG has no alpha channel, so the
                        // transparent corners around the oval are not kept as transparency in the
                        // file. The in-memory bitmap, which keeps them, is what the notification
                        // receives.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fStream);
                        fStream.flush();
                        fStream.close();
                        // The path is stored only after the file is confirmed on disk, so the chat
                        // row never points at a file that failed to be created.
                        if (FileUtil.isFileExists(destCompress)) {
                            // isBlurredUrl picks the blurred icon field over the plain one. Both the
                            // in-memory object and the database row for the account are updated.
                            if (isBlurredUrl) {
                                object.setChatIconBlurFileName(destCompress);
                                SqlHelper.getInstance(context).updateChatIconBlurredFileName(object.getAccountId(), destCompress);
                            } else {
                                object.setChatIconFileName(destCompress);
                                SqlHelper.getInstance(context).updateChatIconFileName(object.getAccountId(), destCompress);
                            }
                        }
                    } catch (IOException ex) {
                        // A write failure is only reported. The outer flow continues, so the
                        // notification below is still posted with the in-memory bitmap.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                // A notification is shown only if the account has pending push objects or
                // notificationType is above 1. Otherwise the icon is saved but nothing is shown.
                List objects = SqlHelper.getInstance(context).getPushObjects(object.getAccountId());
                // Example: notificationType 1 (a new-chat invite) with no pending push objects
                // shows nothing. Type 12 or 13 from the media-session handlers shows even with
                // none, because those types are above 1.
                if (objects.size() != 0 || notificationType > 1) {
                    Log.d("intoFcmJob", " DOWNLOAD NOTIFICATION inviteType== " + notificationType);
                    // The lambda captures the push list and the bitmap as they are now. The
                    // notification therefore lists the objects read at this moment, even if more
                    // arrive before the UI thread runs it.
                    AndroidUtilities.runOnUIThread(() -> showChatNotification(context, object.getAccountId(), title, objects, bitmap, object, isMediaVideo, isMediaDestroyable, notificationType));
                }
            } catch (IOException e) {
                // Reached by every I/O failure from the URL parse to the read, including timeouts
                // and HTTP error statuses. The notification still goes out here, without an icon,
                // under the same rule as the normal path.
                FirebaseCrashlytics.getInstance().recordException(e);

                // Applies the same push-object and notificationType rule as the success path, but with
                // no bitmap.
                List objects = SqlHelper.getInstance(context).getPushObjects(object.getAccountId());
                if (objects.size() != 0 || notificationType > 1) {
                    Log.d("intoFcmJob", " DOWNLOAD NOTIFICATION inviteType error == " + notificationType);
                    AndroidUtilities.runOnUIThread(() -> showChatNotification(context, object.getAccountId(), title, objects, null, object, isMediaVideo, isMediaDestroyable, notificationType));
                }
            }
        });
    }

    /*
     * Downloads the picture, stores it as a circular JPEG and shows the free session
     * notification (without a picture if the download fails).
     */
    private void downloadProfilePicture(Context context, String iconURL, String title, String bodyTxt, int notificationType) {

        // Uses the same download-and-circle pipeline as the chat icon, but no database row is
        // updated and the result is always shown: there is no push-object check. Every outcome
        // ends in showFreeSessionNotification on the UI thread.
        Utilities.globalQueue.postRunnable(() -> {
            URLConnection imageConnection;
            Bitmap bitmap;
            try {
                // handlePushItem passes an empty string when the sender has no picture. new URL
                // then throws MalformedURLException, and the catch shows the notification with the
                // placeholder avatar.
                URL url = new URL(iconURL);
                imageConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                imageConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                imageConnection.setConnectTimeout(30000);
                imageConnection.setReadTimeout(60000);
                // Same one-hop manual redirect handling as the chat icon download, with the cookie
                // carried over and the User-Agent set again on the new connection.
                if (imageConnection instanceof HttpURLConnection) {
                    boolean isRedirect = false;
                    HttpURLConnection httpConnection = (HttpURLConnection) imageConnection;
                    httpConnection.setInstanceFollowRedirects(true);
                    int status = httpConnection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        isRedirect = true;
                    }
                    // follow one redirect by hand, carrying the cookies over
                    if (isRedirect) {
                        String newUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        imageConnection = (URLConnection) FirebasePerfUrlConnection.instrument((new URL(newUrl)).openConnection());
                        imageConnection.setRequestProperty("Cookie", cookies);
                        imageConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                imageConnection.connect();
                InputStream input = imageConnection.getInputStream();

                // A null result here, meaning the body was not an image, gives a null circle
                // bitmap and a notification without a picture.
                Bitmap bitmapOriginal = BitmapFactory.decodeStream(input);
                input.close();
                if (imageConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) imageConnection).disconnect();
                }
                // getCircleBitmap recycles bitmapOriginal; only bitmap is used afterwards.
                bitmap = getCircleBitmap(bitmapOriginal);
                // The JPEG is written only for its side effect on disk. Nothing in this method
                // records where it went.
                String destCompress = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {
                    FileOutputStream fStream;
                    try {
                        fStream = new FileOutputStream(destCompress);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fStream);
                        fStream.flush();
                        fStream.close();

                    } catch (IOException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                // Runs even after a failed file write, because that failure is caught in the inner
                // block and does not reach the outer catch.
                AndroidUtilities.runOnUIThread(() -> showFreeSessionNotification(context, title, bodyTxt, bitmap, notificationType));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // A null bitmap makes showFreeSessionNotification fall back to the small
                // placeholder avatar, so the user still gets the event without a picture.
                AndroidUtilities.runOnUIThread(() -> showFreeSessionNotification(context, title, bodyTxt, null, notificationType));
            }
        });
    }

    /*
     * Downloads the picture, stores it as a circular JPEG, saves its path as the small
     * profile file and shows the invite notification (without a picture if the download fails).
     */
    private void downloadTordProfileUrl(Context context, String profileUrl, String title, String bodyTxt, int gameId, int notificationId, int notifyType, int paidLevel) {
        // The download runs on the background queue, and the game notification is posted
        // afterwards on the UI thread whether or not the image arrived. The game row's small
        // profile file name is updated only when a JPEG was written.
        Utilities.globalQueue.postRunnable(() -> {
            URLConnection imageLoadConnection;
            URL downloadUrl;
            String destCompress;
            Bitmap bitmap;
            try {
                // profileUrl is the small or NSFW picture that handlePushItem chose from the game
                // row. An empty value, which is stored for a sender with no picture, fails here
                // and leads to the notification without a picture.
                downloadUrl = new URL(profileUrl);
                imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
                imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                imageLoadConnection.setConnectTimeout(30000);
                imageLoadConnection.setReadTimeout(60000);
                // Same one-hop manual redirect handling as the other downloads; the target
                // connection gets the cookie and the User-Agent again.
                if (imageLoadConnection instanceof HttpURLConnection) {
                    boolean redirect = false;
                    HttpURLConnection httpConnection = (HttpURLConnection) imageLoadConnection;
                    httpConnection.setInstanceFollowRedirects(true);
                    int status = httpConnection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                    // follow one redirect by hand, carrying the cookies over
                    if (redirect) {
                        String redirectUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument((new URL(redirectUrl)).openConnection());
                        imageLoadConnection.setRequestProperty("Cookie", cookies);
                        imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                imageLoadConnection.connect();
                InputStream inputStream = imageLoadConnection.getInputStream();
                Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (imageLoadConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) imageLoadConnection).disconnect();
                }
                // bitmapOriginal is recycled by this call, so only the circle bitmap is used from
                // here on.
                bitmap = getCircleBitmap(bitmapOriginal);
                destCompress = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {

                    FileOutputStream fStream;
                    try {
                        fStream = new FileOutputStream(destCompress);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fStream);
                        fStream.flush();
                        fStream.close();
                        // The small profile file name is keyed by gameId and stored only
                        // when the JPEG exists.
                        if (FileUtil.isFileExists(destCompress)) {
                            SqlHelper.getInstance(context).updateTordSmallProfileFileName(gameId, destCompress);
                        }
                    } catch (IOException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                }
                // destCompress goes to showTordInviteNotification as fileName, which only attaches
                // it to the accept broadcast intents. It is passed even when the bitmap was null
                // and nothing was written.
                AndroidUtilities.runOnUIThread(() -> showTordInviteNotification(context, title, bodyTxt, destCompress, bitmap, gameId, notificationId, notifyType, paidLevel));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                // With no file and no bitmap, the notification uses the placeholder avatar and the
                // accept intents carry a null fileName.
                AndroidUtilities.runOnUIThread(() -> showTordInviteNotification(context, title, bodyTxt, null, null, gameId, notificationId, notifyType, paidLevel));

            }

        });
    }


    /**
     * Called when a chat message arrives for a chatId that has no stored chat; mRecipientAccountId
     * is the sender here. It asks the server for the sender's profile, creates the chat row if it
     * is still missing, picks the list it belongs to, then hands the message to
     * setupNewChatMessageForDatabase. fcmId is used only by onFailure.
     */
    private void fetchNewUserProfile(String chatId, String mMessage, String mVideoThumb, final int messageType, final int layoutType, String mCaption, int mIsVideo, int mVideoDuration, int mIsMuted, int mIsDare, int mIsCamera, int mIsLocked, int orientation, int timer, int mMessageStatus, String mMessageStatusId, final int mRecipientAccountId, final int msgTime, String msgDate, final boolean isMedia, String newHash, final String replyMessageStatusId, String fcmId) {

        RequestParams userParams = new RequestParams();
        // The getProfile request identifies the caller by the stored userKey and asks for the
        // sender's account.
        userParams.add("action", "getProfile");
        userParams.add("userKey", Prefs.getString("userKey", null));
        userParams.add("accountId", String.valueOf(mRecipientAccountId));

        // The message is stored only inside the success callback. When the request fails, or the
        // server answers with success other than 1, the message is not saved at all.
        request.executeSync(userParams, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject getProfile) {
                try {
                    int success = getProfile.getInt("success");
                    // Any success value other than 1 drops the message without a trace: nothing is
                    // stored and, unlike onFailure, the fcmId stays recorded, so later polls skip
                    // this item.
                    if (success == 1) {
                        // The value is discarded, but a missing accountId key still throws
                        // JSONException here, before anything has been written.
                        getProfile.getInt("accountId");
                        String userName = getProfile.getString("username");

                        String mUserSmallProfileImg;
                        String mUserProfileBlurredImg;
                        String mUserMediumProfileImg;
                        String mUserLargeProfileImg;
                        String mUserLargeNSFWProfileImg;
                        int mUserLargeNSFWProfileIsImgNsfw;
                        String userProfilePicture = getProfile.getString("userProfilePicture");
                        // With no main picture, every avatar URL is an empty string and the NSFW
                        // flag is 0. In that case the userProfilePictureIsNSFW key is not read at
                        // all, so it may be absent.
                        if (TextUtils.isEmpty(userProfilePicture)) {
                            mUserSmallProfileImg = "";
                            mUserProfileBlurredImg = "";
                            mUserMediumProfileImg = "";
                            mUserLargeProfileImg = "";
                            mUserLargeNSFWProfileImg = "";
                            mUserLargeNSFWProfileIsImgNsfw = 0;
                        } else {
                            // Every size is built from the same picture key plus a suffix. For key
                            // abc: abc_small.jpg, abc_medium.jpg, abc_blurred.jpg, abc.jpg, and
                            // abc_nsfw.jpg only when the NSFW flag is 1; otherwise the NSFW URL is
                            // empty.
                            mUserSmallProfileImg = "https://cdn3.example/file/avatars/" + userProfilePicture + "_small.jpg";
                            mUserMediumProfileImg = "https://cdn3.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                            mUserProfileBlurredImg = "https://cdn3.example/file/avatars/" + userProfilePicture + "_blurred.jpg";
                            mUserLargeProfileImg = "https://cdn3.example/file/avatars/" + userProfilePicture + ".jpg";
                            mUserLargeNSFWProfileIsImgNsfw = getProfile.getInt("userProfilePictureIsNSFW");
                            mUserLargeNSFWProfileImg = mUserLargeNSFWProfileIsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + userProfilePicture + "_nsfw.jpg" : "";
                        }

                        String countryName = getProfile.getString("infoCountry");

                        String mUserProfilePictureExtra1 = null;
                        String mUserProfileSmallPictureExtra1 = null;
                        String mUserProfileNsfwPictureExtra1 = null;
                        int mUserProfilePictureExtra1IsImgNsfw = 0;
                        // An absent extra key leaves all four extra values at null and 0. A
                        // present but empty key stores the empty string as the full URL and leaves
                        // the others null, so an absent picture is null while an empty one is "".
                        if (getProfile.has("userProfilePictureExtra1")) {
                            String extraImage1 = getProfile.getString("userProfilePictureExtra1");
                            if (!TextUtils.isEmpty(extraImage1)) {
                                Log.d("intoFcmJob", getProfile + " not empty userProfilePictureExtra1");
                                // The small extra URL points at the _medium file, and its NSFW
                                // flag key is read only when the extra key is not empty.
                                mUserProfileSmallPictureExtra1 = "https://cdn3.example/file/avatars/" + extraImage1 + "_medium.jpg";
                                mUserProfilePictureExtra1IsImgNsfw = getProfile.getInt("userProfilePictureExtra1IsNSFW");
                                mUserProfileNsfwPictureExtra1 = mUserProfilePictureExtra1IsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + extraImage1 + "_nsfw.jpg" : null;
                                mUserProfilePictureExtra1 = "https://cdn3.example/file/avatars/" + extraImage1 + ".jpg";
                            } else {
                                mUserProfilePictureExtra1 = extraImage1;
                            }
                        }

                        // Extras 2 and 3 follow exactly the same rules as extra 1, each with its
                        // own IsNSFW key.
                        String mUserProfilePictureExtra2 = null;
                        String mUserProfileSmallPictureExtra2 = null;
                        String mUserProfileNsfwPictureExtra2 = null;
                        int mUserProfilePictureExtra2IsImgNsfw = 0;
                        if (getProfile.has("userProfilePictureExtra2")) {
                            String extraImage2 = getProfile.getString("userProfilePictureExtra2");
                            if (!TextUtils.isEmpty(extraImage2)) {
                                mUserProfileSmallPictureExtra2 = "https://cdn3.example/file/avatars/" + extraImage2 + "_medium.jpg";
                                mUserProfilePictureExtra2IsImgNsfw = getProfile.getInt("userProfilePictureExtra2IsNSFW");
                                mUserProfileNsfwPictureExtra2 = mUserProfilePictureExtra2IsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + extraImage2 + "_nsfw.jpg" : null;
                                mUserProfilePictureExtra2 = "https://cdn3.example/file/avatars/" + extraImage2 + ".jpg";
                            } else {
                                mUserProfilePictureExtra2 = extraImage2;
                            }
                        }

                        String mUserProfilePictureExtra3 = null;
                        String mUserProfileSmallPictureExtra3 = null;
                        String mUserProfileNsfwPictureExtra3 = null;
                        int mUserProfilePictureExtra3IsImgNsfw = 0;
                        if (getProfile.has("userProfilePictureExtra3")) {
                            String extraImage3 = getProfile.getString("userProfilePictureExtra3");
                            if (!TextUtils.isEmpty(extraImage3)) {
                                mUserProfileSmallPictureExtra3 = "https://cdn3.example/file/avatars/" + extraImage3 + "_medium.jpg";
                                mUserProfilePictureExtra3IsImgNsfw = getProfile.getInt("userProfilePictureExtra3IsNSFW");
                                mUserProfileNsfwPictureExtra3 = mUserProfilePictureExtra3IsImgNsfw == 1 ? "https://cdn3.example/file/avatars/" + extraImage3 + "_nsfw.jpg" : null;
                                mUserProfilePictureExtra3 = "https://cdn3.example/file/avatars/" + extraImage3 + ".jpg";
                            } else {
                                mUserProfilePictureExtra3 = extraImage3;
                            }
                        }

                        // Each getInt and getString below throws JSONException when its key is
                        // missing. Because every field is read before the chat row is written, a
                        // single missing key stores nothing.
                        int mProfileType = getProfile.getInt("userProfileType");
                        int mAge = getProfile.getInt("userAge");
                        int mGender = getProfile.getInt("userGender");
                        int mBodyType = getProfile.getInt("infoBodyType");
                        int mHeight = getProfile.getInt("infoBodyHeight");
                        int mMaritalStatus = getProfile.getInt("infoRelationship");
                        int mSexuality = getProfile.getInt("infoSexuality");
                        int mPersonality = getProfile.getInt("infoPersonality");
                        int mVerified = getProfile.getInt("userProfileVerified");
                        int mShowUserAge = getProfile.getInt("infoShowAge");
                        int mPreferenceReceiveChats = getProfile.getInt("preferenceReceiveChats");
                        int mPreferenceReceiveDares = getProfile.getInt("preferenceReceiveDares");
                        String mPreferenceShowGenderes = getProfile.getString("preferenceShowGenders");
                        String mPreferenceShowPersonalities = getProfile.getString("preferenceShowPersonalities");
                        int mTimeLastActive = getProfile.getInt("timeLastActive");
                        int mMinimumAge = getProfile.getInt("preferenceMinimumAge");
                        int mMaximumAge = getProfile.getInt("preferenceMaximumAge");
                        int mChatsLimit = getProfile.getInt("dailyChatsLimit");
                        int mChatsDaily = getProfile.getInt("dailyChats");
                        int mTordLimit = getProfile.getInt("dailyTordLimit");
                        int mTordDaily = getProfile.getInt("dailyTord");
                        int mInfoShowCountry = getProfile.getInt("infoShowCountry");
                        int mTordReputation = getProfile.getInt("tordReputation");
                        int mTordActivityStatus = getProfile.getInt("tordActivityStatus");

                        int mUserPaidChatDuration = getProfile.getInt("userPaidChatDuration");
                        // The paid amounts pass through BigDecimal.valueOf, which uses the
                        // double's shortest decimal form, and are then narrowed to float. For
                        // example, 4.99 is stored as the float nearest to 4.99.
                        BigDecimal bigPaidChat = BigDecimal.valueOf(getProfile.getDouble("userPaidChat"));
                        float mUserPaidChat = bigPaidChat.floatValue();
                        BigDecimal bigPaidTord = BigDecimal.valueOf(getProfile.getDouble("userPaidTord"));
                        float mUserPaidTord = bigPaidTord.floatValue();
                        BigDecimal bigPaidMedia = BigDecimal.valueOf(getProfile.getDouble("userPaidMedia"));
                        float mUserPaidMedia = bigPaidMedia.floatValue();
                        int mUserPaidReputation = getProfile.getInt("userPaidReputation");

                        String mUserLikes = getProfile.getString("userLikes");
                        String mUserLimits = getProfile.getString("userLimits");
                        String mUserInfoWork = getProfile.getString("infoWork");

                        // Only type 8 carries a number in its body. For it, likeStatus is that
                        // number, and Math.max later clamps a negative value to 0. A non-numeric
                        // type 8 body throws NumberFormatException, which the JSONException
                        // handler below does not catch.
                        final int likeStatus = messageType == 8 ? Integer.parseInt(mMessage) : 0;

                        // Looked up again after the profile request. If a row exists by now it is
                        // used as it is: no new chat is created and only the message is stored.
                        ChatObject chatObject = mHelper.getChatObject(chatId);
                        final int mResultType;
                        if (chatObject == null) {

                            TextUtils.isEmpty(mMessage);
                            // A message counts as a free-session request when its text contains
                            // the app's localized R.string.free string. The decision therefore
                            // depends on the server's text containing that string in the device's
                            // language.
                            boolean isFreeSession = mMessage.contains(getApplicationContext().getString(R.string.free));

                            // 0: regular chat, 1: new chat request, 2: paid chat request
                            if (mHelper.isSuperLikedByYou(mRecipientAccountId)) {
                                mResultType = 0;
                            } else if (mProfileType == 1 && !isFreeSession) {
                                mResultType = 2;
                            } else {
                                mResultType = 1;
                            }

                            // Creates the chat row keyed by chatId and the sender's account id. It
                            // is filled with the profile fields, the message as the last message,
                            // the current time in seconds, media 1 or 0, the clamped likeStatus
                            // and mResultType.
                            mHelper.insertChatObject(chatId, mRecipientAccountId, 0, mProfileType, userName, mAge, mShowUserAge, mGender, mBodyType, mHeight, mMaritalStatus,
                                    mUserInfoWork, mPersonality, countryName, mUserSmallProfileImg, mUserProfileBlurredImg, mUserMediumProfileImg, mUserLargeProfileImg,
                                    mUserLargeNSFWProfileImg, mUserLargeNSFWProfileIsImgNsfw, mUserProfileSmallPictureExtra1, mUserProfilePictureExtra1, mUserProfileNsfwPictureExtra1,
                                    mUserProfilePictureExtra1IsImgNsfw, mUserProfileSmallPictureExtra2, mUserProfilePictureExtra2, mUserProfileNsfwPictureExtra2,
                                    mUserProfilePictureExtra2IsImgNsfw, mUserProfileSmallPictureExtra3, mUserProfilePictureExtra3, mUserProfileNsfwPictureExtra3,
                                    mUserProfilePictureExtra3IsImgNsfw, 0, "", mMessage, (int) (AndroidUtilities.getCurrentTime() / 1000), isMedia ? 1 : 0, 0, 0, Math.max(likeStatus, 0), 0,
                                    mPreferenceReceiveChats, mPreferenceReceiveDares, 0, 0, mVerified, 0, mResultType, mPreferenceShowGenderes, mPreferenceShowPersonalities,
                                    mSexuality, mTimeLastActive, mMinimumAge, mMaximumAge, mChatsLimit, mChatsDaily, mTordLimit, mTordDaily, mInfoShowCountry, mTordReputation,
                                    mTordActivityStatus, mUserPaidChatDuration, mUserPaidChat, mUserPaidTord, mUserPaidMedia, mUserPaidReputation, mUserLimits, mUserLikes);

                            // Only type 1 profiles get a chat session. Its id is the current time
                            // in milliseconds plus NotificationCenter.randomId, a getID value and
                            // a random number from 0 to 10000, summed as numbers and turned into a
                            // string.
                            if (mProfileType == 1) {
                                long random = System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000);
                                String sessionId = String.valueOf(random);
                                mHelper.updateChatSessionId(mRecipientAccountId, sessionId);
                                // The free-session flag is stored as 1 or 0. showChatNotification
                                // reads it back through isChatFreeSession to choose the accent
                                // color and the invite wording.
                                mHelper.updateChatFreeSession(mRecipientAccountId, isFreeSession ? 1 : 0);
                            }

                            // Requests (types 1 and 2) are stored as not yet received (0), and a
                            // regular chat as received (1). setupNewChatMessageForDatabase counts
                            // a chat as new only while this status is not 1.
                            mHelper.updateNewChatReceivedStatus(mRecipientAccountId, mResultType == 1 || mResultType == 2 ? 0 : 1);

                            // Marks the new-chat list (arguments 4, 0) or the paid-chat list (2,
                            // 0) as not viewed. setupNewChatMessageForDatabase uses the same
                            // arguments when it settles a super like.
                            if (mResultType == 1) {
                                mHelper.updateAddNewChatViewed(4, 0);
                            } else if (mResultType == 2) {
                                mHelper.updatePaidChatViewed(2, 0);
                            }

                            // The super-like-by-you mark is used up: it is copied onto the chat
                            // row as the adapter status and then deleted, so it affects only this
                            // first message.
                            if (mHelper.isSuperLikedByYou(mRecipientAccountId)) {
                                mHelper.updateChatSuperLikeAdapterStatus(mRecipientAccountId, 1);
                                mHelper.deleteSuperLikedByYou(mRecipientAccountId);
                            }

                            // Read back so that the object passed on carries the session id, flags
                            // and statuses written just above.
                            chatObject = mHelper.getChatObject(chatId);

                            final int finalResultType = mResultType;
                            final ChatObject newChatObject = chatObject;

                            // The refresh posted depends on the result type. A regular chat
                            // refreshes the main list for its account; a request updates the
                            // new-chat counts and list; a paid request updates the paid-chat
                            // counts and list.
                            AndroidUtilities.runOnUIThread(() -> {
                                if (finalResultType == 0) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, newChatObject.getAccountId());
                                } else if (finalResultType == 1) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, newChatObject.getAccountId());
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, newChatObject.getAccountId());
                                }
                            });
                        }

                        // Runs whether or not the chat was created here, with either the re-read
                        // new row or the existing one.
                        setupNewChatMessageForDatabase(chatObject, mMessage, mVideoThumb, messageType, layoutType, mCaption, mIsVideo, mVideoDuration, mIsMuted, mIsDare, mIsCamera, mIsLocked, orientation, timer, mMessageStatus, mMessageStatusId, mRecipientAccountId, msgTime, msgDate, isMedia, newHash, replyMessageStatusId);
                    }

                } catch (JSONException ex) {
                    // Any missing profile key ends here before the chat row is written, because
                    // every field is read first.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.d("intoFcmJob", "EXCEPTION GETPROFILE  == " + ex.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                // The message is not stored, so its push id is given back and the push is handled
                // again when the server sends it again.
                mHelper.deleteFcmId(fcmId);
            }
        });
    }

    /**
     * Returns a copy of image masked to the oval that fills its bounds, with transparent pixels
     * outside. A square image gives a circle; a 100 by 60 image gives a 100 by 60 ellipse. The
     * input is recycled, so callers must not use it afterwards. A null input returns null without
     * doing any work.
     */
    public static Bitmap getCircleBitmap(Bitmap image) {
        if (image == null) return null;

        // ARGB_8888 has an alpha channel, which is needed to keep the area outside the oval
        // transparent.
        Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        // The oval's red never shows. It only marks which pixels are opaque for the SRC_IN step
        // below.
        int color = Color.RED;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the whole canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Anti-aliasing softens the oval's edge, so border pixels are partly transparent and the
        // image blends there.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps the image only where the oval already has alpha. Pixels outside the oval
        // stay transparent, and those inside take the image's colors.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, rect, rect, paint);

        // Frees the source pixels; drawing or reading the passed bitmap after this fails.
        image.recycle();

        return output;
    }


    /**
     * Stores one incoming chat message for an existing chat row and decides whether to notify. In
     * order, it settles a pending super like, reopens a session or started status, groups the
     * message with the sender's previous one, applies a self-destruct change, raises the unread
     * count, inserts the message (text, reply or media), inserts a push row, updates the badge,
     * and finally shows or suppresses the chat notification. Any exception stops the rest and is
     * only logged and recorded.
     */
    private void setupNewChatMessageForDatabase(ChatObject chatObject, String message, String thumbName, int msgType, int messageLayoutType, String caption, int mediaType, int videoDuration, int isMuted, int isDare, int isCamera, int isLocked, int orientation, int mediaTimer, int messageStatus, String messageStatusId, int senderAccountId, int messageTime, String messageDate, boolean isMediaMessage, String mMessageMediaId, String basicMessageStatusId) {
        try {
            Log.d("intoFcmJob", "SUPER LIKE == " + chatObject.getSuperLike());
            // A super like is settled by the first message that arrives after it. The flag moves
            // to the adapter status, the super-like state and the unread count reset to 0, and the
            // list this chat sits in is marked not viewed.
            if (chatObject.getSuperLike() == 1) {
                mHelper.updateChatSuperLikeAdapterStatus(chatObject.getAccountId(), 1);
                mHelper.updateSuperLikeState(chatObject.getAccountId(), 0);
                mHelper.updateUnreadMessages(chatObject.getAccountId(), 0);
                if (chatObject.getNewChatAdded() == 1) {
                    mHelper.updateAddNewChatViewed(4, 0);
                } else if (chatObject.getNewChatAdded() == 2) {
                    mHelper.updatePaidChatViewed(2, 0);
                }
                // The in-memory object is kept in step with the database because it is read again
                // below. For example, an unread count of 0 here makes the later increment store 1.
                chatObject.setSuperLikeState(0);
                chatObject.setUnreadMessages(0);
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                    if (chatObject.getNewChatAdded() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                    } else if (chatObject.getNewChatAdded() == 2) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                    }
                });
            }
            // A type 1 chat whose session is in status 2 goes back to status 1 when the other
            // person writes again. Super-liked chats and chats without a session id are left
            // alone.
            if (chatObject.getSuperLike() == 0 && chatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() == 2) {
                chatObject.setChatSessionStatus(1);
                mHelper.updateChatSessionStatus(chatObject.getAccountId(), 1);
            }
            // Started statuses 0, 2 and 3 all become 1, and the chat is added to the pending
            // chats. A chat that handlePushItem marked declined (3) is therefore started again by
            // its next message.
            if (chatObject.getNewChatStartedStatus() == 0 || chatObject.getNewChatStartedStatus() == 2 || chatObject.getNewChatStartedStatus() == 3) {
                chatObject.setNewChatStartedStatus(1);
                mHelper.updateNewChatStartedStatus(chatObject.getAccountId(), 1);
                mHelper.insertPendingChatsObject(chatObject.getAccountId(), 1);
            }
            // Messages from the same sender less than 20 seconds apart are grouped by switching
            // the previous message to layout type 1. Example: previous at 1000 s and this one at
            // 1015 s gives 15, so the previous row changes; at 1020 s the gap is 20 and nothing
            // changes.
            ChatMessageObject lastChatMessageObject = mHelper.getLastMessageObject(chatObject.getAccountId());
            if (lastChatMessageObject != null && lastChatMessageObject.getAccountId() == senderAccountId) {
                int seconds = messageTime - lastChatMessageObject.getMessageTime();
                if (seconds < 20) {
                    mHelper.updateMessageLayoutType(lastChatMessageObject.getMessageStatusId(), 1);
                }
            }

            // The icon fields and the username are read once here for the notification step at the
            // end.
            String mThumb = chatObject.getChatIconSmall();
            String mThumbNsfw = chatObject.getChatIconNSFW();
            int mIsNsfw = chatObject.getChatIconIsNSFW();
            String mUsername = chatObject.getUsername();

            int timer = 0;
            // The expiry is absolute: the send time plus the chat's timer. Example: messageTime
            // 5000 with a 60 s timer stores 5060; a timer of 0 stores 0.
            if (chatObject.getSelfDestructTimer() > 0) {
                timer = messageTime + chatObject.getSelfDestructTimer();
            }

            // Message type 8 means the body is the new self-destruct value. A non-numeric body
            // makes parseInt throw, and an empty username makes substring throw. Either way the
            // catch below stops the method, so nothing after this is stored.
            if (msgType == 8) {
                int time = Integer.parseInt(message);
                String recipient_name = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), time);
                mHelper.updateSelfDestructTimer(chatObject.getAccountId(), time);
                chatObject.setSelfDestructTimer(time);
                mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);
                message = getApplicationContext().getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, mUsername, recipient_name);
                // The body is replaced by a localized sentence naming the sender and the new
                // duration, and the new timer applies to this message as well. Example: time 30 at
                // messageTime 5000 gives 5030.
                timer = messageTime + time;
            }

            // The new count comes from the in-memory object plus one, not from the database, so it
            // relies on that object being current. Example: 3 unread becomes 4.
            int mCounterIncrementor = chatObject.getUnreadMessages() + 1;
            mHelper.updateUnreadMessages(chatObject.getAccountId(), mCounterIncrementor);
            // The list refreshed follows newChatAdded: 0 refreshes the main list, 1 the new chats,
            // 2 the paid chats. Any other value posts nothing.
            AndroidUtilities.runOnUIThread(() -> {
                if (chatObject.getNewChatAdded() == 0) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                } else if (chatObject.getNewChatAdded() == 1) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                } else if (chatObject.getNewChatAdded() == 2) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                }
            });

            // mMessage is the text stored in the push table. For media it is replaced below by the
            // built media URL.
            String mMessage = message;
            if (!isMediaMessage) {
                // A reply is recognised by a non-empty replied-to status id. Without one, the
                // plain insert stores no preview fields.
                if (TextUtils.isEmpty(basicMessageStatusId)) {
                    mHelper.insertChatMessageObject(chatObject.getAccountId(), message, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, messageTime, timer, messageDate);
                } else {
                    // Look up the replied-to message so its preview text can be stored with the reply
                    List<ChatMessageObject> chatMessageObjects = mHelper.getMessageObjects(chatObject.getAccountId());
                    // Every stored message of the chat is scanned. Each message with the matching
                    // status id inserts one reply row, so duplicate ids would insert several; when
                    // nothing matches, the flag below falls back to a plain insert.
                    boolean containsBasicMessageObject = false;
                    for (int i = 0; i < chatMessageObjects.size(); i++) {
                        ChatMessageObject messageObject = chatMessageObjects.get(i);
                        if (messageObject != null && basicMessageStatusId.equals(messageObject.getMessageStatusId())) {
                            containsBasicMessageObject = true;
                            String usernameTitle;
                            // The preview author is the chat partner when the quoted message came
                            // from them; otherwise it is the localized word for "you".
                            if (messageObject.getAccountId() == chatObject.getAccountId()) {
                                usernameTitle = chatObject.getUsername();
                            } else {
                                usernameTitle = getApplicationContext().getString(R.string.into_btn_you);
                            }
                            String basicMessage = messageObject.getMessage();
                            int basicMessageType = messageObject.getMessageType();
                            // Media previews name the kind instead of showing the URL: destroyable
                            // when its timer is above 0, and video or photo.
                            if (basicMessageType == 1) {
                                if (messageObject.getMediaTimer() > 0) {
                                    if (messageObject.isMediaVideo()) {
                                        basicMessage = getApplicationContext().getString(R.string.chatDestroyableMediaVideo);
                                    } else {
                                        basicMessage = getApplicationContext().getString(R.string.chatDestroyableMediaPhoto);
                                    }
                                } else {
                                    if (messageObject.isMediaVideo()) {
                                        basicMessage = getApplicationContext().getString(R.string.chatMediaVideo);
                                    } else {
                                        basicMessage = getApplicationContext().getString(R.string.chatMediaPhoto);
                                    }
                                }
                            } else if (basicMessageType == 3) {
                                // For the types handled below, the preview wording depends on
                                // whether the quoted message was written by the logged-in account
                                // stored in Prefs.
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_tip_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_tip_received, basicMessage);
                                }
                            } else if (basicMessageType == 4) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    String headsOrTails;
                                    // Only the sent wording turns the number into a side: 1 gives
                                    // Tails and any other number Heads. The received wording gets
                                    // the raw number. A non-numeric body throws here, and the
                                    // outer catch ends the method.
                                    int diceMessage = Integer.parseInt(basicMessage);
                                    if (diceMessage == 1) {
                                        headsOrTails = "Tails";
                                    } else {
                                        headsOrTails = "Heads";
                                    }
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_dice_sent, headsOrTails);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_dice_received, chatObject.getUsername(), basicMessage);
                                }
                            } else if (basicMessageType == 5) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll6_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll6_received, chatObject.getUsername(), basicMessage);
                                }
                            } else if (basicMessageType == 6) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll100_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_roll100_received, chatObject.getUsername(), basicMessage);
                                }
                            } else if (basicMessageType == 7) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.MessageRecord_superLike_sent);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.MessageRecord_superLike_received);
                                }
                            } else if (basicMessageType == 8) {
                                // A received type 8 keeps its raw body as the preview; only the
                                // user's own timer change is turned into a sentence.
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    int time = Integer.parseInt(basicMessage);
                                    String recipient_name = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), time);
                                    basicMessage = getApplicationContext().getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, recipient_name);
                                }
                            } else if (basicMessageType == 9) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_unlocked_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_unlocked_received, basicMessage);
                                }
                            } else if (basicMessageType == 12) {
                                if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_gift_sent, basicMessage);
                                } else {
                                    basicMessage = getApplicationContext().getString(R.string.into_layout_msg_gift_received, basicMessage);
                                }
                            }
                            mHelper.insertChatMessageObject(chatObject.getAccountId(), message, usernameTitle, basicMessage, basicMessageStatusId, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, messageTime, timer, messageDate);
                        }
                    }
                    if (!containsBasicMessageObject) {
                        mHelper.insertChatMessageObject(chatObject.getAccountId(), message, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, messageTime, timer, messageDate);
                    }
                }
            } else {
                // Media messages carry only a media id, and the full URL is built from it: a video
                // path when mediaType is 1, an image path otherwise. Example: id x1 with mediaType
                // 1 gives a path ending /d/v/x1.mp4.
                String basicUrlType;
                if (mediaType == 1) {
                    basicUrlType = "/d/v/";
                } else {
                    basicUrlType = "/d/i/";
                }
                String extension;
                if (mediaType == 1) {
                    extension = ".mp4";
                } else {
                    extension = ".jpg";
                }
                mMessage = "https://cdn.example" + basicUrlType + mMessageMediaId + extension;
                Log.d("intoFcmJob", "mMessage == " + mMessage);
                // The media row stores the id, the built URL and the thumbnail passed in, which is
                // the video thumbnail URL from handlePushItem or empty.
                mHelper.insertChatMessageObject(chatObject.getAccountId(), mMessageMediaId, mMessage, thumbName, msgType, messageLayoutType, caption, mediaType, videoDuration, isMuted, isDare, isCamera, isLocked, orientation, mediaTimer, messageStatus, messageStatusId, senderAccountId, messageTime, timer, messageDate);
                // Read back so the download scheduler gets the row's message id. If the row cannot
                // be found, the null makes the next lines throw, and the outer catch ends the
                // method.
                ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);
                // Auto-download happens only for isLocked 0 when canDownloadContinue
                // allows it. A video's thumbnail is scheduled before the file. Otherwise the row
                // is marked with status 1 and nothing is scheduled.
                if (isLocked == 0) {
                    if (AndroidUtilities.canDownloadContinue(messageObject.isMediaVideo())) {
                        if (messageObject.isMediaVideo()) {
                            WorkLauncher.scheduleDownloadService(messageObject.getMessageMediaVideoThumb(), messageObject.getMessageId(), true);
                        }
                        WorkLauncher.scheduleDownloadService(messageObject.getMessage(), messageObject.getMessageId());
                    } else {
                        if (messageObject.isMediaVideo()) {
                            mHelper.updateDownloadMediaThumbStatus(messageObject.getMessageId(), 1);
                        }
                        // The file status is keyed by status id, while the thumbnail status uses
                        // the message id.
                        mHelper.updateDownloadMediaStatus(messageObject.getMessageStatusId(), 1);
                    }
                } else {
                    if (messageObject.isMediaVideo()) {
                        mHelper.updateDownloadMediaThumbStatus(messageObject.getMessageId(), 1);
                    }
                    mHelper.updateDownloadMediaStatus(messageObject.getMessageStatusId(), 1);
                }
            }

            // Both text and media messages reach this insert. These push rows are what
            // showChatNotification lists and what the early return below counts.
            mHelper.insertPushMessageObject(chatObject.getAccountId(), mMessage, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, AndroidUtilities.getCurrentTime(), timer, messageDate);

            // Posted only when the stored message can be read back, so an open conversation can
            // add it at once.
            ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);
            if (messageObject != null) {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddRecipientChatMessageObject, messageObject));
            }

            // The chat tab badge is the total unread count over all chats and is kept in Prefs. A
            // total of 0 removes the key and clears the badge instead.
            int mBadgeCount = mHelper.getChatObjectsUnreadMessages();
            Runnable mRunnable;
            if (mBadgeCount > 0) {
                Prefs.putInt("userBadgeChatCounter", mBadgeCount);
                mRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
            } else {
                Prefs.remove("userBadgeChatCounter");
                mRunnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
            }
            AndroidUtilities.runOnUIThread(mRunnable);

            List mObjects = mHelper.getPushObjects(chatObject.getAccountId());
            // A regular profile (type 0) with no push rows ends here with no notification. Type 1
            // profiles go on even when there are no rows.
            if (mObjects.size() == 0 && chatObject.getChatProfileType() == 0) {
                return;
            }

            // Inputs for the suppression test: the chat's mute flag and its end time, and the two
            // global switches for new-chat and active-chat notifications, both on (1) by default.
            boolean notificationsMuted = chatObject.getNotificationsMuted() == 1;
            int notificationChatInvite = Prefs.getInt("preferenceChatReceiveInvitesNotifications", 1);
            int notificationChatActive = Prefs.getInt("preferenceChatReceiveActiveNotifications", 1);

            // The current time in seconds, compared with the stored mute end.
            int currentTimeNotificationMuted = (int) (AndroidUtilities.getCurrentTime() / 1000L);
            long notificationsMutedUntil = chatObject.getNotificationsMutedTime();

            // A new chat is an unanswered request: newChatAdded 1 and not yet received. An active
            // chat is a regular one (0) or a value-4 chat that has a session id. A chat can be
            // neither, such as a paid chat (2), and then only the mute rule and the invite-shown
            // rule apply.
            boolean isNewChat = chatObject.getNewChatAdded() == 1 && chatObject.getNewChatReceivedStatus() != 1;
            boolean isActiveChat = (chatObject.getNewChatAdded() == 0) || (!TextUtils.isEmpty(chatObject.getChatSessionId()) && (chatObject.getNewChatAdded() == 4));
            boolean hasInviteNotificationShown = chatObject.getChatInviteNotificationShown() == 1;

            Log.d("intoFcmJob", "notificationChatInvite == " + notificationChatInvite);
            Log.d("intoFcmJob", "notificationChatActive == " + notificationChatActive);
            Log.d("intoFcmJob", "isNewChat == " + isNewChat);
            Log.d("intoFcmJob", "isActiveChat == " + isActiveChat);
            Log.d("intoFcmJob", "hasInviteNotificationShown == " + hasInviteNotificationShown);
            // Example: muted until 2000 with the time at 1500 suppresses; at 2000 it no longer
            // does. A request while invite notifications are off, an active chat while active
            // notifications are off, or a session chat whose invite was already shown and whose
            // session is not in status 1 also suppress. Suppression still marks the invite shown
            // and tells the UI to drop the system notification and update the count.
            if ((notificationsMuted && currentTimeNotificationMuted < notificationsMutedUntil) ||
                    (isNewChat && notificationChatInvite == 0) ||
                    (isActiveChat && notificationChatActive == 0) ||
                    (hasInviteNotificationShown && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() != 1)) {
                mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, senderAccountId));
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, mObjects.size(), senderAccountId));
                return;
            }

            // Marked before showing, so later messages of an unanswered session chat fall under
            // the last suppression rule above.
            mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);
            if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
                // The decode step is 160 divided by dp(50). If dp(50) returns 100, the factor is
                // 1.6, truncated to 1, so the file is decoded at full size. If it returns 50, the
                // factor is 3.2, truncated to 3, which BitmapFactory rounds down to 2. Values
                // below 1 are raised to 1.
                float scaleFactor = 160.0f / AndroidUtilities.dp(50.0f);
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (scaleFactor < 1) {
                    scaleFactor = 1.0f;
                }
                options.inSampleSize = (int) scaleFactor;
                Bitmap bitmap = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
                // A cached icon lets the notification be shown right away on this thread.
                // isNewChat picks type 1, the invite wording, over type 0, the message list.
                showChatNotification(getApplicationContext(), chatObject.getAccountId(), chatObject.getUsername(), mObjects, getCircleBitmap(bitmap), chatObject, mediaType == 1, mediaTimer > 0, isNewChat ? 1 : 0);
            } else {
                String recipientThumb;
                // With alwaysShowNSFW at 1, the default, the normal small icon is always used.
                // Otherwise an NSFW-flagged chat uses its NSFW icon.
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    recipientThumb = mThumb;
                } else {
                    if (mIsNsfw == 1) {
                        recipientThumb = mThumbNsfw;
                    } else {
                        recipientThumb = mThumb;
                    }
                }
                // Without a cached icon the download runs on the background queue, saves the icon
                // for the next time and shows the notification afterwards.
                downloadChatProfileUrl(getApplicationContext(), mUsername, recipientThumb, chatObject, mediaType == 1, mediaTimer > 0, false, isNewChat ? 1 : 0);
            }
        } catch (Exception e) {
            // Catches everything thrown above, including parse errors from type 8 and dice bodies
            // and null rows, so one bad message does not reach the poll loop. Whatever was written
            // before the failure stays in the database.
            Log.d("intoFcmJob", "EXCEPTION == " + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Builds and posts the chat notification for one account, using the account id as the
     * notification id so a newer one replaces the older. Type 0 lists up to ten pending push
     * messages; every other type is a single invite or paid-state message whose wording the type
     * selects. msgList may be null only when notificationType is not 0. Afterwards it posts the
     * remove-notification and count events to the UI.
     */
    public static void showChatNotification(Context context, int userId, String userName, List<PushMessageObject> msgList, Bitmap imgBitmap, ChatObject chatObject, boolean isMediaVideo, boolean isMediaDestroyable, int notificationType) {

        // This Builder constructor takes no channel. The channel id is set further down on Android
        // 8 and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // Chat notifications always use the chat small icon; only the accent color changes with
        // the type.
        mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_chat);

        // The accent color is decided by the last rule that applies. Types above 1 start as paid;
        // a chat with profile type 1 uses the primary color for a free session and paid otherwise;
        // and when the user's own profile type is 1 it is always paid. Example: type 0 on a
        // free-session chat gives colorPrimary unless the user's own profile type is 1.
        int iconColor = notificationType > 1 ? R.color.into_paid : R.color.colorPrimary;
        if (chatObject.getChatProfileType() == 1) {
            iconColor = chatObject.isChatFreeSession() ? R.color.colorPrimary : R.color.into_paid;
        }
        if (Prefs.getInt("userProfileType", 0) == 1) {
            iconColor = R.color.into_paid;
        }
        mBuilder.setColor(ContextCompat.getColor(context, iconColor));

        // Capitalizes only the first letter, so alex becomes Alex. An empty or null name is left
        // as it is.
        String nName = userName;
        if (!TextUtils.isEmpty(nName)) {
            nName = nName.substring(0, 1).toUpperCase() + nName.substring(1);
        }

        if (notificationType == 0) {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // set when an image message is listed; such a notification gets no reply actions
            int imageHint = 0;
            // At most ten lines are added. With a list of 14, ten lines are added while the title
            // and the badge number still say 14.
            int max_id = Math.min(10, msgList.size());

            // While a passcode is needed or awaited, every line and the body hide the content
            // behind a generic new-message string, and tapping opens MainActivity instead of the
            // chat.
            boolean isPassWordActivated = AndroidUtilities.needShowPasscode(false) || UserConfig.isWaitingForPasscodeEnter;
            Log.d("intoFcmJob", "isPassWordActivated ==" + isPassWordActivated);
            for (int i = 0; i < max_id; i++) {
                PushMessageObject pushMessageObject = msgList.get(i);
                // Null entries are skipped, but they still count toward the ten and toward the
                // total.
                if (pushMessageObject == null) {
                    continue;
                }
                if (isPassWordActivated) {
                    style.addLine(context.getString(R.string.into_layout_msg_new_message));
                } else {
                    String message = pushMessageObject.getMessage();
                    Log.d("intoFcmJob", "message == " + message);
                    Log.d("intoFcmJob", "messageType == " + pushMessageObject.getMessageType());
                    Log.d("intoFcmJob", "messageTime == " + pushMessageObject.getMessageTime());

                    // Type 1 is media. isMediaVideo true selects the video strings and false the photo
                    // strings; isMediaDestroyable selects the destroyable variant.
                    if (pushMessageObject.getMessageType() == 1) {
                        // The media wording comes from the method's arguments, not from each push
                        // row, so every media line in the list uses the kind of the message that
                        // triggered this call.
                        style.addLine(isMediaVideo ? isMediaDestroyable ? context.getString(R.string.chatDestroyableMediaVideo) : context.getString(R.string.chatMediaVideo) : isMediaDestroyable ? context.getString(R.string.chatDestroyableMediaPhoto) : context.getString(R.string.chatMediaPhoto));
                        imageHint = 1;
                    } else if (pushMessageObject.getMessageType() == 3) {
                        style.addLine(context.getString(R.string.into_layout_msg_tip_received, message));
                    } else if (pushMessageObject.getMessageType() == 4) {
                        message = context.getString(R.string.into_layout_msg_dice_received, nName, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 5) {
                        message = context.getString(R.string.into_layout_msg_roll6_received, nName, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 6) {
                        message = context.getString(R.string.into_layout_msg_roll100_received, nName, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 7) {
                        message = context.getString(R.string.MessageRecord_superLike_received);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 9) {
                        message = context.getString(R.string.into_layout_msg_unlocked_received, message);
                        style.addLine(message);
                    } else if (pushMessageObject.getMessageType() == 12) {
                        message = context.getString(R.string.into_layout_msg_gift_received, message);
                        style.addLine(message);
                    } else {
                        style.addLine(message);
                    }
                }
            }
            // A single message gets the chatNewMessage summary line; with more than one, the title
            // carries the count instead.
            if (msgList.size() == 1) {
                style.setSummaryText(context.getString(R.string.chatNewMessage));
            }
            // An empty list posts nothing and also skips the UI updates at the end of the method.
            if (msgList.size() == 0) {
                return;
            }

            PushMessageObject pushMessageObject = msgList.get(0);

            // Example: three messages from alex give chatNewMessages formatted with Alex and 3; a
            // single message gives just Alex.
            String name = msgList.size() > 1 ? context.getString(R.string.chatNewMessages, nName, msgList.size()) : nName;
            // A lone super like gets the generic super-like title unless the user's subscription
            // is active.
            if (msgList.size() == 1 && pushMessageObject.getMessageType() == 7 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                name = context.getString(R.string.chatSuperLike);
            }
            mBuilder.setContentTitle(name);
            mBuilder.setStyle(style);

            // A null bitmap, such as after a failed download, falls back to the small placeholder
            // avatar.
            Bitmap bitmap = imgBitmap;
            if (imgBitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
            }
            mBuilder.setLargeIcon(bitmap);

            mBuilder.setNumber(msgList.size());
            // Chat notifications share the messages group, and each one marks itself as the group
            // summary. setNumber shows the full list size, not the ten lines listed.
            mBuilder.setGroup("messages");
            mBuilder.setShowWhen(true);
            mBuilder.setWhen(AndroidUtilities.getCurrentTime());
            mBuilder.setGroupSummary(true);

            // The body shows the first push row, mapped with the same wording as the lines above.
            // Only type 4 converts its number here, to Tails for 1 and Heads otherwise, while the
            // list lines keep the raw number.
            String lastMessage = pushMessageObject.getMessage();
            boolean notSuperLike = chatObject.getSuperLike() == 0;
            if (isPassWordActivated) {
                lastMessage = context.getString(R.string.into_layout_msg_new_message);
            } else {
                if (pushMessageObject.getMessageType() == 1) {
                    lastMessage = isMediaVideo ? isMediaDestroyable ? context.getString(R.string.chatDestroyableMediaVideo) : context.getString(R.string.chatMediaVideo) : isMediaDestroyable ? context.getString(R.string.chatDestroyableMediaPhoto) : context.getString(R.string.chatMediaPhoto);
                } else if (pushMessageObject.getMessageType() == 3) {
                    lastMessage = context.getString(R.string.into_layout_msg_tip_received, lastMessage);
                } else if (pushMessageObject.getMessageType() == 4) {
                    lastMessage = context.getString(R.string.into_layout_msg_dice_received, nName, Integer.parseInt(lastMessage) == 1 ? "Tails" : "Heads");
                } else if (pushMessageObject.getMessageType() == 5) {
                    lastMessage = context.getString(R.string.into_layout_msg_roll6_received, nName, lastMessage);
                } else if (pushMessageObject.getMessageType() == 6) {
                    lastMessage = context.getString(R.string.into_layout_msg_roll100_received, nName, lastMessage);
                } else if (pushMessageObject.getMessageType() == 7) {
                    lastMessage = context.getString(R.string.MessageRecord_superLike_received);
                } else if (pushMessageObject.getMessageType() == 9) {
                    lastMessage = context.getString(R.string.into_layout_msg_unlocked_received, lastMessage);
                } else if (pushMessageObject.getMessageType() == 12) {
                    lastMessage = context.getString(R.string.into_layout_msg_gift_received, lastMessage);
                }
            }
            Log.d("intoFcmJob", "lastMessage == " + lastMessage);

            // While the main screen is paused, the ticker is set. Text over 100 characters is cut
            // to the first 100, with line breaks turned into spaces, and an ellipsis added.
            // Example: a 150-character message shows its first 100 characters followed by "...".
            if (DareApp.mainInterfacePaused) {
                if (lastMessage.length() > 100) {
                    lastMessage = lastMessage.substring(0, 100).replace('\n', ' ').trim() + "...";
                }
                mBuilder.setTicker(lastMessage);
            }
            mBuilder.setContentText(lastMessage);

            // Reply and mark-read actions are added only when UserConfig.passcodeHash is empty,
            // the chat is not super-liked, and no media line was listed.
            if (UserConfig.passcodeHash.length() == 0 && notSuperLike && imageHint == 0) {
                String replyLabel = AndroidUtilities.formatString("ReplyToUser", R.string.ReplyToUser, nName);
                String markAsRead = context.getString(R.string.MarkAsRead);

                Intent replyIntent = new Intent(context, ChatActivity.class);
                replyIntent.putExtra("chatObject", chatObject);
                // A unique data URI makes each Intent differ under filterEquals, so PendingIntents
                // built for different notifications are not merged and each keeps its own
                // chatObject extra.
                replyIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

                Intent intent = new Intent(context, BroadcastMarkAsReadReceiver.class);
                intent.putExtra("chatObject", chatObject);

                // FLAG_IMMUTABLE exists from API 23; older versions get FLAG_UPDATE_CURRENT
                // instead.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), replyIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                // The mark-read broadcast is built with the application instance from DareApp, not
                // the context passed in.
                PendingIntent markReadPendingIntent = PendingIntent.getBroadcast(DareApp.getInstance(), AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.addAction(R.drawable.ic_ab_reply, replyLabel, pendingIntent);
                mBuilder.addAction(R.drawable.ic_mark_envelope, markAsRead, markReadPendingIntent);
            }

            // Tapping opens the chat; a super like opens MainActivity with notificationType 8
            // instead, and so does a pending passcode.
            Intent intent = new Intent(context, notSuperLike && !isPassWordActivated ? ChatActivity.class : MainActivity.class);
            intent.putExtra("chatObject", chatObject);
            if (!notSuperLike) {
                intent.putExtra("notificationType", "8");
            }
            intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
            mBuilder.setContentIntent(PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // Every type other than 0 describes a single event and is dismissed when tapped.
            mBuilder.setAutoCancel(true);

            // The default wording is the plain invite. It is replaced by the free-session invite
            // when the chat is a free session, then by the type-specific wording for types 2 to
            // 14. Type 1 and unknown types keep the invite or free-invite text.
            String mString = context.getString(R.string.chatInviteTitle);
            String text = context.getString(R.string.chatInviteDesc, nName);
            if (chatObject.isChatFreeSession()) {
                mString = context.getString(R.string.chatFreeInviteTitle);
                text = context.getString(R.string.chatFreeInviteDesc, nName);
            }
            if (notificationType == 2) {
                mString = context.getString(R.string.chatPaidInviteTitle);
                text = context.getString(R.string.chatPaidInviteDesc, nName);
            } else if (notificationType == 3) { // Chat Paid Accept
                mString = context.getString(R.string.chatPaidAcceptedTitle);
                text = context.getString(R.string.chatPaidAcceptedDesc, nName);
            } else if (notificationType == 4) { // Chat Paid Complete
                mString = context.getString(R.string.chatPaidCompletedTitle);
                text = context.getString(R.string.chatPaidCompletedDesc, nName);
            } else if (notificationType == 5) { // Chat Paid Request
                mString = context.getString(R.string.chatPaidRequestTitle);
                text = context.getString(R.string.chatPaidRequestDesc, nName);
            } else if (notificationType == 6) { // Chat Paid Decline
                mString = context.getString(R.string.chatPaidDeclinedTitle);
                text = context.getString(R.string.chatPaidDeclinedDesc, nName);
            } else if (notificationType == 7) { // Chat Paid Request Media
                mString = context.getString(R.string.chatPaidRequestMediaTitle);
                text = context.getString(R.string.chatPaidRequestMediaDesc, nName);
            } else if (notificationType == 8) { // Chat Paid Refunding Started
                mString = context.getString(R.string.chatPaidRefundingStartedTitle);
                text = context.getString(R.string.chatPaidRefundingStartedDesc, nName);
            } else if (notificationType == 9) { // Chat Paid Refunded Started
                mString = context.getString(R.string.chatPaidRefundedStartedTitle);
                text = context.getString(R.string.chatPaidRefundedStartedDesc, nName);
            } else if (notificationType == 10) { // Chat Free Completed
                mString = context.getString(R.string.chatFreeCompletedTitle);
                text = context.getString(R.string.chatFeeCompletedDesc, nName);
            } else if (notificationType == 11) { // Chat Paid Request Media
                mString = context.getString(R.string.chatPaidRequestMediaTitle);
                text = context.getString(R.string.chatPaidRequestMediaDesc, nName);
            } else if (notificationType == 12) { // Media Paid Accepted
                mString = context.getString(R.string.mediaPaidAcceptedTitle);
                text = context.getString(R.string.mediaPaidAcceptedDesc, nName);
            } else if (notificationType == 13) { // Chat Paid Complete
                mString = context.getString(R.string.chatPaidCompletedTitle);
                text = context.getString(R.string.chatPaidCompletedDesc, nName);
            } else if (notificationType == 14) { // Media Paid Enabled
                mString = context.getString(R.string.mediaPaidEnabledTitle);
                text = context.getString(R.string.mediaPaidEnabledDesc, nName);
            }
            mBuilder.setContentTitle(mString);
            mBuilder.setContentText(text);

            Bitmap bitmap = imgBitmap;
            if (imgBitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
            }
            mBuilder.setLargeIcon(bitmap);

            // Every single-event type opens the chat itself, with the chat object as an extra.
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        }

        // Priority setting: 1 gives default priority and 2 gives high priority, and 2 is used when
        // nothing is stored. Any other value leaves the builder priority alone and passes
        // importance 0 to the channel. On Android 8 and later, the importance given to the channel
        // is what applies.
        int priority = 0;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_HIGH;
        }

        // LED color: 1 (the default) magenta, 2 white, 3 green, and anything else red. The LED is
        // on for 1000 ms and off for 1000 ms.
        int ledColor = 0xFFFF0000;
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledChoice == 1) {
            ledColor = 0xFFFF00FF;
        } else if (ledChoice == 2) {
            ledColor = 0xFFFFFFFF;
        } else if (ledChoice == 3) {
            ledColor = 0xFF00FF00;
        }
        mBuilder.setLights(ledColor, 1000, 1000);

        // Vibration setting: 1, the default, builds a zero pattern and sets nothing on the
        // builder; 2 gives two 100 ms pulses; 3 uses the system default vibration and an empty
        // pattern for the channel; any other value gives one 1000 ms pulse. The resulting pattern
        // also goes to the channel below.
        long[] vibrationPattern = new long[]{0, 1000};
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrationPattern = new long[]{0, 100, 0, 100};
            mBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            vibrationPattern = new long[0];
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            mBuilder.setVibrate(vibrationPattern);
        }

        // Sound is on by default. The default choice -1 uses the system notification sound, 1 and
        // 2 pick bundled sounds, and any other value picks the pull_out sound. Before Android 8
        // the sound is set on the builder; from 8 on it reaches only the channel.
        boolean canNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int notificationChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri defaultSoundUri = null;
        if (canNotificationSound) {
            if (notificationChoice == -1) {
                defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (notificationChoice == 1) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (notificationChoice == 2) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // validateChannelId receives the account id, the display name and the settings chosen
            // above, and returns the channel id the notification is posted on.
            mBuilder.setChannelId(AndroidUtilities.validateChannelId(userId, nName, vibrationPattern, ledColor, defaultSoundUri, priority));
        }

        Notification notification = mBuilder.build();

        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // The account id is the notification id, so a later notification for the same
                // account replaces this one, and typeAcceptMediaSession can cancel it by the same
                // id.
                DareApp.getInstance().notificationManager.notify(userId, notification);
            } else {
                DareApp.getInstance().notificationManager.notify(userId, notification);
            }
        } else {
            DareApp.getInstance().notificationManager.notify(userId, notification);
        }

        // These UI posts run for every type. The count update needs a list, so it is skipped for
        // the null lists passed by the media-session handlers.
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, userId));

        if (msgList != null) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, msgList.size(), userId));
        }

        // Types 3 and 4 (paid chat accepted and completed) also tell an open conversation to hide
        // its paid notice for this account.
        if (notificationType == 3 || notificationType == 4) {
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentHidePaidNotification, userId);
            });
        }
    }

    /**
     * Posts a single profile-event notification under an id from getID rather than an account id.
     * The type selects the small icon and the notificationType extra that MainActivity receives.
     * Priority, LED, vibration and sound follow the same settings as the chat notification, on the
     * general channel.
     */
    private void showFreeSessionNotification(Context context, String title, String text, Bitmap imgBitmap, int notificationType) {
        int notificationId = AndroidUtilities.getID();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // Icons: 1 match, 3 visitor, 2 and 4 super like, 5 to 7 the plain icon. Types outside 1 to
        // 7 get no small icon from this chain.
        if (notificationType == 1) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_match);
        } else if (notificationType == 3) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_visitor);
        } else if (notificationType == 2 || notificationType == 4) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification_super_like);
        } else if (notificationType == 5 || notificationType == 6 || notificationType == 7) {
            mBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        }
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));


        // Dismissed on tap; the content title and text are the server's strings, passed through
        // unchanged.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        Bitmap bitmap = imgBitmap;
        if (imgBitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
        }
        mBuilder.setLargeIcon(bitmap);

        // Types 1 and 7 share the match extra 57, and 2 and 4 the super-like extra 58. Types
        // outside 1 to 6 and 7 add no extra, so MainActivity opens without one.
        Intent intent = new Intent(context, MainActivity.class);
        if (notificationType == 1 || notificationType == 7) { // Match
            intent.putExtra("notificationType", "57");
        } else if (notificationType == 2 || notificationType == 4) { // Super Like
            intent.putExtra("notificationType", "58");
        } else if (notificationType == 3) { // Visitor
            intent.putExtra("notificationType", "59");
        } else if (notificationType == 5) {
            intent.putExtra("notificationType", "60");
        } else if (notificationType == 6) {
            intent.putExtra("notificationType", "61");
        }
        // The unique data URI keeps this PendingIntent separate from earlier ones with the same
        // target.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        mBuilder.setContentIntent(PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

        // Same priority rule as the chat builder: 1 default, 2 high, any other value leaves
        // importance 0 for the channel.
        int priority = 0;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                priority = NotificationManager.IMPORTANCE_HIGH;
        }

        int ledColor = 0xFFFF0000;
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledChoice == 1) {
            ledColor = 0xFFFF00FF;
        } else if (ledChoice == 2) {
            ledColor = 0xFFFFFFFF;
        } else if (ledChoice == 3) {
            ledColor = 0xFF00FF00;
        }
        mBuilder.setLights(ledColor, 1000, 1000);

        // Same vibration rule as the chat builder. The pattern is passed to the channel even when
        // it was not set on the builder.
        long[] vibrationPattern = new long[]{0, 1000};
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrationPattern = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrationPattern = new long[]{0, 100, 0, 100};
            mBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            vibrationPattern = new long[0];
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            mBuilder.setVibrate(vibrationPattern);
        }

        boolean canNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int notificationChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri defaultSoundUri = null;
        if (canNotificationSound) {
            if (notificationChoice == -1) {
                defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (notificationChoice == 1) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (notificationChoice == 2) {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                defaultSoundUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the shared general channel: id argument -1 with the localized general label,
            // not a per-account channel.
            mBuilder.setChannelId(AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibrationPattern, ledColor, defaultSoundUri, priority));
        }

        Notification notification = mBuilder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                DareApp.getInstance().notificationManager.notify(notificationId, notification);
            } else {
                DareApp.getInstance().notificationManager.notify(notificationId, notification);
            }
        } else {
            DareApp.getInstance().notificationManager.notify(notificationId, notification);
        }
    }


    /**
     * Posts a plain notice with a title and long text, opening MainActivity with notificationType
     * as a string extra. handlePushItem uses it for reactions, presents and notices, and the same
     * user settings apply as in the other builders.
     */
    private void showNotification(Context context, String title, String msg, String notificationType) {
        // The notification id comes from getID and is not tied to an account, so a chat
        // notification never replaces this notice by id.
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        // BigTextStyle is the only place where msg is set, which lets a long message expand in the
        // shade.
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notificationType", notificationType);
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        // The request code is a second value from getID, separate from the notification id.
        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        // Starts at IMPORTANCE_NONE, so a priority setting other than 1 or 2 passes that value to
        // the channel.
        int importance = NotificationManager.IMPORTANCE_NONE;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        // Same LED mapping as the other builders, written as a full if-else so color is always
        // assigned.
        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        // vibrate is assigned on every branch; choice 1 still sets nothing on the builder.
        long[] vibrate;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibrationChoice == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        // Same sound rules: on by default, -1 for the system sound, 1 and 2 for bundled sounds,
        // anything else pull_out, and the builder is used only before Android 8.
        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (soundChoice == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (soundChoice == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (soundChoice == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notices go to the general channel, the same one the profile-event notifications use.
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Account-state notice, used for verification, email confirmation and picture removal, on the
     * general channel. Type 0 opens MainActivity with extra 50; any other type opens the app's
     * store page through a market URI.
     */
    private void showNotificationApp(Context context, String title, String msg, int type) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent;
        if (type == 0) {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("notificationType", "50");
            resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        } else {
            // The market intent carries no extras; it only names the package to show.
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        }
        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        // Same importance and priority rule as the other notices.
        int importance = NotificationManager.IMPORTANCE_NONE;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibrationChoice == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (soundChoice == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (soundChoice == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (soundChoice == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Same as the type 0 path of showNotificationApp, but tinted with the paid color.
     * handlePushItem uses it for notices flagged as paid.
     */
    private void showNotificationPaid(Context context, String title, String msg) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.into_paid));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        // Opens MainActivity with notificationType 50, the value a plain notice uses when the
        // server sends none.
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notificationType", "50");
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = NotificationManager.IMPORTANCE_NONE;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibrationChoice == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (soundChoice == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (soundChoice == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (soundChoice == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Suspension notice on the general channel. Tapping opens IntroActivity with no extras.
     */
    private void showNotificationSuspended(Context context, String title, String msg, String notificationType) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        // Only a data URI is added, to keep the PendingIntent distinct from earlier ones.
        Intent resultIntent = new Intent(context, IntroActivity.class);
        resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = NotificationManager.IMPORTANCE_NONE;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibrationChoice == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (soundChoice == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (soundChoice == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (soundChoice == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * App update notice. When isMarket is true, which handlePushItem passes for a locked update,
     * tapping opens the store page; otherwise MainActivity opens with an extra whose key and value
     * are both 39.
     */
    private void showNotificationUpdate(Context context, String title, String msg, boolean isMarket) {
        int notificationId = AndroidUtilities.getID();
        Notification notification;
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        nBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Intent resultIntent;
        // A locked update sends the user straight to the store; an unlocked one goes through
        // MainActivity.
        if (isMarket) {
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        } else {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("39", "39");
            resultIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        }
        int pId = AndroidUtilities.getID();
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            resultPendingIntent = PendingIntent.getActivity(context, pId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        int importance = NotificationManager.IMPORTANCE_NONE;
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (priorityChoice == 1) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else if (priorityChoice == 2) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                importance = NotificationManager.IMPORTANCE_HIGH;
        }

        int color;
        int led = Prefs.getInt("preferenceLedChoice", 1);
        if (led == 1) {
            color = 0xffff00ff;
        } else if (led == 2) {
            color = 0xffffffff;
        } else if (led == 3) {
            color = 0xff00ff00;
        } else {
            color = 0xffff0000;
        }
        nBuilder.setLights(color, 1000, 1000);
        long[] vibrate;
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            vibrate = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibrate = new long[]{0, 100, 0, 100};
            nBuilder.setVibrate(vibrate);
        } else if (vibrationChoice == 3) {
            nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrate = new long[]{};
        } else {
            vibrate = new long[]{0, 1000};
            nBuilder.setVibrate(vibrate);
        }

        boolean isEnabled = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        Uri myUri = null;
        if (isEnabled) {
            // Default
            if (soundChoice == -1) {
                myUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            // R.raw.intuition
            else if (soundChoice == 1) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            }
            // R.raw.open_ended
            else if (soundChoice == 2) {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            }
            // R.raw.pull_out
            else {
                myUri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                nBuilder.setSound(myUri, AudioManager.STREAM_NOTIFICATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general),
                    vibrate, color, myUri, importance);
            nBuilder.setChannelId(CHANNEL_ID);
        }

        notification = nBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Handles one pending push item. "type" names the event, "title" and "body" are the texts
     * the server wrote for it and "accountId" is the sender. Chat items go through the chat
     * helpers above; game items update the game row as the sender's step left it for this user
     * ("tordAction", "recipientsTurn") before the game notification is shown and the open game
     * screens are told; account items update the stored account state. Notifications that the
     * user switched off are not shown, but the local state is still updated.
     */
    private void handlePushItem(JSONObject object) throws JSONException {
        // The application context is taken once. gameId and accountId default to 0, and title and
        // body to empty strings, when they are absent.
        final Context context = getApplicationContext();
        // type is the one key every item must have. Its absence throws JSONException out to the
        // poll loop, which then stops this run.
        final String type = object.getString("type");
        final String title = object.optString("title");
        final String body = object.optString("body");
        final int accountId = object.optInt("accountId");
        final int gameId = object.optInt("gameId");

        // Each non-game case returns at its end. Only types that match no case here reach the game
        // code after this switch.
        switch (type) {
            case "chatMessage": {
                String messageStatusId = object.getString("messageStatusId");
                // The chat socket may already have stored this message.
                if (mHelper.getObjectByMessageStatusId(messageStatusId) != null) return;
                String chatId = object.getString("chatId");
                String message = object.getString("message");
                int messageType = object.getInt("messageType");
                boolean isMedia = messageType == 1;
                int isVideo = object.optInt("isVideo");
                // Only videos carry a thumbnail key; for photos and text the thumb is empty. The
                // thumbnail URL is built from the key in the same way as the media URLs.
                String videoThumb = isVideo == 1 ? "https://cdn.chat.example/d/i/" + object.getString("videoThumbnail") + ".jpg" : "";
                // A missing time falls back to the current time in seconds, the unit used for chat
                // message times.
                int time = object.optInt("time", (int) (AndroidUtilities.getCurrentTime() / 1000));
                ChatObject chatObject = mHelper.getChatObject(chatId);
                // An unknown chat needs the sender's profile first. If that request fails,
                // fetchNewUserProfile removes the fcmId again.
                if (chatObject == null) {
                    // messageStatus 1 is passed for every pushed message. For media, the body is
                    // the media id, and it is passed again as the media id argument.
                    fetchNewUserProfile(chatId, message, videoThumb, messageType, isMedia ? 1 : 0, object.optString("caption", null), isVideo, object.optInt("videoDuration"), object.optInt("isMuted"), object.optInt("isDare"), object.optInt("isCamera"), object.optInt("isLocked"), object.optInt("orientation"), object.optInt("timer"), 1, messageStatusId, accountId, time, AndroidUtilities.formatDateChat(time), isMedia, isMedia ? message : "", object.optString("messageReplyId", null), object.optString("fcmId"));
                } else {
                    setupNewChatMessageForDatabase(chatObject, message, videoThumb, messageType, isMedia ? 1 : 0, object.optString("caption", null), isVideo, object.optInt("videoDuration"), object.optInt("isMuted"), object.optInt("isDare"), object.optInt("isCamera"), object.optInt("isLocked"), object.optInt("orientation"), object.optInt("timer"), 1, messageStatusId, accountId, time, AndroidUtilities.formatDateChat(time), isMedia, isMedia ? message : "", object.optString("messageReplyId", null));
                }
                return;
            }
            case "freeSession":
                // A free session request carries its media description as text.
                if ("request".equals(object.optString("status"))) {
                    typeFreeSessionRequest(object, object.getString("username"), object.getString("userProfilePicture"), object.optString("text"), accountId);
                }
                return;
            case "mediaSession":
                // Only the accept and complete statuses act; any other status is ignored.
                if ("accept".equals(object.optString("status"))) {
                    typeAcceptMediaSession(object, accountId);
                } else if ("complete".equals(object.optString("status"))) {
                    typeCompleteMediaSession(accountId);
                }
                return;
            case "paidChat":
            case "paidSession": {
                // Paid chat session states as showChatNotification titles them: 2 request, 3 accepted,
                // 4 completed, 6 declined.
                if (type.equals("paidSession") && !"chat".equals(object.optString("kind"))) return;
                String status = object.optString("status");
                // Example: paidSession with kind chat and status completed gives 4. Any status
                // other than accepted or completed, even a missing one, gives 6, and paidChat
                // always gives 2.
                int notificationType = type.equals("paidChat") ? 2 : status.equals("accepted") ? 3 : status.equals("completed") ? 4 : 6;
                ChatObject chatObject = mHelper.getChatObject(accountId);
                // Without a local chat there is nothing to attach the event to, so it is dropped.
                if (chatObject == null) return;
                // The chat's small icon is used unless alwaysShowNSFW is 0 and the icon is flagged
                // NSFW. The download runs every time, even when an icon is already cached.
                String icon = Prefs.getInt("alwaysShowNSFW", 1) == 1 || chatObject.getChatIconIsNSFW() != 1 ? chatObject.getChatIconSmall() : chatObject.getChatIconNSFW();
                downloadChatProfileUrl(context, chatObject.getUsername(), icon, chatObject, false, false, false, notificationType);
                return;
            }
            case "chatAccepted":
            case "chatDeclined": {
                if (mHelper.getChatObject(accountId) == null) return;
                // Accepted stores 1 and declined stores 3; either way the chat leaves the pending
                // list and the open conversation and the chat list are refreshed.
                mHelper.updateNewChatStartedStatus(accountId, type.equals("chatAccepted") ? 1 : 3);
                mHelper.deletePendingChat(accountId);
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentUpdatePendingChat, accountId);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, accountId);
                });
                return;
            }
            case "mediaReaction": {
                String messageStatusId = object.getString("messageStatusId");
                int reaction = object.getInt("reactionChoice");
                // The reaction is stored and passed to an open conversation even when no
                // notification follows.
                mHelper.updateChatMessageReactionPlaced(messageStatusId, reaction);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentReceivedReaction, messageStatusId, reaction));
                // Codes outside 1 to 30 have no emoticon and produce no notification. Active-chat
                // notifications switched off also suppress it.
                String emoticon = getReactionEmoticon(reaction);
                if (emoticon != null && Prefs.getInt("preferenceChatReceiveActiveNotifications", 1) == 1) {
                    showNotification(context, title, emoticon + " " + body, "60");
                }
                return;
            }
            case "match":
            case "superLike":
            case "like":
            case "visitor": {
                // 1 match, 2 super like, 3 visitor, 4 admirer: the free-session notification types
                int notificationType = type.equals("match") ? 1 : type.equals("superLike") ? 2 : type.equals("visitor") ? 3 : 4;
                boolean show;
                // Each kind has its own switch in Prefs, on by default. The badge and list posts
                // happen whether or not the notification is shown, and super likes and likes share
                // the admirers switch.
                if (notificationType == 1) {
                    show = Prefs.getBoolean("userMatchNotification", true);
                    AndroidUtilities.runOnUIThread(() -> {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityMatchTabUpdateBadge);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentOverviewRefreshList);
                    });
                } else if (notificationType == 3) {
                    show = Prefs.getBoolean("userVisitorNotification", true);
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.visitorFragmentNewVisitorDetected));
                } else {
                    show = Prefs.getBoolean("userAdmirersNotification", true);
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityMatchTabUpdateBadge));
                }
                if (show) {
                    String picture = object.optString("userProfilePicture");
                    // The sender's small avatar, or an empty URL that makes the download fail and
                    // show the placeholder.
                    downloadProfilePicture(context, TextUtils.isEmpty(picture) ? "" : "https://cdn3.example/file/avatars/" + picture + "_small.jpg", title, body, notificationType);
                }
                return;
            }
            case "verification": {
                int userProfileVerified = object.getInt("userProfileVerified");
                // The new verification state is saved before the UI is told, so listeners read the
                // same value from Prefs.
                Prefs.putInt("userProfileVerified", userProfileVerified);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, userProfileVerified));
                showNotificationApp(context, title, body, 0);
                return;
            }
            case "emailVerified":
                // The flag is saved first, then the UI is told, then the notice is posted.
                Prefs.putBoolean("userVerifiedEmail", true);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localEmailVerified));
                showNotificationApp(context, title, body, 0);
                return;
            case "pictureRemoved":
                // The main picture was taken down by moderation.
                Prefs.remove("userProfilePicture");
                // All four stored sizes of the main picture are removed, and the small image in
                // the app is set to an empty string.
                Prefs.remove("userProfilePictureMedium");
                Prefs.remove("userProfilePictureSmall");
                Prefs.remove("userProfilePictureBlurred");
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentRemoveProfilePictureGcm);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateSmallProfileImageInApp, "");
                });
                showNotificationApp(context, title, body, 0);
                return;
            case "suspended":
                // suspendedUntil is in seconds; IntroActivity compares milliseconds.
                Prefs.putLong("userSuspensionTimeOut", object.getLong("suspendedUntil") * 1000L);
                showNotificationSuspended(context, title, body, type);
                return;
            case "appUpdate":
                // locked 1 sets the lock flag and makes the notification open the store; any other
                // value stores false.
                Prefs.putBoolean("lockedUntilUpdated", object.optInt("locked") == 1);
                showNotificationUpdate(context, title, body, object.optInt("locked") == 1);
                return;
            case "present": {
                // 43 Christmas, 44 New Year, 45 Easter, as MainActivity opens them
                int presentType = object.getInt("presentType");
                // Any presentType other than 43 or 44 sets the Easter flag.
                Prefs.putBoolean(presentType == 43 ? "userChristmasPresentReady" : presentType == 44 ? "userNewYearPresentReady" : "userEasterPresentReady", true);
                // The present type itself becomes the notificationType extra for MainActivity.
                showNotification(context, title, body, String.valueOf(presentType));
                return;
            }
            case "notice":
                // Notices have their own off switch, checked before anything is shown.
                if (Prefs.getInt("preferenceReceiveNotificationsNotices", 1) == 0) return;
                if (object.optInt("paid") == 1) {
                    showNotificationPaid(context, title, body);
                } else {
                    // A missing notificationType defaults to 50, the same extra that
                    // showNotificationApp uses.
                    showNotification(context, title, body, object.optString("notificationType", "50"));
                }
                return;
            case "accountDeleted":
                // The sender deleted the account; lists drop it and profiles show it as gone.
                mHelper.insertDeleteUser(accountId);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserFromJalraVio, accountId));
                return;
        }

        // Unknown types that do not start with tord end here without effect. Unknown types that do
        // start with tord still run the common row updates below before the default case of the
        // second switch returns.
        if (!type.startsWith("tord") && !type.equals("paidTord")) return;

        // Game events: the row is created by the invite and updated by every later step. A paid
        // request (paidTord: the payer has paid for a new game) arrives as an invite with its session.
        if (type.equals("tordInvite") || type.equals("paidTord") && mHelper.getTordObjectByGameId(gameId) == null) {
            String picture = object.getString("userProfilePicture");
            boolean hasPicture = !TextUtils.isEmpty(picture);
            // The NSFW flag is read only when there is a main picture; with none, every stored
            // avatar field is empty.
            int isNsfw = hasPicture ? object.optInt("userProfilePictureIsNSFW") : 0;
            String avatar = "https://cdn3.example/file/avatars/" + picture;
            String[] extra = new String[3], extraMedium = new String[3], extraNsfw = new String[3];
            int[] extraIsNsfw = new int[3];
            // Extra pictures 1 to 3 are optional. An absent or empty key leaves that slot null
            // with flag 0.
            for (int i = 0; i < 3; i++) {
                String key = object.optString("userProfilePictureExtra" + (i + 1));
                if (!TextUtils.isEmpty(key)) {
                    extraIsNsfw[i] = object.optInt("userProfilePictureExtra" + (i + 1) + "IsNSFW");
                    extra[i] = "https://cdn3.example/file/avatars/" + key + ".jpg";
                    extraMedium[i] = "https://cdn3.example/file/avatars/" + key + "_medium.jpg";
                    extraNsfw[i] = extraIsNsfw[i] == 1 ? "https://cdn3.example/file/avatars/" + key + "_nsfw.jpg" : null;
                }
            }
            long now = AndroidUtilities.getCurrentTime();
            // The sender is stored in both account fields, and the current time fills all three
            // time fields. The arguments are evaluated before the call, so a missing required key
            // throws before the row exists.
            mHelper.insertTordContract(gameId, accountId, accountId, object.getString("username"), object.getInt("userProfileType"),
                    hasPicture ? avatar + "_small.jpg" : "", hasPicture ? avatar + "_medium.jpg" : "", hasPicture ? avatar + ".jpg" : "", hasPicture ? avatar + "_blurred.jpg" : "",
                    isNsfw == 1 ? avatar + "_nsfw.jpg" : "", isNsfw, extraMedium[0], extra[0], extraNsfw[0], extraIsNsfw[0], extraMedium[1], extra[1], extraNsfw[1], extraIsNsfw[1],
                    extra[2], extraMedium[2], extraNsfw[2], extraIsNsfw[2], object.getInt("userGender"), object.getInt("infoPersonality"), object.getInt("infoSexuality"),
                    object.getInt("infoBodyType"), object.getInt("infoBodyHeight"), object.getString("infoCountry"), object.getInt("userAge"), object.getInt("infoShowAge"),
                    object.getInt("infoRelationship"), object.getString("infoWork"), object.getInt("userProfileVerified"), 1, object.getInt("preferenceReceiveDares"),
                    object.getInt("preferenceReceiveChats"), now, now, now, object.getInt("gameMode"), object.getInt("gamePlayStyle"), object.getInt("gameContent"),
                    object.getInt("gameLives"), object.getInt("gameSkipping"), object.getInt("gameTimeLimit"), 0, 0, object.optString("link"), object.getString("userLimits"),
                    object.getString("preferenceShowGenders"), object.getString("preferenceShowPersonalities"), object.getInt("timeLastActive"),
                    object.getInt("preferenceMinimumAge"), object.getInt("preferenceMaximumAge"), object.getInt("dailyChatsLimit"), object.getInt("dailyChats"),
                    object.getInt("dailyTordLimit"), object.getInt("dailyTord"), object.getString("userLikes"), object.getInt("infoShowCountry"), object.getInt("tordReputation"),
                    object.getInt("tordActivityStatus"), object.getInt("userPaidChatDuration"), BigDecimal.valueOf(object.getDouble("userPaidChat")).floatValue(),
                    BigDecimal.valueOf(object.getDouble("userPaidTord")).floatValue(), BigDecimal.valueOf(object.getDouble("userPaidMedia")).floatValue(), object.getInt("userPaidReputation"));
            // Sets the new-game flag on the row to 1; the ending block below sets it back to 0.
            mHelper.updateAddNewTordGame(gameId, 1);
            // The invites header (game id 1) gets its unseen mark.
            mHelper.updateAddNewTordGameViewed(1, 0);
            // gameMode 2 together with gamePlayStyle 2 gives the recipient the first create turn
            // in the mirrored form. Every other combination uses the traditional form.
            if (object.getInt("gameMode") == 2 && object.getInt("gamePlayStyle") == 2) {
                mHelper.updateMirroredRecipientCreateTordTurn(gameId, 1);
            } else {
                mHelper.updateTraditionalRecipientCreateTordTurn(gameId, 1);
            }
        }

        // Every game event needs the row; events for games that were never stored here are
        // dropped.
        TordObject tordObject = mHelper.getTordObjectByGameId(gameId);
        if (tordObject == null) return;
        if (object.has("tordSessionId")) mHelper.updateTordSessionId(gameId, object.getString("tordSessionId"));

        // A missing tordAction or recipientsTurn key keeps the stored value, so an event moves the
        // game only when the server states its new position.
        mHelper.updateTordAction(gameId, object.optInt("tordAction", tordObject.getTordAction()));
        mHelper.updateRecipientsTurn(gameId, object.optInt("recipientsTurn", tordObject.getRecipientsTurn()));
        // Both the last-updated time and the last-response time are set to now for every game
        // event, pings included.
        mHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
        mHelper.updateTordRecipientLastResponseTime(gameId, AndroidUtilities.getCurrentTime());
        if (object.has("round")) mHelper.updateTordRound(gameId, object.getInt("round"));

        // One id per event. It is stored in the row under the event's own field and used as the
        // system notification id when the notification is posted.
        final int notificationId = AndroidUtilities.getID();
        // notifyType tells showTordInviteNotification which extra received event to post: 1 ping,
        // 2 rate, 3 skip result, 4 forced skip, 0 none. event is the NotificationCenter id posted
        // below, or -1 for none.
        int notifyType = 0;
        int event = -1;
        String eventText = null;
        boolean invite = false;
        switch (type) {
            case "tordInvite":
                // Only the invite sets invite, which stores its id and makes the invite
                // notification preference apply instead of the in-game one.
                mHelper.updateInviteNotificationId(gameId, notificationId);
                invite = true;
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateNewGames));
                break;
            case "tordInviteAccepted":
                // Acceptance sets both the game status and the invite response to 1 before the
                // response notification id is stored.
                mHelper.updateTordStatus(gameId, 1);
                mHelper.updateInviteResponseStatus(gameId, 1);
                mHelper.updateResponseNotificationId(gameId, notificationId);
                event = NotificationCenter.localTordInviteAccepted;
                break;
            case "tordInviteDeclined":
                mHelper.updateResponseNotificationId(gameId, notificationId);
                event = NotificationCenter.localTordInviteDeclined;
                break;
            case "tordChoice":
                // tordChoice without a question is the other player's truth-or-dare pick; with a
                // question it falls through to tordQuestion.
                if (!object.has("question")) {
                    mHelper.updateTordChoice(gameId, object.getInt("truthOrDareChoice"));
                    // This player writes the question now, so the next round starts with their choice
                    // (SendTordNextRoundService, WaitTordActivity).
                    mHelper.updateTraditionalRecipientCreateTordTurn(gameId, 0);
                    mHelper.updateGameChoiceNotification(gameId, notificationId);
                    event = NotificationCenter.localTordSubmitTord;
                    break;
                }
                // In a mirrored game the choice comes with the app's question to answer.
            case "tordQuestion": {
                // truthOrDareChoice 1 means truth and any other value dare. The stored choice is
                // normalized to 1 or 2.
                boolean truth = object.getInt("truthOrDareChoice") == 1;
                String question = object.getString("question");
                if (truth) {
                    mHelper.updateAskTruthText(gameId, question);
                    mHelper.updateGameAskTruthNotification(gameId, notificationId);
                } else {
                    mHelper.updateAskDareText(gameId, question);
                    mHelper.updateGameGiveDareNotification(gameId, notificationId);
                }
                mHelper.updateTordChoice(gameId, truth ? 1 : 2);
                // A new question clears the skip flag and the time-limit flag left by the previous
                // one.
                mHelper.updateSkipThisQuestion(gameId, 0);
                mHelper.updateTimeLimitReached(gameId, 0);
                // Received questions fill slots 1 to 3 of the round, as SendTordChoiceService does.
                int received = tordObject.getGameChoiceReceivedCounter() + 1;
                mHelper.updateGameChoiceReceivedCounter(gameId, received);
                // Example: a counter of 1 before this event becomes 2 and fills slot 2. A counter
                // already at 3 becomes 4, and no slot is written.
                if (received == 1) {
                    mHelper.updateRecipientGameChoiceReceived1(gameId, truth ? 1 : 2);
                    mHelper.updateRecipientGameChoiceTextReceived1(gameId, question);
                } else if (received == 2) {
                    mHelper.updateRecipientGameChoiceReceived2(gameId, truth ? 1 : 2);
                    mHelper.updateRecipientGameChoiceTextReceived2(gameId, question);
                } else if (received == 3) {
                    mHelper.updateRecipientGameChoiceReceived3(gameId, truth ? 1 : 2);
                    mHelper.updateRecipientGameChoiceTextReceived3(gameId, question);
                }
                event = truth ? NotificationCenter.localTordAskTruth : NotificationCenter.localTordAskDare;
                break;
            }
            case "tordAnswer":
                // Only truth answers arrive as text; dares arrive as media in tordDarePerformed.
                mHelper.updateAnswerTruthText(gameId, object.getString("answer"));
                mHelper.updateGameAnswerTruthNotification(gameId, notificationId);
                event = NotificationCenter.localTordAnswerTruth;
                break;
            case "tordDarePerformed": {
                boolean video = object.optInt("isVideo") == 1;
                String media = object.getString("mediaId");
                // The media URL is built from the id: a video path ending .mp4 or an image path
                // ending .jpg. An empty file name, download status 0 and retries 0 reset the
                // download state for the new media.
                mHelper.updateAnswerDareMediaUrl(gameId, "https://cdn.example/file/media/tord/" + (video ? "v/" + media + ".mp4" : "i/" + media + ".jpg"));
                mHelper.updateAnswerDareMediaFileName(gameId, "");
                mHelper.updateAnswerDareMediaDownloadStatus(gameId, 0);
                mHelper.updateAnswerDareMediaDownloadRetries(gameId, 0);
                mHelper.updateAnswerDareMediaIsVideo(gameId, video ? 1 : 0);
                mHelper.updateAnswerDareMediaIsMuted(gameId, object.optInt("isMuted"));
                mHelper.updateAnswerDareMediaIsCamera(gameId, object.optInt("isCamera"));
                mHelper.updateAnswerDareMediaOrientation(gameId, object.optInt("orientation"));
                mHelper.updateAnswerDareMediaVideoDuration(gameId, object.optInt("videoDuration"));
                mHelper.updateAnswerDareMediaCaption(gameId, object.optString("caption"));
                mHelper.updateAnswerDareMediaRewinded(gameId, 0);
                if (video) {
                    // Videos also get a thumbnail URL built from videoThumbId, with its own reset
                    // download state. For photos the old thumbnail fields are left as they are.
                    mHelper.updateAnswerDareVideoThumbUrl(gameId, "https://cdn.example/file/media/tord/i/" + object.getString("videoThumbId") + ".jpg");
                    mHelper.updateAnswerDareVideoThumbFileName(gameId, "");
                    mHelper.updateAnswerDareVideoThumbDownloadStatus(gameId, 0);
                    mHelper.updateAnswerDareVideoThumbDownloadRetries(gameId, 0);
                }
                mHelper.updateGamePerformDareNotification(gameId, notificationId);
                event = NotificationCenter.localTordAnswerDare;
                break;
            }
            case "tordSkip":
                mHelper.updateGameSkipNotification(gameId, notificationId);
                // The asker may not ask the skipped question again (SubmitTordActivity).
                mHelper.updateRecipientSkipsUsedThisQuestion(gameId, 1);
                event = NotificationCenter.localTordSkipTord;
                break;
            case "tordForceSkip":
                mHelper.updateForceSkipNotification(gameId, notificationId);
                mHelper.updateRecipientSkipsUsedThisQuestion(gameId, 1);
                // notifyType 4 makes showTordInviteNotification post the forced-skip event instead
                // of the plain skip event when the action is 6.
                notifyType = 4;
                event = NotificationCenter.localTordForceSkip;
                break;
            case "tordSkipRequested":
                mHelper.updateRequestedSkipReason(gameId, object.optString("reason"));
                // The skip request is stored as unanswered, with response status 0, together with
                // its reason text.
                mHelper.updateRequestedSkipResponseStatus(gameId, 0);
                mHelper.updateRequestedSkipNotification(gameId, notificationId);
                event = NotificationCenter.localTordRequestedSkip;
                break;
            case "tordSkipAnswered":
                mHelper.updateRequestSkipUsed(gameId, 1);
                // The accepted value is stored as the choice, and the requested skip counts as
                // used whatever the answer was.
                mHelper.updateRequestedSkipChoice(gameId, object.getInt("accepted"));
                mHelper.updateRequestedSkipResultNotification(gameId, notificationId);
                notifyType = 3;
                event = NotificationCenter.localTordRequestedSkipResult;
                break;
            case "tordRated": {
                int reaction = object.optInt("reaction");
                int like = object.optInt("like");
                String text = object.optString("text");
                // Same slot scheme as received questions: a counter of 2 before this event fills
                // slot 3, and a counter at 3 or more writes no slot. The latest text is also
                // stored on its own and marked unviewed.
                int received = tordObject.getGameRateReceivedCounter() + 1;
                mHelper.updateGameRateReceivedCounter(gameId, received);
                if (received == 1) {
                    mHelper.updateRecipientGameRateReceived1(gameId, like);
                    mHelper.updateRecipientGameReactionReceived1(gameId, reaction);
                    mHelper.updateTordGameReactionmessageReceived1(gameId, text);
                } else if (received == 2) {
                    mHelper.updateRecipientGameRateReceived2(gameId, like);
                    mHelper.updateRecipientGameReactionReceived2(gameId, reaction);
                    mHelper.updateTordGameReactionmessageReceived2(gameId, text);
                } else if (received == 3) {
                    mHelper.updateRecipientGameRateReceived3(gameId, like);
                    mHelper.updateRecipientGameReactionReceived3(gameId, reaction);
                    mHelper.updateTordGameReactionmessageReceived3(gameId, text);
                }
                mHelper.updateTordGameReactionmessage(gameId, text);
                mHelper.updateTordGameReactionmessageViewed(gameId, 0);
                mHelper.updateGameAnswerRateNotificationId(gameId, notificationId);
                notifyType = 2;
                event = NotificationCenter.localTordRate;
                // The rating text is posted with the event. It is the only game event that carries
                // a second argument.
                eventText = text;
                break;
            }
            case "tordNextRound":
                // The content setting changes only when the server sends one; the player is marked
                // ready for the next round either way.
                if (object.has("gameContent")) mHelper.updateGameContent(gameId, object.getInt("gameContent"));
                mHelper.updateGameRecipientReadyForNextRound(gameId, 1);
                mHelper.updateGameNextRoundNotification(gameId, notificationId);
                event = NotificationCenter.localTordNextRound;
                break;
            case "tordPing":
                // Up to three ping notifications are kept per game; the oldest slot is reused.
                if (tordObject.getPingNotification1() == 0) {
                    mHelper.updatePingNotificationId1(gameId, notificationId);
                } else if (tordObject.getPingNotification2() == 0) {
                    mHelper.updatePingNotificationId2(gameId, notificationId);
                } else {
                    // Once slots 1 and 2 hold ids, every later ping writes slot 3.
                    mHelper.updatePingNotificationId3(gameId, notificationId);
                }
                notifyType = 1;
                event = NotificationCenter.localTordPinged;
                break;
            case "tordEnded":
                // The end itself sets no event here; the ending block below posts
                // localTordGameEnded.
                mHelper.updateGameEndedNotification(gameId, notificationId);
                break;
            default:
                // paidTord and unknown tord types end here, after the row updates above, with no
                // badge change, events or notification.
                return;
        }

        // A decline or the end of the game (also a rating that ends it) moves the row to the
        // ended games.
        if (type.equals("tordInviteDeclined") || type.equals("tordEnded") || object.optBoolean("gameEnded")) {
            // Action 7 is the one showTordInviteNotification maps to GameEndedActivity. The row
            // moves from the new-games flag to the ended-games flag, the ended list is marked
            // unviewed, and a missing reason is stored as 0.
            mHelper.updateTordAction(gameId, 7);
            mHelper.updateGameEndedReason(gameId, object.optInt("reason"));
            mHelper.updateAddNewEndedGame(gameId, 1);
            mHelper.updateAddNewTordGame(gameId, 0);
            mHelper.updateAddNewEndedGameViewed(2, 0);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEnded, gameId);
            });
        }

        // The game tab badge is recomputed from all games after the updates, with the same
        // store-or-remove rule as the chat badge.
        int tordBadge = mHelper.getTordObjectsUnreadMessages();
        if (tordBadge > 0) {
            Prefs.putInt("userBadgeTordCounter", tordBadge);
        } else {
            Prefs.remove("userBadgeTordCounter");
        }
        // Copied into final locals so the lambda below can use them.
        final int postEvent = event;
        final String postText = eventText;
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(tordBadge > 0 ? NotificationCenter.mainActivityTordTabUpdateBadge : NotificationCenter.mainActivityClearTordTabUpdateBadge);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            if (postEvent == NotificationCenter.localTordRate) {
                NotificationCenter.getInstance().postNotificationName(postEvent, gameId, postText);
            } else if (postEvent != -1) {
                NotificationCenter.getInstance().postNotificationName(postEvent, gameId);
            }
        });

        // With the matching preference off, the database and UI are already updated, but no
        // notification is posted and the received events from showTordInviteNotification are not
        // sent.
        if (Prefs.getInt(invite ? "preferenceTordReceiveInvitesNotifications" : "preferenceTordReceiveInGameNotifications", 1) == 0) return;
        // Read again so the icon and the screen choice reflect this event's updates, including a
        // row inserted just above.
        tordObject = mHelper.getTordObjectByGameId(gameId);
        // Same NSFW icon rule as for chats: the small picture unless alwaysShowNSFW is 0 and the
        // picture is flagged.
        String icon = Prefs.getInt("alwaysShowNSFW", 1) == 1 || tordObject.getRecipientProfileIsNSFW() != 1 ? tordObject.getRecipientProfileSmall() : tordObject.getRecipientProfileNSFW();
        // paidLevel defaults to 0 when absent.
        downloadTordProfileUrl(context, icon, title, body, gameId, notificationId, notifyType, object.optInt("paidLevel"));
    }


    /**
     * Fetches all pending push items in one request, using the user key and the app key. Items
     * with a recorded fcmId are skipped, and new fcmIds are recorded before handling, so an item
     * is handled at most once unless its id is removed again, as fetchNewUserProfile does on
     * failure. The try encloses the whole loop, so an exception from one item also skips the items
     * after it in this run.
     */
    private void startPeriodicJob() {
        RequestParams params = new RequestParams();
        params.add("action", "getAllPushNotifications");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appKey", "YOUR_APP_KEY");
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                try {
                    int success = responseObject.getInt("success");
                    // When success is 0 the callback returns before mHelper is assigned, and
                    // nothing is handled.
                    if (success == 0) {
                        return;
                    }
                    mHelper = SqlHelper.getInstance(getApplicationContext());
                    JSONArray array = responseObject.getJSONArray("notifications");
                    if (array.length() == 0) {
                        return;
                    }
                    // Items are handled in server order. The game counters depend on this, because
                    // each event reads the row that the previous one wrote.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        // Items without an fcmId, or with an empty one, are handled every time the
                        // server returns them.
                        if (object.has("fcmId")) {
                            String fcm = object.getString("fcmId");
                            if (!TextUtils.isEmpty(fcm)) {
                                if (mHelper.getFcmObject(fcm) != null) {
                                    // we have processed this request before
                                    continue;
                                }
                                // Recorded before handling, so a failure inside the handler does
                                // not make the item run again on the next poll.
                                mHelper.insertFcmId(fcm);
                            }
                        }
                        handlePushItem(object);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // A failed request handles nothing, and doWork still reports success.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Posts the notification for a game event, opening the screen that fits the row's current
     * tordAction and turn. It re-reads the row by gameId and returns without posting if the row is
     * gone or the action has no screen. The invite and requested-skip steps get accept and decline
     * actions, and afterwards the received events chosen by notifyType and by the action are
     * posted.
     */
    private static void showTordInviteNotification(Context context, String title, String message, String fileName, Bitmap bitmap, int gameId, int notificationId, int notifyType, int paidLevel) {
        final int notificationImportance;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification_tord);
        TordObject entityObject = SqlHelper.getInstance(context).getTordObjectByGameId(gameId);

        if (entityObject == null) {
            return;
        }

        // Paid tint when paidLevel is above 1 or the game has a session id.
        int color = R.color.colorPrimary;
        if (paidLevel > 1 || !TextUtils.isEmpty(entityObject.getTordSessionId())) {
            color = R.color.into_paid;
        }

        builder.setColor(ContextCompat.getColor(context, color));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // A missing bitmap falls back to the placeholder avatar, the same one the chat
        // notifications use.
        if (bitmap == null) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
            builder.setLargeIcon(largeIcon);
        } else {
            builder.setLargeIcon(bitmap);
        }

        Intent intent = null;

        // pick the screen that matches the game's current step
        int tordAction = entityObject.getTordAction();
        // Actions 1 to 12 each map to a screen. In every action except 7, a recipientsTurn other
        // than 0 opens WaitTordActivity; 0 opens the screen where the user acts.
        if (tordAction == 1) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, AcceptTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 2) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, CreateTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 3) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 4) {
            if (entityObject.getRecipientsTurn() == 0) {
                // With skipping enabled, the skip screen is offered until this user's skip for the
                // current question is used; after that only the answer screen remains. Without
                // skipping, it goes straight to the answer screen.
                boolean acctSkipsUsedThisQuestion = entityObject.getAcctIdSkipsUsedThisQuestion() == 1;
                boolean gameSkipping = entityObject.getGameSkipping() == 1;
                if (gameSkipping && acctSkipsUsedThisQuestion) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else if (gameSkipping) {
                    intent = new Intent(context, TruthSkipActivity.class);
                } else {
                    intent = new Intent(context, TruthAnswerActivity.class);
                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 5) {
            if (entityObject.getRecipientsTurn() == 0) {
                boolean acctSkipsUsedThisQuestion = entityObject.getAcctIdSkipsUsedThisQuestion() == 1;
                boolean gameSkipping = entityObject.getGameSkipping() == 1;
                if (gameSkipping && acctSkipsUsedThisQuestion) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else if (gameSkipping) {
                    intent = new Intent(context, DareSkipActivity.class);
                } else {
                    intent = new Intent(context, DareAnswerActivity.class);
                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 6) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 7) {
            intent = new Intent(context, GameEndedActivity.class);
        } else if (tordAction == 8) {
            // Actions 8 and 9 open the answer screen when the mirrored recipient is waiting, and
            // the viewing screen otherwise.
            if (entityObject.getGameMirroredRecipientWaiting() == 1) {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            }
        } else if (tordAction == 9) {
            if (entityObject.getGameMirroredRecipientWaiting() == 1) {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (entityObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            }
        } else if (tordAction == 10) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, TordRateActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 11) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, RoundCompletedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        } else if (tordAction == 12) {
            if (entityObject.getRecipientsTurn() == 0) {
                intent = new Intent(context, SkipRequestedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        }

        // Any action outside 1 to 12 leaves intent null, and nothing is posted.
        if (intent == null) {
            return;
        }
        // The row and a notification marker travel with the intent, and a fresh request code keeps
        // PendingIntents for different events apart.
        intent.putExtra("tordObject", entityObject);
        intent.putExtra("notification", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Same priority rule as the chat builder, written so that notificationImportance is
        // assigned exactly once on every path.
        int notificationPriorityPreferenceChoice = Prefs.getInt("preferencePriorityChoice", 2);
        if (notificationPriorityPreferenceChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationImportance = NotificationManager.IMPORTANCE_DEFAULT;
            } else {
                notificationImportance = 0;
            }
        } else if (notificationPriorityPreferenceChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationImportance = NotificationManager.IMPORTANCE_HIGH;
            } else {
                notificationImportance = 0;
            }
        } else {
            notificationImportance = 0;
        }

        // Same LED mapping, written with Color constants; choice 4 and unknown values both give
        // red.
        int notificationColor = Color.RED;

        final int notificationLedChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (notificationLedChoice == 1) {
            notificationColor = Color.MAGENTA;
        } else if (notificationLedChoice == 2) {
            notificationColor = Color.WHITE;
        } else if (notificationLedChoice == 3) {
            notificationColor = Color.GREEN;
        } else if (notificationLedChoice == 4) {
            notificationColor = Color.RED;
        }

        builder.setLights(notificationColor, 1000, 1000);

        // Same vibration rule as the other builders; the default is a single 1000 ms pulse.
        long[] vibrationPattern = {0, 1000};

        int notificationVibratePreferenceChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (notificationVibratePreferenceChoice == 1) {
            // no vibration
            vibrationPattern = new long[]{0, 0};
        } else if (notificationVibratePreferenceChoice == 2) {
            // short vibration
            vibrationPattern = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibrationPattern);
        } else if (notificationVibratePreferenceChoice == 3) {
            // default vibration
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibrationPattern = new long[]{};
        } else {
            // 1000ms vibration
            builder.setVibrate(vibrationPattern);
        }

        Uri uri = null;
        boolean receiveNotificationSound = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;

        int notificationSoundPreferenceChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if (receiveNotificationSound) {
            if (notificationSoundPreferenceChoice == -1) {
                // default sound
                uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (notificationSoundPreferenceChoice == 1) {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (notificationSoundPreferenceChoice == 2) {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Game notifications use their own shared channel: id argument -2 with the localized
            // game label.
            builder.setChannelId(AndroidUtilities.validateChannelId(-2, DareApp.getInstance().getString(R.string.into_btn_tord), vibrationPattern, notificationColor, uri, notificationImportance));
        }

        // The accept buttons are withheld while an email waits for verification, meaning the user
        // is ready to verify, an address is set, and it is not yet verified.
        String email = Prefs.getString("userEmail", null);
        boolean readyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);
        boolean verifiedEmail = Prefs.getBoolean("userVerifiedEmail", false);

        boolean validEmail = true;

        if (readyToVerifyEmail) {
            if (!TextUtils.isEmpty(email) && !verifiedEmail) {
                validEmail = false;
            }
        }

        // Accept and decline buttons appear only on an invite this user has to answer, when
        // neither this user nor the sender has profile type 1, notifyType is not -1, paidLevel is
        // not -2 and the email check passes. The accept intent carries the saved avatar file name.
        if (tordAction == 1 && entityObject.getRecipientProfileType() != 1 && Prefs.getInt("userProfileType", 0) != 1 && entityObject.getRecipientsTurn() == 0 && notifyType != -1 && paidLevel != -2 && validEmail) {
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordInviteReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);

            Intent declineIntent = new Intent(context, BroadCastDeclineTordInviteReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);

            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(), acceptPendingIntent);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(), declinePendingIntent);
        } else if (tordAction == 12 && entityObject.getRecipientsTurn() == 0) {
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordRequestedSkipReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);

            Intent declineIntent = new Intent(context, BroadCastDeclineTordRequestedSkipReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);

            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(), acceptPendingIntent);
            builder.addAction(0, DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(), declinePendingIntent);
        }

        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        // The id from handlePushItem, the one stored in the row for this event, is the
        // notification id.
        DareApp.getInstance().notificationManager.notify(notificationId, notification);

        // These posts follow notify, so an open screen hears about the event only when a
        // notification was built.
        if (notifyType == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipResultReceived, gameId));
        } else if (notifyType == 2) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateReceived, gameId));
        } else if (notifyType == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingReceived, gameId));
        }

        // let open screens know about the game update
        if (tordAction == 4) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskTruthReceived, gameId));
        } else if (tordAction == 5) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskDareReceived, gameId));
        } else if (tordAction == 8) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthReceived, gameId));
        } else if (tordAction == 9) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareReceived, gameId));
        } else if (tordAction == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordReceived, gameId));
        } else if (tordAction == 6) {
            if (notifyType == 4) {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordForceSkipReceived, gameId));
            } else {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSkipTordReceived, gameId));
            }
        } else if (tordAction == 11) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundReceived, gameId));
        } else if (tordAction == 12) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipReceived, gameId));
        } else if (tordAction == 7) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEndedReceived, gameId));
        } else if (tordAction == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAcceptTordReceived, gameId));
        }
    }


    /**
     * Handles an accepted media session from accountId. It records the status and schedules the
     * follow-up work. Unless a regular chat (newChatAdded 0) already exists, it then wipes any old
     * chat with its media, creates a fresh chat row from the item's profile fields with a
     * media-accepted message, opens a session on it and shows notification type 12.
     */
    private void typeAcceptMediaSession(JSONObject fcmObject, final int accountId) {
        // These two steps run even for a regular chat, before the early return below.
        mHelper.updateMediaSessionStatus(accountId, 1);
        WorkLauncher.scheduleReceivedMediaSession(accountId);

        final ChatObject chat = mHelper.getChatObject(accountId);
        if (chat != null) {
            if (chat.getNewChatAdded() == 0) {
                return;
            }

            final int chatId = chat.getAccountId();
            // Media files are deleted before the rows that name them. The image cache is cleared
            // only when there was media to delete.
            final List<ChatMessageObject> mediaMessages = mHelper.getRecipientMediaObjects(chat.getAccountId());
            if (mediaMessages.size() > 0) {
                for (int i = 0; i < mediaMessages.size(); i++) {
                    ChatMessageObject mediaObject = mediaMessages.get(i);
                    if (mediaObject != null) {
                        FileUtil.deleteFile(mediaObject.getMessageMediaFileName());
                        FileUtil.deleteFile(mediaObject.getMessageMediaVideoThumbFileName());
                    }
                }
                ImageLoader.getInstance().clearMemory();
            }

            // Push rows, messages, the chat and the super-like mark are all deleted, so the insert
            // below starts from a clean state.
            mHelper.deletePushMessages(chat.getAccountId());
            mHelper.deleteAllChatMessages(chat.getAccountId());
            mHelper.deleteChatObject(chat.getAccountId());
            mHelper.deleteSuperLikedByYou(chat.getAccountId());

            AndroidUtilities.runOnUIThread(() -> {
                // Cancels the chat notification by account id, the id showChatNotification posts
                // under.
                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(chatId);
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, chatId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, chatId);
            });
        }

        try {
            // Every profile field is read with getString, which throws JSONException for a missing
            // key and returns numbers as text that parseInt reads back. A non-numeric value throws
            // NumberFormatException, which this catch does not handle.
            String username = fcmObject.getString("username");

            final String userProfilePicture = fcmObject.getString("userProfilePicture");
            final String userGender = fcmObject.getString("userGender");
            final String userAge = fcmObject.getString("userAge");

            String userProfilePictureSmallUrl = "";
            String userProfilePictureMediumUrl = "";
            String userProfilePictureFullUrl = "";
            String userProfilePictureBlurredUrl = "";
            String userProfilePictureNSFWUrl = "";

            int userProfilePictureIsNSFW = 0;

            // The main picture URLs are built only when a key is set; otherwise they all stay
            // empty and the NSFW flag stays 0.
            if (!TextUtils.isEmpty(userProfilePicture)) {
                userProfilePictureSmallUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_small.jpg";
                userProfilePictureMediumUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                userProfilePictureBlurredUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_blurred.jpg";
                String userProfilePictureStringIsNSFW = fcmObject.getString("userProfilePictureIsNSFW");
                if (userProfilePictureStringIsNSFW != null) {
                    userProfilePictureIsNSFW = Integer.parseInt(userProfilePictureStringIsNSFW);
                }
                if (userProfilePictureIsNSFW == 1) {
                    userProfilePictureNSFWUrl = "https://cdn.example/file/avatars/" + userProfilePicture + "_nsfw.jpg";
                }
                userProfilePictureFullUrl = "https://cdn.example/file/avatars/" + userProfilePicture + ".jpg";
            }

            String userProfilePictureExtra1FullUrl;
            String userProfilePictureExtra1MediumUrl;
            String userProfilePictureExtra1NSFWUrl;
            String userProfilePictureExtra1StringIsNSFW;

            int userProfilePictureExtra1IsNSFW = 0;

            if (fcmObject.has("userProfilePictureExtra1")) {
                final String userProfilePictureExtra1 = fcmObject.getString("userProfilePictureExtra1");

                userProfilePictureExtra1MediumUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                userProfilePictureExtra1StringIsNSFW = fcmObject.getString("userProfilePictureExtra1IsNSFW");

                if (userProfilePictureExtra1StringIsNSFW != null) {
                    userProfilePictureExtra1IsNSFW = Integer.parseInt(userProfilePictureExtra1StringIsNSFW);
                }

                if (userProfilePictureExtra1IsNSFW == 1) {
                    userProfilePictureExtra1NSFWUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                } else {
                    userProfilePictureExtra1NSFWUrl = null;
                }

                userProfilePictureExtra1FullUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra1 + ".jpg";
            } else {
                userProfilePictureExtra1FullUrl = null;
                userProfilePictureExtra1MediumUrl = null;
                userProfilePictureExtra1NSFWUrl = null;
            }

            String userProfilePictureExtra2FullUrl;
            String userProfilePictureExtra2MediumUrl;
            String userProfilePictureExtra2NSFWUrl;
            String userProfilePictureExtra2StringIsNSFW;

            int userProfilePictureExtra2IsNSFW = 0;
            if (fcmObject.has("userProfilePictureExtra2")) {
                final String userProfilePictureExtra2 = fcmObject.getString("userProfilePictureExtra2");

                userProfilePictureExtra2MediumUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                userProfilePictureExtra2StringIsNSFW = fcmObject.getString("userProfilePictureExtra2IsNSFW");

                if (userProfilePictureExtra2StringIsNSFW != null) {
                    userProfilePictureExtra2IsNSFW = Integer.parseInt(userProfilePictureExtra2StringIsNSFW);
                }

                if (userProfilePictureExtra2IsNSFW == 1) {
                    userProfilePictureExtra2NSFWUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                } else {
                    userProfilePictureExtra2NSFWUrl = null;
                }

                userProfilePictureExtra2FullUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra2 + ".jpg";
            } else {
                userProfilePictureExtra2FullUrl = null;
                userProfilePictureExtra2MediumUrl = null;
                userProfilePictureExtra2NSFWUrl = null;
            }

            String userProfilePictureExtra3FullUrl;
            String userProfilePictureExtra3MediumUrl;
            String userProfilePictureExtra3NSFWUrl;
            String userProfilePictureExtra3StringIsNSFW;

            int userProfilePictureExtra3IsNSFW = 0;

            if (fcmObject.has("userProfilePictureExtra3")) {
                final String userProfilePictureExtra3 = fcmObject.getString("userProfilePictureExtra3");

                userProfilePictureExtra3MediumUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                userProfilePictureExtra3StringIsNSFW = fcmObject.getString("userProfilePictureExtra3IsNSFW");

                if (userProfilePictureExtra3StringIsNSFW != null) {
                    userProfilePictureExtra3IsNSFW = Integer.parseInt(userProfilePictureExtra3StringIsNSFW);
                }

                if (userProfilePictureExtra3IsNSFW == 1) {
                    userProfilePictureExtra3NSFWUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                } else {
                    userProfilePictureExtra3NSFWUrl = null;
                }

                userProfilePictureExtra3FullUrl = "https://cdn.example/file/avatars/" + userProfilePictureExtra3 + ".jpg";
            } else {
                userProfilePictureExtra3FullUrl = null;
                userProfilePictureExtra3MediumUrl = null;
                userProfilePictureExtra3NSFWUrl = null;
            }

            final String userProfileVerified = fcmObject.getString("userProfileVerified");
            final String userProfileType = fcmObject.getString("userProfileType");
            final String infoPersonality = fcmObject.getString("infoPersonality");
            final String infoBodyType = fcmObject.getString("infoBodyType");
            final String infoBodyHeight = fcmObject.getString("infoBodyHeight");
            final String infoRelationship = fcmObject.getString("infoRelationship");
            final String infoWork = fcmObject.getString("infoWork");
            final String infoCountry = fcmObject.getString("infoCountry");
            final String infoShowAge = fcmObject.getString("infoShowAge");
            final String infoSexuality = fcmObject.getString("infoSexuality");
            final String preferenceReceiveChats = fcmObject.getString("preferenceReceiveChats");
            final String preferenceReceiveDares = fcmObject.getString("preferenceReceiveDares");
            final String showGenders = fcmObject.getString("preferenceShowGenders");
            final String showPersonalities = fcmObject.getString("preferenceShowPersonalities");
            final String timeLastActive = fcmObject.getString("timeLastActive");
            final String preferenceMinimumAge = fcmObject.getString("preferenceMinimumAge");
            final String preferenceMaximumAge = fcmObject.getString("preferenceMaximumAge");
            final String userDailyChatsLimit = fcmObject.getString("dailyChatsLimit");
            final String userDailyChats = fcmObject.getString("dailyChats");
            final String userDailyTordLimit = fcmObject.getString("dailyTordLimit");
            final String userDailyTord = fcmObject.getString("dailyTord");
            final String userLikes = fcmObject.getString("userLikes");
            final String userLimits = fcmObject.getString("userLimits");
            final String userShowCountry = fcmObject.getString("infoShowCountry");
            final String tordReputation = fcmObject.getString("tordReputation");
            final String tordActivityStatus = fcmObject.getString("tordActivityStatus");
            final String userPaidChatDuration = fcmObject.getString("userPaidChatDuration");
            final String userPaidChat = fcmObject.getString("userPaidChat");
            final String userPaidTord = fcmObject.getString("userPaidTord");
            final String userPaidMedia = fcmObject.getString("userPaidMedia");
            final String userPaidReputation = fcmObject.getString("userPaidReputation");

            int userProfileTypeInt = 0;
            if (userProfileType != null) {
                userProfileTypeInt = Integer.parseInt(userProfileType);
            }

            int userAgeInt = 0;
            if (userAge != null) {
                userAgeInt = Integer.parseInt(userAge);
            }

            int userShowAgeInt = 0;
            if (infoShowAge != null) {
                userShowAgeInt = Integer.parseInt(infoShowAge);
            }

            int userSexualityInt = 0;
            if (infoSexuality != null) {
                userSexualityInt = Integer.parseInt(infoSexuality);
            }

            int userGenderInt = 0;
            if (userGender != null) {
                userGenderInt = Integer.parseInt(userGender);
            }

            int infoBodyTypeInt = 0;
            if (infoBodyType != null) {
                infoBodyTypeInt = Integer.parseInt(infoBodyType);
            }

            int infoBodyHeightInt = 0;
            if (infoBodyHeight != null) {
                infoBodyHeightInt = Integer.parseInt(infoBodyHeight);
            }

            int infoRelationshipInt = 0;
            if (infoRelationship != null) {
                infoRelationshipInt = Integer.parseInt(infoRelationship);
            }

            int infoPersonalityInt = 0;
            if (infoPersonality != null) {
                infoPersonalityInt = Integer.parseInt(infoPersonality);
            }

            int preferenceReceiveChatsInt = 0;
            if (preferenceReceiveChats != null) {
                preferenceReceiveChatsInt = Integer.parseInt(preferenceReceiveChats);
            }

            int preferenceReceiveDaresInt = 0;
            if (preferenceReceiveDares != null) {
                preferenceReceiveDaresInt = Integer.parseInt(preferenceReceiveDares);
            }

            int userProfileVerifiedInt = 0;
            if (userProfileVerified != null) {
                userProfileVerifiedInt = Integer.parseInt(userProfileVerified);
            }

            int timeLastActiveInt = 0;
            if (timeLastActive != null) {
                timeLastActiveInt = Integer.parseInt(timeLastActive);
            }

            int preferenceMinimumAgeInt = 0;
            if (preferenceMinimumAge != null) {
                preferenceMinimumAgeInt = Integer.parseInt(preferenceMinimumAge);
            }

            int preferenceMaximumAgeInt = 0;
            if (preferenceMaximumAge != null) {
                preferenceMaximumAgeInt = Integer.parseInt(preferenceMaximumAge);
            }

            int userDailyChatsLimitInt = 0;
            if (userDailyChatsLimit != null) {
                userDailyChatsLimitInt = Integer.parseInt(userDailyChatsLimit);
            }

            int userDailyChatsInt = 0;
            if (userDailyChats != null) {
                userDailyChatsInt = Integer.parseInt(userDailyChats);
            }

            int userDailyTordLimitInt = 0;
            if (userDailyTordLimit != null) {
                userDailyTordLimitInt = Integer.parseInt(userDailyTordLimit);
            }

            int userDailyTordInt = 0;
            if (userDailyTord != null) {
                userDailyTordInt = Integer.parseInt(userDailyTord);
            }

            int tordReputationInt = 0;
            if (tordReputation != null) {
                tordReputationInt = Integer.parseInt(tordReputation);
            }

            int tordActivityStatusInt = 0;
            if (tordActivityStatus != null) {
                tordActivityStatusInt = Integer.parseInt(tordActivityStatus);
            }

            int userShowCountryInt = 0;
            if (userShowCountry != null) {
                userShowCountryInt = Integer.parseInt(userShowCountry);
            }

            int userPaidChatDurationInt = 0;
            if (userPaidChatDuration != null) {
                userPaidChatDurationInt = Integer.parseInt(userPaidChatDuration);
            }

            float userPaidChatFloat = 0;
            if (userPaidChat != null) {
                userPaidChatFloat = Float.parseFloat(userPaidChat);
            }

            float userPaidTordFloat = 0;
            if (userPaidTord != null) {
                userPaidTordFloat = Float.parseFloat(userPaidTord);
            }

            float userPaidMediaFloat = 0;
            if (userPaidMedia != null) {
                userPaidMediaFloat = Float.parseFloat(userPaidMedia);
            }

            int userPaidReputationInt = 0;
            if (userPaidReputation != null) {
                userPaidReputationInt = Integer.parseInt(userPaidReputation);
            }

            // The logged-in account id from Prefs, or 0 when none is stored.
            final int recipientAccountId = Prefs.getInt("accountId", 0);

            // Chat key: both account ids, the lower one first
            String chatKey;
            if (accountId > recipientAccountId) {
                // Example: sender 42 with own id 7 gives 7:42, and sender 5 with own id 7 gives
                // 5:7.
                chatKey = recipientAccountId + ":" + accountId;
            } else {
                chatKey = accountId + ":" + recipientAccountId;
            }

            // Inserted with an empty last message and zeros for the statuses. The slot where
            // fetchNewUserProfile passes mResultType gets 0 here.
            mHelper.insertChatObject(chatKey, accountId, 0, userProfileTypeInt, username, userAgeInt, userShowAgeInt, userGenderInt, infoBodyTypeInt, infoBodyHeightInt, infoRelationshipInt, infoWork, infoPersonalityInt, infoCountry, userProfilePictureSmallUrl, userProfilePictureBlurredUrl, userProfilePictureMediumUrl, userProfilePictureFullUrl, userProfilePictureNSFWUrl, userProfilePictureIsNSFW, userProfilePictureExtra1MediumUrl, userProfilePictureExtra1FullUrl, userProfilePictureExtra1NSFWUrl, userProfilePictureExtra1IsNSFW, userProfilePictureExtra2MediumUrl, userProfilePictureExtra2FullUrl, userProfilePictureExtra2NSFWUrl, userProfilePictureExtra2IsNSFW, userProfilePictureExtra3MediumUrl, userProfilePictureExtra3FullUrl, userProfilePictureExtra3NSFWUrl, userProfilePictureExtra3IsNSFW, 0, "", "", (int) (AndroidUtilities.getCurrentTime() / 1000L), 0, 0, 0, 0, 0, preferenceReceiveChatsInt, preferenceReceiveDaresInt, 0, 0, userProfileVerifiedInt, 0, 0, showGenders, showPersonalities, userSexualityInt, timeLastActiveInt, preferenceMinimumAgeInt, preferenceMaximumAgeInt, userDailyChatsLimitInt, userDailyChatsInt, userDailyTordLimitInt, userDailyTordInt, userShowCountryInt, tordReputationInt, tordActivityStatusInt, userPaidChatDurationInt, userPaidChatFloat, userPaidTordFloat, userPaidMediaFloat, userPaidReputationInt, userLimits, userLikes);

            // Read back by account id; the key lookup comes later, after the session fields have
            // been written.
            final ChatObject tempChat = mHelper.getChatObject(accountId);

            // INSERT INTO DATABASE AND GENERATE CHAT MESSAGE INFO
            final long timeInMillis = System.currentTimeMillis();
            // A message id made by summing the time, randomId, a getID value and a random number
            // from 0 to 10000, as text.
            final String messageId = String.valueOf(timeInMillis + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            final int messageTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);
            final String timeAgo = AndroidUtilities.formatDateChat(messageTime);

            // Self-destruct assets.
            int messageSelfDestructTimer = 0;
            if (tempChat.getSelfDestructTimer() > 0) {
                messageSelfDestructTimer = messageTime + tempChat.getSelfDestructTimer();
            }

            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }

            // The media-accepted message is stored as type 0, with the chat's own account id as
            // the sender.
            mHelper.insertChatMessageObject(
                    tempChat.getAccountId(),
                    getApplicationContext().getString(R.string.mediaPaidAcceptedDesc, username),
                    0, 0, 0, messageId, tempChat.getAccountId(),
                    messageTime,
                    messageSelfDestructTimer,
                    timeAgo
            );

            // CHAT DETAILS
            final String chatSessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            // The chat becomes a session with a media request that counts as sent, in status 1 and
            // not yet received, and the paid list is marked unviewed.
            mHelper.updateChatSessionId(accountId, chatSessionId);
            mHelper.updateChatRequestType(accountId, 1);
            mHelper.updateChatSessionMediaRequest(accountId, 1);
            mHelper.updateChatSessionMediaRequestSent(accountId, 1);
            mHelper.updateChatSessionStatus(accountId, 1);
            mHelper.updateNewChatReceivedStatus(accountId, 0);
            mHelper.updatePaidChatViewed(2, 0);

            if (mHelper.isSuperLikedByYou(accountId)) {
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // Read again by the key, so the notification sees every field written above.
            final ChatObject chatObject = mHelper.getChatObject(chatKey);
            final int unreadMessageCounter = mHelper.getChatObjectsUnreadMessages();

            if (unreadMessageCounter > 0) {
                Prefs.putInt("userBadgeChatCounter", unreadMessageCounter);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else {
                Prefs.remove("userBadgeChatCounter");
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));
            }

            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId()));

            // The name is capitalized from the stored row. An empty stored username makes
            // substring throw StringIndexOutOfBoundsException, which this catch does not handle.
            final String fcmUsername = chatObject.getUsername();
            final String displayName = fcmUsername.substring(0, 1).toUpperCase() + fcmUsername.substring(1);

            // Same cached-icon path as for chat messages. Type 12 selects the media-accepted
            // wording, with no message list.
            if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
                float imageSize = 160.0f;
                float scaleFactor = imageSize / AndroidUtilities.dp(50);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;

                final Bitmap bitmap = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
                showChatNotification(getApplicationContext(), chatObject.getAccountId(), displayName, null, getCircleBitmap(bitmap), chatObject, false, false, 12);
            } else {
                String imageUrl;
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || chatObject.getChatIconIsNSFW() != 1) {
                    imageUrl = chatObject.getChatIconSmall();
                } else {
                    imageUrl = chatObject.getChatIconNSFW();
                }
                downloadChatProfileUrl(getApplicationContext(), displayName, imageUrl, chatObject, false, false, false, 12);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Closes a media session by deleting its media request rows and moving the chat to the
     * completed state 3, then shows notification type 13. It does nothing when there is no chat or
     * the chat is a session. It stops after the delete when the chat is already in state 3, so a
     * repeated event posts no second notification.
     */
    private void typeCompleteMediaSession(final int accountId) {
        final ChatObject chat = mHelper.getChatObjectByAccountId(accountId);
        if (chat == null || chat.isChatSession()) {
            return;
        }

        mHelper.deleteMediasRequestSession(chat.getAccountId());

        if (chat.getNewChatAdded() == 3) {
            return;
        }

        mHelper.updateChatSessionStatus(chat.getAccountId(), 3);
        mHelper.updateNewChatAdded(chat.getAccountId(), 3);

        // Read back so the UI and the notification get the updated state.
        final ChatObject chatObject = mHelper.getChatObject(chat.getAccountId());

        // The chat leaves the paid list and the main list and appears in the completed list, and
        // an open chat screen receives the updated object.
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUpdateChatObject, chatObject);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated, chatObject.getAccountId());
        });

        // The first letter is capitalized; the stored username must not be empty.
        final String fcmUsername = chatObject.getUsername();
        final String displayName = fcmUsername.substring(0, 1).toUpperCase() + fcmUsername.substring(1);

        // Same cached-icon and download choice as the other chat notifications, here with type 13.
        if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
            float imageSize = 160.0f;
            float scaleFactor = imageSize / AndroidUtilities.dp(50);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;

            final Bitmap bitmap = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
            showChatNotification(getApplicationContext(), chatObject.getAccountId(), displayName, null, getCircleBitmap(bitmap), chatObject, false, false, 13);
        } else {
            String imageUrl;
            if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || chatObject.getChatIconIsNSFW() != 1) {
                imageUrl = chatObject.getChatIconSmall();
            } else {
                imageUrl = chatObject.getChatIconNSFW();
            }
            downloadChatProfileUrl(getApplicationContext(), displayName, imageUrl, chatObject, false, false, false, 13);
        }
    }


    /**
     * Returns success as soon as startPeriodicJob returns, whatever the request's outcome, so
     * WorkManager does not retry this run.
     */
    @Override
    public ListenableWorker.Result doWork()
    {
        startPeriodicJob();

        return ListenableWorker.Result.success();
    }

    /**
     * Handles a free session request from accountId. A regular chat (newChatAdded 0) only gets the
     * media description saved, when it can take one. Otherwise any existing chat and its media are
     * wiped, and a new chat row is created in the paid list with a request message, a new session
     * id, the media request flag and the description, before notification type 11 is shown.
     */
    private void typeFreeSessionRequest(JSONObject jsonObject, String userName, String userProfilePicture, String userProfilePictureMediaDescription, int accountId)
    {
        ChatObject chatObject = mHelper.getChatObject(accountId);
        if (chatObject != null)
        {
            // A regular chat is never replaced by a free session request; the method returns at
            // the end of this block whatever the flags are.
            if (chatObject.getNewChatAdded() == 0)
            {
                // if the chat already exists on the phone's database
                // AND is a paid chat that can be converted to a chat session request
                // then save the media description of the received profile picture into the database
                if (!chatObject.isChatSession() && chatObject.getChatSessionMediaRequest() == 1)
                {
                    mHelper.updateChatMediaDescription(accountId, userProfilePictureMediaDescription);
                }
                return;
            }

            // since this is a received chat session request,
            // delete all existing chat messages between this user and the recipient if an existing chat exists
            final int getAccountId = chatObject.getAccountId();

            // delete any recipient media objects files before deleting the chat message objects
            List<ChatMessageObject> mMessageObjectsList = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
            // The image cache is cleared only when media files were deleted.
            if (mMessageObjectsList.size() > 0)
            {
                for (int i = 0; i < mMessageObjectsList.size(); i++)
                {
                    ChatMessageObject mChatMessageObject = mMessageObjectsList.get(i);
                    if (mChatMessageObject != null)
                    {
                        FileUtil.deleteFile(mChatMessageObject.getMessageMediaFileName());
                        FileUtil.deleteFile(mChatMessageObject.getMessageMediaVideoThumbFileName());
                    }
                }
                ImageLoader.getInstance().clearMemory();
            }

            // delete push messages by recipient account id
            mHelper.deletePushMessages(chatObject.getAccountId());

            // delete chat messages from the phone's database
            mHelper.deleteAllChatMessages(chatObject.getAccountId());

            // delete paid chat object from the phone's database
            mHelper.deleteChatObject(chatObject.getAccountId());

            // delete superlike status by chat object account id
            mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

            // The UI work runs after the database rows are already gone, so listeners see the chat
            // as removed.
            AndroidUtilities.runOnUIThread(() -> {

                // cancel any remaining notifications by account id
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(getAccountId);
                }

                // remove chat and reload chat list in fragments where necessary
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, getAccountId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, getAccountId);

            });
        }

        try
        {
            final String userGender = jsonObject.getString("userGender");
            final String userAge = jsonObject.getString("userAge");

            String mImageSmallUrl = "";
            String mImageBlurredUrl = "";
            String mImageMediumUrl = "";
            // With no picture, the large URL stays the raw value, an empty string, like the other
            // URLs.
            String mImageLargeUrl = userProfilePicture;
            int mImageLargeIsNsfw = 0;
            String mProfilePictureNSFWUrl = "";
            if (!TextUtils.isEmpty(userProfilePicture))
            {
                mImageSmallUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_small.jpg";
                mImageMediumUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_medium.jpg";
                mImageBlurredUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_blurred.jpg";

                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureIsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw = Integer.parseInt(userProfilePictureIsNSFW);
                }

                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw == 1) {
                    mProfilePictureNSFWUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + "_nsfw.jpg";
                }

                mImageLargeUrl = "https://cdn.avatars.example/file/avatars/" + userProfilePicture + ".jpg";
            }

            String mImageMediumUrl1 = null;
            String mImageLargeUrl1 = null;
            int mImageLargeIsNsfw1 = 0;
            String mProfilePictureNSFWUrl1 = null;
            if (jsonObject.has("userProfilePictureExtra1"))
            {
                String userProfilePictureExtra1 = jsonObject.getString("userProfilePictureExtra1");
                mImageMediumUrl1 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra1 + "_medium.jpg";
                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureExtra1IsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw1 = Integer.parseInt(userProfilePictureIsNSFW);
                }
                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw1 == 1) {
                    mProfilePictureNSFWUrl1 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                }
                mImageLargeUrl1 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra1 + ".jpg";
            }

            String mImageMediumUrl2 = null;
            String mImageLargeUrl2 = null;
            int mImageLargeIsNsfw2 = 0;
            String mProfilePictureNSFWUrl2 = null;
            if (jsonObject.has("userProfilePictureExtra2"))
            {
                String userProfilePictureExtra2 = jsonObject.getString("userProfilePictureExtra2");
                mImageMediumUrl2 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra2 + "_medium.jpg";
                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureExtra2IsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw2 = Integer.parseInt(userProfilePictureIsNSFW);
                }
                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw2 == 1) {
                    mProfilePictureNSFWUrl2 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                }
                mImageLargeUrl2 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra2 + ".jpg";
            }

            String mImageMediumUrl3 = null;
            String mImageLargeUrl3 = null;
            int mImageLargeIsNsfw3 = 0;
            String mProfilePictureNSFWUrl3 = null;
            if (jsonObject.has("userProfilePictureExtra3"))
            {
                String userProfilePictureExtra3 = jsonObject.getString("userProfilePictureExtra3");
                mImageMediumUrl3 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra3 + "_medium.jpg";
                String userProfilePictureIsNSFW = jsonObject.getString("userProfilePictureExtra3IsNSFW");
                if (userProfilePictureIsNSFW != null) {
                    mImageLargeIsNsfw3 = Integer.parseInt(userProfilePictureIsNSFW);
                }
                // get the nsfw image url if user uploaded a nsfw photo
                if (mImageLargeIsNsfw3 == 1) {
                    mProfilePictureNSFWUrl3 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                }
                mImageLargeUrl3 = "https://cdn.avatars.example/file/avatars/" + userProfilePictureExtra3 + ".jpg";
            }

            final String userProfileVerified = jsonObject.getString("userProfileVerified");
            final String userProfileType = jsonObject.getString("userProfileType");
            final String infoPersonality = jsonObject.getString("infoPersonality");
            final String infoBodyType = jsonObject.getString("infoBodyType");
            final String infoBodyHeight = jsonObject.getString("infoBodyHeight");
            final String infoRelationship = jsonObject.getString("infoRelationship");
            final String infoWork = jsonObject.getString("infoWork");
            final String infoCountry = jsonObject.getString("infoCountry");
            final String infoShowAge = jsonObject.getString("infoShowAge");
            final String infoSexuality = jsonObject.getString("infoSexuality");
            final String preferenceReceiveChats = jsonObject.getString("preferenceReceiveChats");
            final String preferenceReceiveDares = jsonObject.getString("preferenceReceiveDares");
            final String preferenceShowGenders = jsonObject.getString("preferenceShowGenders");
            final String preferenceShowPersonalities = jsonObject.getString("preferenceShowPersonalities");
            final String timeLastActive = jsonObject.getString("timeLastActive");
            final String preferenceMinimumAge = jsonObject.getString("preferenceMinimumAge");
            final String preferenceMaximumAge = jsonObject.getString("preferenceMaximumAge");
            final String dailyChatsLimit = jsonObject.getString("dailyChatsLimit");
            final String dailyChats = jsonObject.getString("dailyChats");
            final String dailyTordLimit = jsonObject.getString("dailyTordLimit");
            final String dailyTord = jsonObject.getString("dailyTord");
            final String userLikes = jsonObject.getString("userLikes");
            final String userLimits = jsonObject.getString("userLimits");
            final String infoShowCountry = jsonObject.getString("infoShowCountry");
            final String tordReputation = jsonObject.getString("tordReputation");
            final String tordActivityStatus = jsonObject.getString("tordActivityStatus");
            final String userPaidChatDuration = jsonObject.getString("userPaidChatDuration");
            final String userPaidChat = jsonObject.getString("userPaidChat");
            final String userPaidTord = jsonObject.getString("userPaidTord");
            final String userPaidMedia = jsonObject.getString("userPaidMedia");
            final String userPaidReputation = jsonObject.getString("userPaidReputation");

            // Each field is parsed from its string form. A non-numeric value throws
            // NumberFormatException, which is not a JSONException and so leaves this method.
            int cUserProfileType = userProfileType != null ? Integer.parseInt(userProfileType) : 0;
            int cAge = userAge != null ? Integer.parseInt(userAge) : 0;
            int cInfoShowAge = infoShowAge != null ? Integer.parseInt(infoShowAge) : 0;
            int cInfoSexuality = infoSexuality != null ? Integer.parseInt(infoSexuality) : 0;
            int cGender = userGender != null ? Integer.parseInt(userGender) : 0;
            int cInfoBodyType = infoBodyType != null ? Integer.parseInt(infoBodyType) : 0;
            int cInfoBodyHeight = infoBodyHeight != null ? Integer.parseInt(infoBodyHeight) : 0;
            int cInfoRelationshipStatus = infoRelationship != null ? Integer.parseInt(infoRelationship) : 0;
            int cInfoPersonality = infoPersonality != null ? Integer.parseInt(infoPersonality) : 0;
            int cPreferenceReceiveChats = preferenceReceiveChats != null ? Integer.parseInt(preferenceReceiveChats) : 0;
            int cPreferenceReceiveDares = preferenceReceiveDares != null ? Integer.parseInt(preferenceReceiveDares) : 0;
            int cUserVerified = userProfileVerified != null ? Integer.parseInt(userProfileVerified) : 0;
            int cTimeLastActive = timeLastActive != null ? Integer.parseInt(timeLastActive) : 0;
            int cPreferenceMinimumAge = preferenceMinimumAge != null ? Integer.parseInt(preferenceMinimumAge) : 0;
            int cPreferenceMaximumAge = preferenceMaximumAge != null ? Integer.parseInt(preferenceMaximumAge) : 0;
            int cDailyChatsLimit = dailyChatsLimit != null ? Integer.parseInt(dailyChatsLimit) : 0;
            int cDailyChats = dailyChats != null ? Integer.parseInt(dailyChats) : 0;
            int cDailyTordLimit = dailyTordLimit != null ? Integer.parseInt(dailyTordLimit) : 0;
            int cDailyTord = dailyTord != null ? Integer.parseInt(dailyTord) : 0;
            int cTordReputation = tordReputation != null ? Integer.parseInt(tordReputation) : 0;
            int cTordActivityStatus = tordActivityStatus != null ? Integer.parseInt(tordActivityStatus) : 0;
            int cShowCountry = infoShowCountry != null ? Integer.parseInt(infoShowCountry) : 0;
            int cUserPaidChatDuration = userPaidChatDuration != null ? Integer.parseInt(userPaidChatDuration) : 0;
            float cUserPaidChat = userPaidChat != null ? Float.parseFloat(userPaidChat) : 0;
            float cUserPaidTord = userPaidTord != null ? Float.parseFloat(userPaidTord) : 0;
            float cUserPaidMedia = userPaidMedia != null ? Float.parseFloat(userPaidMedia) : 0;
            int cUserPaidReputation = userPaidReputation != null ? Integer.parseInt(userPaidReputation) : 0;

            // The logged-in account id from Prefs, or 0 when none is stored, used only for the
            // chat key.
            int recipientAccountId = Prefs.getInt("accountId", 0);

            // the chat key is built from both account ids, the lower one first
            String mKey;
            if (accountId > recipientAccountId) {
                mKey = recipientAccountId + ":" + accountId;
            } else {
                mKey = accountId + ":" + recipientAccountId;
            }

            // The value 2 sits in the slot where fetchNewUserProfile passes mResultType, where 2
            // is the paid-request value, matching the paid-list refresh below.
            mHelper.insertChatObject(mKey, accountId, 0, cUserProfileType, userName, cAge, cInfoShowAge, cGender,
                    cInfoBodyType, cInfoBodyHeight, cInfoRelationshipStatus, infoWork, cInfoPersonality,
                    infoCountry, mImageSmallUrl, mImageBlurredUrl, mImageMediumUrl, mImageLargeUrl,
                    mProfilePictureNSFWUrl, mImageLargeIsNsfw, mImageMediumUrl1, mImageLargeUrl1, mProfilePictureNSFWUrl1, mImageLargeIsNsfw1,
                    mImageMediumUrl2, mImageLargeUrl2, mProfilePictureNSFWUrl2, mImageLargeIsNsfw2,
                    mImageMediumUrl3, mImageLargeUrl3, mProfilePictureNSFWUrl3, mImageLargeIsNsfw3,
                    0, "", "", (int) (AndroidUtilities.getCurrentTime() / 1000L),
                    0, 0, 0, Math.max(0, 0),
                    0, cPreferenceReceiveChats, cPreferenceReceiveDares,
                    0, 0, cUserVerified, 0,
                    2, preferenceShowGenders,
                    preferenceShowPersonalities, cInfoSexuality, cTimeLastActive, cPreferenceMinimumAge, cPreferenceMaximumAge, cDailyChatsLimit, cDailyChats,
                    cDailyTordLimit, cDailyTord, cShowCountry, cTordReputation, cTordActivityStatus,
                    cUserPaidChatDuration, cUserPaidChat, cUserPaidTord, cUserPaidMedia, cUserPaidReputation,
                    userLimits, userLikes);

            // Looked up by account id right after the insert; the key lookup further down re-reads
            // after the session fields change.
            ChatObject transferredChatObject = mHelper.getChatObject(accountId);
            final String messageId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            int mDate = (int) (AndroidUtilities.getCurrentTime() / 1000L);
            final String dateSent = AndroidUtilities.formatDateChat(mDate);
            // Same expiry rule as chat messages: the current time plus the chat's timer, or 0 when
            // there is no timer.
            int destructionTime = transferredChatObject.getSelfDestructTimer() > 0 ? mDate + transferredChatObject.getSelfDestructTimer() : 0;
            // userName must not be empty here: substring(0, 1) throws on an empty name, and this
            // catch does not handle that.
            String mUsername = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            final String notificationMessage = getApplicationContext().getString(R.string.into_layout_msg_session_media_request, mUsername);

            // save the incoming session request message to the database
            mHelper.insertChatMessageObject(transferredChatObject.getAccountId(),
                    notificationMessage, 0, 0, 0,
                    messageId, transferredChatObject.getAccountId(), mDate, destructionTime, dateSent);

            // generate a new chat session id
            String mTimeStamp = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));

            // Unlike typeAcceptMediaSession, the media request is not marked sent and the session
            // status is left as it was inserted.
            mHelper.updateChatSessionId(accountId, mTimeStamp);
            mHelper.updateChatRequestType(accountId, 1);
            mHelper.updateChatSessionMediaRequest(accountId, 1);
            mHelper.updateChatMediaDescription(accountId, userProfilePictureMediaDescription);
            mHelper.updateNewChatReceivedStatus(accountId, 0);

            mHelper.updatePaidChatViewed(2, 0);

            // if the chat was superliked by you, mark it in the chat object
            // and remove the superliked by you entry from the database
            boolean isSuperLikedByYou = mHelper.isSuperLikedByYou(accountId);
            if (isSuperLikedByYou) {

                // set if the paid chat can be superliked
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);

                // delete superlike status by chat object account id
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // get the updated new recipient paid chat object from the database
            final ChatObject mNewAlreadyCreatedRecipientChatObject = mHelper.getChatObject(mKey);

            // update the current unread messages count
            int unreadMessageCount = mHelper.getChatObjectsUnreadMessages();
            if (unreadMessageCount > 0) {
                Prefs.putInt("userBadgeChatCounter", unreadMessageCount);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else
            {
                Prefs.remove("userBadgeChatCounter");
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));
            }

            // notify chat fragment and paid chat fragment that the chat object has been added
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, mNewAlreadyCreatedRecipientChatObject.getAccountId());
            });

            // The title comes from the stored row rather than the item, capitalized in the same
            // way.
            String mTitle = mNewAlreadyCreatedRecipientChatObject.getUsername();
            mUsername = mTitle.substring(0, 1).toUpperCase() + mTitle.substring(1);

            if (FileUtil.isFileExists(mNewAlreadyCreatedRecipientChatObject.getChatIconFileName()))
            {
                // resample (resize) the local file and display it
                final float favoritesIconSize = 50;
                final float density = 160;
                // Same downsample rule as for chat messages: 160 divided by dp(50), at least 1.
                float mResampleRatio = density / AndroidUtilities.dp(favoritesIconSize);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = mResampleRatio < 1.0f ? 1 : (int)mResampleRatio;
                Bitmap bitmapObject = BitmapFactory.decodeFile(mNewAlreadyCreatedRecipientChatObject.getChatIconFileName(), options);
                showChatNotification(getApplicationContext(), mNewAlreadyCreatedRecipientChatObject.getAccountId(), mUsername, null,
                        getCircleBitmap(bitmapObject), mNewAlreadyCreatedRecipientChatObject, false, false,11);
            } else
            {
                // Same NSFW icon rule, written as a nested conditional.
                String mChatIconUrl = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? mNewAlreadyCreatedRecipientChatObject.getChatIconSmall() : (mNewAlreadyCreatedRecipientChatObject.getChatIconIsNSFW() == 1 ? mNewAlreadyCreatedRecipientChatObject.getChatIconNSFW() : mNewAlreadyCreatedRecipientChatObject.getChatIconSmall());
                downloadChatProfileUrl(getApplicationContext(), mUsername, mChatIconUrl,
                        mNewAlreadyCreatedRecipientChatObject, false, false, false, 11);
            }
        } catch (JSONException exception)
        {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Maps reaction codes 1 to 30 to their localized strings, R.string.into_reaction_1 to _30. Any
     * other code returns null, which handlePushItem treats as no notification.
     */
    public String getReactionEmoticon(int type)
    {
        if (type == 1) {
            return getApplicationContext().getString(R.string.into_reaction_1);
        } else if (type == 2) {
            return getApplicationContext().getString(R.string.into_reaction_2);
        } else if (type == 3) {
            return getApplicationContext().getString(R.string.into_reaction_3);
        } else if (type == 4) {
            return getApplicationContext().getString(R.string.into_reaction_4);
        } else if (type == 5) {
            return getApplicationContext().getString(R.string.into_reaction_5);
        } else if (type == 6) {
            return getApplicationContext().getString(R.string.into_reaction_6);
        } else if (type == 7) {
            return getApplicationContext().getString(R.string.into_reaction_7);
        } else if (type == 8) {
            return getApplicationContext().getString(R.string.into_reaction_8);
        } else if (type == 9) {
            return getApplicationContext().getString(R.string.into_reaction_9);
        } else if (type == 10) {
            return getApplicationContext().getString(R.string.into_reaction_10);
        } else if (type == 11) {
            return getApplicationContext().getString(R.string.into_reaction_11);
        } else if (type == 12) {
            return getApplicationContext().getString(R.string.into_reaction_12);
        } else if (type == 13) {
            return getApplicationContext().getString(R.string.into_reaction_13);
        } else if (type == 14) {
            return getApplicationContext().getString(R.string.into_reaction_14);
        } else if (type == 15) {
            return getApplicationContext().getString(R.string.into_reaction_15);
        } else if (type == 16) {
            return getApplicationContext().getString(R.string.into_reaction_16);
        } else if (type == 17) {
            return getApplicationContext().getString(R.string.into_reaction_17);
        } else if (type == 18) {
            return getApplicationContext().getString(R.string.into_reaction_18);
        } else if (type == 19) {
            return getApplicationContext().getString(R.string.into_reaction_19);
        } else if (type == 20) {
            return getApplicationContext().getString(R.string.into_reaction_20);
        } else if (type == 21) {
            return getApplicationContext().getString(R.string.into_reaction_21);
        } else if (type == 22) {
            return getApplicationContext().getString(R.string.into_reaction_22);
        } else if (type == 23) {
            return getApplicationContext().getString(R.string.into_reaction_23);
        } else if (type == 24) {
            return getApplicationContext().getString(R.string.into_reaction_24);
        } else if (type == 25) {
            return getApplicationContext().getString(R.string.into_reaction_25);
        } else if (type == 26) {
            return getApplicationContext().getString(R.string.into_reaction_26);
        } else if (type == 27) {
            return getApplicationContext().getString(R.string.into_reaction_27);
        } else if (type == 28) {
            return getApplicationContext().getString(R.string.into_reaction_28);
        } else if (type == 29) {
            return getApplicationContext().getString(R.string.into_reaction_29);
        } else if (type == 30) {
            return getApplicationContext().getString(R.string.into_reaction_30);
        }
        return null;
    }
}
