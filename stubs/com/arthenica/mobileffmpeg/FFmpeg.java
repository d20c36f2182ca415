// Stand-in for the mobile FFmpeg video compressor: no transcoder is available here, so a command's input ("-i") is
// copied unchanged to its output (the last argument) and the result is reported on the main thread.
package com.arthenica.mobileffmpeg;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final int RETURN_CODE_FAILURE = 1;
    private static final AtomicLong sExecutionId = new AtomicLong();

    private FFmpeg() {
    }

    public static long executeAsync(String[] command, ExecuteCallback callback) {
        long executionId = sExecutionId.incrementAndGet();
        int returnCode;
        try {
            int input = Arrays.asList(command).indexOf("-i");
            Uri uri = Uri.parse(command[input + 1]);
            File source = new File("file".equals(uri.getScheme()) ? uri.getPath() : command[input + 1]);
            File target = new File(command[command.length - 1]);
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            returnCode = Config.RETURN_CODE_SUCCESS;
        } catch (IOException | RuntimeException e) {
            Log.w("FFmpeg", "Execution " + executionId + " failed", e);
            returnCode = RETURN_CODE_FAILURE;
        }
        int result = returnCode;
        new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, result));
        return executionId;
    }
}
