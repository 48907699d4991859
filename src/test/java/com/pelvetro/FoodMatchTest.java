/*
 * Drives the food tab of a logged-in MainActivity through real taps against the in-process
 * backend. It covers the food-to-wine tree, the wine-to-food lists, both searches, and whether
 * reopening the tab downloads the tables again. openFoodTab waits out the sync before any row is
 * touched. clickRows then taps rows by their visible text, idling the main loop around each tap.
 * assertDialog reads the dialog that opens, then closes it with OK so the next step starts from
 * the list again.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.food_match.FoodMatchFragment;
import com.pelvetro.network.response.food_match.food_to_wine.FoodToWineItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The food tab: the food-match tables synced from the server, food to wine and wine to food.
 */
public class FoodMatchTest extends AppTest {

    @Test
    public void foodToWineBrowsesTheDishTreeAndSearchesDishNames() throws Exception {
        MainActivity main = startLoggedIn("carla@example.com", "secret3");
        openFoodTab(main);
        RecyclerView list = main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        // visibleTexts reads every visible TextView under the list, so this equality also fails if
        // a row carries any extra visible label.
        assertEquals(Arrays.asList("Meat", "Fish", "Pasta & pizza"), visibleTexts(list));

        // One level per tap: the first four names open deeper levels, and the fifth, a dish, opens
        // its wine dialog instead of a new level.
        clickRows(list, "Meat", "Red meat", "Beef", "Steak", "Grilled rib-eye steak");
        // The grapes arrive as one string of lines, each prefixed " - " and joined with newlines.
        assertDialog("Grilled rib-eye steak", "Grilled beef loves tannic, full-bodied reds.",
                " - Cabernet Sauvignon\n - Syrah\n - Merlot");
        // The toolbar's back button climbs the tree, its title naming the level.
        for (int i = 0; i < 3; i++) {
            // From the level under Steak, three presses step back past Steak, Beef and Red meat,
            // which leaves Meat's children listed and the title checked below.
            main.findViewById(R.id.back_button).performClick();
        }
        assertEquals("Meat", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        // A third-level entry without a dish is itself a leaf.
        clickRows(list, "Charcuterie", "Saucisson");
        assertDialog("Saucisson", "Fresh Gamay cuts through the fat.", " - Gamay\n - Pinot Noir");

        ((EditText) main.findViewById(R.id.default_search_view_edit_text)).setText("oyster");
        // Idling lets the typed search text take effect on the list before clickRows looks for the
        // dish row among the results.
        ShadowLooper.idleMainLooper();
        clickRows(list, "Oysters on the half shell");
        assertDialog("Oysters on the half shell", "Saline, mineral whites and dry sparkling wines.",
                " - Chardonnay\n - Riesling\n - Sauvignon Blanc");
    }

    @Test
    public void wineToFoodBrowsesTypesAndGrapesAndSearchesWines() throws Exception {
        MainActivity main = startLoggedIn("carla@example.com", "secret3");
        openFoodTab(main);
        // The toolbar's action button switches the tab to wine to food, whose top level lists wine
        // types.
        main.findViewById(R.id.action_image_button).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        assertEquals(Arrays.asList("red wine", "white wine"), visibleTexts(list));

        clickRows(list, "red wine");
        // containsAll rather than equality: the red wine level must hold these grapes but may hold
        // others.
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("Merlot", "Cabernet Franc", "Gamay", "Sangiovese")));
        clickRows(list, "Cabernet Franc");
        assertDialog("Cabernet Franc", "Try Merlot with:", " - Grilled rib-eye steak\n - Roast leg of lamb with herbs");
        // A grape with a one-entry dish list.
        clickRows(list, "Sangiovese");
        // With a single dish the dialog shows only the title and the bare dish name: no heading
        // line and no " - " prefix.
        assertDialog("Sangiovese", "Margherita");

        ((EditText) main.findViewById(R.id.default_search_view_edit_text)).setText("Morgon");
        // The wine search answers from the server, so the list is polled until the row appears
        // rather than idled once.
        waitFor("the wines found", () -> visibleTexts(list).contains("2019 Morgon Côte du Py, dry"));
        clickRows(list, "2019 Morgon Côte du Py, dry");
        // The title is the wine's name without the vintage and the ", dry" shown in its list row.
        assertDialog("Morgon Côte du Py", "Gamay goes with:", " - Saucisson\n - Roast chicken");
    }

    @Test
    public void reopeningTheTabDownloadsTheTablesOnlyWhenTheServerHasNewOnes() throws Exception {
        MainActivity main = startLoggedIn("carla@example.com", "secret3");
        openFoodTab(main);
        // The local row id of a synced dish is kept; a second download would store the dish as a
        // new row with a new id.
        long rowId = FoodToWineItem.getFoodToWineItem("Grilled rib-eye steak").getId();

        // Leaving for the map tab and then calling openFoodTab again makes the tab go through its
        // sync with the server a second time.
        main.findViewById(R.id.main_tab_map).performClick();
        ShadowLooper.idleMainLooper();
        openFoodTab(main);
        // Tables downloaded again would be stored as new rows.
        assertEquals(rowId, (long) FoodToWineItem.getFoodToWineItem("Grilled rib-eye steak").getId());
    }

    /** Opens the food tab and waits until its sync with the server has finished. */
    private static void openFoodTab(MainActivity main) {
        main.findViewById(R.id.main_tab_food_match).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getCurrentFragment() instanceof FoodMatchFragment);
        // The newest dialog right after the tab opens is taken as the sync's progress dialog. The
        // wait needs it hidden and at least one row laid out, since the list stays empty until the
        // tables load.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the food-match sync", () -> !progress.isShowing() && ((RecyclerView) main.findViewById(
                R.id.default_recycler_view_with_empty_text_recycler_view)).getChildCount() > 0);
    }

    private static void clickRows(RecyclerView list, String... texts) {
        for (String text : texts) {
            ShadowLooper.idleMainLooper();
            View found = null;
            // Only laid-out children are searched, so a row scrolled out of view is not found, and
            // the error lists the texts that are on screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibleTexts(list.getChildAt(i)).contains(text)) {
                    // There is no break, so when several rows match, the last one is clicked.
                    found = list.getChildAt(i);
                }
            }
            if (found == null) {
                throw new AssertionError("no row " + text + " in " + visibleTexts(list));
            }
            found.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The dialog on screen shows these texts (before its OK button), and OK closes it. */
    private static void assertDialog(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = visibleTexts(dialog.getWindow().getDecorView());
        // The last visible text is the OK button's label and is dropped, so the given texts must
        // match all the others exactly and in order.
        assertEquals(Arrays.asList(texts), shown.subList(0, shown.size() - 1));
        dialog.findViewById(R.id.food_match_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
    }
}
