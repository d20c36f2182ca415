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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Worker whose helpers each fetch an image on Utilities.globalQueue, save it as a JPEG and then
 * post a notification on the UI thread. If the download fails, the notification is still shown,
 * just without the image.
 */
public class FcmPeriodicJob extends Worker {

    private SqlHelper mHelper;

    public FcmPeriodicJob(Context appContext, WorkerParameters run_params) {
        super(appContext, run_params);
    }

    /**
     * Shows the free-session notification with the downloaded picture, or with a null bitmap when
     * fetching fails.
     */
    private void downloadProfilePicture(Context context, String url, String name, String lastMessage, int profilePicture) {
        Utilities.globalQueue.postRunnable(() -> {
            try {
                URL uri = new URL(url);
                URLConnection feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
                feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                // Values are in milliseconds, so 30 s to connect and 60 s per read.
                feedUrl.setConnectTimeout(30000);
                feedUrl.setReadTimeout(60000);

                if (feedUrl instanceof HttpURLConnection) {
                    HttpURLConnection httpConnection = (HttpURLConnection) feedUrl;
                    httpConnection.setInstanceFollowRedirects(true);
                    // getResponseCode() sends the request, so the status and the Location header
                    // can only be read after this call.
                    int status = httpConnection.getResponseCode();
                    // Only 301, 302 and 303 are handled here, and only one hop is followed.
                    // HttpURLConnection does not follow a redirect that switches protocol, such as
                    // http to https, even when setInstanceFollowRedirects(true) is set.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = httpConnection.getHeaderField("Location");
                        String cookies = httpConnection.getHeaderField("Set-Cookie");
                        feedUrl = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(newUrl).openConnection());
                        // The new connection starts with no request properties, so the redirect's
                        // cookies and the User-Agent have to be set on it again.
                        feedUrl.setRequestProperty("Cookie", cookies);
                        feedUrl.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }

                feedUrl.connect();

                // decodeStream returns null when the body is not a decodable image.
                Bitmap bitmap = BitmapFactory.decodeStream(feedUrl.getInputStream());

                bitmap = getCircleBitmap(bitmap);

                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                // When the bitmap is null nothing is written, but the notification below is still
                // shown.
                if (bitmap != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        // Quality 76 on Android's 0 to 100 scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // Effectively final copy so the lambda can capture the reassigned bitmap.
                Bitmap finalBitmap = bitmap;
                AndroidUtilities.runOnUIThread(() -> {
                    showFreeSessionNotification(context, name, lastMessage, finalBitmap, profilePicture);
                });

            } catch (IOException e) {
                // MalformedURLException is an IOException, so a bad URL also lands here and the
                // notification is shown without an image.
                FirebaseCrashlytics.getInstance().recordException(e);
                AndroidUtilities.runOnUIThread(() -> {
                    showFreeSessionNotification(context, name, lastMessage, null, profilePicture);
                });
            }
        });

    }

    /**
     * Saves the chat icon, either the blurred or the plain variant depending on isBlurredUrl. It
     * updates both chatObject and the database row for the chat's account id, then shows the chat
     * notification.
     */
    private void downloadChatProfileUrl(Context context, String title, String chatProfileUrl, ChatObject chatObject, boolean isSilent, boolean isReplying, boolean isBlurredUrl, int isInvite) {
        Utilities.globalQueue.postRunnable(() -> {
            try {
                URL uri = new URL(chatProfileUrl);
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

                feedUrl.connect();

                Bitmap bitmap = BitmapFactory.decodeStream(feedUrl.getInputStream());

                bitmap = getCircleBitmap(bitmap);

                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        // The database only gets a path whose file was actually written to disk.
                        boolean isValidFileName = FileUtil.isFileExists(fileName);

                        if (isValidFileName) {
                            if (isBlurredUrl) {
                                chatObject.setChatIconBlurFileName(fileName);

                                //Update ChatObject blurFilename
                                SqlHelper.getInstance(context).updateChatIconBlurredFileName(chatObject.getAccountId(), fileName);

                            } else {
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

                List pushObjects = SqlHelper.getInstance(context).getPushObjects(chatObject.getAccountId());

                // The notification is shown only when there are stored push objects for the
                // account, or when isInvite is greater than 1. Otherwise nothing is shown at all.
                if (pushObjects.size() != 0 || isInvite > 1) {
                    Log.d("intoFcmPeriodicJob", " DOWNLOAD NOTIFICATION inviteType== " + isInvite);
                    AndroidUtilities.runOnUIThread(() -> {
                        showChatNotification(context, chatObject.getAccountId(), title, pushObjects, finalBitmap, chatObject, isSilent, isReplying, isInvite);
                    });

                }


            } catch (IOException ex) {

                FirebaseCrashlytics.getInstance().recordException(ex);
                List pushObjects = SqlHelper.getInstance(context).getPushObjects(chatObject.getAccountId());

                // The failure path applies the same rule as the success path, but passes a null
                // bitmap.
                if (pushObjects.size() != 0 || isInvite > 1) {
                    Log.d("intoFcmPeriodicJob", " DOWNLOAD NOTIFICATION inviteType error == " + isInvite);
                    AndroidUtilities.runOnUIThread(() -> {
                        showChatNotification(context, chatObject.getAccountId(), title, pushObjects, null, chatObject, isSilent, isReplying, isInvite);
                    });

                }


            }
        });

    }

    /**
     * Saves the tord's small profile image under tordId, then shows the invite notification with
     * that image.
     */
    private void downloadTordProfileUrl(Context context, String profileUrl, String tordName, String token, int tordId, int type, int tordInvolve, int tordFrequency) {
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


                feedUrl.connect();

                Bitmap bitmap = BitmapFactory.decodeStream(feedUrl.getInputStream());

                bitmap = getCircleBitmap(bitmap);

                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();

                if (bitmap != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 76, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        boolean isValidFileName = FileUtil.isFileExists(fileName);

                        // Only an existing file's path is stored for tordId.
                        if (isValidFileName) {
                            //Update tord small profile filename
                            SqlHelper.getInstance(context).updateTordSmallProfileFileName(tordId, fileName);
                        }
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                Bitmap finalBitmap = bitmap;
                // This is the generated path even when no bitmap was written to it.
                String finalFileName = fileName;
                AndroidUtilities.runOnUIThread(() -> {
                    showTordInviteNotification(context, tordName, token, finalFileName, finalBitmap, tordId, type, tordInvolve, tordFrequency);
                });

            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                AndroidUtilities.runOnUIThread(() -> {
                    // On a failed download, both the path and the bitmap are null.
                    showTordInviteNotification(context, tordName, token, null, null, tordId, type, tordInvolve, tordFrequency);
                });
            }
        });

    }




}
