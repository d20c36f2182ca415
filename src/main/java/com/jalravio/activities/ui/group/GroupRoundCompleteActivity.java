/*
 * Shows the results screen after a round of a group game, ranking up to ten players held in a
 * parcelled TordObject by their points. onCreate binds the views, unless a lock preference sends
 * the user to another screen. initData then loads the object from saved state or from the
 * launching intent and runs initToolbarData, initFieldData and initAds in that order. The ranked
 * list decides whether one player gets the winner row with confetti or whether the tie row is used
 * instead. Continue resets the round's per-player state through helper, advances the round and
 * opens GroupTordSpinActivity with the reloaded object, while the menu offers players, settings
 * and delete sheets and share captures the scroll view to a temporary file.
 */
package com.jalravio.activities.ui.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.activities.ui.NewUpdateActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.GroupObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.HiddenShot;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;
import com.kennyc.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Listens for localTordFinishActivity through NotificationCenter; it registers in initViews and is
 * removed in onDestroy.
 */
public class GroupRoundCompleteActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate
{
    /**
     * Log tag used by the tie-count debug line in initFieldData.
     */
    public final static String TAG = "GroupRoundCompleteActivity";

    /**
     * Set to true in onResume and to false in onPause; didReceivedNotification only finishes the
     * screen while this is false, so a visible screen is not closed by that broadcast.
     */
    private boolean isInFront;
    /**
     * When true, finish() skips its slide-back transition; it is set before finishing from
     * Continue, which sets its own forward transition, and from the broadcast.
     */
    private boolean mFinishing;

    /**
     * Container hidden by initAds; nothing else in this class shows it.
     */
    private RelativeLayout mAdTop;
    /**
     * The view captured as the share image in onShareClicked.
     */
    private ScrollView mScroll;

    /**
     * Emits the particle stream built in startConfetti.
     */
    private KonfettiView mConfettiView;

    /**
     * Header image filled by initToolbarData with one to three player avatars or the group icon.
     */
    private SmartImageViewLayout2 mProfileImages;

    /**
     * Decorations made visible only in the single-winner branch, along with the separator line.
     */
    private ImageView mConfettiLeft;
    private ImageView mConfettiRight;
    private ImageView mSeperatorLine;

    private ImageButton mBack;
    private ImageButton mShare;
    private ImageButton mMore;

    /**
     * Row 0 is the single-winner row. Special holds the top-ranked player when several share the
     * highest score. Rows 1 to 9 take positions 1 to 9 of the ranked list.
     */
    private ImageView mProfileImage0;
    private ImageView mProfileImageSpecial;
    private ImageView mProfileImage1;
    private ImageView mProfileImage2;
    private ImageView mProfileImage3;
    private ImageView mProfileImage4;
    private ImageView mProfileImage5;
    private ImageView mProfileImage6;
    private ImageView mProfileImage7;
    private ImageView mProfileImage8;
    private ImageView mProfileImage9;

    /**
     * Title filled with the round number formatted into into_dare_round_completed.
     */
    private TextView mRoundText;
    /**
     * Hidden when there is a single winner; with a tie it keeps whatever visibility the layout
     * gives it.
     */
    private TextView mNoWinnerText;
    private TextView mUsername0;
    private TextView mUsernameSpecial;
    private TextView mUsername1;
    private TextView mUsername2;
    private TextView mUsername3;
    private TextView mUsername4;
    private TextView mUsername5;
    private TextView mUsername6;
    private TextView mUsername7;
    private TextView mUsername8;
    private TextView mUsername9;
    /**
     * Points views follow the same row numbering as the image views; only rows 1 to 9 and Special
     * also have a lives view, and the winner row has none.
     */
    private TextView mPoints0;
    private TextView mPointsSpecial;
    private TextView mPoints1;
    private TextView mPoints2;
    private TextView mPoints3;
    private TextView mPoints4;
    private TextView mPoints5;
    private TextView mPoints6;
    private TextView mPoints7;
    private TextView mPoints8;
    private TextView mPoints9;
    /**
     * Lives views are filled only when the game's lives setting equals 1.
     */
    private TextView mLives1;
    private TextView mLivesSpecial;
    private TextView mLives2;
    private TextView mLives3;
    private TextView mLives4;
    private TextView mLives5;
    private TextView mLives6;
    private TextView mLives7;
    private TextView mLives8;
    private TextView mLives9;

    /**
     * Copied from getGameContent at the end of initFieldData.
     */
    private int mNewContent;

    /**
     * The game being shown. It comes from the intent extra or from saved state under the key
     * "tordObject" and is saved back in onSaveInstanceState; every init step after the null check
     * in initData assumes it is non-null.
     */
    private TordObject  mTordObject;

    /**
     * Players built from the ten slots of mTordObject, later sorted in place; it is a raw List, so
     * elements are cast back to GroupObject when read. It is never cleared, so each call to
     * initFieldData appends again.
     */
    private final List mGroupList = new ArrayList<GroupObject>();

    /**
     * Share image location from AndroidUtilities.generatePicturePath; it is deleted in
     * onActivityResult for request code 100 and again in onDestroy if the field is set.
     */
    private File tempFile;

    /**
     * Hides the top ad container, then tries to start confetti; startConfetti returns early once
     * the object's round-complete confetti flag reads 1. initData calls this method and onCreate
     * calls it again after initData returns, and whether the second call streams depends on that
     * flag.
     */
    private void initAds()
    {
        mAdTop.setVisibility(View.GONE);

        startConfetti();
    }

    /**
     * Saved state wins over the intent: after a restore the bundle holds the object written in
     * onSaveInstanceState, and the intent extra is read only when there is no bundle. If neither
     * yields an object, the screen finishes at once and no field setup runs, which onCreate
     * detects by checking mTordObject again.
     */
    private void initData(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Called directly here so the object is available before initToolbarData; the
            // lifecycle still calls onRestoreInstanceState later, which reads the same key again.
            onRestoreInstanceState(savedInstanceState);
        }
        else if (getIntent() != null && getIntent().getExtras() != null)
        {
            // The key "tordObject" matches the one used for saved state and for the extra passed
            // on to GroupTordSpinActivity.
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }

        // Also catches an intent or bundle that lacks the parcel.
        if (mTordObject == null)
        {
            finish();

            return;
        }

        // The order matters: all three steps dereference mTordObject, which is only guaranteed
        // non-null past the check above.
        initToolbarData();

        initFieldData();

        initAds();
    }

    /**
     * Each button gets its own drawable instance; a Drawable holds its own state, so sharing one
     * instance would tie the pressed look of the three buttons together. Each circle is 42dp and
     * is built from colorPrimary and fashion_white_85.
     */
    private void initDrawables()
    {
        Drawable backgroundDrawableBack = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable backgroundDrawableShare = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable backgroundDrawableMore = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(backgroundDrawableBack);
        mShare.setBackground(backgroundDrawableShare);
        mMore.setBackground(backgroundDrawableMore);
    }

    /**
     * Builds one GroupObject per non-empty player slot (slots 1 to 10, with the slot number kept
     * as the last argument), ranks them by points, chooses between the single-winner and tie
     * layouts, then fills the rows. Precondition: at least one slot must have a username, because
     * the top score is read from element 0 of the list.
     */
    private void initFieldData()
    {
        // Shows the round stored in the object as passed in; onContinueClicked writes round + 1
        // for the next screen.
        mRoundText.setText(getString(R.string.into_dare_round_completed, mTordObject.getRound()));

        // A slot counts as a player only when its username is non-empty; TextUtils.isEmpty treats
        // null as empty too, so unset slots are skipped whatever their icon, lives or points hold.
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer1()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer1(), mTordObject.getTordGroupIconPlayer1(), mTordObject.getTordGroupLivesPlayer1(), mTordObject.getTordGroupPointsPlayer1(), 1));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer2()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer2(), mTordObject.getTordGroupIconPlayer2(), mTordObject.getTordGroupLivesPlayer2(), mTordObject.getTordGroupPointsPlayer2(), 2));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer3(), mTordObject.getTordGroupIconPlayer3(), mTordObject.getTordGroupLivesPlayer3(), mTordObject.getTordGroupPointsPlayer3(), 3));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer4(), mTordObject.getTordGroupIconPlayer4(), mTordObject.getTordGroupLivesPlayer4(), mTordObject.getTordGroupPointsPlayer4(), 4));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer5(), mTordObject.getTordGroupIconPlayer5(), mTordObject.getTordGroupLivesPlayer5(), mTordObject.getTordGroupPointsPlayer5(), 5));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer6(), mTordObject.getTordGroupIconPlayer6(), mTordObject.getTordGroupLivesPlayer6(), mTordObject.getTordGroupPointsPlayer6(), 6));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer7(), mTordObject.getTordGroupIconPlayer7(), mTordObject.getTordGroupLivesPlayer7(), mTordObject.getTordGroupPointsPlayer7(), 7));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer8(), mTordObject.getTordGroupIconPlayer8(), mTordObject.getTordGroupLivesPlayer8(), mTordObject.getTordGroupPointsPlayer8(), 8));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer9(), mTordObject.getTordGroupIconPlayer9(), mTordObject.getTordGroupLivesPlayer9(), mTordObject.getTordGroupPointsPlayer9(), 9));
        }

        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10()))
        {
            mGroupList.add(new GroupObject(mTordObject.getTordGroupUsernamePlayer10(), mTordObject.getTordGroupIconPlayer10(), mTordObject.getTordGroupLivesPlayer10(), mTordObject.getTordGroupPointsPlayer10(), 10));
        }

        // sort by points, highest first
        Collections.sort(mGroupList, (o1, o2) -> {
            GroupObject item1 = (GroupObject) o1;
            GroupObject item2 = (GroupObject) o2;

            // Ascending comparator, negative when item1 has fewer points; Collections.sort is
            // stable, so equal scores keep their slot order at this stage.
            return item1.getPoints() - item2.getPoints();
        });

        // Reversing the ascending list puts the highest score first, and it also reverses the
        // order of tied players. Example: slots 1, 2 and 3 on 5, 5 and 2 points sort to 3, 1, 2
        // and reverse to 2, 1, 3.
        Collections.reverse(mGroupList);

        // Highest score, read after the reverse.
        int max = ((GroupObject) mGroupList.get(0)).getPoints();

        List list = new ArrayList<GroupObject>();

        // Collects every player who matches the top score; only the count is used below, to tell a
        // single winner from a tie.
        for (int i = 0; i < mGroupList.size(); i++)
        {
            GroupObject item2 = (GroupObject) mGroupList.get(i);

            if (item2 != null && item2.getPoints() == max)
            {
                list.add(item2);
            }
        }

        // Debug output of the number of players sharing the top score.
        Log.d(TAG, "list size == " + list.size());

        // True only when exactly one player holds the top score; it decides whether list position
        // 0 goes to the winner row or to the Special row.
        boolean isWinner = false;

        // Example: points 3, 7 and 1 for slots 1 to 3 give the ranked order 2, 1, 3 with only one
        // player on 7, so slot 2 takes the winner row. With a tie nothing in this block runs, and
        // the winner row, its decorations and the no-winner text keep whatever visibility the
        // layout gives them.
        if (list.size() == 1)
        {
            // a single top scorer: show the winner row
            mUsername0.setVisibility(View.VISIBLE);
            mPoints0.setVisibility(View.VISIBLE);
            mProfileImage0.setVisibility(View.VISIBLE);
            mConfettiLeft.setVisibility(View.VISIBLE);
            mConfettiRight.setVisibility(View.VISIBLE);
            mSeperatorLine.setVisibility(View.VISIBLE);

            // hide the row and text used when there is no single winner
            mProfileImageSpecial.setVisibility(View.GONE);
            mUsernameSpecial.setVisibility(View.GONE);
            mLivesSpecial.setVisibility(View.GONE);
            mPointsSpecial.setVisibility(View.GONE);
            mNoWinnerText.setVisibility(View.GONE);

            // startConfetti also runs from initAds; here it fires as soon as the winner is known,
            // subject to the same stored flag.
            startConfetti();

            isWinner = true;
        }


        // Eleven holders for at most ten players. Position 0 fills exactly one of first or second,
        // depending on isWinner, and positions 1 to 9 fill third through eleventh. The unused one
        // of first and second stays null, so its block below is skipped.
        GroupObject first = null;
        GroupObject second = null;
        GroupObject third = null;
        GroupObject fourth = null;
        GroupObject fifth = null;
        GroupObject sixth = null;
        GroupObject seventh = null;
        GroupObject eight = null;
        GroupObject ninth = null;
        GroupObject tenth = null;
        GroupObject eleventh = null;

        // Continue with the ranked list.
        for (int i = 0; i < mGroupList.size(); i++)
        {
            if (i == 0)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                if (isWinner)
                {
                    first = item;
                }
                else
                {
                    second = item;
                }
            }
            else if (i == 1)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                third = item;
            }
            else if (i == 2)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                fourth = item;
            }
            else if (i == 3)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                fifth = item;
            }
            else if (i == 4)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                sixth = item;
            }
            else if (i == 5)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                seventh = item;
            }
            else if (i == 6)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                eight = item;
            }
            else if (i == 7)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                ninth = item;
            }
            else if (i == 8)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                tenth = item;
            }
            else if (i == 9)
            {
                GroupObject item = (GroupObject) mGroupList.get(i);

                eleventh = item;
            }
        }

        // The winner row's views were made visible in the single-winner branch, so this block only
        // sets their content; rows 1 to 9 below set their own visibility.
        if (first != null)
        {
            mProfileImage0.setImageResource(AndroidUtilities.getAvatarDrawable(first.getIcon(), true));

            String username = first.getUsername();
            String capitalized = username;

            // Upper-cases only the first character and keeps the rest as it is, so "alex" shows as
            // "Alex" and "mcKay" as "McKay"; the empty check stops substring(0, 1) from failing on
            // an empty name.
            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername0.setText(capitalized);

            // Zero is shown as a plain number, and any other value goes through the plus or minus
            // string resource. The minus branch passes the negative value itself to the format, so
            // how the sign appears depends on into_points_minus.
            int points = first.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints0.setText(String.valueOf(pointsText));
        }

        // The Special row holds the top-ranked player when several share the top score, and unlike
        // the winner row it can show lives. Its own visibility is not set here, so the layout
        // decides whether it shows.
        if (second != null)
        {
            mProfileImageSpecial.setImageResource(AndroidUtilities.getAvatarDrawable(second.getIcon(), true));

            String username = second.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsernameSpecial.setText(capitalized);

            int points = second.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPointsSpecial.setText(String.valueOf(pointsText));

            // Lives are shown only when the game's lives setting is exactly 1; any other value
            // leaves the lives view as the layout has it.
            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = second.getLivesLeft();

                // The shown number is 3 minus the stored livesLeft: livesLeft 1 shows 2, and
                // livesLeft 3 shows 0. No bounds are applied, so a stored value above 3 shows a
                // negative number.
                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLivesSpecial.setText(livesText);
                mLivesSpecial.setVisibility(View.VISIBLE);
            }
        }

        // Rows 1 to 9 repeat the Special row's steps but, unlike it, switch their image, name and
        // points views to VISIBLE, so rows for absent players stay as the layout has them. With
        // four players, only rows 1 to 3 are filled.
        if (third != null)
        {
            mProfileImage1.setImageResource(AndroidUtilities.getAvatarDrawable(third.getIcon(), true));
            mProfileImage1.setVisibility(View.VISIBLE);

            String username = third.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername1.setText(capitalized);
            mUsername1.setVisibility(View.VISIBLE);

            int points = third.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints1.setText(String.valueOf(pointsText));
            mPoints1.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = third.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives1.setText(livesText);
                mLives1.setVisibility(View.VISIBLE);
            }
        }

        // The third-ranked player, from list position 2, fills row 2.
        if (fourth != null)
        {
            mProfileImage2.setImageResource(AndroidUtilities.getAvatarDrawable(fourth.getIcon(), true));
            mProfileImage2.setVisibility(View.VISIBLE);

            String username = fourth.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername2.setText(capitalized);
            mUsername2.setVisibility(View.VISIBLE);

            int points = fourth.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints2.setText(String.valueOf(pointsText));
            mPoints2.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = fourth.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives2.setText(livesText);
                mLives2.setVisibility(View.VISIBLE);
            }
        }

        // List position 3 fills row 3; it exists only when at least four slots have usernames.
        if (fifth != null)
        {
            mProfileImage3.setImageResource(AndroidUtilities.getAvatarDrawable(fifth.getIcon(), true));
            mProfileImage3.setVisibility(View.VISIBLE);

            String username = fifth.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername3.setText(capitalized);
            mUsername3.setVisibility(View.VISIBLE);

            int points = fifth.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints3.setText(String.valueOf(pointsText));
            mPoints3.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = fifth.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives3.setText(livesText);
                mLives3.setVisibility(View.VISIBLE);
            }
        }

        // List position 4 fills row 4.
        if (sixth != null)
        {
            mProfileImage4.setImageResource(AndroidUtilities.getAvatarDrawable(sixth.getIcon(), true));
            mProfileImage4.setVisibility(View.VISIBLE);

            String username = sixth.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername4.setText(capitalized);
            mUsername4.setVisibility(View.VISIBLE);

            int points = sixth.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints4.setText(String.valueOf(pointsText));
            mPoints4.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = sixth.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives4.setText(livesText);
                mLives4.setVisibility(View.VISIBLE);
            }
        }

        // List position 5 fills row 5.
        if (seventh != null)
        {
            mProfileImage5.setImageResource(AndroidUtilities.getAvatarDrawable(seventh.getIcon(), true));
            mProfileImage5.setVisibility(View.VISIBLE);

            String username = seventh.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername5.setText(capitalized);
            mUsername5.setVisibility(View.VISIBLE);

            int points = seventh.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints5.setText(String.valueOf(pointsText));
            mPoints5.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = seventh.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives5.setText(livesText);
                mLives5.setVisibility(View.VISIBLE);
            }
        }

        // List position 6 fills row 6.
        if (eight != null)
        {
            mProfileImage6.setImageResource(AndroidUtilities.getAvatarDrawable(eight.getIcon(), true));
            mProfileImage6.setVisibility(View.VISIBLE);

            String username = eight.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername6.setText(capitalized);
            mUsername6.setVisibility(View.VISIBLE);

            int points = eight.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints6.setText(String.valueOf(pointsText));
            mPoints6.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = eight.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives6.setText(livesText);
                mLives6.setVisibility(View.VISIBLE);
            }
        }

        // List position 7 fills row 7.
        if (ninth != null)
        {
            mProfileImage7.setImageResource(AndroidUtilities.getAvatarDrawable(ninth.getIcon(), true));
            mProfileImage7.setVisibility(View.VISIBLE);

            String username = ninth.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername7.setText(capitalized);
            mUsername7.setVisibility(View.VISIBLE);

            int points = ninth.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints7.setText(String.valueOf(pointsText));
            mPoints7.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = ninth.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives7.setText(livesText);
                mLives7.setVisibility(View.VISIBLE);
            }
        }

        // List position 8 fills row 8.
        if (tenth != null)
        {
            mProfileImage8.setImageResource(AndroidUtilities.getAvatarDrawable(tenth.getIcon(), true));
            mProfileImage8.setVisibility(View.VISIBLE);

            String username = tenth.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername8.setText(capitalized);
            mUsername8.setVisibility(View.VISIBLE);

            int points = tenth.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints8.setText(String.valueOf(pointsText));
            mPoints8.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = tenth.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives8.setText(livesText);
                mLives8.setVisibility(View.VISIBLE);
            }
        }

        // The last holder takes list position 9, the tenth-ranked player, who exists only when all
        // ten slots have usernames.
        if (eleventh != null)
        {
            mProfileImage9.setImageResource(AndroidUtilities.getAvatarDrawable(eleventh.getIcon(), true));
            mProfileImage9.setVisibility(View.VISIBLE);

            String username = eleventh.getUsername();
            String capitalized = username;

            if (!TextUtils.isEmpty(capitalized))
            {
                capitalized = capitalized.substring(0, 1).toUpperCase() + capitalized.substring(1);
            }

            mUsername9.setText(capitalized);
            mUsername9.setVisibility(View.VISIBLE);

            int points = eleventh.getPoints();
            String pointsText = String.valueOf(points);

            if (points == 0)
            {
                // zero is shown without a sign
            }
            else if (points > 0)
            {
                pointsText = getString(R.string.into_points_plus, points);
            }
            else
            {
                pointsText = getString(R.string.into_points_minus, points);
            }

            mPoints9.setText(String.valueOf(pointsText));
            mPoints9.setVisibility(View.VISIBLE);

            int gameLives = mTordObject.getGameLives();

            if (gameLives == 1)
            {
                int livesLeft = eleventh.getLivesLeft();

                int lives = 3 - livesLeft;

                String livesText = String.valueOf(lives);

                mLives9.setText(livesText);
                mLives9.setVisibility(View.VISIBLE);
            }
        }

        // Read after the rows are filled; nothing else in this method depends on it.
        mNewContent = mTordObject.getGameContent();
    }

    /**
     * Fills the header image. It starts from the group icon through setDrawable, then passes
     * avatars to putDrawables, and an icon value of 0 counts as no avatar. Three avatars are used
     * only when slots 1, 2 and 3 all have one, and two when slots 1 and 2 have one. Otherwise the
     * first slot, in order 1 to 10, with a non-zero icon is used alone, with the group icon as the
     * last fallback.
     */
    private void initToolbarData()
    {
        int avatarPlayer1 = mTordObject.getTordGroupIconPlayer1();
        int avatarPlayer2 = mTordObject.getTordGroupIconPlayer2();
        int avatarPlayer3 = mTordObject.getTordGroupIconPlayer3();
        int avatarPlayer4 = mTordObject.getTordGroupIconPlayer4();
        int avatarPlayer5 = mTordObject.getTordGroupIconPlayer5();
        int avatarPlayer6 = mTordObject.getTordGroupIconPlayer6();
        int avatarPlayer7 = mTordObject.getTordGroupIconPlayer7();
        int avatarPlayer8 = mTordObject.getTordGroupIconPlayer8();
        int avatarPlayer9 = mTordObject.getTordGroupIconPlayer9();
        // Slot 10's icon is kept in the variables whose names end in 0.
        int avatarPlayer0 = mTordObject.getTordGroupIconPlayer10();

        int groupIcon = R.drawable.into_ic_group_game;

        int avatarResPlayer1 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer1);
        int avatarResPlayer2 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer2);
        int avatarResPlayer3 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer3);
        int avatarResPlayer4 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer4);
        int avatarResPlayer5 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer5);
        int avatarResPlayer6 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer6);
        int avatarResPlayer7 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer7);
        int avatarResPlayer8 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer8);
        int avatarResPlayer9 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer9);
        // All ten are converted up front, even though at most three are passed on.
        int avatarResPlayer0 = AndroidUtilities.getSquareAvatarDrawable(avatarPlayer0);

        mProfileImages.setDrawable(R.drawable.into_ic_group_game);

        // Example: icons 5, 0 and 7 for slots 1 to 3 fail the first two tests and reach the
        // single-avatar branch for slot 1, so slot 3's avatar is not shown even though it is set.
        if (avatarPlayer1 != 0 && avatarPlayer2 != 0 && avatarPlayer3 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer1, avatarResPlayer2, avatarResPlayer3);
        }
        else if (avatarPlayer1 != 0 && avatarPlayer2 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer1, avatarResPlayer2);
        }
        else if (avatarPlayer1 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer1);
        }
        else if (avatarPlayer2 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer2);
        }
        else if (avatarPlayer3 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer3);
        }
        else if (avatarPlayer4 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer4);
        }
        else if (avatarPlayer5 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer5);
        }
        else if (avatarPlayer6 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer6);
        }
        else if (avatarPlayer7 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer7);
        }
        else if (avatarPlayer8 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer8);
        }
        else if (avatarPlayer9 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer9);
        }
        else if (avatarPlayer0 != 0)
        {
            mProfileImages.putDrawables(avatarResPlayer0);
        }
        else
        {
            mProfileImages.putDrawables(groupIcon);
        }
    }

    /**
     * When the matching preference flag is set, opens the verification or update screen and
     * finishes, returning before any view is bound or the observer is registered; onCreate checks
     * isFinishing() to stop there. Otherwise it binds every view, wires the back, share, more and
     * continue buttons, and registers for localTordFinishActivity.
     */
    private void initViews()
    {
        // The verification lock is checked first, so if both flags are set only
        // LockTillVerifiedActivity opens.
        if (Prefs.getBoolean("lockedUntilVerified", false))
        {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);

            finish();

            return;
        }

        if (Prefs.getBoolean("lockedUntilUpdated", false))
        {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);

            finish();

            return;
        }

        mAdTop = findViewById(R.id.into_ad_top);

        mScroll = findViewById(R.id.into_scroll);

        mBack = findViewById(R.id.into_back);

        mBack.setOnClickListener(view -> onBackPressed());

        mProfileImages = findViewById(R.id.into_image);

        mShare = findViewById(R.id.into_share);

        mShare.setOnClickListener(view -> onShareClicked());

        mMore = findViewById(R.id.into_more);

        mMore.setOnClickListener(view -> onMoreClicked());

        mProfileImage0 = findViewById(R.id.into_profile_0);
        mProfileImageSpecial = findViewById(R.id.into_profile_special);
        mProfileImage1 = findViewById(R.id.into_profile_1);
        mProfileImage2 = findViewById(R.id.into_profile_2);
        mProfileImage3 = findViewById(R.id.into_profile_3);
        mProfileImage4 = findViewById(R.id.into_profile_4);
        mProfileImage5 = findViewById(R.id.into_profile_5);
        mProfileImage6 = findViewById(R.id.into_profile_6);
        mProfileImage7 = findViewById(R.id.into_profile_7);
        mProfileImage8 = findViewById(R.id.into_profile_8);
        mProfileImage9 = findViewById(R.id.into_profile_9);

        mUsername0 = findViewById(R.id.into_profile_0_username);
        mUsernameSpecial = findViewById(R.id.into_profile_special_username);
        mUsername1 = findViewById(R.id.into_profile_1_username);
        mUsername2 = findViewById(R.id.into_profile_2_username);
        mUsername3 = findViewById(R.id.into_profile_3_username);
        mUsername4 = findViewById(R.id.into_profile_4_username);
        mUsername5 = findViewById(R.id.into_profile_5_username);
        mUsername6 = findViewById(R.id.into_profile_6_username);
        mUsername7 = findViewById(R.id.into_profile_7_username);
        mUsername8 = findViewById(R.id.into_profile_8_username);
        mUsername9 = findViewById(R.id.into_profile_9_username);

        mPoints0 = findViewById(R.id.into_profile_0_points);
        mPointsSpecial = findViewById(R.id.into_profile_special_points);
        mPoints1 = findViewById(R.id.into_profile_1_points);
        mPoints2 = findViewById(R.id.into_profile_2_points);
        mPoints3 = findViewById(R.id.into_profile_3_points);
        mPoints4 = findViewById(R.id.into_profile_4_points);
        mPoints5 = findViewById(R.id.into_profile_5_points);
        mPoints6 = findViewById(R.id.into_profile_6_points);
        mPoints7 = findViewById(R.id.into_profile_7_points);
        mPoints8 = findViewById(R.id.into_profile_8_points);
        mPoints9 = findViewById(R.id.into_profile_9_points);

        mLives1 = findViewById(R.id.into_profile_1_lives);
        mLivesSpecial = findViewById(R.id.into_profile_special_lives);
        mLives2 = findViewById(R.id.into_profile_2_lives);
        mLives3 = findViewById(R.id.into_profile_3_lives);
        mLives4 = findViewById(R.id.into_profile_4_lives);
        mLives5 = findViewById(R.id.into_profile_5_lives);
        mLives6 = findViewById(R.id.into_profile_6_lives);
        mLives7 = findViewById(R.id.into_profile_7_lives);
        mLives8 = findViewById(R.id.into_profile_8_lives);
        mLives9 = findViewById(R.id.into_profile_9_lives);

        mConfettiView = findViewById(R.id.into_confetti_view);

        mConfettiLeft = findViewById(R.id.into_confetti_left);
        mConfettiRight = findViewById(R.id.into_confetti_right);

        mSeperatorLine = findViewById(R.id.into_separator_line);

        mRoundText = findViewById(R.id.into_title_text);
        mNoWinnerText = findViewById(R.id.into_title_text2);

        ConstraintLayout btnContinue = findViewById(R.id.into_btn_continue_holder);

        btnContinue.setOnClickListener(view -> onContinueClicked());

        // Paired with removeObserver in onDestroy, and registered last, after all views are bound.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Advances the game to the next round. Every reset is written through helper before the object
     * is reloaded with getTordObjectByGameId. As a result the object passed to
     * GroupTordSpinActivity carries the reset flags, the cleared texts and the new round number,
     * not the older copy held in mTordObject.
     */
    private void onContinueClicked()
    {
        // Clears the flag that startConfetti sets to 1, so the next round's completion screen can
        // stream confetti again.
        helper.updateNextRoundCompletedConfettiShown(mTordObject.getGameId(), 0);

        helper.updateTordAction(mTordObject.getGameId(), 1);

        // All ten slots' submitted and round-played flags are cleared, whether or not a slot holds
        // a player.
        helper.updateGroupPlayer1Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer2Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer3Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer4Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer5Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer6Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer7Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer8Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer9Submitted(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer10Submitted(mTordObject.getGameId(), 0);

        helper.updateGroupPlayer1RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer2RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer3RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer4RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer5RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer6RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer7RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer8RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer9RoundPlayed(mTordObject.getGameId(), 0);
        helper.updateGroupPlayer10RoundPlayed(mTordObject.getGameId(), 0);

        helper.updateGroupSubmitTurn(mTordObject.getGameId(), 0);

        helper.updateAskTruthText(mTordObject.getGameId(), "");
        helper.updateAskDareText(mTordObject.getGameId(), "");

        helper.updateGameRandomText1(mTordObject.getGameId(), "");
        helper.updateGameRandomText2(mTordObject.getGameId(), "");
        helper.updateGameRandomText3(mTordObject.getGameId(), "");

        // The round comes from the in-memory copy, so a round of 3 is written as 4.
        helper.updateTordRound(mTordObject.getGameId(),mTordObject.getRound() + 1);

        TordObject object = helper.getTordObjectByGameId(mTordObject.getGameId());

        // Tells listeners to refresh this game's entry before the screen changes.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

        // Set before finish() so the override skips the slide-back animation and the
        // slide-from-right transition set just below stays in effect.
        mFinishing = true;

        Intent startIntent = new Intent(GroupRoundCompleteActivity.this, GroupTordSpinActivity.class);
        startIntent.putExtra("tordObject", object);
        startActivity(startIntent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    /**
     * Opens the overflow sheet, using the large layout when the large-text preference is set. The
     * sheet is shown before the game is read again, so if helper returns no record for this game
     * id the method returns with the sheet open and no click handlers attached. Otherwise the
     * history, limits and likes rows are hidden and the favourite row is reused as a Players
     * entry.
     */
    private void onMoreClicked()
    {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        int sheetLayout = R.layout.bottom_sheet_more;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
        {
            sheetLayout = R.layout.bottom_sheet_more_large;
        }

        View view = getLayoutInflater().inflate(sheetLayout, null);

        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // Read again rather than using mTordObject, so the delete action cancels the notification
        // ids stored for the game at the time the menu opens.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null)
        {
            return;
        }

        LinearLayout history = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        history.setVisibility(View.GONE);

        LinearLayout limits = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        limits.setVisibility(View.GONE);

        LinearLayout likes = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);
        likes.setVisibility(View.GONE);

        // The favourite row is reused: its label becomes into_btn_players and its icon
        // menu_private.
        LinearLayout players = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        players.setVisibility(View.VISIBLE);
        AppCompatImageView favIcon = ViewUtil.findById(view, R.id.favIcon);
        TextView favText = ViewUtil.findById(view, R.id.favText);
        favText.setText(getString(R.string.into_btn_players));
        favIcon.setImageResource(R.drawable.menu_private);
        // Both sheet launchers dismiss this sheet before building the next one.
        players.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                bottomSheet.dismiss();

                showPlayers();
            }
        });

        LinearLayout settings = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View view)
            {
                bottomSheet.dismiss();

                showGameSettings();
            }
        });

        LinearLayout delete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // Cancels every notification id the game record holds, removes the record, tells listeners
        // which game id was deleted, then finishes; mFinishing is false here, so the slide-back
        // transition applies.
        delete.setOnClickListener(view1 -> {
            // remove any outstanding notifications for this game
            notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(tordObject.getInviteNotification());
            notificationManager.cancel(tordObject.getChoiceResponseNotification());
            notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(tordObject.getInviteResponseNotification());
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
            notificationManager.cancel(tordObject.getGameAnswerRateNotification());
            notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
            notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
            notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
            notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
            notificationManager.cancel(tordObject.getGameTordSkipNotification());
            notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
            notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(tordObject.getGameTordForceSkipNotification());
            notificationManager.cancel(tordObject.getGameTordChoiceNotification());
            notificationManager.cancel(tordObject.getGameNextRoundNotification());
            notificationManager.cancel(tordObject.getGameEndedNotification());
            notificationManager.cancel(tordObject.getTordRefundingNotification());
            notificationManager.cancel(tordObject.getTordRefundedNotification());

            // Deletion comes after the cancels because the ids are read from tordObject, the copy
            // loaded above.
            helper.deleteTordObject(tordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
            finish();

            bottomSheet.dismiss();
        });
    }

    /**
     * Captures mScroll into a new picture file and shares it with the text from
     * into_round_complete_group, with the store page address formatted in. Each tap replaces
     * tempFile with a new path, so only the latest file is tracked for deletion.
     */
    private void onShareClicked()
    {
        if (mTordObject == null)
        {
            return;
        }

        tempFile = AndroidUtilities.generatePicturePath();

        HiddenShot.getInstance().buildShotAndShare(GroupRoundCompleteActivity.this, getString(R.string.into_round_complete_group, "https://play.google.com/store/apps/details?id=com.jalravio"), mScroll, tempFile);
    }

    /**
     * Shows the game's settings as a list of five AcceptTordObject entries, with first arguments
     * 1, 2, 3, 4 and 6, each carrying the same six settings from mTordObject, and
     * GameSettingsAdapter renders them. The data is local, so the MultiStateView is switched
     * straight to CONTENT.
     */
    private void showGameSettings()
    {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheet = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(sheet);

        final MultiStateView multiStateView = ViewUtil.findById(sheet, R.id.into_multi_state);

        final RecyclerView recyclerView = ViewUtil.findById(sheet, R.id.into_recycler_view);


        // The values are read from the in-memory object, so they show the game as it was when this
        // screen was opened or restored.
        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int content = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int timeLimit = mTordObject.getGameTimeLimit();


        // This LinearLayoutManager is the project's own widget class, imported alongside its
        // RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        List list = new ArrayList<AcceptTordObject>();
        list.add(new AcceptTordObject(1, gameMode, gamePlayStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(2, gameMode, gamePlayStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(3, gameMode, gamePlayStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(4, gameMode, gamePlayStyle, content, lives, skipping, timeLimit));
        list.add(new AcceptTordObject(6, gameMode, gamePlayStyle, content, lives, skipping, timeLimit));

        GameSettingsAdapter adapter = new GameSettingsAdapter(this, list);

        recyclerView.setAdapter(adapter);

        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet bottomSheet= builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Lists the game's players in a sheet. Slots 1 and 2 are always filled, while slots 3 to 10
     * are made visible only when their username is non-empty. Avatars use getAvatarDrawable with
     * false, unlike the true used for the result rows.
     */
    private void showPlayers()
    {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_players, null);

        builder.setCustomView(view);

        AppCompatImageView player1Icon = ViewUtil.findById(view, R.id.into_sheet_player_1_icon);
        TextView player1Text = ViewUtil.findById(view, R.id.into_sheet_player_1_text);
        player1Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer1(), false));
        player1Text.setText(mTordObject.getTordGroupUsernamePlayer1());

        AppCompatImageView player2Icon = ViewUtil.findById(view, R.id.into_sheet_player_2_icon);
        TextView player2Text = ViewUtil.findById(view, R.id.into_sheet_player_2_text);
        player2Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer2(), false));
        player2Text.setText(mTordObject.getTordGroupUsernamePlayer2());

        LinearLayout player3Layout = ViewUtil.findById(view, R.id.into_sheet_player_3);
        AppCompatImageView player3Icon = ViewUtil.findById(view, R.id.into_sheet_player_3_icon);
        TextView player3Text = ViewUtil.findById(view, R.id.into_sheet_player_3_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer3()))
        {
            player3Layout.setVisibility(View.VISIBLE);
            player3Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer3(), false));
            player3Text.setText(mTordObject.getTordGroupUsernamePlayer3());
        }

        LinearLayout player4Layout = ViewUtil.findById(view, R.id.into_sheet_player_4);
        AppCompatImageView player4Icon = ViewUtil.findById(view, R.id.into_sheet_player_4_icon);
        TextView player4Text = ViewUtil.findById(view, R.id.into_sheet_player_4_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer4()))
        {
            player4Layout.setVisibility(View.VISIBLE);
            player4Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer4(), false));
            player4Text.setText(mTordObject.getTordGroupUsernamePlayer4());
        }

        LinearLayout player5Layout = ViewUtil.findById(view, R.id.into_sheet_player_5);
        AppCompatImageView player5Icon = ViewUtil.findById(view, R.id.into_sheet_player_5_icon);
        TextView player5Text = ViewUtil.findById(view, R.id.into_sheet_player_5_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer5()))
        {
            player5Layout.setVisibility(View.VISIBLE);
            player5Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer5(), false));
            player5Text.setText(mTordObject.getTordGroupUsernamePlayer5());
        }

        LinearLayout player6Layout = ViewUtil.findById(view, R.id.into_sheet_player_6);
        AppCompatImageView player6Icon = ViewUtil.findById(view, R.id.into_sheet_player_6_icon);
        TextView player6Text = ViewUtil.findById(view, R.id.into_sheet_player_6_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer6()))
        {
            player6Layout.setVisibility(View.VISIBLE);
            player6Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer6(), false));
            player6Text.setText(mTordObject.getTordGroupUsernamePlayer6());
        }

        LinearLayout player7Layout = ViewUtil.findById(view, R.id.into_sheet_player_7);
        AppCompatImageView player7Icon = ViewUtil.findById(view, R.id.into_sheet_player_7_icon);
        TextView player7Text = ViewUtil.findById(view, R.id.into_sheet_player_7_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer7()))
        {
            player7Layout.setVisibility(View.VISIBLE);
            player7Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer7(), false));
            player7Text.setText(mTordObject.getTordGroupUsernamePlayer7());
        }

        LinearLayout player8Layout = ViewUtil.findById(view, R.id.into_sheet_player_8);
        AppCompatImageView player8Icon = ViewUtil.findById(view, R.id.into_sheet_player_8_icon);
        TextView player8Text = ViewUtil.findById(view, R.id.into_sheet_player_8_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer8()))
        {
            player8Layout.setVisibility(View.VISIBLE);
            player8Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer8(), false));
            player8Text.setText(mTordObject.getTordGroupUsernamePlayer8());
        }

        LinearLayout player9Layout = ViewUtil.findById(view, R.id.into_sheet_player_9);
        AppCompatImageView player9Icon = ViewUtil.findById(view, R.id.into_sheet_player_9_icon);
        TextView player9Text = ViewUtil.findById(view, R.id.into_sheet_player_9_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer9()))
        {
            player9Layout.setVisibility(View.VISIBLE);
            player9Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer9(), false));
            player9Text.setText(mTordObject.getTordGroupUsernamePlayer9());
        }

        LinearLayout player10Layout = ViewUtil.findById(view, R.id.into_sheet_player_10);
        AppCompatImageView player10Icon = ViewUtil.findById(view, R.id.into_sheet_player_10_icon);
        TextView player10Text = ViewUtil.findById(view, R.id.into_sheet_player_10_text);
        if (!TextUtils.isEmpty(mTordObject.getTordGroupUsernamePlayer10()))
        {
            player10Layout.setVisibility(View.VISIBLE);
            player10Icon.setImageResource(AndroidUtilities.getAvatarDrawable(mTordObject.getTordGroupIconPlayer10(), false));
            player10Text.setText(mTordObject.getTordGroupUsernamePlayer10());
        }

        // highlight the player whose turn it is
        int turn = mTordObject.getRecipientsTurn();

        // Values 1 to 9 colour the matching slot. Any other value, including 0 or anything above
        // 10, falls through to the final branch and colours slot 10, even when slot 10's row is
        // hidden.
        if (turn == 1)
        {
            player1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 2)
        {
            player2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 3)
        {
            player3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 4)
        {
            player4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 5)
        {
            player5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 6)
        {
            player6Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 7)
        {
            player7Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 8)
        {
            player8Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else if (turn == 9)
        {
            player9Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        else
        {
            player10Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }

        // Built after all content is set, unlike the More sheet, which is shown first.
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Streams confetti across the top unless the object's round-complete confetti flag already
     * reads 1. It then records that it ran, both on the object and through helper for the game id.
     */
    private void startConfetti()
    {
        if (mTordObject.getGameNextRoundCompletedConfettiShown() == 1)
        {
            return;
        }

        mConfettiView.build()
                .addColors(ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_1), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_2), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_3), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_4), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_5), ContextCompat.getColor(getApplicationContext(), R.color.into_round_complete_confetti_6))
                .setDirection(0.0, 359.0)
                .setSpeed(2f, 6f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(AndroidUtilities.dp(2), AndroidUtilities.dp(5)))
                .setPosition(-50f, AndroidUtilities.displaySize.x + 50f, -50f, -50f)
                .stream(300, 5000L);

        // The in-memory object is updated as well as the stored record, and it is this object that
        // onSaveInstanceState parcels.
        mTordObject.setConfettiShown(1);
        helper.updateNextRoundCompletedConfettiShown(mTordObject.getGameId(), 1);
    }

    /**
     * Only localTordFinishActivity is handled, and only while the screen is not in front; a
     * visible screen ignores it. mFinishing is set so that the slide-back animation is skipped.
     */
    @Override
    public void didReceivedNotification(int id, Object... args)
    {
        if (id == NotificationCenter.localTordFinishActivity)
        {
            if (!isInFront)
            {
                mFinishing = true;

                finish();
            }
        }
    }

    /**
     * super.finish() runs first in every case. The slide-back transition is then applied only when
     * mFinishing is false, as in the delete, lock, app-locked pause and missing-data exits.
     */
    @Override
    public void finish()
    {
        super.finish();

        if (mFinishing)
        {
            return;
        }

        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Request code 100 is treated as the share flow's return and deletes tempFile; the file is
     * deleted again in onDestroy if the field is still set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100)
        {
            FileUtil.deleteFile(tempFile.getAbsolutePath());
        }
    }

    /**
     * The large-text preference picks the alternate layout, and both layouts must define every id
     * that initViews looks up. Order: initViews, a stop if it redirected, initDrawables, initData,
     * a stop if there is no game object, then initAds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int layout = R.layout.activity_group_round_complete;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false))
        {
            layout = R.layout.activity_group_round_complete_large;
        }

        setContentView(layout);

        initViews();

        // the views are not bound when the screen was locked
        if (isFinishing())
        {
            return;
        }

        initDrawables();

        initData(savedInstanceState);

        if (mTordObject == null)
        {
            return;
        }

        // initData already ran initAds once on success; this second call hides the container again
        // and reaches startConfetti's flag check again.
        initAds();
    }

    /**
     * Deletes the share image before unregistering; it runs even when initViews redirected before
     * the observer was registered.
     */
    @Override
    protected void onDestroy()
    {
        if (tempFile != null)
        {
            FileUtil.deleteFile(tempFile.getAbsolutePath());
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);

        super.onDestroy();
    }

    /**
     * isInFront turns false before the lock check, and while UserConfig.appLocked is set the
     * screen finishes on every pause.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        isInFront = false;

        if (UserConfig.appLocked)
        {
            finish();
        }
    }

    /**
     * Reads the parcel saved under "tordObject". It is also called directly from initData before
     * any view is filled, so it must depend only on the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        mTordObject = (TordObject) savedInstanceState.getParcelable("tordObject");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        isInFront = true;
    }

    /**
     * Saves the current object, including any change made through setConfettiShown, so a recreated
     * screen shows the same game.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable("tordObject", mTordObject);

        super.onSaveInstanceState(outState);
    }
}
