/*
 * Shows a list of PhotoEntries in a full-screen dialog and keeps track of which ones were seen.
 * openPhotoForSelect builds the dialog, the overlay controls and a ViewPager whose adapter creates
 * one page per entry and registers it in mPages. Each page selection, and the first page after
 * layout, goes through showIndex, which updates counter and caption, starts a video or a ttl close
 * timer and adds the index to mShownIndexes. Every close path except destroyPhotoViewer goes
 * through closeViewer, which records each shown entry once and then resets all state.
 */
package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Full-screen viewer for the PhotoEntries a screen hands over (profile pictures by URL, chat and
 * dare media by file): swipe between them, tap a video to play or pause it, close with the close
 * button, back or (when the provider allows it) a fling down. A destroyable photo closes after its
 * ttl seconds and a destroyable video when it ends. When the viewer closes, the media it showed is
 * recorded as viewed: a dare answer as played (or, played before, as rewinded) and a destroyable
 * chat media as viewed, each told to the server and to the open screens. One instance serves the
 * app.
 */
public class WatchMediaViewer {

    /**
     * What the opening screen says about its media. The viewer asks scaleToFill, getThumbForPhoto,
     * canScrollAway, cancelButtonPressed (true keeps the viewer open) and tells willSwitchFromPhoto,
     * willHidePhotoViewer and, when opened with a type other than 2, sendButtonPressed.
     */
    public interface PhotoViewerProvider {
        PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index, boolean needPreview);

        /**
         * Asked once per page as it is created, with null message and location and only the page
         * index; a returned bitmap becomes the placeholder handed to ImageReceiver.
         */
        ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index);

        /**
         * Called on every page change with the index of the page being left and null for the other
         * two arguments.
         */
        void willSwitchFromPhoto(MessageObject messageObject, ImageLocation imageLocation, int index);

        /**
         * Called once per close through closeViewer, before the shown entries are recorded as
         * viewed.
         */
        void willHidePhotoViewer();

        boolean isPhotoChecked(int index);

        int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo);

        int setPhotoUnchecked(Object photoEntry);

        boolean cancelButtonPressed();

        void needAddMorePhotos();

        void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo);

        int getSelectedCount();

        void updatePhotoAtIndex(int index);

        boolean allowGroupPhotos();

        void toggleGroupPhotosEnabled();

        /**
         * True crops each page image to fill the screen (CENTER_CROP); false fits it whole
         * (FIT_CENTER). Asked as each page is created.
         */
        boolean scaleToFill();

        /**
         * Gates only the downward fling; the close button and back close the viewer regardless.
         */
        boolean canScrollAway();

        boolean canCaptureMorePhotos();

        HashMap getSelectedPhotos();

        ArrayList getSelectedPhotosOrder();
    }

    /**
     * Where a photo sits on the opening screen, for an opening animation; the viewer opens
     * without one.
     */
    public static class PlaceProviderObject {
    }

    /**
     * Volatile for the double-checked locking in getInstance, so a thread that sees the reference
     * also sees the constructed object.
     */
    private static volatile WatchMediaViewer sInstance;

    private Activity mParentActivity;
    private boolean mAllowScreenCapture;
    private Dialog mDialog;
    private ViewPager mPager;
    private TextView mCounter;
    private TextView mCaption;
    /**
     * Page views by adapter position, filled in instantiateItem and emptied in destroyItem;
     * playVideo looks up its page here, so only a page the pager has created can play.
     */
    private final SparseArray<FrameLayout> mPages = new SparseArray<>();
    /**
     * The one current video, or null; a new VideoView is made for each play and removed again by
     * stopVideo.
     */
    private VideoView mVideoView;
    private ArrayList<?> mEntries;
    private PhotoViewerProvider mProvider;
    private boolean mDareAnswer;
    /**
     * Indices shown since opening; a set, so an entry swiped to several times is still recorded
     * once on close.
     */
    private final HashSet<Integer> mShownIndexes = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can cancel the ttl close posted for an earlier
     * page.
     */
    private final Runnable mCloseRunnable = this::closeViewer;

    /**
     * Creates the shared viewer on first use; the second null check under the lock keeps two
     * threads that both saw null from making two instances.
     */
    public static WatchMediaViewer getInstance() {
        WatchMediaViewer instance = sInstance;
        if (instance == null) {
            synchronized (WatchMediaViewer.class) {
                instance = sInstance;
                if (instance == null) {
                    sInstance = instance = new WatchMediaViewer();
                }
            }
        }
        return instance;
    }

    /**
     * The screen the viewer opens over. Without allowScreenCapture the viewer's window is secure,
     * so the media cannot be captured.
     */
    public void setParentActivity(Activity activity, boolean allowScreenCapture) {
        // Switching to another screen tears down any open viewer without recording views, since
        // its dialog was built on the old activity.
        if (mParentActivity != activity) {
            destroyPhotoViewer();
        }
        mParentActivity = activity;
        mAllowScreenCapture = allowScreenCapture;
    }

    /**
     * Shows the PhotoEntries of entries from index. type 2 is plain watching; any other type adds
     * a send button that hands the current index to the provider. dareAnswer marks the entries as
     * the answers of their gameIds. chatActivity and extraOption are not used by this viewer.
     */
    public void openPhotoForSelect(ArrayList<?> entries, int index, int type, PhotoViewerProvider provider, Activity activity, Object chatActivity, boolean dareAnswer, boolean extraOption) {
        // Nothing opens for a missing or finishing activity or an empty list, and a viewer already
        // open is then left as it is.
        if (activity == null || entries == null || entries.isEmpty() || activity.isFinishing()) {
            return;
        }
        if (mDialog != null) {
            // A viewer already open is torn down without recording what it showed.
            destroyPhotoViewer();
        }
        mParentActivity = activity;
        mEntries = entries;
        mProvider = provider;
        mDareAnswer = dareAnswer;
        mShownIndexes.clear();

        FrameLayout root = new FrameLayout(activity) {
            private final GestureDetector mFlingDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Closes on a fling that is downward (positive velocityY), at least twice as
                    // fast vertically as sideways and above 800dp per second. Example: velocityX
                    // 300 and velocityY 2000 px/s pass the first test (2000 > 600); on a 2x screen
                    // the second needs more than 1600.
                    if (velocityY > Math.abs(velocityX) * 2 && velocityY > AndroidUtilities.dp(800) && mProvider != null && mProvider.canScrollAway()) {
                        closeViewer();
                        return true;
                    }
                    return false;
                }
            });

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The detector sees every event before the pager and other children handle it, so
                // a fling is caught over the pager too; the normal dispatch result is returned
                // unchanged.
                mFlingDetector.onTouchEvent(ev);
                return super.dispatchTouchEvent(ev);
            }
        };
        root.setBackgroundColor(Color.BLACK);

        mPager = new ViewPager(activity);
        mPager.setAdapter(new MediaPagerAdapter());
        // Clamps the start to a valid page: index -1 becomes 0, and index 9 with 4 entries becomes
        // 3.
        int start = Math.max(0, Math.min(index, entries.size() - 1));
        // Set before the page listener is added, so it reports no switch; the first page is shown
        // by the post at the end instead.
        mPager.setCurrentItem(start, false);
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
        close.setOnClickListener(v -> {
            if (mProvider == null || !mProvider.cancelButtonPressed()) {
                closeViewer();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(AndroidUtilities.dp(48), AndroidUtilities.dp(48), Gravity.TOP | Gravity.START));

        mCounter = new TextView(activity);
        mCounter.setTextColor(Color.WHITE);
        mCounter.setGravity(Gravity.CENTER);
        root.addView(mCounter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(48), Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        mCaption = new TextView(activity);
        mCaption.setTextColor(Color.WHITE);
        mCaption.setBackgroundColor(0x7f000000);
        mCaption.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        root.addView(mCaption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (type != 2) {
            ImageView send = new ImageView(activity);
            send.setImageResource(android.R.drawable.ic_menu_send);
            send.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            send.setOnClickListener(v -> {
                // Index, entry and provider are read before closeViewer, because
                // destroyPhotoViewer nulls mPager, mEntries and mProvider; the provider hears of
                // the send only after the shown entries were recorded.
                int current = mPager.getCurrentItem();
                MediaController.PhotoEntry entry = getEntry(current);
                PhotoViewerProvider sendProvider = mProvider;
                closeViewer();
                if (sendProvider != null) {
                    sendProvider.sendButtonPressed(current, entry != null ? entry.editedInfo : null);
                }
            });
            root.addView(send, new FrameLayout.LayoutParams(AndroidUtilities.dp(48), AndroidUtilities.dp(48), Gravity.TOP | Gravity.END));
        }

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at the opening page so the first swipe reports leaving that page.
            private int mLastIndex = start;

            @Override
            public void onPageSelected(int position) {
                if (mProvider != null) {
                    mProvider.willSwitchFromPhoto(null, null, mLastIndex);
                }
                mLastIndex = position;
                showIndex(position);
            }
        });

        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(root);
        // Back cancels the dialog and so goes through closeViewer, recording views; the dismiss in
        // destroyPhotoViewer is not a cancel and does not reach this listener.
        mDialog.setOnCancelListener(d -> closeViewer());
        // Set before show, so the window is secure from its first frame.
        if (!mAllowScreenCapture && mDialog.getWindow() != null) {
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        mDialog.show();
        // The page views exist after the first layout pass.
        ViewPager pager = mPager;
        // The local copy lets the post tell whether this viewer is still the open one: if it was
        // destroyed or reopened first, mPager differs and nothing is shown.
        pager.post(() -> {
            if (mPager == pager) {
                showIndex(start);
            }
        });
    }

    /**
     * Null for an index out of range, when no entries are set, or for an item that is not a
     * PhotoEntry; callers then show a blank page and record nothing.
     */
    private MediaController.PhotoEntry getEntry(int index) {
        if (mEntries == null || index < 0 || index >= mEntries.size()) {
            return null;
        }
        Object entry = mEntries.get(index);
        return entry instanceof MediaController.PhotoEntry ? (MediaController.PhotoEntry) entry : null;
    }

    /**
     * Updates counter and caption, stops a video of another page and starts the one shown.
     */
    private void showIndex(int index) {
        if (mDialog == null) {
            return;
        }
        // Cancels a ttl close pending for the page being left, so swiping away from a destroyable
        // photo stops its countdown.
        mHandler.removeCallbacks(mCloseRunnable);
        stopVideo();
        // Added even when the entry is null; closeViewer skips such indices because getEntry
        // returns null again.
        mShownIndexes.add(index);
        MediaController.PhotoEntry entry = getEntry(index);
        // A single entry shows no counter; otherwise the string gets the 1-based position and the
        // total, e.g. index 2 of 5 entries passes 3 and 5.
        mCounter.setText(mEntries.size() > 1 ? mParentActivity.getString(R.string.media_viewer_counter, index + 1, mEntries.size()) : "");
        boolean hasCaption = entry != null && entry.caption != null && !entry.caption.isEmpty();
        mCaption.setText(hasCaption ? entry.caption : "");
        mCaption.setVisibility(hasCaption ? View.VISIBLE : View.GONE);
        if (entry == null) {
            return;
        }
        if (entry.isVideo) {
            playVideo(index, entry);
        } else if (entry.ttl > 0) {
            // ttl is in seconds: a ttl of 10 closes the viewer 10000 ms later unless another page
            // is shown first.
            mHandler.postDelayed(mCloseRunnable, entry.ttl * 1000L);
        }
    }

    private void playVideo(int index, MediaController.PhotoEntry entry) {
        // Without a created page there is no place for the video, so it does not play.
        FrameLayout page = mPages.get(index);
        if (page == null) {
            return;
        }
        mVideoView = new VideoView(mParentActivity);
        mVideoView.setVideoPath(entry.path);
        mVideoView.setOnPreparedListener(player -> {
            // A muted value of 1 silences the player once it is prepared.
            if (entry.muted == 1) {
                player.setVolume(0, 0);
            }
        });
        mVideoView.setOnCompletionListener(player -> {
            // Only a destroyable video (ttl above 0) closes the viewer when it ends.
            if (entry.ttl > 0) {
                closeViewer();
            }
        });
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        });
        // Laid over the page's thumbnail image; stopVideo removes it, so the thumbnail shows
        // again.
        page.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.start();
    }

    private void stopVideo() {
        if (mVideoView != null) {
            // Playback stops before the view is detached, and the reference is dropped so the next
            // play builds a fresh VideoView.
            mVideoView.stopPlayback();
            if (mVideoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
            }
            mVideoView = null;
        }
    }

    private void closeViewer() {
        if (mDialog == null) {
            return;
        }
        if (mProvider != null) {
            mProvider.willHidePhotoViewer();
        }
        // Runs before destroyPhotoViewer, which clears mEntries and mShownIndexes that this loop
        // and getEntry need.
        for (int index : mShownIndexes) {
            MediaController.PhotoEntry entry = getEntry(index);
            if (entry != null) {
                recordViewed(entry);
            }
        }
        destroyPhotoViewer();
    }

    /**
     * A dare answer seen for the first time becomes played (and the server is told); seen again
     * after that, it becomes rewinded. A destroyable chat media the receiver sees for the first
     * time becomes viewed, starts its 15-second destroy countdown and is reported to the server.
     */
    private void recordViewed(MediaController.PhotoEntry entry) {
        SqlHelper helper = SqlHelper.getInstance(DareApp.getInstance());
        // Dare answers are found by gameId; an entry with gameId 0 falls through to the chat
        // branch.
        if (mDareAnswer && entry.gameId != 0) {
            TordObject tord = helper.getTordObjectByGameId(entry.gameId);
            // An unknown or already rewinded answer changes nothing, so viewings after the rewind
            // are not recorded.
            if (tord == null || tord.isRewinded()) {
                return;
            }
            if (tord.isPlayed()) {
                // A played answer moves to rewinded (2); its next viewing then returns early
                // above.
                helper.updateAnswerDareMediaRewinded(entry.gameId, 2);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDareAnswerViewingRewindFinished, entry.gameId);
            } else {
                // First viewing: state 1 (played) and a job scheduled to remove the answer's
                // media.
                helper.updateAnswerDareMediaRewinded(entry.gameId, 1);
                WorkLauncher.scheduleTordRemoveMedia(entry.gameId);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localDareAnswerViewingPlayed, entry.gameId);
            }
        } else if (entry.ttl > 0 && entry.messageStatusId != null) {
            ChatMessageObject message = helper.getMessageObject(entry.messageStatusId);
            // Only the receiver's viewing counts, not the sender looking at their own media.
            if (message != null && message.getAccountId() != Prefs.getInt("accountId", 0)
                    && !message.isMediaViewed() && !message.isDestroyableReplayed()) {
                // These writes run once per message: one already viewed or replayed skips them.
                helper.updateMediaViewed(entry.messageStatusId, 1);
                // Sets the destroy time 15000 past the current time.
                helper.updateDestroyableTimeLeft(entry.messageStatusId, AndroidUtilities.getCurrentTime() + 1000 * 15);
                if (entry.mediaId != null) {
                    WorkLauncher.scheduleRemoveMedia(entry.mediaId);
                }
            }
            // Posted for every destroyable chat entry shown, whether or not the writes above ran.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentDestroyableMediaViewed, entry.messageStatusId);
        }
    }

    /**
     * Closes the viewer at once, without recording anything.
     */
    public void destroyPhotoViewer() {
        // Cancels a pending ttl close first, so it cannot later close a viewer opened after this
        // one.
        mHandler.removeCallbacks(mCloseRunnable);
        stopVideo();
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone with its activity
            }
        }
        mDialog = null;
        mPager = null;
        mPages.clear();
        mEntries = null;
        mProvider = null;
        mShownIndexes.clear();
        // The activity is cleared too, so setParentActivity or openPhotoForSelect must set it
        // again before the next use.
        mParentActivity = null;
    }

    public void onPause() {
        // Pauses a playing video while the host screen is paused; onResume starts it again.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    public void onResume() {
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    private class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Zero when no entries are set, so the pager then creates no pages.
            return mEntries != null ? mEntries.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object returned by instantiateItem is itself the page view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(mProvider != null && mProvider.scaleToFill() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            MediaController.PhotoEntry entry = getEntry(position);
            if (entry != null) {
                Drawable placeholder = null;
                ImageReceiver.BitmapHolder thumb = mProvider != null ? mProvider.getThumbForPhoto(null, null, position) : null;
                if (thumb != null && thumb.bitmap != null) {
                    placeholder = new BitmapDrawable(container.getResources(), thumb.bitmap);
                }
                // A video shows its thumbnail until it plays.
                new ImageReceiver(image).setImage(entry.isVideo ? entry.thumbPath : entry.path, null, placeholder, entry.isVideo ? 0 : entry.orientation);
            }
            container.addView(page);
            // Registered so playVideo can find the page for this position.
            mPages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only a video living on this page is stopped; a video on another page keeps playing.
            if (mVideoView != null && mVideoView.getParent() == object) {
                stopVideo();
            }
            container.removeView((View) object);
            mPages.remove(position);
        }
    }
}
