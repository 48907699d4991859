/*
 * End-to-end Robolectric tests of the wine features: each test logs in, drives the real screens by
 * clicking and typing, then checks what the views show and, through direct HTTP calls, what the
 * backend stored. Private helpers either navigate (openWine, screen, tab, myWines), find views
 * (list, rowWith, dialogs) or talk to the backend (call, newFriends, cellarOf). Waiting goes
 * through the inherited waitFor with a condition lambda, so helpers pass results out through
 * one-element arrays because a lambda may only capture effectively final locals. Tests that store
 * notes, cellar entries or wishes on the backend start from fresh mutual friends made over the
 * API.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.group.cellar.CellarFragment;
import com.pelvetro.fragment.group.cellar.MyWinesFragment;
import com.pelvetro.fragment.map.FindFragment;
import com.pelvetro.fragment.map.SearchWineFragment;
import com.pelvetro.host.ShadowGoogleMap;
import com.pelvetro.fragment.picker.TagFriendsFragment;
import com.pelvetro.fragment.postdetail.WallFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.fragment.rating.RatingWineContainerFragment;
import com.pelvetro.fragment.rating.RatingWineDetailsFragment;
import com.pelvetro.fragment.rating.RatingWineFindFragment;
import com.pelvetro.fragment.rating.RatingWineReviewFragment;
import com.pelvetro.fragment.rating.RatingWineReviewDetailsFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.fragment.restaurant_details.WineRatingFragment;
import com.pelvetro.fragment.restaurant_details.WineRatingResultFragment;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The wine page, rating and tasting notes, cellar and wish list, and where to buy a wine.
 */
public class WineTest extends AppTest {

    /** Map tab spinner -> wine search -> the row of the named wine: the wine page, loaded. */
    private static RatingWineContainerFragment openWine(MainActivity main, String name) {
        // The spinner opens a popup window rather than a fragment, so the menu is reached through
        // the application shadow's latest popup and not through the activity's views.
        main.findViewById(R.id.spinner_layout).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the host does not lay out a popup's list, so it is laid out here; it lists friends, then wines
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        // Index 1 is the wine entry of the laid-out menu; clicking its root container switches to
        // the wine search screen.
        menu.getChildAt(1).findViewById(R.id.root_container).performClick();
        screen(main, SearchWineFragment.class);
        ((TextView) main.findViewById(R.id.search_view_edit_text)).setText(name);
        RecyclerView rows = main.findViewById(R.id.result_wine_fragment_recycle_view);
        // Requiring exactly one row means the name must narrow the search to a single wine, or the
        // wait never succeeds; every space-separated word must show in that row, so "Barolo 2014"
        // needs both "Barolo" and "2014".
        waitFor("the wine found", () -> rows.getChildCount() == 1
                && java.util.Arrays.stream(name.split(" ")).allMatch(visibleTexts(rows).toString()::contains));
        rows.getChildAt(0).performClick();
        View page = screen(main, RatingWineContainerFragment.class);
        TextView rating = page.findViewById(R.id.review_fragment_wine_details_rating_text_view);
        // A non-empty rating text is taken as the sign that the header data has arrived, so
        // callers can read the app bar right away.
        waitFor("the wine's header", () -> rating.getText().length() > 0);
        // The fragment is read again from the activity, which is the same one the wait above found
        // on top.
        return (RatingWineContainerFragment) main.getCurrentFragment();
    }

    /** The view of the screen now on top once it shows, checking its type. */
    private static View screen(MainActivity main, Class<?> type) {
        // Both checks are needed: a fragment can already be current before its view has been
        // created, and callers go on to search that view.
        waitFor(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().getView() != null);
        // The current fragment is read again after the wait; the condition has just confirmed it
        // is of the asked type and has a view.
        return main.getCurrentFragment().getView();
    }

    /** The view of the wine page's tab of that type (details, reviews, rating or find) once shown. */
    private static View tab(MainActivity main, Class<?> type) {
        View[] found = new View[1];
        waitFor(type.getSimpleName(), () -> {
            // Each evaluation first confirms that the wine page is still the screen on top, so a
            // tab of another screen is never returned.
            screen(main, RatingWineContainerFragment.class);
            // The tabs are child fragments of the wine page; if several match the type, the last
            // one with a view wins.
            for (Fragment tab : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab) && tab.getView() != null) {
                    found[0] = tab.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first list shown under the view. */
    private static RecyclerView list(View root) {
        // isShown also needs every parent to be visible, so a hidden list, such as an inactive
        // tab's, is skipped in favour of a later one.
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        // Depth-first in child order; a view that is not a ViewGroup stops the loop at once, so
        // leaves end the recursion.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null when no shown list exists under the view; callers pass the result straight on, so
        // they depend on the list being present.
        return null;
    }

    /**
     * The row of a list that shows the text, scrolling down to it as the user would, and then
     * waiting as long as a user looks (the next page the scroll asked for arrives meanwhile).
     */
    private static View rowWith(RecyclerView list, String text) {
        View[] found = new View[1];
        // The next adapter position to scroll to; it is shared by both passes, so the second pass
        // keeps scrolling from where the first stopped.
        int[] next = {0};
        // Two passes: the first finds the row and triggers paging, and the second finds it again
        // after the pause, so the view returned is the one bound after any late page arrived.
        for (int pass = 0; pass < 2; pass++) {
            waitFor("a row with " + text, () -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Only the children on screen are searched; rows beyond them become children
                    // only once the scroll below brings them in.
                    if (visibleTexts(list.getChildAt(i)).toString().contains(text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                // Each failed evaluation scrolls one item further, which lays out new rows and can
                // make the list request its next page; with no adapter or at the end, nothing
                // scrolls.
                if (list.getAdapter() != null && next[0] < list.getAdapter().getItemCount()) {
                    list.scrollToPosition(next[0]++);
                }
                return false;
            });
            // Wall-clock time, about half a second, not the looper's clock; the wait just lets the
            // main looper run meanwhile.
            long end = System.currentTimeMillis() + 500;
            waitFor("a look", () -> System.currentTimeMillis() > end);
        }
        return found[0];
    }

    /** The texts of every dialog shown so far. */
    private static String dialogs() {
        StringBuilder texts = new StringBuilder();
        // Robolectric records every dialog ever shown, including dismissed ones, so a text found
        // here may belong to a dialog already closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog's texts are appended as the list's string form, so callers can only test
            // with contains.
            texts.append(visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts.toString();
    }

    /** Calls the backend over HTTP as the app does (form fields), answering its JSON. */
    private static JsonNode call(String method, String path, String token, String... form) throws Exception {
        // The "_" part keeps the body non-empty: OkHttp refuses to build a multipart body with no
        // parts, which calls without form fields, such as the friend requests, would otherwise
        // hit.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("_", "");
        // The form is read as name/value pairs, so it must have an even length; "email", "x@y"
        // adds one field named email.
        for (int i = 0; i < form.length; i += 2) {
            body.addFormDataPart(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path)
                .method(method, method.equals("GET") || method.equals("DELETE") ? null : body.build());
        // Calls made before an account exists, such as sign-up, pass a null token and carry no
        // token header.
        if (token != null) {
            request.header("token", token);
        }
        // try-with-resources closes the response and its connection once the body has been read
        // into a JSON tree.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new ObjectMapper().readTree(response.body().string());
        }
    }

    /**
     * Two new activated accounts that are friends of each other, so that no seeded account
     * changes; answers their tokens (e-mail "name@wine.test", password "secret9").
     */
    private static String[] newFriends(String first, String second) throws Exception {
        String[] tokens = new String[2];
        String[] names = {first, second};
        for (int i = 0; i < 2; i++) {
            // The e-mail keeps the given capitalisation; the tests log in and look users up with
            // the same spelling.
            String email = names[i] + "@wine.test";
            // Sign-up answers the new account's token, which every later call for that account
            // sends.
            tokens[i] = call("POST", "users", null, "email", email, "password", "secret9", "first_name", names[i]).path("token").asText();
            // The e-mail activation needs the PIN the test backend issued for this address, so
            // sign-up must come first.
            call("POST", "users/activate", tokens[i], "type", "email", "pin", backend.pinFor(email));
            call("POST", "users/activate", tokens[i], "type", "disclaimer");
        }
        // Each account posts to the other's user id, one request per direction, so both tokens are
        // used and the friendship is mutual.
        call("POST", "users/friends/" + backend.userIdOf(second + "@wine.test"), tokens[0]);
        call("POST", "users/friends/" + backend.userIdOf(first + "@wine.test"), tokens[1]);
        return tokens;
    }

    @Test
    public void winePageShowsDetailsReviewsAndReviewDetails() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        RatingWineContainerFragment page = openWine(main, "Morgon");
        // The whole app bar is compared as one string: name and style, vintage and region, score,
        // then the three tab labels.
        assertEquals("[Morgon Côte du Py, dry - 2019 Morgon, 89, Details, Reviews, Find]",
                visibleTexts(page.getView().findViewById(R.id.app_bar_layout)).toString());
        // The stars are compared exactly, with zero tolerance.
        assertEquals(4f, ((RatingBar) page.getView().findViewById(R.id.rating_container_stars_view)).getRating(), 0f);
        // details: description, histogram, pro reviews, grapes, winery and the food match of Gamay
        View details = tab(main, RatingWineDetailsFragment.class);
        // The food match is waited for first; the other sections are then checked in one look
        // each.
        waitFor("the food match", () -> visibleTexts(details).toString().contains("Saucisson"));
        for (String shown : new String[]{"Cherry and violet", "Hélène Vidal", "100% Gamay", "Domaine des Crêts"}) {
            assertTrue(shown + " in " + visibleTexts(details), visibleTexts(details).toString().contains(shown));
        }
        // The winery's score is shown as the progress of a bar, read here as 84.
        assertEquals(84, ((ProgressBar) details.findViewById(R.id.rating_fragment_wine_detail_winery_progress)).getProgress());
        // reviews: pro first, then the users' tasting notes, each tab kept once loaded
        main.findViewById(R.id.review_fragment_wine_details_reviews_button).performClick();
        View reviewsTab = tab(main, RatingWineReviewFragment.class);
        RecyclerView reviews = reviewsTab.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        View pro = reviewsTab.findViewById(R.id.left_button_layout);
        View user = reviewsTab.findViewById(R.id.right_button_layout);
        // The reviews tab starts on the professional reviews; its header text is waited for before
        // rows are searched.
        waitFor("the reviews header", () -> visibleTexts(reviewsTab).contains("1 reviews"));
        assertTrue(visibleTexts(rowWith(reviews, "Vidal")).contains("Crunchy fruit, serious structure."));
        // Switching to the users' tasting notes; the next row search waits until the author's row
        // appears.
        user.performClick();
        rowWith(reviews, "Ben Dupont");
        // Going back to the professional reviews must show the same review again without a failing
        // reload.
        pro.performClick();
        assertTrue(visibleTexts(rowWith(reviews, "Vidal")).contains("Crunchy fruit, serious structure."));
        user.performClick();
        // After switching back, the users' list holds exactly two entries.
        assertEquals(2, reviews.getAdapter().getItemCount());
        rowWith(reviews, "Ben Dupont").performClick();
        // The regex strips a ", day word year" date shown in the review, so the comparison does
        // not depend on when the note was written.
        assertEquals("[Ben Dupont, 88, Juicy and fresh, perfect with saucisson.]",
                visibleTexts(screen(main, RatingWineReviewDetailsFragment.class)).toString().replaceAll(", \\d+ \\w+ \\d{4}", ""));
    }

    @Test
    public void rateWineOnPieChartWithTaggedFriendThenEditFromWallCard() throws Exception {
        // Fresh accounts, since this test saves a note and tags a friend; tokens[0] is the author
        // and tokens[1] the tagged friend.
        String[] tokens = newFriends("Tessa", "Tobias");
        MainActivity main = startLoggedIn("Tessa@wine.test", "secret9");
        RatingWineContainerFragment page = openWine(main, "Rioja");
        // The action button opens the page's popup menu, whose entries live in the wine page's
        // view.
        main.findViewById(R.id.action_image_button).performClick();
        page.getView().findViewById(R.id.edit_popup_layout_text_view_add_wine_to_testing_note).performClick();
        View rate = screen(main, WineRatingResultFragment.class);
        ((TextView) rate.findViewById(R.id.review_relative_layout_edit_text)).setText("87");
        // The seek bar shows the rating minus 50, so typing 87 moves it to 37.
        assertEquals(37, ((SeekBar) rate.findViewById(R.id.review_diagramm_seek_bar)).getProgress());
        ((TextView) rate.findViewById(R.id.wine_rating_comment_edit_text)).setText("Vanilla and leather.");
        // the help screen's pie chart shows the score of the rating; a rating set there comes back
        rate.findViewById(R.id.rating_result_rating_help_linear_layout).performClick();
        // With 87 typed, the help screen's pie chart reads 56% and "A good match".
        View pie = screen(main, WineRatingFragment.class);
        assertTrue(visibleTexts(pie).containsAll(List.of("56%", "A good match")));
        ((TextView) pie.findViewById(R.id.review_round_diagram_relative_layout_edit_text)).setText("91");
        // A rating typed on the pie and entered redraws it: 91 reads 85% and "A great match".
        pie.findViewById(R.id.rating_graph_enter_button).performClick();
        assertTrue(visibleTexts(pie).containsAll(List.of("85%", "A great match")));
        // Back on the form, the rating chosen on the pie replaces the 87 typed before.
        main.findViewById(R.id.back_button).performClick();
        rate = screen(main, WineRatingResultFragment.class);
        assertEquals("91", ((TextView) rate.findViewById(R.id.review_relative_layout_edit_text)).getText().toString());
        // tag the friend, then save: the first note earns a badge
        rate.findViewById(R.id.rating_result_share_linear_layout).performClick();
        View friends = screen(main, TagFriendsFragment.class);
        // The friend's row is found by name; its add button marks the friend as tagged.
        rowWith(friends.findViewById(R.id.tag_friend_recycler_view), "Tobias").findViewById(R.id.item_friend_add_to_friend).performClick();
        // Send confirms the tags and returns to the rating form.
        main.findViewById(R.id.send_button).performClick();
        // The form is looked up again by screen, since the earlier view handle was taken before
        // the friend picker opened.
        screen(main, WineRatingResultFragment.class).findViewById(R.id.rating_result_2_submit_button).performClick();
        screen(main, RatingWineContainerFragment.class);
        assertEquals("Tasting note saved", ShadowToast.getTextOfLatestToast());
        // A first tasting note also shows the badge dialog; dialogs() searches every dialog shown
        // so far.
        assertTrue(dialogs(), dialogs().contains("You wrote your first tasting note."));
        // The backend's list of user reviews for the wine, queried as the author; the first entry
        // is checked for the saved score and full comment.
        JsonNode note = call("GET", "wines/11/reviews?type=user", tokens[0]).path("data").get(0);
        assertEquals("91 Vanilla and leather.", note.path("rating").asInt() + " " + note.path("comment").path("full").asText());
        JsonNode shared = call("GET", "users/" + backend.userIdOf("Tobias@wine.test") + "/wines", tokens[1]);
        // Tagging shares the note: its review id comes first among the tagged friend's
        // recommendations.
        assertEquals(note.path("review_id"), shared.path("data").path("recommendations").get(0).path("review_id"));
        // the note's wall card: edit -> the same screen, filled, sends the change
        settle();
        main.findViewById(R.id.main_tab_wall).performClick();
        // The wall's list is the first list shown in its view; the card holding the comment opens
        // its popup through its arrow.
        rowWith(list(screen(main, WallFragment.class)), "Vanilla and leather.").findViewById(R.id.wall_item_arrow).performClick();
        main.findViewById(R.id.edit_popup_layout_text_view_edit).performClick();
        View edit = screen(main, WineRatingResultFragment.class);
        // The form opened from the wall comes filled with the saved score and comment, and its
        // button reads Update.
        assertTrue(visibleTexts(edit).containsAll(List.of("91", "Vanilla and leather.", "Update")));
        ((TextView) edit.findViewById(R.id.review_relative_layout_edit_text)).setText("93");
        edit.findViewById(R.id.rating_result_2_submit_button).performClick();
        // An update returns to the wall, not to the wine page.
        screen(main, WallFragment.class);
        waitFor("the update", () -> dialogs().contains("Tasting note updated"));
        // Reading the backend again confirms the change was sent and not only shown.
        assertEquals(93, call("GET", "wines/11/reviews?type=user", tokens[0]).path("data").get(0).path("rating").asInt());
    }

    @Test
    public void ratingOutOfRangeIsCorrectedAndOfflineNoteIsQueued() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        RatingWineContainerFragment page = openWine(main, "Riesling");
        main.findViewById(R.id.action_image_button).performClick();
        page.getView().findViewById(R.id.edit_popup_layout_text_view_add_wine_to_testing_note).performClick();
        View rate = screen(main, WineRatingResultFragment.class);
        TextView rating = rate.findViewById(R.id.review_relative_layout_edit_text);
        SeekBar bar = rate.findViewById(R.id.review_diagramm_seek_bar);
        // Each pair is typed text and the text expected after Enter: values above 100 become 100
        // and values below 50 become 50, so 1234 shows 100.
        String[][] typedShown = {{"120", "100"}, {"30", "50"}, {"1234", "100"}};
        for (String[] entry : typedShown) {
            rating.setText(entry[0]);
            // The correction happens on the enter button, not while typing.
            rate.findViewById(R.id.rating_result_fragment_enter_button).performClick();
            // The typed text is the assertion message, so a failure names the entry.
            assertEquals(entry[0], entry[1], rating.getText().toString());
            // The bar follows the corrected value, not the typed one: 30 shows 50 and puts the bar
            // at 0.
            assertEquals(entry[0], Integer.parseInt(entry[1]) - 50, bar.getProgress());
        }
        // The toast checked is the one left by the last out-of-range entry.
        assertEquals("Enter a rating from 50 to 100", ShadowToast.getTextOfLatestToast());
        // without network the note waits in the offline queue
        rating.setText("72");
        ((TextView) rate.findViewById(R.id.wine_rating_comment_edit_text)).setText("Petrol and lime.");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing every network makes the app see no connection when the note is submitted.
        shadowOf(connectivity).clearAllNetworks();
        // Submitting without network still leaves the form and returns to the wine page.
        rate.findViewById(R.id.rating_result_2_submit_button).performClick();
        screen(main, RatingWineContainerFragment.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The offline queue is a JSON array stored under this preference key; exactly one note is
        // expected in it.
        JsonNode queued = new ObjectMapper().readTree(Prefs.getString("REVIEWS_ARRAY_IS"));
        assertEquals(1, queued.size());
        // Wine id, rating and comment are joined into one string so that a single assertion checks
        // all three.
        assertEquals("8 72 Petrol and lime.", queued.get(0).path("wine_id").asInt() + " "
                + queued.get(0).path("rating").asInt() + " " + queued.get(0).path("comment").asText());
    }

    @Test
    public void chosenRatingSurvivesPauseAndResume() throws Exception {
        // The session is stored up front instead of using startLoggedIn, because this test needs
        // the ActivityController to drive the activity's lifecycle.
        storeSession("anna@example.com", "secret1");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launchAndFollow()).setup();
        MainActivity main = app.get();
        RatingWineContainerFragment page = openWine(main, "Riesling");
        main.findViewById(R.id.action_image_button).performClick();
        page.getView().findViewById(R.id.edit_popup_layout_text_view_add_wine_to_testing_note).performClick();
        View rate = screen(main, WineRatingResultFragment.class);
        TextView rating = rate.findViewById(R.id.review_relative_layout_edit_text);
        rating.setText("87");
        // Pausing and resuming the same activity must keep both the typed rating and the bar that
        // follows it.
        app.pause().resume();
        assertEquals("87", rating.getText().toString());
        // 87 minus 50 gives 37, so the bar was restored along with the text.
        assertEquals(37, ((SeekBar) rate.findViewById(R.id.review_diagramm_seek_bar)).getProgress());
    }

    /** The profile tab's wines page (My Wines) of the logged-in user. */
    private static RecyclerView myWines(MainActivity main) {
        settle();
        // The profile tab is opened from the activity's bottom tabs before its wines button can be
        // clicked.
        main.findViewById(R.id.main_tab_profile).performClick();
        screen(main, ProfileFragment.class);
        main.findViewById(R.id.profile_button_wines).performClick();
        // My Wines is a child fragment of the current screen; the first shown list in its view is
        // returned.
        for (Fragment page : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof MyWinesFragment) {
                return list(page.getView());
            }
        }
        // Null when no such child fragment is found.
        return null;
    }

    /** The cellar entries of an account, as the backend holds them. */
    private static JsonNode cellarOf(String name, String token) throws Exception {
        // The "my_cellar" array of the account's wines; the account is looked up by its
        // "@wine.test" e-mail, so only accounts made by newFriends fit.
        return call("GET", "users/" + backend.userIdOf(name + "@wine.test") + "/wines", token).path("data").path("my_cellar");
    }

    @Test
    public void cellarFromWinePageThenEditAndRemoveInMyWines() throws Exception {
        // Only the first account's token is kept; the second account just makes the pair of
        // friends.
        String token = newFriends("Celia", "Cyril")[0];
        MainActivity main = startLoggedIn("Celia@wine.test", "secret9");
        RatingWineContainerFragment page = openWine(main, "Barolo 2014");
        main.findViewById(R.id.action_image_button).performClick();
        page.getView().findViewById(R.id.edit_popup_layout_text_view_add_wine_to_cellar).performClick();
        View form = screen(main, WineRatingResultFragment.class);
        // Kept as a handle because the start year is typed twice: once invalid, once valid.
        TextView from = form.findViewById(R.id.wine_rating_drink_in_start_layout_edit_text);
        ((TextView) form.findViewById(R.id.wine_rating_bottle_layout_edit_text)).setText("6");
        ((TextView) form.findViewById(R.id.wine_rating_drink_in_end_layout_edit_text)).setText("2034");
        ((TextView) form.findViewById(R.id.wine_rating_price_layout_edit_text)).setText("70");
        // a drinking window that ends before it starts is refused on screen
        from.setText("2035");
        form.findViewById(R.id.rating_result_2_submit_button).performClick();
        assertEquals("The years are not valid", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the form on top and saves nothing.
        assertTrue(main.getCurrentFragment() instanceof WineRatingResultFragment);
        from.setText("2024");
        form.findViewById(R.id.rating_result_2_submit_button).performClick();
        // A valid window saves and returns to the wine page, where the first cellar entry shows
        // its badge.
        screen(main, RatingWineContainerFragment.class);
        waitFor("the first cellar badge", () -> dialogs().contains("You started your cellar."));
        JsonNode entry = cellarOf("Celia", token).get(0);
        // Wine id, bottles, years and price are joined so one assertion checks the stored entry:
        // wine 6, 6 bottles, 2024 to 2034, 70 paid.
        assertEquals("6 6 2024-2034 70", entry.path("wine_data").path("wine_id") + " " + entry.path("bottles") + " "
                + entry.path("year_from") + "-" + entry.path("year_to") + " " + entry.path("paid"));
        // My Wines: the cellar row -> the entry -> edit (the form comes filled) -> fewer bottles
        RecyclerView wines = myWines(main);
        // My Wines first lists summary rows; clicking the cellar row shows its entries in the same
        // list.
        rowWith(wines, "1 wine in my cellar").performClick();
        rowWith(wines, "Barolo").findViewById(R.id.my_wines_cellar_layout).performClick();
        View cellar = screen(main, CellarFragment.class);
        waitFor("the cellar entry", () -> visibleTexts(cellar).toString().contains("Barolo"));
        // The settings button opens the cellar screen's popup menu, whose edit and remove entries
        // live in the cellar view.
        main.findViewById(R.id.settings_in_group).performClick();
        cellar.findViewById(R.id.edit_popup_layout_text_view_edit).performClick();
        View edit = screen(main, WineRatingResultFragment.class);
        // The edit form comes filled with the bottles, years and price saved before, and its
        // button reads Update.
        assertTrue(visibleTexts(edit).containsAll(List.of("6", "2024", "2034", "70", "Update")));
        ((TextView) edit.findViewById(R.id.wine_rating_bottle_layout_edit_text)).setText("4");
        edit.findViewById(R.id.rating_result_2_submit_button).performClick();
        View updated = screen(main, CellarFragment.class);
        waitFor("the update", () -> dialogs().contains("Cellar note updated"));
        // The backend now holds 4 bottles for the same, single entry.
        assertEquals(4, cellarOf("Celia", token).get(0).path("bottles").asInt());
        // remove, confirmed in RemoveCellarDialog
        main.findViewById(R.id.settings_in_group).performClick();
        updated.findViewById(R.id.edit_popup_layout_text_view_remove).performClick();
        // The latest dialog is the removal confirmation; its button sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_cellar_button_join).performClick();
        waitFor("the removal", () -> dialogs().contains("Barolo cannubi was removed from your cellar."));
        // After removal the account's cellar array is empty.
        assertEquals(0, cellarOf("Celia", token).size());
    }

    @Test
    public void wishListFromWinePageThenRemoveTheLongPressedRow() throws Exception {
        String token = newFriends("Wanda", "Walter")[0];
        // A wish added over the API before login, so the list holds two wishes, the one added on
        // the page coming first.
        call("POST", "users/wine/wishlist", token, "wine_id", "8");
        MainActivity main = startLoggedIn("Wanda@wine.test", "secret9");
        RatingWineContainerFragment page = openWine(main, "Champagne");
        main.findViewById(R.id.action_image_button).performClick();
        page.getView().findViewById(R.id.edit_popup_layout_text_view_add_wine_to_wish).performClick();
        // Adding from the wine page answers with a dialog that names the wine.
        waitFor("the wish dialog", () -> dialogs().contains("Champagne brut réserve, brut - nv reims was added to your wish list."));
        // My Wines: the newest wish comes first; long-press the other one and remove it
        RecyclerView wines = myWines(main);
        // The wish list summary row counts two wines; clicking it shows the wishes.
        rowWith(wines, "2 wines in my wish list").performClick();
        // A long press on the older wish's row opens its removal dialog.
        rowWith(wines, "Riesling").findViewById(R.id.wine_review_item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_wish_button_remove).performClick();
        // The summary row's count drops to one once the list reloads.
        waitFor("the list reloaded", () -> visibleTexts(wines).toString().contains("1 wine in my wish list"));
        assertTrue(visibleTexts(wines).toString().contains("Champagne Brut Réserve"));
        JsonNode wishes = call("GET", "users/" + backend.userIdOf("Wanda@wine.test") + "/wines", token).path("data").path("wishlist");
        assertEquals(1, wishes.size());
        // The wish left on the backend is the one added from the page, with wine id 10.
        assertEquals(10, wishes.get(0).path("wine_id").asInt());
    }

    @Test
    public void findWhereToBuyNearUserOrTypedPlaceOnListAndMap() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled before a location is simulated, so the app gets a position
        // from either.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        openWine(main, "Provence");
        // This click opens the page's Find tab, which the next line waits for.
        main.findViewById(R.id.review_fragment_wine_details_rating_button).performClick();
        View find = tab(main, RatingWineFindFragment.class);
        RecyclerView places = find.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        TextView field = find.findViewById(R.id.rating_find_search_view);
        // the user is in the centre of Lyon: the places there that serve the wine, nearest first
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7640);
        here.setLongitude(4.8357);
        // The simulated fix reaches the app through the shadow location manager; the place list
        // then loads for it.
        shadowOf(locations).simulateLocation(here);
        // Waiting for this place means the nearby list has arrived before the order is checked.
        rowWith(places, "Trattoria Saône");
        List<String> near = visibleTexts(places);
        // Nearest first: one Lyon place must come before the other, and a Marseille place must not
        // be listed.
        assertTrue(near.toString(), near.indexOf("Bouchon des Terreaux") < near.indexOf("Trattoria Saône") && !near.contains("Café du Vieux-Port"));
        // a typed place
        field.setText("Marseille");
        // The search action of the keyboard starts the lookup of the typed place.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The Marseille place shows its price for the wine.
        assertTrue(visibleTexts(rowWith(places, "Café du Vieux-Port")).contains("€32"));
        // The field is rewritten with the place name the lookup resolved to.
        assertEquals("Marseille, France", field.getText().toString());
        // The Lyon places are gone once the typed place replaces the user's position.
        assertFalse(visibleTexts(places).contains("Bouchon des Terreaux"));
        // the map button: the places as markers on the map
        main.findViewById(R.id.rating_wine_find_to_map).performClick();
        screen(main, FindFragment.class);
        waitFor("the markers", () -> !ShadowGoogleMap.current().getMarkers().isEmpty());
        // One marker, at the Marseille place, in the string form of the map's LatLng.
        assertEquals("[lat/lng: (43.296,5.37)]", ShadowGoogleMap.current().getMarkers().stream()
                .map(marker -> marker.getPosition().toString()).collect(Collectors.toList()).toString());
        // back on the wine page the typed place is kept; its row opens the restaurant
        main.findViewById(R.id.back_button).performClick();
        // The Find tab is looked up again rather than reusing the view taken before the map
        // opened.
        View back = tab(main, RatingWineFindFragment.class);
        rowWith(back.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view), "Café du Vieux-Port").performClick();
        View restaurant = screen(main, RestaurantDetailsFragment.class);
        // The restaurant screen loads its address after opening, so it is waited for.
        waitFor("the restaurant", () -> visibleTexts(restaurant).contains("5 Quai du Port, 13002 Marseille, France"));
    }

    @Test
    public void mapSearchForAPlaceKeepsToItsRadius() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is enabled here; the simulated fix uses that provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        openWine(main, "Provence");
        main.findViewById(R.id.review_fragment_wine_details_rating_button).performClick();
        View find = tab(main, RatingWineFindFragment.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7640);
        here.setLongitude(4.8357);
        shadowOf(locations).simulateLocation(here);
        // The Lyon place row is waited for before opening the map, so the map starts from the
        // user's position.
        rowWith(find.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view), "Trattoria Saône");
        main.findViewById(R.id.rating_wine_find_to_map).performClick();
        screen(main, FindFragment.class);
        // The map screen has its own search field, found through the activity.
        TextView field = main.findViewById(R.id.search_view_edit_text);
        field.setText("Lyon");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Latitude 45 separates the two cities: Lyon lies near 45.76 and the Marseille place at
        // 43.296.
        waitFor("the Lyon markers", () -> ShadowGoogleMap.current().getMarkers().stream()
                .anyMatch(marker -> marker.getPosition().latitude > 45));
        // the Marseille place that also serves the wine lies outside the radius
        assertTrue(ShadowGoogleMap.current().getMarkers().stream().allMatch(marker -> marker.getPosition().latitude > 45));
    }
}
