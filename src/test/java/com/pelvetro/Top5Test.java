/*
 * Runs the paid top-five wine flow of one seeded place through the whole app under Robolectric,
 * from a new free account to the ranked wines and the actions on their rows. openPlaceCard,
 * tapWineList and buy chain together: a new account starts in Lyon, opens the place's small card,
 * taps its wine-list button and buys access in the purchase dialog, after which selectionLoaded
 * must find the wine card's counts. Only tests that name ShadowPaidStore in @Config get a paid
 * answer; it hands the app a receipt JSON signed here with the embedded RSA key. The rest pick
 * types, price and dishes, submit, and check the results, their rows and the missing-wine reports,
 * one of them sent only after the network returns.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.model.Marker;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.AddToTastingNotesDialog;
import com.pelvetro.dialog.MissingWineDialog;
import com.pelvetro.dialog.PopUpDialog;
import com.pelvetro.dialog.PurchaseDialog;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.fragment.rating.RatingWineContainerFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.fragment.restaurant_details.WineDetailsDialog;
import com.pelvetro.fragment.restaurant_details.WineRatingResultFragment;
import com.pelvetro.fragment.restaurant_details.WineSelectionFragment;
import com.pelvetro.fragment.restaurant_details.WineSelectionResultFragment;
import com.pelvetro.host.ShadowGoogleMap;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.util.IoUtils;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.purchase.IabHelper;
import com.pelvetro.util.purchase.IabResult;
import com.pelvetro.util.purchase.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The top-5 wine selection of a restaurant, behind the paid access level: the purchase, the
 * selection, the ranked wines and their rows.
 */
public class Top5Test extends AppTest {

    /**
     * Name of the seeded place whose marker openPlaceCard taps; several assertions expect it
     * verbatim among the screen texts, so it has to match the seeded data exactly.
     */
    private static final String PLACE = "Bouchon des Terreaux";
    /**
     * The private half of the app's purchase key (R.string.purchase_base64EncodedPublicKey), PKCS#8:
     * as Google Play, the paid store signs its receipts with it. Only the tests hold it.
     */
    private static final String PLAY_PRIVATE_KEY =
            "MIIEvkUMOZRGJhmxgnxP6r6YSPIUBBWYDKyqrwLmMiHKRmPXQRYzDAKM838nIFTNLiIlMeTCSLdBL4tMfaDv6fNrsx2ygP135Ewg"
            + "ebDn7Pdljd8Xp1cU8h4JzETa1LKSQIXsqEKwlr4I4Tq3XffzCHPwbjsYpw0rvvxv2xQ/B/k3tOGuTkHNNCPQbnpNoUTzfi5FRpBg"
            + "UD84tsk+NnBBia7kGy8tZkCPyKbuuVab07EWEU3s0ICISUqmhMUGdkW0FzOvtWytwcBDUn46vGeFYJmXmMKLztnm9hEkb/jrYJYZ"
            + "WGewCJTnFEOoUl4h4UKSydrbS7qQzIuxP9zSYXBSA2ozDXJKceKu6XPpSH0PrRQgTyGFw4wggApu8Acm33kc99psSoLqSaYQRTLK"
            + "ggEAHZkc2fDB0FbpgmPkfdJrYXSsL+f7d0PzqucRbjNbvnADBQtx9yLOcCakxhz3/BNChOZREcE3XDb9S1gJghomNL2nUG/V/Znp"
            + "XkJLUkQXcXh9s5JgbWmDa2gR4fG2xIu+pINyPrZ44yRQsFkpmFcLi8O7P2r8EQPjTXzF2KjPvnoVzAchb8TZYYIWLbP2r3Ia/ALe"
            + "9ZqGD0UYUPrNEXVje+nKzvz3KgaeLlliT7Qoyl/sPk8/4ngCh5z+LEjfTOmPVhjQCDivZPNVqLob+GyFtHqTnh9dIB9s1PJccUDz"
            + "5Grrz2rtkbPrqEVOZ0DbomtUZuxxNADODaExt8OLsNKe2KVRaVF6FzxbG0zcNHPZMDasG18j7NDeJBMgBakAcz15yoecy+CoQGhh"
            + "aerN9zKVh1aEN58IOH5TheaQe540B4V5KPDPhReoDlk+MemVfcAx5Z3xZeq49KaJqpI+rFWil+wSAHx1Lcq3/amtkA93nKFqiyXc"
            + "kc30CZs1Odsq9fMha4hiwDMDwQDmegVy1iTRH476TwHKE2IxgE1C5f7tokL/SOVhjH75/lL06+hJS+vgPxfl0+s+GJcbuVfrcwHq"
            + "14bMLkL3pe+LONe0y1M6HUxbDaPlBwTTHM/wcF+EQXvLH/TJmQfmmpROkkO4vwFipYDL4hwkcSD/TW3Ln5KV0/jH+YKAy/SIIADF"
            + "gHVQXpRGUjAiAXCnTUqF8Qdb1c9z7HMrEnlLjCqyEwaL5XvyjUvykBIiFTGsnY2m01eW7GFkJSpSsWKosxJKKsuvOPNkEywSNzbO"
            + "jc69t03B4Gp7s71cpw21IVC8Akm5NEGiteN3+cJZ4eOoCQUOqNxtCnZE/gBhSqwf9nHb0PiEImTTMUbQgqNOolAcN7zTjRLPDHnH"
            + "fteskkr1sE0Ap4KxxvBGlmwYhitWF69Xt2Wwa0N9LT62JGTD6It2gYMpssnh3t10A0BWe4Q+aROsDIk0RLQS8kcyvkVQ54At3cfR"
            + "E7KS3kNIek9PWE2Oz7lm4Ftx9HAyQQwa8GdNQt4sMiLGwGV3TbSNEWOx6I5Vvh4MRF2Y4UhSj/ebBFbBsX754S35iX54iNcn58wq"
            + "9rnIgDuKcjQLho0GNPO6VURDTZNsPBKy0S7DGc66WuwC20AXHcj5dOfh6Ni+hQn7SacBt0AV7WlKGEvAqfSbDiGJgQXUU2j1Ga2y"
            + "GYkNNy51MvbNzibq7k1QahwI";

    /**
     * Test-only stand-in for Google Play's answer to a purchase (applied only where a test names
     * it): it opens the store's purchase screen for a result, as the billing helper does, and the
     * user pays; the listener gets the store's receipt.
     */
    @Implements(IabHelper.class)
    public static class ShadowPaidStore {
        /**
         * Robolectric injects the real IabHelper this shadow is attached to, so the replacement
         * method can still call flagEndAsync on that same instance.
         */
        @RealObject
        private IabHelper helper;

        /**
         * While the shadow is active, this body replaces IabHelper's own deliverPurchaseResult, so
         * the purchase is answered here and not by a store connection.
         */
        @Implementation
        protected void deliverPurchaseResult(Activity act, String sku, int requestCode,
                                             IabHelper.OnIabPurchaseFinishedListener listener) throws Exception {
            // A PendingIntent needs a mutability flag on recent Android versions; FLAG_IMMUTABLE
            // meets that, and the intent only has to exist to be launched.
            PendingIntent store = PendingIntent.getActivity(act, 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE);
            // Launching the sender for a result under the caller's requestCode records the launch
            // on the activity's shadow, so the flow passes through a started store screen before
            // it gets its result.
            act.startIntentSenderForResult(store.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            // The helper's asynchronous flag is ended before the listener runs, so anything the
            // listener asks of the same helper starts with no operation flagged.
            helper.flagEndAsync();
            // Response 0 with a fresh receipt is the paid case; receipt(sku) signs a new JSON on
            // every call, so two purchases never share a token.
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), receipt(sku));
        }
    }

    /** A purchase as Google Play reports it, with a new purchase token, signed (SHA1withRSA) as Play signs it. */
    private static Purchase receipt(String sku) throws Exception {
        // The purchase token is a random UUID, so each receipt is a new purchase; productId
        // carries the requested sku and purchaseState 0 marks it as bought.
        String json = "{\"orderId\":\"GPA.3345-7812\",\"packageName\":\"com.pelvetro\",\"productId\":\""
                + sku + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\""
                + UUID.randomUUID() + "\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        // The private key is rebuilt from its Base64 PKCS#8 text on every call; the app's purchase
        // key checks the result, so signer and key text must stay a pair.
        signer.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PLAY_PRIVATE_KEY))));
        // The exact UTF-8 bytes of json are signed and the same string goes into the Purchase;
        // changing the JSON after this line would make the signature fail.
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        // The signature travels as standard Base64 text next to the JSON, with item type "inapp".
        return new Purchase("inapp", json, Base64.getEncoder().encodeToString(signer.sign()));
    }

    /**
     * A new free account (level 1) starts the app in Lyon and taps the marker of the place whose
     * wine card is seeded; its small card is open.
     */
    private static MainActivity openPlaceCard(String email) throws Exception {
        // The account gets password secret9, which startLoggedIn must repeat; the last two
        // arguments are passed through as given.
        registerAccount(email, "secret9", "email", "disclaimer");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers are enabled before the activity starts, so the location
        // simulated below comes from a provider that is on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = startLoggedIn(email, "secret9");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7640);
        here.setLongitude(4.8357);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        // The fix (45.7640, 4.8357, accuracy 10 m, time now) is delivered and settle() runs before
        // the markers are read.
        shadowOf(locations).simulateLocation(here);
        settle();
        // The seeded place's marker is the one within 1e-4 degrees of latitude 45.7676; if none
        // matches, get() throws NoSuchElementException before any click.
        Marker marker = ShadowGoogleMap.current().getMarkers().stream()
                .filter(m -> Math.abs(m.getPosition().latitude - 45.7676) < 1e-4).findFirst().get();
        ShadowGoogleMap.current().clickMarker(marker);
        settle();
        // Seeing PLACE on the small card proves the marker picked by latitude really is the seeded
        // place.
        assertTrue(visibleTexts(main.findViewById(R.id.map_fragment_small_card_layout)).contains(PLACE));
        return main;
    }

    /**
     * Every click through tap is followed by settle(), so what the click started is run before the
     * caller's next check.
     */
    private static void tap(View view) {
        view.performClick();
        settle();
    }

    /** The card's wine-list button, which goes through the purchase check. */
    private static void tapWineList(MainActivity main) {
        // relative_buttons_layout_3 is the small card's wine-list button; tapping it leads either
        // to the purchase dialog or, with access, straight to the selection.
        tap(main.findViewById(R.id.relative_buttons_layout_3));
    }

    /** Buys access in the purchase dialog on screen; the selection opens. */
    private static void buy(MainActivity main) {
        PurchaseDialog dialog = dialog(PurchaseDialog.class);
        // Asserting first gives a clear failure when no purchase dialog is showing, instead of a
        // NullPointerException on findViewById.
        assertTrue(dialog != null);
        tap(dialog.findViewById(R.id.purchase_button_buy));
        selectionLoaded(main);
    }

    /** The selection screen, once it has the wine card's counts. */
    private static void selectionLoaded(MainActivity main) {
        // The fragment type is checked at once, but the counts arrive later, so the text check
        // waits: "3 reds" only appears once the wine card's counts are shown.
        assertTrue(shown(main) instanceof WineSelectionFragment);
        waitFor("the wine counts", () -> visibleTexts(main.findViewById(R.id.container)).contains("3 reds"));
    }

    private static Object shown(MainActivity main) {
        // Answers whatever fragment fills R.id.container, or null when there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The row of the list that shows the text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Positions are visited one at a time: scrolling and idling the main looper lays out
        // position i, so findViewHolderForAdapterPosition has a holder for it even when the row
        // started off screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // visibleTexts answers a list, so contains needs one visible text equal to text, not
            // just a part of it; the first such row wins.
            if (visibleTexts(row).contains(text)) {
                return row;
            }
        }
        // Reached only when no row has the text at all, so the failure names the text it looked
        // for.
        throw new AssertionError("no row " + text);
    }

    /** The wine names of the result list, in its order. */
    private static List<String> resultNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row's wine-name view is read after its scroll, so names come in adapter order,
            // which is the ranking order being asserted.
            names.add(((TextView) row.findViewById(R.id.review_fragment_wine_details_wine_name)).getText().toString());
        }
        return names;
    }

    /** On the selection screen: picks the dishes, submits and waits for the ranked wines. */
    private static RecyclerView showTopWines(MainActivity main, String... dishes) {
        // With no dishes the food-match screen is never opened, so dishes already chosen on the
        // selection screen are kept as they are.
        if (dishes.length > 0) {
            tap(main.findViewById(R.id.restaurant_details_food_match_layout));
            RecyclerView list = main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
            for (String dish : dishes) {
                tap(row(list, dish));
            }
            tap(main.findViewById(R.id.back_button));
        }
        // The submit is clicked without settle(); the wait below carries on until the result
        // fragment has replaced the selection.
        main.findViewById(R.id.button_submit).performClick();
        waitFor("the top wines", () -> shown(main) instanceof WineSelectionResultFragment);
        // Another settle() after the fragment switch lets the result list bind its rows before it
        // is returned.
        settle();
        return main.findViewById(R.id.wine_selection_result_recycle_view);
    }

    @Test
    public void unpaidPurchaseKeepsTheSelectionClosed() throws Exception {
        MainActivity main = openPlaceCard("top5-free@example.com");
        tapWineList(main);
        tap(dialog(PurchaseDialog.class).findViewById(R.id.purchase_button_buy));
        // The billing stand-in answers unpaid: nothing is stored, sent or opened.
        assertTrue(shown(main) instanceof LocationSearchFragment);
        // A new account starts at level 1, so both the server and the saved preference still
        // holding 1 shows no purchase got through.
        assertEquals(1, (int) backend.accessLevelOf("top5-free@example.com"));
        assertEquals(1, Prefs.getInt("SAVED_USER_ACCESS_LEVEL"));
        // A null stored purchase means nothing is left over to be sent on a later attempt.
        assertNull(Purchase.getPurchase());
        // A made-up receipt, with the right access key but no Play signature, is refused: the level stays.
        String token = AppLoginManager.getToken();
        // The access key is the MD5 of the session token followed by the purchase salt resource,
        // so in this request only the receipt's signature is wrong.
        String key = IoUtils.md5(token + main.getString(R.string.purchase_salt));
        JsonNode answer = post("user/pay", token, "access_key", key, "platform", "android",
                "receipt", "{\"productId\":\"winepickerpro\",\"purchaseState\":0}", "signature", "x");
        // The server names the refusal BAD_SIGNATURE, and the level read again right after is
        // still 1.
        assertEquals("BAD_SIGNATURE", answer.get("code").asText());
        assertEquals(1, (int) backend.accessLevelOf("top5-free@example.com"));
        // The next attempt offers the purchase again.
        tapWineList(main);
        assertTrue(dialog(PurchaseDialog.class) != null);
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void paidPurchaseIsSentConsumedAndOpensTheSelection() throws Exception {
        String email = "top5-paid@example.com";
        MainActivity main = openPlaceCard(email);
        // Here the purchase is reached through the full restaurant screen and its pick-wine
        // button, not through the card's wine-list button.
        tap(main.findViewById(R.id.map_fragment_small_card_layout));
        assertTrue(shown(main) instanceof RestaurantDetailsFragment);
        tap(main.findViewById(R.id.restaurant_details_pick_wine_layout));
        buy(main);
        // assertEquals on lists checks order as well: place, the wine counts 3/2/1, price, the
        // dish hint with its limit of 4, then the submit button.
        assertEquals(Arrays.asList(PLACE, "Wine", "3 reds", "2 whites", "1 other", "Price",
                "Dishes (tap to add, up to 4)", "Show top wines"), visibleTexts(main.findViewById(R.id.container)));
        // Level 5 on the server, in the preference and no stored purchase together show the
        // receipt was sent, accepted and cleared.
        assertEquals(5, (int) backend.accessLevelOf(email));
        // The trailing comma stops a partial id match: user 1 searches for "\"user_id\":1," and so
        // does not match a report of user 12.
        assertTrue(backend.reports("purchase").stream().anyMatch(r -> r.contains("\"user_id\":" + backend.userIdOf(email) + ",")));
        assertEquals(5, Prefs.getInt("SAVED_USER_ACCESS_LEVEL"));
        assertNull(Purchase.getPurchase());

        // With access, the card's wine-list button opens the selection at once.
        main.onBackPressed();
        main.onBackPressed();
        settle();
        assertTrue(shown(main) instanceof LocationSearchFragment);
        // The first marker is clicked; the later check for PLACE in the selection confirms it
        // reopened the same place.
        ShadowGoogleMap.current().clickMarker(ShadowGoogleMap.current().getMarkers().get(0));
        settle();
        tapWineList(main);
        // With level 5 saved, no purchase dialog may appear; the selection must open directly.
        assertNull(dialog(PurchaseDialog.class));
        selectionLoaded(main);
        assertTrue(visibleTexts(main.findViewById(R.id.container)).contains(PLACE));
    }

    @Test
    public void storedUnsentPurchaseIsResumedOnTheNextAttempt() throws Exception {
        String email = "top5-resumed@example.com";
        MainActivity main = openPlaceCard(email);
        // A purchase the store completed before the app could send it (e.g. the app was closed).
        receipt("winepickerpro").saveToDB(backend.userIdOf(email));
        tapWineList(main);

        // No dialog but level 5 afterwards shows the stored receipt was sent in place of offering
        // a new purchase, and then removed.
        assertNull(dialog(PurchaseDialog.class));
        assertEquals(5, (int) backend.accessLevelOf(email));
        assertEquals(5, Prefs.getInt("SAVED_USER_ACCESS_LEVEL"));
        assertNull(Purchase.getPurchase());
        selectionLoaded(main);
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void topWinesRankTheWineCardForTheTypesPriceAndDishes() throws Exception {
        MainActivity main = openPlaceCard("top5-rank@example.com");
        tapWineList(main);
        buy(main);
        // Whites off, the upper price from 100+ down to below the dearest reds.
        tap(main.findViewById(R.id.selection_result_white_layout));
        View price = main.findViewById(R.id.seek_price);
        // Both events carry the same time t; the view is touched through dispatchTouchEvent, so x
        // and y are relative to the seek bar itself.
        long t = SystemClock.uptimeMillis();
        float y = price.getHeight() / 2f;
        // DOWN lands at the right edge, where the upper thumb sits at 100+, and UP at 80% of the
        // width: on a 1000 px bar, a press at x = 999 released at x = 800.
        price.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, price.getWidth() - 1, y, 0));
        price.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, price.getWidth() * 0.8f, y, 0));

        tap(main.findViewById(R.id.restaurant_details_food_match_layout));
        RecyclerView dishes = main.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        ((EditText) main.findViewById(R.id.default_search_view_edit_text)).setText("chick");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Roast chicken"), visibleTexts(dishes));
        // Five dishes are tapped while the limit is four, so the last one, Cheese platter, is
        // expected to be refused.
        for (String dish : new String[]{"Roast chicken", "Beef steak", "Pizza", "Oysters", "Cheese platter"}) {
            tap(row(dishes, dish));
        }
        // A fifth dish is refused.
        assertTrue(dialog(PopUpDialog.class) != null);
        // The refusal dialog is dismissed before going back, so it does not cover the selection
        // screen whose texts are read next.
        dialog(PopUpDialog.class).dismiss();
        tap(main.findViewById(R.id.back_button));
        List<String> texts = visibleTexts(main.findViewById(R.id.container));
        // The texts from "Price" to the end show the four accepted dishes in tap order, and Cheese
        // platter is not among them.
        assertEquals(Arrays.asList("Price", "Roast chicken", "Beef steak", "Pizza", "Oysters", "Show top wines"),
                texts.subList(texts.indexOf("Price"), texts.size()));

        // No dishes are passed, because the four picked above are already on the selection screen.
        RecyclerView wines = showTopWines(main);
        // Only two wines are left after whites are off, the price is capped and the dishes are
        // matched, so the toolbar says "Top 2 wines".
        assertEquals(Arrays.asList("Top 2 wines"), visibleTexts(main.findViewById(R.id.main_toolbar)));
        assertEquals(Arrays.asList("Morgon Côte du Py, dry", "Côtes de Provence Rosé, dry"), resultNames(wines));
        // rank, rating and food match (of 10) of the best match, in the restaurant's currency
        List<String> best = visibleTexts(row(wines, "Morgon Côte du Py, dry"));
        // The sublist runs from the price to "Food" inclusive; each value comes before its label:
        // rank 10, rating 89, food match 6.
        assertEquals(Arrays.asList("€38", "10", "Rank", "89", "Rating", "6", "Food"),
                best.subList(best.indexOf("€38"), best.indexOf("Food") + 1));
        // The progress shown on submit is closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void resultRowsShowDetailsAddTastingNotesAndOpenTheWinePage() throws Exception {
        MainActivity main = openPlaceCard("top5-rows@example.com");
        tapWineList(main);
        buy(main);
        // Two dishes are chosen, so the wine page reached at the end has two dish matches to show.
        RecyclerView wines = showTopWines(main, "Beef steak", "Pizza");
        String morgon = "Morgon Côte du Py, dry";
        // Tapping the wine's text opens its details dialog, whose full list of texts is then
        // compared in order.
        tap(row(wines, morgon).findViewById(R.id.wine_result_wine_text));
        WineDetailsDialog details = dialog(WineDetailsDialog.class);
        assertEquals(Arrays.asList("Morgon Côte du Py", "dry", "100% Gamay",
                "Cherry and violet, granite freshness. Lovely with charcuterie and lyonnaise dishes.", "OK"),
                visibleTexts(details.getWindow().getDecorView()));
        details.dismiss();

        // "Don't show again" starts checked: after the first add the dialog is skipped.
        for (int i = 0; i < 2; i++) {
            // The result list is looked up again on each pass, since going back may rebuild the
            // screen and its views.
            tap(row(main.findViewById(R.id.wine_selection_result_recycle_view), morgon)
                    .findViewById(R.id.wine_result_details_add_to_my_wine_layout));
            AddToTastingNotesDialog ask = dialog(AddToTastingNotesDialog.class);
            assertEquals(i == 0, ask != null);
            if (ask != null) {
                tap(ask.findViewById(R.id.add_wine_submit_button));
            }
            // Either way the add ends on the rating result with the wine and its vintage; going
            // back and settling returns to the results.
            assertTrue(shown(main) instanceof WineRatingResultFragment);
            assertTrue(visibleTexts(main.findViewById(R.id.container)).contains("Morgon Côte du Py, dry - 2019 Morgon"));
            main.onBackPressed();
            settle();
        }

        // The wine page in restaurant mode: the place, its price and the dishes' matches.
        tap(row(main.findViewById(R.id.wine_selection_result_recycle_view), morgon)
                .findViewById(R.id.wine_result_details_more_details_layout));
        assertTrue(shown(main) instanceof RatingWineContainerFragment);
        List<String> page = visibleTexts(main.findViewById(R.id.container));
        // page.toString() becomes the failure message, so a failing run prints everything the wine
        // page showed.
        assertTrue(page.toString(), page.containsAll(Arrays.asList(PLACE, "Price: €38", "Beef steak", "Pizza")));
    }

    /** Takes the phone's networks off line or back on. */
    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only networks the ConnectivityManager already lists change state; each one's NetworkInfo
        // is set to CONNECTED or DISCONNECTED.
        for (Network network : connectivity.getAllNetworks()) {
            shadowOf(connectivity.getNetworkInfo(network)).setConnectionStatus(
                    online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The wine ids of the user's missing-wine reports the server holds, in order. */
    private static List<String> missingReports(String email) {
        // The trailing comma keeps a user's id from matching a longer id that starts with the same
        // digits.
        String mine = "\"user_id\":" + backend.userIdOf(email) + ",";
        return backend.reports("missing_wine").stream().filter(r -> r.contains(mine))
                .map(r -> r.replaceAll(".*\"wine_ids\":(\\[[^]]*]).*", "$1")).collect(Collectors.toList());
    }

    @Test
    @Config(shadows = ShadowPaidStore.class)
    public void missingWineIsReportedOrQueuedUntilTheMapIsBackOnline() throws Exception {
        String email = "top5-missing@example.com";
        MainActivity main = openPlaceCard(email);
        tapWineList(main);
        buy(main);
        // Without dishes the wines rank by rating for the price alone.
        RecyclerView wines = showTopWines(main);
        assertEquals(Arrays.asList("Morgon Côte du Py, dry", "Chablis Premier Cru Montmains, dry",
                "Condrieu Les Chaillées, dry", "Château Lafleur-Monbrun, dry", "Côte-Rôtie La Landonne, dry"),
                resultNames(wines));

        tap(row(wines, "Morgon Côte du Py, dry").findViewById(R.id.wine_result_details_wine_missing_layout));
        MissingWineDialog thanks = dialog(MissingWineDialog.class);
        assertEquals(Arrays.asList("Missing wine",
                "Thank you for telling us that Morgon Côte du Py is missing from the wine list of " + PLACE + ".", "OK"),
                visibleTexts(thanks.getWindow().getDecorView()));
        thanks.dismiss();
        // Reporting Morgon sends one report with wine id 2 at once.
        assertEquals(Arrays.asList("[2]"), missingReports(email));

        // Off line the report waits; the map sends it when it is back on screen with a network.
        setOnline(false);
        tap(row(wines, "Chablis Premier Cru Montmains, dry").findViewById(R.id.wine_result_details_wine_missing_layout));
        // Off line no thanks dialog appears, and the server still has only the first report.
        assertNull(dialog(MissingWineDialog.class));
        assertEquals(Arrays.asList("[2]"), missingReports(email));
        setOnline(true);
        // Back on line, two back presses return to the map, which sends the queued report while on
        // screen with a network.
        main.onBackPressed();
        settle();
        main.onBackPressed();
        settle();
        assertTrue(shown(main) instanceof LocationSearchFragment);
        // The wait ends when the preference key WINE_MISSING_ARRAY_IS is gone, which is taken as
        // the queue having been sent.
        waitFor("the queued report to be sent", () -> !Prefs.isContains("WINE_MISSING_ARRAY_IS"));
        // The queued Chablis report, wine id 4, now follows the first report in the order the
        // server received them.
        assertEquals(Arrays.asList("[2]", "[4]"), missingReports(email));
    }
}
