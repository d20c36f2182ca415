package com.jalravio;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ScratchTest extends PeopleTestCase {
    @Test
    public void look() throws Exception {
        stubserver.Store.User me = signInVerified("me");
        stubserver.Store.User w = player("wes"), x = player("xan"), y = player("yul");
        me.visitors.put(w.id, System.currentTimeMillis()); me.visits.put(w.id, 1);
        x.likes.put(me.id, System.currentTimeMillis());
        y.likes.put(me.id, System.currentTimeMillis()); me.likes.put(y.id, System.currentTimeMillis());
        Activity a = launch();
        DiscoverTest.openTab(a, 2);
        for (int i = 0; i < 20; i++) { settle(100); Thread.sleep(100); }
        System.out.println(LaunchApp.dump(a.getWindow().getDecorView(), ""));
        LaunchApp.screenshot(a, new File("target/scratch.png"));
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.into_pager)).setCurrentItem(2, false);
        for (int i = 0; i < 20; i++) { settle(100); Thread.sleep(100); }
        System.out.println(LaunchApp.dump(a.getWindow().getDecorView(), ""));
        LaunchApp.screenshot(a, new File("target/scratch2.png"));
    }
}
