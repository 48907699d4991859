/*
 * Checks the wall features of the logged-in app, from the feed and a post's detail to writing,
 * editing and removing posts. Each test prepares its data straight over HTTP through api(): new
 * accounts, friendships with seeded users, posts, shares, likes. It then starts the activity for
 * that account, acts on the screens and calls api() again to confirm what the server now holds.
 * openWall, openPost and postHeader wait for their lists; card lays a list out tall enough that
 * every row exists and returns the first row containing a text; clickSpan fires a title's
 * clickable span directly. New accounts get e-mails made unique with System.nanoTime.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.DeleteCellarDialog;
import com.pelvetro.dialog.ImageDialog;
import com.pelvetro.dialog.JoinRestrictedGroupDialog;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.dialog.ThankYouDialog;
import com.pelvetro.fragment.CreatePostFragment;
import com.pelvetro.fragment.group.GroupWallFragment;
import com.pelvetro.fragment.postdetail.EditCommentFragment;
import com.pelvetro.fragment.postdetail.PostFragment;
import com.pelvetro.fragment.postdetail.WallFragment;
import com.pelvetro.fragment.postdetail.WallTabFragment;
import com.pelvetro.fragment.postdetail.WithFriendFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.network.response.wallResponse.WallResponseData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Wall and posts: the wall tab's feed, post detail, creating and editing posts, and
 * the card menu, run from the logged-in start against the backend stand-in.
 */
public class WallTest extends AppTest {

    /** Calls the backend as the holder of token (null: none), parameters in the query. */
    private static JsonNode api(String method, String token, String path, String... params) throws Exception {
        // params are read as name/value pairs: ("limit", "100") becomes ?limit=100; an odd count
        // makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        HttpUrl.Builder url = HttpUrl.get(backend.baseUrl() + path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        // OkHttp forbids a body on GET and requires one on POST and PUT, so every method except
        // GET gets an empty body with no media type.
        Request.Builder request = new Request.Builder().url(url.build())
                .method(method, method.equals("GET") ? null : RequestBody.create(null, new byte[0]));
        // A null token sends no header, which is what login and registration need.
        if (token != null) {
            request.header("token", token);
        }
        // try-with-resources closes the response after its body has been read in full.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonNode answer = new ObjectMapper().readTree(response.body().string());
            // Each call is also an assertion: any code other than OK fails the test, with the
            // server's whole answer as the message.
            assertEquals(answer.toString(), "OK", answer.get("code").asText());
            return answer;
        }
    }

    private static String token(String email, String password) throws Exception {
        // Logs in over HTTP and answers only the token field, to be passed as api's token.
        return api("POST", null, "users/login", "email", email, "password", password).get("token").asText();
    }

    /** A new activated account (password secret9) befriended with the given seeded users; answers its e-mail. */
    private static String newUser(String firstName, String... friends) throws Exception {
        String email = firstName.toLowerCase() + System.nanoTime() + "@example.com";
        String token = api("POST", null, "users", "email", email, "password", "secret9",
                "first_name", firstName, "last_name", "Test").get("token").asText();
        // The account is activated twice, by e-mail with the server's PIN for it and by
        // disclaimer.
        api("POST", token, "users/activate", "type", "email", "pin", backend.pinFor(email));
        api("POST", token, "users/activate", "type", "disclaimer");
        // Each friend is given as "email/password"; the new user adds the friend by id and the
        // friend, logged in with that password, adds back, so the friendship holds both ways.
        for (String friend : friends) {
            // split("/") takes the first part as e-mail and the second as password, so neither may
            // itself contain a slash.
            String[] login = friend.split("/");
            api("POST", token, "users/friends/" + backend.userIdOf(login[0]));
            api("POST", token(login[0], login[1]), "users/friends/" + backend.userIdOf(email));
        }
        return email;
    }

    /** The id of the post with this text in the user's feed. */
    private static long postId(String token, String content) throws Exception {
        // Only the first 100 feed items are searched, and content must equal text exactly; the
        // first match's id is answered.
        for (JsonNode post : api("GET", token, "news", "limit", "100").get("data")) {
            if (post.get("content").asText().equals(content)) {
                return post.get("post_id").asLong();
            }
        }
        throw new AssertionError("no post " + content);
    }

    /** Opens the post showing text from the wall and answers its header card. */
    private static View openPost(MainActivity main, String text) {
        // Clicking the card's description opens the post; the header card is found only after the
        // post screen has loaded.
        card(openWall(main), text).findViewById(R.id.wall_item_description).performClick();
        return postHeader(main, text);
    }

    /** The header card of the post screen once it has loaded the post showing text. */
    private static View postHeader(MainActivity main, String text) {
        // The wait needs both the post fragment and at least one row, because the fragment shows
        // before its list is filled.
        waitFor("the post", () -> main.getCurrentFragment() instanceof PostFragment
                && rows(main, R.id.post_recycler_view) > 0);
        return card(main.findViewById(R.id.post_recycler_view), text);
    }

    /** Opens the wall tab and waits for its feed. */
    private static RecyclerView openWall(MainActivity main) {
        main.findViewById(R.id.main_tab_wall).performClick();
        // rows >= 0 only needs an adapter to be set, so an empty feed also ends the wait.
        waitFor("the feed", () -> main.getCurrentFragment() instanceof WallFragment
                && rows(main, R.id.wall_tab_recycler_view) >= 0);
        return main.findViewById(R.id.wall_tab_recycler_view);
    }

    /** The number of rows the list on screen holds, or -1 while it has none. */
    private static int rows(MainActivity main, int listId) {
        RecyclerView list = main.findViewById(listId);
        // -1 tells "no list or no adapter yet" apart from a real, empty list of 0 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The card showing text (laid out tall enough to hold every card), or null. */
    private static View card(RecyclerView list, String text) {
        // A RecyclerView only has children for rows it lays out; an exact 1080 x 100000 px size
        // makes it lay out every card, so off-screen cards are found as well.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String shown : visibleTexts(list.getChildAt(i))) {
                if (shown.contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // A null answer lets callers check that a card is gone.
        return null;
    }

    /** Taps the title span that covers text. */
    private static void clickSpan(View card, String text) {
        TextView title = card.findViewById(R.id.wall_item_title);
        // The title must be a Spanned; plain text would throw ClassCastException here.
        Spanned spanned = (Spanned) title.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // The covered text must equal text exactly; onClick is then called on the span
            // directly, with no touch events.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(title);
                return;
            }
        }
        throw new AssertionError("no span " + text + " in " + spanned);
    }

    @Test
    public void feedCardsBindTheirKindAndClearTheBadge() throws Exception {
        // Dora is befriended with the seeded anna and ben, whose posts and notes fill her feed
        // next to her own.
        String dora = newUser("Dora", "anna@example.com/secret1", "ben@example.com/secret2");
        String doraToken = token(dora, "secret9");
        api("POST", doraToken, "users/wall", "content", "Cellar tour https://youtu.be/abc123");
        api("POST", doraToken, "users/wall", "content", "Opening this one tonight", "wine", "3");
        String ben = token("ben@example.com", "secret2");
        api("POST", ben, "groups/2/wall", "content", "Insiders only: Chablis vertical");
        // get(0) takes the first post of group 2's wall, expected to be the one ben has just
        // written.
        long groupPost = api("GET", ben, "groups/2/wall").get("data").get(0).get("post_id").asLong();
        api("POST", ben, "users/wall/" + groupPost + "/share/" + backend.userIdOf(dora));

        MainActivity main = startLoggedIn(dora, "secret9");
        // The badge must show before the wall tab is opened, and be gone once it has.
        waitFor("the new-posts badge", () -> main.findViewById(R.id.main_tab_wall_badge).getVisibility() == View.VISIBLE);
        RecyclerView list = openWall(main);
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_wall_badge).getVisibility());

        View video = card(list, "Cellar tour");
        assertEquals(View.VISIBLE, video.findViewById(R.id.wall_item_video_layout).getVisibility());
        video.findViewById(R.id.wall_item_video_layout_image).performClick();
        // The video tap starts an activity whose data is the vnd.youtube scheme with the id taken
        // from the posted link, abc123.
        assertEquals("vnd.youtube://abc123", shadowOf(main).getNextStartedActivity().getDataString());

        View wine = card(list, "Opening this one tonight");
        assertEquals(View.VISIBLE, wine.findViewById(R.id.wall_item_wine_layout).getVisibility());
        // The card of the post naming wine 3 shows that wine's name, Côte-Rôtie La Landonne.
        assertTrue(visibleTexts(wine).toString(), visibleTexts(wine).contains("Côte-Rôtie La Landonne"));

        // "Juicy and fresh" is a seeded tasting note that, as a later test shows, links to Ben
        // Dupont's profile.
        View note = card(list, "Juicy and fresh");
        assertEquals(View.VISIBLE, note.findViewById(R.id.wall_item_wine_review_layout).getVisibility());
        assertTrue(visibleTexts(note).contains("2019 Morgon Côte du Py, dry"));

        View place = card(list, "First evening at Bouchon");
        assertEquals(View.VISIBLE, place.findViewById(R.id.restaurant_layout).getVisibility());
        assertTrue(visibleTexts(place).contains("Bouchon des Terreaux"));

        View shared = card(list, "Insiders only");
        // The shared group post's title names who shared it and the group it came from.
        assertEquals("Ben Dupont shared a post from Burgundy Insiders",
                ((TextView) shared.findViewById(R.id.wall_item_title)).getText().toString());

        View broadcast = card(list, "Welcome to PelveTro");
        assertEquals(main.getString(R.string.app_name),
                ((TextView) broadcast.findViewById(R.id.wall_item_title)).getText().toString());
        assertEquals(View.GONE, broadcast.findViewById(R.id.wall_item_action_share_layout).getVisibility());
        assertEquals(View.GONE, broadcast.findViewById(R.id.wall_item_arrow).getVisibility());
    }

    @Test
    public void titleSpansOpenProfileGroupJoinDialogOrTaggedList() throws Exception {
        String eli = newUser("Eli", "anna@example.com/secret1", "ben@example.com/secret2");
        // Tags users 1 and 2, of whom Anna Martin is named in the title, as the assertion below
        // shows.
        api("POST", token(eli, "secret9"), "users/wall", "content", "Dinner with friends", "with", "1,2");
        String ben = token("ben@example.com", "secret2");
        api("POST", ben, "groups/2/wall", "content", "Insiders: Meursault night");
        long groupPost = api("GET", ben, "groups/2/wall").get("data").get(0).get("post_id").asLong();
        api("POST", ben, "users/wall/" + groupPost + "/share/" + backend.userIdOf(eli));

        MainActivity main = startLoggedIn(eli, "secret9");
        RecyclerView list = openWall(main);
        View tagged = card(list, "Dinner with friends");
        // The title names the first tagged friend and counts the rest: two tags give "Anna Martin
        // and 1 other".
        assertEquals("Eli Test with Anna Martin and 1 other",
                ((TextView) tagged.findViewById(R.id.wall_item_title)).getText().toString());
        clickSpan(tagged, "1 other");
        assertTrue(main.getCurrentFragment() instanceof WithFriendFragment);
        // Tapping "1 other" opens the tagged list, which holds both tagged friends, not just the
        // one left unnamed.
        waitFor("the tagged friends", () -> rows(main, R.id.with_friend_recycler_view) == 2);
        main.onBackPressed();

        // Going back rebuilds the wall, so the list is fetched again before its cards are read.
        list = openWall(main);
        clickSpan(card(list, "Meursault night"), "Burgundy Insiders");
        Dialog join = ShadowDialog.getLatestDialog();
        // Eli is not a member of group 2, so tapping the group's name shows the restricted-group
        // join dialog instead of opening the group.
        assertTrue(join instanceof JoinRestrictedGroupDialog && join.isShowing());
        join.dismiss();

        clickSpan(card(list, "Juicy and fresh"), "Ben Dupont");
        // Tapping the author's name on the seeded note opens a profile.
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
    }

    @Test
    public void feedPagesBy20AndShowsTheCacheOffline() throws Exception {
        String fay = newUser("Fay");
        String token = token(fay, "secret9");
        // Twenty-one own notes plus the seeded welcome broadcast give Fay a feed of 22 items.
        for (int i = 1; i <= 21; i++) {
            api("POST", token, "users/wall", "content", "Note " + i);
        }
        MainActivity main = startLoggedIn(fay, "secret9");
        RecyclerView list = openWall(main);
        // Only the first page of 20 is bound at first, newest first, so Note 21 is among them.
        assertEquals(20, list.getAdapter().getItemCount());
        assertNotNull(card(list, "Note 21"));
        // The second page adds the last two items, 20 + 2 = 22, and all 22 end up in the local
        // cache.
        waitFor("the second page", () -> rows(main, R.id.wall_tab_recycler_view) == 22);
        waitFor("the cache", () -> WallResponseData.getAll().size() == 22);

        ShadowConnectivityManager connectivity = shadowOf(main.getSystemService(ConnectivityManager.class));
        // Only the app's view of the network is cleared; Note 22 is still posted, since api()
        // talks to the server directly.
        connectivity.clearAllNetworks();
        api("POST", token, "users/wall", "content", "Note 22");
        // Leaving the wall for the map and returning makes it load again, now with no network.
        main.findViewById(R.id.main_tab_map).performClick();
        ShadowLooper.idleMainLooper();
        list = openWall(main);
        assertEquals(22, list.getAdapter().getItemCount());
        // The trailing space keeps "Note 1 " from matching Note 10 to Note 21, so only the oldest
        // note can satisfy it.
        assertNotNull(card(list, "Note 1 "));
        // Note 22 is on the server but missing here, so the 22 rows shown are the cached ones.
        assertEquals(null, card(list, "Note 22"));
        assertNotNull(card(list, "Welcome to PelveTro"));
    }

    @Test
    public void searchOpensTheMatchingPosts() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        openWall(main);
        EditText search = main.findViewById(R.id.default_search_view_edit_text);
        search.setText("saucisson");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The exact class comparison means only a WallTabFragment itself, not a subclass, ends the
        // wait.
        waitFor("the results", () -> main.getCurrentFragment().getClass() == WallTabFragment.class
                && rows(main, R.id.wall_tab_recycler_view) == 1);
        assertNotNull(card(main.findViewById(R.id.wall_tab_recycler_view), "Juicy and fresh"));
    }

    @Test
    public void postDetailLikesListsLikersAndShares() throws Exception {
        String gus = newUser("Gus", "anna@example.com/secret1");
        String token = token(gus, "secret9");
        api("POST", token, "users/wall", "content", "Gus opens a Condrieu");
        long id = postId(token, "Gus opens a Condrieu");
        // Anna likes the post before Gus logs in, so the count starts at one liker.
        api("PUT", token("anna@example.com", "secret1"), "users/wall/" + id + "/like");

        MainActivity main = startLoggedIn(gus, "secret9");
        View post = openPost(main, "Gus opens a Condrieu");
        TextView likes = post.findViewById(R.id.wall_item_text_view_like);
        // One liker uses the singular string and two the plural one, each formatted with the
        // number.
        assertEquals(main.getString(R.string.wall_tab_like_list_count_liked_user, 1), likes.getText().toString());
        post.findViewById(R.id.wall_item_action_like_layout).performClick();
        String two = main.getString(R.string.wall_tab_like_list_count_liked_users, 2);
        waitFor("the like", () -> likes.getText().toString().equals(two));
        // The server's like list confirms the tap sent a like and did not only change the count on
        // screen.
        assertEquals(2, api("GET", token, "users/wall/" + id + "/like").get("data").size());

        likes.performClick();
        waitFor("the likers", () -> rows(main, R.id.like_list_recycler_view) == 2);
        // After the likers list, the post header is found again, since returning may rebuild the
        // post screen's views.
        main.onBackPressed();
        post = postHeader(main, "Gus opens a Condrieu");
        TextView likesAgain = post.findViewById(R.id.wall_item_text_view_like);
        assertEquals(two, likesAgain.getText().toString());
        // A second tap on the same action takes the like back, bringing both screen and server to
        // one.
        post.findViewById(R.id.wall_item_action_like_layout).performClick();
        String one = main.getString(R.string.wall_tab_like_list_count_liked_user, 1);
        waitFor("the unlike", () -> likesAgain.getText().toString().equals(one));
        assertEquals(1, api("GET", token, "users/wall/" + id + "/like").get("data").size());

        post.findViewById(R.id.wall_item_action_share_layout).performClick();
        // Gus's only friend is Anna, so the share picker lists exactly one row.
        waitFor("the friends", () -> rows(main, R.id.tag_friend_recycler_view) == 1);
        card(main.findViewById(R.id.tag_friend_recycler_view), "Anna Martin")
                .findViewById(R.id.item_friend_add_to_friend).performClick();
        main.findViewById(R.id.send_button).performClick();
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() instanceof ThankYouDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_thank_you_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getCurrentFragment() instanceof PostFragment);
        // Anna's newest feed item is the shared post, and its sharing_info names Gus as the one
        // who shared it.
        JsonNode shared = api("GET", token("anna@example.com", "secret1"), "news").get("data").get(0);
        assertEquals(id, shared.get("post_id").asLong());
        assertEquals((long) backend.userIdOf(gus), shared.get("sharing_info").get("user_id").asLong());
    }

    @Test
    public void commentsAreAddedEditedAndDeleted() throws Exception {
        String hal = newUser("Hal");
        String token = token(hal, "secret9");
        api("POST", token, "users/wall", "content", "Hal's Riesling");
        long id = postId(token, "Hal's Riesling");

        MainActivity main = startLoggedIn(hal, "secret9");
        openPost(main, "Hal's Riesling");
        ((EditText) main.findViewById(R.id.post_comment_edit_text)).setText("  Crisp and dry  ");
        main.findViewById(R.id.post_comment_button).performClick();
        // Two rows mean the post header plus the new comment.
        waitFor("the comment", () -> rows(main, R.id.post_recycler_view) == 2);
        assertEquals("Crisp and dry", api("GET", token, "post/" + id).get("data").get("comments_data").get(0).get("comment").asText());

        card(main.findViewById(R.id.post_recycler_view), "Crisp and dry").findViewById(R.id.comment_item_description_edit).performClick();
        // The comment's edit icon opens a small dialog; its edit entry leads to the comment
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_or_remove_comment_edit).performClick();
        waitFor("the comment editor", () -> main.getCurrentFragment() instanceof EditCommentFragment
                && main.findViewById(R.id.edit_text_edit_comment) != null);
        ((EditText) main.findViewById(R.id.edit_text_edit_comment)).setText("Crisp, dry, long");
        main.findViewById(R.id.done_button).performClick();
        // The wait needs the post screen back and a card with the edited text, so it also covers
        // the reload.
        waitFor("the edited comment", () -> main.getCurrentFragment() instanceof PostFragment
                && card(main.findViewById(R.id.post_recycler_view), "Crisp, dry, long") != null);

        card(main.findViewById(R.id.post_recycler_view), "Crisp, dry, long").findViewById(R.id.comment_item_description_edit).performClick();
        // Removal takes two taps: the remove entry, then the confirmation button of the dialog it
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_or_remove_comment_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_comment_button_join).performClick();
        waitFor("the comment gone", () -> rows(main, R.id.post_recycler_view) == 1);
        // Back to one row, the header alone, and the server counts no comments left.
        assertEquals(0, api("GET", token, "post/" + id).get("data").get("comments").asInt());
    }

    @Test
    public void ownWallPostFromTheProfileIsSent() throws Exception {
        String kim = newUser("Kim");
        MainActivity main = startLoggedIn(kim, "secret9");
        main.findViewById(R.id.main_tab_profile).performClick();
        waitFor("the profile", () -> main.getCurrentFragment() instanceof ProfileFragment
                && main.findViewById(R.id.profile_fragment_write_post) != null);
        // settle() after the wait lets the profile finish binding before its write-post button is
        // clicked.
        settle();
        main.findViewById(R.id.profile_fragment_write_post).performClick();
        waitFor("the editor", () -> main.getCurrentFragment() instanceof CreatePostFragment
                && main.findViewById(R.id.create_post_edit_text) != null);
        ((EditText) main.findViewById(R.id.create_post_edit_text)).setText("First note on my wall");
        main.findViewById(R.id.send_button).performClick();
        settle();
        // The first item of Kim's own wall on the server must be the text just sent.
        JsonNode wall = api("GET", token(kim, "secret9"), "users/" + backend.userIdOf(kim) + "/wall").get("data");
        assertEquals("First note on my wall", wall.get(0).get("content").asText());
    }

    @Test
    public void groupPostWithPhotoAndTaggedFriendIsSentAndShown() throws Exception {
        String ivy = newUser("Ivy", "anna@example.com/secret1");
        String token = token(ivy, "secret9");
        // Ivy joins group 1 over HTTP, so its wall opens normally from the span below.
        api("POST", token, "users/groups/1");
        MainActivity main = startLoggedIn(ivy, "secret9");
        clickSpan(card(openWall(main), "Tasting night"), "Lyon Wine Lovers");
        waitFor("the group wall", () -> main.getCurrentFragment() instanceof GroupWallFragment
                && rows(main, R.id.default_recycler_view_with_empty_text_recycler_view) > 0);
        main.findViewById(R.id.action_image_button).performClick();
        waitFor("the editor", () -> main.getCurrentFragment() instanceof CreatePostFragment
                && main.findViewById(R.id.create_post_edit_text) != null);

        // Sending with no text is refused with the mandatory-text message, and the dialog is
        // dismissed.
        main.findViewById(R.id.send_button).performClick();
        assertEquals(main.getString(R.string.create_post_post_text_is_mandatory),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.create_post_add_friend_button).performClick();
        waitFor("the friends", () -> rows(main, R.id.tag_friend_recycler_view) == 1);
        card(main.findViewById(R.id.tag_friend_recycler_view), "Anna Martin")
                .findViewById(R.id.item_friend_add_to_friend).performClick();
        // The picker's send button adds the ticked friend and returns to the editor, which then
        // lists Anna.
        main.findViewById(R.id.send_button).performClick();
        waitFor("the editor again", () -> main.getCurrentFragment() instanceof CreatePostFragment
                && main.findViewById(R.id.create_post_contain_friends) != null);
        assertTrue(visibleTexts(main.findViewById(R.id.create_post_contain_friends)).contains("Anna Martin"));

        main.findViewById(R.id.create_post_add_photo_button).performClick();
        // Item 0 of the photo source dialog leads to an ACTION_PICK request, answered below with a
        // file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File photo = new File(main.getCacheDir(), "glass.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 x 30 PNG is written into the cache directory, so the post's image width on the
            // server can be checked against 40.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result hands back the file's URI, and the editor then shows its image area.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.create_post_image_layout).getVisibility());

        ((EditText) main.findViewById(R.id.create_post_edit_text)).setText("Our glasses for Thursday");
        main.findViewById(R.id.send_button).performClick();
        waitFor("the group wall again", () -> main.getCurrentFragment() instanceof GroupWallFragment);
        JsonNode post = api("GET", token, "groups/1/wall").get("data").get(0);
        assertEquals("Our glasses for Thursday", post.get("content").asText());
        // The tagged friend comes back as user 1, Anna, and the image keeps the bitmap's width of
        // 40.
        assertEquals(1L, post.get("body").get("with").get(0).get("user_id").asLong());
        assertEquals(40, post.get("body").get("image").get("width").asInt());

        waitFor("the new post", () -> card(main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view),
                "Our glasses for Thursday") != null);
        // Tapping the image of the new post opens it in an image dialog.
        card(main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view), "Our glasses for Thursday")
                .findViewById(R.id.wall_item_image_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editLoadsThePostAndSendsItBackWithoutRemovedFriends() throws Exception {
        String jo = newUser("Jo", "anna@example.com/secret1");
        String token = token(jo, "secret9");
        // The post carries a place id, wine 2 and friend 1, so editing it must load all three into
        // the editor.
        api("POST", token, "users/wall", "content", "Jo at Bouchon", "gplace", "ChIJq7xbUPbq9EcRbOuchon01",
                "wine", "2", "with", "1");
        long id = postId(token, "Jo at Bouchon");
        MainActivity main = startLoggedIn(jo, "secret9");
        card(openWall(main), "Jo at Bouchon").findViewById(R.id.wall_item_arrow).performClick();
        main.findViewById(R.id.edit_popup_layout_text_view_edit).performClick();
        // The editor counts as loaded only once its place area shows the restaurant's name.
        waitFor("the post in the editor", () -> main.getCurrentFragment() instanceof CreatePostFragment
                && visibleTexts(main.findViewById(R.id.create_post_restaurant_layout)).contains("Bouchon des Terreaux"));
        assertEquals("Jo at Bouchon", ((EditText) main.findViewById(R.id.create_post_edit_text)).getText().toString());
        assertTrue(visibleTexts(main.findViewById(R.id.create_post_wine_layout)).contains("2019 Morgon Côte du Py, dry"));

        main.findViewById(R.id.create_post_add_wine_button).performClick();
        waitFor("the wine search", () -> main.findViewById(R.id.default_search_view_edit_text) != null);
        EditText search = main.findViewById(R.id.default_search_view_edit_text);
        search.setText("Barolo");
        // The wine search runs on the keyboard's search action, like a user submitting the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the wines", () -> rows(main, R.id.default_recycler_view_with_empty_text_recycler_view) > 0);
        card(main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view), "Barolo Cannubi").performClick();
        waitFor("the editor again", () -> main.getCurrentFragment() instanceof CreatePostFragment
                && main.findViewById(R.id.create_post_contain_friends) != null);

        ViewGroup friends = main.findViewById(R.id.create_post_contain_friends);
        assertEquals(1, friends.getChildCount());
        // A long click on the single friend chip asks to remove it; confirming hides the whole
        // friend area.
        friends.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, friends.getVisibility());
        // Opening the friend picker and backing out must not bring the removed friend back.
        main.findViewById(R.id.create_post_add_friend_button).performClick();
        waitFor("the friend picker", () -> rows(main, R.id.tag_friend_recycler_view) == 1);
        main.findViewById(R.id.back_button).performClick();
        waitFor("the editor once more", () -> main.getCurrentFragment() instanceof CreatePostFragment
                && main.findViewById(R.id.create_post_contain_friends) != null);
        assertEquals(View.GONE, main.findViewById(R.id.create_post_contain_friends).getVisibility());

        ((EditText) main.findViewById(R.id.create_post_edit_text)).setText("Jo at Bouchon, Barolo after all");
        main.findViewById(R.id.send_button).performClick();
        waitFor("the wall", () -> main.getCurrentFragment() instanceof WallFragment);
        JsonNode post = api("GET", token, "post/" + id).get("data");
        assertEquals("Jo at Bouchon, Barolo after all", post.get("content").asText());
        // The server keeps the new text, the new wine (id 6, Barolo Cannubi), the unchanged place
        // and an empty friend list.
        assertEquals(6, post.get("wine").get("wine_id").asInt());
        assertEquals("ChIJq7xbUPbq9EcRbOuchon01", post.get("place").get("gplace_id").asText());
        assertEquals(0, post.get("body").get("with").size());
    }

    /** Opens the menu of the card showing text and taps one of its entries. */
    private static void cardMenu(RecyclerView list, String text, int entry) {
        card(list, text).findViewById(R.id.wall_item_arrow).performClick();
        // The entry is searched from the list's root view rather than inside the card, after the
        // arrow tap has opened the menu.
        list.getRootView().findViewById(entry).performClick();
    }

    @Test
    public void cardMenuReportsAndRemovesPostsNotesAndShares() throws Exception {
        String kim = newUser("Kim", "anna@example.com/secret1", "ben@example.com/secret2");
        String token = token(kim, "secret9");
        api("POST", token, "users/wall", "content", "Kim's spare post");
        // A review of wine 4 becomes Kim's tasting-note card on the wall.
        api("POST", token, "wines/reviews", "reviews", "[{\"wine_id\": 4, \"rating\": 90, \"comment\": \"Kim's Chablis note\"}]");
        long barolo = postId(token("carla@example.com", "secret3"), "Just opened a Barolo 2014, still so young.");
        // Ben shares Carla's Barolo post to Kim, giving a share card that Kim can later remove.
        api("POST", token("ben@example.com", "secret2"), "users/wall/" + barolo + "/share/" + backend.userIdOf(kim));
        long bouchon = postId(token, "First evening at Bouchon des Terreaux, what a wine list!");

        MainActivity main = startLoggedIn(kim, "secret9");
        RecyclerView list = openWall(main);
        cardMenu(list, "First evening at Bouchon", R.id.edit_popup_layout_text_view_report);
        // Choosing reason item 1 must store a spam report of type 2, with the fields in the exact
        // order of the string compared.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(backend.reports("spam").contains(
                "{\"post_id\":" + bouchon + ",\"user_id\":" + backend.userIdOf(kim) + ",\"type\":2}"));

        cardMenu(list, "Kim's spare post", R.id.edit_popup_layout_text_view_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_post_button_remove).performClick();
        waitFor("the post gone", () -> card(main.findViewById(R.id.wall_tab_recycler_view), "Kim's spare post") == null);

        cardMenu(main.findViewById(R.id.wall_tab_recycler_view), "Kim's Chablis note", R.id.edit_popup_layout_text_view_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_tasting_note_button_remove).performClick();
        // Removing a tasting note shows a DeleteCellarDialog after the confirmation.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteCellarDialog);
        waitFor("the note gone", () -> card(main.findViewById(R.id.wall_tab_recycler_view), "Kim's Chablis note") == null);

        cardMenu(main.findViewById(R.id.wall_tab_recycler_view), "Just opened a Barolo", R.id.edit_popup_layout_text_view_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_post_button_remove).performClick();
        // Removing a share takes the same remove entry and button as removing an own post.
        waitFor("the share gone", () -> card(main.findViewById(R.id.wall_tab_recycler_view), "Just opened a Barolo") == null);

        String left = api("GET", token, "news", "limit", "100").toString();
        assertFalse(left.contains("Kim's spare post") || left.contains("Kim's Chablis note") || left.contains("Just opened a Barolo"));
        // The feed no longer holds any of the three, yet the Barolo post itself still exists:
        // removing the share did not delete the original.
        assertEquals(barolo, api("GET", token, "post/" + barolo).get("data").get("post_id").asLong());
    }

    @Test
    public void editOfAPostDeletedMeanwhileClosesTheEditor() throws Exception {
        String lou = newUser("Lou");
        String token = token(lou, "secret9");
        api("POST", token, "users/wall", "content", "Lou's short-lived post");
        long id = postId(token, "Lou's short-lived post");
        MainActivity main = startLoggedIn(lou, "secret9");
        RecyclerView list = openWall(main);
        // The post is deleted on the server after the wall has shown it, so the edit starts from a
        // card that is already out of date.
        api("DELETE", token, "post/" + id);
        cardMenu(list, "Lou's short-lived post", R.id.edit_popup_layout_text_view_edit);
        settle();
        // The edit must not leave a progress dialog open, and the wall stays on screen instead of
        // the editor.
        assertEquals(null, dialog(ProgressDialog.class));
        assertTrue(main.getCurrentFragment() instanceof WallFragment);
    }

    @Test
    public void recycledBroadcastCardDoesNotKeepTheAvatarTapOfAnotherCard() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        RecyclerView list = openWall(main);
        // The broadcast's adapter position and the note card's holder are taken from the same
        // fully laid-out list.
        int broadcast = list.getChildAdapterPosition(card(list, "Welcome to PelveTro"));
        RecyclerView.ViewHolder holder = list.getChildViewHolder(card(list, "Juicy and fresh"));
        // What RecyclerView does when the card scrolls out and the broadcast scrolls in.
        list.getAdapter().bindViewHolder(holder, broadcast);
        // After the rebind the avatar tap must do nothing: a click action left over from the note
        // card would open a profile instead of staying on the wall.
        holder.itemView.findViewById(R.id.wall_item_avatar).performClick();
        assertTrue(main.getCurrentFragment() instanceof WallFragment);
    }
}
