/*
 * Drives the Discover tab and the people-nearby screen of the main activity through taps, scrolls,
 * and simulated network and location changes. It then checks the order and paging of the tiles
 * against user records seeded on the server beforehand. The static helpers build on each other:
 * page finds the list of the pager page now in view, names reads the titles off that list while
 * skipping the boost tile, and openTab and openTile reach those screens by tapping. Each test
 * seeds the server first, then launches, then waits for the lists to fill, because the lists load
 * asynchronously.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.fragments.DiscoverNearbyFragment;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.Store;

/** B7–B8: Discover all and popular, people nearby. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends PeopleTestCase {

    /** Opens a tab of the bottom bar as a tap does. */
    static void openTab(Activity main, int tab) {
        // The bar's first child is the group holding the tab views, so tab indexes into that inner
        // group. The idle afterwards lets the switch run before the caller reads the pager.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.into_bottom_tabs)).getChildAt(0)).getChildAt(tab));
        idle(500);
    }

    /** Taps the n-th tile of the page shown (tile 0 is my boost tile) and opens the profile it starts. */
    static ViewProfileActivity openTile(MainActivity main, int tile) {
        // Index 0 is the boost tile, so the first listed person is tile 1. Robolectric only
        // records started activities, so the recorded intent is fed to a freshly built and set-up
        // ViewProfileActivity.
        tap(page(main).getChildAt(tile).findViewById(R.id.into_overlay));
        idle(100);
        return Robolectric.buildActivity(ViewProfileActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The shown list of the Discover page in front: its RecyclerView. */
    static RecyclerView page(Activity main) {
        // A ViewPager keeps neighbouring pages attached as children, so a plain find could match
        // any page's list. The page whose left edge sits exactly at the pager's scroll offset is
        // the one on screen. Null comes back before layout or when no page is aligned, and callers
        // either wait through that or hand it to names.
        ViewPager pager = main.findViewById(R.id.into_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            RecyclerView list = p.findViewById(R.id.into_recycler_view);
            if (list != null && p.getLeft() - pager.getScrollX() == 0) {
                return list;
            }
        }
        return null;
    }

    /** The names on the tiles of a list, in order. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so this sees the tiles laid out now, not the whole
        // adapter. A null list gives an empty result, which lets waits call it before the page
        // exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item.findViewById(R.id.into_title);
            // Tiles carrying the boost overlay are skipped, so the boost tile never counts toward
            // the names or their order.
            if (title != null && item.findViewById(R.id.into_boost_overlay) == null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void b7_discoverShowsTheNewestAllAndTheMostViewedPopularAndOpensAProfile() throws Exception {
        signInVerified("b7me");
        Store.User sam = player("b7sam");
        player("b7tia");
        // Server records are changed under the server object's lock, the same lock the later reads
        // of those records take.
        synchronized (server) {
            sam.f.put("userViews", 5);
            // With five views against none, the earlier-joined player leads Popular while the
            // later one leads All, so the two expected orders differ and each check tells the
            // pages apart.
            sam.created -= 24 * 3600 * 1000L; // sam joined a day before tia
        }
        MainActivity main = (MainActivity) launch();
        openTab(main, 1);
        // Waiting for two names first keeps the order check from reading a half-filled list.
        waitUntil(() -> names(page(main)).size() == 2);
        // Newest first on All, so the later-joined player comes first. Titles show the name with
        // its first letter capitalised.
        assertEquals(List.of("B7tia", "B7sam"), names(page(main)));

        ((ViewPager) main.findViewById(R.id.into_pager)).setCurrentItem(1, false);
        // Pager item 1 is Popular. Switching without smooth scroll moves the page at once, and
        // page then returns the new list once it is laid out at the scroll offset.
        waitUntil(() -> names(page(main)).size() == 2);
        assertEquals(List.of("B7sam", "B7tia"), names(page(main)));

        // Child 1 is the first person tile after the boost tile, which on Popular is the player
        // with five views.
        tap(page(main).getChildAt(1).findViewById(R.id.into_overlay));
        idle(100);
        // The start is only recorded, so the intent is inspected directly: its target class and
        // the DiscoverObject carried under discoverObject must name that player's account.
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sam.id, ((DiscoverObject) open.getParcelableExtra("discoverObject")).getAccountId());
    }

    /** B7: the next page of Discover all, not loaded while the phone was offline, loads once it is online again. */
    @Test
    public void b7_theNextPageLoadsOnceThePhoneIsOnlineAgain() throws Exception {
        signInVerified("b7pat");
        // With 32 others, the first page holds 30 of them plus the boost tile (31 items), and the
        // second page brings the last 2 (33 items).
        for (int n = 0; n < 32; n++) {
            player("b7p" + n); // more than a page of 30
        }
        MainActivity main = (MainActivity) launch();
        openTab(main, 1);
        waitUntil(() -> page(main) != null && page(main).getAdapter() != null && page(main).getAdapter().getItemCount() == 31);
        RecyclerView list = page(main);
        // Clearing the active network info makes the app see no connection. The original value is
        // kept so it can be restored later.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        // Scrolling far past the end reaches the last item, which asks for the next page. While
        // offline, that request ends in the no-internet toast instead of new items.
        list.scrollBy(0, 100000);
        idle(100);
        assertEquals(main.getString(R.string.into_toast_no_internet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // Scrolling up a little first is needed: another scroll down from the very end would not
        // move the list, so it would not trigger the load again.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 33);
    }

    @Test
    public void b8_nearbyAsksForLocationThenListsPeopleByDistance() throws Exception {
        Store.User me = signInVerified("b8me");
        Store.User uma = player("b8uma");
        Store.User vic = player("b8vic");
        player("b8wes"); // no location: not near anyone
        synchronized (server) {
            // The device is placed at 38.72, -9.14 further down. The record at 38.73 is 0.01° of
            // latitude away (about 1.1 km) and the one at 38.80 is 0.08° away (about 8.9 km), so
            // the nearer one must be listed first.
            uma.f.put("lat", "38.80");
            uma.f.put("long", "-9.14");
            vic.f.put("lat", "38.73");
            vic.f.put("long", "-9.15");
        }
        MainActivity main = (MainActivity) launch();
        // Without the location permission, the nearby screen opens in its empty state, whose text
        // asks for access.
        tap(main.findViewById(R.id.into_location));
        idle(500);
        // The nearby fragment's view is kept across the permission steps, so its empty state now
        // and its list later are both read from it.
        View nearby = shown(main, DiscoverNearbyFragment.class).requireView();
        View empty = ((MultiStateView) nearby.findViewById(R.id.into_multi_state)).getView(MultiStateView.ViewState.EMPTY);
        assertEquals(main.getString(R.string.into_fragment_discover_location_permission),
                ((TextView) empty.findViewById(R.id.into_desc_error)).getText().toString());

        // the person allows location, and the device is in Lisbon, west of Greenwich
        tap(empty.findViewById(R.id.into_btn_error));
        // The first tap on the error button only requests fine location. Granting happens
        // afterwards through the shadow application, and the second tap retries with the
        // permission in place.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider gives the location request a provider to use.
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        tap(empty.findViewById(R.id.into_btn_error));
        idle(500);
        // The same fix is pushed through both the network and the GPS provider, so the test holds
        // whichever one the app listens to.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(38.72);
            here.setLongitude(-9.14);
            Shadows.shadowOf(location).simulateLocation(here);
        }
        idle(2000);
        RecyclerView list = nearby.findViewById(R.id.into_recycler_view);
        // Three names are expected, because the player without coordinates is left out.
        waitUntil(() -> names(list).size() == 3);
        assertEquals(List.of("B8me", "B8vic", "B8uma"), names(list)); // my own tile first, then by distance
        // The fix is stored locally as a double and also sent to the server, which keeps the
        // longitude as the string -9.14.
        assertEquals(-9.14, Prefs.getDouble("userLong", 0), 0.001);
        synchronized (server) {
            assertEquals("-9.14", me.f.get("long"));
        }
    }

    /** B8: scrolling to the end of the people nearby adds the next page. */
    @Test
    public void b8_theNextPageOfPeopleNearbyIsAdded() throws Exception {
        signInVerified("b8pia");
        synchronized (server) {
            // Latitudes are built by string concatenation: n = 0 gives 38.70, n = 5 gives 38.75, n
            // = 12 gives 38.712 and n = 31 gives 38.731. All of them stay within 0.1° of the
            // device.
            for (int n = 0; n < 32; n++) {
                Store.User near = player("b8p" + n); // with me, more than a page of 30
                near.f.put("lat", "38.7" + n);
                near.f.put("long", "-9.14");
            }
        }
        // Permissions and the provider are set before launch, so the nearby screen goes straight
        // to locating, with no empty state to pass.
        Shadows.shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = (MainActivity) launch();
        tap(main.findViewById(R.id.into_location));
        idle(500);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(38.72);
            here.setLongitude(-9.14);
            Shadows.shadowOf(location).simulateLocation(here);
        }
        idle(2000);
        RecyclerView list = shown(main, DiscoverNearbyFragment.class).requireView().findViewById(R.id.into_recycler_view);
        // 30 is one full page. Scrolling to the end must bring the count to 33, which is every
        // seeded player plus the signed-in one.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 33);
    }
}
