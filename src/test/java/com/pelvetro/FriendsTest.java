/*
 * Checks friend features through MainActivity against the backend, with fresh accounts made in
 * each test under unique names, so requests left over from other tests cannot match. Each test
 * acts in the UI as one account and prepares the other side by calling the backend directly as
 * another account through as. It then checks the result on the backend with friendStatus or
 * backend.reports. The invite test checks only the intents handed to other apps and the analytics
 * events logged when they return.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.friends.FriendSearchFragment;
import com.pelvetro.host.ShadowAppInviteDialog;
import com.pelvetro.host.ShadowFlurryAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * Friends: people search with sending and cancelling a request, received requests accepted or
 * declined, and invites by e-mail, Google and Facebook.
 */
public class FriendsTest extends SocialTest {

    /** Starts the app as the account and opens people search from the friends page of its profile. */
    private static MainActivity openPeopleSearch(String email) throws Exception {
        MainActivity main = openProfile(email);
        main.findViewById(R.id.profile_button_friends).performClick();
        // The friends page and the search fragment appear only after loading, so each step waits
        // for them before tapping.
        waitFor("the friend search button", () -> main.findViewById(R.id.friend_search).isShown());
        main.findViewById(R.id.friend_search).performClick();
        waitFor("people search", () -> main.getCurrentFragment() instanceof FriendSearchFragment);
        return main;
    }

    @Test
    public void peopleSearchSendsAndCancelsARequest() throws Exception {
        String sven = unique("Sven");
        // newAccount takes the unique first name and returns the login e-mail; rows show that name
        // followed by " Test".
        String me = newAccount(sven);
        String lena = unique("Lena");
        String other = newAccount(lena);

        MainActivity main = openPeopleSearch(me);
        View screen = main.findViewById(android.R.id.content);
        ((EditText) screen.findViewById(R.id.default_search_view_edit_text)).setText(lena);
        // Search results come from the server, so waitForRow polls until the other account's row
        // is shown before its friend button is tapped.
        waitForRow(screen, lena + " Test").findViewById(R.id.item_friend_status_friend).performClick();
        // The wait needs both the backend status the test expects, 3 on the other account's side,
        // and the row's button icon switching to ic_friend_invite, so the screen and the server
        // must agree.
        waitFor("the request sent", () -> friendStatus(other, sven) == 3 && shadowOf(((ImageButton) row(screen, lena + " Test")
                .findViewById(R.id.item_friend_status_friend)).getDrawable()).getCreatedFromResId() == R.drawable.ic_friend_invite);

        // Tapping the same button again asks for confirmation, and Yes takes the status back to 0.
        row(screen, lena + " Test").findViewById(R.id.item_friend_status_friend).performClick();
        clickText(dialogWith("Yes"), "Yes");
        waitFor("the request cancelled", () -> friendStatus(other, sven) == 0);
    }

    @Test
    public void receivedRequestsAreAcceptedOrDeclinedFromTheFriendList() throws Exception {
        String tom = unique("Tom");
        String me = newAccount(tom);
        String ada = unique("Ada");
        String accepted = newAccount(ada);
        String eve = unique("Eve");
        String declined = newAccount(eve);
        // The two other accounts send their requests straight to the backend before the app
        // starts, so the friend list loads with both pending.
        as(accepted, "POST", "users/friends/" + backend.userIdOf(me));
        as(declined, "POST", "users/friends/" + backend.userIdOf(me));

        MainActivity main = openProfile(me);
        main.findViewById(R.id.profile_button_friends).performClick();
        View screen = main.findViewById(android.R.id.content);
        clickText(waitForRow(screen, ada + " Test"), "Accept");
        waitFor("accepted", () -> friendStatus(accepted, tom) == 1);
        // Accepting keeps the row but swaps its answer buttons for the friend button, while the
        // declined row below is removed outright.
        waitFor("the friend button", () -> row(screen, ada + " Test").findViewById(R.id.item_friend_status_friend).isShown());

        clickText(waitForRow(screen, eve + " Test"), "Decline");
        waitFor("the declined row gone", () -> row(screen, eve + " Test") == null);
        // A declined request leaves status 0, the same as no relation at all.
        assertEquals(0, friendStatus(declined, tom));
    }

    @Test
    public void emailInviteRefusesAnEmptyOrMalformedAddressThenThanks() throws Exception {
        MainActivity main = openPeopleSearch(newAccount(unique("Ines")));
        // The backend's invite reports are counted first, and the checks below are relative to
        // that count, because the backend serves every test in the run.
        int invites = backend.reports("invite").size();
        main.findViewById(R.id.fragment_friends_invite_email_button).performClick();
        View dialog = dialogWith("Invite");
        // With an empty address the field shows an error and the dialog stays open.
        clickText(dialog, "Invite");
        EditText address = dialog.findViewById(R.id.search_friends_edit_text);
        assertEquals("This field is required", String.valueOf(address.getError()));
        assertTrue(dialog.isShown());

        // An address without a dot after the @ is refused as malformed.
        address.setText("new.friend@example");
        clickText(dialog, "Invite");
        assertEquals("Not a valid email address", String.valueOf(address.getError()));

        address.setText("new.friend@example.org");
        clickText(dialog, "Invite");
        dialogWith("Your invitation was sent.");
        // Exactly one new report is expected, at index invites, and it must contain the address.
        assertEquals(invites + 1, backend.reports("invite").size());
        assertTrue(backend.reports("invite").get(invites).contains("new.friend@example.org"));
    }

    @Test
    public void googleAndFacebookInvitesHandOffToTheirApps() throws Exception {
        MainActivity main = openPeopleSearch(newAccount(unique("Gus")));
        ShadowActivity activity = shadowOf(main);
        main.findViewById(R.id.fragment_friends_invite_google_button).performClick();
        // The app invite is started for a result; only its action and title extra are checked.
        ShadowActivity.IntentForResult google = activity.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", google.intent.getAction());
        assertEquals("Join me on PelveTro", google.intent.getStringExtra("com.google.android.gms.appinvite.TITLE"));

        // The event is counted before the result arrives, so the check below looks only for one
        // more than this count.
        int invites = Collections.frequency(ShadowFlurryAgent.events(), "Invite_Friend");
        // Returning RESULT_OK with one invitation id must log exactly one more Invite_Friend
        // event.
        activity.receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"inv1"}));
        assertEquals(invites + 1, Collections.frequency(ShadowFlurryAgent.events(), "Invite_Friend"));

        main.findViewById(R.id.fragment_friends_invite_facebook_button).performClick();
        // The second invite goes out as ShadowAppInviteDialog's intent, checked by its action, app
        // link and preview image URL extras.
        Intent facebook = activity.getNextStartedActivityForResult().intent;
        assertEquals(ShadowAppInviteDialog.ACTION, facebook.getAction());
        assertEquals("https://example.com/app", facebook.getStringExtra(ShadowAppInviteDialog.EXTRA_APP_LINK_URL));
        assertEquals("http://share-host.example/share.png", facebook.getStringExtra(ShadowAppInviteDialog.EXTRA_PREVIEW_IMAGE_URL));
    }
}
