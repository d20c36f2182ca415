package com.jalravio.activities.ui;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.views.OnSingleClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class SubmitTordActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate {

    private ProgressDialog mProgressDialog;

    //views
    private RelativeLayout mAdTop;

    private ImageButton mShuffle;
    private ImageButton mBack;
    private ImageButton mMore;

    private ConstraintLayout mBtnSubmitDisabledHolder;
    private TextView mBtnSubmitDisabledText;
    private ConstraintLayout mBtnSubmitHolder;
    private RoundedImageView mBtnSubmit;

    private TextView mUsername;
    private TextView mIntoLivesText;
    private BackupImageView mProfilePhoto;
    private TextView mRoundProgress;

    private EditText mRandomText0;
    private ImageView mWaitLine0;

    private TextView mRandomText1;
    private ImageView mWaitLine1;

    private TextView mRandomText2;
    private ImageView mWaitLine2;

    private TextView mRandomText3;

    private ImageView mCheckBox0;
    private ImageView mCheckBox1;
    private ImageView mCheckBox2;
    private ImageView mCheckBox3;

    private TextView mSubTitle;
    private ImageView mVerified;
    private ImageView mFavorite;

    private ImageView mTitleIcon;
    private TextView mTitleText;
    private ImageView mSeparator;
    private ImageView mSubmitBg;

    private ImageView mPaidProfile;

    private LinearLayout mSwitchHolder;
    private ImageButton mSubmitIcon;
    private SwitchCompat mSwitchSubmit;
    private TextView mContentTitle;
    private TextView mContentSubTitle;

    //data
    private TordObject mTordObject;

    //shuffle
    private Handler mNetworkHandler1;
    private Handler mHandler;

    /**
     * Call only after initViews(), because every view field used here is assigned there and would
     * still be null.
     */
    private void initDrawables() {
        // Each view gets its own drawable instance, even when the parameters match. Selector
        // drawables keep pressed state per instance, so sharing one between views would share that
        // state.
        Drawable shuffle = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable more = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable shuffleIcon = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable checkbox0 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable checkbox1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable checkbox2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable checkbox3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        //shuffle
        mShuffle.setBackground(shuffle);

        //back
        mBack.setBackground(back);

        //more
        mMore.setBackground(more);

        mSubmitIcon.setBackground(shuffleIcon);
        mCheckBox0.setBackground(checkbox0);
        mCheckBox1.setBackground(checkbox1);
        mCheckBox2.setBackground(checkbox2);
        mCheckBox3.setBackground(checkbox3);
    }

    private void initProgressDialog() {
        int tmp = R.style.into_progress_style_tord;
        // The phone style is picked first. Either tablet option below overrides it but still
        // honours the large-text preference.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            tmp = R.style.into_progress_style_tord_large;
        }
        if (AndroidUtilities.getTabletOption() == 1) { //large
            tmp = R.style.into_progress_style_tablet_1_tord;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                tmp = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) { //xlarge
            // Option 2 uses the same styles as option 1.
            tmp = R.style.into_progress_style_tablet_1_tord;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                tmp = R.style.into_progress_style_tablet_1_tord_large;
            }
        }
        mProgressDialog = new ProgressDialog(this, tmp);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // The dialog cannot be dismissed by the user, so it stays up until code hides it.
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // Created before any listener is attached, because the shuffle click posts its timeout to
        // this handler.
        mHandler = new MyHandler(this);

        mAdTop = findViewById(R.id.into_ad_top);

        mShuffle = findViewById(R.id.into_shuffle);
        mShuffle.setOnClickListener(v -> {
            // mTordObject must be set before this listener can fire, or this line throws.
            int shuffleCount = mTordObject.getGameShuffleCount();
            // At most 3 shuffles are allowed. With a count of 3 already, 3 + 1 > 3, so the click
            // only shows a toast.
            if (shuffleCount + 1 > 3) {
                Toast.makeText(getApplicationContext(), R.string.into_dare_shuffle, Toast.LENGTH_SHORT).show();
                return;
            }

            // The progress dialog is shown before connectivity is known. The disconnected branch
            // below is what hides it again.
            showProgressBar(getString(R.string.into_dare_shuffling), mTordObject.getTordChoice());

            // A new handler is created on each accepted click and replaces the previous one in the
            // field. Only what == 1 counts as connected; any other value takes the disconnected
            // path.
            mNetworkHandler1 = new Handler(msg -> {
                if (msg.what == 1) { //connected
                    // timeout for the shuffle request
                    Message taskMessage = Message.obtain();
                    taskMessage.what = 2;
                    // This timeout message is posted to mHandler with what = 2 and a 30000 ms (30
                    // s) delay. It is queued before the work is scheduled, so the timer already
                    // exists by the time a reply can come back.
                    mHandler.sendMessageDelayed(taskMessage, 30000);

                    //make a call add to queue
                    WorkLauncher.scheduleGetTordTruthOrDares(mTordObject.getGameId(), mTordObject.getGameContent(), mTordObject.getTordChoice());
                } else { //disconnected
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }
                return true;
            });

            // The result comes back asynchronously as a message to mNetworkHandler1, not as a
            // return value.
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        });

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mBtnSubmitDisabledHolder = findViewById(R.id.into_btn_submit_disabled_holder);
        mBtnSubmitDisabledHolder.setOnClickListener(v -> {
            onSubmitDisabledHolder();
        });
        mBtnSubmitDisabledText = findViewById(R.id.into_btn_submit_disabled_text);
        mBtnSubmitHolder = findViewById(R.id.into_btn_submit_holder);
        mBtnSubmitHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSubmitHolderClicked();
            }
        });
        mBtnSubmit = findViewById(R.id.into_btn_submit);

        mUsername = findViewById(R.id.into_username);
        findViewById(R.id.into_toolbar).setOnClickListener(v -> onToolbarClicked());

        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());

        mIntoLivesText = findViewById(R.id.into_lives_text);

        mRoundProgress = findViewById(R.id.into_round_progress);

        mRandomText0 = findViewById(R.id.into_random_text_0);

        mWaitLine0 = findViewById(R.id.into_waiting_line_0);

        mRandomText1 = findViewById(R.id.into_random_text_1);
        mRandomText1.setOnClickListener(v -> {
            onRandomText1Clicked();
        });

        mWaitLine1 = findViewById(R.id.into_waiting_line_1);

        mRandomText2 = findViewById(R.id.into_random_text_2);
        mRandomText2.setOnClickListener(v -> {
            onRandomText2Clicked();
        });
        mWaitLine2 = findViewById(R.id.into_waiting_line_2);

        mRandomText3 = findViewById(R.id.into_random_text_3);
        mRandomText3.setOnClickListener(v -> {
            onRandomText3Clicked();
        });

        mCheckBox0 = findViewById(R.id.into_checkbox_0);
        mCheckBox0.setOnClickListener(v -> {
            onCheckBox0Clicked();
        });

        mCheckBox1 = findViewById(R.id.into_checkbox_1);
        mCheckBox1.setOnClickListener(v -> {
            onCheckBox1Clicked();
        });

        mCheckBox2 = findViewById(R.id.into_checkbox_2);
        mCheckBox2.setOnClickListener(v -> {
            onCheckBox2Clicked();
        });

        mCheckBox3 = findViewById(R.id.into_checkbox_3);
        mCheckBox3.setOnClickListener(v -> {
            onCheckBox3Clicked();
        });

        mTitleText = findViewById(R.id.into_title_text);
        mTitleIcon = findViewById(R.id.into_title_icon);
        mSeparator = findViewById(R.id.into_separator);
        mSubmitBg = findViewById(R.id.into_submit_bg);

        mSubTitle = findViewById(R.id.subtitle);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);

        //switch
        mSwitchHolder = findViewById(R.id.into_switch_holder);
        mSwitchHolder.setOnClickListener(v -> {
            onSwitchHolderClicked();
        });
        mSubmitIcon = findViewById(R.id.into_submit_switch_icon);
        mSubmitIcon.setOnClickListener(v -> {
            onSwitchHelpClicked();
        });
        mSwitchSubmit = findViewById(R.id.into_submit_switch);
        mContentTitle = findViewById(R.id.into_submit_content_title);
        mContentSubTitle = findViewById(R.id.into_submit_content_sub_title);

        mPaidProfile = findViewById(R.id.into_profile_verified);

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> {
            onMoreClicked();
        });

        // The switch can stay checked only when checkbox 0 is selected and checkboxes 1 to 3 are
        // not. Calling setChecked(false) from here fires this listener again with false. The
        // repeated calls then change nothing, so there is no loop.
        mSwitchSubmit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mCheckBox0.isSelected()) mSwitchSubmit.setChecked(false);
            if (mCheckBox1.isSelected()) mSwitchSubmit.setChecked(false);
            if (mCheckBox2.isSelected()) mSwitchSubmit.setChecked(false);
            if (mCheckBox3.isSelected()) mSwitchSubmit.setChecked(false);
        });

        //edittext
        mRandomText0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The raw input type leaves the view's line settings as they are while the keyboard offers
        // the Done action set above.
        mRandomText0.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mRandomText0.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done only hides the cursor. Returning true marks the action as handled, so the
                // default handling for Done does not run.
                mRandomText0.setCursorVisible(false);
                return true;
            }

            return false;
        });
        mRandomText0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length is checked before the edit is applied. The toast appears on any edit
                // to text that is already longer than 120 characters, and nothing is truncated. A
                // choice of 1 names truth; any other value names dare.
                if (s.length() > 120) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_custom_limit, getString(mTordObject.getTordChoice() == 1 ? R.string.into_dare_choice_truth : R.string.into_dare_choice_dare)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty custom text selects checkbox 0 and clears checkboxes 1 to 3. Empty
                // text only clears checkbox 0 and leaves the others as they were.
                mCheckBox0.setSelected(s.length() > 0);
                if (mCheckBox1.isSelected() && s.length() > 0)
                    mCheckBox1.setSelected(false);
                if (mCheckBox2.isSelected() && s.length() > 0)
                    mCheckBox2.setSelected(false);
                if (mCheckBox3.isSelected() && s.length() > 0)
                    mCheckBox3.setSelected(false);

                // Exactly one of the two submit holders is visible: the disabled one while the
                // text is empty, the active one otherwise.
                mBtnSubmitDisabledHolder.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                mBtnSubmitHolder.setVisibility(s.length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
        mRandomText0.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the field brings the cursor back after Done hid it, and places it at the
                // end of the text.
                mRandomText0.setCursorVisible(true);
                mRandomText0.setSelection(mRandomText0.length());
            }
        });

        // Registration happens after all views are found, so notifications handled by this
        // delegate always see assigned view fields.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordShuffleContentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordShuffleContentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipSubmitReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }
}
