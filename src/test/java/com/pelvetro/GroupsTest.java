/*
 * Drives the group screens of MainActivity against the backend, using fresh accounts in each test
 * and unique names for the groups a test creates. Seeded groups are found by their fixed names. UI
 * steps go through openMyGroups and search, and outcomes are checked on the backend as well:
 * groups and group read the account's own view of a group, with fields such as in_group,
 * join_pending, admin and muted. Setup that is not itself under test, such as creating groups,
 * join requests and posts, is sent straight to the API as the account concerned.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.group.GroupSearchFragment;
import com.pelvetro.fragment.group.GroupWallFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Groups: search, join and join requests, creating and editing a group, the group wall by role,
 * the admin's join requests and pending posts, mute, leave and remove.
 */
public class GroupsTest extends SocialTest {

    /** Starts the app as the account and opens the groups page of its profile. */
    private static MainActivity openMyGroups(String email) throws Exception {
        MainActivity main = openProfile(email);
        // The groups page is reached through the profile's friends button and then the groups
        // button. Each wait covers a screen that appears only after it loads.
        main.findViewById(R.id.profile_button_friends).performClick();
        waitFor("the groups button", () -> main.findViewById(R.id.friends_and_groups_button_group).isShown());
        main.findViewById(R.id.friends_and_groups_button_group).performClick();
        waitFor("the group search button", () -> main.findViewById(R.id.group_search).isShown());
        return main;
    }

    /** Opens group search from the groups page and searches the text. */
    private static void search(MainActivity main, String text) {
        // The search fragment is opened only if it is not already current, so later calls just
        // replace the search text.
        if (!(main.getCurrentFragment() instanceof GroupSearchFragment)) {
            main.findViewById(R.id.group_search).performClick();
            waitFor("group search", () -> main.getCurrentFragment() instanceof GroupSearchFragment);
        }
        ((EditText) main.findViewById(R.id.default_search_view_edit_text)).setText(text);
    }

    /** The groups found by name, as the account sees them. */
    private static JsonNode groups(String email, String name) {
        // Only spaces are encoded, as "+"; the rest of the name goes into the query unchanged. The
        // answer's "data" array is returned.
        return as(email, "GET", "groups?name=" + name.replace(" ", "+")).get("data");
    }

    private static JsonNode group(String email, String name) {
        // The first match is taken, so the name must find the intended group first; unique names
        // ensure that for created groups.
        return groups(email, name).get(0);
    }

    /** The row's mute toggle is grey (muted) and takes taps. */
    private static boolean showsMuted(View row) {
        View toggle = row.findViewById(R.id.item_group_button_active);
        ImageView background = row.findViewById(R.id.item_group_button_active_background);
        // Muted means both that the toggle has a click listener and that its background was made
        // from shape_circular_grey.
        return toggle.hasOnClickListeners() && shadowOf(background.getDrawable()).getCreatedFromResId() == R.drawable.shape_circular_grey;
    }

    @Test
    public void searchJoinsAPublicGroupAndAsksToJoinARestrictedOne() throws Exception {
        String me = newAccount(unique("Jana"));
        MainActivity main = openMyGroups(me);
        View screen = main.findViewById(android.R.id.content);
        search(main, "Lyon");
        // A public group joins at once: the backend reports in_group, and the row's button turns
        // to Leave.
        clickText(waitForRow(screen, "Lyon Wine Lovers"), "Join");
        waitFor("joined", () -> group(me, "Lyon Wine Lovers").get("in_group").asBoolean());
        waitFor("the leave button", () -> trimmed(row(screen, "Lyon Wine Lovers")).contains("Leave"));

        search(main, "Burgundy");
        // Tapping a restricted group's name opens a dialog whose Join only asks. The row then
        // shows Pending, and tapping Pending withdraws the request.
        clickText(waitForRow(screen, "Burgundy Insiders"), "Burgundy Insiders");
        clickText(dialogWith("Join"), "Join");
        waitFor("asked to join", () -> group(me, "Burgundy Insiders").get("join_pending").asBoolean()
                && trimmed(row(screen, "Burgundy Insiders")).contains("Pending"));
        clickText(row(screen, "Burgundy Insiders"), "Pending");
        waitFor("the request cancelled", () -> !group(me, "Burgundy Insiders").get("join_pending").asBoolean());
        // A withdrawn request leaves the account outside the group.
        assertFalse(group(me, "Burgundy Insiders").get("in_group").asBoolean());

        search(main, "Cellar Club");
        // The private group's Join on the row also only files a request, never a membership.
        clickText(waitForRow(screen, "Cellar Club"), "Join");
        waitFor("asked to join the private group", () -> group(me, "Cellar Club").get("join_pending").asBoolean());
        assertFalse(group(me, "Cellar Club").get("in_group").asBoolean());
    }

    @Test
    public void aGroupCreatedWithAPhotoOpensItsWallWhereTheAdminEditsIt() throws Exception {
        String name = unique("Riesling Circle");
        String me = newAccount(unique("Karl"));
        MainActivity main = openMyGroups(me);
        search(main, "Riesling");
        // In group search the toolbar's action button opens the create dialog.
        main.findViewById(R.id.action_image_button).performClick();
        View dialog = dialogWith("Create");
        ((EditText) dialog.findViewById(R.id.dialog_create_post_name_edit_text)).setText(name);
        dialog.findViewById(R.id.dialog_create_post_add_photo_layout).performClick();
        // The first item of the photo chooser is picked, which must start an ACTION_PICK activity
        // for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // A real 40×30 PNG is written to the cache folder and its file Uri returned as the
        // picker's result, so the app has a decodable image.
        File photo = new File(main.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The add-photo title hides once the picked image is shown in the dialog.
        waitFor("the photo", () -> !dialog.findViewById(R.id.dialog_create_post_add_photo_title).isShown());
        clickText(dialog, "Create");

        waitFor("the new group's wall", () -> main.getCurrentFragment() instanceof GroupWallFragment);
        waitForTexts(main.findViewById(R.id.main_toolbar), name);
        // The settings button is expected on the new group's wall, and the backend confirms the
        // creator is admin and that the group has an icon.
        assertTrue(main.findViewById(R.id.settings_in_group).isShown());
        JsonNode created = group(me, name);
        assertTrue(created.get("admin").asBoolean());
        assertFalse(created.get("group_icon").isNull());

        main.findViewById(R.id.settings_in_group).performClick();
        View edit = dialogWith("Update");
        EditText field = edit.findViewById(R.id.dialog_create_post_name_edit_text);
        // The edit dialog fills in the current name after it opens; waiting for it before typing
        // keeps the loaded name from overwriting the new one.
        waitFor("the group's name", () -> name.equals(field.getText().toString()));
        field.setText(name + " Club");
        clickText(edit, "Update");
        waitForTexts(main.findViewById(R.id.main_toolbar), name + " Club");
        // The same group_id under the new name shows the group was renamed, not created again.
        assertEquals(created.get("group_id"), group(me, name + " Club").get("group_id"));
    }

    @Test
    public void theGroupWallToolbarFollowsTheRoleAndAMemberPostsThere() throws Exception {
        String name = unique("Sancerre Friends");
        String owner = newAccount(unique("Noor"));
        // The owner creates the public group straight through the API, and its id is kept to read
        // the wall later.
        long id = as(owner, "POST", "groups", "name", name, "type", "public").get("data").get("group_id").asLong();
        MainActivity main = openMyGroups(newAccount(unique("Ivo")));
        search(main, "Sancerre");
        clickText(waitForRow(main.findViewById(android.R.id.content), name), name);
        waitFor("the group's wall", () -> main.getCurrentFragment() instanceof GroupWallFragment);
        // For someone who is not a member, the wall's toolbar shows send_button as Join and hides
        // the write button.
        View join = main.findViewById(R.id.send_button);
        waitFor("the join button", join::isShown);
        assertFalse(main.findViewById(R.id.action_image_button).isShown());

        // After Join, the member's toolbar shows only the write button, with neither Join nor
        // settings.
        clickText(main.findViewById(R.id.main_toolbar), "Join");
        View write = main.findViewById(R.id.action_image_button);
        waitFor("the member's toolbar", write::isShown);
        assertFalse(join.isShown() || main.findViewById(R.id.settings_in_group).isShown());

        write.performClick();
        waitFor("the post form", () -> main.findViewById(R.id.create_post_edit_text) != null);
        ((EditText) main.findViewById(R.id.create_post_edit_text)).setText("Who brings the goat cheese?");
        main.findViewById(R.id.send_button).performClick();
        // The owner's reading of the wall must reach exactly one post, the one the member just
        // sent.
        waitFor("the post in the group", () -> as(owner, "GET", "groups/" + id + "/wall").get("data").size() == 1);
        assertEquals("Who brings the goat cheese?", as(owner, "GET", "groups/" + id + "/wall").get("data").get(0).get("content").asText());
    }

    @Test
    public void theAdminAnswersJoinRequestsAndPendingPosts() throws Exception {
        String name = unique("Jura Table");
        String me = newAccount(unique("Lise"));
        // The test's account creates a restricted group and so is its admin.
        long id = as(me, "POST", "groups", "name", name, "type", "restricted").get("data").get("group_id").asLong();
        String bo = unique("Bo");
        String approved = newAccount(bo);
        String cy = unique("Cy");
        String rejected = newAccount(cy);
        String member = newAccount(unique("Max"));
        // Three accounts ask to join; the admin then accepts the first through the API, leaving
        // two requests for the UI to answer.
        for (String asker : new String[]{member, approved, rejected}) {
            as(asker, "POST", "users/groups/" + id);
        }
        as(me, "POST", "users/" + backend.userIdOf(member) + "/groups/" + id);
        // The new member's two posts wait for approval, since the admin later finds them under
        // Posts to approve.
        as(member, "POST", "groups/" + id + "/wall", "content", "Vin jaune tonight");
        as(member, "POST", "groups/" + id + "/wall", "content", "Buy my old bottles");

        MainActivity main = openMyGroups(me);
        View screen = main.findViewById(android.R.id.content);
        clickText(waitForRow(screen, name), name);
        waitFor("the admin's toolbar", () -> main.findViewById(R.id.settings_in_group).isShown());
        main.findViewById(R.id.settings_in_group).performClick();
        clickText(dialogWith("Join requests"), "Join requests");
        clickText(waitForRow(screen, bo + " Test"), "Accept");
        waitFor("the accepted row gone", () -> row(screen, bo + " Test") == null);
        assertTrue(group(approved, name).get("in_group").asBoolean());
        clickText(waitForRow(screen, cy + " Test"), "Decline");
        waitFor("the declined row gone", () -> row(screen, cy + " Test") == null);
        // A declined asker ends up neither a member nor pending.
        assertFalse(group(rejected, name).get("in_group").asBoolean() || group(rejected, name).get("join_pending").asBoolean());

        // Back leaves the join request list for the wall, where the admin's settings button shows
        // again.
        main.onBackPressed();
        waitFor("the admin's toolbar", () -> main.findViewById(R.id.settings_in_group).isShown());
        main.findViewById(R.id.settings_in_group).performClick();
        clickText(dialogWith("Posts to approve"), "Posts to approve");
        // The post's arrow opens its menu, where Approve publishes it and drops it from the list.
        waitForRow(screen, "Vin jaune tonight").findViewById(R.id.wall_item_arrow).performClick();
        clickText(screen, "Approve");
        waitFor("the approved post gone", () -> row(screen, "Vin jaune tonight") == null);
        // The account accepted earlier now reads the approved post first on the wall.
        assertEquals("Vin jaune tonight", as(approved, "GET", "groups/" + id + "/wall").get("data").get(0).get("content").asText());

        clickText(waitForRow(screen, "Buy my old bottles"), "Buy my old bottles");
        // Tapping a post's text opens it in the include view, whose own arrow offers Remove.
        waitFor("the pending post", () -> main.findViewById(R.id.include) != null && main.findViewById(R.id.include).isShown());
        waitForTexts(screen, "Buy my old bottles");
        main.findViewById(R.id.include).findViewById(R.id.wall_item_arrow).performClick();
        clickText(screen, "Remove");
        waitFor("no pending post left", () -> as(me, "GET", "groups/" + id + "/wall/approve").get("data").size() == 0);
        // After the removal no post waits for approval, and the wall holds only the one approved.
        assertEquals(1, as(me, "GET", "groups/" + id + "/wall").get("data").size());
    }

    @Test
    public void myGroupsAreMutedUnmutedLeftAndRemoved() throws Exception {
        String joined = unique("Loire Walkers");
        String mine = unique("Cava Nights");
        String me = newAccount(unique("Ugo"));
        // Another account creates the group with no type given; the test's account then joins it
        // directly.
        long id = as(newAccount(unique("Pia")), "POST", "groups", "name", joined).get("data").get("group_id").asLong();
        as(me, "POST", "users/groups/" + id);
        // A group the account creates itself is one it administers, so its row offers Delete
        // instead of Leave.
        as(me, "POST", "groups", "name", mine);

        MainActivity main = openMyGroups(me);
        View screen = main.findViewById(android.R.id.content);
        // The mute toggle flips on the backend and on the row, and a second tap undoes both.
        waitForRow(screen, joined).findViewById(R.id.item_group_button_active).performClick();
        waitFor("muted", () -> group(me, joined).get("muted").asBoolean() && showsMuted(row(screen, joined)));
        row(screen, joined).findViewById(R.id.item_group_button_active).performClick();
        waitFor("unmuted", () -> !group(me, joined).get("muted").asBoolean() && !showsMuted(row(screen, joined)));

        // Leaving needs a Yes in the confirmation; the row then disappears and the backend reports
        // the account outside.
        clickText(waitForRow(screen, joined), "Leave");
        clickText(dialogWith("Yes"), "Yes");
        waitFor("left", () -> row(screen, joined) == null);
        assertFalse(group(me, joined).get("in_group").asBoolean());

        // Deleting needs a Yes too, and afterwards no group with that name is found at all.
        clickText(waitForRow(screen, mine), "Delete");
        clickText(dialogWith("Yes"), "Yes");
        waitFor("removed", () -> row(screen, mine) == null);
        assertEquals(0, groups(me, mine).size());
    }

    @Test
    public void aNewGroupNeedsANameNoOtherGroupHas() throws Exception {
        String me = newAccount(unique("Vera"));
        MainActivity main = openMyGroups(me);
        search(main, "Lyon");
        main.findViewById(R.id.action_image_button).performClick();
        View dialog = dialogWith("Create");
        EditText field = dialog.findViewById(R.id.dialog_create_post_name_edit_text);
        // A name of spaces only is refused the same way as an empty one, with a message dialog
        // closed by OK.
        field.setText("   ");
        clickText(dialog, "Create");
        clickText(dialogWith("Please enter a group name"), "OK");

        field.setText("Lyon Wine Lovers");
        clickText(dialog, "Create");
        // A name taken by a seeded group is refused, while the create dialog stays up over group
        // search.
        dialogWith("A group with this name already exists");
        assertTrue(dialog.isShown() && main.getCurrentFragment() instanceof GroupSearchFragment);
        // The account still belongs to no group, so neither attempt created one.
        assertEquals(0, as(me, "GET", "users/" + backend.userIdOf(me) + "/groups").get("count").asInt());
    }
}
