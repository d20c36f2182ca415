// Stand-in for the Play in-app update install state reported to listeners.
package com.google.android.play.core.install;

public class InstallState {

    private final int mInstallStatus;

    InstallState(int installStatus) {
        mInstallStatus = installStatus;
    }

    public int installStatus() {
        return mInstallStatus;
    }
}
