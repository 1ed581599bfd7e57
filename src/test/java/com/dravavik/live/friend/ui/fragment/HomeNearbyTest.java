/*
 * Checks the nearby list against the stub server: other users register their positions by calling
 * getNearbyPeople themselves, then a fresh viewer with a simulated GPS fix opens tab 1 of the home
 * page. The order and the distances are read from the adapter of the HomeNearbyFragment, which
 * find locates by searching the fragment tree. The second test fetches the list straight through
 * the API and writes a user who has a skill with Java serialization. logOut clears the login after
 * every test.
 */
package com.dravavik.live.friend.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.api.ApiServiceQM;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.friend.model.FriendNearbyBean;
import com.dravavik.live.mintv.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** People nearby: the home page's nearby tab lists the users near the device's position, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class HomeNearbyTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    /** Another user whose app sent its position. */
    private static void someoneAt(AppServer server, String name, String latitude) {
        Store.Account other = Pages.login(server);
        other.nickname = name;
        // This user's own call, at the given latitude and longitude 120.0, is what gives the stub
        // server their position.
        ApiFactory.create(ApiServiceQM.class).getNearbyPeople("", 0, latitude, "120.0", "all").blockingFirst();
    }

    @Test
    public void nearbyTabListsPeopleNearestFirst() throws Exception {
        AppServer server = Pages.server();
        // Both users share the viewer's longitude, so only latitude counts: 0.01° is about 1.1 km
        // and 0.5° is about 55.6 km, at roughly 111.2 km per degree.
        someoneAt(server, "Far walker", "30.5");
        someoneAt(server, "Near walker", "30.01");
        Pages.login(server);
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the app could not read the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0);
        here.setLongitude(120.0);
        // The fix is stamped with the current time so it counts as a recent position.
        here.setTime(System.currentTimeMillis());
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The provider is enabled before the location is simulated on it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        Activity main = Pages.start(runner);
        ((ViewPager) main.findViewById(com.cydezo.module.homepage.R.id.vp_home)).setCurrentItem(1);
        // 1.1km is the near walker's distance (0.01° of latitude) as the list shows it.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Near walker") && runner.texts().contains("1.1km"));
        List<FriendNearbyBean> people = find(((FragmentActivity) main).getSupportFragmentManager().getFragments()).getMAdapter().getList();
        assertEquals("Near walker", people.get(0).nickname);
        assertEquals("Far walker", people.get(1).nickname);
        // A delta of 0 needs exactly 55.6, so the distance is expected already rounded to one
        // decimal (0.5 × 111.195 ≈ 55.5975 → 55.6).
        assertEquals(55.6, people.get(1).distance, 0);
    }

    /** A nearby user with a skill can be handed on as Serializable, skills and all. */
    @Test
    public void aNearbyPersonWithASkillSerializes() throws Exception {
        AppServer server = Pages.server();
        someoneAt(server, "Singer", "30.01");
        // Singer is still the logged-in user after someoneAt, so the skill is added to Singer.
        ApiFactory.create(ApiServiceSY.class).addMySkill(2, "Quick hands", "Plays every night", "", "").blockingFirst();
        Pages.login(server);
        // The viewer queries from 30.0, 120.0 and takes the list directly from the response.
        List<FriendNearbyBean> people = ApiFactory.create(ApiServiceQM.class).getNearbyPeople("", 0, "30.0", "120.0", "all").blockingFirst().data.list;
        FriendNearbyBean singer = people.stream().filter(p -> "Singer".equals(p.nickname)).findFirst().get();
        assertEquals(1, singer.skill_list.size());
        // writeObject throws NotSerializableException if any object reachable from the bean, the
        // skill list included, cannot be serialized, so writing into a discarded buffer is enough
        // for the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(singer);
    }

    /**
     * Depth-first over the fragments and their child managers, since the tab's fragment can sit
     * inside another fragment; returns null when none is found.
     */
    private static HomeNearbyFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            HomeNearbyFragment found = f instanceof HomeNearbyFragment ? (HomeNearbyFragment) f : find(f.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
