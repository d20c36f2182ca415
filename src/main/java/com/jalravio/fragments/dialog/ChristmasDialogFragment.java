/*
 * Shows a seasonal prize-wheel dialog whose theme, texts and preference keys depend on an integer
 * type passed in through setType (1, 2 or 3). Once the view exists, initViews fills the screen,
 * loads ten coin slices into the wheel and posts two messages to a weakly referencing handler: an
 * immediate server check of whether this type's present is still unopened, and a 60-second timeout
 * that offers a retry unless a response clears it. The spin button's text doubles as the state
 * (loading, spin and win, spinning, claim, claimed, try again), and onSpinClicked branches on it.
 * Claiming stores the opened flag and the new coin total in Prefs, schedules background work and
 * fires confetti.
 */
package com.jalravio.fragments.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.SnowFlakesLayout;
import com.jalravio.utils.views.wheel.LuckyWheelView;
import com.jalravio.utils.views.wheel.model.LuckyItem;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class ChristmasDialogFragment extends DialogFragment {

    public static final String TAG = ChristmasDialogFragment.class.getSimpleName();

    /**
     * Present type read from the arguments; it stays 0 when no arguments were set, and the else
     * branches that write preferences then use the Easter keys for it.
     */
    private int mType;
    /**
     * Created in initViews; onDestroy clears its queue so neither the timeout nor the server check
     * runs after the fragment is gone.
     */
    private Handler mHandler;
    /**
     * Weighted pool of wheel indices 0 to 9, filled in initViews; a draw picks one entry
     * uniformly, so every extra copy of an index raises its odds.
     */
    private final List mRandomList = new ArrayList<>();

    private Button mSpin;
    private ImageButton mBack;
    private LuckyWheelView mWheel;
    private KonfettiView mConfettiView;

    /**
     * Slice index the wheel reported when it stopped; onSpinClicked turns it into a coin amount
     * when the prize is claimed.
     */
    private int mResultSpin;

    /**
     * Picks a uniformly random entry, so with the 25 entries from initViews index 0 (five copies)
     * comes up 5/25 = 20% of the time and index 9 (one copy) 4%. The list must be filled first,
     * since nextInt throws on a size of 0.
     */
    private int getResultSpin() {
        Random rnd = new Random();
        return (int) mRandomList.get(rnd.nextInt(mRandomList.size()));
    }

    /**
     * Gives the back button a circular selector background; it uses mBack, so it must run after
     * initViews, and it returns early when the fragment has no context.
     */
    private void initDrawables() {
        if (getContext() == null) {
            return;
        }
        Drawable backButton = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.fashion_white_85));
        mBack.setBackground(backButton);
    }

    private void initViews() {
        // The timeout (what 0) is queued before the check (what 1); a success or failure response
        // removes it, otherwise after 60 seconds the button switches to try again.
        mHandler = new MyHandler(this);
        Message msg = Message.obtain();
        msg.what = 0;
        mHandler.sendMessageDelayed(msg, 60000);

        // Check button's state
        mHandler.obtainMessage(1).sendToTarget();

        final SnowFlakesLayout snow = requireView().findViewById(R.id.into_snow);
        snow.init();
        snow.setEnableRandomCurving(true);
        snow.setEnableAlphaFade(true);

        TextView layoutTitle = requireView().findViewById(R.id.into_achievements_title);
        TextView layoutDesc = requireView().findViewById(R.id.into_achievements_desc);
        ImageView imgView = requireView().findViewById(R.id.into_top_bg);

        // Reading mType after the check was posted works because sendToTarget only queues the
        // message on this thread's looper, so handleMessage runs after initViews has returned and
        // mType and mSpin are set.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }

        // Types 1 and 2 start the snowfall; type 3 sets its own texts and image without snow, and
        // any other value keeps the layout's defaults.
        if (mType == 1) {
            layoutTitle.setText(getString(R.string.into_layout_snow_title));
            layoutDesc.setText(getString(R.string.into_layout_snow_desc));
            imgView.setImageResource(R.drawable.into_theme_1);
            snow.startSnowing();
        } else if (mType == 2) {
            layoutTitle.setText(getString(R.string.into_layout_snow_title2));
            layoutDesc.setText(getString(R.string.into_layout_snow_desc2));
            imgView.setImageResource(R.drawable.into_theme_2);
            snow.startSnowing();
        } else if (mType == 3) {
            layoutTitle.setText(getString(R.string.into_layout_snow_title3));
            layoutDesc.setText(getString(R.string.into_layout_snow_desc3));
            imgView.setImageResource(R.drawable.into_theme_3);
        }

        mConfettiView = requireView().findViewById(R.id.into_confetti_view);

        mWheel = requireView().findViewById(R.id.into_wheel);

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(e -> dismiss());

        mSpin = requireView().findViewById(R.id.into_btn_spin);
        mSpin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onSpinClicked();
            }
        });
        // Starts disabled in the loading state; the handler's check replaces this text later, and
        // onSpinClicked compares against these exact strings to decide what a tap means.
        mSpin.setText(getString(R.string.into_btn_loading));
        mSpin.setEnabled(false);

        List<LuckyItem> data = new ArrayList<>();

        // Index weights: 0 and 1 five times each, 2 four times, 3 three times, 4 and 5 twice, 6 to
        // 9 once, 25 entries in all; each index is a position in data.
        mRandomList.add(0);
        mRandomList.add(0);
        mRandomList.add(0);
        mRandomList.add(0);
        mRandomList.add(0);
        mRandomList.add(1);
        mRandomList.add(1);
        mRandomList.add(1);
        mRandomList.add(1);
        mRandomList.add(1);
        mRandomList.add(2);
        mRandomList.add(2);
        mRandomList.add(2);
        mRandomList.add(2);
        mRandomList.add(3);
        mRandomList.add(3);
        mRandomList.add(3);
        mRandomList.add(4);
        mRandomList.add(4);
        mRandomList.add(5);
        mRandomList.add(5);
        mRandomList.add(6);
        mRandomList.add(7);
        mRandomList.add(8);
        mRandomList.add(9);

        // Ten slices showing 5 to 50 coins in steps of 5, all with the same colours and icon;
        // their order in data must match the amount switch in onSpinClicked.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.topText = "5"; //5
        luckyItem1.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem1.icon = R.drawable.into_ic_coins_yellow;
        luckyItem1.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.topText = "10"; //10
        luckyItem2.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem2.icon = R.drawable.into_ic_coins_yellow;
        luckyItem2.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.topText = "15"; //15
        luckyItem3.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem3.icon = R.drawable.into_ic_coins_yellow;
        luckyItem3.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.topText = "20"; //20
        luckyItem4.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem4.icon = R.drawable.into_ic_coins_yellow;
        luckyItem4.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.topText = "25"; //25
        luckyItem5.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem5.icon = R.drawable.into_ic_coins_yellow;
        luckyItem5.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.topText = "30"; //30
        luckyItem6.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem6.icon = R.drawable.into_ic_coins_yellow;
        luckyItem6.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.topText = "35"; //35
        luckyItem7.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem7.icon = R.drawable.into_ic_coins_yellow;
        luckyItem7.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.topText = "40"; //40
        luckyItem8.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem8.icon = R.drawable.into_ic_coins_yellow;
        luckyItem8.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.topText = "45"; //45
        luckyItem9.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem9.icon = R.drawable.into_ic_coins_yellow;
        luckyItem9.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.topText = "50"; //50
        luckyItem10.topTextColor = ContextCompat.getColor(requireContext(), R.color.wheelColorCoins);
        luckyItem10.icon = R.drawable.into_ic_coins_yellow;
        luckyItem10.color = ContextCompat.getColor(requireContext(), R.color.wheelPart2);

        data.add(luckyItem1); // 5
        data.add(luckyItem2); // 10
        data.add(luckyItem3); // 15
        data.add(luckyItem4); // 20
        data.add(luckyItem5); // 25
        data.add(luckyItem6); // 30
        data.add(luckyItem7); // 35
        data.add(luckyItem8); // 40
        data.add(luckyItem9); // 45
        data.add(luckyItem10); // 50

        mWheel.setData(data);
        mWheel.setRound(3);

        // Runs when the wheel stops: stores the landed position and turns the button into the
        // claim state, unless the fragment has lost its context.
        mWheel.setLuckyRoundItemSelectedListener(position -> {

            if (getContext() != null) {

                mResultSpin = position;
                mSpin.setEnabled(true);
                mSpin.setText(getString(R.string.into_btn_claim));

            }
        });
    }

    /**
     * Holds the fragment only weakly so queued messages don't keep a closed dialog alive; each
     * message first checks that the fragment, its context and its view still exist.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mFragment;

        MyHandler(ChristmasDialogFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ChristmasDialogFragment fragment = (ChristmasDialogFragment) mFragment.get();

            if (fragment == null || fragment.getContext() == null || fragment.getView() == null) {
                return;
            }

            switch (msg.what) {
                // Timeout: nothing removed this message within 60 seconds, so the button is
                // re-enabled as a retry.
                case 0:
                    fragment.mSpin.setEnabled(true);
                    fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
                    Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    try {
                        // Asks the server whether this user's present for mType has been opened,
                        // identifying the user by the stored user key.
                        RequestParams params = new RequestParams();
                        params.add("action", "userCheckOpenedPresent");
                        params.add("type", String.valueOf(fragment.mType));
                        params.add("userKey", Prefs.getString("userKey", null));

                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String message) {
                                // The response can arrive after the dialog closed, so the context
                                // is checked before any view is touched.
                                if (fragment.getContext() == null) {
                                    return;
                                }
                                FirebaseCrashlytics.getInstance().log(message);
                                // Cancels the pending timeout so it doesn't raise a second error
                                // after this one.
                                removeMessages(0);
                                fragment.mSpin.setEnabled(true);
                                fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
                                Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (fragment.getContext() == null) {
                                    return;
                                }
                                try {
                                    int success = response.getInt("success");
                                    removeMessages(0);
                                    // A success value of 1 means the present is still available;
                                    // any other value is treated as already opened.
                                    if (success == 1) {
                                        fragment.mSpin.setEnabled(true);
                                        fragment.mSpin.setText(fragment.getString(R.string.into_btn_spin_and_win));
                                    } else {
                                        // Copies the server's answer into Prefs: marks this type's
                                        // present ready and opened (types other than 1 and 2 use
                                        // the Easter keys), then locks the button as claimed.
                                        String presentUsed;
                                        if (fragment.mType == 1) {
                                            Prefs.putBoolean("userChristmasPresentReady", true);
                                            presentUsed = "userChristmasPresentOpened";
                                        } else if (fragment.mType == 2) {
                                            Prefs.putBoolean("userNewYearPresentReady", true);
                                            presentUsed = "userNewYearPresentOpened";
                                        } else {
                                            Prefs.putBoolean("userEasterPresentReady", true);
                                            presentUsed = "userEasterPresentOpened";
                                        }
                                        Prefs.putBoolean(presentUsed, true);
                                        fragment.mSpin.setEnabled(false);
                                        fragment.mSpin.setAlpha(0.8f);
                                        fragment.mSpin.setText(fragment.getString(R.string.into_btn_claimed));
                                        Toast.makeText(fragment.requireContext(), R.string.into_toast_present_used, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    fragment.mSpin.setEnabled(true);
                                    fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
                                    Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        fragment.mSpin.setEnabled(true);
                        fragment.mSpin.setText(fragment.getString(R.string.into_btn_try_again));
                        Toast.makeText(fragment.requireContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Decides what a tap does from the stored opened flag for mType and the button's current text.
     * An already-opened present locks the button; try again repeats the timeout and check from
     * initViews; claim pays out; any other text starts a spin.
     */
    private void onSpinClicked() {

        if (mType == 1 && Prefs.getBoolean("userChristmasPresentOpened", false)) {
            mSpin.setEnabled(false);
            mSpin.setAlpha(0.8f);
            mSpin.setText(getString(R.string.into_btn_already_used));
            Toast.makeText(requireContext(), R.string.into_toast_present_used, Toast.LENGTH_SHORT).show();
        } else if (mType == 2 && Prefs.getBoolean("userNewYearPresentOpened", false)) {
            mSpin.setEnabled(false);
            mSpin.setAlpha(0.8f);
            mSpin.setText(getString(R.string.into_btn_already_used));
            Toast.makeText(requireContext(), R.string.into_toast_present_used, Toast.LENGTH_SHORT).show();
        } else if (mType == 3 && Prefs.getBoolean("userEasterPresentOpened", false)) {
            mSpin.setEnabled(false);
            mSpin.setAlpha(0.8f);
            mSpin.setText(getString(R.string.into_btn_already_used));
            Toast.makeText(requireContext(), R.string.into_toast_present_used, Toast.LENGTH_SHORT).show();
        } else {
            if (!mSpin.getText().toString().equals(getString(R.string.into_btn_try_again))) {
                if (!mSpin.getText().toString().equals(getString(R.string.into_btn_claim))) {
                    // The target slice comes from the weighted draw; the button stays disabled
                    // until the wheel listener switches it to claim.
                    int resultSpin = getResultSpin();
                    mWheel.startLuckyWheelWithTargetIndex(resultSpin);
                    mSpin.setText(getString(R.string.into_btn_spinning));
                    mSpin.setEnabled(false);
                } else {
                    mSpin.setEnabled(false);
                    mSpin.setAlpha(0.8f);
                    mSpin.setText(getString(R.string.into_btn_claimed));

                    // The opened flag is written before paying out, so any later tap hits the
                    // already-used branches above.
                    if (mType == 1) {
                        Prefs.putBoolean("userChristmasPresentOpened", true);
                    } else if (mType == 2) {
                        Prefs.putBoolean("userNewYearPresentOpened", true);
                    } else {
                        Prefs.putBoolean("userEasterPresentOpened", true);
                    }

                    WorkLauncher.SchedulePresentOpened(mType);

                    // Adds the prize to the stored coin total. The switch pays 5 × (index + 1):
                    // index 3 gives 20, so a balance of 100 becomes 120; index 9 or any unexpected
                    // value falls to default and gives 50.
                    int prizeCoins = Prefs.getInt("userCoins", 0);
                    int addCoins = 5;

                    switch (mResultSpin) {
                        case 0:
                            break;
                        case 1:
                            addCoins = 10;
                            break;
                        case 2:
                            addCoins = 15;
                            break;
                        case 3:
                            addCoins = 20;
                            break;
                        case 4:
                            addCoins = 25;
                            break;
                        case 5:
                            addCoins = 30;
                            break;
                        case 6:
                            addCoins = 35;
                            break;
                        case 7:
                            addCoins = 40;
                            break;
                        case 8:
                            addCoins = 45;
                            break;
                        default:
                            addCoins = 50;
                            break;
                    }

                    prizeCoins += addCoins;

                    Prefs.putInt("userCoins", prizeCoins);

                    // Passes the amount just added, not the new total.
                    WorkLauncher.scheduleUpdatePowersAll(addCoins);

                    Toast.makeText(getContext(), R.string.into_toast_spin_success, Toast.LENGTH_SHORT).show();

                    startConfetti();
                }
            } else {
                // Retry: re-arms the 60-second timeout and re-runs the server check, the same pair
                // initViews posts.
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.sendMessageDelayed(msg, 60000);
                mHandler.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * Sets the dialog window's enter and exit animation style once the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
        }
    }

    /**
     * Factory that stores the type in the fragment's arguments, where initViews reads it;
     * arguments come back with the fragment when it is recreated.
     */
    public static ChristmasDialogFragment setType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ChristmasDialogFragment fragment = new ChristmasDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Streams confetti from a line just above the top edge that reaches 50 beyond each side of the
     * screen, in every direction, at 300 particles per second for 5 seconds, each piece fading out
     * after 3 seconds; skipped when detached because the colours need the activity.
     */
    private void startConfetti() {

        if (getActivity() == null) {
            return;
        }

        mConfettiView.build()
                .addColors(ContextCompat.getColor(getActivity(), R.color.into_dialog_page_13),
                        ContextCompat.getColor(getActivity(), R.color.into_dialog_page_2),
                        ContextCompat.getColor(getActivity(), R.color.into_dialog_page_3),
                        ContextCompat.getColor(getActivity(), R.color.into_dialog_page_4),
                        ContextCompat.getColor(getActivity(), R.color.into_dialog_page_5),
                        ContextCompat.getColor(getActivity(), R.color.colorAccent),
                        ContextCompat.getColor(getActivity(), R.color.into_dialog_page_3))
                .setDirection(0.0, 359.0)
                .setSpeed(2f, 6f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(AndroidUtilities.dp(2f), AndroidUtilities.dp(5f)))
                .setPosition(-50f, AndroidUtilities.displaySize.x + 50f, -50f, -50f)
                .stream(300, 5000L);
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final int layoutId = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_fragment_layout_christmas_large : R.layout.into_fragment_layout_christmas;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroy() {
        // Drops the queued timeout and check so the handler never acts on a destroyed fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
    }
}
