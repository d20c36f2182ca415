// Stand-in for the mobile FFmpeg callback told how an execution ended.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
