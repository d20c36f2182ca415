/*
 * Polls the server for pending push items on each WorkManager run and turns each one into local
 * state and, usually, a system notification. startPeriodicJob sends one getAllPushNotifications
 * request, skips items whose fcmId is already recorded, and passes the rest to handlePushItem,
 * which switches on the item's "type". Chat items go through fetchNewUserProfile or
 * setupNewChatMessageForDatabase, paid and media session items rebuild chat rows, game items
 * update the game row, and account items write Prefs. Each path writes through SqlHelper, posts
 * NotificationCenter events on the UI thread, and ends in one of the show* builders. Avatar
 * downloads run on Utilities.globalQueue and post back to the UI thread, and mHelper must be
 * assigned by startPeriodicJob before any handler that reads it runs.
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
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;
import java.math.BigDecimal;
import org.json.JSONException;
import org.json.JSONObject;
import com.jalravio.R;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.utils.ExpirationUtil;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.Manifest;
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
 * doWork always reports success once startPeriodicJob returns, so a run is never retried by
 * WorkManager; failures inside a run are only recorded to Crashlytics or dropped, and background
 * downloads started by the run may still be in progress after success is reported.
 */
public class FcmPeriodicJob extends Worker {

    /**
     * Shared database helper used by every handler. It is assigned only inside the success
     * callback of startPeriodicJob, just before the item loop, so each handler that reads it
     * depends on that callback having run first; the download methods and
     * showTordInviteNotification call SqlHelper.getInstance themselves instead.
     */
    private SqlHelper mHelper;

    /**
     * WorkManager builds the worker with the application context and its run parameters; nothing
     * else is set up here, and mHelper stays unassigned until the poll succeeds.
     */
    public FcmPeriodicJob(Context appContext, WorkerParameters run_params) {
        super(appContext, run_params);
    }

    /**
     * Fetches one avatar for a match, like or visitor notice and then posts it through
     * showFreeSessionNotification. The work is queued, so this returns at once; the notice is
     * posted on the UI thread after the download either succeeds or fails, and a failure still
     * produces a notice with the placeholder avatar. handlePushItem passes an empty url when the
     * sender has no picture, which ends in the failure path.
     */
    private void downloadProfilePicture(Context context, String url, String title, String body, int notificationType) {
        // Network and disk work run on the shared background queue; only the final notification
        // step is sent back to the UI thread with runOnUIThread.
        Utilities.globalQueue.postRunnable(() -> {
            try {
                URL uri = new URL(url);
                // instrument wraps the connection so the Firebase Performance library can record
                // the request; the result is cast back to URLConnection so the non-HTTP case below
                // still type-checks.
                URLConnection feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
                feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                // Connect timeout 30000 ms is 30 seconds and read timeout 60000 ms is 60 seconds;
                // a timeout raises an IOException that lands in the outer catch and yields the
                // placeholder notice.
                feedUrl.setConnectTimeout(30000);
                feedUrl.setReadTimeout(60000);

                // Only HTTP connections have a status code to inspect; any other scheme skips
                // straight to connect.
                if (feedUrl instanceof HttpURLConnection) {
                    HttpURLConnection httpConnection = (HttpURLConnection) feedUrl;
                    httpConnection.setInstanceFollowRedirects(true);
                    // getResponseCode sends the request and reads the status line, so the first
                    // connection is already open after this call.
                    int status = httpConnection.getResponseCode();
                    // HttpURLConnection follows same-protocol redirects itself when instance
                    // redirects are on; a 301, 302 or 303 still reported here is one it did not
                    // follow, which is then handled by hand.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        // The Location header names the redirect target; it is used as given to
                        // open the replacement connection.
                        String newUrl = httpConnection.getHeaderField("Location");
                        // Cookies set by the first response are carried to the second request so
                        // the target sees the same session.
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        // Only one hop is followed: the replacement connection is used as is and
                        // its status is not checked for a further redirect.
                        feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(newUrl).openConnection());
                        feedUrl.setRequestProperty("Cookie", cookies);
                        feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                // For a connection that getResponseCode already opened this call does nothing; for
                // the replacement connection after a redirect it opens it.
                feedUrl.connect();

                // readBitmap closes the stream and disconnects; it returns null when the bytes are
                // not a decodable image, and that null is passed on.
                Bitmap bitmap = readBitmap(feedUrl);

                // getCircleBitmap passes null through and otherwise recycles its input, so only
                // the returned circular bitmap may be used from here.
                bitmap = getCircleBitmap(bitmap);

                // The output path is taken from AndroidUtilities before the bitmap is checked;
                // only its absolute path string is kept.
                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                // With a null bitmap nothing is written and the notice below gets null, which
                // shows the placeholder avatar.
                if (bitmap != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        // JPEG quality 76 on a scale of 0 to 100; JPEG keeps no alpha channel, so
                        // the transparent corners made by getCircleBitmap are not kept in the
                        // file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        // A failed write is only recorded; the notice below still uses the bitmap
                        // held in memory.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // The lambda needs an effectively final copy because bitmap was reassigned above.
                Bitmap finalBitmap = bitmap;
                // The notice is built and posted on the UI thread, after all network and disk work
                // has finished.
                AndroidUtilities.runOnUIThread(() -> {
                    showFreeSessionNotification(context, title, body, finalBitmap, notificationType);
                });

            } catch (IOException e) {
                // Any IOException before the image was read lands here, for example a
                // MalformedURLException from an empty url, a refused connection or a timeout.
                FirebaseCrashlytics.getInstance().recordException(e);
                // The notice is still shown, with a null bitmap so showFreeSessionNotification
                // falls back to the placeholder avatar.
                AndroidUtilities.runOnUIThread(() -> {
                    showFreeSessionNotification(context, title, body, null, notificationType);
                });
            }
        });

    }

    /**
     * Downloads a chat partner's icon, stores it as the chat's icon file, and then shows the chat
     * notification for that account. The saved path lets setupNewChatMessageForDatabase and the
     * session handlers find the icon on disk next time instead of downloading it again. Every call
     * in this class passes false for isBlurredUrl, so the regular icon path is the one written.
     * The notification is gated on pending push rows or a paid notificationType, as the existing
     * comment below describes.
     */
    private void downloadChatProfileUrl(Context context, String title, String chatProfileUrl, ChatObject chatObject, boolean isMediaVideo, boolean isMediaDestroyable, boolean isBlurredUrl, int notificationType) {
        // Connection setup, single manual redirect and decoding follow the same steps as
        // downloadProfilePicture.
        Utilities.globalQueue.postRunnable(() -> {
            try {
                URL uri = new URL(chatProfileUrl);
                // The instrumented connection lets Firebase Performance record this download along
                // with the others in the class.
                URLConnection feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
                feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                feedUrl.setConnectTimeout(30000);
                feedUrl.setReadTimeout(60000);

                // A 301, 302 or 303 that HttpURLConnection did not follow itself is followed once
                // by hand, with the first response's cookies copied over.
                if (feedUrl instanceof HttpURLConnection) {
                    HttpURLConnection httpConnection = (HttpURLConnection) feedUrl;
                    httpConnection.setInstanceFollowRedirects(true);
                    int status = httpConnection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(newUrl).openConnection());
                        feedUrl.setRequestProperty("Cookie", cookies);
                        feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                // Opens the replacement connection after a redirect; on the first connection,
                // already opened by getResponseCode, it has no effect.
                feedUrl.connect();

                // A null result from readBitmap means the data could not be decoded; it skips the
                // file write and gives the notification a null avatar.
                Bitmap bitmap = readBitmap(feedUrl);

                bitmap = getCircleBitmap(bitmap);

                // A fresh JPEG path for this download; it is recorded on the chat only if the file
                // exists after writing.
                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        // The file must exist on disk before its path is stored, so later
                        // FileUtil.isFileExists checks on getChatIconFileName can rely on the
                        // stored path.
                        boolean isValidFileName = FileUtil.isFileExists(fileName);

                        if (isValidFileName) {
                            // The blurred branch writes the blurred icon field instead; every
                            // caller here passes false, so the regular branch is taken.
                            if (isBlurredUrl) {
                                // The in-memory object is updated too, so the chatObject handed to
                                // showChatNotification and its intents already carries the new
                                // path.
                                chatObject.setChatIconBlurFileName(fileName);

                                //Update ChatObject blurFilename
                                SqlHelper.getInstance(context).updateChatIconBlurredFileName(chatObject.getAccountId(), fileName);

                            } else {
                                // Same update as the blurred branch but on the regular icon field,
                                // both in memory and in the database row for the account.
                                chatObject.setChatIconFileName(fileName);

                                //Update ChatObject filename
                                SqlHelper.getInstance(context).updateChatIconFileName(chatObject.getAccountId(), fileName);
                            }
                        }
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // Effectively final copy for the UI-thread lambda.
                Bitmap finalBitmap = bitmap;

                // Read after the icon is stored; this is the list of push rows for the account
                // that showChatNotification turns into inbox lines and counts.
                List pushObjects = SqlHelper.getInstance(context).getPushObjects(chatObject.getAccountId());

                // The notification is shown only when there are stored push objects for the
                // account, or when notificationType is greater than 1. Otherwise nothing is shown at all.
                if (pushObjects.size() != 0 || notificationType > 1) {
                    // notificationType 0 is a message notification, 1 a new-chat invite, and
                    // values above 1 come from paid and media session events; only the first two
                    // depend on stored push rows.
                    Log.d("intoFcmPeriodicJob", " DOWNLOAD NOTIFICATION inviteType== " + notificationType);
                    // showChatNotification posts under the account id, so a notice already shown
                    // for this chat is replaced rather than duplicated.
                    AndroidUtilities.runOnUIThread(() -> {
                        showChatNotification(context, chatObject.getAccountId(), title, pushObjects, finalBitmap, chatObject, isMediaVideo, isMediaDestroyable, notificationType);
                    });

                }


            } catch (IOException ex) {

                // Reached when the url is bad or the download fails; no icon is stored and the
                // chat keeps whatever icon path it had.
                FirebaseCrashlytics.getInstance().recordException(ex);
                // Same push-row lookup as the success path, so the gate below behaves the same
                // with or without an avatar.
                List pushObjects = SqlHelper.getInstance(context).getPushObjects(chatObject.getAccountId());

                // Same gate as the success path: pending push rows, or a paid notificationType
                // above 1; otherwise nothing is shown.
                if (pushObjects.size() != 0 || notificationType > 1) {
                    Log.d("intoFcmPeriodicJob", " DOWNLOAD NOTIFICATION inviteType error == " + notificationType);
                    AndroidUtilities.runOnUIThread(() -> {
                        // A null avatar makes showChatNotification decode the placeholder drawable
                        // instead.
                        showChatNotification(context, chatObject.getAccountId(), title, pushObjects, null, chatObject, isMediaVideo, isMediaDestroyable, notificationType);
                    });

                }


            }
        });

    }

    /**
     * Saves the tord's small profile image under gameId, then shows the invite notification with
     * that image.
     */
    private void downloadTordProfileUrl(Context context, String profileUrl, String title, String body, int gameId, int notificationId, int notifyType, int paidLevel) {
        // Runs on the background queue like the other downloads; the game notification is posted
        // from the UI thread in both the success and the failure path.
        Utilities.globalQueue.postRunnable(() -> {
            try {
                URL uri = new URL(profileUrl);
                URLConnection feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
                feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                feedUrl.setConnectTimeout(30000);
                feedUrl.setReadTimeout(60000);

                if (feedUrl instanceof HttpURLConnection) {
                    HttpURLConnection httpConnection = (HttpURLConnection) feedUrl;
                    httpConnection.setInstanceFollowRedirects(true);
                    int status = httpConnection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(newUrl).openConnection());
                        feedUrl.setRequestProperty("Cookie", cookies);
                        feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }


                // No effect on a connection getResponseCode already opened; opens the replacement
                // after a manual redirect.
                feedUrl.connect();

                // A null bitmap from undecodable data skips the write below but still reaches the
                // notification.
                Bitmap bitmap = readBitmap(feedUrl);

                // The returned circle replaces the decoded image, which getCircleBitmap has
                // recycled.
                bitmap = getCircleBitmap(bitmap);

                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                // Nothing is written or stored when the image could not be decoded.
                if (bitmap != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        // Only a path to a file that now exists is worth recording on the game
                        // row.
                        boolean isValidFileName = FileUtil.isFileExists(fileName);

                        // Only an existing file's path is stored for gameId.
                        if (isValidFileName) {
                            //Update tord small profile filename
                            SqlHelper.getInstance(context).updateTordSmallProfileFileName(gameId, fileName);
                        }
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // Effectively final copies for the UI-thread lambda.
                Bitmap finalBitmap = bitmap;
                // The path is passed on whether or not a file was written to it;
                // showTordInviteNotification only forwards it as the fileName extra of its accept
                // actions.
                String finalFileName = fileName;
                AndroidUtilities.runOnUIThread(() -> {
                    // Posting happens on the UI thread, after the game row has the new
                    // small-profile path when the write succeeded.
                    showTordInviteNotification(context, title, body, finalFileName, finalBitmap, gameId, notificationId, notifyType, paidLevel);
                });

            } catch (IOException e) {
                // Any network failure, including a bad or empty profileUrl, ends here.
                FirebaseCrashlytics.getInstance().recordException(e);
                AndroidUtilities.runOnUIThread(() -> {
                    // Both fileName and bitmap are null, so the accept actions carry no file path
                    // and the placeholder avatar is drawn.
                    showTordInviteNotification(context, title, body, null, null, gameId, notificationId, notifyType, paidLevel);
                });
            }
        });

    }

    /**
     * Handles the first message from a sender who has no chat row yet: it asks the server for the
     * sender's profile, creates the chat row under mChatId with a delivery type chosen from the
     * profile, and then stores the message through setupNewChatMessageForDatabase. The profile
     * request goes through request.executeSync with the listener below. fcmId is only used on
     * failure, to forget the push so it can be handled again.
     */
    private void fetchNewUserProfile(final String mChatId, String message, String videoThumb, int messageType, int messageLayoutType, String caption, int isVideo, int videoDuration, int isMuted, int isDare, int isCamera, int isLocked, int orientation, int timer, int messageStatus, String messageStatusId, int recipientAccountId, int messageTime, String messageDate, boolean isMedia, String messageHash, String replyMessageStatusId, String fcmId) {
        // The request asks for the profile of recipientAccountId, the sender of the message,
        // identified to the server by this user's stored userKey.
        RequestParams getProfileParams = new RequestParams();
        getProfileParams.add("action", "getProfile");
        // Prefs default null is sent as the userKey value when no key is stored.
        getProfileParams.add("userKey", Prefs.getString("userKey", null));
        getProfileParams.add("accountId", String.valueOf(recipientAccountId));
        request.executeSync(getProfileParams, new request.getResponseListener() {
            @Override
            public void onFailure(String message) {
                // The message is not stored, so its push id is given back and the push is handled
                // again when the server sends it again.
                mHelper.deleteFcmId(fcmId);
            }

            // Every getString and getInt in this handler throws JSONException for a missing key,
            // which jumps to the catch at the end; in that case no chat row and no message are
            // stored.
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // When success is not 1, nothing is stored and, unlike onFailure, the fcmId
                    // stays recorded, so startPeriodicJob skips this item on later runs.
                    if (response.getInt("success") == 1) {

                        // read but not used; the chat is stored under the recipient's account id
                        response.getInt("accountId");

                        // username and userProfilePicture are required keys; a missing one aborts
                        // the whole handler through the catch below.
                        final String userName = response.getString("username");
                        final String userProfilePicture = response.getString("userProfilePicture");
                        final String userProfilePictureSmall;
                        final String userProfilePictureBlurred;
                        final String userProfilePictureMedium;
                        final String userProfilePictureFull;
                        final String userProfilePictureNsfw;
                        final int userProfilePictureIsNsfw;

                        final String userProfilePictureExtra1Medium;
                        final String userProfilePictureExtra1Full;
                        final String userProfilePictureExtra1Nsfw;
                        final int userProfilePictureExtra1IsNsfw;

                        final String userProfilePictureExtra2Medium;
                        final String userProfilePictureExtra2Full;
                        final String userProfilePictureExtra2Nsfw;
                        final int userProfilePictureExtra2IsNsfw;

                        final String userProfilePictureExtra3Medium;
                        final String userProfilePictureExtra3Full;
                        final String userProfilePictureExtra3Nsfw;
                        final int userProfilePictureExtra3IsNsfw;


                        // With a picture key K the URLs are built from K plus a suffix:
                        // K_small.jpg, K_medium.jpg, K_blurred.jpg, K_nsfw.jpg only when the NSFW
                        // flag is 1, and K.jpg for the full picture.
                        if (!TextUtils.isEmpty(userProfilePicture)) {
                            userProfilePictureSmall = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_small.jpg";
                            userProfilePictureMedium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_medium.jpg";
                            userProfilePictureBlurred = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_blurred.jpg";

                            // The NSFW flag is read only when a main picture exists; without one
                            // it is forced to 0 below.
                            userProfilePictureIsNsfw = response.getInt("userProfilePictureIsNSFW");
                            if (userProfilePictureIsNsfw == 1) {
                                userProfilePictureNsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_nsfw.jpg";
                            } else {
                                // Absent main-picture URLs are empty strings, while absent
                                // extra-picture URLs below are null; insertChatObject receives
                                // both forms.
                                userProfilePictureNsfw = "";
                            }
                            userProfilePictureFull = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + ".jpg";
                        } else {
                            // With no main picture every main URL is empty and the NSFW flag 0, so
                            // the chat shows no main image.
                            userProfilePictureSmall = "";
                            userProfilePictureMedium = "";
                            userProfilePictureBlurred = "";
                            userProfilePictureNsfw = "";
                            userProfilePictureFull = "";
                            userProfilePictureIsNsfw = 0;
                        }

                        // Read between the picture blocks; a missing infoCountry aborts the
                        // handler like any other required key.
                        final String infoCountry = response.getString("infoCountry");

                        // Each extra picture is optional: a missing key and an empty value both
                        // leave its three URLs null and its NSFW flag 0.
                        if (response.has("userProfilePictureExtra1")) {
                            // With key K the extra gets K_medium.jpg, K.jpg and, when its own NSFW
                            // flag is 1, K_nsfw.jpg.
                            String userProfilePictureExtra1 = response.getString("userProfilePictureExtra1");
                            if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                                Log.d("intoFcmPeriodicJob", response + " not empty userProfilePictureExtra1");
                                userProfilePictureExtra1Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                                userProfilePictureExtra1IsNsfw = response.getInt("userProfilePictureExtra1IsNSFW");
                                if (userProfilePictureExtra1IsNsfw == 1) {
                                    userProfilePictureExtra1Nsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                                } else {
                                    userProfilePictureExtra1Nsfw = null;
                                }
                                userProfilePictureExtra1Full = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + ".jpg";
                            } else {
                                // Present but empty extra key: same null result as a missing one.
                                userProfilePictureExtra1Medium = null;
                                userProfilePictureExtra1Full = null;
                                userProfilePictureExtra1Nsfw = null;
                                userProfilePictureExtra1IsNsfw = 0;
                            }
                        } else {
                            // Key absent from the response: same null result, without reading the
                            // NSFW flag.
                            userProfilePictureExtra1Medium = null;
                            userProfilePictureExtra1Full = null;
                            userProfilePictureExtra1Nsfw = null;
                            userProfilePictureExtra1IsNsfw = 0;
                        }

                        // Second extra picture, built exactly like the first.
                        if (response.has("userProfilePictureExtra2")) {
                            String userProfilePictureExtra2 = response.getString("userProfilePictureExtra2");
                            if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                                userProfilePictureExtra2Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                                userProfilePictureExtra2IsNsfw = response.getInt("userProfilePictureExtra2IsNSFW");
                                if (userProfilePictureExtra2IsNsfw == 1) {
                                    userProfilePictureExtra2Nsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                                } else {
                                    userProfilePictureExtra2Nsfw = null;
                                }
                                userProfilePictureExtra2Full = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + ".jpg";
                            } else {
                                userProfilePictureExtra2Medium = null;
                                userProfilePictureExtra2Full = null;
                                userProfilePictureExtra2Nsfw = null;
                                userProfilePictureExtra2IsNsfw = 0;
                            }
                        } else {
                            userProfilePictureExtra2Medium = null;
                            userProfilePictureExtra2Full = null;
                            userProfilePictureExtra2Nsfw = null;
                            userProfilePictureExtra2IsNsfw = 0;
                        }

                        // Third extra picture, built exactly like the first two.
                        if (response.has("userProfilePictureExtra3")) {
                            String userProfilePictureExtra3 = response.getString("userProfilePictureExtra3");
                            if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                                userProfilePictureExtra3Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                                userProfilePictureExtra3IsNsfw = response.getInt("userProfilePictureExtra3IsNSFW");
                                if (userProfilePictureExtra3IsNsfw == 1) {
                                    userProfilePictureExtra3Nsfw = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                                } else {
                                    userProfilePictureExtra3Nsfw = null;
                                }
                                userProfilePictureExtra3Full = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + ".jpg";
                            } else {
                                userProfilePictureExtra3Medium = null;
                                userProfilePictureExtra3Full = null;
                                userProfilePictureExtra3Nsfw = null;
                                userProfilePictureExtra3IsNsfw = 0;
                            }
                        } else {
                            userProfilePictureExtra3Medium = null;
                            userProfilePictureExtra3Full = null;
                            userProfilePictureExtra3Nsfw = null;
                            userProfilePictureExtra3IsNsfw = 0;
                        }

                        // Profile type 1 drives both the delivery type and the session id set up
                        // below.
                        int user_profile_type = response.getInt("userProfileType");
                        int user_age = response.getInt("userAge");
                        int user_gender = response.getInt("userGender");

                        int info_body_type = response.getInt("infoBodyType");
                        int info_body_height = response.getInt("infoBodyHeight");
                        int info_relationship = response.getInt("infoRelationship");
                        int info_sexuality = response.getInt("infoSexuality");
                        int info_personality = response.getInt("infoPersonality");
                        int user_profile_verified = response.getInt("userProfileVerified");
                        int show_age = response.getInt("infoShowAge");

                        // The remaining fields are stored as given in the new chat row; each one
                        // is required by getInt or getString.
                        int preference_receive_chats = response.getInt("preferenceReceiveChats");
                        int preference_receive_dares = response.getInt("preferenceReceiveDares");
                        String showGenders = response.getString("preferenceShowGenders");
                        String showPersonalities = response.getString("preferenceShowPersonalities");
                        int timeLastActive = response.getInt("timeLastActive");
                        int minimumAge = response.getInt("preferenceMinimumAge");
                        int maximumAge = response.getInt("preferenceMaximumAge");
                        int dailyChatsLimit = response.getInt("dailyChatsLimit");
                        int dailyChats = response.getInt("dailyChats");
                        int dailyTordLimit = response.getInt("dailyTordLimit");
                        int dailyTord = response.getInt("dailyTord");
                        int showCountry = response.getInt("infoShowCountry");
                        int tordReputation = response.getInt("tordReputation");
                        int tordActivityStatus = response.getInt("tordActivityStatus");
                        int userPaidChatDuration = response.getInt("userPaidChatDuration");
                        // BigDecimal.valueOf uses the double's canonical decimal form before
                        // narrowing to float, so a price of 2.5 is stored as 2.5f.
                        float userPaidChat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                        float userPaidTord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                        float userPaidMedia = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                        int userPaidReputation = response.getInt("userPaidReputation");
                        String userLikes = response.getString("userLikes");
                        String userLimits = response.getString("userLimits");
                        String infoWork = response.getString("infoWork");

                        // 0 unless the message is type 8; it fills the same insertChatObject slot
                        // in every case.
                        int giftId = 0;

                        // message type 8 carries the gift id as its text
                        if (messageType == 8) {
                            // parseInt needs the whole text to be an integer; a
                            // NumberFormatException is not a JSONException and is not caught by
                            // the catch below.
                            giftId = Integer.parseInt(message);
                        }

                        // A chat row may already exist by now, for example when an earlier item in
                        // the same run created it; only a missing row is created here.
                        ChatObject chatObject = mHelper.getChatObject(mChatId);

                        // A new row is created only when none exists under mChatId; an existing
                        // row is reused as is, without the profile data just fetched.
                        if (chatObject == null) {
                            // 0: regular chat, 1: new chat, 2: paid chat
                            int deliveryType;
                            int freeSession = 0;
                            // The message text is searched for the localized R.string.free text;
                            // any match marks the chat as a free session.
                            if (message.contains(getApplicationContext().getString(R.string.free))) {
                                freeSession = 1;
                            }
                            // Worked cases: a sender this user super-liked gives 0 whatever the
                            // profile; profile type 1 without the free text gives 2; profile type
                            // 1 with the free text, or any other profile type, gives 1.
                            if (mHelper.isSuperLikedByYou(recipientAccountId)) {
                                deliveryType = 0;
                            } else {
                                if (user_profile_type == 1 && freeSession == 0) {
                                    deliveryType = 2;
                                } else {
                                    deliveryType = 1;
                                }
                            }

                            // The row is keyed by mChatId and stamped with the current time in
                            // seconds; the gift value goes through Math.max(giftId, 0), so a
                            // negative number is stored as 0, and deliveryType fills its own slot
                            // near the end.
                            mHelper.insertChatObject(mChatId, recipientAccountId, 0, user_profile_type, userName, user_age, show_age, user_gender, info_body_type, info_body_height, info_relationship, infoWork, info_personality, infoCountry, userProfilePictureSmall, userProfilePictureBlurred, userProfilePictureMedium, userProfilePictureFull, userProfilePictureNsfw, userProfilePictureIsNsfw, userProfilePictureExtra1Medium, userProfilePictureExtra1Full, userProfilePictureExtra1Nsfw, userProfilePictureExtra1IsNsfw, userProfilePictureExtra2Medium, userProfilePictureExtra2Full, userProfilePictureExtra2Nsfw, userProfilePictureExtra2IsNsfw, userProfilePictureExtra3Medium, userProfilePictureExtra3Full, userProfilePictureExtra3Nsfw, userProfilePictureExtra3IsNsfw, 0, "", message, (int) (AndroidUtilities.getCurrentTime() / 1000), isMedia ? 1 : 0, 0, 0, Math.max(giftId, 0), 0, preference_receive_chats, preference_receive_dares, 0, 0, user_profile_verified, 0, deliveryType, showGenders, showPersonalities, info_sexuality, timeLastActive, minimumAge, maximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, showCountry, tordReputation, tordActivityStatus, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, userLimits, userLikes);

                            // Only profile type 1 gets a session id and a free-session flag; other
                            // chats keep the defaults from insertChatObject.
                            if (user_profile_type == 1) {
                                // The id is the sum of the current millisecond time,
                                // NotificationCenter.randomId, a fresh AndroidUtilities id and a
                                // random 0 to 10000, turned into a decimal string; it is not meant
                                // to be parsed back.
                                String newSessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
                                mHelper.updateChatSessionId(recipientAccountId, newSessionId);
                                // Stored from the free-text check above: 1 when the message
                                // contained the free text, else 0.
                                mHelper.updateChatFreeSession(recipientAccountId, freeSession);
                            }

                            // New and paid chats (delivery 1 and 2) get received status 0; a chat
                            // from a super-liked sender (delivery 0) gets 1.
                            mHelper.updateNewChatReceivedStatus(recipientAccountId, (deliveryType == 1 || deliveryType == 2) ? 0 : 1);
                            // The same calls with the same arguments appear in
                            // setupNewChatMessageForDatabase for newChatAdded 1 and 2.
                            if (deliveryType == 1) {
                                mHelper.updateAddNewChatViewed(4, 0);
                            } else if (deliveryType == 2) {
                                mHelper.updatePaidChatViewed(2, 0);
                            }
                            // Checked again after the insert so the super-like record is consumed
                            // once: the chat's adapter status is set and the record deleted.
                            if (mHelper.isSuperLikedByYou(recipientAccountId)) {
                                mHelper.updateChatSuperLikeAdapterStatus(recipientAccountId, 1);
                                mHelper.deleteSuperLikedByYou(recipientAccountId);
                            }
                            // Re-read so the object passed on carries the database state,
                            // including the session id and free-session flag written above.
                            chatObject = mHelper.getChatObject(mChatId);
                            int finalDeliveryType = deliveryType;
                            ChatObject finalChatObject = chatObject;
                            // List events are posted on the UI thread; the event set depends on
                            // which list the chat landed in.
                            AndroidUtilities.runOnUIThread(() -> {
                                // 0 refreshes the regular chat list entry; 1 updates the new-chats
                                // list; 2 updates the paid-chats list.
                                if (finalDeliveryType == 0) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
                                } else if (finalDeliveryType == 1) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
                                }
                            });
                        }

                        // Reached for new and existing chats; recipientAccountId fills the
                        // senderAccountId parameter, so the message is stored as written by the
                        // other side.
                        setupNewChatMessageForDatabase(chatObject, message, videoThumb, messageType, messageLayoutType, caption, isVideo, videoDuration, isMuted, isDare, isCamera, isLocked, orientation, timer, messageStatus, messageStatusId, recipientAccountId, messageTime, messageDate, isMedia, messageHash, replyMessageStatusId);
                    }
                } catch (JSONException e) {
                    // Any missing key in the profile response ends here; nothing is stored for the
                    // message and its fcmId stays recorded.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("intoFcmPeriodicJob", "EXCEPTION GETPROFILE  == " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Masks a bitmap to an oval of its own size and returns the new ARGB_8888 copy; a square input
     * gives a circle, while a 200 by 100 input gives a 200 by 100 ellipse. The input is recycled,
     * so callers must use only the returned bitmap. A null input returns null, which lets the
     * download paths chain readBitmap into this without a check.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the area outside the oval can stay transparent.
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only the alpha of this paint matters: it draws the mask, and SRC_IN later keeps the
        // source image only where the mask is opaque, so the red never shows.
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);
        // SRC_IN keeps source pixels where the destination is opaque, that is inside the oval, and
        // drops them elsewhere.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are the same full-size rect, so the image is copied
        // without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input is released here; any later use of the bitmap passed in would fail.
        bitmap.recycle();
        return output;
    }

    /**
     * Opens the stream, decodes it, and always disconnects an HTTP connection, even when decoding
     * or reading throws. BitmapFactory.decodeStream returns null for data it cannot decode, and
     * that null is returned as is.
     */
    private static Bitmap readBitmap(URLConnection connection) throws IOException {
        // try-with-resources closes the stream before the finally block disconnects.
        try (InputStream inputStream = connection.getInputStream()) {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            // Disconnect runs after the stream is closed, whether decoding returned or threw.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

     /**
      * Stores one incoming message for an existing chat row and decides whether to notify. The
      * order matters: chat states are updated first, then the message row (plain, reply or media),
      * then the push row, the badge, and finally the notification gate, which reads the push rows
      * just written. The in-memory chatObject is updated alongside the database so the later
      * checks and the UI events see the new values. Any exception along the way is recorded and
      * stops the remaining steps.
      */
     private void setupNewChatMessageForDatabase(ChatObject chatObject, String message, String thumbName, int msgType, int messageLayoutType, String caption, int mediaType, int videoDuration, int isMuted, int isDare, int isCamera, int isLocked, int orientation, int mediaTimer, int messageStatus, String messageStatusId, int senderAccountId, int messageTime, String messageDate, boolean hasMedia, String mediaFileName, String messageReplyId) {
         try {
             // The super-like state read here decides the first block and also the reply
             // permission later shown in the notification.
             Log.d("intoFcmPeriodicJob", "SUPER LIKE == " + chatObject.getSuperLike());

             // A message on a super-liked chat clears its super-like state and unread count, so
             // the count computed below for this message starts again at 1.
             if (chatObject.getSuperLike() == 1) {
                 mHelper.updateChatSuperLikeAdapterStatus(chatObject.getAccountId(), 1);
                 mHelper.updateSuperLikeState(chatObject.getAccountId(), 0);
                 mHelper.updateUnreadMessages(chatObject.getAccountId(), 0);

                 // Same list updates as for a new chat in fetchNewUserProfile, chosen by the
                 // chat's newChatAdded value.
                 if (chatObject.getNewChatAdded() == 1) {
                     mHelper.updateAddNewChatViewed(4, 0);
                 } else if (chatObject.getNewChatAdded() == 2) {
                     mHelper.updatePaidChatViewed(2, 0);
                 }
                 // The in-memory object is kept in step with the database so the unread count
                 // below reads 0 and the notification later sees superLike state 0.
                 chatObject.setSuperLikeState(0);
                 chatObject.setUnreadMessages(0);

                 // The events run later on the UI thread and read newChatAdded from the same
                 // object.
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

             // For a non-super-liked chat of profile type 1 with a session id, a session status of
             // 2 is moved to 1 both in memory and in the database, which the notification gate
             // reads later.
             if (chatObject.getSuperLike() == 0 && chatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() == 2) {
                 chatObject.setChatSessionStatus(1);
                 mHelper.updateChatSessionStatus(chatObject.getAccountId(), 1);
             }
             // Started status 0, 2 or 3 becomes 1 and the chat is added to the pending chats;
             // status 1 is left alone, so the pending entry is added once per change.
             if (chatObject.getNewChatStartedStatus() == 0 || chatObject.getNewChatStartedStatus() == 2 || chatObject.getNewChatStartedStatus() == 3) {
                 chatObject.setNewChatStartedStatus(1);

                 mHelper.updateNewChatStartedStatus(chatObject.getAccountId(), 1);
                 // The pending entry is created with value 1 for this account; handlePushItem
                 // removes it again on chatAccepted or chatDeclined.
                 mHelper.insertPendingChatsObject(chatObject.getAccountId(), 1);
             }

             // Groups consecutive messages: the previous message's layout type is set to 1 when it
             // came from the same sender less than 20 seconds earlier.
             ChatMessageObject lastMessageObject = mHelper.getLastMessageObject(chatObject.getAccountId());
             if (lastMessageObject != null) {
                 if (lastMessageObject.getAccountId() == senderAccountId) {
                     // Worked case: previous message at 1000 and this one at 1015 gives 15, below
                     // 20, so the previous message is regrouped; at 1025 the difference is 25 and
                     // nothing changes.
                     if (messageTime - lastMessageObject.getMessageTime() < 20) {
                         mHelper.updateMessageLayoutType(lastMessageObject.getMessageStatusId(), 1);
                     }
                 }
             }

             // Icon fields are read before any update so the fallback download below uses the
             // stored URLs.
             String fileName = chatObject.getChatIconSmall();
             String fileNameNSFW = chatObject.getChatIconNSFW();
             int isNSFW = chatObject.getChatIconIsNSFW();
             String username = chatObject.getUsername();

             // Worked case: timer 30 and messageTime 5000 give an expiry of 5030; a timer of 0
             // gives 0, read as never expiring.
             int expireTime = chatObject.getSelfDestructTimer() > 0 ? messageTime + chatObject.getSelfDestructTimer() : 0;

             // Type 8 carries a timer in seconds as its text: the chat's timer is changed, the
             // text is replaced by a sentence naming the sender, and the new timer sets this
             // message's expiry.
             if (msgType == 8) {
                 // The whole text must be an integer; a NumberFormatException is caught by the
                 // outer catch and stops the message from being stored.
                 int seconds = Integer.parseInt(message);
                 String time = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), seconds);
                 // The new timer is saved before the message, so messages that arrive after this
                 // one expire with it.
                 mHelper.updateSelfDestructTimer(chatObject.getAccountId(), seconds);

                 chatObject.setSelfDestructTimer(seconds);

                 // Capitalizes the first letter for the sentence; an empty username would throw
                 // here and end in the outer catch.
                 username = username.substring(0, 1).toUpperCase() + username.substring(1);
                 message = getApplicationContext().getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, username, time);
                 // Worked case: text "60" at messageTime 5000 gives an expiry of 5060, whatever
                 // timer the chat had before.
                 expireTime = messageTime + seconds;
             }

             // Based on the in-memory count, which the super-like block may have reset to 0; the
             // in-memory object itself is not increased.
             int count = (chatObject.getUnreadMessages() + 1);
             mHelper.updateUnreadMessages(chatObject.getAccountId(), count);

             // The list events are posted before the message row is written; the list refresh
             // reads the database when it runs on the UI thread.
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

             // Text messages take one of two insert forms depending on whether they quote an
             // earlier message; media messages take the third form in the else branch.
             if (!hasMedia) {
                 // Null or empty reply id means no quote, so the plain insert is used.
                 if (TextUtils.isEmpty(messageReplyId)) {
                     mHelper.insertChatMessageObject(chatObject.getAccountId(), message, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, messageTime, expireTime, messageDate);
                 } else {
                     boolean hasReplyMessage = false;
                     // All stored messages of the chat are scanned for the quoted messageStatusId;
                     // with no match the message is stored without a quote.
                     List<ChatMessageObject> list = mHelper.getMessageObjects(chatObject.getAccountId());
                     for (int i = 0; i < list.size(); i++) {
                         ChatMessageObject messageObject = list.get(i);
                         // Null rows are skipped, and the id comparison is made on the reply id,
                         // which is non-empty in this branch.
                         if (messageObject != null && messageReplyId.equals(messageObject.getMessageStatusId())) {
                             // A quoted message from the chat's own account shows the partner's
                             // name; any other sender is this user, shown with the localized "you"
                             // string.
                             String replyUsername = messageObject.getAccountId() == chatObject.getAccountId() ? chatObject.getUsername() : getApplicationContext().getString(R.string.into_btn_you);
                             String replyMessage = messageObject.getMessage();

                             int messageType = messageObject.getMessageType();
                             // The quote preview is rewritten by type so it reads as in the
                             // conversation: media become a photo or video label, and the
                             // destroyable label is used when the quoted message has a media
                             // timer.
                             if (messageType == 1) {
                                 if (messageObject.getMediaTimer() > 0) {
                                     replyMessage = messageObject.isMediaVideo() ? getApplicationContext().getString(R.string.chatDestroyableMediaVideo) : getApplicationContext().getString(R.string.chatDestroyableMediaPhoto);
                                 } else {
                                     replyMessage = messageObject.isMediaVideo() ? getApplicationContext().getString(R.string.chatMediaVideo) : getApplicationContext().getString(R.string.chatMediaPhoto);
                                 }
                             } else if (messageType == 3) {
                                 // For tips, dice and rolls the sent or received wording depends
                                 // on whether the quoted message came from this user's stored
                                 // accountId.
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_tip_sent, replyMessage) : getApplicationContext().getString(R.string.into_layout_msg_tip_received, replyMessage);
                             } else if (messageType == 4) {
                                 // Dice text "1" reads Tails and any other number Heads when this
                                 // user sent it; a received dice quote keeps the raw text with the
                                 // partner's name.
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(replyMessage) == 1 ? "Tails" : "Heads") : getApplicationContext().getString(R.string.into_layout_msg_dice_received, chatObject.getUsername(), replyMessage);
                             } else if (messageType == 5) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_roll6_sent, replyMessage) : getApplicationContext().getString(R.string.into_layout_msg_roll6_received, chatObject.getUsername(), replyMessage);
                             } else if (messageType == 6) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.into_layout_msg_roll100_sent, replyMessage) : getApplicationContext().getString(R.string.into_layout_msg_roll100_received, chatObject.getUsername(), replyMessage);
                             } else if (messageType == 7) {
                                 replyMessage = messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? getApplicationContext().getString(R.string.MessageRecord_superLike_sent) : getApplicationContext().getString(R.string.MessageRecord_superLike_received);
                             } else if (messageType == 8) {
                                 // A type 8 quote is rewritten only when this user set the timer;
                                 // a timer set by the partner keeps its stored text.
                                 if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                                     int seconds = Integer.parseInt(replyMessage);
                                     String time = ExpirationUtil.getExpirationDisplayValue(getApplicationContext(), seconds);
                                     replyMessage = getApplicationContext().getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, time);
                                 }
                             } else if (messageType == 9) {
                                 // Unlock and gift quotes pick the sent or received string by
                                 // sender and pass the stored text as its argument; other types
                                 // keep the stored text.
                                 replyMessage = getApplicationContext().getString(messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_unlocked_sent : R.string.into_layout_msg_unlocked_received, replyMessage);
                             } else if (messageType == 12) {
                                 replyMessage = getApplicationContext().getString(messageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_gift_sent : R.string.into_layout_msg_gift_received, replyMessage);
                             }

                             // The quoted author, preview and id are stored with the message so
                             // the conversation can render the quote.
                             mHelper.insertChatMessageObject(chatObject.getAccountId(), message, replyUsername, replyMessage, messageReplyId, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, messageTime, expireTime, messageDate);
                             hasReplyMessage = true;
                         }
                     }
                     // No stored message had the reply id, so the message is stored as plain text
                     // with its quote dropped.
                     if (!hasReplyMessage) {
                         mHelper.insertChatMessageObject(chatObject.getAccountId(), message, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, messageTime, expireTime, messageDate);
                     }
                 }
             } else {
                 // media messages store the remote media url as their text
                 message = "https://cdn.media-host.example" + ((mediaType == 1) ? "/d/v/" : "/d/i/") + mediaFileName + ((mediaType == 1) ? ".mp4" : ".jpg");

                 Log.d("intoFcmPeriodicJob", "mMessage == " + message);
                 // The media row keeps the file id, the built URL, the thumbnail URL and the media
                 // flags; the message text is now the URL, which the push row below also stores.
                 mHelper.insertChatMessageObject(chatObject.getAccountId(), mediaFileName, message, thumbName, msgType, messageLayoutType, caption, mediaType, videoDuration, isMuted, isDare, isCamera, isLocked, orientation, mediaTimer, messageStatus, messageStatusId, senderAccountId, messageTime, expireTime, messageDate);

                 // Re-read to get the row's generated messageId, which the download scheduling
                 // below uses.
                 ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);

                 // Only isLocked 0 starts a download, and only when the connection check allows it.
                 // For video, the thumbnail is scheduled before the main file. In every other case
                 // the statuses are set to 1 instead.
                 if (isLocked == 0) {
                     // The check is made with the message's video flag, so a video and a photo may
                     // be allowed to download under different connection conditions.
                     boolean hasWiFiInternetConnection = AndroidUtilities.canDownloadContinue(messageObject.isMediaVideo());

                     if (hasWiFiInternetConnection) {
                         if (messageObject.isMediaVideo()) {
                             // For video the thumbnail is scheduled before the main file, marked
                             // with the extra true argument.
                             WorkLauncher.scheduleDownloadService(messageObject.getMessageMediaVideoThumb(), messageObject.getMessageId(), true);
                         }

                         WorkLauncher.scheduleDownloadService(messageObject.getMessage(), messageObject.getMessageId());
                     } else {
                         // Download not allowed now: the thumbnail status for video and the media
                         // status are set to 1 instead of scheduling.
                         if (messageObject.isMediaVideo()) {
                             mHelper.updateDownloadMediaThumbStatus(messageObject.getMessageId(), 1);
                         }
                         mHelper.updateDownloadMediaStatus(messageObject.getMessageStatusId(), 1);
                     }
                 } else {
                     // A locked message gets the same status values as a download that is not
                     // allowed.
                     if (messageObject.isMediaVideo()) {
                         mHelper.updateDownloadMediaThumbStatus(messageObject.getMessageId(), 1);
                     }
                     mHelper.updateDownloadMediaStatus(messageObject.getMessageStatusId(), 1);
                 }
             }

             // save push message to DB
             mHelper.insertPushMessageObject(chatObject.getAccountId(), message, msgType, messageLayoutType, messageStatus, messageStatusId, senderAccountId, AndroidUtilities.getCurrentTime(), expireTime, messageDate);

             // Re-read by messageStatusId so an open conversation receives the stored row; a
             // missing row posts nothing.
             ChatMessageObject messageObject = mHelper.getMessageObject(messageStatusId);
             if (messageObject != null) {
                 // The conversation screen receives the stored message object, not the raw push
                 // data.
                 AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddRecipientChatMessageObject, messageObject));
             }

             // The badge is the total unread count over all chats read back from the database, so
             // it includes the count written above.
             int chatUnreadCount = mHelper.getChatObjectsUnreadMessages();
             if (chatUnreadCount > 0) {
                 Prefs.putInt("userBadgeChatCounter", chatUnreadCount);
                 AndroidUtilities.runOnUIThread(() -> {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
                 });
             } else {
                 // A total of 0 clears the stored counter and posts the clear-badge event instead.
                 Prefs.remove("userBadgeChatCounter");
                 AndroidUtilities.runOnUIThread(() -> {
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
                 });
             }

             // A notice is considered only when push rows exist for the chat or the chat is not
             // profile type 0.
             List pushObjects = mHelper.getPushObjects(chatObject.getAccountId());
             if (pushObjects.size() != 0 || chatObject.getChatProfileType() != 0) {
                 // Muting counts only while the current time in seconds is before
                 // getNotificationsMutedTime.
                 boolean notificationsMuted = chatObject.getNotificationsMuted() == 1;
                 int notificationChatInvite = Prefs.getInt("preferenceChatReceiveInvitesNotifications", 1);
                 int notificationChatActive = Prefs.getInt("preferenceChatReceiveActiveNotifications", 1);

                 // A new chat is newChatAdded 1 whose received status is not 1;
                 // fetchNewUserProfile sets that status to 0 for new and paid chats.
                 boolean isNewChat = (chatObject.getNewChatAdded() == 1 && chatObject.getNewChatReceivedStatus() != 1);
                 // An active chat is newChatAdded 0, or newChatAdded 4 with a session id.
                 boolean isActiveChat = (chatObject.getNewChatAdded() == 0 || (!TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getNewChatAdded() == 4));

                 // Set to 1 on every pass below, so from the second message on this flag is always
                 // true.
                 boolean hasInviteNotificationShown = chatObject.getChatInviteNotificationShown() == 1;

                 // Seconds, to compare with the stored mute time.
                 int currentTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);

                 Log.d("intoFcmPeriodicJob", "notificationChatInvite == " + notificationChatInvite);
                 Log.d("intoFcmPeriodicJob", "notificationChatActive == " + notificationChatActive);
                 Log.d("intoFcmPeriodicJob", "isNewChat == " + isNewChat);
                 Log.d("intoFcmPeriodicJob", "isActiveChat == " + isActiveChat);
                 Log.d("intoFcmPeriodicJob", "hasInviteNotificationShown == " + hasInviteNotificationShown);

                 // Worked case: muted until 2000 and now 1500 suppresses the notice; at 2500 the
                 // mute clause no longer applies and the other three clauses decide.
                 if ((notificationsMuted && currentTime < chatObject.getNotificationsMutedTime()) || (isNewChat && notificationChatInvite == 0) || (isActiveChat && notificationChatActive == 0) || (hasInviteNotificationShown && !TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.getChatSessionStatus() != 1)) {
                     // don't show push notification
                     mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);
                     // Removes any chat notification the app shows for this sender and updates the
                     // unread count, just as a posted notice would.
                     AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, senderAccountId));
                     AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, pushObjects.size(), senderAccountId));
                     // Returning here skips the notice but keeps everything stored above.
                     return;
                 }

                 // Marked before the notice is posted, with the same effect on later messages as
                 // the suppressed path.
                 mHelper.updateChatInviteNotificationShown(chatObject.getAccountId(), 1);

                 // A stored icon file, written earlier by downloadChatProfileUrl, avoids a
                 // download.
                 if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
                     // Worked case: if dp(50) returns 150, 160 divided by 150 is about 1.07 and
                     // inSampleSize becomes 1; if it returns 50, 3.2 gives inSampleSize 3, a third
                     // of the width and height.
                     float scaleFactor = 160.0F / AndroidUtilities.dp(50.0F);
                     BitmapFactory.Options options = new BitmapFactory.Options();
                     // Values below 1 are raised to 1, since BitmapFactory treats anything below 1
                     // as 1 anyway.
                     options.inSampleSize = scaleFactor < 1.0F ? 1 : (int) scaleFactor;

                     Bitmap mThumb = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), options);
                     // The icon is circled here because decodeFile returns the raw JPEG; mediaType
                     // 1 marks video, and a media timer above 0 marks destroyable media.
                     showChatNotification(getApplicationContext(), chatObject.getAccountId(), chatObject.getUsername(), pushObjects, getCircleBitmap(mThumb), chatObject, mediaType == 1, mediaTimer > 0, isNewChat ? 1 : 0);
                 } else {
                     boolean isVideo = mediaType == 1;
                     // Prefs default 1 means NSFW icons are shown unless the user turned that off.
                     boolean alwaysShowNSFW = Prefs.getInt("alwaysShowNSFW", 1) == 1;

                     // The small icon is used unless the user turned NSFW off and the chat icon is
                     // flagged NSFW, in which case the NSFW variant URL is used.
                     if (alwaysShowNSFW || isNSFW != 1) {
                         downloadChatProfileUrl(getApplicationContext(), username, fileName, chatObject, isVideo, mediaTimer > 0, false, isNewChat ? 1 : 0);
                     } else {
                         // Same download with the NSFW icon URL; the result is still saved as the
                         // regular chat icon.
                         downloadChatProfileUrl(getApplicationContext(), username, fileNameNSFW, chatObject, isVideo, mediaTimer > 0, false, isNewChat ? 1 : 0);
                     }
                 }
             }
         } catch (Exception e) {
             // Catches every exception, so a failure in any step ends the whole method and skips
             // the remaining steps.
             Log.d("intoFcmPeriodicJob", "EXCEPTION == " + e.getLocalizedMessage());
             FirebaseCrashlytics.getInstance().recordException(e);
         }
     }


    /**
     * Builds and posts the notification for one chat under the chat's id, so each chat has at most
     * one notice that later calls replace. notificationType 0 builds an inbox of pending messages
     * with reply and mark-read actions; any other value builds a single-line invite or
     * paid-session notice. items may be null only when notificationType is not 0, since the type-0
     * branch calls items.size(). Priority, light, vibration, sound and channel come from the same
     * preferences as the other builders.
     */
    public static void showChatNotification(Context mContext, int chatId, String chatName, List items, Bitmap avatarImage, ChatObject chatObject, boolean isMediaVideo, boolean isMediaDestroyable, int notificationType) {

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext);

        // The same small icon is used for every chat notice; only the accent colour below changes.
        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification);

        /***
         * background color for the
         * notification icon
         * depending on the paid type
         */
        int notificationColor = R.color.colorPrimary;
        // Later checks override earlier ones. Worked case: type 2 first picks into_paid, a
        // profile-type-1 chat with a free session resets it to colorPrimary, and this user's own
        // profile type 1 forces into_paid in every case.
        if (notificationType > 1) {
            notificationColor = R.color.into_paid;
        }

        // For profile-type-1 chats the free-session flag decides the colour regardless of
        // notificationType.
        if (chatObject.getChatProfileType() == 1) {
            if (chatObject.isChatFreeSession())
                notificationColor = R.color.colorPrimary;
            else
                notificationColor = R.color.into_paid;
        }

        // This user's own profile type 1 gives into_paid for every chat notice.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            notificationColor = R.color.into_paid;
        }

        // setColor takes a resolved colour int, so the resource id is resolved first.
        notificationBuilder.setColor(ContextCompat.getColor(mContext, notificationColor));

        /***
         * uppercase the first letter of chat name
         */
        if (!TextUtils.isEmpty(chatName)) {
            // Only the first character is upper-cased; the rest of the name is kept as given.
            chatName = chatName.substring(0, 1).toUpperCase() + chatName.substring(1);
        }

        // Both stay null unless the reply actions are added.
        PendingIntent markReadPendingIntent = null;
        PendingIntent replyPendingIntent = null;

        /***
         * check if there is a notification type; without one build the message notification,
         * with one (like a chat invitation) build the notification for that type
         */
        if (notificationType == 0) {


            // Each pending message becomes one line of the inbox style.
            final NotificationCompat.InboxStyle notification = new NotificationCompat.InboxStyle();

            // At most 10 lines are added. Worked case: 14 pending items add lines for items 0 to
            // 9, while the title and badge number still say 14.
            int intmax = 10;

            // Fewer than 10 items: one line per item.
            if (items.size() < 10) {
                intmax = items.size();
            }

            String lastMessageToShow = null;

            // Set to 1 once any line is media; it then blocks the reply and mark-read actions.
            int isDestroyOrMedia = 0;

            boolean isPassWordActivated;

            // with an active passcode the message contents stay hidden
            if (AndroidUtilities.needShowPasscode(false) || UserConfig.isWaitingForPasscodeEnter) {
                // With a passcode in effect every line and the content text are replaced by a
                // generic new-message string.
                isPassWordActivated = true;
            } else {
                isPassWordActivated = false;

            }

            Log.d("intoFcmPeriodicJob", "isPassWordActivated ==" + isPassWordActivated);


            // Items are read as PushMessageObject; null entries are skipped and add no line.
            for (int b = 0; b < intmax; b++) {
                PushMessageObject messageObject = (PushMessageObject) items.get(b);

                if (messageObject == null) {
                    continue;
                }

                if (isPassWordActivated == true) {
                    // The passcode line hides both the text and the message type.
                    notification.addLine(mContext.getString(R.string.into_layout_msg_new_message));

                } else {

                    // The stored text is the default line; the branches below replace it by
                    // message type.
                    lastMessageToShow = messageObject.getMessage();

                    // log the message details
                    Log.d("intoFcmPeriodicJob", "message == " + lastMessageToShow);
                    Log.d("intoFcmPeriodicJob", "messageType == " + messageObject.getMessageType());
                    Log.d("intoFcmPeriodicJob", "messageTime == " + messageObject.getMessageTime());

                    // Media lines use the isMediaVideo and isMediaDestroyable arguments, which
                    // describe the newest message, for every media line in the list.
                    if (messageObject.getMessageType() == 1) {

                        if (isMediaDestroyable) {
                            if (isMediaVideo) {
                                lastMessageToShow = mContext.getString(R.string.chatDestroyableMediaVideo);
                            } else {
                                lastMessageToShow = mContext.getString(R.string.chatDestroyableMediaPhoto);
                            }
                        } else {
                            if (isMediaVideo) {
                                lastMessageToShow = mContext.getString(R.string.chatMediaVideo);
                            } else {
                                lastMessageToShow = mContext.getString(R.string.chatMediaPhoto);
                            }
                        }
                        isDestroyOrMedia = 1;

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 3) {

                        // The tip amount is passed into the localized string as the stored text.
                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_tip_received, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 4) {

                        // Dice lines keep the raw stored number here, while the content text below
                        // turns it into Tails or Heads.
                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_dice_received, chatName, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 5) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_roll6_received, chatName, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 6) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_roll100_received, chatName, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 7) {

                        // Super-like lines ignore the stored text.
                        lastMessageToShow = mContext.getString(R.string.MessageRecord_superLike_received);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 9) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_unlocked_received, lastMessageToShow);

                        notification.addLine(lastMessageToShow);

                    } else if (messageObject.getMessageType() == 12) {

                        lastMessageToShow = mContext.getString(R.string.into_layout_msg_gift_received, lastMessageToShow);

                        notification.addLine(lastMessageToShow);
                    } else {
                        // All other types, plain text included, show the stored text.
                        notification.addLine(lastMessageToShow);
                    }
                }
            }

            // A summary line is added only for a single pending message.
            if (items.size() == 1) {
                notification.setSummaryText(mContext.getString(R.string.chatNewMessage));
            }

            // With no pending items nothing is posted and no events are sent, even though the
            // builder is already filled.
            if (items.size() == 0) {
                return;
            }

            // The first item drives the title and content text of the notice.
            PushMessageObject messageObject = (PushMessageObject) items.get(0);
            String contentTitle;

            // Worked case: three items from Anna give the chatNewMessages title with the name and
            // 3; one super-like with no active subscription gives the generic super-like title
            // that hides the name.
            if (items.size() > 1) {
                contentTitle = mContext.getString(R.string.chatNewMessages, chatName, items.size());
            }
            else if (messageObject.getMessageType() == 7 && Prefs.getBoolean("userSubscriptionActive", false) == false) {

                // userSubscriptionActive defaults to false, so the name stays hidden unless a
                // subscription is recorded.
                contentTitle = mContext.getString(R.string.chatSuperLike);
            }
            else {
                contentTitle = chatName;
            }
            // Title and inbox style are set together once the lines are complete.
            notificationBuilder.setContentTitle(contentTitle);
            notificationBuilder.setStyle(notification);

            Bitmap bmpIcon;

            // No downloaded or stored avatar: the placeholder drawable is decoded instead.
            if (avatarImage == null) {
                // item thumbnail missing, use the default avatar
                bmpIcon = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.into_avatar_placeholder_small);
            } else {
                // set up the cropped avatar thumbnail
                bmpIcon = avatarImage;
            }

            // The circled avatar from the caller or the placeholder becomes the large icon.
            notificationBuilder.setLargeIcon(bmpIcon);

            /***
             * set the number of notification for the same user
             */
            notificationBuilder.setNumber(items.size());
            // All message notices share one group and each is marked as the group summary.
            notificationBuilder.setGroup("messages");
            notificationBuilder.setShowWhen(true);
            // Shows the time of posting, not the message time.
            notificationBuilder.setWhen(AndroidUtilities.getCurrentTime());
            notificationBuilder.setGroupSummary(true);


            // The content text starts as the stored text of the first item and is rewritten by
            // type like the lines above.
            String text = messageObject.getMessage();
            // A chat that still has a pending super-like cannot be replied to from the notice, and
            // opening it goes to MainActivity.
            boolean canReply = chatObject.getSuperLike() == 0;

            if (isPassWordActivated == true) {
                // The passcode check comes first, so no message content reaches the content text
                // or ticker.
                text = mContext.getString(R.string.into_layout_msg_new_message);

            } else if (messageObject.getMessageType() == 1) {
                if (isMediaDestroyable) {
                    if (isMediaVideo) {
                        text = mContext.getString(R.string.chatDestroyableMediaVideo);
                    } else {
                        text = mContext.getString(R.string.chatDestroyableMediaPhoto);
                    }
                } else {
                    if (isMediaVideo) {
                        text = mContext.getString(R.string.chatMediaVideo);
                    } else {
                        text = mContext.getString(R.string.chatMediaPhoto);
                    }
                }
            } else if (messageObject.getMessageType() == 3) {

                text = mContext.getString(R.string.into_layout_msg_tip_received, text);
            } else if (messageObject.getMessageType() == 4) {

                String headsOrTails = null;
                // The text must be an integer here. Worked case: "1" reads Tails, "2" reads Heads.
                if (Integer.parseInt(text) == 1) {
                    headsOrTails = "Tails";
                } else {
                    headsOrTails = "Heads";
                }
                text = mContext.getString(R.string.into_layout_msg_dice_received, chatName, headsOrTails);
            } else if (messageObject.getMessageType() == 5) {

                text = mContext.getString(R.string.into_layout_msg_roll6_received, chatName, text);
            } else if (messageObject.getMessageType() == 6) {

                text = mContext.getString(R.string.into_layout_msg_roll100_received, chatName, text);
            } else if (messageObject.getMessageType() == 7) {

                text = mContext.getString(R.string.MessageRecord_superLike_received);
            } else if (messageObject.getMessageType() == 9) {

                text = mContext.getString(R.string.into_layout_msg_unlocked_received, text);
            } else if (messageObject.getMessageType() == 12) {

                text = mContext.getString(R.string.into_layout_msg_gift_received, text);
            }

            Log.d("intoFcmPeriodicJob", "lastMessage == " + text);

            /***
             * when the main interface is paused
             * show the shortened last message as ticker
             */
            if (DareApp.mainInterfacePaused) {

                // Only the ticker is shortened. Worked case: 150 characters keep the first 100,
                // newlines become spaces, the ends are trimmed and "..." is appended.
                if (text.length() > 100) {
                    text = text.substring(0, 100).replace('\n', ' ').trim() + "...";
                }

                // The ticker is set only while the main interface is paused.
                notificationBuilder.setTicker(text);

            }

            // The full, unshortened text is the content text.
            notificationBuilder.setContentText(text);

            // Actions appear only when no passcode hash is set, the chat can be replied to, and
            // none of the lines was media.
            if (UserConfig.passcodeHash.length() == 0 && canReply && isDestroyOrMedia == 0) {
                // The button label carries the capitalized chat name.
                String name = AndroidUtilities.formatString("ReplyToUser", R.string.ReplyToUser, chatName);

                /***
                 * intent for opening ChatActivity from the reply
                 * button in the notification
                 */
                Intent replyIntent = new Intent(mContext, ChatActivity.class);

                // The chat object travels in the intent so ChatActivity can open this chat
                // directly.
                replyIntent.putExtra("chatObject", chatObject);
                // A data URI carrying the current time makes each intent distinct, so
                // PendingIntent matching does not reuse an older intent with stale extras.
                replyIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

                /***
                 * intent for broadcast receiver
                 * to mark the message as read
                 */
                Intent readIntent = new Intent(mContext, BroadcastMarkAsReadReceiver.class);

                // The receiver gets the same chat object to mark its messages as read.
                readIntent.putExtra("chatObject", chatObject);
                String readTx = mContext.getResources().getString(R.string.MarkAsRead);

                // FLAG_IMMUTABLE is used from API 23 on, FLAG_UPDATE_CURRENT before; the request
                // code is a fresh id for each call.
                replyPendingIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), replyIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                // The broadcast is created with the application instance rather than mContext;
                // both are contexts of the same app.
                markReadPendingIntent = PendingIntent.getBroadcast(DareApp.getInstance(), AndroidUtilities.getID(), readIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.addAction(R.drawable.ic_ab_reply, name, replyPendingIntent);
                // The reply action is added before mark-as-read, which sets their order on the
                // notice.
                notificationBuilder.addAction(R.drawable.ic_mark_envelope, readTx, markReadPendingIntent);
            }
            /***
             * open the chat only when replying is allowed and no passcode is active
             */
            Intent intent = new Intent(mContext, canReply && !isPassWordActivated ? ChatActivity.class : MainActivity.class);

            // without reply permission MainActivity gets the message notification type
            if (!canReply) {
                // Tells MainActivity which notice opened it when a super-like blocks replying.
                intent.putExtra("notificationType", "8");
            }

            // The chat object is added for both targets.
            intent.putExtra("chatObject", chatObject);
            intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
            // Same flags and fresh request code as the action intents.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
        } else {

            // Every non-zero type sets this in the default case below.
            PendingIntent contentIntent = null;

            // The switch has only a default case, so every non-zero type takes the same path and
            // the if chain inside picks the texts.
            switch (notificationType) {
                default:

                    /***
                     * detect when the invitation is for free session
                     * or for fixed paid session
                     */
                    String text;
                    String title;

                    // These notices clear when tapped; message notices do not set auto-cancel.
                    notificationBuilder.setAutoCancel(true);

                    /***
                     * for the session to a casual free or fixed chat
                     */
                    text = mContext.getString(R.string.chatInviteDesc, chatName);
                    // Invite texts are the fallback for any type the chain below does not list,
                    // type 1 included.
                    title = mContext.getString(R.string.chatInviteTitle);

                    // A free session swaps in the free-invite texts; a listed type below still
                    // overrides them.
                    if (chatObject.isChatFreeSession()) {
                        text = mContext.getString(R.string.chatFreeInviteDesc, chatName);
                        title = mContext.getString(R.string.chatFreeInviteTitle);
                    }

                    /***
                     * title and notification text when
                     * an invitation for paid etc
                     */
                    if (notificationType == 2) {
                        // Type 2 uses the paid-invite texts.
                        text = mContext.getString(R.string.chatPaidInviteDesc, chatName);
                        title = mContext.getString(R.string.chatPaidInviteTitle);

                    } else if (notificationType == 3) {

                        // Types 3 and 4 also hide the paid notice in the open conversation after
                        // posting.
                        text = mContext.getString(R.string.chatPaidAcceptedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidAcceptedTitle);
                    } else if (notificationType == 4) {
                        // Types 4 and 13 share the paid-completed texts.
                        text = mContext.getString(R.string.chatPaidCompletedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidCompletedTitle);
                    } else if (notificationType == 5) {

                        text = mContext.getString(R.string.chatPaidRequestDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRequestTitle);
                    } else if (notificationType == 6) {

                        text = mContext.getString(R.string.chatPaidDeclinedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidDeclinedTitle);
                    } else if (notificationType == 7) {

                        // Types 7 and 11 share the paid media request texts.
                        text = mContext.getString(R.string.chatPaidRequestMediaDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRequestMediaTitle);
                    } else if (notificationType == 8) {

                        text = mContext.getString(R.string.chatPaidRefundingStartedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRefundingStartedTitle);
                    } else if (notificationType == 9) {

                        text = mContext.getString(R.string.chatPaidRefundedStartedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRefundedStartedTitle);
                    } else if (notificationType == 10) {

                        // Type 10 uses the fee-completed text with the free-completed title.
                        text = mContext.getString(R.string.chatFeeCompletedDesc, chatName);
                        title = mContext.getString(R.string.chatFreeCompletedTitle);
                    } else if (notificationType == 12) {
                        // Type 12 is posted by typeAcceptMediaSession.
                        text = mContext.getString(R.string.mediaPaidAcceptedDesc, chatName);
                        title = mContext.getString(R.string.mediaPaidAcceptedTitle);
                    } else if (notificationType == 13) {
                        // Type 13 is posted by typeCompleteMediaSession.
                        text = mContext.getString(R.string.chatPaidCompletedDesc, chatName);
                        title = mContext.getString(R.string.chatPaidCompletedTitle);
                    } else if (notificationType == 14) {
                        text = mContext.getString(R.string.mediaPaidEnabledDesc, chatName);
                        title = mContext.getString(R.string.mediaPaidEnabledTitle);
                    } else if (notificationType == 11) {
                        // Type 11 is posted by typeFreeSessionRequest.
                        text = mContext.getString(R.string.chatPaidRequestMediaDesc, chatName);
                        title = mContext.getString(R.string.chatPaidRequestMediaTitle);
                    }

                    notificationBuilder.setContentTitle(title);
                    // String.valueOf keeps the content text non-null in every case.
                    notificationBuilder.setContentText(String.valueOf(text));
                    Bitmap bmpIcon;

                    // Same placeholder fallback as the message branch.
                    if (avatarImage == null) {
                        // item thumbnail missing, use the default avatar
                        bmpIcon = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.into_avatar_placeholder_small);
                    } else {
                        // set up the cropped avatar thumbnail
                        bmpIcon = avatarImage;
                    }

                    notificationBuilder.setLargeIcon(bmpIcon);

                    // Session notices always open ChatActivity, with a time-stamped data URI and a
                    // fresh request code like the other intents.
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("chatObject", chatObject);
                    intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
                    contentIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(contentIntent);
                    // The only case of the switch ends here.
                    break;
            }
        }

        // Preference 1 gives default priority, 2 (the default) high priority, and any other value
        // sets no priority and passes IMPORTANCE_NONE to the channel.
        int priority = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Channel importance exists only from API 26, so it stays IMPORTANCE_NONE on older
            // systems.
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        /***
         * led color according to the app preferences
         */
        int ledColor;

        // Preference 1 (the default) gives magenta, 2 white, 3 green and any other value red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (ledChoice == 1) {

            ledColor = Color.MAGENTA; // 	0xFFFF00FF;
        } else if (ledChoice == 2) {

            ledColor = Color.WHITE; //	0xFFFFFFFF;
        } else if (ledChoice == 3) {

            ledColor = Color.GREEN; //	0xFF00FF00;
        } else {

            ledColor = Color.RED; //	0xFFFF0000;
        }

        // The light is on for 1000 ms and off for 1000 ms.
        notificationBuilder.setLights(ledColor, 1000, 1000);

        /***
         * change vibration pattern
         * according to the app preferences
         */
        long[] vibratePattern;

        int vibrationChoice;
        // The chosen pattern goes to the channel on API 26 and above and, for choices 2 and 4 or
        // higher, to the builder as well.
        vibrationChoice = Prefs.getInt("preferenceVibrationChoice",1);

        if (vibrationChoice == 1) {

            // Choice 1 sets no vibration on the builder; the zero-length pattern only reaches the
            // channel.
            vibratePattern = new long[]{0,0};
        } else if (vibrationChoice == 2) {

            // Choice 2: two 100 ms pulses with no pause before or between them.
            vibratePattern = new long[]{0,100,0,100} ;
            notificationBuilder.setVibrate(vibratePattern);
        } else if (vibrationChoice == 3) {

            vibratePattern = new long[]{} ;
            // Choice 3 uses the system default vibration, and the channel gets an empty pattern.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {

            // Choice 4 or higher: one 1000 ms pulse.
            vibratePattern = new long[]{0,1000} ;
            notificationBuilder.setVibrate(vibratePattern);
        }

        /***
         * change sound pattern
         * according to the app preferences
         */
        int soundChoice;
        // Stays null when sound is off, which is what the channel receives in that case.
        Uri soundUri;

        /***
         * check the user preferences to see if he wants to
         * receive a sound for the notifications
         */
        boolean isSoundActive = false;

        /***
         * check the user preferences for if he has
         * activated the sound or not
         */
        if (Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1) {
            // The sound preference defaults to 1, so sound is on unless the user turned it off.
            isSoundActive = true;
        }

        // -1 is the default and means the system notification sound.
        soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        soundUri = null;

        /***
         * add sound to the notification
         * depending on the app settings
         */
        if (isSoundActive) {

            if (soundChoice == -1) {
                // The system default notification sound is used.
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

            } else if (soundChoice == 1) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);

            } else if (soundChoice == 2) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);

            } else {
                // Any choice other than -1, 1 or 2 uses the pull_out raw sound.
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);

            }

            // From API 26 on the sound belongs to the channel, so the builder only gets it on
            // older systems.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);

            }
        }

        /***
         * notification channels exist from Build.VERSION_CODES.O on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each chat's id, name, pattern, light, sound and importance are handed to
            // validateChannelId, which returns the channel id to use.
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(chatId, chatName, vibratePattern, ledColor, soundUri, importance));

        }

        // The notice is built once every option is set.
        Notification notification = notificationBuilder.build();

        /***
         * get the notification manager
         * and notify the notification
         */
        NotificationManager notificationManager;


        /***
         * mPermission tells whether the permission is granted
         */
        boolean mPermission = false;

        // Runtime permission to post notifications exists from API 33.
        String mPermissionRequest = android.Manifest.permission.POST_NOTIFICATIONS;

        /***
         * check the permission to post notifications
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            mPermission = ContextCompat.checkSelfPermission(mContext, mPermissionRequest) == PackageManager.PERMISSION_GRANTED;
            notificationManager = DareApp.getInstance().notificationManager;
        } else {
            notificationManager = DareApp.getInstance().notificationManager;

        }

        // Posting under chatId replaces this chat's earlier notice instead of adding another, and
        // typeAcceptMediaSession and typeFreeSessionRequest cancel by the same id.
        notificationManager.notify(chatId, notification);
        // Tells the app to remove its own notice for this chat after the system notice is posted.
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityRemoveChatNotifications, chatId));


        /***
         * notify the number of new messages
         * for the conversation
         */
        if (items != null) {
            // The count event is sent only when a list was given; session notices pass null.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateNewChatMessagesCount, items.size(), chatId));
        }

        // Types 3 and 4 also tell the open conversation to hide its paid notice.
        if (notificationType == 3 || notificationType == 4) {

            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentHidePaidNotification, chatId));
        }

    }

    /**
     * Shows a session notice under a fresh id for each call, so successive notices stack instead
     * of replacing each other. The notificationType value selects the icon and the type extra, not
     * the posted id.
     */
    private void showFreeSessionNotification(Context mContext, String title, String text, Bitmap avatarImage, int notificationType) {

        // A fresh id for every call, as the method comment explains.
        int notificationUniqueId = AndroidUtilities.getID();
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext);

        /***
         * figure out which icon to use
         * for the notification type
         */
        int drawableIconSmall;

        // The small icon is set only for types 1 to 7. A notification posted without a small icon is
        // rejected by the platform, so callers pass types in that range.
        if (notificationType == 1) {
            // Type 1 uses the match icon.
            drawableIconSmall =  R.drawable.into_ic_small_notification_match;
            notificationBuilder.setSmallIcon(drawableIconSmall);
        } else if (notificationType == 3) {
            // Type 3 uses the visitor icon.
            drawableIconSmall =  R.drawable.into_ic_small_notification_visitor;
            notificationBuilder.setSmallIcon(drawableIconSmall);
        } else if (notificationType == 2 || notificationType == 4) {
            // Types 2 and 4 share the super-like icon.
            drawableIconSmall =  R.drawable.into_ic_small_notification_super_like;
            notificationBuilder.setSmallIcon(drawableIconSmall);

        } else if (notificationType == 5 || notificationType == 6 || notificationType == 7) {
            // Types 5, 6 and 7 use the general small icon.
            drawableIconSmall =  R.drawable.into_ic_small_notification;
            notificationBuilder.setSmallIcon(drawableIconSmall);
        }

        /***
         * background color for the
         * notification icon
         */
        int notificationColor = R.color.colorPrimary;

        // These notices always use the primary colour.
        notificationBuilder.setColor(ContextCompat.getColor(mContext, notificationColor));

        // Cleared when tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        Bitmap bmpIcon;

        // A failed or empty avatar download arrives here as null and shows the placeholder.
        if (avatarImage == null) {
            // item thumbnail missing, use the default avatar
            bmpIcon = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.into_avatar_placeholder_small);
        } else {

            // set up the cropped avatar thumbnail
            bmpIcon = avatarImage;
        }

        notificationBuilder.setLargeIcon(bmpIcon);

            /***
             * intent when pressing the
             * notification bar
             */
        Intent intent;
        String strNotificationType = "0" ;

        // Every type opens MainActivity; only the type extra differs.
        intent = new Intent(mContext, MainActivity.class);

        /***
         * get the correct notification type
         * number for what kind
         */
        switch(notificationType) {
            // The types map to type strings as follows: 1 and 7 give "57", 2 and 4 give "58", 3
            // gives "59", 5 gives "60", 6 gives "61". Any other type puts no extra, and MainActivity
            // gets no type.
            case 1:
            case 7:
                strNotificationType = "57";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 2:
            case 4:
                strNotificationType = "58";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 3:
                strNotificationType = "59";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 5:
                strNotificationType = "60";
                intent.putExtra("notificationType", strNotificationType);
                break;

            case 6:
                strNotificationType = "61";
                intent.putExtra("notificationType", strNotificationType);
                break;

        }

        // The time-stamped data URI keeps each intent distinct.
        intent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));
        PendingIntent contentIntent;
        // Fresh request code and the same flag choice by API level as the chat notice.
        contentIntent = PendingIntent.getActivity(mContext, AndroidUtilities.getID(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(contentIntent);

        // Same priority mapping as the chat notice: 1 default, 2 high, anything else none.
        int priority = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= 26) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        /***
         * led color according to the app preferences
         */
        int ledColor;

        // Same light mapping as the chat notice: 1 magenta, 2 white, 3 green, else red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);

        if (ledChoice == 1) {

            ledColor = Color.MAGENTA; // 	0xFFFF00FF;
        } else if (ledChoice == 2) {

            ledColor = Color.WHITE; //	0xFFFFFFFF;
        } else if (ledChoice == 3) {

            ledColor = Color.GREEN; //	0xFF00FF00;
        } else {

            ledColor = Color.RED; //	0xFFFF0000;
        }

        // 1000 ms on and 1000 ms off.
        notificationBuilder.setLights(ledColor, 1000, 1000);

        /***
         * change vibration pattern
         * according to the app preferences
         */
        long[] vibratePattern;

        int vibrationChoice;

        // Same vibration mapping as the chat notice; choice 1 reaches only the channel.
        vibrationChoice = Prefs.getInt("preferenceVibrationChoice",1);

        if (vibrationChoice == 1) {

            // A zero-length pattern that only the channel receives.
            vibratePattern = new long[]{0,0};
        } else if (vibrationChoice == 2) {

            // Two 100 ms pulses.
            vibratePattern = new long[]{0,100,0,100} ;
            notificationBuilder.setVibrate(vibratePattern);
        } else if (vibrationChoice == 3) {

            vibratePattern = new long[]{} ;
            // System default vibration, with an empty pattern for the channel.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {

            // A single 1000 ms pulse.
            vibratePattern = new long[]{0,1000} ;
            notificationBuilder.setVibrate(vibratePattern);
        }

        /***
         * change sound pattern
         * according to the app preferences
         */
        int soundChoice;
        Uri soundUri;

        /***
         * check the user preferences to see if he wants to
         * receive a sound for the notifications
         */
        boolean isSoundActive = false;

        /***
         * check the user preferences for if he has
         * activated the sound or not
         */
        if (Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1) {
            // Sound is on unless the preference was set to something other than 1.
            isSoundActive = true;
        }

        // -1, the default, selects the system notification sound.
        soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        soundUri = null;

        /***
         * add sound to the notification
         * depending on the app settings
         */
        if (isSoundActive) {

            if (soundChoice == -1) {
                // System default notification sound.
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

            } else if (soundChoice == 1) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);

            } else if (soundChoice == 2) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);

            } else {
                // Any choice other than -1, 1 or 2 falls back to the pull_out sound.
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);

            }

            // Only systems below API 26 take the sound from the builder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);

            }
        }

        /***
         * notification channels exist from Build.VERSION_CODES.O on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // All these notices share the general channel, passed as id -1 with the localized
            // general name, unlike chat notices which pass their chat id.
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(-1, mContext.getString(R.string.into_btn_general), vibratePattern, ledColor, soundUri, importance));
        }

        // The finished notice is posted under the fresh id from the top of the method.
        Notification notification = notificationBuilder.build();

        /***
         * mPermission tells whether the permission is granted
         */
        boolean mPermission = false;

        // Runtime permission to post notifications exists from API 33.
        String mPermissionRequest = android.Manifest.permission.POST_NOTIFICATIONS;

        /***
         * check the permission to post notifications
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            mPermission = ContextCompat.checkSelfPermission(mContext, mPermissionRequest) == PackageManager.PERMISSION_GRANTED;
        }
        // The fresh id means each call adds a new notice instead of replacing one.
        DareApp.getInstance().notificationManager.notify(notificationUniqueId, notification);
    }


    /**
     * Posts a plain text notice on the general channel that opens MainActivity with the given type
     * string as its notificationType extra. Each call gets a fresh id, so notices stack.
     * handlePushItem uses it for reactions with type "60", presents with their present type, and
     * free notices with the item's notificationType or "50".
     */
    private void showNotification(Context context, String title, String message, String type) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        // Fresh id per call, so earlier notices are kept.
        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        // BigTextStyle lets long messages expand instead of being cut to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent = new Intent(context, MainActivity.class);//TARGET ACTIVITY
        // MainActivity reads this extra to decide what to open; the caller's string is passed
        // through unchanged.
        intent.putExtra("notificationType", type);
        // A time-stamped URI keeps each intent distinct from earlier ones.
        Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(data);
        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        // API 23 and above get FLAG_IMMUTABLE, older systems FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        // Preference 1 gives default priority, 2 (the default) high priority, and any other value
        // leaves importance at IMPORTANCE_NONE.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // 1 magenta, 2 white, 3 green, anything else red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        // 1000 ms on and 1000 ms off.
        builder.setLights(ledColor, 1000, 1000);

        // Choice 1 reaches only the channel, 2 gives two 100 ms pulses, 3 uses the system default,
        // and 4 or higher one 1000 ms pulse.
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        // Sound defaults to on.
        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        // -1 system sound, 1 and 2 the two raw sounds, anything else pull_out.
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // From API 26 on the channel carries the sound instead of the builder.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares the general channel with the other non-chat notices.
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        // Posted under the fresh id from the top of the method.
        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts an account notice on the general channel. type 0 opens MainActivity with the "50"
     * notificationType extra; any other value opens the store listing through an ACTION_VIEW
     * intent. Every call in this class passes 0. Used for verification, email verification and
     * picture removal notices.
     */
    private void showNotificationApp(Context context, String title, String message, int type) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        // Fresh id per call, so notices stack.
        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent;
        // Only type 0 gets the MainActivity target with its extra and time-stamped URI.
        if(type == 0) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("notificationType", "50");
            Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
            intent.setData(data);
        }else{
            // The store intent gets no time-stamped URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        }
        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        // FLAG_IMMUTABLE from API 23, FLAG_UPDATE_CURRENT before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        // Same priority mapping as the other builders: 1 default, 2 high, else none.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // 1 magenta, 2 white, 3 green, else red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        // Choice 1 reaches only the channel; 2, 3 and 4 or higher set the builder as in the other
        // builders.
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        // Sound defaults to on.
        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        // -1 system sound, 1 and 2 raw sounds, anything else pull_out.
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound only below API 26.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // General channel, as for the other non-chat notices.
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }
        // Posted under the fresh id.
        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts a notice for paid notices: same layout as showNotification but with the into_paid
     * accent and a fixed "50" notificationType extra for MainActivity. handlePushItem calls it for
     * "notice" items flagged paid.
     */
    private void showNotificationPaid(Context context, String title, String message) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        // Fresh id per call, so notices stack.
        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        // The paid accent colour is the only visual difference from a plain notice.
        builder.setColor(ContextCompat.getColor(context, R.color.into_paid));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent = new Intent(context, MainActivity.class);//TARGET ACTIVITY
        // Fixed type "50" regardless of the item's own notificationType field.
        intent.putExtra("notificationType", "50");
        Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(data);
        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        // FLAG_IMMUTABLE from API 23, FLAG_UPDATE_CURRENT before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        // 1 default, 2 high, anything else none.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // 1 magenta, 2 white, 3 green, else red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        // Same vibration choices as the other builders.
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        // Sound defaults to on.
        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        // -1 system sound, 1 and 2 raw sounds, else pull_out.
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound only below API 26.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares the general channel.
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        // Posted under the fresh id.
        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts the suspension notice, which opens IntroActivity with only a time-stamped URI and no
     * extras. handlePushItem stores the suspension end in Prefs before calling this.
     */
    private void showNotificationSuspended(Context context, String title, String message, String type) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        // Fresh id per call.
        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent;

        // IntroActivity is the target, unlike the other builders which open MainActivity.
        intent = new Intent(context, IntroActivity.class);
        Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(data);

        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        // FLAG_IMMUTABLE from API 23, FLAG_UPDATE_CURRENT before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        // 1 default, 2 high, anything else none.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // 1 magenta, 2 white, 3 green, else red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        // Same vibration choices as the other builders.
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        // Sound defaults to on.
        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        // -1 system sound, 1 and 2 raw sounds, else pull_out.
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound only below API 26.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares the general channel.
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        // Posted under the fresh id.
        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts the app update notice. With isStore true, which handlePushItem passes when the update
     * is locked, tapping opens the store listing; otherwise MainActivity opens with an extra whose
     * key and value are both "39".
     */
    private void showNotificationUpdate(Context context, String title, String message, boolean isStore) {

        String CHANNEL_ID = null;
        NotificationCompat.Builder builder;

        // Fresh id per call.
        int notificationID = AndroidUtilities.getID();

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.into_ic_small_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Intent intent;
        // A locked update sends the user straight to the store listing.
        if(isStore) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalravio"));
        }else{
            intent = new Intent(context, MainActivity.class);
            // Unlike the other builders this extra is not under the notificationType key; its key
            // and value are both "39".
            intent.putExtra("39", "39");
            Uri data = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
            intent.setData(data);
        }

        int requestID = AndroidUtilities.getID();
        PendingIntent contentIntent;

        // FLAG_IMMUTABLE from API 23, FLAG_UPDATE_CURRENT before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);

        // 1 default, 2 high, anything else none.
        int priorityChoice = Prefs.getInt("preferencePriorityChoice", 2);
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (priorityChoice == 1) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priorityChoice == 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // 1 magenta, 2 white, 3 green, else red.
        int ledChoice = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor;
        if (ledChoice == 1) {
            ledColor = Color.MAGENTA;
        } else if (ledChoice == 2) {
            ledColor = Color.WHITE;
        } else if (ledChoice == 3) {
            ledColor = Color.GREEN;
        } else {
            ledColor = Color.RED;
        }
        builder.setLights(ledColor, 1000, 1000);

        // Same vibration choices as the other builders.
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        long[] vibration = null;
        if (vibrationChoice == 1) {
            vibration = new long[]{0, 0};
        } else if (vibrationChoice == 2) {
            vibration = new long[]{0, 100, 0, 100};
            builder.setVibrate(vibration);
        } else if (vibrationChoice == 3) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            vibration = new long[]{};
        } else {
            vibration = new long[]{0, 1000};
            builder.setVibrate(vibration);
        }

        // Sound defaults to on.
        int sound = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = (sound == 1);

        Uri uriSound = null;
        // -1 system sound, 1 and 2 raw sounds, else pull_out.
        int soundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if(enableSound){
            if (soundChoice == -1) {
                uriSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2) {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                uriSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound only below API 26.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(uriSound, AudioManager.STREAM_NOTIFICATION);
            }
        }else{
            uriSound = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares the general channel.
            CHANNEL_ID = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), vibration, ledColor, uriSound, importance);
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }

        // Posted under the fresh id.
        DareApp.getInstance().notificationManager.notify(notificationID, notification);
    }

    /**
     * Posts the notice for one game step under the caller's notificationId, picking the screen to
     * open from the stored game's action and turn. Skip requests (action 12) and eligible invites
     * (action 1) get accept and decline buttons handled by broadcast receivers. After posting, it
     * sends up to two UI events: one for the caller's notifyType and one for the game's action.
     * With no stored game, or an action outside 1 to 12, nothing is posted and no events are sent.
     */
    private static void showTordInviteNotification(Context context, String title, String body, String fileName, Bitmap largeIcon,
                                                   int gameId, int notificationId, int notifyType, int paidLevel) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        // The game icon is used for every game notice.
        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification_tord);
        // The game row is read here rather than passed in, so the action and turn written by
        // handlePushItem are what decide the target screen.
        TordObject tordObject = SqlHelper.getInstance(context).getTordObjectByGameId(gameId);
        // No stored game means no notice and no events.
        if (tordObject == null) return;

        int colorRes = R.color.colorPrimary;
        // paidLevel above 1 or a non-empty session id switches the accent to into_paid.
        if (paidLevel > 1 || !TextUtils.isEmpty(tordObject.getTordSessionId())) {
            colorRes = R.color.into_paid;
        }
        // setColor takes the resolved colour int.
        notificationBuilder.setColor (ContextCompat.getColor(context, colorRes));

        // Cleared when tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        if (largeIcon == null) {
            // No downloaded avatar: the placeholder drawable is used.
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small);
        }
        notificationBuilder.setLargeIcon(largeIcon);

        // Pick the screen that matches the game's current action and whose turn it is
        Intent intent = null;
        // In every action except 7, a recipientsTurn value other than 0 opens WaitTordActivity; 0
        // opens the screen for that action.
        if (tordObject.getTordAction() == 1) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Action 1 with turn 0 opens the invite screen.
                intent = new Intent(context, AcceptTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }


        } else if (tordObject.getTordAction() == 2) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Action 2 with turn 0 opens the screen for writing a question.
                intent = new Intent(context, CreateTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 3) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Action 3 with turn 0 opens the submit screen.
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 4) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Both flags are stored as 1 or 0 and turned into booleans.
                boolean isUsedSkipForThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1 ? true : false;
                boolean skipAllowed = tordObject.getGameSkipping() == 1 ? true : false;

                // Worked cases for action 4 with turn 0: skipping allowed and skip unused opens
                // TruthSkipActivity; skipping allowed and skip used, or skipping not allowed,
                // opens TruthAnswerActivity.
                if (skipAllowed && isUsedSkipForThisQuestion) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else {
                    if (skipAllowed) {
                        intent = new Intent(context, TruthSkipActivity.class);
                    } else {
                        intent = new Intent(context, TruthAnswerActivity.class);
                    }

                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 5) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Same flag reads as for truths, for the dare screens.
                boolean isUsedSkipForThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1 ? true : false;
                boolean skipAllowed = tordObject.getGameSkipping() == 1 ? true : false;

                // Action 5 mirrors action 4 with the dare screens: DareSkipActivity only when
                // skipping is allowed and not yet used.
                if (skipAllowed && isUsedSkipForThisQuestion) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else {
                    if (skipAllowed) {
                        intent = new Intent(context, DareSkipActivity.class);
                    } else {
                        intent = new Intent(context, DareAnswerActivity.class);
                    }

                }
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 6) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Action 6 with turn 0 opens the submit screen, like action 3.
                intent = new Intent(context, SubmitTordActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 7) {

            // Action 7 opens the game-ended screen regardless of whose turn it is.
            intent = new Intent(context, GameEndedActivity.class);

        } else if (tordObject.getTordAction() == 8) {
            // Action 8 with the mirrored-waiting flag 1 and turn 0 opens the answer screen; with
            // the flag 0 and turn 0 it opens the viewing screen.
            if (tordObject.getGameMirroredRecipientWaiting() == 1 ? true : false) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, TruthViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }

            }

        } else if (tordObject.getTordAction() == 9) {
            // Action 9 follows action 8 with the dare screens.
            if (tordObject.getGameMirroredRecipientWaiting() == 1 ? true : false) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareAnswerActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }
            } else {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(context, DareViewingActivity.class);
                } else {
                    intent = new Intent(context, WaitTordActivity.class);
                }

            }

        } else if (tordObject.getTordAction() == 10) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Action 10 with turn 0 opens the rating screen.
                intent = new Intent(context, TordRateActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 11) {

            if (tordObject.getRecipientsTurn() == 0) {
                // Action 11 with turn 0 opens the round-completed screen.
                intent = new Intent(context, RoundCompletedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }

        } else if (tordObject.getTordAction() == 12) {
            if (tordObject.getRecipientsTurn() == 0) {
                // Action 12 with turn 0 opens the skip-request screen; the same case also gets the
                // accept and decline buttons below.
                intent = new Intent(context, SkipRequestedActivity.class);
            } else {
                intent = new Intent(context, WaitTordActivity.class);
            }
        }

        // Any action outside 1 to 12 leaves the intent null, so nothing is posted and no events
        // are sent.
        if (intent == null) {
            return;
        }

        // The screen receives the game row and a flag saying it was opened from a notice.
        intent.putExtra("tordObject", tordObject);
        intent.putExtra("notification", true);
        // A fresh request code per call keeps pending intents for different games apart.
        int id = AndroidUtilities.getID();
        // FLAG_IMMUTABLE from API 23 on, FLAG_UPDATE_CURRENT before.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

        int importance = NotificationManager.IMPORTANCE_NONE;
        // 1 default, 2 high, anything else none, as in the other builders.
        int priority = Prefs.getInt("preferencePriorityChoice", 2);
        if (priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // Starts as red, which any choice other than 1, 2 or 3 keeps; the hex values match the
        // Color constants used by the other builders.
        int lightColor = 0xFFFF0000;
        int ledChoice = Prefs.getInt("preferenceLedChoice",1);
        if (ledChoice == 1) {
            lightColor = 0xFFFF00FF;
        } else if (ledChoice == 2) {
            lightColor = 0xFFFFFFFF;
        } else if (ledChoice == 3) {
            lightColor = 0xFF00FF00;
        }
        // 1000 ms on and 1000 ms off.
        notificationBuilder.setLights(lightColor, 1000, 1000);

        // Choice 3 keeps this zero-length array for the channel and uses the system default
        // vibration on the builder.
        long[] vibrationPattern = new long[0];
        int vibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationChoice == 1) {
            // Choice 1 reaches only the channel.
            vibrationPattern = new long[] {0,0};
        } else if (vibrationChoice == 2) {
            // Two 100 ms pulses.
            vibrationPattern = new long[]{0, 100, 0, 100};
            notificationBuilder.setVibrate(vibrationPattern);
        } else if (vibrationChoice == 3) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            // Choice 4 or higher: one 1000 ms pulse.
            vibrationPattern = new long[]{0, 1000};
            notificationBuilder.setVibrate(vibrationPattern);
        }

        // Stays null when sound is off, and the channel gets null then.
        Uri uri = null;
        boolean receiveSound = Prefs.getInt("preferenceReceiveNotificationsSound",1)==1;
        if (receiveSound) {
            int soundChoice = Prefs.getInt("preferenceSoundChoice",-1);
            // -1, the default, selects the system notification sound.
            if (soundChoice == -1) {
                uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (soundChoice == 1) {
                // The literal scheme here is the same value as
                // ContentResolver.SCHEME_ANDROID_RESOURCE used by the other builders.
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
            } else if (soundChoice == 2){
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
            } else {
                // Any choice other than -1, 1 or 2 uses pull_out.
                uri = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
            }
            // Builder sound only below API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            // Game notices pass Notification.PRIORITY_MIN in the id slot, where the other builders
            // pass -1 or a chat id, together with the localized game channel name.
            notificationBuilder.setChannelId(AndroidUtilities.validateChannelId(Notification.PRIORITY_MIN,
                    DareApp.getInstance().getString(R.string.into_btn_tord), vibrationPattern, lightColor, uri, importance)  );
        }

        // Read so invite buttons can be held back while an email verification is pending.
        final String userEmail = Prefs.getString("userEmail", null);
        // True only when the user is ready to verify, an email is stored, and it is not verified
        // yet; true removes the invite buttons.
        boolean userEmailNotChecked = Prefs.getBoolean("userReadyToVerifyEmail", false) &&
                !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false);


        // Skip requests get their buttons only while it is this side's turn.
        if (tordObject.getTordAction() == 12 &&
                tordObject.getRecipientsTurn() == 0 ) {
            // The accept receiver gets the game id, the notice id to clear and the stored avatar
            // path.
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordRequestedSkipReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);
            // The decline receiver gets the game id and notice id but no avatar path.
            Intent declineIntent = new Intent(context, BroadCastDeclineTordRequestedSkipReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);
            // Separate fresh request codes keep the accept and decline intents apart; flags follow
            // the API level as elsewhere.
            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            // The labels are shown upper-cased, with no icon.
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(),
                    acceptPendingIntent);
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(),
                    declinePendingIntent);

        } else if (tordObject.getTordAction() == 1 && tordObject.getRecipientProfileType() != 1 &&
                Prefs.getInt("userProfileType", 0) != 1 &&
                tordObject.getRecipientsTurn() == 0 && notifyType != -1 && paidLevel != -2 &&  !userEmailNotChecked) {
            // Invite buttons need all of: action 1, neither side of profile type 1, turn 0,
            // notifyType not -1, paidLevel not -2 and no pending email check. handlePushItem reads
            // paidLevel with a default of 0.
            Intent acceptIntent = new Intent(context, BroadCastAcceptTordInviteReceiver.class);
            acceptIntent.putExtra("gameId", gameId);
            acceptIntent.putExtra("notificationId", notificationId);
            acceptIntent.putExtra("fileName", fileName);
            // Decline carries no avatar path, like the skip-request decline.
            Intent declineIntent = new Intent(context, BroadCastDeclineTordInviteReceiver.class);
            declineIntent.putExtra("gameId", gameId);
            declineIntent.putExtra("notificationId", notificationId);
            // Fresh request codes and API-dependent flags, as for the skip buttons.
            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), acceptIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, AndroidUtilities.getID(), declineIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            // Upper-cased labels with no icon, as for the skip buttons.
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_accept).toUpperCase(),
                    acceptPendingIntent);
            notificationBuilder.addAction(0,
                    DareApp.getInstance().getString(R.string.into_dare_pending_intent_decline).toUpperCase(),
                    declinePendingIntent);
        }


        // Built once the actions are added.
        Notification notification = notificationBuilder.build();


        // Runtime permission to post notifications exists from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
        }
        // Posted under the id handlePushItem generated and stored on the game row for this kind of
        // step, so the notice can be found by that id later.
        DareApp.getInstance().notificationManager.notify(notificationId, notification);

        // The notifyType event and the action event are independent, so one call can post two
        // events. Actions 2 and 10 post no action event.
        if (notifyType == 1) {
            // notifyType 1 marks a ping.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordPingReceived, gameId));
        } else if (notifyType == 2) {
            // notifyType 2 marks a rating.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateReceived, gameId));
        } else if (notifyType == 3) {
            // notifyType 3 marks the answer to a skip request; 0 posts no notifyType event.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipResultReceived, gameId));
        }

        // Action events go out after the notifyType event; actions 2 and 10 have none.
        if (tordObject.getTordAction() == 1) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAcceptTordReceived, gameId));
        } else if (tordObject.getTordAction() == 3) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordReceived, gameId));
        } else if (tordObject.getTordAction() == 4) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskTruthReceived, gameId));
        } else if (tordObject.getTordAction() == 5) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAskDareReceived, gameId));
        } else if (tordObject.getTordAction() == 6) {
            // For action 6, notifyType 4 marks a forced skip instead of an ordinary one.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(notifyType == 4 ? NotificationCenter.localTordForceSkipReceived : NotificationCenter.localTordSkipTordReceived, gameId));
        } else if (tordObject.getTordAction() == 7) {
            // Action 7 is also set by handlePushItem for declines and ended games, so those
            // notices post the game-ended event here.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEndedReceived, gameId));
        } else if (tordObject.getTordAction() == 8) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthReceived, gameId));
        } else if (tordObject.getTordAction() == 9) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareReceived, gameId));
        } else if (tordObject.getTordAction() == 11) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundReceived, gameId));
        } else if (tordObject.getTordAction() == 12) {
            // Action 12 posts the skip-request event.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipReceived, gameId));
        }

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
        // The application context is used for all downloads and notices started from here.
        final Context context = getApplicationContext();
        // getString makes "type" required: an item without it throws JSONException, which the
        // loop's catch in startPeriodicJob catches, ending the run.
        final String type = object.getString("type");
        // optString and optInt give "" and 0 for missing keys, so an item without accountId or
        // gameId is handled with 0.
        final String title = object.optString("title");
        final String body = object.optString("body");
        final int accountId = object.optInt("accountId");
        final int gameId = object.optInt("gameId");

        switch (type) {
            case "chatMessage": {
                // Required for chat messages; its absence throws like a missing type.
                String messageStatusId = object.getString("messageStatusId");
                // The chat socket may already have stored this message.
                if (mHelper.getObjectByMessageStatusId(messageStatusId) != null) return;
                // The chat id names the chat row; a new sender has none yet.
                String chatId = object.getString("chatId");
                String message = object.getString("message");
                int messageType = object.getInt("messageType");
                // Only message type 1 is treated as media; for media the message text is the file
                // id.
                boolean isMedia = messageType == 1;
                int isVideo = object.optInt("isVideo");
                // The thumbnail URL is built only for video; other messages get an empty
                // thumbnail.
                String videoThumb = isVideo == 1 ? "https://cdn.chat.example/d/i/" + object.getString("videoThumbnail") + ".jpg" : "";
                // Defaults to the current time in seconds when the item carries none.
                int time = object.optInt("time", (int) (AndroidUtilities.getCurrentTime() / 1000));
                // Lookup by chat id; a missing row sends the message through the profile fetch,
                // which creates the row first.
                ChatObject chatObject = mHelper.getChatObject(chatId);
                if (chatObject == null) {
                    // The layout type is 1 for media and 0 otherwise, the message status is 1, and
                    // the media file id is the message text for media; fcmId lets a failed profile
                    // fetch forget the push.
                    fetchNewUserProfile(chatId, message, videoThumb, messageType, isMedia ? 1 : 0, object.optString("caption", null), isVideo, object.optInt("videoDuration"), object.optInt("isMuted"), object.optInt("isDare"), object.optInt("isCamera"), object.optInt("isLocked"), object.optInt("orientation"), object.optInt("timer"), 1, messageStatusId, accountId, time, AndroidUtilities.formatDateChat(time), isMedia, isMedia ? message : "", object.optString("messageReplyId", null), object.optString("fcmId"));
                } else {
                    // Same arguments minus the fcmId, since no server request is needed.
                    setupNewChatMessageForDatabase(chatObject, message, videoThumb, messageType, isMedia ? 1 : 0, object.optString("caption", null), isVideo, object.optInt("videoDuration"), object.optInt("isMuted"), object.optInt("isDare"), object.optInt("isCamera"), object.optInt("isLocked"), object.optInt("orientation"), object.optInt("timer"), 1, messageStatusId, accountId, time, AndroidUtilities.formatDateChat(time), isMedia, isMedia ? message : "", object.optString("messageReplyId", null));
                }
                return;
            }
            case "freeSession":
                // A free session request carries its media description as text.
                if ("request".equals(object.optString("status"))) {
                    // Only status "request" is handled; other statuses for this type are ignored.
                    typeFreeSessionRequest(object, object.getString("username"), object.getString("userProfilePicture"), object.optString("text"), accountId);
                }
                return;
            case "mediaSession":
                // Only "accept" and "complete" are handled; other statuses are ignored.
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
                // Worked cases: paidChat gives 2 whatever the status; paidSession with status
                // "accepted" gives 3, "completed" 4, and any other status, such as "declined", 6.
                int notificationType = type.equals("paidChat") ? 2 : status.equals("accepted") ? 3 : status.equals("completed") ? 4 : 6;
                // Looked up by account id; an unknown sender is ignored.
                ChatObject chatObject = mHelper.getChatObject(accountId);
                if (chatObject == null) return;
                // The small icon unless NSFW display is off and the icon is flagged NSFW, in which
                // case the NSFW variant is used.
                String icon = Prefs.getInt("alwaysShowNSFW", 1) == 1 || chatObject.getChatIconIsNSFW() != 1 ? chatObject.getChatIconSmall() : chatObject.getChatIconNSFW();
                // The notice comes from downloadChatProfileUrl, whose gate always passes for these
                // types since all are above 1.
                downloadChatProfileUrl(context, chatObject.getUsername(), icon, chatObject, false, false, false, notificationType);
                return;
            }
            case "chatAccepted":
            case "chatDeclined": {
                if (mHelper.getChatObject(accountId) == null) return;
                // Accepted sets started status 1, declined sets 3; both remove the pending-chat
                // entry.
                mHelper.updateNewChatStartedStatus(accountId, type.equals("chatAccepted") ? 1 : 3);
                mHelper.deletePendingChat(accountId);
                AndroidUtilities.runOnUIThread(() -> {
                    // The open conversation and the chat list are both refreshed for this account.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentUpdatePendingChat, accountId);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, accountId);
                });
                return;
            }
            case "mediaReaction": {
                String messageStatusId = object.getString("messageStatusId");
                // reactionChoice is required; a missing key throws JSONException.
                int reaction = object.getInt("reactionChoice");
                // The reaction is stored on the message before any notice.
                mHelper.updateChatMessageReactionPlaced(messageStatusId, reaction);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentReceivedReaction, messageStatusId, reaction));
                // Reactions 1 to 30 have strings; any other value gives null, which skips the
                // notice.
                String emoticon = getReactionEmoticon(reaction);
                if (emoticon != null && Prefs.getInt("preferenceChatReceiveActiveNotifications", 1) == 1) {
                    // Shown only while active-chat notices are on; the emoticon is put in front of
                    // the server text, and MainActivity gets type "60".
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
                // Match notices follow the match preference and refresh the match list; visitors
                // follow the visitor preference; super likes and likes, types 2 and 4, share the
                // admirers preference. The badge and list events are posted even when the notice
                // is off.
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
                    // An empty picture gives an empty url, which fails in downloadProfilePicture
                    // and falls back to the placeholder avatar.
                    downloadProfilePicture(context, TextUtils.isEmpty(picture) ? "" : "https://cdn3.example/file/avatars/" + picture + "_small.jpg", title, body, notificationType);
                }
                return;
            }
            case "verification": {
                // The new verification value is stored and broadcast before the notice.
                int userProfileVerified = object.getInt("userProfileVerified");
                Prefs.putInt("userProfileVerified", userProfileVerified);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, userProfileVerified));
                showNotificationApp(context, title, body, 0);
                return;
            }
            case "emailVerified":
                // Stored as verified, which also turns off the pending-email check that hides
                // invite buttons.
                Prefs.putBoolean("userVerifiedEmail", true);
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localEmailVerified));
                showNotificationApp(context, title, body, 0);
                return;
            case "pictureRemoved":
                // The main picture was taken down by moderation.
                Prefs.remove("userProfilePicture");
                // The medium, small and blurred picture entries are removed along with the main
                // one.
                Prefs.remove("userProfilePictureMedium");
                Prefs.remove("userProfilePictureSmall");
                Prefs.remove("userProfilePictureBlurred");
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentRemoveProfilePictureGcm);
                    // An empty path tells the app to clear the small profile image.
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
                // Worked case: locked 1 stores true and makes the notice open the store listing; a
                // missing or 0 value stores false and opens MainActivity.
                Prefs.putBoolean("lockedUntilUpdated", object.optInt("locked") == 1);
                showNotificationUpdate(context, title, body, object.optInt("locked") == 1);
                return;
            case "present": {
                // 43 Christmas, 44 New Year, 45 Easter, as MainActivity opens them
                int presentType = object.getInt("presentType");
                // Any presentType other than 43 or 44 sets the Easter key.
                Prefs.putBoolean(presentType == 43 ? "userChristmasPresentReady" : presentType == 44 ? "userNewYearPresentReady" : "userEasterPresentReady", true);
                // The present type itself is passed to MainActivity as the notificationType
                // string.
                showNotification(context, title, body, String.valueOf(presentType));
                return;
            }
            case "notice":
                // Notices are dropped entirely when the notices preference is 0.
                if (Prefs.getInt("preferenceReceiveNotificationsNotices", 1) == 0) return;
                if (object.optInt("paid") == 1) {
                    showNotificationPaid(context, title, body);
                } else {
                    // The item's own notificationType is passed to MainActivity, with "50" as the
                    // default.
                    showNotification(context, title, body, object.optString("notificationType", "50"));
                }
                return;
            case "accountDeleted":
                // The sender deleted the account; lists drop it and profiles show it as gone.
                mHelper.insertDeleteUser(accountId);
                // The event carries the sender's account id.
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDeleteUserFromJalraVio, accountId));
                return;
        }

        // Types not handled in the switch end here unless they start with "tord" or are
        // "paidTord"; any other unknown type is dropped.
        if (!type.startsWith("tord") && !type.equals("paidTord")) return;

        // Game events: the row is created by the invite and updated by every later step. A paid
        // request (paidTord: the payer has paid for a new game) arrives as an invite with its session.
        if (type.equals("tordInvite") || type.equals("paidTord") && mHelper.getTordObjectByGameId(gameId) == null) {
            // && binds tighter than ||, so tordInvite always inserts a row, while paidTord inserts
            // only when no row exists for the game yet.
            String picture = object.getString("userProfilePicture");
            boolean hasPicture = !TextUtils.isEmpty(picture);
            // The NSFW flag is read only when a picture exists.
            int isNsfw = hasPicture ? object.optInt("userProfilePictureIsNSFW") : 0;
            // Base for the avatar URLs; the suffixes _small.jpg, _medium.jpg, .jpg, _blurred.jpg
            // and _nsfw.jpg are added below.
            String avatar = "https://cdn3.example/file/avatars/" + picture;
            String[] extra = new String[3], extraMedium = new String[3], extraNsfw = new String[3];
            int[] extraIsNsfw = new int[3];
            // Loops over Extra1 to Extra3; an empty or missing key leaves that slot's three URLs
            // null and its flag 0.
            for (int i = 0; i < 3; i++) {
                String key = object.optString("userProfilePictureExtra" + (i + 1));
                if (!TextUtils.isEmpty(key)) {
                    extraIsNsfw[i] = object.optInt("userProfilePictureExtra" + (i + 1) + "IsNSFW");
                    extra[i] = "https://cdn3.example/file/avatars/" + key + ".jpg";
                    extraMedium[i] = "https://cdn3.example/file/avatars/" + key + "_medium.jpg";
                    // The NSFW URL exists only for extras flagged 1.
                    extraNsfw[i] = extraIsNsfw[i] == 1 ? "https://cdn3.example/file/avatars/" + key + "_nsfw.jpg" : null;
                }
            }
            // One timestamp in milliseconds is used for all three time fields of the new row.
            long now = AndroidUtilities.getCurrentTime();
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
            // The game is marked as newly added.
            mHelper.updateAddNewTordGame(gameId, 1);
            // The invites header (game id 1) gets its unseen mark.
            mHelper.updateAddNewTordGameViewed(1, 0);
            // gameMode 2 together with gamePlayStyle 2 sets the mirrored create turn; any other
            // combination sets the traditional one.
            if (object.getInt("gameMode") == 2 && object.getInt("gamePlayStyle") == 2) {
                mHelper.updateMirroredRecipientCreateTordTurn(gameId, 1);
            } else {
                mHelper.updateTraditionalRecipientCreateTordTurn(gameId, 1);
            }
        }

        // Read after any insert; a non-invite event for a game with no row stops here.
        TordObject tordObject = mHelper.getTordObjectByGameId(gameId);
        if (tordObject == null) return;
        // The session id is written only when the item carries one.
        if (object.has("tordSessionId")) mHelper.updateTordSessionId(gameId, object.getString("tordSessionId"));

        // optInt falls back to the stored values, so an item without tordAction or recipientsTurn
        // keeps the current ones. The snapshot in tordObject predates these writes and is used
        // below only for counters and ping slots.
        mHelper.updateTordAction(gameId, object.optInt("tordAction", tordObject.getTordAction()));
        mHelper.updateRecipientsTurn(gameId, object.optInt("recipientsTurn", tordObject.getRecipientsTurn()));
        // Both the update time and the last-response time are set to now.
        mHelper.updateTordLastUpdatedTime(gameId, AndroidUtilities.getCurrentTime());
        mHelper.updateTordRecipientLastResponseTime(gameId, AndroidUtilities.getCurrentTime());
        // The round is written only when the item carries one.
        if (object.has("round")) mHelper.updateTordRound(gameId, object.getInt("round"));

        // One id per event; each case stores it in the field for its step, and the notice is
        // posted under it.
        final int notificationId = AndroidUtilities.getID();
        // 0 posts no notifyType event in showTordInviteNotification; the cases below set 1 to 4.
        int notifyType = 0;
        // -1 means no step event is posted below.
        int event = -1;
        String eventText = null;
        // Decides which preference gates the notice: invites or in-game notices.
        boolean invite = false;
        switch (type) {
            case "tordInvite":
                // The invite's notice id is kept on the row.
                mHelper.updateInviteNotificationId(gameId, notificationId);
                invite = true;
                // The new-games list is refreshed; no step event is posted for invites.
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateNewGames));
                break;
            case "tordInviteAccepted":
                // Acceptance sets the game status and invite response to 1 and stores the response
                // notice id.
                mHelper.updateTordStatus(gameId, 1);
                mHelper.updateInviteResponseStatus(gameId, 1);
                mHelper.updateResponseNotificationId(gameId, notificationId);
                event = NotificationCenter.localTordInviteAccepted;
                break;
            case "tordInviteDeclined":
                mHelper.updateResponseNotificationId(gameId, notificationId);
                // A decline stores its notice id; the end handling below moves the game to the
                // ended games.
                event = NotificationCenter.localTordInviteDeclined;
                break;
            case "tordChoice":
                if (!object.has("question")) {
                    // Without a question this is just the other player's truth-or-dare choice.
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
                // 1 means truth and anything else dare; the choice is stored as 1 or 2.
                boolean truth = object.getInt("truthOrDareChoice") == 1;
                String question = object.getString("question");
                if (truth) {
                    // The question is stored in the truth or dare text field, with the notice id
                    // in the matching field.
                    mHelper.updateAskTruthText(gameId, question);
                    mHelper.updateGameAskTruthNotification(gameId, notificationId);
                } else {
                    mHelper.updateAskDareText(gameId, question);
                    mHelper.updateGameGiveDareNotification(gameId, notificationId);
                }
                mHelper.updateTordChoice(gameId, truth ? 1 : 2);
                // A new question resets the skip and time-limit flags.
                mHelper.updateSkipThisQuestion(gameId, 0);
                mHelper.updateTimeLimitReached(gameId, 0);
                // Received questions fill slots 1 to 3 of the round, as SendTordChoiceService does.
                int received = tordObject.getGameChoiceReceivedCounter() + 1;
                mHelper.updateGameChoiceReceivedCounter(gameId, received);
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
                // Truth and dare questions post different events.
                event = truth ? NotificationCenter.localTordAskTruth : NotificationCenter.localTordAskDare;
                break;
            }
            case "tordAnswer":
                // The answer text is required; a missing key throws JSONException.
                mHelper.updateAnswerTruthText(gameId, object.getString("answer"));
                mHelper.updateGameAnswerTruthNotification(gameId, notificationId);
                event = NotificationCenter.localTordAnswerTruth;
                break;
            case "tordDarePerformed": {
                // isVideo 1 selects the video path and .mp4, anything else the image path and
                // .jpg.
                boolean video = object.optInt("isVideo") == 1;
                String media = object.getString("mediaId");
                // The media URL is built from the item's media id.
                mHelper.updateAnswerDareMediaUrl(gameId, "https://cdn.example/file/media/tord/" + (video ? "v/" + media + ".mp4" : "i/" + media + ".jpg"));
                // The file name, download status and retry count are reset, so the new media
                // starts with no local file.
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
                    // Video also gets a thumbnail URL with its file name, status and retries
                    // reset.
                    mHelper.updateAnswerDareVideoThumbUrl(gameId, "https://cdn.example/file/media/tord/i/" + object.getString("videoThumbId") + ".jpg");
                    mHelper.updateAnswerDareVideoThumbFileName(gameId, "");
                    mHelper.updateAnswerDareVideoThumbDownloadStatus(gameId, 0);
                    mHelper.updateAnswerDareVideoThumbDownloadRetries(gameId, 0);
                }
                // The dare notice id is stored like the other steps.
                mHelper.updateGamePerformDareNotification(gameId, notificationId);
                event = NotificationCenter.localTordAnswerDare;
                break;
            }
            case "tordSkip":
                // The skip's notice id is stored.
                mHelper.updateGameSkipNotification(gameId, notificationId);
                // The asker may not ask the skipped question again (SubmitTordActivity).
                mHelper.updateRecipientSkipsUsedThisQuestion(gameId, 1);
                event = NotificationCenter.localTordSkipTord;
                break;
            case "tordForceSkip":
                mHelper.updateForceSkipNotification(gameId, notificationId);
                // Same state as an ordinary skip, but notifyType 4 makes
                // showTordInviteNotification post the forced-skip event for action 6.
                mHelper.updateRecipientSkipsUsedThisQuestion(gameId, 1);
                notifyType = 4;
                event = NotificationCenter.localTordForceSkip;
                break;
            case "tordSkipRequested":
                // An empty reason is stored when the item has none.
                mHelper.updateRequestedSkipReason(gameId, object.optString("reason"));
                // Response status 0 marks the request as unanswered.
                mHelper.updateRequestedSkipResponseStatus(gameId, 0);
                mHelper.updateRequestedSkipNotification(gameId, notificationId);
                event = NotificationCenter.localTordRequestedSkip;
                break;
            case "tordSkipAnswered":
                mHelper.updateRequestSkipUsed(gameId, 1);
                // The accepted value is required and stored as given.
                mHelper.updateRequestedSkipChoice(gameId, object.getInt("accepted"));
                mHelper.updateRequestedSkipResultNotification(gameId, notificationId);
                // notifyType 3 posts the skip-result event after the notice.
                notifyType = 3;
                event = NotificationCenter.localTordRequestedSkipResult;
                break;
            case "tordRated": {
                int reaction = object.optInt("reaction");
                int like = object.optInt("like");
                String text = object.optString("text");
                // Worked case: a stored counter of 2 gives 3 and fills slot 3; further ratings
                // raise the counter but fill no slot.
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
                // The latest text is also stored outside the slots and marked unviewed.
                mHelper.updateTordGameReactionmessage(gameId, text);
                mHelper.updateTordGameReactionmessageViewed(gameId, 0);
                mHelper.updateGameAnswerRateNotificationId(gameId, notificationId);
                notifyType = 2;
                event = NotificationCenter.localTordRate;
                // The rate event carries this text as an extra argument.
                eventText = text;
                break;
            }
            case "tordNextRound":
                // Content is updated only when the item carries it.
                if (object.has("gameContent")) mHelper.updateGameContent(gameId, object.getInt("gameContent"));
                // The other player is marked ready for the next round.
                mHelper.updateGameRecipientReadyForNextRound(gameId, 1);
                mHelper.updateGameNextRoundNotification(gameId, notificationId);
                event = NotificationCenter.localTordNextRound;
                break;
            case "tordPing":
                // Up to three ping notifications are kept per game; the oldest slot is reused.
                if (tordObject.getPingNotification1() == 0) {
                    // The first free slot takes the id; once slots 1 and 2 hold ids, every later
                    // ping overwrites slot 3.
                    mHelper.updatePingNotificationId1(gameId, notificationId);
                } else if (tordObject.getPingNotification2() == 0) {
                    mHelper.updatePingNotificationId2(gameId, notificationId);
                } else {
                    mHelper.updatePingNotificationId3(gameId, notificationId);
                }
                // notifyType 1 posts the ping event after the notice.
                notifyType = 1;
                event = NotificationCenter.localTordPinged;
                break;
            case "tordEnded":
                // Only the notice id here; the ended state is written below.
                mHelper.updateGameEndedNotification(gameId, notificationId);
                break;
            default:
                // Any other tord type, and also paidTord, returns here after the row updates
                // above, with no notice.
                return;
        }

        // A decline or the end of the game (also a rating that ends it) moves the row to the
        // ended games.
        if (type.equals("tordInviteDeclined") || type.equals("tordEnded") || object.optBoolean("gameEnded")) {
            // Action 7 makes the notice open GameEndedActivity and post the game-ended event.
            mHelper.updateTordAction(gameId, 7);
            // The reason defaults to 0 when the item has none.
            mHelper.updateGameEndedReason(gameId, object.optInt("reason"));
            // The game moves from the new games to the ended games.
            mHelper.updateAddNewEndedGame(gameId, 1);
            mHelper.updateAddNewTordGame(gameId, 0);
            mHelper.updateAddNewEndedGameViewed(2, 0);
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordGameEnded, gameId);
            });
        }

        // Worked case: a total of 3 stores 3 and posts the update-badge event; 0 removes the
        // counter and posts the clear-badge event.
        int tordBadge = mHelper.getTordObjectsUnreadMessages();
        if (tordBadge > 0) {
            Prefs.putInt("userBadgeTordCounter", tordBadge);
        } else {
            Prefs.remove("userBadgeTordCounter");
        }
        // Effectively final copies for the lambda.
        final int postEvent = event;
        final String postText = eventText;
        AndroidUtilities.runOnUIThread(() -> {
            // The badge event follows the same total as the stored counter.
            NotificationCenter.getInstance().postNotificationName(tordBadge > 0 ? NotificationCenter.mainActivityTordTabUpdateBadge : NotificationCenter.mainActivityClearTordTabUpdateBadge);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, gameId);
            // The rate event carries the text; any other event besides -1 carries only the game
            // id.
            if (postEvent == NotificationCenter.localTordRate) {
                NotificationCenter.getInstance().postNotificationName(postEvent, gameId, postText);
            } else if (postEvent != -1) {
                NotificationCenter.getInstance().postNotificationName(postEvent, gameId);
            }
        });

        // With the preference at 0 no notice is shown, but all state and events above have already
        // been written.
        if (Prefs.getInt(invite ? "preferenceTordReceiveInvitesNotifications" : "preferenceTordReceiveInGameNotifications", 1) == 0) return;
        // Re-read so the notice sees the updated action and turn.
        tordObject = mHelper.getTordObjectByGameId(gameId);
        // Small icon unless NSFW display is off and the icon is flagged NSFW.
        String icon = Prefs.getInt("alwaysShowNSFW", 1) == 1 || tordObject.getRecipientProfileIsNSFW() != 1 ? tordObject.getRecipientProfileSmall() : tordObject.getRecipientProfileNSFW();
        // paidLevel defaults to 0; the notice posts under notificationId after the avatar
        // download.
        downloadTordProfileUrl(context, icon, title, body, gameId, notificationId, notifyType, object.optInt("paidLevel"));
    }

    /**
     * Runs the single poll for this worker run: one getAllPushNotifications request, then each
     * returned item in order. Items with an fcmId are recorded before handling, so each is handled
     * at most once across runs unless fetchNewUserProfile gives it back on failure. A failure of
     * the request itself is ignored; the run still ends in success.
     */
    private void startPeriodicJob() {

        // Asks the server for every pending item for the stored userKey.
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "getAllPushNotifications");
        requestParams.add("userKey", Prefs.getString("userKey", null));
        requestParams.add("appKey", "YOUR_APP_KEY");
        // The listener's callbacks handle the whole run; nothing is returned from the request call
        // here.
        request.executeSync(requestParams, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject js) {

                try {

                    // success 0 ends the run without handling any item.
                    if (js.getInt("success") == 0) {
                        return;
                    }

                    // Assigned here, before the loop, which is what every handler that reads
                    // mHelper depends on.
                    mHelper = SqlHelper.getInstance(FcmPeriodicJob.this.getApplicationContext());

                    JSONArray ja = js.getJSONArray("notifications");
                    // An empty list ends the run.
                    if (ja.length() == 0) {
                        return;
                    }

                    // One catch covers the whole loop: an exception in one item stops the rest of
                    // this run. That item's fcmId is already recorded and is skipped later, while
                    // the items after it are not recorded and are handled when the server returns
                    // them again.
                    for (int i=0; i< ja.length(); i++) {
                        JSONObject notification = ja.getJSONObject(i);
                        if (notification == null)
                            continue;

                        String fcmId = null;
                        // Items without an fcmId, or with an empty one, are not recorded and are
                        // handled every time the server returns them.
                        if (notification.has("fcmId")) {
                            fcmId = notification.getString("fcmId");
                                if (!TextUtils.isEmpty(fcmId)) {
                                // Skip notifications that were already handled
                                if (mHelper.getFcmObject(fcmId) != null) continue;
                                // Recorded before handling, so a failed handler does not cause a
                                // repeat unless it deletes the fcmId itself.
                                mHelper.insertFcmId(fcmId);
                            }
                        }
                        // Handling runs on this thread; downloads inside it continue on the
                        // background queue.
                        handlePushItem(notification);

                    }

                } catch (Exception e) {
                    // Records the error that stopped the loop.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }



            }

            // A failed request leaves every item for the next run.
            @Override
            public void onFailure(String error) {

            }
        });

    }


    /**
     * Handles an accepted media session from accountId. The session status is set and work
     * scheduled first; then an existing chat with newChatAdded not 0 is wiped and rebuilt as a
     * fresh chat holding one accepted message, while a chat with newChatAdded 0 stops the method
     * there. With no chat at all a new one is created. The notice is posted as type 12.
     */
    private void typeAcceptMediaSession(JSONObject data, int accountId) {
        mHelper.updateMediaSessionStatus(accountId, 1);

        // Scheduled before any chat check, so it runs even when the method stops early.
        WorkLauncher.scheduleReceivedMediaSession(accountId);

        ChatObject chatObject = mHelper.getChatObject(accountId);
        if (chatObject != null) {
            // A chat with newChatAdded 0 is kept as it is and no new row or notice is made.
            if (chatObject.getNewChatAdded() == 0) {
                return;
            }

            // Kept for the UI lambda, which runs after the row is deleted.
            int chatAccountId = chatObject.getAccountId();

            // Media files of the old chat are deleted from disk before its rows go.
            List<ChatMessageObject> mediaMessages = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
            if (mediaMessages.size() > 0) {
                for (int i = 0; i < mediaMessages.size(); i++) {
                    ChatMessageObject mediaObject = mediaMessages.get(i);
                    if (mediaObject != null) {
                        FileUtil.deleteFile(mediaObject.getMessageMediaFileName());
                        FileUtil.deleteFile(mediaObject.getMessageMediaVideoThumbFileName());
                    }
                }

                // The in-memory image cache is cleared only when media files were deleted.
                ImageLoader.getInstance().clearMemory();
            }

            // Push rows, messages, the chat row and any super-like record for the account are
            // deleted.
            mHelper.deletePushMessages(chatObject.getAccountId());
            mHelper.deleteAllChatMessages(chatObject.getAccountId());
            mHelper.deleteChatObject(chatObject.getAccountId());
            mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

            AndroidUtilities.runOnUIThread(() -> {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels the notice posted under the account id, which is the id
                    // showChatNotification posts chat notices under.
                    notificationManager.cancel(chatAccountId);
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, chatAccountId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);

                // Tells an open chat screen that a paid request came in for this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, chatAccountId);
            });
        }

        try {
            // Each getString throws JSONException for a missing key, which skips the rebuild; the
            // old chat is already deleted by then.
            String userName = data.getString("username");
            String userUrlEndPoint = data.getString("userProfilePicture");
            String gender = data.getString("userGender");
            String stringUserAge = data.getString("userAge");

            String userSmallProfilePictureUrl = "";
            String userMediumProfilePictureUrl = "";
            String userBlurredProfilePictureUrl = "";
            String userFullProfilePictureUrl = "";
            String userNSFWProfilePictureUrl = "";
            int userIsNSFWProfilePicture = 0;
            // With picture key K the URLs are K_small.jpg, K_medium.jpg, K_blurred.jpg, K_nsfw.jpg
            // when flagged, and K.jpg.
            if (!TextUtils.isEmpty(userUrlEndPoint)) {
                userSmallProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_small.jpg";
                userMediumProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_medium.jpg";
                userBlurredProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_blurred.jpg";

                String stringUserIsNSFWProfilePicture = data.getString("userProfilePictureIsNSFW");
                if (stringUserIsNSFWProfilePicture != null) {
                    // The NSFW flag arrives as a string and is parsed to 1 or 0.
                    userIsNSFWProfilePicture = Integer.parseInt(stringUserIsNSFWProfilePicture);
                } else {
                    userIsNSFWProfilePicture = 0;
                }

                if (userIsNSFWProfilePicture == 1) {
                    userNSFWProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + "_nsfw.jpg";
                }

                userFullProfilePictureUrl = "https://cdn3.media-host.example/file/app/avatars/" + userUrlEndPoint + ".jpg";
            }

            String userMediumProfilePictureUrlExtra1 = null;
            String userFullProfilePictureUrlExtra1 = null;
            String userNSFWProfilePictureUrlExtra1 = null;
            int userIsNSFWProfilePictureExtra1 = 0;
            // Only presence is checked here: a present but empty key still produces URLs.
            if (data.has("userProfilePictureExtra1")) {
                String userProfilePictureExtra1 = data.getString("userProfilePictureExtra1");
                // Medium and full URLs are built the same way as the main picture.
                userMediumProfilePictureUrlExtra1 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                String stringUserIsNSFWProfilePictureExtra1 = data.getString("userProfilePictureExtra1IsNSFW");
                if (stringUserIsNSFWProfilePictureExtra1 != null) {
                    userIsNSFWProfilePictureExtra1 = Integer.parseInt(stringUserIsNSFWProfilePictureExtra1);
                } else {
                    userIsNSFWProfilePictureExtra1 = 0;
                }

                // The NSFW URL exists only when this extra's flag parses to 1.
                if (userIsNSFWProfilePictureExtra1 == 1) {
                    userNSFWProfilePictureUrlExtra1 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                }

                userFullProfilePictureUrlExtra1 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra1 + ".jpg";
            }

            String userMediumProfilePictureUrlExtra2 = null;
            String userFullProfilePictureUrlExtra2 = null;
            String userNSFWProfilePictureUrlExtra2 = null;
            int userIsNSFWProfilePictureExtra2 = 0;
            // Second extra, built like the first.
            if (data.has("userProfilePictureExtra2")) {
                String userProfilePictureExtra2 = data.getString("userProfilePictureExtra2");
                userMediumProfilePictureUrlExtra2 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                String stringUserIsNSFWProfilePictureExtra2 = data.getString("userProfilePictureExtra2IsNSFW");
                if (stringUserIsNSFWProfilePictureExtra2 != null) {
                    userIsNSFWProfilePictureExtra2 = Integer.parseInt(stringUserIsNSFWProfilePictureExtra2);
                } else {
                    userIsNSFWProfilePictureExtra2 = 0;
                }

                if (userIsNSFWProfilePictureExtra2 == 1) {
                    userNSFWProfilePictureUrlExtra2 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                }

                userFullProfilePictureUrlExtra2 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra2 + ".jpg";
            }

            String userMediumProfilePictureUrlExtra3 = null;
            String userFullProfilePictureUrlExtra3 = null;
            String userNSFWProfilePictureUrlExtra3 = null;
            int userIsNSFWProfilePictureExtra3 = 0;
            // Third extra, built like the first.
            if (data.has("userProfilePictureExtra3")) {
                String userProfilePictureExtra3 = data.getString("userProfilePictureExtra3");
                userMediumProfilePictureUrlExtra3 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                String stringUserIsNSFWProfilePictureExtra3 = data.getString("userProfilePictureExtra3IsNSFW");
                if (stringUserIsNSFWProfilePictureExtra3 != null) {
                    userIsNSFWProfilePictureExtra3 = Integer.parseInt(stringUserIsNSFWProfilePictureExtra3);
                } else {
                    userIsNSFWProfilePictureExtra3 = 0;
                }

                if (userIsNSFWProfilePictureExtra3 == 1) {
                    userNSFWProfilePictureUrlExtra3 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                }

                userFullProfilePictureUrlExtra3 = "https://cdn3.media-host.example/file/app/avatars/" + userProfilePictureExtra3 + ".jpg";
            }

            // All remaining profile fields are required string keys, parsed to numbers below.
            String userVerified = data.getString("userProfileVerified");
            String userType = data.getString("userProfileType");
            String infoPersonality = data.getString("infoPersonality");
            String infoBodyType = data.getString("infoBodyType");
            String infoBodyHeight = data.getString("infoBodyHeight");
            String infoRelationship = data.getString("infoRelationship");
            String infoCareer = data.getString("infoWork");
            String infoLocation = data.getString("infoCountry");
            String infoIsAgeShown = data.getString("infoShowAge");
            String infoSexuality = data.getString("infoSexuality");
            String stringPreferenceReceiveChats = data.getString("preferenceReceiveChats");
            String stringPreferenceReceiveDares = data.getString("preferenceReceiveDares");
            String preferenceShowGenders = data.getString("preferenceShowGenders");
            String preferenceShowPersonalities = data.getString("preferenceShowPersonalities");
            String userTimeLastActive = data.getString("timeLastActive");
            String preferenceAgeMin = data.getString("preferenceMinimumAge");
            String preferenceAgeMax = data.getString("preferenceMaximumAge");
            String dailyChatsLimit = data.getString("dailyChatsLimit");
            String dailyChatsCounter = data.getString("dailyChats");
            String dailyTordLimit = data.getString("dailyTordLimit");
            String dailyTordCounter = data.getString("dailyTord");
            String userLikes = data.getString("userLikes");
            String stringUserLimits = data.getString("userLimits");

            String locationGlobalShow = data.getString("infoShowCountry");
            String userProfileReputation = data.getString("tordReputation");
            String userProfileTordActivityStatus = data.getString("tordActivityStatus");

            String userPaidChatDuration = data.getString("userPaidChatDuration");
            String userPaidChatPrice = data.getString("userPaidChat");
            String userPaidTordPrice = data.getString("userPaidTord");
            String userPaidMediaPrice = data.getString("userPaidMedia");
            String userPaidReputationProfilePrice = data.getString("userPaidReputation");

            int user_type = 0;
            if (userType != null) {
                // parseInt throws NumberFormatException for a non-numeric value, which the
                // JSONException catch below does not handle.
                user_type = Integer.parseInt(userType);
            }

            int user_age = 0;
            if (stringUserAge != null) {
                user_age = Integer.parseInt(stringUserAge);
            }

            int user_is_age_shown = 0;
            if (infoIsAgeShown != null) {
                user_is_age_shown = Integer.parseInt(infoIsAgeShown);
            }

            int user_sexuality = 0;
            if (infoSexuality != null) {
                user_sexuality = Integer.parseInt(infoSexuality);
            }

            int user_gender = 0;
            if (gender != null) {
                user_gender = Integer.parseInt(gender);
            }

            int user_body_type = 0;
            if (infoBodyType != null) {
                user_body_type = Integer.parseInt(infoBodyType);
            }

            int user_body_height = 0;
            if (infoBodyHeight != null) {
                user_body_height = Integer.parseInt(infoBodyHeight);
            }

            int user_relationship = 0;
            if (infoRelationship != null) {
                user_relationship = Integer.parseInt(infoRelationship);
            }

            int user_personality = 0;
            if (infoPersonality != null) {
                user_personality = Integer.parseInt(infoPersonality);
            }

            int stringRSCY = 0;
            if (stringPreferenceReceiveChats != null) {
                stringRSCY = Integer.parseInt(stringPreferenceReceiveChats);
            }

            int stringRDCY = 0;
            if (stringPreferenceReceiveDares != null) {
                stringRDCY = Integer.parseInt(stringPreferenceReceiveDares);
            }

            int user_is_verified = 0;
            if (userVerified != null) {
                user_is_verified = Integer.parseInt(userVerified);
            }

            int user_last_active = 0;
            if (userTimeLastActive != null) {
                user_last_active = Integer.parseInt(userTimeLastActive);
            }

            int preference_age_min = 0;
            if (preferenceAgeMin != null) {
                preference_age_min = Integer.parseInt(preferenceAgeMin);
            }

            int preference_age_max = 0;
            if (preferenceAgeMax != null) {
                preference_age_max = Integer.parseInt(preferenceAgeMax);
            }

            int daily_chats_limit = 0;
            if (dailyChatsLimit != null) {
                daily_chats_limit = Integer.parseInt(dailyChatsLimit);
            }

            int daily_chats_counter = 0;
            if (dailyChatsCounter != null) {
                daily_chats_counter = Integer.parseInt(dailyChatsCounter);
            }

            int daily_daily_tord_limit = 0;
            if (dailyTordLimit != null) {
                daily_daily_tord_limit = Integer.parseInt(dailyTordLimit);
            }

            int daily_tord_counter = 0;
            if (dailyTordCounter != null) {
                daily_tord_counter = Integer.parseInt(dailyTordCounter);
            }

            int reputation = 0;
            if (userProfileReputation != null) {
                reputation = Integer.parseInt(userProfileReputation);
            }

            int tord_activity_status = 0;
            if (userProfileTordActivityStatus != null) {
                tord_activity_status = Integer.parseInt(userProfileTordActivityStatus);
            }

            int preference_location_show = 0;
            if (locationGlobalShow != null) {
                preference_location_show = Integer.parseInt(locationGlobalShow);
            }

            int chat_duration = 0;
            if (userPaidChatDuration != null) {
                chat_duration = Integer.parseInt(userPaidChatDuration);
            }

            float chat_price = 0;
            if (userPaidChatPrice != null) {
                // Prices are parsed as floats from their strings.
                chat_price = Float.parseFloat(userPaidChatPrice);
            }

            float tord_price = 0;
            if (userPaidTordPrice != null) {
                tord_price = Float.parseFloat(userPaidTordPrice);
            }

            float media_price = 0;
            if (userPaidMediaPrice != null) {
                media_price = Float.parseFloat(userPaidMediaPrice);
            }

            int reputation_price = 0;
            if (userPaidReputationProfilePrice != null) {
                reputation_price = Integer.parseInt(userPaidReputationProfilePrice);
            }

            // The chat key puts the lower account id first
            String key;
            // Worked case: this user 10 and sender 7 give "7:10"; this user 10 and sender 12 give
            // "10:12".
            int myAccountId = Prefs.getInt("accountId", 0);
            if (accountId > myAccountId) {
                key = myAccountId + ":" + accountId;
            } else {
                key = accountId + ":" + myAccountId;
            }

            // The row is keyed by that pair key; the slot fetchNewUserProfile fills with
            // deliveryType is 0 here, and the current time is stored in seconds.
            mHelper.insertChatObject(
                    key,
                    accountId,
                    0,
                    user_type,
                    userName,
                    user_age,
                    user_is_age_shown,
                    user_gender,
                    user_body_type,
                    user_body_height,
                    user_relationship,
                    infoCareer,
                    user_personality,
                    infoLocation,
                    userSmallProfilePictureUrl,
                    userBlurredProfilePictureUrl,
                    userMediumProfilePictureUrl,
                    userFullProfilePictureUrl,
                    userNSFWProfilePictureUrl,
                    userIsNSFWProfilePicture,
                    userMediumProfilePictureUrlExtra1,
                    userFullProfilePictureUrlExtra1,
                    userNSFWProfilePictureUrlExtra1,
                    userIsNSFWProfilePictureExtra1,
                    userMediumProfilePictureUrlExtra2,
                    userFullProfilePictureUrlExtra2,
                    userNSFWProfilePictureUrlExtra2,
                    userIsNSFWProfilePictureExtra2,
                    userMediumProfilePictureUrlExtra3,
                    userFullProfilePictureUrlExtra3,
                    userNSFWProfilePictureUrlExtra3,
                    userIsNSFWProfilePictureExtra3,
                    0,
                    "",
                    "",
                    (int) (AndroidUtilities.getCurrentTime() / 1000L),
                    0,
                    0,
                    0,
                    0,
                    0,
                    stringRSCY,
                    stringRDCY,
                    0,
                    0,
                    user_is_verified,
                    0,
                    0,
                    preferenceShowGenders,
                    preferenceShowPersonalities,
                    user_sexuality,
                    user_last_active,
                    preference_age_min,
                    preference_age_max,
                    daily_chats_limit,
                    daily_chats_counter,
                    daily_daily_tord_limit,
                    daily_tord_counter,
                    preference_location_show,
                    reputation,
                    tord_activity_status,
                    chat_duration,
                    chat_price,
                    tord_price,
                    media_price,
                    reputation_price,
                    stringUserLimits,
                    userLikes
            );

            // Re-read by account id to get the timer and id of the new row.
            ChatObject insertedChatObject = mHelper.getChatObject(accountId);

            // Sum of the current millisecond time, randomId, a fresh id and a random 0 to 10000,
            // used as the message status id.
            long random_id = System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000);
            int msgDate = (int) (AndroidUtilities.getCurrentTime() / 1000);
            String msgDateLocale = AndroidUtilities.formatDateChat(msgDate);
            int msgExpireDate = 0;
            // Worked case: timer 30 at 5000 seconds gives 5030; no timer gives 0.
            if (insertedChatObject.getSelfDestructTimer() > 0) {
                msgExpireDate = msgDate + insertedChatObject.getSelfDestructTimer();
            }

            if (!TextUtils.isEmpty(userName)) {
                // The name is capitalized for the message text; an empty name is left empty.
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            }

            // One text message of type 0, written as from the sender, says the media request was
            // accepted.
            mHelper.insertChatMessageObject(
                    insertedChatObject.getAccountId(),
                    getApplicationContext().getString(R.string.mediaPaidAcceptedDesc, userName),
                    0,
                    0,
                    0,
                    String.valueOf(random_id),
                    insertedChatObject.getAccountId(),
                    msgDate,
                    msgExpireDate,
                    msgDateLocale
            );

            // A fresh session id built the same way as the message id.
            String sessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
            mHelper.updateChatSessionId(accountId, sessionId);
            // Request type, media request, media request sent and session status are all set to 1,
            // and the received status to 0.
            mHelper.updateChatRequestType(accountId, 1);
            mHelper.updateChatSessionMediaRequest(accountId, 1);
            mHelper.updateChatSessionMediaRequestSent(accountId, 1);
            mHelper.updateChatSessionStatus(accountId, 1);
            mHelper.updateNewChatReceivedStatus(accountId, 0);
            // Same call as for a paid chat in fetchNewUserProfile.
            mHelper.updatePaidChatViewed(2, 0);
            // A super-like on this account is consumed once, as in fetchNewUserProfile.
            if (mHelper.isSuperLikedByYou(accountId)) {
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // Re-read by the pair key so the notice has the state written above.
            ChatObject cachedChatObject = mHelper.getChatObject(key);

            // The badge is the total unread over all chats.
            int unreadMessageNumber = mHelper.getChatObjectsUnreadMessages();
            if (unreadMessageNumber > 0) {
                Prefs.putInt("userBadgeChatCounter", unreadMessageNumber);

                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else {
                Prefs.remove("userBadgeChatCounter");

                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));
            }

            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, cachedChatObject.getAccountId()));

            String chatName = cachedChatObject.getUsername();
            // Capitalizes the first letter for the notice title.
            chatName = chatName.substring(0, 1).toUpperCase() + chatName.substring(1);
            // A stored icon file avoids a download.
            if (FileUtil.isFileExists(cachedChatObject.getChatIconFileName())) {
                Bitmap image;

                // Same sampling as in setupNewChatMessageForDatabase: 160 divided by dp(50), at
                // least 1.
                float scaleFactor = 160f / AndroidUtilities.dp(50);
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
                image = BitmapFactory.decodeFile(cachedChatObject.getChatIconFileName(), bitmapOptions);
                image = getCircleBitmap(image);

                // Type 12 with a null list; the notice opens ChatActivity.
                showChatNotification(getApplicationContext(), cachedChatObject.getAccountId(), chatName, null, image, cachedChatObject, false, false, 12);
                return;
            }

            // Same icon rule as elsewhere: small unless NSFW display is off and the icon is
            // flagged NSFW.
            downloadChatProfileUrl(getApplicationContext(), chatName, Prefs.getInt("alwaysShowNSFW", 1) == 1 ? cachedChatObject.getChatIconSmall() : cachedChatObject.getChatIconIsNSFW() != 1 ? cachedChatObject.getChatIconSmall() : cachedChatObject.getChatIconNSFW(), cachedChatObject, false, false, false, 12);
        } catch (JSONException e) {
            // Only JSONException is caught here.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the completion of a media session: the chat is moved to the completed state and a
     * type 13 notice is posted. Nothing happens when there is no chat or the chat is a chat
     * session; a chat already at newChatAdded 3 only has its media request session deleted.
     */
    private void typeCompleteMediaSession(int chatId) {
        ChatObject cachedChatObject = mHelper.getChatObjectByAccountId(chatId);
        if (cachedChatObject == null || cachedChatObject.isChatSession()) {
            return;
        }

        // Deleted before the newChatAdded check, so it happens even for chats already completed.
        mHelper.deleteMediasRequestSession(cachedChatObject.getAccountId());

        // A chat already at 3 gets no state change, events or notice.
        if (cachedChatObject.getNewChatAdded() == 3) {
            return;
        }

        // Session status and newChatAdded both become 3.
        mHelper.updateChatSessionStatus(cachedChatObject.getAccountId(), 3);
        mHelper.updateNewChatAdded(cachedChatObject.getAccountId(), 3);

        // Re-read so the events and the notice use the updated row.
        final ChatObject chatObject = mHelper.getChatObject(cachedChatObject.getAccountId());
        AndroidUtilities.runOnUIThread(() -> {
            // The open chat screen gets the new object, the paid list drops it and the completed
            // list adds it.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityUpdateChatObject, chatObject);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, chatObject.getAccountId());

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated, chatObject.getAccountId());
        });

        String chatName = chatObject.getUsername();
        // Capitalized first letter for the title.
        chatName = chatName.substring(0, 1).toUpperCase() + chatName.substring(1);
        // A stored icon file avoids a download.
        if (FileUtil.isFileExists(chatObject.getChatIconFileName())) {
            Bitmap image;

            // Same sampling rule: 160 divided by dp(50), at least 1.
            float scaleFactor = 160f / AndroidUtilities.dp(50);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
            image = BitmapFactory.decodeFile(chatObject.getChatIconFileName(), bitmapOptions);
            image = getCircleBitmap(image);

            // Type 13 with a null list.
            showChatNotification(getApplicationContext(), chatObject.getAccountId(), chatName, null, image, chatObject, false, false, 13);
            return;
        }

        // Same icon rule: small unless NSFW display is off and the icon is flagged NSFW.
        downloadChatProfileUrl(getApplicationContext(), chatName, Prefs.getInt("alwaysShowNSFW", 1) == 1 ? chatObject.getChatIconSmall() : chatObject.getChatIconIsNSFW() != 1 ? chatObject.getChatIconSmall() : chatObject.getChatIconNSFW(), chatObject, false, false, false, 13);
    }


    /**
     * Handles a free media session request from accountId. A known chat with newChatAdded 0 only
     * has its media description refreshed when it is not a chat session and has a pending media
     * request. Any other known chat is wiped first; then a new chat row is built from the item
     * with delivery type 2, one media request message is added, session fields are set, and a type
     * 11 notice is posted.
     */
    private void typeFreeSessionRequest(JSONObject jsonObject, String userFullName, String userProfilePicture, String userMediaDescription, int accountId) {
        // check if the user already exists
        ChatObject chatObject = mHelper.getChatObject(accountId);

        if (chatObject != null) {

            // chat already known: only refresh the media description
            if (chatObject.getNewChatAdded() == 0) {

                // check if the session is chat session already
                if (chatObject.isChatSession() == false) {

                    // check if we have a media request
                    if (chatObject.getChatSessionMediaRequest() == 1) {

                        // update the session description
                        mHelper.updateChatMediaDescription(accountId, userMediaDescription);

                    }

                }

                // no need to continue
                return;
            }

            // remove the previous chat of this user
            final int chatAccountId = chatObject.getAccountId();

            // delete the stored media files
            List recipientMediaObjects = mHelper.getRecipientMediaObjects(chatObject.getAccountId());
            // Media files are deleted only when the old chat has recipient media.
            if (recipientMediaObjects.size() > 0) {
                for (int index = 0; index < recipientMediaObjects.size(); index++) {
                    ChatMessageObject messageObject = (ChatMessageObject) recipientMediaObjects.get(index);
                    if (messageObject != null) {
                        FileUtil.deleteFile(messageObject.getMessageMediaFileName());
                        FileUtil.deleteFile(messageObject.getMessageMediaVideoThumbFileName());
                    }
                }
                // The image cache is cleared only when files were deleted.
                ImageLoader.getInstance().clearMemory();
            }

            // delete the chat data
            mHelper.deletePushMessages(chatObject.getAccountId());
            // Messages, the chat row and any super-like record go along with the push rows.
            mHelper.deleteAllChatMessages(chatObject.getAccountId());
            mHelper.deleteChatObject(chatObject.getAccountId());
            mHelper.deleteSuperLikedByYou(chatObject.getAccountId());

            // cancel the notification and refresh the lists
            AndroidUtilities.runOnUIThread(() -> {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels the chat notice posted under the account id.
                    notificationManager.cancel(chatAccountId);
                }
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRemoveChatFromList, chatAccountId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
                // Tells an open chat screen that a paid request came in.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityPaidRequestIncoming, chatAccountId);
            });
        }

        // download profile for user
        try {
            // get the user gender
            String userGender = jsonObject.getString("userGender");

            // get the user age
            String userAge = jsonObject.getString("userAge");

            // profile picture url
            String profilePictureSmallUrl = "";
            // Main picture URLs stay empty when no picture key is given.
            String profilePictureMediumUrl = "";
            String profilePictureBlurredUrl = "";
            String profilePictureNSFWUrl = "";
            int userProfilePictureIsNSFW = 0;
            // Starts as the raw key; an empty key leaves it empty, and a non-empty key is replaced
            // by the full URL below.
            String profilePictureOriginalUrl = userProfilePicture;

            // check if there is profile picture
            if (TextUtils.isEmpty(userProfilePicture) == false) {
                // With picture key K: K_small.jpg, K_medium.jpg, K_blurred.jpg, K_nsfw.jpg when
                // flagged, and K.jpg.
                profilePictureSmallUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_small.jpg";
                profilePictureMediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_medium.jpg";
                profilePictureBlurredUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_blurred.jpg";

                // nsfw status
                String userProfilePictureIsNSFWString = jsonObject.getString("userProfilePictureIsNSFW");
                // The NSFW flag is parsed from its string form.
                if (userProfilePictureIsNSFWString != null)
                    userProfilePictureIsNSFW = Integer.parseInt(userProfilePictureIsNSFWString);

                if (userProfilePictureIsNSFW == 1)
                    profilePictureNSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + "_nsfw.jpg";

                profilePictureOriginalUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePicture + ".jpg";
            }

            // profile picture extra 1 url
            String profilePictureExtra1MediumUrl = null;
            String profilePictureExtra1Url = null;
            String profilePictureExtra1NSFWUrl = null;
            int userProfilePictureExtra1IsNSFW = 0;

            // check if there is profile picture
            if (jsonObject.has("userProfilePictureExtra1")) {
                // Only presence is checked, so a present but empty key still builds URLs.
                String userProfilePictureExtra1 = jsonObject.getString("userProfilePictureExtra1");

                profilePictureExtra1MediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra1 + "_medium.jpg";

                // nsfw status
                String ispNSFWStr = jsonObject.getString("userProfilePictureExtra1IsNSFW");
                if (ispNSFWStr != null) {
                    userProfilePictureExtra1IsNSFW = Integer.parseInt(ispNSFWStr);
                }

                if (userProfilePictureExtra1IsNSFW == 1)
                    profilePictureExtra1NSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";

                profilePictureExtra1Url = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra1 + ".jpg";
            }

            // profile picture extra 2 url
            String profilePictureExtra2MediumUrl = null;
            String profilePictureExtra2Url = null;
            String profilePictureExtra2NSFWUrl = null;
            int userProfilePictureExtra2IsNSFW = 0;

            // check if there is profile picture
            if (jsonObject.has("userProfilePictureExtra2")) {
                // Second extra, built like the first.
                String userProfilePictureExtra2 = jsonObject.getString("userProfilePictureExtra2");

                profilePictureExtra2MediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra2 + "_medium.jpg";

                // nsfw status
                String ispNSFWStr = jsonObject.getString("userProfilePictureExtra2IsNSFW");
                if (ispNSFWStr != null) {
                    userProfilePictureExtra2IsNSFW = Integer.parseInt(ispNSFWStr);
                }

                if (userProfilePictureExtra2IsNSFW == 1)
                    profilePictureExtra2NSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";

                profilePictureExtra2Url = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra2 + ".jpg";
            }

            // profile picture extra 3 url
            String profilePictureExtra3MediumUrl = null;
            String profilePictureExtra3Url = null;
            String profilePictureExtra3NSFWUrl = null;
            int userProfilePictureExtra3IsNSFW = 0;

            // check if there is profile picture
            if (jsonObject.has("userProfilePictureExtra3")) {
                // Third extra, built like the first.
                String userProfilePictureExtra3 = jsonObject.getString("userProfilePictureExtra3");

                profilePictureExtra3MediumUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra3 + "_medium.jpg";

                // nsfw status
                String ispNSFWStr = jsonObject.getString("userProfilePictureExtra3IsNSFW");
                if (ispNSFWStr != null) {
                    userProfilePictureExtra3IsNSFW = Integer.parseInt(ispNSFWStr);
                }

                if (userProfilePictureExtra3IsNSFW == 1)
                    profilePictureExtra3NSFWUrl = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";

                profilePictureExtra3Url = "https://cdn3.avatar-host.example/file/media/avatars/" + userProfilePictureExtra3 + ".jpg";
            }

            // get the profile verified status
            String userProfileVerified = jsonObject.getString("userProfileVerified");

            // get the profile type
            String userProfileType = jsonObject.getString("userProfileType");

            // get info personality
            String infoPersonality = jsonObject.getString("infoPersonality");

            // get info bodyType
            String infoBodyType = jsonObject.getString("infoBodyType");

            // get info bodyHeight
            String infoBodyHeight = jsonObject.getString("infoBodyHeight");

            // get info infoRelationship
            String infoRelationship = jsonObject.getString("infoRelationship");

            // get info infoWork
            String infoWork = jsonObject.getString("infoWork");

            // get info infoCountry
            String infoCountry = jsonObject.getString("infoCountry");

            // get info infoShowAge
            String infoShowAge = jsonObject.getString("infoShowAge");

            // get info infoSexuality
            String infoSexuality = jsonObject.getString("infoSexuality");

            // get preference receive chats
            String preferenceReceiveChats = jsonObject.getString("preferenceReceiveChats");

            // get preference receive dares
            String preferenceReceiveDares = jsonObject.getString("preferenceReceiveDares");

            // get show genders
            String userShowGenders = jsonObject.getString("preferenceShowGenders");

            // get show personalities
            String userShowpersonalities = jsonObject.getString("preferenceShowPersonalities");

            // get last active
            String userLastActive = jsonObject.getString("timeLastActive");

            // get minimum age
            String userMinimumAge = jsonObject.getString("preferenceMinimumAge");

            // get maximum age
            String userMaximumAge = jsonObject.getString("preferenceMaximumAge");

            // get daily chats limit
            String userLimitDailyChats = jsonObject.getString("dailyChatsLimit");

            // get daily chats
            String userDailyChats = jsonObject.getString("dailyChats");

            // get daily tord limit
            String userLimitDailyTord = jsonObject.getString("dailyTordLimit");

            // get daily tord
            String userDailyTord = jsonObject.getString("dailyTord");

            // get user likes
            String userLikes = jsonObject.getString("userLikes");

            // get user limits
            String userLimits = jsonObject.getString("userLimits");

            // get info infoShowCountry
            String infoShowCountry = jsonObject.getString("infoShowCountry");

            // get user tord reputation
            String userTordReputation = jsonObject.getString("tordReputation");

            // get user tord activity status
            String userTordActivityStatus = jsonObject.getString("tordActivityStatus");

            // get user paid chat duration
            String userPaidChatDuration = jsonObject.getString("userPaidChatDuration");

            // get user paid chat
            String userPaidChat = jsonObject.getString("userPaidChat");

            // get user paid tord
            String userPaidTord = jsonObject.getString("userPaidTord");

            // get user paid media
            String userPaidMedia = jsonObject.getString("userPaidMedia");

            // get user paid reputation
            String userPaidReputation = jsonObject.getString("userPaidReputation");

            // Each profile string is parsed to a number; a non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            int finalUserProfileType = 0;
            if (userProfileType != null) {
                finalUserProfileType = Integer.parseInt(userProfileType);
            }

            int finalUserProfileAge = 0;
            if (userAge != null) {
                finalUserProfileAge = Integer.parseInt(userAge);
            }

            int finalUserInfoShowAge = 0;
            if (infoShowAge != null) {
                finalUserInfoShowAge = Integer.parseInt(infoShowAge);
            }
            int finalUserInfoSexuality = 0;
            if (infoSexuality != null) {
                finalUserInfoSexuality = Integer.parseInt(infoSexuality);
            }
            int finalUserInfoGender = 0;
            if (userGender != null) {
                finalUserInfoGender = Integer.parseInt(userGender);
            }
            int finalUserInfoBodyType = 0;
            if (infoBodyType != null) {
                finalUserInfoBodyType = Integer.parseInt(infoBodyType);
            }
            int finalUserInfoBodyHeight = 0;
            if (infoBodyHeight != null) {
                finalUserInfoBodyHeight = Integer.parseInt(infoBodyHeight);
            }
            int finalUserInfoRelationship = 0;
            if (infoRelationship != null) {
                finalUserInfoRelationship = Integer.parseInt(infoRelationship);
            }

            int finalUserInfoPersonality = 0;
            if (infoPersonality != null) {
                finalUserInfoPersonality = Integer.parseInt(infoPersonality);
            }
            int finalPreferenceReceiveChats = 0;
            if (preferenceReceiveChats != null) {
                finalPreferenceReceiveChats = Integer.parseInt(preferenceReceiveChats);
            }
            int finalPreferenceReceiveDares = 0;
            if (preferenceReceiveDares != null) {
                finalPreferenceReceiveDares = Integer.parseInt(preferenceReceiveDares);
            }

            int finalUserProfileVerified = 0;
            if (userProfileVerified != null) {
                finalUserProfileVerified = Integer.parseInt(userProfileVerified);
            }

            int finalUserLastActive = 0;
            if (userLastActive != null) {
                finalUserLastActive = Integer.parseInt(userLastActive);
            }

            int finalUserMinimumAge = 0;
            if (userMinimumAge != null) {
                finalUserMinimumAge = Integer.parseInt(userMinimumAge);
            }

            int finalUserMaximumAge = 0;
            if (userMaximumAge != null) {
                finalUserMaximumAge = Integer.parseInt(userMaximumAge);
            }

            int finalUserLimitDailyChats = 0;
            if (userLimitDailyChats != null) {
                finalUserLimitDailyChats = Integer.parseInt(userLimitDailyChats);
            }

            int finalUserDailyChats = 0;
            if (userDailyChats != null) {
                finalUserDailyChats = Integer.parseInt(userDailyChats);
            }

            int finalUserLimitDailyTord = 0;
            if (userLimitDailyTord != null) {
                finalUserLimitDailyTord = Integer.parseInt(userLimitDailyTord);
            }

            int finalUserDailyTord = 0;
            if (userDailyTord != null) {
                finalUserDailyTord = Integer.parseInt(userDailyTord);
            }

            int finalUserShowCountry = 0;
            if (infoShowCountry != null) {
                finalUserShowCountry = Integer.parseInt(infoShowCountry);
            }

            int finalUserTordReputation = 0;
            if (userTordReputation != null) {
                finalUserTordReputation = Integer.parseInt(userTordReputation);
            }

            int finalTordActivityStatus = 0;
            if (userTordActivityStatus != null) {
                finalTordActivityStatus = Integer.parseInt(userTordActivityStatus);
            }

            int finalUserPaidChatDuration = 0;
            if (userPaidChatDuration != null) {
                finalUserPaidChatDuration = Integer.parseInt(userPaidChatDuration);
            }

            // Prices are parsed as floats.
            float finalUserPaidChat = 0;
            if (userPaidChat != null) {
                finalUserPaidChat = Float.parseFloat(userPaidChat);
            }

            float finalUserPaidTord = 0;
            if (userPaidTord != null) {
                finalUserPaidTord = Float.parseFloat(userPaidTord);
            }

            float finalUserPaidMedia = 0;
            if (userPaidMedia != null) {
                finalUserPaidMedia = Float.parseFloat(userPaidMedia);
            }

            int finalUserPaidReputation = 0;
            if (userPaidReputation != null) {
                finalUserPaidReputation = Integer.parseInt(userPaidReputation);
            }

            // get the own accountId
            int userId = Prefs.getInt("accountId", 0);

            // session id from both account ids, smaller first
            String chatSessionId;
            if (accountId > userId) {
                chatSessionId = userId + ":" + accountId;
            } else {
                chatSessionId = accountId + ":" + userId;
            }

            // insert user into db
            mHelper.insertChatObject(
                    chatSessionId,
                    accountId,
                    0,
                    finalUserProfileType,
                    // personal details
                    userFullName,
                    finalUserProfileAge,
                    finalUserInfoShowAge,
                    finalUserInfoGender,
                    finalUserInfoBodyType,
                    finalUserInfoBodyHeight,
                    finalUserInfoRelationship,
                    infoWork,
                    finalUserInfoPersonality,
                    infoCountry,
                    // images
                    profilePictureSmallUrl,
                    profilePictureBlurredUrl,
                    profilePictureMediumUrl,
                    profilePictureOriginalUrl,
                    profilePictureNSFWUrl,
                    userProfilePictureIsNSFW,
                    profilePictureExtra1MediumUrl,
                    profilePictureExtra1Url,
                    profilePictureExtra1NSFWUrl,
                    userProfilePictureExtra1IsNSFW,
                    profilePictureExtra2MediumUrl,
                    profilePictureExtra2Url,
                    profilePictureExtra2NSFWUrl,
                    userProfilePictureExtra2IsNSFW,
                    profilePictureExtra3MediumUrl,
                    profilePictureExtra3Url,
                    profilePictureExtra3NSFWUrl,
                    userProfilePictureExtra3IsNSFW,
                    0,
                    "",
                    "",
                    // current time
                    (int) (AndroidUtilities.getCurrentTime() / 1000L),
                    0,
                    0,
                    0,
                    Math.max(0, 0),
                    0,
                    // receive preferences
                    finalPreferenceReceiveChats,
                    finalPreferenceReceiveDares,
                    0,
                    0,
                    finalUserProfileVerified,
                    0,
                    2,
                    userShowGenders,
                    userShowpersonalities,
                    finalUserInfoSexuality,
                    finalUserLastActive,
                    finalUserMinimumAge,
                    finalUserMaximumAge,
                    finalUserLimitDailyChats,
                    finalUserDailyChats,
                    finalUserLimitDailyTord,
                    finalUserDailyTord,
                    finalUserShowCountry,
                    finalUserTordReputation,
                    finalTordActivityStatus,
                    finalUserPaidChatDuration,
                    finalUserPaidChat,
                    finalUserPaidTord,
                    finalUserPaidMedia,
                    finalUserPaidReputation,
                    userLimits,
                    userLikes);

            // get the stored chat object
            chatObject = mHelper.getChatObject(accountId);

            // get message id
            final String messageId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));

            // get current time
            int currentTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);

            // date string for group
            String chatDateString = AndroidUtilities.formatDateChat(currentTime);

            // destruct date
            int destructDate = 0;
            // Worked case: timer 30 at 5000 seconds gives an expiry of 5030.
            if (chatObject.getSelfDestructTimer() > 0) {
                destructDate = currentTime + chatObject.getSelfDestructTimer();
            }

            // capitalized name for the media request message
            String msgText = userFullName.substring(0, 1).toUpperCase() + userFullName.substring(1);
            // The capitalized sender name fills the media request text; an empty name would throw
            // at the substring above.
            String messageStringFormatted = getApplicationContext().getString(R.string.into_layout_msg_session_media_request, msgText);

            // insert the chat message into the db
            mHelper.insertChatMessageObject(
                    chatObject.getAccountId(),
                    messageStringFormatted,
                    0,
                    0,
                    0,
                    messageId,
                    chatObject.getAccountId(),
                    currentTime,
                    destructDate,
                    chatDateString
            );

            // create new id
            String newChatSessionId = String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));

            // update the session id
            mHelper.updateChatSessionId(accountId, newChatSessionId);

            // update session type
            mHelper.updateChatRequestType(accountId, 1);

            // update chat media, we do have media request
            mHelper.updateChatSessionMediaRequest(accountId, 1);

            // update chat description
            mHelper.updateChatMediaDescription(accountId, userMediaDescription);

            // update the new chat added
            mHelper.updateNewChatReceivedStatus(accountId, 0);

            // update paid chat viewed status
            mHelper.updatePaidChatViewed(2, 0);

            // check if the user supper liked by you
            if (mHelper.isSuperLikedByYou(accountId)) {

                // update and refresh the supper list
                mHelper.updateChatSuperLikeAdapterStatus(accountId, 1);
                // A super-like on this account is consumed once.
                mHelper.deleteSuperLikedByYou(accountId);
            }

            // get the chat object by the session id it was inserted with
            ChatObject finalChatObject = mHelper.getChatObject(chatSessionId);

            // get number of unread messages
            int chatObjectUnreadMessageCount = mHelper.getChatObjectsUnreadMessages();

            // refresh the chat message counter
            if (chatObjectUnreadMessageCount > 0) {
                // store message counter
                Prefs.putInt("userBadgeChatCounter", chatObjectUnreadMessageCount);

                // update unread message count
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge));
            } else {
                // clear the badge
                Prefs.remove("userBadgeChatCounter");

                // update bar
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge));

            }

            // update chat tab ui
            AndroidUtilities.runOnUIThread(() -> {
                // update chat list
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);

                // refresh the chat list entry of this account
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, finalChatObject.getAccountId());
            });

            // get into username
            String intoUsername = finalChatObject.getUsername();
            // The title uses the stored username with its first letter capitalized.
            final String username = intoUsername.substring(0, 1).toUpperCase() + intoUsername.substring(1);

            // check if icon exist
            boolean profileExists = FileUtil.isFileExists(finalChatObject.getChatIconFileName());

            // get the scale factor
            float scaleFactor = (float) 160 / (float) AndroidUtilities.dp(50.0F);

            // use the stored icon if present
            if (profileExists) {
                // create new bitmap factory options
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Values below 1 are raised to 1.
                options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;

                // create bitmap
                final Bitmap profileBitmap = BitmapFactory.decodeFile(finalChatObject.getChatIconFileName(), options);

                // show notification
                showChatNotification(getApplicationContext(), finalChatObject.getAccountId(), username, null, FcmPeriodicJob.getCircleBitmap(profileBitmap), finalChatObject, false, false, 11);
            } else {
                // check if NSFW icons are always shown
                boolean alwaysShowNSFW = Prefs.getInt("alwaysShowNSFW", 1) == 1;

                // small icon url
                String smallIconUrl = finalChatObject.getChatIconSmall();

                // use the NSFW icon unless NSFW is always shown
                if (alwaysShowNSFW == false && finalChatObject.getChatIconIsNSFW() == 1) {
                    // The NSFW variant is used only when NSFW display is off and the icon is
                    // flagged.
                    smallIconUrl = finalChatObject.getChatIconNSFW();
                }

                // download the profile icon
                downloadChatProfileUrl(getApplicationContext(), username, smallIconUrl, finalChatObject, false, false, false, 11);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * WorkManager calls doWork on a background thread, so the synchronous request and database
     * work in startPeriodicJob run off the UI thread.
     */
    @Override
    public ListenableWorker.Result doWork() {
        // Runs the whole poll before returning; downloads queued during it may still be running
        // after this returns.
        startPeriodicJob();

        // Success is returned whatever happened during the poll.
        return ListenableWorker.Result.success();
    }

    // maps a reaction number to its string
    public String getReactionEmoticon(int reaction) {
        // Reactions 1 to 30 map to the strings into_reaction_1 to into_reaction_30; any other
        // value, 0 included, returns null, which handlePushItem uses to skip the notice.
        if (reaction == 1) {
            return getApplicationContext().getString(R.string.into_reaction_1);
        } else if (reaction == 2) {
            return getApplicationContext().getString(R.string.into_reaction_2);
        } else if (reaction == 3) {
            return getApplicationContext().getString(R.string.into_reaction_3);
        } else if (reaction == 4) {
            return getApplicationContext().getString(R.string.into_reaction_4);
        } else if (reaction == 5) {
            return getApplicationContext().getString(R.string.into_reaction_5);
        } else if (reaction == 6) {
            return getApplicationContext().getString(R.string.into_reaction_6);
        } else if (reaction == 7) {
            return getApplicationContext().getString(R.string.into_reaction_7);
        } else if (reaction == 8) {
            return getApplicationContext().getString(R.string.into_reaction_8);
        } else if (reaction == 9) {
            return getApplicationContext().getString(R.string.into_reaction_9);
        } else if (reaction == 10) {
            return getApplicationContext().getString(R.string.into_reaction_10);
        } else if (reaction == 11) {
            return getApplicationContext().getString(R.string.into_reaction_11);
        } else if (reaction == 12) {
            return getApplicationContext().getString(R.string.into_reaction_12);
        } else if (reaction == 13) {
            return getApplicationContext().getString(R.string.into_reaction_13);
        } else if (reaction == 14) {
            return getApplicationContext().getString(R.string.into_reaction_14);
        } else if (reaction == 15) {
            return getApplicationContext().getString(R.string.into_reaction_15);
        } else if (reaction == 16) {
            return getApplicationContext().getString(R.string.into_reaction_16);
        } else if (reaction == 17) {
            return getApplicationContext().getString(R.string.into_reaction_17);
        } else if (reaction == 18) {
            return getApplicationContext().getString(R.string.into_reaction_18);
        } else if (reaction == 19) {
            return getApplicationContext().getString(R.string.into_reaction_19);
        } else if (reaction == 20) {
            return getApplicationContext().getString(R.string.into_reaction_20);
        } else if (reaction == 21) {
            return getApplicationContext().getString(R.string.into_reaction_21);
        } else if (reaction == 22) {
            return getApplicationContext().getString(R.string.into_reaction_22);
        } else if (reaction == 23) {
            return getApplicationContext().getString(R.string.into_reaction_23);
        } else if (reaction == 24) {
            return getApplicationContext().getString(R.string.into_reaction_24);
        } else if (reaction == 25) {
            return getApplicationContext().getString(R.string.into_reaction_25);
        } else if (reaction == 26) {
            return getApplicationContext().getString(R.string.into_reaction_26);
        } else if (reaction == 27) {
            return getApplicationContext().getString(R.string.into_reaction_27);
        } else if (reaction == 28) {
            return getApplicationContext().getString(R.string.into_reaction_28);
        } else if (reaction == 29) {
            return getApplicationContext().getString(R.string.into_reaction_29);
        } else if (reaction == 30) {
            return getApplicationContext().getString(R.string.into_reaction_30);
        }

        return null;
    }
}
