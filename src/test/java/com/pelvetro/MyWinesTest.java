/*
 * Tests the profile's wines page and the create-wine form under Robolectric, mixing UI clicks with
 * backend calls made through call, which reuses the token the app stored at login. The helpers
 * chain together: openMyWines clicks through to the page and hands off to myWines, which waits
 * until the list has at least four items and the profile name is filled in. screen waits for a
 * fragment type on top with its view. row scrolls an adapter position into view before it returns
 * the row, and the text-based helpers walk every position through it. Each test then checks what
 * the screen shows against what the backend returns.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.DeleteCellarDialog;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.dialog.PopUpDialog;
import com.pelvetro.fragment.createwine.CreateWineFragment;
import com.pelvetro.fragment.createwine.VintageSearchFragment;
import com.pelvetro.fragment.createwine.grape.CreateWineGrapeFragment;
import com.pelvetro.fragment.createwine.location.CreateWineLocationFragment;
import com.pelvetro.fragment.createwine2.CreateWineAddTypeFragment;
import com.pelvetro.fragment.group.cellar.CellarFragment;
import com.pelvetro.fragment.group.cellar.MyWinesFragment;
import com.pelvetro.fragment.group.cellar.WineFilterFragment;
import com.pelvetro.fragment.group.cellar.WineSearchFragment;
import com.pelvetro.fragment.postdetail.PostFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.fragment.rating.RatingWineContainerFragment;
import com.pelvetro.fragment.restaurant_details.WineRatingResultFragment;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.CreateWineHelper;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * My wines (the profile's wines tab): its sections, search, filter, the cellar entry, and
 * creating a wine or a vintage from the profile's "add wine".
 */
public class MyWinesTest extends AppTest {

    /** The backend's answer to a call made with the app's stored token. */
    private static JsonNode call(String method, String path) throws Exception {
        // GET gets a null body and every other method an empty one, since OkHttp refuses a body on
        // GET and requires one on POST.
        Request request = new Request.Builder().url(backend.baseUrl() + path)
                .method(method, "GET".equals(method) ? null : RequestBody.create(null, new byte[0]))
                .header("token", AppLoginManager.getToken()).build();
        // The response is closed by try-with-resources, and its whole body is parsed into a
        // Jackson tree that callers read with get("data").
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new ObjectMapper().readTree(response.body().string());
        }
    }

    /** Opens the profile tab's wines page. */
    private static RecyclerView openMyWines(MainActivity main) {
        main.findViewById(R.id.main_tab_profile).performClick();
        screen(main, ProfileFragment.class);
        main.findViewById(R.id.profile_button_wines).performClick();
        return myWines(main);
    }

    /** The wines page's list once its sections are shown and the profile's header is loaded. */
    private static RecyclerView myWines(MainActivity main) {
        // A one-element array lets the lambda store the list it finds, since a lambda may only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor("my wines", () -> {
            // The profile is looked up again on each check, because the current fragment can
            // change while waiting.
            ProfileFragment profile = screen(main, ProfileFragment.class);
            TextView name = profile.getView().findViewById(R.id.profile_fragment_name);
            // The wines page is a child fragment of the profile, so it is found among the
            // profile's child fragments and not as the current fragment.
            for (Fragment f : profile.getChildFragmentManager().getFragments()) {
                if (f instanceof MyWinesFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler_view_my_wines);
                }
            }
            // The list needs at least four items, and the profile name must not be empty, which
            // shows its header has loaded.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 4
                    && name != null && name.length() > 0;
        });
        settle();
        return list[0];
    }

    /** The fragment on top of the current tab once it is of the given type and has its view. */
    private static <T> T screen(MainActivity main, Class<T> type) {
        // The fragment must also have a view, or the view lookups callers make next would fail on
        // a fragment that is not yet created.
        waitFor(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment())
                && main.getCurrentFragment().getView() != null);
        // Running the pending main-looper tasks lets the fragment finish its posted work before
        // the caller touches its views.
        ShadowLooper.idleMainLooper();
        return type.cast(main.getCurrentFragment());
    }

    private static View view(MainActivity main, int id) {
        // Lookups are limited to the current fragment's view, so an id that also appears on a
        // fragment below it is not matched.
        return main.getCurrentFragment().getView().findViewById(id);
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) view(main, R.id.default_recycler_view_with_empty_text_recycler_view);
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling the looper lays out the row; findViewHolderForAdapterPosition
        // gives null for a position that is not laid out.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row showing the text. */
    private static View row(RecyclerView list, String text) {
        // The scan goes by adapter position, not by child views, so rows off screen are reached
        // too; row(list, i) is called again for the return, so the view comes from a fresh scroll
        // to that position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (visibleTexts(row(list, i)).contains(text)) {
                return row(list, i);
            }
        }
        // The failure lists every row's texts, which shows what the list held instead.
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }

    /** The texts of each row, joined by "|". */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row showing "2020 Chablis" and "dry" becomes the single entry "2020 Chablis|dry".
            texts.add(String.join("|", visibleTexts(row(list, i))));
        }
        return texts;
    }

    /** The wine titles of the wish list rows shown, in order. */
    private static List<String> wishes(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // myWines waits again here, so this also works right after the filter screen has closed.
        RecyclerView list = myWines(main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.wall_item_wine_review_wine_title);
            // A row counts only if it has the title view and the adapter reports view type 3 for
            // it.
            if (title != null && list.getAdapter().getItemViewType(i) == 3) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // getShownDialogs also returns dialogs that were later dismissed, so isShowing is checked
        // too; the result is null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * A new account (PIN checked, terms accepted) signed in on the app, with a wish list of
     * Chablis, Château Lafleur-Monbrun and a Riesling.
     */
    private static MainActivity newUserWithWishes() throws Exception {
        // The nanoTime part makes a fresh email on each run, so sign-up does not clash with an
        // account from an earlier run.
        String email = "wishes." + System.nanoTime() + "@example.com";
        // The sign-up fields go in the query string, with an empty POST body.
        new OkHttpClient().newCall(new Request.Builder().post(RequestBody.create(null, new byte[0]))
                .url(backend.baseUrl() + "users?first_name=Dana&email=" + email + "&password=secret9").build()).execute().close();
        // Storing the session first gives call a token for the two activation calls.
        storeSession(email, "secret9");
        // The PIN comes from the backend, and both steps run before startLoggedIn, so the app
        // opens on an active account.
        call("POST", "users/activate?type=email&pin=" + backend.pinFor(email));
        call("POST", "users/activate?type=disclaimer");
        MainActivity main = startLoggedIn(email, "secret9");
        // The three wishes are added after the app has started, so the wines page must fetch them
        // from the server when it opens.
        for (int wine : new int[]{4, 1, 8}) {
            call("POST", "users/wine/wishlist?wine_id=" + wine);
        }
        return main;
    }

    @Test
    public void myWinesShowsSectionsAndOpensRows() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        // The server's own answer is the reference that the page's header counts are checked
        // against.
        JsonNode mine = call("GET", "users/1/wines").get("data");
        // The flag must start true, so the later "seen" check proves that opening the section
        // cleared it.
        assertTrue(mine.get("is_new_recommendations").asBoolean());
        RecyclerView list = openMyWines(main);
        List<String> titles = rows(list);
        // Four rows, the collapsed section headers, in the order of the keys below.
        assertEquals(4, titles.size());
        String[] keys = {"tasting_notes", "my_cellar", "wishlist", "recommendations"};
        for (int i = 0; i < 4; i++) {
            // Each header starts with its count: "3 wines in my wish list" splits to "3", which is
            // compared with the size of the matching array.
            assertEquals(mine.get(keys[i]).size(), Integer.parseInt(titles.get(i).split(" ")[0]));
        }
        assertTrue(titles.get(1).contains("cellar"));

        // Opening the recommendations shows them and tells the server they were seen.
        row(list, 3).performClick();
        row(list, "Recommended by Ben Dupont");
        // The call is wrapped because the condition lambda cannot throw call's checked exception.
        waitFor("the seen call", () -> {
            try {
                return !call("GET", "users/1/wines").get("data").get("is_new_recommendations").asBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The collapse row closes the section; the header opens it again.
        row(list, "Show less").findViewById(R.id.title_collapse).performClick();
        ShadowLooper.idleMainLooper();
        // Four items again means only the section headers are left.
        assertEquals(4, list.getAdapter().getItemCount());
        // The section is opened again, so the note row can be clicked.
        row(list, 3).performClick();

        // The note's body opens its post.
        row(list, "Recommended by Ben Dupont").findViewById(R.id.my_wines_review_layout).performClick();
        screen(main, PostFragment.class);
        waitFor("the post", () -> visibleTexts(main.getCurrentFragment().getView())
                .contains("Juicy and fresh, perfect with saucisson. "));
        // Back returns to the profile, whose wines page is rebuilt, so the list is looked up again
        // below.
        main.onBackPressed();

        // A wish's wine opens the wine's page.
        list = myWines(main);
        // Position 2 is the wish-list header, the third key in the counts check above.
        row(list, 2).performClick();
        row(list, "2014 Barolo Cannubi, dry").findViewById(R.id.wine_review_item_layout).performClick();
        screen(main, RatingWineContainerFragment.class);
    }

    @Test
    public void searchKeepsClearButtonAndResultsWhileTextRemains() throws Exception {
        MainActivity main = newUserWithWishes();
        RecyclerView list = openMyWines(main);
        // The search field and the clear button live two levels above the list, in the page that
        // holds it.
        View page = (View) list.getParent().getParent();
        EditText search = page.findViewById(R.id.my_wines_search_edit_text);
        View clear = page.findViewById(R.id.my_wines_search_close);
        search.setText("Chablis");
        // The IME search action starts the search; setText alone is not used as the trigger.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        // Position 2 is the wish-list header, which counts only the one wish matching "Chablis".
        assertEquals("1 wine in my wish list", rows(list).get(2));

        // Deleting one character leaves text: the clear button stays and the results stand.
        search.getText().delete(6, 7);
        ShadowLooper.idleMainLooper();
        // After delete(6, 7) the field reads "Chabli", so it is not empty and the clear button
        // stays.
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("1 wine in my wish list", rows(list).get(2));

        // Clearing empties the field, hides the button and brings back all three wishes.
        clear.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("3 wines in my wish list", rows(list).get(2));
    }

    @Test
    public void cellarEntryShowsEditsAndRemoves() throws Exception {
        MainActivity main = startLoggedIn("ben@example.com", "secret2");
        // The entry is made on the server first: 2 bottles, drink 2024 to 2030, 70 paid, the
        // values checked on screen below; its cell_id is kept to check the removal.
        long id = call("POST", "user/wines/cellar?wine_id=3&bottles=2&year_from=2024&year_to=2030&paid=70")
                .get("data").get("cell_id").asLong();
        RecyclerView list = openMyWines(main);
        // Position 1 is the cellar section, the second of the four headers.
        row(list, 1).performClick();
        row(list, "2016 Côte-Rôtie La Landonne, dry").findViewById(R.id.my_wines_cellar_layout).performClick();
        screen(main, CellarFragment.class);
        // Each figure shows as value, newline, label, for example "2\nBottles".
        waitFor("the entry", () -> visibleTexts(main.getCurrentFragment().getView())
                .containsAll(Arrays.asList("2\nBottles", "2024-2030\nDrink in", "€70\nPaid")));

        // Edit opens the cellar form with the entry's values.
        main.findViewById(R.id.settings_in_group).performClick();
        // The settings button opens a popup whose edit item leads to the cellar form.
        view(main, R.id.edit_popup_layout_text_view_edit).performClick();
        screen(main, WineRatingResultFragment.class);
        // The form shows the entry's values: bottles, both years and the price.
        assertTrue(visibleTexts(main.getCurrentFragment().getView()).containsAll(Arrays.asList("2", "2024", "2030", "70")));
        main.onBackPressed();

        // Remove asks, deletes on the server and goes back to the profile.
        screen(main, CellarFragment.class);
        main.findViewById(R.id.settings_in_group).performClick();
        view(main, R.id.edit_popup_layout_text_view_remove).performClick();
        // The confirm button sits in the dialog that remove has just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_remove_cellar_button_join).performClick();
        screen(main, ProfileFragment.class);
        // The DeleteCellarDialog is still showing once the profile is back on screen.
        assertNotNull(shown(DeleteCellarDialog.class));
        // The removal is checked on the server: no cellar entry of user 2 still has the created
        // id.
        for (JsonNode entry : call("GET", "users/2/wines").get("data").get("my_cellar")) {
            assertFalse(entry.get("cell_id").asLong() == id);
        }
    }

    @Test
    public void filterSortsFiltersAndResets() throws Exception {
        MainActivity main = newUserWithWishes();
        RecyclerView list = openMyWines(main);
        row(list, 2).performClick();
        // The default order is kept so the final reset can be checked against it.
        List<String> byDate = wishes(main);
        assertEquals(3, byDate.size());

        // Sort by name.
        view(main, R.id.my_wines_search_filter).performClick();
        RecyclerView filters = (RecyclerView) screen(main, WineFilterFragment.class).getView().findViewById(R.id.my_wines_filter);
        // Row 0 holds the header buttons; this one changes the order, and Apply sits further down.
        row(filters, 0).findViewById(R.id.my_wines_filter_header_wine).performClick();
        row(filters, "Apply").findViewById(R.id.my_wines_filter_apply_button).performClick();
        // The wines are ordered by name, whatever the year: Bernkasteler, Chablis, Château.
        assertEquals(Arrays.asList("2019 Bernkasteler Riesling Kabinett, off-dry", "2020 Chablis Premier Cru Montmains, dry",
                "2015 Château Lafleur-Monbrun, dry"), wishes(main));

        // White wines of one grape.
        ((View) myWines(main).getParent().getParent()).findViewById(R.id.my_wines_search_filter).performClick();
        // The filter screen is looked up anew on each visit, because applying closes it.
        filters = (RecyclerView) screen(main, WineFilterFragment.class).getView().findViewById(R.id.my_wines_filter);
        row(filters, 0).findViewById(R.id.my_wines_filter_header_wine_white).performClick();
        row(filters, "Grapes").performClick();
        row(filters, "Riesling").performClick();
        row(filters, "Apply").findViewById(R.id.my_wines_filter_apply_button).performClick();
        assertEquals(Arrays.asList("2019 Bernkasteler Riesling Kabinett, off-dry"), wishes(main));

        // Reset, then country, region and area.
        ((View) myWines(main).getParent().getParent()).findViewById(R.id.my_wines_search_filter).performClick();
        filters = (RecyclerView) screen(main, WineFilterFragment.class).getView().findViewById(R.id.my_wines_filter);
        // Reset comes first, so only the country, region and area chosen next narrow the list.
        main.findViewById(R.id.send_button).performClick();
        // Country, then France, Burgundy and Chablis: each tap opens the next level of the
        // location list.
        row(filters, "Country").performClick();
        row(filters, "France").performClick();
        row(filters, "Burgundy").performClick();
        row(filters, "Chablis").performClick();
        row(filters, "Apply").findViewById(R.id.my_wines_filter_apply_button).performClick();
        assertEquals(Arrays.asList("2020 Chablis Premier Cru Montmains, dry"), wishes(main));

        // Reset and apply: every wine again, by date.
        ((View) myWines(main).getParent().getParent()).findViewById(R.id.my_wines_search_filter).performClick();
        filters = (RecyclerView) screen(main, WineFilterFragment.class).getView().findViewById(R.id.my_wines_filter);
        main.findViewById(R.id.send_button).performClick();
        row(filters, "Apply").findViewById(R.id.my_wines_filter_apply_button).performClick();
        // The same three titles in the same order show that reset brings back the default order.
        assertEquals(byDate, wishes(main));
    }

    /** Profile "add wine" → "+" → the dialog's choice. */
    private static void openCreateWine(MainActivity main, int choice) {
        // The same action button is clicked twice: on the wines page it opens the wine search, and
        // there it opens the choice dialog.
        openMyWines(main);
        main.findViewById(R.id.action_image_button).performClick();
        screen(main, WineSearchFragment.class);
        main.findViewById(R.id.action_image_button).performClick();
        // The choice is the id of a button in that dialog, either new wine or new vintage.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** The create-wine form once the reference lists are loaded and the fields shown. */
    private static CreateWineFragment form(MainActivity main) {
        CreateWineFragment form = screen(main, CreateWineFragment.class);
        // More than one child in the grape layout is taken as the sign that the reference lists
        // have loaded.
        waitFor("the form", () -> ((ViewGroup) view(main, R.id.create_wine_linear_layout_grape)).getChildCount() > 1);
        return form;
    }

    /** Taps each picker row showing one of the texts, then the toolbar's back button. */
    private static void pick(MainActivity main, int field, Class<?> picker, int target, String... texts) {
        view(main, field).performClick();
        screen(main, picker);
        for (String text : texts) {
            // A target of 0 clicks the row itself; any other id clicks that child view inside the
            // row.
            View row = row(list(main), text);
            (target == 0 ? row : row.findViewById(target)).performClick();
        }
        // Leaving by the toolbar's back button returns to the form, which is waited for again.
        main.findViewById(R.id.back_button).performClick();
        form(main);
    }

    private static void apply(MainActivity main, String name, String year) {
        ((EditText) view(main, R.id.create_wine_edit_text_name)).setText(name);
        ((EditText) view(main, R.id.create_wine_edit_text_vintage)).setText(year);
        view(main, R.id.create_wine_button_apply).performClick();
        // Idling the looper lets the form's checks set field errors before the caller asserts on
        // them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createsNewWine() throws Exception {
        MainActivity main = startLoggedIn("carla@example.com", "secret3");
        openCreateWine(main, R.id.create_wine_dlg_new_wine);
        form(main);
        // The hash the app stored for the reference lists must equal the server's current one,
        // which shows the lists were fetched and cached.
        assertEquals(call("GET", "wine/params").get("hash").asText(), Prefs.getString(CreateWineHelper.CREATE_NEW_WINE_HASH));
        pick(main, R.id.create_wine_text_view_wine_type, CreateWineAddTypeFragment.class, 0, "dessert wine");
        pick(main, R.id.create_wine_linear_layout_location, CreateWineLocationFragment.class,
                R.id.default_location_child_to_selection_layout, "Argentina", "Mendoza", "Luján de Cuyo");
        pick(main, R.id.create_wine_linear_layout_grape, CreateWineGrapeFragment.class, 0, "Malbec", "Syrah");
        assertTrue(visibleTexts(main.getCurrentFragment().getView()).containsAll(
                Arrays.asList("dessert wine", "Argentina", "Mendoza", "Luján de Cuyo", "Malbec", "Syrah")));

        apply(main, "Alto Malbec", "2021");
        // Success shows a MessageDialog; its OK button leads back to the wine search.
        waitFor("the message", () -> shown(MessageDialog.class) != null);
        shown(MessageDialog.class).findViewById(R.id.message_dialog_button_ok).performClick();
        screen(main, WineSearchFragment.class);
        // The space is URL-encoded as %20 in the search query.
        JsonNode wine = call("GET", "wines?search=Alto%20Malbec").get("data").get(0);
        // wine_year is joined as a raw JSON node and the grapes as a JSON array, so the line reads
        // 2021 … ["Malbec","Syrah"].
        assertEquals("2021 dessert wine Argentina Mendoza Luján de Cuyo [\"Malbec\",\"Syrah\"]",
                wine.get("wine_year") + " " + wine.get("wine_type_name").asText() + " " + wine.get("country_name").asText()
                        + " " + wine.get("region_name").asText() + " " + wine.get("area_name").asText()
                        + " " + wine.get("wine_grapes").get("grapes"));
    }

    @Test
    public void createWineChecksFieldsOnScreen() throws Exception {
        MainActivity main = startLoggedIn("carla@example.com", "secret3");
        openCreateWine(main, R.id.create_wine_dlg_new_wine);
        form(main);
        TextView name = (TextView) view(main, R.id.create_wine_edit_text_name);
        // A name of only spaces still gets an error, so blank counts as empty.
        apply(main, "  ", "");
        assertNotNull(name.getError());
        apply(main, "Cuvée Nulle", "");
        // With a name given, the missing wine type is the next error.
        assertNotNull(((TextView) view(main, R.id.create_wine_text_view_wine_type)).getError());

        pick(main, R.id.create_wine_text_view_wine_type, CreateWineAddTypeFragment.class, 0, "red wine");
        TextView year = (TextView) view(main, R.id.create_wine_edit_text_vintage);
        // Both a very old year and next year are refused; next year is taken from the device
        // calendar, so it always lies in the future.
        apply(main, "Cuvée Nulle", "1499");
        assertNotNull(year.getError());
        apply(main, "Cuvée Nulle", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        assertNotNull(year.getError());
        // None of these failed attempts created a wine on the server.
        assertEquals(0, call("GET", "wines?search=Nulle").get("data").size());

        // A sixth grape is refused.
        view(main, R.id.create_wine_linear_layout_grape).performClick();
        screen(main, CreateWineGrapeFragment.class);
        // Five grapes are accepted; tapping the sixth, Nebbiolo, brings up a PopUpDialog instead.
        for (String grape : new String[]{"Gamay", "Malbec", "Merlot", "Syrah", "Riesling", "Nebbiolo"}) {
            row(list(main), grape).performClick();
        }
        assertNotNull(shown(PopUpDialog.class));
        main.findViewById(R.id.back_button).performClick();
        form(main);
        // The refused grape does not reach the form.
        assertFalse(visibleTexts(main.getCurrentFragment().getView()).contains("Nebbiolo"));
    }

    @Test
    public void createsVintageOfPickedWine() throws Exception {
        MainActivity main = startLoggedIn("carla@example.com", "secret3");
        openCreateWine(main, R.id.create_wine_dlg_new_vintage);
        screen(main, VintageSearchFragment.class);
        ((EditText) view(main, R.id.default_search_view_edit_text)).setText("Barolo");
        // The list may have no adapter until the first results arrive, hence the null check.
        waitFor("the wines", () -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() > 0);
        row(list(main), 0).findViewById(R.id.wine_review_item_layout).performClick();
        form(main);
        // The name comes from the picked wine and cannot be edited.
        assertFalse(view(main, R.id.create_wine_edit_text_name).isEnabled());
        assertTrue(visibleTexts(main.getCurrentFragment().getView()).containsAll(
                Arrays.asList("Barolo Cannubi", "red wine", "Italy", "Piedmont", "Barolo", "Nebbiolo")));

        // A vintage is required.
        apply(main, "Barolo Cannubi", "");
        // The blank vintage is refused, since a vintage needs a year.
        assertNotNull(((TextView) view(main, R.id.create_wine_edit_text_vintage)).getError());
        apply(main, "Barolo Cannubi", "2016");
        waitFor("the message", () -> shown(MessageDialog.class) != null);
        // Exactly one wine matches "Barolo 2016", and it carries the picked wine's type, country,
        // area and grapes.
        JsonNode found = call("GET", "wines?search=Barolo%202016").get("data");
        assertEquals(1, found.size());
        assertEquals("red wine Italy Barolo [\"Nebbiolo\"]", found.get(0).get("wine_type_name").asText() + " "
                + found.get(0).get("country_name").asText() + " " + found.get(0).get("area_name").asText()
                + " " + found.get(0).get("wine_grapes").get("grapes"));
    }
}
