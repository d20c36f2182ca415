package com.jalravio.activities.ui;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Viewer for a single dare. It opens the dare's media and shows bottom sheets for settings,
 * history, likes, limits and reaction messages.
 */
public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate,
        ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {
	public static final String TAG;

	private Handler mNetworkHandler1;

	private TordObject mTordObject;

	/**
	 * Last selected history tab: 0 means sent, anything else means received.
	 */
	private int mHistoryPosition = 0;

	public static int lastImageId;

	private void onViewDareFromPowerDialog() {
		if (mTordObject == null) {
			return;
		}

		// The deleted check runs before the blocked check. A recipient who is both deleted and
		// blocked therefore gets only the deleted toast.
		if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.into_toast_deleted,
							mTordObject.getRecipientUsername()),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
			onBlockDialog(mTordObject.getRecipientUsername(),
					mTordObject.getRecipientAcctId());
			return;
		}

		// The stored record is read again by game id. If none exists, nothing is shown and no
		// download starts.
		TordObject localTordObject = helper.getTordObjectByGameId(mTordObject
				.getGameId());
		if (localTordObject == null) {
			return;
		}

		if (localTordObject.isRewinded()) {
			Toast.makeText(getApplicationContext(), R.string.into_toast_rewinded, Toast.LENGTH_SHORT).show();
			return;
		}

		// If the media file exists, open it in the viewer.
		if (FileUtil.isFileExists(localTordObject.getMediaFileName())) {
			// The media file exists here, so the entry opens directly. No status reset or download
			// is needed.
			final ArrayList<Object> photos = new ArrayList<>();
			MediaController.PhotoEntry entry =
					new MediaController.PhotoEntry(0, lastImageId--, 0L,
							localTordObject.getMediaFileName(),
							localTordObject.getOrientation(),
							localTordObject.isVideo());
			entry.caption = localTordObject.getCaption();
			entry.takenFromCamera = localTordObject.isCamera() ? 1 : 0;

			entry.gameId = localTordObject.getGameId();

			if (localTordObject.isVideo()) {
				entry.duration = localTordObject.getVideoDuration();
				// If the thumbnail file is missing, thumbPath is left unset rather than pointing
				// at a path that does not exist.
				if (FileUtil.isFileExists(localTordObject.getVideoThumbFileName())) {
					entry.thumbPath = localTordObject.getVideoThumbFileName();
				}

				entry.muted = localTordObject.isMuted() ? 1 : 0;
			}

			photos.add(entry);

			WatchMediaViewer.getInstance().openPhotoForSelect(
					photos, 0,
					2,
					provider, this, null,
					true, false);

		} else {

			if (localTordObject.isVideo()) {
				String fileName = localTordObject.getMediaFileName();
				String thumbFileName = localTordObject
						.getVideoThumbFileName();

				Log.d(TAG, "FileName == " + fileName);
				Log.d(TAG, "thumbFileName == " + thumbFileName);

				if (!FileUtil.isFileExists(fileName)) {
					Log.d(TAG, "fileName starting");

					// Status and retry count go back to 0 before updateMedia(), so the refreshed
					// view reflects the reset before any download is scheduled.
					helper.updateAnswerDareMediaDownloadStatus(
							localTordObject.getGameId(), 0);
					helper.updateAnswerDareMediaDownloadRetries(
							localTordObject.getGameId(), 0);
				}

				if (!FileUtil.isFileExists(thumbFileName)) {
					Log.d(TAG, "thumbFileName starting");
					helper.updateAnswerDareVideoThumbDownloadStatus(
							localTordObject.getGameId(), 0);
					helper.updateAnswerDareVideoThumbDownloadRetries(
							localTordObject.getGameId(), 0);
				}

			} else {
				helper.updateAnswerDareMediaDownloadStatus(
						localTordObject.getGameId(), 0);
				helper.updateAnswerDareMediaDownloadRetries(
						localTordObject.getGameId(), 0);
			}

			updateMedia();

			// Each call replaces the previous handler. The callback uses the localTordObject read
			// in this call, not mTordObject.
			mNetworkHandler1 = new Handler(message -> {
                // A what of 1 schedules downloads. Any other value sets status 2, refreshes, and
                // shows the no-internet toast.
                if (message.what == 1) {
                    Log.d(TAG, "scheduleing.....");
                    // For video, the media and the thumbnail are scheduled separately, and only
                    // for whichever file is still missing. The thumbnail call passes true as its
                    // third argument.
                    if (localTordObject.isVideo()) {
                        if (!FileUtil
                                .isFileExists(localTordObject
                                        .getMediaFileName()))
                            WorkLauncher.scheduleDownloadServiceDare(
                                    localTordObject.getMediaUrl(),
                                    localTordObject.getGameId());

                        if (!FileUtil
                                .isFileExists(localTordObject
                                        .getVideoThumbFileName()))
                            WorkLauncher.scheduleDownloadServiceDare(
                                    localTordObject.getVideoThumbUrl(),
                                    localTordObject.getGameId(), true);
                    } else {
                        // Outside the video case, the media file was already found missing, so the
                        // download is always scheduled.
                        WorkLauncher
                                .scheduleDownloadServiceDare(
                                        localTordObject.getMediaUrl(),
                                        localTordObject.getGameId());
                    }

                } else {

                    // Video sets both the media and the thumbnail status to 2, matching the two
                    // statuses reset earlier.
                    if (localTordObject.isVideo()) {
                        helper.updateAnswerDareMediaDownloadStatus(
                                localTordObject.getGameId(), 2);
                        helper.updateAnswerDareVideoThumbDownloadStatus(
                                localTordObject.getGameId(), 2);
                    } else {
                        helper.updateAnswerDareMediaDownloadStatus(
                                localTordObject.getGameId(), 2);
                    }

                    updateMedia();

                    Toast.makeText(getApplicationContext(),
                            R.string.into_toast_no_internet,
                            Toast.LENGTH_SHORT).show();
                }

                return true;
            });
			// The check's result is delivered through mNetworkHandler1, not returned.
			NetworkUtils.isNetworkAvailable(mNetworkHandler1);

			addDownloadWatcher();
		}
	}

	private void showGameSettings() {
		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		View sheetView = getLayoutInflater().inflate(
				R.layout.bottom_sheet_tord_game_settings, null);
		builder.setCustomView(sheetView);

		MultiStateView multiStateView = ViewUtil.findById(sheetView,
				R.id.into_multi_state);
		RecyclerView recyclerView = ViewUtil.findById(sheetView,
				R.id.into_recycler_view);

		int gameMode = mTordObject.getGameMode();
		int gamePlayStyle = mTordObject.getGamePlayStyle();
		int gameContent = mTordObject.getGameContent();
		int gameLives = mTordObject.getGameLives();

		int gameSkipping = mTordObject.getGameSkipping();
		int gameTimeLimit = mTordObject.getGameTimeLimit();

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		List<AcceptTordObject> settingsObjects = new ArrayList<>();
		// Six rows are built with indexes 1 to 6, and every row carries the same settings values.
		settingsObjects.add(new AcceptTordObject(1, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(2, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(3, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(4, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(5, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(6, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));

		GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this,
				settingsObjects);
		recyclerView.setAdapter(gameSettingsAdapter);

		multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

		BottomSheet sheet = builder.create();
		sheet.setAllowNestedScroll(true);

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_dare_bg_dark));
	}

	private void showHistory() {
		if (mTordObject == null) {
			return;
		}

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		// When the large-text preference is set, each sheet in this class uses its "_large"
		// layout.
		boolean textSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

		int layout = textSize ?
				R.layout.bottom_sheet_history_large :
				R.layout.bottom_sheet_history;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TabLayout tabLayout = ViewUtil.findById(sheetView,
				R.id.into_tab_layout);

		// Mode 2 with play style 2 has no tabs and shows only received history. Every other
		// combination opens on the sent tab.
		if (mTordObject.getGameMode() == 2
				&& mTordObject.getGamePlayStyle() == 2) {
			tabLayout.setVisibility(View.GONE);

			loadReceivedHistory(sheetView);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Tab position 0 loads sent history, and any other position loads received
					// history.
					mHistoryPosition = tab.getPosition();
					if (mHistoryPosition == 0) {
						loadSentHistory(sheetView);
					} else {
						loadReceivedHistory(sheetView);
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});

			loadSentHistory(sheetView);
		}

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_settings_bg));
	}

	private void showLikes() {

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		boolean textSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

		int layout = textSize ?
				R.layout.bottom_sheet_hashtag_large :
				R.layout.bottom_sheet_hashtag;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TagContainerLayout tags = ViewUtil.findById(sheetView,
				R.id.into_tags);

		TordObject localTordObject = helper
				.getTordObjectByGameId(mTordObject.getGameId());
		// The sheet is already inflated at this point. If no stored record exists, the method
		// returns before create(), so nothing is shown.
		if (localTordObject == null) {
			return;
		}

		// The likes are split on commas, and each piece becomes one tag. Trailing empty pieces are
		// dropped by split, but an empty string still yields one empty tag.
		String[] likes = localTordObject.getRecipientLikes().split(",");

		List<String> tagList = new ArrayList<>();
		Collections.addAll(tagList, likes);
		tags.setTags(tagList);

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_settings_bg_view));
	}

	private void showLimits() {

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		boolean textSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

		int layout = textSize ?
				R.layout.bottom_sheet_hashtag_large :
				R.layout.bottom_sheet_hashtag;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TagContainerLayout tags = ViewUtil.findById(sheetView,
				R.id.into_tags);

		// Limits reuse the hashtag layout from showLikes. The tag colors must be set here to tell
		// the two sheets apart.
		tags.setTagBackgroundColor(ContextCompat.getColor(this,
				R.color.into_limits_dark));
		tags.setTagBorderColor(ContextCompat.getColor(this,
				R.color.into_limits_dark));

		TordObject localTordObject = helper
				.getTordObjectByGameId(mTordObject.getGameId());
		if (localTordObject == null) {
			return;
		}

		// Limits are split on commas the same way as likes in showLikes.
		String[] limits = localTordObject.getRecipientLimits().split(",");

		List<String> tagList = new ArrayList<>();
		Collections.addAll(tagList, limits);
		tags.setTags(tagList);

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_settings_bg_view));

	}

	private void showMessageHistory(int position, boolean received) {
		TordObject localTordObject = helper
				.getTordObjectByGameId(mTordObject.getGameId());
		if (localTordObject == null) {
			return;
		}

		String message = "";

		// Only positions 1 to 5 map to a message. Any other position leaves the text empty, but
		// the sheet is still shown.
		if (position == 1) {
			// When received is true, the reaction the user received is shown; otherwise the sent
			// one is shown.
			message = received ? localTordObject.getGameReactionMessageReceived1()
					: localTordObject.getGameReactionMessage1();
		} else if (position == 2) {
			message = received ? localTordObject.getGameReactionMessageReceived2()
					: localTordObject.getGameReactionMessage2();
		} else if (position == 3) {
			message = received ? localTordObject.getGameReactionMessageReceived3()
					: localTordObject.getGameReactionMessage3();
		} else if (position == 4) {
			message = received ? localTordObject.getGameReactionMessageReceived4()
					: localTordObject.getGameReactionMessage4();
		} else if (position == 5) {
			message = received ? localTordObject.getGameReactionMessageReceived5()
					: localTordObject.getGameReactionMessage5();
		}

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);
		builder.setDimAmount(80);

		boolean textSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
		int layout = textSize ?
				R.layout.bottom_sheet_message_large :
				R.layout.bottom_sheet_message;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TextView desc = ViewUtil.findById(sheetView,
				R.id.into_expectation_desc);
		desc.setText(message);

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this
						.getApplicationContext(),
				R.color.into_dare_bg));
	}
}
