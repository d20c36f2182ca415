/*
 * Edits the signed-in player's profile through EditInfoFragment, reached from the profile screen,
 * and through the standalone EditInfoActivity. It then checks that photos, details, gender,
 * platform goal and tag lists reach both the preferences and the server's user record. Changes are
 * sent when a screen is left, by its back button or by closing the activity through pause, stop
 * and destroy, so each test waits on background work before asserting. The two private helpers add
 * text through a tag screen's dialog and return to EditInfoFragment: tagsAfterAdding returns the
 * count of tags shown, and addTags checks it against the input.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.activities.ui.PickProfileImageActivity;
import androidx.fragment.app.Fragment;
import com.jalravio.fragments.EditInfoFragment;
import com.jalravio.fragments.InterestsFragment;
import com.jalravio.fragments.LikesFragment;
import com.jalravio.fragments.LimitFragment;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.preferences.Prefs;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import com.jalravio.activities.ui.EditInfoActivity;
import static org.junit.Assert.assertTrue;
import stubserver.Store;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest extends ProfileTestCase {

    @Test
    public void f2_addAnExtraPhoto() throws Exception {
        ProfileFragment profile = openProfile("pf_fay");
        FragmentActivity main = profile.requireActivity();
        tap(profile.requireView().findViewById(R.id.into_edit));
        EditInfoFragment edit = shown(main, EditInfoFragment.class);
        // Camera and storage permissions are granted before the photo slot is tapped, so the
        // picture flow can continue past any permission check.
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(edit.requireView().findViewById(R.id.into_image1));
        // The consent dialog's checkbox must be ticked before its positive button is tapped. The
        // sheet's take-picture entry then starts the capture intent.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.check_box)).setChecked(true);
        tap(consent.getButton(AlertDialog.BUTTON_POSITIVE));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_sheet_take_picture));
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        // takePhoto builds a result intent for that request, and receiveResult hands it back to
        // the activity as a successful capture.
        Intent photo = takePhoto(pick, 0xff3366cc);
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, photo);
        // The extra photo slot fills once the upload finishes. The key the server recorded then
        // names both the full-size file and its _medium copy, and both must exist.
        waitForWork(() -> !Prefs.getString("userProfilePictureExtra1", "").isEmpty());
        String key = (String) server.byName("pf_fay").f.get("userProfilePictureExtra1");
        // The stored address is built from the key the server recorded for this slot.
        assertEquals("https://cdn3.example/file/bucket/avatars/" + key + ".jpg", Prefs.getString("userProfilePictureExtra1", ""));
        assertNotNull(server.files.get("avatars/" + key + ".jpg"));
        assertNotNull(server.files.get("avatars/" + key + "_medium.jpg"));
    }

    @Test
    public void f3_editTheProfileDetails() throws Exception {
        ProfileFragment profile = openProfile("pf_gus");
        FragmentActivity main = profile.requireActivity();
        tap(profile.requireView().findViewById(R.id.into_edit));
        EditInfoFragment edit = shown(main, EditInfoFragment.class);
        View screen = edit.requireView();
        // Athletic is saved as body type 3 and the second relationship option as 2, as the server
        // checks below show.
        tap(screen.findViewById(R.id.into_body_athletic));
        tap(screen.findViewById(R.id.into_relationship_2));
        tap(screen.findViewById(R.id.into_work_select));
        AlertDialog work = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) work.findViewById(R.id.into_work)).setText("Gardener");
        tap(work.getButton(AlertDialog.BUTTON_POSITIVE));
        // The bio dialog uses the same into_work text field as the work dialog.
        tap(screen.findViewById(R.id.into_bio_desc));
        AlertDialog bio = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) bio.findViewById(R.id.into_work)).setText("I like long walks");
        tap(bio.getButton(AlertDialog.BUTTON_POSITIVE));
        // The back button triggers the save. The wait is on the work text, and the other fields
        // are read after it.
        tap(screen.findViewById(R.id.into_back));
        Store.User gus = server.byName("pf_gus");
        waitForWork(() -> "Gardener".equals(gus.f.get("infoWork")));
        assertEquals(3, gus.i("infoBodyType"));
        assertEquals(2, gus.i("infoRelationship"));
        assertEquals("I like long walks", gus.f.get("userProfileBio"));
        assertEquals("Gardener", Prefs.getString("infoWork", ""));
    }

    /** F3 from a game's "complete your profile": EditInfoActivity saves when it closes; gender changes once a day. */
    @Test
    public void f3_completeTheProfileFromAGame() throws Exception {
        Store.User hal = signIn("pf_hal");
        // The activity is built without an intent, as when it is opened on its own rather than
        // from the profile.
        ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
        tap(screen.get().findViewById(R.id.into_gender_female));
        tap(screen.get().findViewById(R.id.into_back));
        // Back only finishes the activity; the save runs in the close lifecycle driven next.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Female is stored as gender 2 on the server and in the preferences.
        waitForWork(() -> hal.i("userGender") == 2);
        assertEquals(2, Prefs.getInt("userGender", 0));

        // A second screen opened right after the change hits the once-a-day lock: the toast
        // reports 23 hours left, and the gender stays 2.
        EditInfoActivity again = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        tap(again.findViewById(R.id.into_gender_trans_male));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.into_dare_change_gender, "23 hours")));
        assertEquals(2, Prefs.getInt("userGender", 0));
    }

    /** F3: the once-a-day gender lock holds for the male option as well. */
    @Test
    public void f3_maleIsLockedLikeEveryOtherGenderAfterAChange() throws Exception {
        Store.User ike = signIn("pf_ike");
        ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
        tap(screen.get().findViewById(R.id.into_gender_female));
        tap(screen.get().findViewById(R.id.into_back));
        screen.pause().stop().destroy();
        waitForWork(() -> ike.i("userGender") == 2);

        // The male tap on the reopened screen is refused the same way, and closing that screen
        // must not send male either.
        ActivityController<EditInfoActivity> again = Robolectric.buildActivity(EditInfoActivity.class).setup();
        tap(again.get().findViewById(R.id.into_gender_male));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.into_dare_change_gender, "23 hours")));
        tap(again.get().findViewById(R.id.into_back));
        again.pause().stop().destroy();
        assertEquals(2, Prefs.getInt("userGender", 0));
    }

    /** F3: a new platform goal alone is sent when the screen closes. */
    @Test
    public void f3_aChangedPlatformGoalReachesTheServer() throws Exception {
        Store.User jo = signIn("pf_jo");
        ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
        tap(screen.get().findViewById(R.id.into_goal_select));
        // The goal dialog's third item selects goal 3.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_item_3));
        idle(200);
        tap(screen.get().findViewById(R.id.into_back));
        screen.pause().stop().destroy();
        // The goal is in the preferences as soon as the screen closes, while the server copy has
        // to be waited for.
        assertEquals(3, Prefs.getInt("platformGoal", 0));
        waitForWork(() -> jo.i("platformGoal") == 3);
    }

    /** F3 on the profile's edit screen: after a gender change, male waits the day like every other gender. */
    @Test
    public void f3_maleAlsoWaitsADayAfterAGenderChange() throws Exception {
        ProfileFragment profile = openProfile("pf_kim");
        FragmentActivity main = profile.requireActivity();
        tap(profile.requireView().findViewById(R.id.into_edit));
        View screen = shown(main, EditInfoFragment.class).requireView();
        tap(screen.findViewById(R.id.into_gender_female));
        // Male tapped right after female on the same screen is already refused, so the first
        // change starts the day's wait.
        tap(screen.findViewById(R.id.into_gender_male));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.into_dare_change_gender, "23 hours")));
        tap(screen.findViewById(R.id.into_back));
        Store.User kim = server.byName("pf_kim");
        // Waiting for any nonzero gender, then checking for 2, makes a wrongly saved male fail the
        // assert instead of timing out.
        waitForWork(() -> kim.i("userGender") != 0);
        assertEquals(2, kim.i("userGender"));
    }

    @Test
    public void f4_interestsLikesAndLimitsAreSavedOnLeaving() throws Exception {
        ProfileFragment profile = openProfile("pf_ida");
        FragmentActivity main = profile.requireActivity();
        tap(profile.requireView().findViewById(R.id.into_edit));
        EditInfoFragment edit = shown(main, EditInfoFragment.class);
        // The interests input uses comma and space, while the server keeps the tags joined by bare
        // commas: hiking, chess becomes hiking,chess.
        addTags(main, edit, R.id.into_btn_interests, InterestsFragment.class, "hiking, chess");
        addTags(main, edit, R.id.into_btn_likes, LikesFragment.class, "sushi");
        addTags(main, edit, R.id.into_btn_limits, LimitFragment.class, "no calls");
        Store.User ida = server.byName("pf_ida");
        // Limits are added last, so the wait is on them before the earlier lists are read.
        waitForWork(() -> "no calls".equals(ida.f.get("userLimits")));
        assertEquals("hiking,chess", ida.f.get("userInterests"));
        assertEquals("sushi", ida.f.get("userLikes"));
        assertEquals("hiking,chess", Prefs.getString("userInterests", ""));
    }

    /** F4: blank pieces between commas add no interest, like or limit. */
    @Test
    public void f4_blankPiecesBetweenCommasAddNoTag() throws Exception {
        ProfileFragment profile = openProfile("pf_jan");
        FragmentActivity main = profile.requireActivity();
        tap(profile.requireView().findViewById(R.id.into_edit));
        EditInfoFragment edit = shown(main, EditInfoFragment.class);
        // Each input has empty pieces before or between commas, and only the two non-blank pieces
        // become tags: for example, ,tea, , jazz gives tea and jazz.
        assertEquals(2, tagsAfterAdding(main, edit, R.id.into_btn_interests, InterestsFragment.class, "hiking,, chess"));
        assertEquals(2, tagsAfterAdding(main, edit, R.id.into_btn_likes, LikesFragment.class, ",tea, , jazz"));
        assertEquals(2, tagsAfterAdding(main, edit, R.id.into_btn_limits, LimitFragment.class, "no calls,,no pics"));
        Store.User jan = server.byName("pf_jan");
        waitForWork(() -> !"".equals(jan.f.getOrDefault("userLikes", "")) && !"".equals(jan.f.getOrDefault("userInterests", ""))
                && !"".equals(jan.f.getOrDefault("userLimits", "")));
        assertEquals("hiking,chess", jan.f.get("userInterests"));
        // Likes and limits are compared as sets, so their order on the server is not checked.
        // Splitting with -1 keeps trailing empty strings, so a blank piece that reached the server
        // would break the equality.
        assertEquals(new java.util.HashSet<>(java.util.List.of("tea", "jazz")),
                new java.util.HashSet<>(java.util.Arrays.asList(((String) jan.f.get("userLikes")).split(",", -1))));
        assertEquals(new java.util.HashSet<>(java.util.List.of("no calls", "no pics")),
                new java.util.HashSet<>(java.util.Arrays.asList(((String) jan.f.get("userLimits")).split(",", -1))));
    }

    /** Opens a tag screen, adds the input through its dialog, goes back and returns how many tags the screen showed. */
    private int tagsAfterAdding(FragmentActivity main, EditInfoFragment edit, int button, Class<? extends Fragment> screen, String input) {
        tap(edit.requireView().findViewById(button));
        Fragment tagScreen = shown(main, screen);
        tap(tagScreen.requireView().findViewById(R.id.into_add));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.into_limit)).setText(input);
        tap(add.getButton(AlertDialog.BUTTON_POSITIVE));
        // The count is read from the tag container before going back, while the tag screen is
        // still shown.
        int shown = ((TagContainerLayout) tagScreen.requireView().findViewById(R.id.into_tags)).getTags().size();
        tap(tagScreen.requireView().findViewById(R.id.into_back));
        // Waiting for EditInfoFragment to show again lets the next call tap its buttons.
        shown(main, EditInfoFragment.class);
        return shown;
    }

    /** Opens a tag screen from EditInfoFragment, adds the tags through its dialog and goes back. */
    private void addTags(FragmentActivity main, EditInfoFragment edit, int button, Class<? extends Fragment> screen, String tags) {
        tap(edit.requireView().findViewById(button));
        Fragment tagScreen = shown(main, screen);
        tap(tagScreen.requireView().findViewById(R.id.into_add));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.into_limit)).setText(tags);
        tap(add.getButton(AlertDialog.BUTTON_POSITIVE));
        // The expected count is the input split on comma and space, so hiking, chess expects 2.
        // Inputs given to this helper must use that separator for the count to match.
        assertEquals(tags.split(", ").length, ((TagContainerLayout) tagScreen.requireView().findViewById(R.id.into_tags)).getTags().size());
        tap(tagScreen.requireView().findViewById(R.id.into_back));
        shown(main, EditInfoFragment.class);
    }
}
