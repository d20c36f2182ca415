/*
 * Compresses a local video with FFmpeg in the background and, once the compressed file exists,
 * hands it and the message details to WorkLauncher for upload. doWork copies the input data into
 * fields that every later step reads, then calls processData. processData picks a bit rate from
 * the file size, builds the command with getCompressionCommand and starts execFFmpegBinary. The
 * FFmpeg callback either schedules the upload, or reruns once and then calls onError, which
 * restarts processData once before onErrorMedia marks the message failed and notifies the UI.
 */
package com.jalravio.jobs;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.video.trim.utils.CompressOption;
import com.jalravio.media.video.trim.utils.FileUtils;
import com.jalravio.media.video.trim.utils.TrimmerUtils;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.utils.AndroidUtilities;

import java.io.File;
import java.util.Objects;

public class ProcessVideoService extends Worker {
   public ProcessVideoService(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
   }

   private SqlHelper mHelper;
   private String mChatId, mMessageStatusId, mMedia, mCaption;
   private String mVideoThumb;
   /**
    * Only mRetries has an explicit initializer; it counts processData restarts for the whole
    * worker, so onError allows exactly one restart.
    */
   private int mAccountId, mIsVideo, mIsDare, mIsMuted, mIsCamera, mLocked, mTimer, mVideoWidth, mVideoHeight, mOrientation, mRetries = 0;
   private long mVideoDuration;

   /**
    * Runs the command asynchronously. secondTry is true on the first run and false on the rerun,
    * so a failure other than cancel is retried once with the same command before onError. A cancel
    * goes straight to onError. Example: two failed runs, a restart of processData, then two more
    * failed runs make four FFmpeg runs before onErrorMedia.
    */
   private void execFFmpegBinary(final String[] command, boolean secondTry, String destinationGlobal) {
      try {
         FFmpeg.executeAsync(command, (executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
               WorkLauncher.scheduleUploadMediaService(mMessageStatusId, destinationGlobal, mVideoThumb, mCaption, mIsVideo, mVideoDuration, mIsDare, mIsMuted, mIsCamera, mLocked, mOrientation, mTimer, mAccountId, mChatId);
            } else {
               if (returnCode == RETURN_CODE_CANCEL) {
                  onError();
               } else {
                  if (secondTry) {
                     // Removes whatever the failed attempt left at destinationGlobal, so the rerun
                     // does not start against that file; the commands built for the default option
                     // carry no -y.
                     File oldfile = new File(destinationGlobal);
                     if (oldfile.exists()) {
                        oldfile.delete();
                     }
                     execFFmpegBinary(command, false, destinationGlobal);
                  } else {
                     onError();
                  }
               }
            }
         });
      } catch (Exception error) {
         // An exception thrown while starting FFmpeg is recorded and then takes the same path as a
         // failed run.
         FirebaseCrashlytics.getInstance().recordException(error);
         onError();
      }
   }

   /**
    * Uses a fixed recipe only when the option holds zero width, zero height and a "0k" bit rate;
    * otherwise the option's size, frame rate and bit rate go into the command. Every variant
    * starts at 0 seconds and limits output to mVideoDuration. Each also clears the location
    * metadata, encodes mpeg4 video with 48000 bit/s stereo audio at 22050 Hz, and writes to
    * destinationGlobal.
    */
   private String[] getCompressionCommand(CompressOption compressOption, Uri videoFileUri, String destinationGlobal) {
      String[] complexCommand;
      if (compressOption.getWidth() == 0 && compressOption.getHeight() == 0 && (compressOption.getBitRate().equals("0k"))) {
         // Sources at least 800 pixels wide are halved in both dimensions, e.g. 1920x1080 becomes
         // 960x540 at 1M; narrower ones keep their size at 400K.
         if (mVideoWidth >= 800) {
            int width = mVideoWidth / 2, height = mVideoHeight / 2;
            complexCommand = new String[]{
                  "-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0), "-i", String.valueOf(videoFileUri),
                  "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"",
                  "-s", width + "x" + height, "-r", "30", "-vcodec",
                  "mpeg4", "-b:v", "1M", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                  "-t", TrimmerUtils.formatCSeconds(mVideoDuration), destinationGlobal
            };
         } else {
            complexCommand = new String[]{
                  "-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0), "-i", String.valueOf(videoFileUri),
                  "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"",
                  "-s", mVideoWidth + "x" + mVideoHeight, "-r", "30", "-vcodec",
                  "mpeg4", "-b:v", "400K", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                  "-t", TrimmerUtils.formatCSeconds(mVideoDuration), destinationGlobal
            };
         }
      } else {
         // -y lets FFmpeg overwrite an existing file at destinationGlobal.
         complexCommand = new String[]{"-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0), "-y", "-i", String.valueOf(videoFileUri), "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", "-s", compressOption.getWidth() + "x" + compressOption.getHeight(), "-r", String.valueOf(compressOption.getFrameRate()), "-vcodec", "mpeg4", "-b:v", compressOption.getBitRate(), "-b:a", "48000", "-ac", "2", "-ar", "22050", "-t", TrimmerUtils.formatCSeconds(mVideoDuration), destinationGlobal};
      }
      return complexCommand;
   }

   /**
    * The first error sets mRetries to 1 and restarts processData, which gets a fresh output path;
    * any later error reports failure.
    */
   private void onError() {
      if (mRetries == 0) {
         mRetries++;
         processData();
      } else {
         onErrorMedia();
      }
   }

   /**
    * Acts only when the message still exists: its upload status becomes 2. If its chat also
    * exists, the failed-upload notification is shown, and an id is allocated and stored when the
    * chat has 0. Two events are then posted on the UI thread, one to refresh the chat list for the
    * account and one naming the failed message.
    */
   private void onErrorMedia() {
      SqlHelper helper = SqlHelper.getInstance(getApplicationContext());
      ChatMessageObject messageStatusObject = mHelper.getMessageObject(mMessageStatusId);
      if (messageStatusObject != null) {
         helper.updateUploadMediaStatus(mMessageStatusId, 2);
         ChatObject chatObject = mHelper.getChatObject(messageStatusObject.getChatId());
         if (chatObject != null) {
            int notificationUploadId = chatObject.getChatUploadNotificationId();
            if (notificationUploadId == 0) {
               notificationUploadId = AndroidUtilities.getID();
               mHelper.updateChatUploadNotificationId(chatObject.getAccountId(), notificationUploadId);
            }
            Log.d("intoProcessVideoService", "aa 333333333333333333333333333333");
            AndroidUtilities.uploadMediaFailedNotification(notificationUploadId, chatObject);
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId()));
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentUploadMediaFailed, mMessageStatusId));
         }
      }
   }

   private void processData() {
      try {
         File videoFile = new File(mMedia);
         // Integer division floors both steps, so a 20.9 MB file counts as 20 and falls in the
         // smallest band.
         long kilobytes = videoFile.length() / 1024;
         long megabytes = kilobytes / 1024;
         // target bitrates depend on the source file size in megabytes
         String bitRate, audioRate = "2M";
         // Resulting bitRate/audioRate pairs by size in MB: up to 20 gives 4M/2M; 21 to 40 gives
         // 3M/1M after the swap; 41 to 70 gives 2M/1M; 71 to 100 gives 1M/500k; 101 to 200 gives
         // 500k/250k; above 200 gives 250k/150k.
         if (megabytes <= 20) {
            bitRate = "4M";
         } else {
            bitRate = "1M";
            if (megabytes <= 40) {
               audioRate = "3M";
               String tmp = bitRate;
               bitRate = audioRate;
               audioRate = tmp;
            } else {
               if (megabytes > 70) {
                  audioRate = "500k";
                  if (megabytes > 100) {
                     bitRate = "250k";
                     if (megabytes > 200) {
                        audioRate = "150k";
                     } else {
                        String tmp = bitRate;
                        bitRate = audioRate;
                        audioRate = tmp;
                     }
                  }
               } else {
                  String tmp = bitRate;
                  bitRate = audioRate;
                  audioRate = tmp;
               }
            }
         }
         CompressOption compressOption;
         // Only sources wider than 800 use bitRate; the rest, 800 included, pass audioRate as the
         // video rate. For example, a 640-wide 30 MB clip gets 1M.
         if (mVideoWidth > 800) {
            compressOption = new CompressOption(30, bitRate, mVideoWidth, mVideoHeight);
         } else {
            compressOption = new CompressOption(30, audioRate, mVideoWidth, mVideoHeight);
         }

         File savedFile = AndroidUtilities.generateVideoPath();
         // A missing output path becomes an exception here, which the catch below routes to
         // onError.
         Objects.requireNonNull(savedFile);
         String videoFilePath = savedFile.getAbsolutePath();
         String finalPath = FileUtils.getPath(getApplicationContext(), Uri.fromFile(new File(mMedia)));
         Uri videoFileUri = Uri.parse(finalPath);
         execFFmpegBinary(getCompressionCommand(compressOption, videoFileUri, videoFilePath), true, videoFilePath);
      } catch (Exception error) {
         onError();
      }
   }

   @SuppressLint("RestrictedApi")
   @NonNull
   @Override
   public Result doWork() {
      // Missing strings come through as null and missing numbers as 0. The FFmpeg callback and
      // onErrorMedia read these fields later, so they must be set before processData runs.
      mChatId = getInputData().getString("chatId");
      mMessageStatusId = getInputData().getString("messageStatusId");
      mMedia = getInputData().getString("media");
      mCaption = getInputData().getString("caption");
      mVideoThumb = getInputData().getString("videoThumbPath");
      mAccountId = getInputData().getInt("accountId", 0);
      mIsVideo = getInputData().getInt("isVideo", 0);
      mIsDare = getInputData().getInt("isDare", 0);
      mIsMuted = getInputData().getInt("isMuted", 0);
      mIsCamera = getInputData().getInt("isCamera", 0);
      mLocked = getInputData().getInt("locked", 0);
      mTimer = getInputData().getInt("timer", 0);
      mVideoDuration = getInputData().getLong("videoDuration", 0);
      mVideoWidth = getInputData().getInt("videoWidth", 0);
      mVideoHeight = getInputData().getInt("videoHeight", 0);
      mOrientation = getInputData().getInt("orientation", 0);
      mHelper = SqlHelper.getInstance(getApplicationContext());
      processData();
      // Returned as soon as processData has started FFmpeg; compression, upload scheduling and
      // failure reporting finish after the worker has reported success.
      return Result.success();
   }
}
