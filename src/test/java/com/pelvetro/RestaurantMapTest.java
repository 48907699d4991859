/*
 * Tests the map tab through a shadowed GoogleMap. openMapAt starts the app centered on a point,
 * and ShadowGoogleMap.current() reads or drives markers, marker clicks and camera moves. markerAt
 * tells markers apart by latitude, and iconOf reads each marker's icon as a drawable resource id,
 * so tests can compare it with R.drawable values. The tests cover marker icons and the small card,
 * back handling, reloads on pan that keep the selection, filters and the sorted result list,
 * keyboard search, and picking an autocomplete suggestion. The row helpers read only the
 * RecyclerView children that are laid out, so the list tests set tall screen qualifiers.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.fragment.map.MapFilterFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.host.ShadowGoogleMap;
import com.pelvetro.host.ShadowMarker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The restaurants map (map tab): nearby places, card, list, filters, search, autocomplete.
 */
public class RestaurantMapTest extends AppTest {

    private static int iconOf(Marker marker) {
        // The icon descriptor's wrapped object is unwrapped and cast to Integer, which the tests
        // compare with drawable resource ids.
        return (Integer) ObjectWrapper.unwrap(((ShadowMarker) Shadow.extract(marker)).getIcon().zza());
    }

    private static Marker markerAt(double lat) {
        for (Marker m : ShadowGoogleMap.current().getMarkers()) {
            // Exact double equality is enough, since the tests pass the fixture latitudes the
            // markers were placed at. The first match wins. With no match the test fails.
            if (m.getPosition().latitude == lat) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + lat);
    }

    @Test
    public void nearbyPlacesGetMarkersAndAMarkerOpensItsCard() throws Exception {
        MainActivity main = openMapAt(45.7710, 4.8332);

        // Within the visible half-width: Bouchon des Terreaux (wine list) and Le Comptoir (none).
        assertEquals(2, ShadowGoogleMap.current().getMarkers().size());
        // The colored icon is for the place with a wine list, the uncolored one for the place
        // without.
        assertEquals(R.drawable.ic_map_marker, iconOf(markerAt(45.7676)));
        assertEquals(R.drawable.ic_map_marker_uncolored, iconOf(markerAt(45.7745)));
        // With GPS on and the network provider off, no "enable GPS" prompt.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        ShadowGoogleMap.current().clickMarker(markerAt(45.7676));
        waitFor("the card", () -> main.findViewById(R.id.map_fragment_small_card_layout).isShown());
        assertEquals(List.of("Pick wine", "Bouchon des Terreaux", "Distance", "9", "2 reviews"),
                visibleTexts(main.findViewById(R.id.map_fragment_small_card_layout)).subList(0, 5));
        // The selected marker switches to the big icon.
        assertEquals(R.drawable.ic_map_marker_big, iconOf(markerAt(45.7676)));
    }

    @Test
    public void backHidesTheCardAndKeepsTheAppOpen() throws Exception {
        MainActivity main = openMapAt(45.7710, 4.8332);
        ShadowGoogleMap.current().clickMarker(markerAt(45.7676));
        // Advances the main looper's clock by a second, so delayed UI work posted by the marker
        // click has run before the card is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View card = main.findViewById(R.id.map_fragment_small_card_layout);
        assertTrue(card.isShown());

        // The map is the tab's root: back only hides the card, a later back would close the app.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The activity must not be finishing after the first back.
        assertFalse("back closed the app", main.isFinishing());
        assertFalse(card.isShown());
    }

    @Test
    public void panReloadsKeepingTheSelectionAndTheLocationButtonReturns() throws Exception {
        MainActivity main = openMapAt(45.7710, 4.8332);
        ShadowGoogleMap.current().clickMarker(markerAt(45.7676));

        ShadowGoogleMap.current().panTo(new LatLng(45.7640, 4.8320), 16.9f);
        // A marker at 45.7622 appears only once the places around the new camera target have
        // loaded.
        waitFor("the places there", () -> ShadowGoogleMap.current().getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 45.7622));
        // The earlier selection survives the reload: its marker keeps the big icon.
        assertEquals(R.drawable.ic_map_marker_big, iconOf(markerAt(45.7676)));

        // The location button brings the camera back to the point openMapAt started from.
        main.findViewById(R.id.search_location).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new LatLng(45.7710, 4.8332), ShadowGoogleMap.current().getCameraPosition().target);
    }

    /** The row of a list whose texts include the given one. */
    private static View rowWith(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled off screen is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + visibleTexts(list));
    }

    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must hold the nameId view. A row without it throws.
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void filtersChooseTheNextLoadAndTheListIsSortedByThem() throws Exception {
        MainActivity main = openMapAt(45.7730, 4.8325);
        // Zoom 15 gives the wider view whose four places are waited for below.
        ShadowGoogleMap.current().panTo(new LatLng(45.7730, 4.8325), 15f);
        waitFor("the wider view's places", () -> ShadowGoogleMap.current().getMarkers().size() == 4);

        main.findViewById(R.id.map_filter_button).performClick();
        waitFor("the filters", () -> main.getCurrentFragment() instanceof MapFilterFragment);
        // Switches the filter screen to its food list, then selects the French row's frame.
        main.findViewById(R.id.map_filter_text_view_sorted_food).performClick();
        RecyclerView cuisines = main.findViewById(R.id.map_filter_recycler_view);
        rowWith(cuisines, "French").findViewById(R.id.default_map_filter_item_frame_layout).performClick();
        main.findViewById(R.id.map_filter_button_apply_filters).performClick();
        main.onBackPressed();
        // Two backs lead from the filter screen to the map, and the test waits for
        // LocationSearchFragment.
        main.onBackPressed();
        waitFor("the map again", () -> main.getCurrentFragment() instanceof LocationSearchFragment);
        // The French filter narrows the four places to three on the next load.
        waitFor("the French places", () -> ShadowGoogleMap.current().getMarkers().size() == 3);

        main.findViewById(R.id.map_list_results_button).performClick();
        RecyclerView list = main.findViewById(R.id.map_fragment_sliding_recycler_view);
        waitFor("the list", () -> list.getChildCount() > 0);
        // The list must hold exactly these names in this order.
        assertEquals(List.of("Bouchon des Terreaux", "La Table de Bellecour", "Le Comptoir de la Croix-Rousse"),
                names(list, R.id.map_fragment_restaurant_name));
        rowWith(list, "La Table de Bellecour").findViewById(R.id.item_map_fragment_click_layout).performClick();
        waitFor("the row's details", () -> main.getCurrentFragment() instanceof RestaurantDetailsFragment);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void keyboardSearchShowsItsResults() throws Exception {
        MainActivity main = openMapAt(45.7710, 4.8332);
        AutoCompleteTextView field = main.findViewById(R.id.search_view_edit_text);
        field.setText("seafood");
        // The IME search action starts the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView list = main.findViewById(R.id.map_fragment_sliding_recycler_view);
        List<String> found = List.of("Brasserie Confluence", "Café du Vieux-Port");
        // Polls until the list shows exactly the two names in order.
        waitFor("the results " + found, () -> names(list, R.id.map_fragment_restaurant_name).equals(found));
    }

    @Test
    public void aPickedSuggestionGetsItsMarkerAndCard() throws Exception {
        MainActivity main = openMapAt(45.7710, 4.8332);
        AutoCompleteTextView field = main.findViewById(R.id.search_view_edit_text);
        field.setText("Trattoria");
        // Suggestions load after typing, so the test waits for an adapter with at least one item.
        waitFor("the suggestions", () -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        assertEquals("Trattoria Saône, 27 Quai Saint-Vincent, 69001 Lyon, France", field.getAdapter().getItem(0).toString());

        // A tap on the first suggestion of the dropdown.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor("the place's card", () -> main.findViewById(R.id.map_fragment_small_card_layout).isShown());
        assertEquals("Trattoria Saône", ((TextView) main.findViewById(R.id.layout_buttons_restaurant_name)).getText().toString());
        // The camera moves to the picked place's coordinates, and its marker shows as selected.
        assertEquals(new LatLng(45.7622, 4.8270), ShadowGoogleMap.current().getCameraPosition().target);
        assertEquals(R.drawable.ic_map_marker_big, iconOf(markerAt(45.7622)));
    }
}
