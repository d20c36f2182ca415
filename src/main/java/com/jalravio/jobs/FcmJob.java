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

/**
 * A WorkManager Worker. Its helpers fetch a picture, save it as a circular JPEG and post a
 * notification about a chat, a free session or an invite.
 */
public class FcmJob extends Worker {
    private SqlHelper mHelper;

    public FcmJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /*
     * Downloads the chat icon, stores it as a circular JPEG, saves its path for the chat
     * and then shows the chat notification (without an icon if the download fails).
     */
    private void downloadChatProfileUrl(Context context, String title, String tordId, ChatObject object, boolean silent, boolean topicAction, boolean invite, int inviteCount) {
        // The download and file write go through postRunnable, so this method returns at once. The
        // notification is then posted back through runOnUIThread.
        Utilities.globalQueue.postRunnable(() -> {
            URLConnection imageLoadConnection;
            URL downloadUrl;
            String destCompress;
            Bitmap bitmap;
            try {
                downloadUrl = new URL(tordId);
                imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
                imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                // Waits up to 30 s to connect and up to 60 s between reads.
                imageLoadConnection.setConnectTimeout(30000);
                imageLoadConnection.setReadTimeout(60000);
                // Only HTTP(S) connections get the status check and redirect handling. Other
                // schemes go straight to connect().
                if (imageLoadConnection instanceof HttpURLConnection) {
                    boolean redirect = false;
                    HttpURLConnection httpConnection = (HttpURLConnection) imageLoadConnection;
                    httpConnection.setInstanceFollowRedirects(true);
                    // getResponseCode sends the request, so the later connect() does nothing for
                    // this connection when no redirect happened.
                    int status = httpConnection.getResponseCode();
                    // Although redirects are followed automatically, HttpURLConnection will not
                    // follow one that changes protocol, such as http to https, so a 301, 302 or
                    // 303 can still arrive here.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                    // follow one redirect by hand, carrying the cookies over
                    if (redirect) {
                        String redirectUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument((new URL(redirectUrl)).openConnection());
                        imageLoadConnection.setRequestProperty("Cookie", cookies);
                        // Request properties do not carry over to a new connection, so the
                        // User-Agent is set again here.
                        imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                imageLoadConnection.connect();
                InputStream inputStream = imageLoadConnection.getInputStream();
                Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);

                bitmap = getCircleBitmap(bitmapOriginal);

                destCompress = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                // When the stream cannot be decoded, no file is written and no path is stored, but
                // the notification step below still runs.
                if (bitmap != null) {
                    FileOutputStream fStream;
                    // A failed write is caught here rather than by the outer catch, so the
                    // notification below is still shown with the in-memory bitmap.
                    try {
                        fStream = new FileOutputStream(destCompress);
                        // JPEG quality runs from 0 to 100, and 76 trades some detail for a smaller
                        // file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fStream);
                        fStream.flush();
                        fStream.close();
                        // The path is stored only if the file is really on disk after the write.
                        if (FileUtil.isFileExists(destCompress)) {
                            // invite picks the blurred icon field over the plain one. Both the
                            // in-memory object and the database row for the account are updated.
                            if (invite) {
                                object.setChatIconBlurFileName(destCompress);
                                SqlHelper.getInstance(context).updateChatIconBlurredFileName(object.getAccountId(), destCompress);
                            } else {
                                object.setChatIconFileName(destCompress);
                                SqlHelper.getInstance(context).updateChatIconFileName(object.getAccountId(), destCompress);
                            }
                        }
                    } catch (IOException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                // A notification is shown only if the account has pending push objects or
                // inviteCount is above 1. Otherwise the icon is saved but nothing is shown.
                List objects = SqlHelper.getInstance(context).getPushObjects(object.getAccountId());
                if (objects.size() != 0 || inviteCount > 1) {
                    Log.d("intoFcmJob", " DOWNLOAD NOTIFICATION inviteType== " + inviteCount);
                    // bitmap may be null here when decoding failed.
                    AndroidUtilities.runOnUIThread(() -> showChatNotification(context, object.getAccountId(), title, objects, bitmap, object, silent, topicAction, inviteCount));
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                // Applies the same push-object and inviteCount rule as the success path, but with
                // no bitmap.
                List objects = SqlHelper.getInstance(context).getPushObjects(object.getAccountId());
                if (objects.size() != 0 || inviteCount > 1) {
                    Log.d("intoFcmJob", " DOWNLOAD NOTIFICATION inviteType error == " + inviteCount);
                    AndroidUtilities.runOnUIThread(() -> showChatNotification(context, object.getAccountId(), title, objects, null, object, silent, topicAction, inviteCount));
                }
            }
        });
    }

    /*
     * Downloads the picture, stores it as a circular JPEG and shows the free session
     * notification (without a picture if the download fails).
     */
    private void downloadProfilePicture(Context context, String iconURL, String title, String bodyTxt, int invId) {

        Utilities.globalQueue.postRunnable(() -> {
            URLConnection imageConnection;
            Bitmap bitmap;
            try {
                URL url = new URL(iconURL);
                imageConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                imageConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                imageConnection.setConnectTimeout(30000);
                imageConnection.setReadTimeout(60000);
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

                Bitmap bitmapOriginal = BitmapFactory.decodeStream(input);
                bitmap = getCircleBitmap(bitmapOriginal);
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
                // The notification gets the bitmap in memory, which may be null if decoding
                // failed.
                AndroidUtilities.runOnUIThread(() -> showFreeSessionNotification(context, title, bodyTxt, bitmap, invId));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // On a bad URL or a network failure, the notification is shown without a picture.
                AndroidUtilities.runOnUIThread(() -> showFreeSessionNotification(context, title, bodyTxt, null, invId));
            }
        });
    }

    /*
     * Downloads the picture, stores it as a circular JPEG, saves its path as the small
     * profile file and shows the invite notification (without a picture if the download fails).
     */
    private void downloadTordProfileUrl(Context context, String tordId, String title, String bodyTxt, int freeSessionId, int by, int inviteType, int countDown) {
        Utilities.globalQueue.postRunnable(() -> {
            URLConnection imageLoadConnection;
            URL downloadUrl;
            String destCompress;
            Bitmap bitmap;
            try {
                downloadUrl = new URL(tordId);
                imageLoadConnection = (URLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
                imageLoadConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                imageLoadConnection.setConnectTimeout(30000);
                imageLoadConnection.setReadTimeout(60000);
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
                bitmap = getCircleBitmap(bitmapOriginal);
                destCompress = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {

                    FileOutputStream fStream;
                    try {
                        fStream = new FileOutputStream(destCompress);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fStream);
                        fStream.flush();
                        fStream.close();
                        // The small profile file name is keyed by freeSessionId and stored only
                        // when the JPEG exists.
                        if (FileUtil.isFileExists(destCompress)) {
                            SqlHelper.getInstance(context).updateTordSmallProfileFileName(freeSessionId, destCompress);
                        }
                    } catch (IOException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                }
                // Both the path and the bitmap are passed. The path is filled in even when no
                // bitmap was decoded.
                AndroidUtilities.runOnUIThread(() -> showTordInviteNotification(context, title, bodyTxt, destCompress, bitmap, freeSessionId, by, inviteType, countDown));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                // On failure, both the path and the bitmap are null.
                AndroidUtilities.runOnUIThread(() -> showTordInviteNotification(context, title, bodyTxt, null, null, freeSessionId, by, inviteType, countDown));

            }

        });
    }

}
