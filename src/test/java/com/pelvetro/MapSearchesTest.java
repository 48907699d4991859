/*
 * Drives the map's search bar under Robolectric. Each test signs in, picks a mode with
 * pickFromSpinner, types into the shared search field and then waits on the result RecyclerView.
 * Accounts and wines are first posted straight to the backend with OkHttp, before the activity
 * starts, so the first query already sees them. The people test checks that results arrive in
 * pages of 20 and that the two invite buttons work. The wine tests check the list for the empty
 * query, a single match, the new-wine and new-vintage buttons, and loading a second page after
 * scrolling to the bottom.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.friend.GlobalSearchFriendAdapter;
import com.pelvetro.fragment.createwine.VintageSearchFragment;
import com.pelvetro.fragment.group.cellar.WineSearchFragment;
import com.pelvetro.fragment.map.FriendSearchFragment;
import com.pelvetro.fragment.map.SearchWineFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The map's spinner: people search and wine search.
 */
public class MapSearchesTest extends AppTest {

    /** Opens the spinner of the search bar and taps the entry with the given text. */
    private static void pickFromSpinner(MainActivity main, String entry) {
        // Clicking the layout around the spinner, not the spinner view itself, opens the dropdown.
        main.findViewById(R.id.spinner_layout).performClick();
        // The dropdown is a private field of the spinner, read by reflection, so "mPopup" must
        // match the field name in the spinner class in use.
        ListPopupWindow popup = ReflectionHelpers.getField(main.findViewById(R.id.search_spinner), "mPopup");
        waitFor("the dropdown", popup::isShowing);
        // Only rows the ListView has laid out are its children, so an entry outside the popup's
        // visible area would not be found.
        ListView list = popup.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The entry must equal one whole text in the row, not just a part of one.
            if (visibleTexts(list.getChildAt(i)).contains(entry)) {
                // The click goes to the row's root_container view rather than to the row itself.
                list.getChildAt(i).findViewById(R.id.root_container).performClick();
                return;
            }
        }
        // The message lists every text in the dropdown, so a renamed entry shows up in the
        // failure.
        throw new AssertionError("no " + entry + " in " + visibleTexts(list));
    }

    /** Registers an account straight at the backend, as another phone would. */
    private static void register(String email, String firstName, String lastName) throws Exception {
        // All accounts made here share the password "secret9"; only the email and names differ.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("email", email)
                .addFormDataPart("password", "secret9").addFormDataPart("first_name", firstName)
                .addFormDataPart("last_name", lastName).build();
        // The response is closed at once and its status is not checked; only the account it
        // creates matters.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "users").post(body).build())
                .execute().close();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void peopleSearchPagesAndInvites() throws Exception {
        // Accounts P0 to P20 make 21 matches for "Pager": a full first page of 20 and one more on
        // the second page, as the asserts below expect.
        for (int i = 0; i < 21; i++) {
            register("pager" + i + "@example.com", "Pager", "P" + i);
        }
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        pickFromSpinner(main, "Friends");
        waitFor("people search", () -> main.getCurrentFragment() instanceof FriendSearchFragment);

        ((TextView) main.findViewById(R.id.search_view_edit_text)).setText("Pager");
        RecyclerView people = main.findViewById(R.id.default_recycler_view_with_empty_text_touch_recycle_view_view);
        waitFor("the first page", () -> people.getChildCount() > 0);
        // Twenty items in the adapter while 21 accounts match shows that the search is paged.
        assertEquals(20, ((GlobalSearchFriendAdapter) people.getAdapter()).getItems().size());
        assertEquals("Pager P0", ((TextView) people.getChildAt(0).findViewById(R.id.item_friend_name)).getText().toString());
        // Scrolling to index 19, the last loaded item, is what makes the list ask for the next
        // page.
        people.scrollToPosition(19);
        waitFor("the next page", () -> ((GlobalSearchFriendAdapter) people.getAdapter()).getItems().size() == 21);

        main.findViewById(R.id.fragment_friends_invite_google_button).performClick();
        // Robolectric records the started activity instead of launching it, so only the intent's
        // action is compared.
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        main.findViewById(R.id.fragment_friends_invite_email_button).performClick();
        // The email button shows a dialog, and the latest shown dialog is taken to be that one.
        Dialog invite = ShadowDialog.getLatestDialog();
        ((TextView) invite.findViewById(R.id.search_friends_edit_text)).setText("newcomer@example.org");
        invite.findViewById(R.id.search_friends_button_submit).performClick();
        // Delivery is checked on the backend's "invite" reports rather than on screen.
        waitFor("the invitation", () -> backend.reports("invite").toString().contains("newcomer@example.org"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void wineSearchListsFindsAndOpensNewWineAndVintage() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        pickFromSpinner(main, "Wines");
        waitFor("wine search", () -> main.getCurrentFragment() instanceof SearchWineFragment);
        RecyclerView wines = main.findViewById(R.id.result_wine_fragment_recycle_view);
        // Before anything is typed, the empty query lists wines.
        waitFor("the first page", () -> wines.getChildCount() > 1);
        // More than one row must be shown before this assert, and one of them must be a known
        // wine.
        assertTrue(visibleTexts(wines).toString().contains("2014 Barolo Cannubi"));

        ((TextView) main.findViewById(R.id.search_view_edit_text)).setText("Morgon");
        // A single adapter item means the query narrowed the list down to one wine.
        waitFor("the found wine", () -> wines.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(wines).toString().contains("2019 Morgon Côte du Py"));

        main.findViewById(R.id.wine_result_button_new_wine).performClick();
        waitFor("the new wine screen", () -> main.getCurrentFragment() instanceof WineSearchFragment);
        // Going back brings the search fragment back, so the second button can be reached on the
        // same screen.
        main.onBackPressed();
        waitFor("wine search again", () -> main.getCurrentFragment() instanceof SearchWineFragment);
        main.findViewById(R.id.wine_result_button_new_vintage).performClick();
        waitFor("the new vintage screen", () -> main.getCurrentFragment() instanceof VintageSearchFragment);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void wineSearchLoadsTheNextPageAtTheBottom() throws Exception {
        // The session token lets the test create wines straight on the backend before the app
        // starts.
        String token = storeSession("anna@example.com", "secret1").getToken();
        // The nanoTime suffix keeps the name unique on a backend that lives across runs, so the
        // query matches only these 21 wines.
        String name = "Paging Cuvee " + System.nanoTime();
        for (int i = 1; i <= 21; i++) {
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("wine_name", name + " " + i).addFormDataPart("wine_year", "2020")
                    .addFormDataPart("wine_type_name", "red wine").build();
            new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "wine").header("token", token)
                    .post(body).build()).execute().close();
        }
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        pickFromSpinner(main, "Wines");
        waitFor("wine search", () -> main.getCurrentFragment() instanceof SearchWineFragment);
        RecyclerView wines = main.findViewById(R.id.result_wine_fragment_recycle_view);
        ((TextView) main.findViewById(R.id.search_view_edit_text)).setText(name);
        // The comma rules out a match on names 10 to 21, whose text carries on with another digit
        // after the "1".
        waitFor("the first page", () -> visibleTexts(wines).toString().contains(name + " 1,"));
        settle();
        // Twenty items after the first page has settled: the 21st wine has not been loaded yet.
        assertEquals(20, wines.getAdapter().getItemCount());
        // Scrolling far past the end brings the last row into view, which loads the second page.
        wines.scrollBy(0, 100000);
        waitFor("the second page", () -> wines.getAdapter().getItemCount() == 21);
    }
}
