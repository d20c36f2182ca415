// Stand-in for the Tiny image compressor callback: whether compression worked, the output file and any error.
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
