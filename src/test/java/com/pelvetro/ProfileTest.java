/*
 * Exercises the profile tab against the shared test backend. Each test first arranges state
 * through the SocialTest helpers, which make fresh accounts and make calls as them. It then starts
 * MainActivity as one account and reads the screen. The first test follows the profile header, the
 * badges page and back again, then the friends and groups page, where opening each tab must clear
 * its flag in the server's users/events reply. The second test opens a friend's profile from the
 * friend list, unfriends them there, and checks the friend lists of both accounts on the backend.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.profile.BadgesFragment;
import com.pelvetro.fragment.profile.ProfileFragment;

import org.junit.Test;

/**
 * The profile tab: the wall page with its header, the badges, and the friends and groups page.
 */
public class ProfileTest extends SocialTest {

    @Test
    public void profileTabShowsHeaderWallBadgesFriendsAndGroups() throws Exception {
        // A unique first name keeps the header check "{first} Test" apart from accounts other
        // tests left on the shared backend.
        String olga = unique("Olga");
        String me = newAccount(olga);
        String asker = newAccount(unique("Piet"));
        // Only the other account sends a request. It stays received and unanswered, which is why
        // the friend count below is 0 even though the new-friends flag is set.
        as(asker, "POST", "users/friends/" + backend.userIdOf(me));
        as(me, "POST", "users/wall", "content", "My first evening with a Morgon");
        as(me, "POST", "users/groups/1");
        // The other account's join of this group owned by "me", together with the request above,
        // must leave both flags set before the UI opens, so the clearing checked later means
        // something.
        long group = as(me, "POST", "groups", "name", olga + " Cellar", "type", "restricted").get("data").get("group_id").asLong();
        as(asker, "POST", "users/groups/" + group);
        assertTrue(event(me, "new_in_my_friends") && event(me, "new_in_my_group"));

        MainActivity main = openProfile(me);
        View screen = main.findViewById(android.R.id.content);
        waitForTexts(screen, olga + " Test", "My first evening with a Morgon");
        assertEquals("0", ((TextView) screen.findViewById(R.id.profile_fragment_count_friend)).getText().toString());
        // Two groups: the joined group 1 and the one created above.
        assertEquals("2", ((TextView) screen.findViewById(R.id.profile_fragment_count_groups)).getText().toString());

        screen.findViewById(R.id.profile_fragment_badge_image).performClick();
        waitFor("badges", () -> main.getCurrentFragment() instanceof BadgesFragment);
        waitForTexts(screen, "First post", "3 more badges to earn");
        main.onBackPressed();
        // Checks both the fragment's type and its resumed state before the header is read again.
        waitFor("the profile", () -> main.getCurrentFragment() instanceof ProfileFragment && main.getCurrentFragment().isResumed());
        waitForTexts(screen, olga + " Test");

        screen.findViewById(R.id.profile_fragment_count_friend_layout).performClick();
        // Opening the friends page is what clears the flag, so the check polls the server until it
        // reads false.
        waitFor("the friends marker cleared", () -> !event(me, "new_in_my_friends"));
        settle();
        // The received request is listed, but it is no friend yet.
        waitForTexts(screen, "Friends: 0");
        // The groups flag is only required to clear after this tab is shown.
        screen.findViewById(R.id.friends_and_groups_button_group).performClick();
        waitForTexts(screen, "Lyon Wine Lovers", olga + " Cellar", "Groups: 2");
        waitFor("the groups marker cleared", () -> !event(me, "new_in_my_group"));
    }

    @Test
    public void anotherUsersProfileFromTheFriendListOffersUnfriend() throws Exception {
        String rita = unique("Rita");
        String me = newAccount(rita);
        String hugo = unique("Hugo");
        String friend = newAccount(hugo);
        as(friend, "POST", "users/friends/" + backend.userIdOf(me));
        // Requests in both directions make the two accounts friends, so the friend's profile shows
        // "Friends: 1".
        as(me, "POST", "users/friends/" + backend.userIdOf(friend));
        as(friend, "POST", "users/wall", "content", "Hugo tasted a Barolo");

        MainActivity main = openProfile(me);
        View screen = main.findViewById(android.R.id.content);
        main.findViewById(R.id.profile_button_friends).performClick();
        // clickText climbs to the nearest clickable parent, so the row itself gets the tap.
        clickText(waitForRow(screen, hugo + " Test"), hugo + " Test");
        waitForTexts(screen, "Hugo tasted a Barolo", "Friends: 1", rita + " Test");
        // Another user's profile has no post box.
        assertFalse(trimmed(screen).contains("Write a post"));
        settle();
        ImageButton action = main.findViewById(R.id.action_image_button);
        assertTrue(action.isShown());
        action.performClick();
        clickText(dialogWith("Remove " + hugo + " Test from your friends?"), "Yes");
        // Unfriending is seen through the action button's drawable, whose resource id the shadow
        // reports.
        waitFor("unfriended", () -> shadowOf(action.getDrawable()).getCreatedFromResId() == R.drawable.ic_friend_false_inverse);
        assertEquals(0, as(me, "GET", "users/friends").get("count").asInt());
        // The friendship is gone for both sides.
        assertEquals(0, as(friend, "GET", "users/friends").get("count").asInt());
    }

    /**
     * Logs in again on every call, through as(). If the key is missing from data, get returns null
     * and the call throws.
     */
    private static boolean event(String email, String key) {
        return as(email, "GET", "users/events").get("data").get(key).asBoolean();
    }
}
