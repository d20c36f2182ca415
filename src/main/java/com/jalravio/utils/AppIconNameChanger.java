/*
 * Turns a relative alias name into a full component name by appending it to the package name, so
 * package "com.jalravio" with ".IntroActivityDefault" gives "com.jalravio.IntroActivityDefault".
 * The nested Builder gathers the context, the package, the active alias and the aliases to
 * disable, and build() hands them to the private constructor. setNow() then writes each enabled
 * state through PackageManager.
 */
package com.jalravio.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Switches the launcher entry between the manifest's activity-aliases: enables the active alias
 * and disables the others. Names are relative to the package, e.g. ".IntroActivityDefault".
 */
public class AppIconNameChanger {

    private final Context mContext;
    private final String mActiveName;
    private final List<String> mDisableNames;
    private final String mPackageName;

    /**
     * The references are taken as they are, so later edits to the caller's list change what
     * setNow() disables.
     */
    private AppIconNameChanger(Builder builder) {
        mContext = builder.mContext;
        mActiveName = builder.mActiveName;
        mDisableNames = builder.mDisableNames;
        mPackageName = builder.mPackageName;
    }

    /**
     * Package name, active name and disable list must all be set first, because a null list fails
     * in the for loop.
     */
    public void setNow() {
        PackageManager packageManager = mContext.getPackageManager();
        // The active alias is enabled first, so the app always keeps a launcher entry.
        packageManager.setComponentEnabledSetting(new ComponentName(mPackageName, mPackageName + mActiveName),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The loop runs after the enable call, so a name given both as active and in the disable
        // list ends up disabled. DONT_KILL_APP keeps the running process alive through each
        // change.
        for (String name : mDisableNames) {
            packageManager.setComponentEnabledSetting(new ComponentName(mPackageName, mPackageName + name),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static class Builder {
        private final Context mContext;
        private String mActiveName;
        private List<String> mDisableNames;
        private String mPackageName;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder activeName(String activeName) {
            mActiveName = activeName;
            return this;
        }

        public Builder disableNames(List<String> disableNames) {
            mDisableNames = disableNames;
            return this;
        }

        public Builder packageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public AppIconNameChanger build() {
            return new AppIconNameChanger(this);
        }
    }
}
