/*
 * Uploads a local file to a Backblaze B2 upload URL and, for chat media, records the result in the
 * local database. The public uploadFile overloads delegate to private ones. Those hash the file
 * with SHA-1, POST its bytes with the token and name headers taken from a B2UploadRequest, and
 * parse the reply as JSON. The wrappers then build a B2File from the reply's contentType and
 * fileId. The chat variant, after a successful non-update upload, marks the message complete
 * through SqlHelper and posts NotificationCenter events on the UI thread via
 * updateCurrentMediaInChat.
 */
package com.jalravio.backblaze.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalravio.app.DareApp;
import com.jalravio.backblaze.models.B2File;
import com.jalravio.backblaze.models.B2UploadRequest;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatObject;
import com.jalravio.utils.AndroidUtilities;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class B2API {

    /**
     * Reads the file in 1 KB chunks through the digest, so memory use does not grow with file
     * size, and returns the 20-byte SHA-1 as 40 lowercase hex characters.
     */
    private static String getFileHash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA1");

        try (FileInputStream fis = new FileInputStream(file)) {

            byte[] byteArray = new byte[1024];
            int bytesCount = 0;

            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        }

        byte[] bytes = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Adding 0x100 forces a three-digit hex string whose leading 1 is dropped, which keeps
            // leading zeros: byte 0x0a gives 266, then "10a", then "0a"; byte -1 masks to 255,
            // gives "1ff", then "ff".
            sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Size is the local file length and the timestamp is the device clock when the reply arrives,
     * not values from the server. If the returned object lacks contentType or fileId, as the empty
     * fallback does, getString throws JSONException to the caller.
     */
    public static B2File uploadFile(B2UploadRequest request, File file, String fileName) throws JSONException {

        JSONObject fileJSON = uploadFile(file, fileName, request);
        return (new B2File(fileName, fileJSON.getString("contentType"), fileJSON.getString("fileId"), file.length(), System.currentTimeMillis()));
    }

    /**
     * Works like the basic overload, but the extra message and media identifiers let a successful
     * upload update the stored chat message; passing update as true skips those database changes.
     */
    public static B2File uploadFile(B2UploadRequest request, File file, String fileName,
                                    String messageId, boolean update, String mediaId,
                                    String thumbId, int mediaType, String chatId) throws JSONException {

        JSONObject fileJSON = uploadFile(file, fileName, messageId, update, mediaId, thumbId, mediaType, chatId, request);
        return (new B2File(fileName, fileJSON.getString("contentType"), fileJSON.getString("fileId"), file.length(), System.currentTimeMillis()));
    }

    /**
     * A null file or request fails fast with IllegalArgumentException; I/O, hashing and parse
     * errors are printed and turned into an empty JSONObject.
     */
    private static JSONObject uploadFile(File file, String fileName, B2UploadRequest request) {

        if (file == null || request == null) {
            throw new IllegalArgumentException("File and upload must not be null");
        }

        try {
            HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(request.getUploadURL()).openConnection());

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", request.getAuthorizationToken());
            // b2/x-auto asks B2 to choose the content type from the file name, and the reply
            // reports that choice as contentType.
            connection.setRequestProperty("Content-Type", "b2/x-auto");
            connection.setRequestProperty("X-Bz-File-Name", fileName);
            // The hash pass reads the whole file before the body is sent, because request headers
            // must all be set before the output stream opens the connection.
            connection.setRequestProperty("X-Bz-Content-Sha1", getFileHash(file));

            connection.setDoOutput(true);

            try (FileInputStream fileStream = new FileInputStream(file);
                 DataOutputStream dataStream = new DataOutputStream(connection.getOutputStream())) {
                byte[] byteArray = new byte[1024];
                int bytes = 0;

                while ((bytes = fileStream.read(byteArray)) != -1) {
                    dataStream.write(byteArray, 0, bytes);
                }

                fileStream.close();
                dataStream.flush();

                String string;
                // getResponseCode waits for the server's status. For codes of 400 and above
                // getInputStream would throw, so the body is read from the error stream instead,
                // and that error JSON is what gets returned.
                if (connection.getResponseCode() < 400) {
                    try (InputStream stream = connection.getInputStream()) {
                        string = myInputStreamReader(stream);
                    }
                } else {
                    try (InputStream stream = connection.getErrorStream()) {
                        string = myInputStreamReader(stream);

                        Log.d("***", "ERROR UPLOADING>>>> == " + string);

                    }
                }

                connection.disconnect();

                return new JSONObject(string);
            }
        } catch (IOException | NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    private static JSONObject uploadFile(File file, String fileName, String messageId, boolean update,
                                         String mediaId, String thumbId, int mediaType, String chatId, B2UploadRequest request) {

        // An empty or null messageId returns an empty object without contacting the server, since
        // the database updates that follow are keyed by it.
        if (file == null || TextUtils.isEmpty(messageId)) {
            return new JSONObject();
        }


        HttpsURLConnection connection = null;
        DataOutputStream dataStream = null;

        try (FileInputStream fileStream = new FileInputStream(file)) {

            byte[] byteArray = new byte[1024];
            int bytes = 0;


            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(request.getUploadURL()).openConnection());

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", request.getAuthorizationToken());
            connection.setRequestProperty("Content-Type", "b2/x-auto");
            connection.setRequestProperty("X-Bz-File-Name", fileName);
            connection.setRequestProperty("X-Bz-Content-Sha1", getFileHash(file));

            connection.setDoOutput(true);

            dataStream = new DataOutputStream(connection.getOutputStream());

            while ((bytes = fileStream.read(byteArray)) != -1) {
                dataStream.write(byteArray, 0, bytes);
            }

            dataStream.flush();

            String string;
            if (connection.getResponseCode() < 400) {
                InputStream stream = connection.getInputStream();
                string = myInputStreamReader(stream);

                // This runs only after the server has accepted the upload.
                if(!update) {
                    // Progress is set to 100 before the message is rewritten; with update true
                    // neither step runs and only the server reply is returned.
                    SqlHelper.getInstance(DareApp.getInstance()).updateMessageMediaUploadPercentage(messageId, 100);
                    updateCurrentMediaInChat(messageId, mediaId, thumbId,
                            mediaType, chatId);
                }
            } else {
                InputStream stream = connection.getErrorStream();
                string = myInputStreamReader(stream);

                Log.d("***", "ERROR UPLOADING>>>> == " + string);

            }


            fileStream.close();
            dataStream.close();

            connection.disconnect();

            return new JSONObject(string);
        } catch (IOException | NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new JSONObject();
    }

    /**
     * Reads one char at a time until end of stream, decoding with the platform default charset,
     * then closes the reader, which also closes the given stream.
     */
    public static String myInputStreamReader(InputStream in) throws IOException {

        InputStreamReader inputStreamReader = new InputStreamReader(in);
        StringBuilder sb = new StringBuilder();
        int current;
        while (true) {
            if ((current = inputStreamReader.read()) == -1)
                break;
            sb.append((char) current);
        }

        inputStreamReader.close();
        return sb.toString();

    }


    /**
     * Points a stored message at its uploaded media. mediaType 1 means a video path with an .mp4
     * suffix, and any other value means an image path with .jpg; the thumbnail is always an image.
     * For example, mediaType 1 and mediaId abc yield the host followed by /d/v/abc.mp4.
     */
    private static void updateCurrentMediaInChat(String messageId, String mediaId,
                                                 String thumbId, int mediaType,
                                                 String chatId) {


        SqlHelper sqlHelper = SqlHelper.getInstance(DareApp.getInstance());

        final String mediaURL = "https://cdn.media.example" +
                (mediaType == 1 ? "/d/v/" : "/d/i/") + mediaId +
                (mediaType == 1 ? ".mp4" : ".jpg");

        final String thumbURL = "https://cdn.media.example" +
                "/d/i/" + thumbId + ".jpg";

        // Status 1 is written to the message, upload, download and thumbnail-download fields
        // before the URLs, all keyed by messageId.
        sqlHelper.updateMessageStatus(messageId, 1);
        sqlHelper.updateUploadMediaStatus(messageId, 1);
        sqlHelper.updateDownloadMediaStatus(messageId, 1);
        sqlHelper.updateDownloadMediaThumbStatus(messageId, 1);
        sqlHelper.updateMessageMedia(messageId, mediaURL);
        sqlHelper.updateMediaThumb(messageId, thumbURL);


        // The chat is read here, on the calling thread, so the UI-thread block below does no
        // database work.
        final ChatObject chatObject = sqlHelper.getChatObject(chatId);

        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmenUploadMediaSuccess,
                    mediaURL, thumbURL, messageId);
            // The success notification is posted even when chatId matches no chat; only the
            // chat-list refresh needs the chat's account id.
            if (chatObject == null) return;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId,
                    chatObject.getAccountId());
        });
    }


}
