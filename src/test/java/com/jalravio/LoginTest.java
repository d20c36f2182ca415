package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;

/** A6, A7: log in, and reset a forgotten password by email or by phone code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestCase {

    @Test
    public void a6_logInByPhoneOrEmailStoresProfileSettingsAndPowers() throws Exception {
        Store.User fay = server.addUser("fay", AndroidUtilities.getHash("secret1"));
        fay.f.put("userPhone", "+16502530001");
        fay.f.put("userCoins", 40);
        fay.f.put("userBoosts", 2);
        fay.f.put("preferenceMaximumDistance", 50);
        Store.User gus = server.addUser("gus", "x");
        gus.blocked.add(fay.id);
        Store.User hal = server.addUser("hal", "x");
        fay.favorites.add(hal.id);

        Activity main = launch();
        main.findViewById(R.id.into_action_boost).performClick(); // a guest's tap on boost
        ShadowDialog.getLatestDialog().findViewById(R.id.into_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        TextView user = login.findViewById(R.id.into_username);
        TextView password = login.findViewById(R.id.into_password);

        user.setText("12");
        password.setText("secret1");
        login.findViewById(R.id.into_finish).performClick();
        assertEquals(login.getString(R.string.into_alert_error_login_phone), dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);
        user.setText("16502530001");
        password.setText("secret2");
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.into_finish).performClick();
        waitOnline(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("The username or password is wrong", dialogText(R.id.into_desc_error));
        tap(DialogInterface.BUTTON_POSITIVE);

        user.setText("fay@mail.example");
        password.setText("secret1");
        login.findViewById(R.id.into_finish).performClick();
        waitOnline(login::isFinishing);
        assertEquals(login.getString(R.string.into_login_welcome_title), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(fay.id, Prefs.getInt("accountId", 0));
        assertEquals("fay", Prefs.getString("username", null));
        assertEquals("+16502530001", Prefs.getString("userPhone", null));
        assertEquals(40, Prefs.getInt("userCoins", 0));
        assertEquals(2, Prefs.getInt("userBoosts", 0));
        assertEquals(50, Prefs.getInt("preferenceMaximumDistance", 0));
        assertFalse(Prefs.getBoolean("lockedUntilVerified", true));
        SqlHelper sql = SqlHelper.getInstance(app);
        assertTrue(sql.hasUserBlockedYou(gus.id));
        assertTrue(sql.hasBeenFavoritedByYou(hal.id));
        idle(1000); // then the main screen registers the push token for the account
        waitOnline(() -> fay.f.get("gcmId").equals(Prefs.getString("pushString", null)));
    }
}
