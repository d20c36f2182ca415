/*
 * Files a user report with the server and turns the reply into UI feedback. doWork builds the
 * reportUser request from the input data, adding the media id and message only when present, then
 * calls request.executeSync. A reply with success equal to 1 shows a toast, stores the reported
 * account locally and posts updateReportUserSuccess on the UI thread. Any other reply, an
 * unreadable reply or a failed request posts updateReportUserFailed instead.
 */
package com.jalravio.jobs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserService extends Worker {
   public ReportUserService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      int reportAccountId = getInputData().getInt("reportAccountId", 0);
      int reportType = getInputData().getInt("reportType", 0);
      String reportMediaId = getInputData().getString("reportMediaId");
      String reportMessage = getInputData().getString("reportMessage");
      RequestParams params = new RequestParams();
      params.add("action", "reportUser");
      params.add("reportAccountId", String.valueOf(reportAccountId));
      // TextUtils.isEmpty is true for null and "", so an absent or blank media id or message is
      // left out of the request entirely.
      if (!TextUtils.isEmpty(reportMediaId)) {
         params.add("reportMediaId", reportMediaId);
      }
      params.add("reportType", String.valueOf(reportType));
      if (!TextUtils.isEmpty(reportMessage)) {
         params.add("reportMessage", reportMessage);
      }
      params.add("userKey", Prefs.getString("userKey", null));
      params.add("appKey", "YOUR_APP_KEY");

      request.executeSync(params, new request.getResponseListener() {
         // One runnable is shared by the three failure paths, and each posts it to the UI thread.
         private final Runnable runnable = () -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateReportUserFailed);

         @Override
         public void onSuccess(JSONObject response){
            try {
               int success = response.getInt("success");
               if (success == 1) {
                  // The toast needs the UI thread; the database insert and the success event run
                  // in the same runnable, after the toast is shown.
                  AndroidUtilities.runOnUIThread(() -> {
                     Toast.makeText(getApplicationContext(), R.string.into_toast_report_success, Toast.LENGTH_SHORT).show();
                     SqlHelper helper = SqlHelper.getInstance(getApplicationContext());
                     helper.insertReportedContract(reportAccountId);
                     NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateReportUserSuccess);
                  });
               } else {
                  AndroidUtilities.runOnUIThread(runnable);
               }
            } catch (JSONException error) {
               AndroidUtilities.runOnUIThread(runnable);
               FirebaseCrashlytics.getInstance().recordException(error);
            }
         }

         @Override
         public void onFailure(String error) {
            AndroidUtilities.runOnUIThread(runnable);
         }
      });
      // Returns success whatever the outcome; the UI learns the result only through the posted
      // events.
      return Result.success();
   }
}
