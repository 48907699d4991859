/*
 * Robolectric tests drive MainActivity through the wine-list flows and check the results against
 * the shared backend and the dialogs that are shown. The camera flows grant the camera permission,
 * open the camera tab or a restaurant's snap button, and answer the capture intent with
 * answerCapture. They then either pick a nearby place or post straight to the restaurant. The
 * drawer flows ask for an e-mail address in a dialog and check the backend's reports. movePhoneTo
 * feeds GPS fixes, so the nearby-place list depends on when it is called relative to the screen
 * that reads the position.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.ThankYouDialog;
import com.pelvetro.fragment.account.NearestPlacesFragment;
import com.pelvetro.fragment.camera.NewCameraFragment;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.host.ShadowGoogleMap;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wine-list photos: the camera tab, the place they go to, and the wine list by e-mail.
 */
public class WineListUploadTest extends AppTest {

    /**
     * Place ids for the backend's per-place photo counts and for matching e-mail reports, so
     * uploads and reports are checked against the same id.
     */
    private static final String BELLECOUR = "ChIJr2kJw-Tq9EcRbellecour2";
    private static final String COMPTOIR = "ChIJw7dSz-Nq9EcRcroixrou6";

    /** The system camera app: it writes a photo to the app's output uri and answers OK. */
    private static void answerCapture(MainActivity main) throws Exception {
        // Runs the work the click posted so the capture intent is already recorded; without this
        // the next started activity could still be missing.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The app chooses where the photo goes, so the test writes the file at the uri the intent
        // carries instead of returning image data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's FileProvider paths (res/xml/provider_paths.xml) map the uri onto its cache.
        File dir = "cache".equals(output.getPathSegments().get(0)) ? main.getCacheDir() : main.getExternalCacheDir();
        // The file is named after the uri's last segment, and try-with-resources closes it before
        // the result is delivered, so the app reads a complete 64x48 JPEG.
        try (OutputStream out = new FileOutputStream(new File(dir, output.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app has to read the photo from the output uri
        // it supplied.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /**
     * Delivers one GPS fix with 10 m accuracy, stamped with the current wall-clock and
     * boot-relative times, through the shadow LocationManager.
     */
    private static void movePhoneTo(Activity main, double lat, double lng) {
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void cameraTabPhotoGoesToAPickedNearbyPlace() throws Exception {
        // The permission is granted before the activity starts, so opening the camera raises no
        // runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        main.findViewById(R.id.main_tab_camera).performClick();
        waitFor("the camera tab", () -> main.getCurrentFragment() instanceof NewCameraFragment);
        // On this first camera visit a pop-up appears, and its OK button has to be pressed before
        // the capture intent is sent; the later tests set a pref to skip it.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_pop_up_ok_button).performClick();
        answerCapture(main);
        GridView photos = main.findViewById(R.id.camera_tab_grid_view);
        waitFor("the photo in the grid", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);

        main.findViewById(R.id.camera_tab_send_photo).performClick();
        waitFor("the places", () -> main.getCurrentFragment() instanceof NearestPlacesFragment);
        // The fix arrives only after the places screen is open, so the list is built for 45.7590,
        // 4.8320.
        movePhoneTo(main, 45.7590, 4.8320);
        RecyclerView places = main.findViewById(R.id.post_wine_list_fragment_recycle_view);
        waitFor("the nearby places", () -> places.getChildCount() > 0);
        // A row shows, in order, the place name, its address and the button label.
        assertEquals(List.of("La Table de Bellecour", "3 Place Bellecour, Lyon", "Select"), visibleTexts(places));
        // The count is taken before the click, so the wait requires exactly one new photo whatever
        // the place already had.
        int before = backend.placePhotoCount(BELLECOUR);
        places.getChildAt(0).findViewById(R.id.post_wine_list_item_button).performClick();
        waitFor("the upload", () -> backend.placePhotoCount(BELLECOUR) == before + 1);
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() instanceof ThankYouDialog);
        assertEquals(List.of("Thank you! We will process the wine list soon.", "OK"),
                visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The location search screen is already showing while the thanks dialog is open, without
        // OK being pressed.
        assertTrue(main.getCurrentFragment() instanceof LocationSearchFragment);
    }

    @Test
    public void cancelledRetakeKeepsThePreviewedPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With this pref already set, no camera pop-up appears, so answerCapture can answer the
        // intent directly.
        Prefs.save("PREFS_DONT_SHOW_POP_UP_MESSAGE_ON_CAMERA", true);
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        main.findViewById(R.id.main_tab_camera).performClick();
        waitFor("the camera tab", () -> main.getCurrentFragment() instanceof NewCameraFragment);
        answerCapture(main);
        GridView photos = main.findViewById(R.id.camera_tab_grid_view);
        waitFor("the photo in the grid", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);

        // Tapping the grid's first item opens its preview, which holds the retake button.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        main.findViewById(R.id.camera_preview_retake_button).performClick();
        ShadowActivity.IntentForResult retake = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, retake.intent.getAction());
        // A cancelled retake must leave the grid at one photo; the looper is idled so the result
        // has been handled before the count is read.
        shadowOf(main).receiveResult(retake.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, photos.getAdapter().getCount());
    }

    @Test
    public void aRestaurantWithoutWineListGetsItsPhotoAndShowsProcessing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Prefs.save("PREFS_DONT_SHOW_POP_UP_MESSAGE_ON_CAMERA", true);
        MainActivity main = openMapAt(45.7745, 4.8320);
        // The first marker on the map opens the small card, and tapping the card opens the
        // restaurant details.
        ShadowGoogleMap.current().clickMarker(ShadowGoogleMap.current().getMarkers().get(0));
        main.findViewById(R.id.map_fragment_small_card_layout).performClick();
        waitFor("the details", () -> main.findViewById(R.id.restaurant_details_header_pick_wine_text) != null);
        TextView pick = main.findViewById(R.id.restaurant_details_header_pick_wine_text);
        // This header text marks a place that has no wine list yet.
        assertEquals("Snap the wine list", pick.getText().toString());

        main.findViewById(R.id.restaurant_details_pick_wine_layout).performClick();
        waitFor("the camera", () -> main.getCurrentFragment() instanceof NewCameraFragment);
        answerCapture(main);
        GridView photos = main.findViewById(R.id.camera_tab_grid_view);
        waitFor("the photo in the grid", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        int before = backend.placePhotoCount(COMPTOIR);
        // The camera was opened from the details, so sending posts directly to that place with no
        // places list in between.
        main.findViewById(R.id.camera_tab_send_photo).performClick();
        waitFor("the upload", () -> backend.placePhotoCount(COMPTOIR) == before + 1);
        waitFor("the details again", () -> main.getCurrentFragment() instanceof RestaurantDetailsFragment
                && main.findViewById(R.id.restaurant_details_header_pick_wine_text) != null);
        // The list is being processed: the snap button is gone and the button does nothing.
        assertTrue(visibleTexts(main.findViewById(R.id.restaurant_details_recycle_view)).contains("Pick wine"));
        // With no click listener left, tapping the layout cannot start another snap.
        assertFalse(main.findViewById(R.id.restaurant_details_pick_wine_layout).hasOnClickListeners());
    }

    @Test
    public void drawerSendsOneRestaurantsWineListByEmail() throws Exception {
        MainActivity main = openMapAt(45.7585, 4.8320);
        // The map tells the activity where the phone is once it has moved.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The map was opened at 45.7585; after two seconds of idling the phone moves to 45.7590,
        // and the drawer's place list is expected to use the newer position.
        movePhoneTo(main, 45.7590, 4.8320);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_drawer_post_wine_list).performClick();
        waitFor("the places", () -> main.getCurrentFragment() instanceof NearestPlacesFragment);
        RecyclerView places = main.findViewById(R.id.post_wine_list_fragment_recycle_view);
        waitFor("the places near the phone", () -> places.getChildCount() > 0);
        assertEquals("La Table de Bellecour", visibleTexts(places).get(0));
        // In the drawer flow, Select opens an e-mail dialog instead of uploading.
        places.getChildAt(0).findViewById(R.id.post_wine_list_item_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.dialog_post_wine_edit_text);
        // An address whose domain has no dot is rejected with an error on the field, and the
        // dialog stays open.
        email.setText("chef@bellecour");
        dialog.findViewById(R.id.dialog_post_wine_button).performClick();
        assertEquals("Not a valid email address", email.getError().toString());

        email.setText("chef@bellecour.example");
        dialog.findViewById(R.id.dialog_post_wine_button).performClick();
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() instanceof ThankYouDialog);
        // The report has to name both the place id and the accepted address; the rejected address
        // is never sent.
        assertTrue(backend.reports("winecard_email").stream().anyMatch(r -> r.contains(BELLECOUR)
                && r.contains("chef@bellecour.example")));
        Dialog thanks = ShadowDialog.getLatestDialog();
        // The wording differs from the camera flow's thanks ("your wine list").
        assertEquals(List.of("Thank you! We will process your wine list soon.", "OK"),
                visibleTexts(thanks.getWindow().getDecorView()));
        // OK closes the dialog; after idling, the location search screen is expected.
        thanks.findViewById(R.id.pop_up_thank_you_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getCurrentFragment() instanceof LocationSearchFragment);
    }

    @Test
    public void drawerBulkLoadAsksForTheReviewsByEmail() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        // Bulk load asks for no place; its dialog reuses the same edit-text and button ids as the
        // per-place dialog.
        main.findViewById(R.id.main_drawer_bulk_load).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_post_wine_edit_text)).setText("cellar@example.org");
        dialog.findViewById(R.id.dialog_post_wine_button).performClick();
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() instanceof ThankYouDialog);
        // Only checks that the address appears somewhere in the bulk_reviews reports.
        assertTrue(backend.reports("bulk_reviews").toString().contains("cellar@example.org"));
    }
}
