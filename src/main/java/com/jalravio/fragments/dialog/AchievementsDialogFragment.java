/*
 * Shows a daily prize wheel inside a full-screen dialog, asks a server whether the spin is
 * available, and credits the reward after a second server call. Spin indexes and mystery-box ids
 * are drawn from weighted pools, where repeated entries make an outcome more likely. The wheel's
 * selection listener and the retry logic post numbered messages to MyHandler. What 1 and 3 start
 * the availability and claim requests, and what 0 and 2 are their 60-second timeouts. The shared
 * state is the spin button's text and enabled flag, mResultSpin and mType. Rewards are added to
 * counters in Prefs and passed to WorkLauncher.
 */
package com.jalravio.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.MysteryBoxObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.rate.AppRate;
import com.jalravio.utils.views.rate.PreferenceHelper;
import com.jalravio.utils.views.wheel.LuckyWheelView;
import com.jalravio.utils.views.wheel.model.LuckyItem;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONObject;

public class AchievementsDialogFragment extends DialogFragment {

	/**
	 * Used as the log tag in MyHandler's claim error paths.
	 */
	public static final String TAG = AchievementsDialogFragment.class.getSimpleName();

	/**
	 * Weighted pool of wheel indexes. getResultSpin picks one entry uniformly, so an index's
	 * chance is its entry count divided by the list size.
	 */
	private final List mRandomList = new ArrayList<>();
	/**
	 * Weighted pool of mystery-box ids, read only by getResultBox.
	 */
	private final List mRandomBoxList = new ArrayList<>();
	/**
	 * Fixed box contents, searched by id in MyHandler case 3 after a mystery-box result.
	 */
	private final List mMysteryBoxList = new ArrayList<>();
	private TextView mMoreInfo;
	private LuckyWheelView mWheel;
	private Button mSpin;
	/**
	 * Index of the slice the wheel last stopped on. It is written by the selection listener and
	 * read by MyHandler case 3 to decide which counter to credit.
	 */
	private int mResultSpin;
	/**
	 * Receives the request and timeout messages. It is created in initViews, so it is null until
	 * the view exists, which is why onDestroy checks it.
	 */
	private Handler mHandler;
	/**
	 * Kept only so onDestroy can drop any pending connectivity result for the availability flow
	 * (1) and the claim flow (2).
	 */
	private Handler mNetworkHandler1, mNetworkHandler2;
	private KonfettiView mConfettiView;
	private ImageButton mBack;
	private ProgressWheel mProgress;
	/**
	 * Set only when the server reports the spin is not yet available. It is cancelled in onDestroy
	 * so it stops touching the button.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Selects which request a "try again" tap restarts: 0 repeats the availability check and 1
	 * repeats the claim. It is set when a connectivity check succeeds.
	 */
	private int mType = 0;

	/**
	 * Picks a uniform position in mRandomBoxList and returns the id stored there. Duplicates act
	 * as weights: id 1 appears 2 times in 13 entries, so it is drawn with a chance of 2/13. The
	 * list must already be filled by initViews, because nextInt(0) throws.
	 */
	private int getResultBox() {
		Random rand = new Random();

		return (int) mRandomBoxList.get(rand.nextInt(mRandomBoxList.size()));
	}

	/**
	 * Same weighted draw over mRandomList's 37 entries. For example, index 7 has 8 entries, so its
	 * chance is 8/37, while index 2 or 3 has 1/37.
	 */
	private int getResultSpin() {
		Random rand = new Random();

		return (int) mRandomList.get(rand.nextInt(mRandomList.size()));
	}

	/**
	 * Must run after initViews, because both views used here are looked up there. Returns quietly
	 * if the fragment is detached.
	 */
	private void initDrawables() {
		if (getContext() == null) return;
		Drawable drawableBack = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.fashion_white_85));
		Drawable drawableMoreInfo = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(getContext(), R.color.colorAccent), ContextCompat.getColor(getContext(), R.color.transparent));

		mMoreInfo.setBackground(drawableMoreInfo);
		mBack.setBackground(drawableBack);
	}

	/**
	 * Looks up the views, fills the reward pools and the wheel slices, and then either leaves the
	 * button faded or starts the first availability check. The spin button starts disabled, and
	 * only a server or connectivity response enables it.
	 */
	private void initViews() {
		mHandler = new MyHandler(AchievementsDialogFragment.this);
		mConfettiView = requireView().findViewById(R.id.into_confetti_view);
		mWheel = requireView().findViewById(R.id.into_wheel);
		mBack = requireView().findViewById(R.id.into_back);
		mBack.setOnClickListener(view -> dismiss());
		mMoreInfo = requireView().findViewById(R.id.into_more_info);
		mMoreInfo.setOnClickListener(view -> onMoreInfoClicked());
		mSpin = requireView().findViewById(R.id.into_btn_spin);
		mSpin.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				onSpinClicked();
			}
		});
		mProgress = requireView().findViewById(R.id.into_progress);
		mSpin.setEnabled(false);

		// Eight boxes. MyHandler matches a drawn id against getId and credits whatever the
		// matching box's getters report.
		mMysteryBoxList.add(new MysteryBoxObject(1, 1, 1, 0, 2));
		mMysteryBoxList.add(new MysteryBoxObject(2, 2, 1, 0, 5));
		mMysteryBoxList.add(new MysteryBoxObject(3, 3, 0, 1, 4));
		mMysteryBoxList.add(new MysteryBoxObject(4, 1, 2, 0, 8));
		mMysteryBoxList.add(new MysteryBoxObject(5, 2, 2, 0, 0));
		mMysteryBoxList.add(new MysteryBoxObject(6, 1, 0, 2, 0));
		mMysteryBoxList.add(new MysteryBoxObject(7, 0, 0, 0, 5));
		mMysteryBoxList.add(new MysteryBoxObject(8, 0, 2, 1, 6));

		// Weighted pool of mystery box ids: each entry is one possible draw
		mRandomBoxList.add(1);
		mRandomBoxList.add(1);
		mRandomBoxList.add(2);
		mRandomBoxList.add(2);
		mRandomBoxList.add(3);
		mRandomBoxList.add(4);
		mRandomBoxList.add(4);
		mRandomBoxList.add(5);
		mRandomBoxList.add(5);
		mRandomBoxList.add(6);
		mRandomBoxList.add(7);
		mRandomBoxList.add(7);
		mRandomBoxList.add(8);

		// Slices are added in wheel index order, from 0 to 9. These positions are the values
		// mRandomList draws, the selection listener switches on, and MyHandler case 3 maps to
		// rewards.
		List<LuckyItem> data = new ArrayList<>();

		// Weighted pool of wheel indexes: each entry is one possible draw
		mRandomList.add(0);
		mRandomList.add(0);
		mRandomList.add(0);
		mRandomList.add(1);
		mRandomList.add(1);
		mRandomList.add(1);
		mRandomList.add(2);
		mRandomList.add(3);
		mRandomList.add(4);
		mRandomList.add(4);
		mRandomList.add(4);
		mRandomList.add(4);
		mRandomList.add(4);
		mRandomList.add(5);
		mRandomList.add(5);
		mRandomList.add(6);
		mRandomList.add(6);
		mRandomList.add(6);
		mRandomList.add(6);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(7);
		mRandomList.add(8);
		mRandomList.add(8);
		mRandomList.add(9);
		mRandomList.add(9);
		mRandomList.add(9);
		mRandomList.add(9);
		mRandomList.add(9);
		mRandomList.add(9);
		mRandomList.add(9);
		mRandomList.add(9);

		// Index 0, worth two rewinds in case 3. Index 8 below is worth one rewind, and indexes 1
		// and 5 are worth one and two super likes.
		LuckyItem luckyItem4 = new LuckyItem();
		luckyItem4.topText = "2";
		luckyItem4.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorRewinds);
		luckyItem4.icon = R.drawable.into_wheel_rewind;
		luckyItem4.color = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		data.add(luckyItem4);

		LuckyItem luckyItem = new LuckyItem();
		luckyItem.topText = "1";
		luckyItem.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorLikes);
		luckyItem.icon = R.drawable.into_wheel_likes;
		luckyItem.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);
		data.add(luckyItem);

		LuckyItem luckyItem0 = new LuckyItem();
		luckyItem0.topText = "1";
		luckyItem0.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorBoost);
		luckyItem0.icon = R.drawable.into_wheel_boost;
		luckyItem0.color = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		data.add(luckyItem0);

		LuckyItem luckyItem1 = new LuckyItem();
		luckyItem1.topText = "?";
		luckyItem1.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorBox);
		luckyItem1.icon = R.drawable.into_wheel_mystery;
		luckyItem1.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);
		data.add(luckyItem1);

		// SORRY
		LuckyItem luckyItem5 = new LuckyItem();
		luckyItem5.topText = ":(";
		luckyItem5.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		luckyItem5.icon = R.drawable.into_wheel_too_bad;
		luckyItem5.color = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		data.add(luckyItem5);

		// SUPER LIKE
		LuckyItem luckyItem2 = new LuckyItem();
		luckyItem2.topText = "2";
		luckyItem2.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorLikes);
		luckyItem2.icon = R.drawable.into_wheel_likes;
		luckyItem2.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);
		data.add(luckyItem2);

		// RETRY
		LuckyItem luckyItem6 = new LuckyItem();
		luckyItem6.topText = "Retry";
		luckyItem6.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		luckyItem6.icon = R.drawable.into_wheel_try_again;
		luckyItem6.color = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		data.add(luckyItem6);

		// Index 7, credited as 3 coins in case 3. Index 9, the next slice, is credited as 2.
		LuckyItem luckyItem3 = new LuckyItem();
		luckyItem3.topText = "3";
		luckyItem3.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
		luckyItem3.icon = R.drawable.into_wheel_coins;
		luckyItem3.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);
		data.add(luckyItem3);

		LuckyItem luckyItem7 = new LuckyItem();
		luckyItem7.topText = "1";
		luckyItem7.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorRewinds);
		luckyItem7.icon = R.drawable.into_wheel_rewind;
		luckyItem7.color = ContextCompat.getColor(requireContext(), R.color.wheelPart1);
		data.add(luckyItem7);

		LuckyItem luckyItem8 = new LuckyItem();
		luckyItem8.topText = "2";
		luckyItem8.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
		luckyItem8.icon = R.drawable.into_wheel_coins;
		luckyItem8.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);
		data.add(luckyItem8);

		mWheel.setData(data);
		mWheel.setRound(5);
		// Runs when the wheel stops on a slice. Index 4 (the losing slice) marks the spin as used
		// by scheduling the daily-present job, and it makes no claim request. Index 6 (retry)
		// re-enables the button for another local spin with no server call. Any other index checks
		// connectivity and then claims the reward through MyHandler case 3.
		mWheel.setLuckyRoundItemSelectedListener(index -> {
			if (getContext() == null) return;
			mResultSpin = index;
			if (mResultSpin == 4) {
				mSpin.setEnabled(false);
				mSpin.setText(getString(R.string.into_btn_claimed));
				WorkLauncher.scheduleDailyPresentServiceCross();
				Toast.makeText(getContext(), getString(R.string.into_toast_spin_cross), Toast.LENGTH_SHORT).show();
			} else if (mResultSpin == 6) {
				mSpin.setText(getString(R.string.into_btn_retry));
				mSpin.setEnabled(true);
			} else {
				mSpin.setText("");
				mSpin.setEnabled(false);
				mProgress.setVisibility(View.VISIBLE);

				// A result with what 1 starts the claim, and any other value leaves a "try again"
				// button. Setting mType to 1 first makes a later retry repeat the claim, not the
				// availability check.
				mNetworkHandler2 = new Handler(msg -> {
					if (msg.what == 1) {
						mType = 1;

						Message msg1 = Message.obtain();
						msg1.what = 2;
						// The timeout (what 2) is queued before the request (what 3), so a
						// response that arrives within 60 seconds can remove it with
						// removeMessages(2). Without a response, the timeout restores the "try
						// again" state.
						mHandler.sendMessageDelayed(msg1, 60000);
						mHandler.obtainMessage(3).sendToTarget();
					} else {
						if(getContext() == null || getView() == null) return true;
						mProgress.setVisibility(View.GONE);
						mSpin.setEnabled(true);
						mSpin.setText(getString(R.string.into_btn_try_again));
						Toast.makeText(requireContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
					}

					return true;
				});
				NetworkUtils.isNetworkAvailable(mNetworkHandler2);
			}
		});

		// Below 100, the button stays disabled from earlier and is only faded to 0.2 alpha with
		// the spin label. No server call is made, so the wheel cannot be spun here.
		if (Prefs.getInt("userTreePercentage", 20) < 100) {
			mProgress.setVisibility(View.GONE);
			mSpin.setAlpha(0.2f);
			mSpin.setText(getString(R.string.into_btn_spin));
		} else {
			mSpin.setText("");
			mSpin.setEnabled(false);
			mProgress.setVisibility(View.VISIBLE);

			// Connectivity gate for the availability check. Success sets mType to 0, queues the
			// 60-second timeout (what 0) and sends what 1 straight away. Failure turns the button
			// into "try again".
			mNetworkHandler1 = new Handler(msg -> {
				if (msg.what == 1) {
					mType = 0;

					Message msg1 = Message.obtain();
					msg1.what = 0;
					mHandler.sendMessageDelayed(msg1, 60000);
					mHandler.obtainMessage(1).sendToTarget();
				} else {
					if(getContext() == null || getView() == null) return true;
					mProgress.setVisibility(View.GONE);
					mSpin.setEnabled(true);
					mSpin.setText(getString(R.string.into_btn_try_again));
					Toast.makeText(requireContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
				}

				return true;
			});
			NetworkUtils.isNetworkAvailable(mNetworkHandler1);
		}
	}

	/**
	 * Shows a simple alert with a title and a message, using the large layout when the large-text
	 * preference is set.
	 */
	private void onMorInfo(String title, String description) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
		View view = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		builder.setView(view);

		TextView textTitle = ViewUtil.findById(view, R.id.into_title_error);
		textTitle.setText(title);
		TextView textDescription = ViewUtil.findById(view, R.id.into_desc_error);
		textDescription.setText(description);

		builder.setPositiveButton(R.string.into_btn_ok, null);
		AlertDialog dialog = builder.create();
		dialog.show();

		// Button text size in pixels is 14 dp, or 15 dp with large text, when getTabletOption
		// returns 0, and 16 dp or 17 dp otherwise.
		float size = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) : AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 17 : 16);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(),R.color.into_btn_alert_cancel));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	private void onMoreInfoClicked() {
		onMorInfo(getString(R.string.into_alert_rules_title), getString(R.string.into_alert_rules_desc));
	}

	/**
	 * Shows the four amounts from a mystery box, each formatted into its own string resource. It
	 * is called only from the mystery-box path of MyHandler case 3.
	 */
	private void onResultDialog(int coins, int rewinds, int likes, int boosts) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogThemeStore);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.into_alert_view_box_result, null);
		builder.setView(view);

		TextView textDescription = ViewUtil.findById(view, R.id.into_desc_error0);
		textDescription.setText(String.format(getString(R.string.into_alert_mystery_box_result_option_0), coins));
		TextView textDescription1 = ViewUtil.findById(view, R.id.into_desc_error1);
		textDescription1.setText(String.format(getString(R.string.into_alert_mystery_box_result_option_1), rewinds));
		TextView textDescription2 = ViewUtil.findById(view, R.id.into_desc_error2);
		textDescription2.setText(String.format(getString(R.string.into_alert_mystery_box_result_option_2), likes));
		TextView textDescription3 = ViewUtil.findById(view, R.id.into_desc_error3);
		textDescription3.setText(String.format(getString(R.string.into_alert_mystery_box_result_option_3), boosts));

		builder.setPositiveButton(R.string.into_btn_ok, null);
		builder.create().show();
	}

	/**
	 * The button's current label decides what a tap means. If it shows the "try again" string, a
	 * failed request is repeated according to mType. Any other label spins the wheel.
	 */
	private void onSpinClicked() {
		if (mSpin.getText().toString().equals(getString(R.string.into_btn_try_again))) {
			Handler networkHandler;
			mSpin.setText("");
			mSpin.setEnabled(false);
			mProgress.setVisibility(View.VISIBLE);

			// Rebuilds the connectivity handler for the failed flow and stores it in the matching
			// field, so onDestroy can still clear it. An mType other than 0 or 1 returns without
			// calling NetworkUtils, which leaves the button disabled.
			if(mType == 0) {
				networkHandler = new Handler(msg -> {
					if (msg.what == 1) {
						mType = 0;

						Message msg1 = Message.obtain();
						msg1.what = 0;
						mHandler.sendMessageDelayed(msg1, 60000);
						mHandler.obtainMessage(1).sendToTarget();
					} else {
						if(getContext() == null || getView() == null) return true;
						mProgress.setVisibility(View.GONE);
						mSpin.setEnabled(true);
						mSpin.setText(getString(R.string.into_btn_try_again));
						Toast.makeText(requireContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
					}

					return true;
				});
				mNetworkHandler1 = networkHandler;
			} else if(mType == 1) {
				// Unlike the mType 0 branch, this one leaves mType unchanged, which is already 1,
				// and re-sends the claim (what 3) with its timeout (what 2).
				networkHandler = new Handler(msg -> {
					if (msg.what == 1) {
						Message msg1 = Message.obtain();
						msg1.what = 2;
						mHandler.sendMessageDelayed(msg1, 60000);
						mHandler.obtainMessage(3).sendToTarget();
					} else {
						if(getContext() == null || getView() == null) return true;
						mProgress.setVisibility(View.GONE);
						mSpin.setEnabled(true);
						mSpin.setText(getString(R.string.into_btn_try_again));
						Toast.makeText(requireContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
					}

					return true;
				});
				mNetworkHandler2 = networkHandler;
			} else return;

			NetworkUtils.isNetworkAvailable(networkHandler);
		} else {
			// The outcome is chosen here, before the animation starts. The wheel only animates to
			// the drawn index, and its listener then reports that same index back.
			int index = getResultSpin();
			mWheel.startLuckyWheelWithTargetIndex(index);
			mSpin.setText(getString(R.string.into_btn_spinning));
			mSpin.setEnabled(false);
		}
	}

	/**
	 * Emits 300 particles per second for 5000 ms from a strip just above the top edge, 50 px wider
	 * than the screen on each side. The particles scatter in all directions and fade out within 3
	 * seconds.
	 */
	private void startConfetti() {
		if (getActivity() == null) return;
		mConfettiView.build().addColors(ContextCompat.getColor(getActivity(), R.color.into_dialog_page_1), ContextCompat.getColor(getActivity(), R.color.into_dialog_page_2), ContextCompat.getColor(getActivity(), R.color.into_dialog_page_3), ContextCompat.getColor(getActivity(), R.color.into_dialog_page_4), ContextCompat.getColor(getActivity(), R.color.into_dialog_page_5), ContextCompat.getColor(getActivity(), R.color.colorAccent), ContextCompat.getColor(getActivity(), R.color.into_dialog_page_8)).setDirection(0.0, 359.0).setSpeed(2f, 6f).setFadeOutEnabled(true).setTimeToLive(3000L).addShapes(Shape.RECT, Shape.CIRCLE).addSizes(new Size(AndroidUtilities.dp(2), AndroidUtilities.dp(5))).setPosition(-50f, (AndroidUtilities.displaySize.x + 50f), -50f, -50f).stream(300, 5000L);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null)
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An empty placeholder view. DialogFragment then installs the view returned by
		// onCreateView as the dialog's content, and the window is stretched to fill the screen.
		View v = new ConstraintLayout(requireActivity());
		v.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(requireActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_50));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Runs once the dialog is shown. It replaces the translucent navigation bar with a black
		// one drawn by the window, and is skipped if the fragment has already detached.
		dialog.setOnShowListener(dialog12 -> {
			if(getContext() == null) return;
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(requireContext(), R.color.black));
		});

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same large-text preference as the alert dialogs to pick the layout.
		return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_bottom_achievements_large : R.layout.into_bottom_achievements, container, false);
	}

	@Override
	public void onDestroy() {
		// Stops everything that could still update the button after the fragment goes away: the
		// countdown, pending connectivity results and queued requests or timeouts.
		if(mCountDownTimer != null) mCountDownTimer.cancel();
		if(mNetworkHandler1 != null) mNetworkHandler1.removeCallbacksAndMessages(null);
		if(mNetworkHandler2 != null) mNetworkHandler2.removeCallbacksAndMessages(null);
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Sets the same background as onCreateDialog again each time the fragment starts.
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null)
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.bg_dialog_50));
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Order matters, because initDrawables styles views that initViews looks up.
		initViews();
		initDrawables();
	}

	/**
	 * Runs the server requests and the timeouts on the thread that created it. It keeps only a
	 * weak reference, so a 60-second delayed message does not keep a closed fragment in memory.
	 * Every branch returns early once the fragment has no context or view.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference mFragment;

		MyHandler(AchievementsDialogFragment fragment) {
			mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			AchievementsDialogFragment fragment = (AchievementsDialogFragment) mFragment.get();
			if (fragment != null) {
				if(fragment.getContext() == null || fragment.getView() == null) return;
				// What 0 and 2 are the timeouts for the availability and claim requests, 1 sends
				// the availability request, and 3 sends the claim request. Each request path
				// removes its own timeout once a response or an error arrives.
				switch (msg.what) {
					// A timeout only resets the button to "try again". It does not cancel a
					// request that is still in flight.
					case 0:
					case 2:
						// Availability check (0) or claim request (2) timed out
						fragment.mProgress.setVisibility(View.GONE);
						fragment.mSpin.setEnabled(true);
						fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
						Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
						break;
					// Asks the server whether today's spin is still available for the stored user
					// key.
					case 1:
						try {
							RequestParams requestParams = new RequestParams();
							requestParams.add("action", "userIsDailySpinAvailable");
							requestParams.add("userKey", Prefs.getString("userKey", null));

							request.execute(requestParams, new request.getResponseListener() {
								@Override
								public void onFailure(String message) {
									if(fragment.getContext() == null) return;
									FirebaseCrashlytics.getInstance().log(message);
									// Cancels the pending 60-second timeout, so it cannot later
									// overwrite the state shown here.
									removeMessages(0);
									fragment.mProgress.setVisibility(View.GONE);
									fragment.mSpin.setEnabled(true);
									fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
									Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(JSONObject response) {
									try {
										if(fragment.getContext() == null || fragment.getView() == null) return;

										int success = response.getInt("success");
										removeMessages(0);
										fragment.mProgress.setVisibility(View.GONE);

										// A success value of 1 means the spin can be used, so the
										// button becomes active and fully opaque. Any other value
										// means the user must wait timeLeft seconds.
										if (success == 1) {
											fragment.mSpin.setEnabled(true);
											fragment.mSpin.setAlpha(1.0f);
											fragment.mSpin.setText(fragment.getString(R.string.into_btn_spin));
										} else {
											// timeLeft is in seconds. For example, 3725 gives
											// 3,725,000 ms, which is shown as 01:02:05. Hours are
											// taken modulo 24, so the label covers less than one
											// day.
											long millis = (response.getInt("timeLeft") * 1000L);

											long seconds = (millis / 1000) % 60;
											long minutes = (millis / (1000 * 60)) % 60;
											long hours = (millis / (1000 * 60 * 60)) % 24;

											String timer = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
											fragment.mSpin.setText(timer);
											fragment.mSpin.setEnabled(false);

											// Counts down one tick per second, using the same
											// hh:mm:ss format. When it finishes, the button is
											// enabled without asking the server again. The timer
											// is stored on the fragment so onDestroy can cancel
											// it.
											fragment.mCountDownTimer = new CountDownTimer(millis, 1000) {

												@Override
												public void onTick(long millisUntilFinished) {
													long seconds = (millisUntilFinished / 1000) % 60;
													long minutes = (millisUntilFinished / (1000 * 60)) % 60;
													long hours = (millisUntilFinished / (1000 * 60 * 60)) % 24;

													String timer = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

													if(fragment.getContext() == null || fragment.getView() == null) return;
													fragment.mSpin.setText(timer);
												}

												@Override
												public void onFinish() {
													if(fragment.getContext() == null || fragment.getView() == null) return;
													fragment.mSpin.setEnabled(true);
													fragment.mSpin.setAlpha(1.0f);
													fragment.mSpin.setText(fragment.getString(R.string.into_btn_spin));
												}
											}.start();
										}
									} catch (Exception e) {
										if(fragment.getContext() == null) return;
										FirebaseCrashlytics.getInstance().recordException(e);
										removeMessages(0);
										fragment.mProgress.setVisibility(View.GONE);
										fragment.mSpin.setEnabled(true);
										fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
										Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							// Errors thrown while building or sending the request reach here and
							// end in the same "try again" state as a network failure.
							if(fragment.getContext() == null) return;
							FirebaseCrashlytics.getInstance().recordException(e);
							removeMessages(0);
							fragment.mProgress.setVisibility(View.GONE);
							fragment.mSpin.setEnabled(true);
							fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
							Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
						}
						break;
					// Reports the spin as used. Only after the server confirms it does the handler
					// credit the reward chosen by mResultSpin.
					case 3:
						try {
							RequestParams requestParams = new RequestParams();
							requestParams.add("action", "userUsedDailySpin");
							requestParams.add("userKey", Prefs.getString("userKey", null));

							request.execute(requestParams, new request.getResponseListener() {
								@Override
								public void onFailure(String message) {
									if(fragment.getContext() == null) return;
									Log.d(TAG, "Exception == " + message);
									FirebaseCrashlytics.getInstance().log(message);
									removeMessages(2);
									fragment.mProgress.setVisibility(View.GONE);
									fragment.mSpin.setEnabled(true);
									fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
									Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(JSONObject response) {
									try {
										if(fragment.getContext() == null || fragment.getView() == null) return;

										int success = response.getInt("success");
										removeMessages(2);
										fragment.mProgress.setVisibility(View.GONE);

										if (success == 1) {
											int rewinds = 0;
											int superLikes = 0;
											int boosts = 0;
											int coins = 0;

											// Current balances, read once and used as the base for
											// the fixed-reward branches.
											int rewinds1 = Prefs.getInt("userRewinds", 0);
											int likes1 = Prefs.getInt("userSuperLikes", 0);
											int boosts1 = Prefs.getInt("userBoosts", 0);
											int coins1 = Prefs.getInt("userCoins", 0);

											// Maps the wheel index to the amount credited: 0 gives
											// 2 rewinds, 8 gives 1 rewind, 1 gives 1 super like, 5
											// gives 2 super likes, 2 gives 1 boost, 7 gives 3
											// coins and 9 gives 2 coins. The local counter is set
											// to the old balance plus that amount.
											if (fragment.mResultSpin == 0) {
												Prefs.putInt("userRewinds", rewinds1 + 2);
												rewinds = 2;
											} else if (fragment.mResultSpin == 8) {
												Prefs.putInt("userRewinds", rewinds1 + 1);
												rewinds = 1;
											} else if (fragment.mResultSpin == 1) {
												Prefs.putInt("userSuperLikes", likes1 + 1);
												superLikes = 1;
											} else if (fragment.mResultSpin == 5) {
												Prefs.putInt("userSuperLikes", likes1 + 2);
												superLikes = 2;
											} else if (fragment.mResultSpin == 2) {
												Prefs.putInt("userBoosts", boosts1 + 1);
												boosts = 1;
											} else if (fragment.mResultSpin == 7) {
												Prefs.putInt("userCoins", coins1 + 3);
												coins = 3;
											} else if (fragment.mResultSpin == 9) {
												Prefs.putInt("userCoins", coins1 + 2);
												coins = 2;
											} else if (fragment.mResultSpin == 3) {
												// Draws a box id from the weighted pool and looks
												// for the box with that id. For the matching box,
												// each non-zero amount is added to its counter,
												// reading the counter again from Prefs each time.
												int result = fragment.getResultBox();

												for (int i = 0; i < fragment.mMysteryBoxList.size(); i++) {
													MysteryBoxObject mysteryBoxObject = (MysteryBoxObject) fragment.mMysteryBoxList.get(i);

													if (mysteryBoxObject != null) {
														int id = mysteryBoxObject.getId();

														if (id == result) {
															int result1 = mysteryBoxObject.getCoins();
															rewinds = mysteryBoxObject.getRewinds();
															superLikes = mysteryBoxObject.getSuperLikes();
															boosts = mysteryBoxObject.getBoosts();

															if (result1 != 0)
																Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + result1);

															if (rewinds != 0)
																Prefs.putInt("userRewinds", Prefs.getInt("userRewinds", 0) + rewinds);

															if (superLikes != 0)
																Prefs.putInt("userSuperLikes", Prefs.getInt("userSuperLikes", 0) + superLikes);

															if (boosts != 0)
																Prefs.putInt("userBoosts", Prefs.getInt("userBoosts", 0) + boosts);

															fragment.mSpin.setEnabled(false);
															fragment.mSpin.setText(fragment.getString(R.string.into_btn_claimed));

															WorkLauncher.scheduleUpdatePowersAll(rewinds, superLikes, boosts, result1);
															fragment.onResultDialog(result1, rewinds, superLikes, boosts);
															fragment.startConfetti();
															Toast.makeText(fragment.getContext(), R.string.into_toast_spin_success, Toast.LENGTH_SHORT).show();

															// The rating prompt is offered at most once. The
															// flag is set inside the delayed task, 1.5 seconds
															// later, and the prompt is skipped when
															// PreferenceHelper reports no agreement to show it.
															if (!PreferenceHelper.getIsAgreeShowDialog(fragment.requireContext()) || Prefs.getBoolean("askForReviewAchievementsDialog", false))
																return;
															AndroidUtilities.runOnUIThread(() -> {
																Prefs.putBoolean("askForReviewAchievementsDialog", true);
																if (fragment.getActivity() == null) return;
																AppRate.with(fragment.requireActivity()).showRateDialog(fragment.requireActivity());
															}, 1500);

															// Stops scanning once the first box with a matching
															// id has been applied.
															break;
														}
													}
												}

												// Ends the mystery-box path here, so the shared
												// claim steps below do not run a second time with
												// their zero totals.
												return;
											}

											// Shared finish for the fixed rewards. It passes the
											// same amounts to WorkLauncher, shows confetti and a
											// toast, and shows no result dialog.
											fragment.mSpin.setEnabled(false);
											fragment.mSpin.setText(fragment.getString(R.string.into_btn_claimed));

											WorkLauncher.scheduleUpdatePowersAll(rewinds, superLikes, boosts, coins);
											fragment.startConfetti();
											Toast.makeText(fragment.getContext(), R.string.into_toast_spin_success, Toast.LENGTH_SHORT).show();

											if (!PreferenceHelper.getIsAgreeShowDialog(fragment.requireContext()) || Prefs.getBoolean("askForReviewAchievementsDialog", false))
												return;
											AndroidUtilities.runOnUIThread(() -> {
												Prefs.putBoolean("askForReviewAchievementsDialog", true);
												if (fragment.getActivity() == null) return;
												AppRate.with(fragment.requireActivity()).showRateDialog(fragment.requireActivity());
											}, 1500);
										} else {
											// Any success value other than 1 leaves the button in
											// the claimed state, and nothing is credited.
											fragment.mSpin.setEnabled(false);
											fragment.mSpin.setText(fragment.getString(R.string.into_btn_claimed));
										}
									} catch (Exception e) {
										// This catch also covers a missing or malformed "success"
										// field. The button returns to "try again" so the user can
										// repeat the claim.
										if(fragment.getContext() == null) return;
										Log.d(TAG, "Exception == " + e.getLocalizedMessage());
										FirebaseCrashlytics.getInstance().recordException(e);
										removeMessages(2);
										fragment.mProgress.setVisibility(View.GONE);
										fragment.mSpin.setEnabled(true);
										fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
										Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							if(fragment.getContext() == null) return;
							Log.d(TAG, "Exception == " + e.getLocalizedMessage());
							FirebaseCrashlytics.getInstance().recordException(e);
							removeMessages(2);
							fragment.mProgress.setVisibility(View.GONE);
							fragment.mSpin.setEnabled(true);
							fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
							Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		}
	}
}
