/*
 * Shows a settings screen where the user picks one of four options for each of three network
 * categories (mobile data, Wi-Fi, roaming) and sees how much storage the app's media folders use.
 * Folder sizes come from recursive directory walks on Utilities.globalQueue. Those walks write
 * shared size fields and then post to the UI thread to update the cache label and the
 * StorageUsageView. Selections live in three int fields: initViews loads them from Prefs, the
 * option click handlers change them, and onUpdateInformation writes them back when the fragment
 * becomes invisible. Tapping the cache label deletes files in three of the folders and refreshes
 * the figures.
 */
package com.jalravio.fragments;

import android.os.Bundle;
import android.os.StatFs;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.CubicBezierInterpolator;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.views.StorageUsageView;

import java.io.File;

/**
 * Lifecycle order matters. onCreateView picks the layout, onViewCreated runs initViews, which
 * binds every view field and starts the first storage scan, onVisible refreshes the cache label,
 * and onInvisible saves the choices. View fields stay null until initViews has run, so any handler
 * that reaches them depends on that order.
 */
public class DataSettingsFragment extends BaseBackFragment {

    /**
     * Selected mobile data option, 1 to 4, read in initViews with a default of 1. Click handlers
     * change it in memory only; onUpdateInformation saves it.
     */
    private int mMobileData;
    /**
     * Selected Wi-Fi option, 1 to 4, loaded and saved the same way as mMobileData.
     */
    private int mWifi;
    /**
     * Selected roaming option, 1 to 4, loaded and saved the same way as mMobileData.
     */
    private int mRoaming;
    /**
     * Expansion panels holding each category's four rows; each option handler toggles its panel
     * after a pick.
     */
    private ExpansionLayout mMobileDataExpansionLayout;
    private ExpansionLayout mWifiExpansionLayout;
    private ExpansionLayout mRoamingExpansionLayout;
    /**
     * The four selectable mobile data rows. After initViews or a handler runs with a value in 1 to
     * 4, exactly one row has the yellow color and the check drawable.
     */
    private TextView mMobileDataOption1;
    private TextView mMobileDataOption2;
    private TextView mMobileDataOption3;
    private TextView mMobileDataOption4;
    /**
     * Summary label showing the text of the chosen mobile data option.
     */
    private TextView mMobileDataOption;
    /**
     * The four Wi-Fi rows, styled under the same one-highlighted rule as the mobile data rows.
     */
    private TextView mWifiOption1;
    private TextView mWifiOption2;
    private TextView mWifiOption3;
    private TextView mWifiOption4;
    /**
     * Summary label for the chosen Wi-Fi option.
     */
    private TextView mWifiOption;
    /**
     * The four roaming rows, styled under the same one-highlighted rule.
     */
    private TextView mRoamingOption1;
    private TextView mRoamingOption2;
    private TextView mRoamingOption3;
    private TextView mRoamingOption4;
    /**
     * Summary label for the chosen roaming option.
     */
    private TextView mRoamingOption;
    /**
     * Container that initViews adds the StorageUsageView to; the ChangeBounds transition excludes
     * it, so only its contents animate.
     */
    private FrameLayout mStorageRoot;
    /**
     * Clickable label showing the combined size of the image, video and cache folders; tapping it
     * starts cleanupFolders.
     */
    private TextView mCacheText;
    private StorageUsageView mStorageUsageView;
    /**
     * Byte sizes per media folder. All start at -1 and are assigned by calculateDeviceStorage and
     * cleanupFolders on the background queue, and by onVisible. documentsSize and musicSize split
     * directory type 3 by file extension.
     */
    private long cacheSize = -1;
    private long photoSize = -1;
    private long videoSize = -1;
    /**
     * Holds the six-folder sum after calculateDeviceStorage, but only the three clearable folders'
     * sum after cleanupFolders or onVisible, whichever ran last.
     */
    private long totalSize = -1;
    private long documentsSize = -1;
    private long audioSize = -1;
    private long musicSize = -1;
    /**
     * Capacity and free bytes of the first root directory as reported by StatFs; they stay -1 if
     * StatFs throws or has not yet run.
     */
    private long totalDeviceSize = -1;
    private long totalDeviceFreeSize = -1;
    /**
     * Wall-clock time at the end of initViews; the storage callback compares against it to decide
     * whether to animate.
     */
    private long fragmentCreateTime;


    /**
     * Measures all six folder sizes off the UI thread, then reads filesystem capacity with StatFs
     * and posts the figures to the storage view. If StatFs throws, the view is not updated, but
     * the size fields keep their new values.
     */
    private void calculateDeviceStorage() {
        Utilities.globalQueue.postRunnable(() -> {
            // Directory types: 4 cache, 0 images, 2 videos, 3 documents, 1 audio
            cacheSize = getDirectorySize(FileLoader.checkDirectory(4), 0);
            photoSize = getDirectorySize(FileLoader.checkDirectory(0), 0);
            videoSize = getDirectorySize(FileLoader.checkDirectory(2), 0);
            // Documents and music both walk directory type 3 with complementary filters. Mode 1
            // skips .mp3 and .m4a files and mode 2 keeps only them, so each file there is counted
            // exactly once.
            documentsSize = getDirectorySize(FileLoader.checkDirectory(3), 1);
            musicSize = getDirectorySize(FileLoader.checkDirectory(3), 2);
            audioSize = getDirectorySize(FileLoader.checkDirectory(1), 0);
            // Example: cache 10 MB, video 200, audio 5, photo 50, documents 30 and music 5 give a
            // usedSize of 300 MB. The local is final so the UI lambda can capture it even if the
            // fields change later.
            final long usedSize = cacheSize + videoSize + audioSize + photoSize + documentsSize + musicSize;
            totalSize = usedSize;

            // Capacity is measured on the first root directory only.
            File path = AndroidUtilities.getRootDirs().get(0);
            try {
                // StatFs reports counts in blocks, and multiplying by the block size gives bytes.
                // For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes in total, and
                // 250,000 available blocks is 1,024,000,000 bytes free. The constructor throws
                // IllegalArgumentException for a path it cannot stat, which lands in the catch
                // below.
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                totalDeviceSize = stat.getBlockCountLong() * blockSize;
                totalDeviceFreeSize = availableBlocks * blockSize;
                AndroidUtilities.runOnUIThread(() -> {
                    // The transition runs only when the result arrives more than 250 ms after
                    // initViews finished. A result that arrives sooner is applied directly,
                    // without animation.
                    if (System.currentTimeMillis() - fragmentCreateTime > 250) {
                        TransitionSet transition = new TransitionSet();

                        // ChangeBounds animates moved or resized children over 500 ms after a 200
                        // ms delay, leaving the root FrameLayout out.
                        ChangeBounds changeBounds = new ChangeBounds();
                        changeBounds.setDuration(500);
                        changeBounds.setStartDelay(200);
                        changeBounds.excludeTarget(mStorageRoot, true);

                        // The fade-in lasts 580 ms, 80 ms longer than the fade-out and
                        // ChangeBounds, so the new content is the last thing to settle.
                        Fade fadeIn = new Fade(Fade.IN);
                        fadeIn.setDuration(500 + 80);
                        fadeIn.setStartDelay(200);

                        transition.addTransition(new Fade(Fade.OUT).setDuration(500));
                        transition.addTransition(changeBounds);
                        transition.addTransition(fadeIn);
                        // ORDERING_TOGETHER starts all three transitions in parallel. Each one
                        // gets the set's 200 ms delay as well as its own, and all use the ease-out
                        // curve.
                        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
                        transition.setInterpolator(CubicBezierInterpolator.EASE_OUT);
                        transition.setStartDelay(200);
                        // beginDelayedTransition must be called before the view changes so the
                        // framework can capture the start state; the setStorageUsage call below
                        // supplies the end state.
                        TransitionManager.beginDelayedTransition(mStorageUsageView, transition);
                    }

                    // Passes the six-folder used total along with the StatFs free and total bytes.
                    mStorageUsageView.setStorageUsage(
                            false,
                            0,
                            usedSize,
                            totalDeviceFreeSize,
                            totalDeviceSize);
                });
            } catch (Exception e) {
                // Logs a failure from StatFs or from posting; the view keeps whatever it last
                // showed.
                FileLog.e(e);
            }
        });
    }

    /**
     * Deletes the plain files in the image, video and cache folders on the background queue and
     * re-measures those three. It then posts a cache label update, a storage view update, a memory
     * clear and a toast to the UI thread. Documents, audio and music folders are not touched.
     */
    private void cleanupFolders() {
        Utilities.globalQueue.postRunnable(() -> {
            ImageLoader.getInstance();
            // The loop index maps to a directory type: 0 to 0 (images), 1 to 2 (videos) and 2 to 4
            // (cache). The initial 0 assigned to type is overwritten on every pass.
            for (int a = 0; a < 3; a++) {
                int type = 0;
                if (a == 0) {
                    type = 0;
                } else if (a == 1) {
                    type = 2;
                } else if (a == 2) {
                    type = 4;
                }
                File dir = FileLoader.checkDirectory(type);
                // A null directory skips deletion, but it is still re-measured below, and that
                // measurement returns 0.
                if (dir != null) {
                    try {
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory, hence the check. Only direct children are listed, so nested
                        // directories and their contents are never deleted.
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                String name = file.getName();
                                // The .nomedia marker is kept, matched case-insensitively, and
                                // only plain files are passed to deleteFile.
                                if (!name.toLowerCase().equals(".nomedia") && file.isFile()) {
                                    FileUtil.deleteFile(file.getAbsolutePath());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failure stops deletion in this folder only; the loop still re-measures
                        // it and moves on to the next type.
                        FileLog.e(e);
                    }
                }

                // Re-measures the folder just processed; the else branch covers type 2. Anything
                // left behind, such as subdirectories, is still counted, so the new size need not
                // be 0.
                if (type == 4) {
                    cacheSize = getDirectorySize(FileLoader.checkDirectory(4), 0);
                } else if (type == 0) {
                    photoSize = getDirectorySize(FileLoader.checkDirectory(0), 0);
                } else {
                    videoSize = getDirectorySize(FileLoader.checkDirectory(2), 0);
                }
            }

            // Only the three cleared categories are summed for the cache text. The storage view
            // receives the six-category total, as in calculateDeviceStorage.
            totalSize = cacheSize + videoSize + photoSize;
            // Example: after clearing, cache 0, video 0 and photo 2 MB (kept in a subfolder) give
            // a clearedSize of 2 MB. With documents 30, audio 5 and music 5 from the last scan,
            // the view receives a usedSize of 42 MB.
            final long clearedSize = totalSize;
            final long usedSize = clearedSize + documentsSize + audioSize + musicSize;
            // When the fragment has no context or view once the UI callback runs, no UI update or
            // toast happens. The size fields are still updated.
            AndroidUtilities.runOnUIThread(() -> {
                if (getContext() != null && getView() != null) {
                    // The storage view update is nested inside the mCacheText check, so both are
                    // skipped together when the label is absent.
                    if (mCacheText != null) {
                        mCacheText.setText(getString(R.string.into_settings_category_clear_cache, AndroidUtilities.formatFileSize(clearedSize)));

                        mStorageUsageView.setStorageUsage(
                                false,
                                0,
                                usedSize,
                                totalDeviceFreeSize,
                                totalDeviceSize
                        );
                    }

                    // Runs even when mCacheText is null, as long as the fragment still has a
                    // context and a view.
                    ImageLoader.getInstance().clearMemory();

                    Toast.makeText(getContext(), R.string.into_toast_cache_cleared, Toast.LENGTH_SHORT).show();

                }
            });
        });
    }

    /**
     * Returns the byte size of a file, or the recursive sum of all files under a directory.
     * documentsMusicType 0 counts everything, 1 skips .mp3 and .m4a files, and 2 counts only
     * those. The mode is passed down into subdirectories. Null input returns 0, as does a path
     * that is neither a file nor a directory.
     */
    private long getDirectorySize(File fileOrDirectory, int documentsMusicType) {
        long result = 0;
        if (fileOrDirectory == null) {
            return result;
        }
        if (fileOrDirectory.isDirectory()) {
            try {
                // listFiles can return null for an unreadable directory, which then contributes 0.
                File[] files = fileOrDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // The name filter applies to plain files only, so subdirectories are
                        // always walked in both modes.
                        if (documentsMusicType == 1 && file.isFile()) {
                            // Example: a directory holding a.pdf of 100 bytes and b.mp3 of 50,
                            // plus sub/c.m4a of 30 and sub/d.txt of 20, gives 120 in mode 1, 80 in
                            // mode 2 and 200 in mode 0. Modes 1 and 2 always add up to mode 0.
                            String name = file.getName().toLowerCase();
                            if (name.endsWith(".mp3") || name.endsWith(".m4a")) {
                                continue;
                            }
                        } else if (documentsMusicType == 2 && file.isFile()) {
                            String name = file.getName().toLowerCase();
                            if (!name.endsWith(".mp3") && !name.endsWith(".m4a")) {
                                continue;
                            }
                        }
                        if (file.isDirectory()) {
                            result += getDirectorySize(file, documentsMusicType);
                        } else {
                            result += file.length();
                        }
                    }
                }
            } catch (Throwable e) {
                // A throwable ends the walk of this directory, but the bytes already added are
                // kept and returned. Each recursive call catches its own errors, so one bad
                // subfolder does not stop its siblings.
                FileLog.e(e);
            }
        } else if (fileOrDirectory.isFile()) {
            result += fileOrDirectory.length();
        }
        return result;
    }


    /**
     * Binds every view and click handler from the inflated layout, starts the background storage
     * scan, and restores the three selections from Prefs. requireView throws if no view exists
     * yet, so this must run from onViewCreated or later.
     */
    private void initViews() {
        ImageButton mBack = (ImageButton) requireView().findViewById(R.id.into_back);
        // Back delegates to the hosting activity's back handling.
        mBack.setOnClickListener((v) -> _mActivity.onBackPressed());

        mMobileDataExpansionLayout = (ExpansionLayout) requireView().findViewById(R.id.into_mobile_data_expand_layout);
        mWifiExpansionLayout = (ExpansionLayout) requireView().findViewById(R.id.into_wifi_expand_layout);
        mRoamingExpansionLayout = (ExpansionLayout) requireView().findViewById(R.id.into_roaming_expand_layout);

        mMobileDataOption1 = (TextView) requireView().findViewById(R.id.into_mobile_data_option_1);
        // Each option row calls its handler, which restyles the four rows, updates the in-memory
        // value and toggles the panel.
        mMobileDataOption1.setOnClickListener((v) -> onMobileDataOption1());

        mMobileDataOption2 = (TextView) requireView().findViewById(R.id.into_mobile_data_option_2);
        mMobileDataOption2.setOnClickListener((v) -> onMobileDataOption2());

        mMobileDataOption3 = (TextView) requireView().findViewById(R.id.into_mobile_data_option_3);
        mMobileDataOption3.setOnClickListener((v) -> onMobileDataOption3());

        mMobileDataOption4 = (TextView) requireView().findViewById(R.id.into_mobile_data_option_4);
        mMobileDataOption4.setOnClickListener((v) -> onMobileDataOption4());

        mMobileDataOption = (TextView) requireView().findViewById(R.id.into_using_mobile_data_option);

        mWifiOption1 = (TextView) requireView().findViewById(R.id.into_wifi_option_1);
        mWifiOption1.setOnClickListener((v) -> onWifiOption1());

        mWifiOption2 = (TextView) requireView().findViewById(R.id.into_wifi_option_2);
        mWifiOption2.setOnClickListener((v) -> onWifiOption2());

        mWifiOption3 = (TextView) requireView().findViewById(R.id.into_wifi_option_3);
        mWifiOption3.setOnClickListener((v) -> onWifiOption3());

        mWifiOption4 = (TextView) requireView().findViewById(R.id.into_wifi_option_4);
        mWifiOption4.setOnClickListener((v) -> onWifiOption4());

        mWifiOption = (TextView) requireView().findViewById(R.id.into_using_wifi_option);

        mRoamingOption1 = (TextView) requireView().findViewById(R.id.into_roaming_option_1);
        mRoamingOption1.setOnClickListener((v) -> onRoamingOption1());

        mRoamingOption2 = (TextView) requireView().findViewById(R.id.into_roaming_option_2);
        mRoamingOption2.setOnClickListener((v) -> onRoamingOption2());

        mRoamingOption3 = (TextView) requireView().findViewById(R.id.into_roaming_option_3);
        mRoamingOption3.setOnClickListener((v) -> onRoamingOption3());

        mRoamingOption4 = (TextView) requireView().findViewById(R.id.into_roaming_option_4);
        mRoamingOption4.setOnClickListener((v) -> onRoamingOption4());

        mRoamingOption = (TextView) requireView().findViewById(R.id.into_roaming_option);


        mStorageRoot = (FrameLayout) requireView().findViewById(R.id.into_storage_root);

        mCacheText = (TextView) requireView().findViewById(R.id.into_discovery_cache_text);
        // Adds a 10 dp circle in the accent color at the start of the label, with 6 dp padding;
        // tapping the label clears the folders.
        mCacheText.setCompoundDrawablesWithIntrinsicBounds(Theme.createCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(requireContext(), R.color.colorAccent)), null, null, null);
        mCacheText.setCompoundDrawablePadding(AndroidUtilities.dp(6));
        mCacheText.setOnClickListener((v) -> onCacheSize());

        // The usage view is created in code and starts with all-zero figures and a first argument
        // of true. calculateDeviceStorage later replaces these through the same method, passing
        // false.
        mStorageUsageView = new StorageUsageView(requireContext());
        mStorageUsageView.setStorageUsage(true, 0, 0, 0, 0);
        mStorageRoot.addView(mStorageUsageView);

        // Started before fragmentCreateTime is set, so the callback's 250 ms test measures from
        // the end of this method.
        calculateDeviceStorage();

        // A default of 1 means a missing preference selects the first option in each category.
        mMobileData = Prefs.getInt("preferenceMobileData",1);
        mWifi = Prefs.getInt("preferenceWifi", 1);
        mRoaming = Prefs.getInt("preferenceRoaming", 1);

        // Applies the same styling as the matching onMobileDataOption handler, without toggling
        // the panel. A stored value outside 1 to 4 matches no case, which leaves every row in its
        // layout style and the summary text unchanged.
        switch (mMobileData) {
            case 1:
                mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_1));
                mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 2:
                mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_2));
                mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 3:
                mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_3));
                mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 4:
                mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_4));
                mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Mirrors the mobile data switch for Wi-Fi; values outside 1 to 4 likewise leave the rows
        // unstyled.
        switch (mWifi) {
            case 1:
                mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_1));
                mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 2:
                mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_2));
                mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 3:
                mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_3));
                mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 4:
                mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_4));
                mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Mirrors the mobile data switch for roaming; values outside 1 to 4 likewise leave the
        // rows unstyled.
        switch (mRoaming) {
            case 1:
                mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_1));
                mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 2:
                mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_2));
                mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 3:
                mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_3));
                mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 4:
                mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_4));
                mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Gives the back button a 42 dp circular selector built from the primary color and a
        // translucent white.
        mBack.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));

        // Recorded last so the storage callback can tell whether its result arrived within 250 ms
        // of setup.
        fragmentCreateTime = System.currentTimeMillis();
    }

    /**
     * Creates the fragment with an empty argument Bundle; none of the code here reads arguments.
     */
    public static DataSettingsFragment newInstance() {
        Bundle args = new Bundle();
        DataSettingsFragment fragment = new DataSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clearing is asynchronous, so the label keeps its old text until the posted UI update runs.
     */
    private void onCacheSize() {
        cleanupFolders();
    }

    /**
     * Gives the first row the yellow color and the check drawable and resets the other three. It
     * then sets the summary text and the in-memory value and toggles the panel, which normally
     * collapses it because the click came from inside. Nothing is saved until onUpdateInformation
     * runs.
     */
    private void onMobileDataOption1() {
        mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_1));
        mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileData = 1;
        mMobileDataExpansionLayout.toggle(true);
    }

    /**
     * Same steps as option 1, applied to the second row; the order in which the rows are restyled
     * has no visible effect.
     */
    private void onMobileDataOption2() {
        mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_2));
        mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileData = 2;
        mMobileDataExpansionLayout.toggle(true);
    }

    /**
     * Same steps as option 1, applied to the third row, storing 3.
     */
    private void onMobileDataOption3() {
        mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_3));
        mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileData = 3;
        mMobileDataExpansionLayout.toggle(true);
    }

    /**
     * Same steps as option 1, applied to the fourth row, storing 4.
     */
    private void onMobileDataOption4() {
        mMobileDataOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mMobileDataOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mMobileDataOption.setText(getString(R.string.into_settings_category_general_mobile_data_option_4));
        mMobileDataOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mMobileDataOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileDataOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMobileData = 4;
        mMobileDataExpansionLayout.toggle(true);
    }

    /**
     * Roaming counterpart of onMobileDataOption1: it highlights row 1, sets the summary, stores 1
     * and toggles the roaming panel.
     */
    private void onRoamingOption1() {
        mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_1));
        mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoaming = 1;
        mRoamingExpansionLayout.toggle(true);
    }

    /**
     * Roaming counterpart for row 2, storing 2.
     */
    private void onRoamingOption2() {
        mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_2));
        mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoaming = 2;
        mRoamingExpansionLayout.toggle(true);
    }

    /**
     * Roaming counterpart for row 3, storing 3.
     */
    private void onRoamingOption3() {
        mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_3));
        mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoaming = 3;
        mRoamingExpansionLayout.toggle(true);
    }

    /**
     * Roaming counterpart for row 4, storing 4.
     */
    private void onRoamingOption4() {
        mRoamingOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRoamingOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRoamingOption.setText(getString(R.string.into_settings_category_general_roaming_option_4));
        mRoamingOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mRoamingOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoamingOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRoaming = 4;
        mRoamingExpansionLayout.toggle(true);
    }

    /**
     * Writes each selection back to Prefs only when it differs from the stored value, using the
     * same default of 1 as initViews, so an unchanged default is never written. An exception is
     * reported to Crashlytics and shown as a short toast; any writes made before the failure are
     * kept.
     */
    private void onUpdateInformation() {
        try {
            if(mMobileData != Prefs.getInt("preferenceMobileData", 1)){
                Prefs.putInt("preferenceMobileData", mMobileData);
            }
            if(mWifi != Prefs.getInt("preferenceWifi", 1)){
                Prefs.putInt("preferenceWifi", mWifi);
            }
            if(mRoaming != Prefs.getInt("preferenceRoaming", 1)){
                Prefs.putInt("preferenceRoaming", mRoaming);
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(_mActivity, R.string.into_layout_settings_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wi-Fi counterpart of onMobileDataOption1: it highlights row 1, sets the summary, stores 1
     * and toggles the Wi-Fi panel.
     */
    private void onWifiOption1() {
        mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_1));
        mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifi = 1;
        mWifiExpansionLayout.toggle(true);
    }

    /**
     * Wi-Fi counterpart for row 2, storing 2.
     */
    private void onWifiOption2() {
        mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_2));
        mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifi = 2;
        mWifiExpansionLayout.toggle(true);
    }

    /**
     * Wi-Fi counterpart for row 3, storing 3.
     */
    private void onWifiOption3() {
        mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_3));
        mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifi = 3;
        mWifiExpansionLayout.toggle(true);
    }

    /**
     * Wi-Fi counterpart for row 4, storing 4.
     */
    private void onWifiOption4() {
        mWifiOption4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mWifiOption1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mWifiOption.setText(getString(R.string.into_settings_category_general_wifi_option_4));
        mWifiOption4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_settings_done_checked_small, 0);
        mWifiOption1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifiOption3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWifi = 4;
        mWifiExpansionLayout.toggle(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the navigation bar to black before calling through to the superclass.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses the large-text layout when that preference is on; both layouts must contain
        // every id that initViews looks up, or a cast or click binding fails.
        boolean isLargeText = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(isLargeText ? R.layout.fragment_data_settings_large : R.layout.fragment_data_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Saving on invisibility persists any choices made while the screen was shown.
        onUpdateInformation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews needs the view returned by onCreateView, so it runs after the superclass call.
        initViews();
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Re-measures the three clearable folders synchronously on the calling thread, unlike the
        // queued scans, and shows their sum on the cache label. The storage view is not refreshed
        // here.
        cacheSize = getDirectorySize(FileLoader.checkDirectory(4), 0);
        photoSize = getDirectorySize(FileLoader.checkDirectory(0), 0);
        videoSize = getDirectorySize(FileLoader.checkDirectory(2), 0);
        totalSize = cacheSize + videoSize + photoSize;
        // mCacheText is still null if onVisible runs before initViews.
        if (mCacheText != null) {
            mCacheText.setText(getString(R.string.into_settings_category_clear_cache, AndroidUtilities.formatFileSize(totalSize)));
        }
    }
}
