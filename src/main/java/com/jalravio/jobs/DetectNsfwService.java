/*
 * Runs as a WorkManager job that uploads a local image file to an external moderation endpoint and
 * turns the answer into one of three NotificationCenter events. The event is a success carrying
 * the file name, a rejection carrying the offending label name, or an error. doWork reads the file
 * path and a type from its input data and passes them to detectNsfw. detectNsfw queues the work on
 * Utilities.globalQueue and returns at once, so the worker finishes before the upload happens.
 * Every event is posted on the UI thread. Type 0 selects the launch-activity events, 1 the
 * profile-fragment events, and any other value the edit-info events.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.utils.AndroidUtilities;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectNsfwService extends Worker {

  public DetectNsfwService(@NonNull  Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Worker.Result doWork() {
    // A missing fileName yields null, and new File(null) then throws NullPointerException inside
    // the task, which ends in an error event. A missing type defaults to 0.
    String fileName = getInputData().getString("fileName");
    int type = getInputData().getInt("type", 0);
    detectNsfw(fileName, type);
    // Success is returned as soon as the task is queued, so WorkManager sees the job as done
    // whatever the moderation result turns out to be.
    return Worker.Result.success();
  }

  private void detectNsfw(String fileName, int type) {
    Utilities.globalQueue.postRunnable(() -> {
      try {
        OkHttpClient client = new OkHttpClient();


        File file = new File(fileName);

        MediaType mediaType = MediaType.parse("image/jpeg");
        // The file is sent as a single multipart form part named "image", declared as image/jpeg
        // whatever its actual format.
        RequestBody requestBody = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("image", file.getName(), RequestBody.create(mediaType, file))
          .build();

        Request request = new Request.Builder()
          .url("https://nsfw-detect3.p.rapidapi.com/nsfw-detect")
          .post(requestBody)
          .addHeader("content-type", "multipart/form-data")
          .addHeader("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY")
          .addHeader("X-RapidAPI-Host", "nsfw-detect3.p.rapidapi.com")
          .build();

        // FirebasePerfOkHttpClient.execute runs the call synchronously on the queue thread and
        // records it for Firebase Performance Monitoring.
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        // A response outside the 2xx range skips parsing and goes to the error branch below.
        if (response.isSuccessful()) {
          if (response.body() != null) {
            final String body = response.body().string();

            JSONObject json = new JSONObject(body);
            JSONObject bodyJson = json.getJSONObject("body");
            JSONArray ModerationLabels = bodyJson.getJSONArray("ModerationLabels");
            // An empty ModerationLabels array means nothing was flagged, so the image is accepted
            // and the success event carries fileName.
            if (ModerationLabels.length() == 0) {
              AndroidUtilities.runOnUIThread(() -> {
                if (type == 0) {
                  NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionSuccess, fileName);
                } else if (type == 1) {
                  NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionSuccess, fileName);
                } else {
                  NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionSuccess, fileName);
                }
              });
              return;
            }

            // Only the first label is inspected, and any further labels do not affect the verdict.
            // A missing ParentName or Name key throws JSONException and ends in an error event.
            JSONObject ModerationLabelItem = ModerationLabels.getJSONObject(0);
            String ParentName = ModerationLabelItem.getString("ParentName");
            String Name = ModerationLabelItem.getString("Name");


            // The verdict compares the first label with string resources. A parent equal to
            // into_category_check_2 is rejected only when its name equals one of the two
            // suggestive resources; otherwise it is accepted.
            if (ParentName.equals(getApplicationContext().getString(R.string.into_category_check_2))) {
              if (Name.equals(getApplicationContext().getString(R.string.into_category_suggestive_a)) || Name.equals(getApplicationContext().getString(R.string.into_category_suggestive_b))) {
                AndroidUtilities.runOnUIThread(() -> {
                  if (type == 0) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionFailedReason, Name);
                  } else if (type == 1) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionFailedReason, Name);
                  } else {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionFailedReason, Name);
                  }
                });
              } else {
                // A label under the check_2 parent whose name matches neither suggestive string
                // still counts as accepted, so fileName is reported as a success.
                AndroidUtilities.runOnUIThread(() -> {
                  if (type == 0) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionSuccess, fileName);
                  } else if (type == 1) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionSuccess, fileName);
                  } else {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionSuccess, fileName);
                  }
                });
              }
            } else {
              // Any parent category other than the check_2 string rejects the image, and the event
              // carries the label name.
              AndroidUtilities.runOnUIThread(() -> {
                if (type == 0) {
                  NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionFailedReason, Name);
                } else if (type == 1) {
                  NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionFailedReason, Name);
                } else {
                  NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionFailedReason, Name);
                }
              });
            }
          } else {
            // A successful response with no body counts as an error rather than a rejection.
            AndroidUtilities.runOnUIThread(() -> {
              if (type == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionError);
              } else if (type == 1) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionError);
              } else {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionError);
              }
            });
          }
        } else {
          // The response is closed here before the error is reported.
          response.close();
          AndroidUtilities.runOnUIThread(() -> {
            if (type == 0) {
              NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionError);
            } else if (type == 1) {
              NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionError);
            } else {
              NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionError);
            }
          });
        }
      } catch (Exception e) {
        // Network failures, an unreadable file and malformed JSON all end here and are reported as
        // errors, never as rejections or successes.
        AndroidUtilities.runOnUIThread(() -> {
          if (type == 0) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.launchActivityNsfwDetectionError);
          } else if (type == 1) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentNsfwDetectionError);
          } else {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.editInfoFragmentNsfwDetectionError);
          }
        });
      }
    });
  }
}
