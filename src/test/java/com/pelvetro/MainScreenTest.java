/*
 * Checks MainActivity for a logged-in user: the start tab, the five bottom tabs, the back stack
 * each tab keeps, the drawer's screens and dialogs, and logout. The tap helper clicks a view and
 * then lets the screen settle. drawFrames draws the window repeatedly so that drawer animations
 * can finish. shown reads the fragment actually in the container, so it can be compared with the
 * fragment that getCurrentFragment reports.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.DisclaimerDialog;
import com.pelvetro.dialog.InviteFriendsEmailDialog;
import com.pelvetro.dialog.PostWineListDialog;
import com.pelvetro.fragment.account.HelpFragment;
import com.pelvetro.fragment.account.NotificationSettingsFragment;
import com.pelvetro.fragment.account.ProfileDetailsFragment;
import com.pelvetro.fragment.camera.NewCameraFragment;
import com.pelvetro.fragment.food_match.FoodMatchFragment;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.fragment.postdetail.WallFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * MainActivity: the start, the tabs and the drawer.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void validStoredTokenOpensMainOnMapTab() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        // A session that is valid at start opens the map tab first.
        assertTrue(main.getCurrentFragment() instanceof LocationSearchFragment);
    }

    /** Taps a view and lets the fragment transactions and network answers run. */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // The fragment transactions and the network answers a tap causes only take effect once the
        // screen has settled.
        settle();
    }

    /**
     * Runs a second of frames. The host draws no frames itself; the drawer slides as the window
     * is drawn.
     */
    private static void drawFrames(MainActivity main) {
        // A 1x1 bitmap is enough, because only the drawing, which moves the drawer, matters and
        // not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each make about 960 ms, close to one second at 60 frames per second.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The fragment in the container, which is the one on screen. */
    private static Object shown(MainActivity main) {
        // findFragmentById returns the fragment most recently added to that container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTabOpensItsRoot() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        // tabs and roots are read in pairs, so tabs[i] must open roots[i]. The map tab comes last,
        // which ends the loop on the start tab.
        int[] tabs = {R.id.main_tab_wall, R.id.main_tab_profile, R.id.main_tab_camera, R.id.main_tab_food_match,
                R.id.main_tab_map};
        Class<?>[] roots = {WallFragment.class, ProfileFragment.class, NewCameraFragment.class,
                FoodMatchFragment.class, LocationSearchFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            assertEquals(roots[i], main.getCurrentFragment().getClass());
            // The activity's idea of the current fragment must be the same object that is in the
            // container, and the tab must be marked selected.
            assertSame(main.getCurrentFragment(), shown(main));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void tabSwitchAndBackPopsThePushedScreen() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        tap(main, R.id.main_tab_wall);
        WallFragment wall = (WallFragment) main.getCurrentFragment();
        // Waiting for "Share" ensures the wall has loaded before another screen is pushed on top
        // of it.
        waitFor("the wall's posts", () -> visibleTexts(main.findViewById(R.id.container)).contains("Share"));

        tap(main, R.id.main_drawer_help);
        assertTrue(shown(main) instanceof HelpFragment);
        // Help is pushed onto the wall's stack, which grows from 1 to 2.
        assertEquals(2, main.tabStacks.get("tab_wall_identifier").size());

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back pops help and brings back the same wall instance, not a new one.
        assertSame(wall, main.getCurrentFragment());
        assertSame(wall, shown(main));
        assertEquals(1, main.tabStacks.get("tab_wall_identifier").size());

        // The other tab kept its own stack.
        tap(main, R.id.main_tab_map);
        assertTrue(shown(main) instanceof LocationSearchFragment);
        assertTrue(visibleTexts(main.findViewById(R.id.main_toolbar)).isEmpty());
    }

    @Test
    public void drawerOpensItsScreens() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        tap(main, R.id.drawer_button);
        // The drawer counts as open only after its slide has been drawn, and back must close it
        // without leaving the map.
        drawFrames(main);
        assertTrue(main.hasOpenOverlay());
        main.onBackPressed();
        drawFrames(main);
        assertFalse(main.hasOpenOverlay());
        assertTrue(shown(main) instanceof LocationSearchFragment);

        int[] screens = {R.id.main_drawer_profile, R.id.main_drawer_notifications, R.id.main_drawer_help};
        Class<?>[] fragments = {ProfileDetailsFragment.class, NotificationSettingsFragment.class, HelpFragment.class};
        for (int i = 0; i < screens.length; i++) {
            tap(main, screens[i]);
            assertEquals(fragments[i], shown(main).getClass());
            // Each drawer screen is pushed over the map, and a single back returns to the map.
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(main) instanceof LocationSearchFragment);
        }

        int[] dialogs = {R.id.main_drawer_bulk_load, R.id.main_drawer_terms, R.id.main_drawer_invite};
        Class<?>[] types = {PostWineListDialog.class, DisclaimerDialog.class, InviteFriendsEmailDialog.class};
        for (int i = 0; i < dialogs.length; i++) {
            tap(main, dialogs[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(types[i], dialog.getClass());
            assertTrue(dialog.isShowing());
            // Dismissing each dialog keeps it from staying open into the next tap.
            dialog.dismiss();
        }
    }

    @Test
    public void drawerLogoutReturnsToLoginWithTokenGone() throws Exception {
        // The push token the login stores; logout hands it back with the session token.
        Prefs.save("fcm_token", "push-token-of-this-phone");
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        String token = AppLoginManager.getToken();
        assertTrue(backend.isTokenValid(token));

        tap(main, R.id.main_drawer_logout);
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // The stored session token is gone as soon as login opens, while the server invalidates it
        // later.
        assertFalse(Prefs.isContains("PREFS_APP_TOKEN"));
        waitFor("the server logout", () -> !backend.isTokenValid(token));
    }
}
