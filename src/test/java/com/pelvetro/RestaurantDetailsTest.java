/*
 * Tests the restaurant details screen. openDetailsNear reaches it through the map: open the map at
 * a point, tap the first marker, tap its small card. One test reads the header, hours, reviews and
 * rating circles, using native graphics and a tall screen so every row is laid out and text is
 * really measured. Another follows the call dialog and copy-to-clipboard. The last opens details
 * for a place id the backend lacks, leaves the tab and returns, and expects the map again with no
 * progress dialog.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.host.ShadowGoogleMap;
import com.pelvetro.network.FoodMatchHelper;
import com.pelvetro.network.response.SearchWineResponse.WineCounters;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Restaurant details, opened from the map's card.
 */
public class RestaurantDetailsTest extends AppTest {

    /** The details of the one place the map shows around the point, through its card. */
    private static MainActivity openDetailsNear(double lat, double lng) throws Exception {
        MainActivity main = openMapAt(lat, lng);
        // Marker 0 is tapped, so the point should show exactly one place. With more, whichever
        // marker comes first is opened.
        ShadowGoogleMap.current().clickMarker(ShadowGoogleMap.current().getMarkers().get(0));
        main.findViewById(R.id.map_fragment_small_card_layout).performClick();
        // Besides the fragment's type, this waits for the restaurant name view to exist, so
        // callers read a bound screen.
        waitFor("the details", () -> main.getCurrentFragment() instanceof RestaurantDetailsFragment
                && main.findViewById(R.id.restaurant_details_pick_wine_process_restaurant_name) != null);
        return main;
    }

    /** The circle's number fits its text view; needs native graphics, which measure text for real. */
    private static void assertDrawnWhole(View ratingView) {
        TextView number = ratingView.findViewById(R.id.rating_view_text_view);
        Paint.FontMetricsInt font = number.getPaint().getFontMetricsInt();
        String text = number.getText().toString();
        assertTrue(text + " in " + number.getWidth() + "x" + number.getHeight(),
                number.getWidth() >= number.getPaint().measureText(text) && number.getHeight() >= font.descent - font.ascent);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h2000dp")
    public void detailsShowHeaderHoursWithTodayAndReviewsAndPreloadTheWineCard() throws Exception {
        MainActivity main = openDetailsNear(45.7590, 4.8320);
        // Waits for both the preloaded wine counters and the food-match timestamp in Prefs. The
        // counters are summed at the end.
        waitFor("the wine card and food match", () -> WineCounters.getAll() != null
                && Prefs.isContains(FoodMatchHelper.FOOD_MATCH_TIMESTAMP_KEY));
        List<String> texts = visibleTexts(main.findViewById(R.id.restaurant_details_recycle_view));
        // containsAll ignores order and any other texts. "1 reviews" is matched exactly as shown.
        assertTrue(texts.toString(), texts.containsAll(List.of("La Table de Bellecour", "1 reviews",
                "Modern French cooking, sommelier on site.", "3 Place Bellecour, 69002 Lyon, France",
                "https://table-bellecour.example", "Paul R.")));
        // The review's 4 stars show as 8 on the 1-10 rating view.
        assertEquals(List.of("Elegant room, the Condrieu was superb.", "8"), texts.subList(texts.size() - 2, texts.size()));
        // Bound before their first layout, the circles still have room for their whole number.
        assertDrawnWhole(main.findViewById(R.id.restaurant_details_wine_rating));
        assertDrawnWhole(main.findViewById(R.id.item_restaurant_details_review_user_rating));

        // Closed on Monday: that day is left out, and today's row (if open) is the marked one.
        ListView hours = main.findViewById(R.id.restaurant_details_open_hours_list);
        List<String> days = new ArrayList<>();
        List<String> marked = new ArrayList<>();
        // Today's row is the one whose day text has the button_orange color.
        int orange = ContextCompat.getColor(main, R.color.button_orange);
        for (int i = 0; i < hours.getChildCount(); i++) {
            TextView day = hours.getChildAt(i).findViewById(R.id.item_restaurant_details_open_day);
            days.add(day.getText().toString());
            if (day.getCurrentTextColor() == orange) {
                marked.add(day.getText().toString());
            }
        }
        assertEquals(List.of("Tuesday: 19:00-22:00", "Wednesday: 12:00-13:30, 19:00-22:00",
                "Thursday: 12:00-13:30, 19:00-22:00", "Friday: 12:00-13:30, 19:00-22:30",
                "Saturday: 12:00-13:30, 19:00-22:30", "Sunday: 12:00-14:00"), days);
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        // On Monday, or on any day with no row, the filter gives an empty list, so nothing may be
        // marked. Otherwise exactly today's row must be.
        assertEquals(days.stream().filter(d -> d.startsWith(today + ":")).collect(Collectors.toList()), marked);

        WineCounters counters = WineCounters.getAll();
        // The three counters must sum to 5, the total the wine card is expected to hold.
        assertEquals(5, counters.getRed() + counters.getWhite() + counters.getOther());
    }

    @Test
    public void callAndCopyToClipboard() throws Exception {
        // Granted up front. The test then expects the call button to start an ACTION_CALL activity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = openDetailsNear(45.7590, 4.8320);

        main.findViewById(R.id.restaurant_details_call_us_layout).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // Order matters: name, number, then the Cancel and Call buttons.
        assertEquals(List.of("La Table de Bellecour", "+33 4 72 41 22 02", "Cancel", "Call"),
                visibleTexts(call.getWindow().getDecorView()));
        call.findViewById(R.id.call_us_button_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The tel: URI keeps the number's spaces just as the dialog shows them.
        assertEquals("tel:+33 4 72 41 22 02", dial.getData().toString());

        main.findViewById(R.id.action_image_button).performClick();
        // The action button opens a copy dialog, and its submit puts the text on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_button_submit).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only a prefix is compared, since the wine list rating follows. The maps link is built
        // from the place id.
        assertTrue(clip, clip.startsWith("La Table de Bellecour\nAddress: 3 Place Bellecour, 69002 Lyon, France\n"
                + "https://maps.google.com/?q=place_id:ChIJr2kJw-Tq9EcRbellecour2\nRatings\n"
                + "Restaurant rating: 8\nWine list rating: "));
    }

    @Test
    public void detailsThatFailedToLoadCloseWithoutALoadingDialogWhenComeBackTo() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        // A place link (as a wall post's) to a place the backend doesn't know: the load fails.
        main.openRestaurantDetailsByPlaceId("ChIJunknownPlace00");
        settle();
        assertTrue(main.getCurrentFragment() instanceof RestaurantDetailsFragment);
        // Right after the failed load, no ProgressDialog may be showing.
        assertNull(dialog(ProgressDialog.class));

        // Away to the wall and back: nothing to show again, so the screen closes back to the map.
        main.findViewById(R.id.main_tab_wall).performClick();
        settle();
        main.findViewById(R.id.main_tab_map).performClick();
        settle();
        // The failed details screen is not kept: returning to the map tab lands on
        // LocationSearchFragment.
        assertTrue(main.getCurrentFragment() instanceof LocationSearchFragment);
        assertNull(dialog(ProgressDialog.class));
    }
}
