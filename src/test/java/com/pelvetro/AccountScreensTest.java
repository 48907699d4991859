/*
 * Robolectric tests that drive MainActivity through the drawer's account screens and check each
 * outcome twice. One check is on the views; the other is on the server, read over HTTP with the
 * app's own session token or from the requests backend has recorded. Most tests register a new
 * account under a unique address so that their server state is their own, while the help test
 * signs in to an existing account. Server answers arrive asynchronously, so steps that depend on
 * them poll with waitFor, while screen-only checks run right after a click. Camera, crop and
 * Facebook login are played by hand: the test reads the intent the activity started, produces that
 * activity's output and feeds its result back.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.social.LoginFacebookActivity;
import com.pelvetro.dialog.NewPasswordDialog;
import com.pelvetro.dialog.PositiveReviewDialog;
import com.pelvetro.dialog.RateReviewDialog;
import com.pelvetro.dialog.ReportProblemDialog;
import com.pelvetro.dialog.ThankYouDialog;
import com.pelvetro.fragment.account.ReportProblemFragment;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.host.ShadowLoginManager;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The account screens the drawer opens: profile details, notification settings, help, and the
 * review box with the problem report.
 */
public class AccountScreensTest extends AppTest {

    private static String newEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    private static MainActivity freshAccount(String email) throws Exception {
        // Every fresh account gets the password secret9, which the password change types as the
        // current one.
        registerAccount(email, "secret9", "email", "disclaimer");
        return startLoggedIn(email, "secret9");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The signed-in user as the server holds it. */
    private static JsonNode me() throws Exception {
        return get("users");
    }

    private static JsonNode get(String path) throws Exception {
        // The token header comes from AppLoginManager, so the call sees the server as the
        // signed-in app user.
        Request request = new Request.Builder().url(backend.baseUrl() + path)
                .header("token", AppLoginManager.getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the "data" member of the JSON body is returned, and Jackson's get gives null
            // when it is missing; the try block closes the response.
            return new ObjectMapper().readTree(response.body().string()).get("data");
        }
    }

    private static void waitForLoad(String what) {
        // A screen counts as loaded once dialog finds no ProgressDialog.
        waitFor(what, () -> dialog(ProgressDialog.class) == null);
    }

    private static MainActivity openProfile(String email) throws Exception {
        MainActivity main = freshAccount(email);
        main.findViewById(R.id.main_drawer_profile).performClick();
        // Waits until the email view exists and shows this account's address, so later reads see
        // the loaded profile.
        waitFor("the profile", () -> main.findViewById(R.id.profile_text_view_email) != null
                && email.equals(text(main, R.id.profile_text_view_email)));
        return main;
    }

    @Test
    public void profileEditsNamesAndPassword() throws Exception {
        MainActivity main = openProfile(newEmail("names"));
        // New accounts start with first name Nina and last name New, as these asserts show.
        assertEquals("Nina", text(main, R.id.profile_text_view_first_name));
        main.findViewById(R.id.profile_text_view_last_name).performClick();
        EditText last = main.findViewById(R.id.profile_edit_text_last_name);
        assertEquals("New", last.getText().toString());
        last.setText("");
        last.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty last name is refused on the form with an error, before any save.
        assertEquals("This field is required", last.getError().toString());
        last.setText("Newman");
        last.onEditorAction(EditorInfo.IME_ACTION_DONE);
        main.findViewById(R.id.done_button).performClick();
        // The done button hides once the save has gone through, which is what this wait relies on.
        waitFor("the saved name", () -> main.findViewById(R.id.done_button).getVisibility() == View.GONE);
        assertEquals("Newman", me().get("last_name").asText());

        main.findViewById(R.id.profile_text_view_password).performClick();
        // The current password typed here is secret9, set by freshAccount.
        NewPasswordDialog dialog = dialog(NewPasswordDialog.class);
        ((EditText) dialog.findViewById(R.id.new_password_edit_text_current_password)).setText("secret9");
        ((EditText) dialog.findViewById(R.id.new_password_edit_text_new_password)).setText("cork5");
        ((EditText) dialog.findViewById(R.id.new_password_edit_text_new_password_confirm)).setText("cork5");
        dialog.findViewById(R.id.new_password_edit_button_submit).performClick();
        waitFor("the new password", () -> !dialog.isShowing());
        // openProfile's address is not kept, so the email is read back from the server and passed
        // along with the new password.
        storeSession(me().get("email").asText(), "cork5");
    }

    @Test
    public void profileNameRefusedByServerKeepsTheEdit() throws Exception {
        MainActivity main = openProfile(newEmail("blank"));
        main.findViewById(R.id.profile_text_view_first_name).performClick();
        EditText first = main.findViewById(R.id.profile_edit_text_first_name);
        // Three spaces get past the form, unlike the empty last name above, so the refusal comes
        // from the server as a toast; the done button staying visible shows the edit is still
        // pending.
        first.setText("   ");
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        main.findViewById(R.id.done_button).performClick();
        waitFor("the refusal", () -> "The first name can't be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.done_button).getVisibility());
        assertEquals("Nina", me().get("first_name").asText());
    }

    @Test
    public void profilePhotoFromCameraThroughCrop() throws Exception {
        // The camera permission is granted before the profile opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openProfile(newEmail("photo"));
        main.findViewById(R.id.profile_image).performClick();
        // Item 1 of the photo-source dialog starts the camera, as the next assertion checks.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

        // The camera app writes its picture where it was asked to.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera: a 1200x900 JPEG is written to the URI given in EXTRA_OUTPUT
        // before the OK result is fed back.
        writeJpeg(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1200, 900);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        // The crop activity writes the square crop and answers OK.
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The crop result hands back the same output URI, which now holds a 900x900 square.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(output, 900, 900);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor("the uploaded photo", () -> {
            // Checked exceptions from me() are rethrown as AssertionError, which fails the test.
            try {
                return me().hasNonNull("photo");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Writes a picture to the file behind the app's FileProvider URI (res/xml/provider_paths). */
    private static void writeJpeg(Uri uri, int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the first segment (the provider path name) and the last (the file name) are used;
        // .../external_cache/x.jpg maps to x.jpg in the external cache, and any other root maps to
        // the internal cache.
        File dir = "external_cache".equals(uri.getPathSegments().get(0)) ? app.getExternalCacheDir() : app.getCacheDir();
        try (OutputStream out = new FileOutputStream(new File(dir, uri.getLastPathSegment()))) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void profileLinksAndUnlinksFacebook() throws Exception {
        MainActivity main = openProfile(newEmail("link"));
        TextView facebook = main.findViewById(R.id.profile_text_view_facebook);
        assertEquals("Not connected", facebook.getText().toString());
        // The shadow login is primed with Facebook id 7101 before the click, and the link made
        // afterwards carries that id, as asserted below.
        ShadowLoginManager.signIn("7101", "link.fb@example.com", null);
        facebook.performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        // The login activity is built from the very intent main started and run until idle; its
        // result code and intent are then handed back to main as a real return would be.
        LoginFacebookActivity login = Robolectric.buildActivity(LoginFacebookActivity.class, asked).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor("the link", () -> "Connected".equals(facebook.getText().toString()));
        assertEquals("7101", me().get("facebook").asText());

        // A second click on a linked account unlinks it, after which the server holds no facebook
        // value.
        facebook.performClick();
        waitFor("the unlink", () -> "Not connected".equals(facebook.getText().toString()));
        assertFalse(me().hasNonNull("facebook"));
    }

    @Test
    public void notificationSettingsSavedAndReadBack() throws Exception {
        MainActivity main = freshAccount(newEmail("notes"));
        main.findViewById(R.id.main_drawer_notifications).performClick();
        waitForLoad("the settings");
        View save = main.findViewById(R.id.done_button);
        main.findViewById(R.id.notification_settings_friend_request).performClick();
        // Toggling one setting shows the save button straight away, before any server call.
        assertEquals(View.VISIBLE, save.getVisibility());
        main.findViewById(R.id.notification_settings_email).performClick();
        save.performClick();
        waitFor("the saved settings", () -> "Notification settings saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("234567", me().get("notifications").asText());

        main.findViewById(R.id.main_drawer_notifications).performClick();
        waitForLoad("the settings");
        // Looked up under the current fragment's view so that the icon read belongs to the
        // reopened screen; after the save, the friend-request toggle shows the add-friend icon.
        ImageView off = main.getCurrentFragment().getView().findViewById(R.id.notification_settings_friend_request);
        assertEquals(R.drawable.ic_friend_item_add_friend, shadowOf(off.getDrawable()).getCreatedFromResId());
        // Toggling email twice shows and then hides the save button, so the button appears only
        // while the settings differ from the loaded ones.
        main.findViewById(R.id.notification_settings_email).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        main.findViewById(R.id.notification_settings_email).performClick();
        assertEquals(View.GONE, save.getVisibility());
    }

    @Test
    public void helpListsFaqThenServesItFromCache() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        // In both rounds the help must open to the same first question and the same answer.
        for (int round = 0; round < 2; round++) {
            main.findViewById(R.id.main_drawer_help).performClick();
            waitForLoad("the help");
            RecyclerView list = main.findViewById(R.id.recycler_view_help_fragment);
            waitFor("the questions", () -> list.getChildCount() > 0);
            assertEquals("How do I pick a wine at a restaurant?", visibleTexts(list).get(0));
            list.getChildAt(0).performClick();
            // Tapping a question puts its answer in the next list row, index 1.
            waitFor("the answer", () -> visibleTexts(list).get(1).startsWith("Open the restaurant from the map"));
            main.onBackPressed();
            // Idling the main looper lets the back navigation finish before the next round.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Prefs.isContains("prefs_first_start_for_issues"));
    }

    /** A fresh account that the server asks for a review of the app. */
    private static MainActivity askedForReview(String email) throws Exception {
        registerAccount(email, "secret9", "email", "disclaimer");
        // The server is told to ask for a review before login, so the review box appears as soon
        // as the account signs in.
        backend.askForReview(email);
        MainActivity main = startLoggedIn(email, "secret9");
        waitFor("the review box", () -> dialog(RateReviewDialog.class) != null);
        return main;
    }

    @Test
    public void reviewBoxAwesomeSendsAReviewOfTheApp() throws Exception {
        String email = newEmail("awesome");
        askedForReview(email);
        // Finds this user's reports in backend's raw JSON; the trailing comma keeps id 12 from
        // matching "user_id":123.
        String mine = "\"user_id\":" + backend.userIdOf(email) + ",";
        dialog(RateReviewDialog.class).findViewById(R.id.show_review_box_button_ok).performClick();
        PositiveReviewDialog review = dialog(PositiveReviewDialog.class);
        // Choosing the positive answer replaces the rate box with the review dialog.
        assertEquals(null, dialog(RateReviewDialog.class));
        EditText title = review.findViewById(R.id.positive_review_title);
        ((EditText) review.findViewById(R.id.positive_review_content)).setText("Top 5 picked a great Morgon.");
        ((RatingBar) review.findViewById(R.id.positive_review_degree)).setRating(4);
        review.findViewById(R.id.positive_review_button_send).performClick();
        assertEquals("The title is too short", title.getError().toString());
        // A too-short title stops the send, so none of this user's app reviews has reached the
        // server yet.
        assertFalse(backend.reports("app_review").toString().contains(mine));

        title.setText("Great picks");
        review.findViewById(R.id.positive_review_button_send).performClick();
        waitFor("the review sent", () -> !review.isShowing());
        // This user's first recorded app review is parsed so each field can be checked.
        JsonNode sent = new ObjectMapper().readTree(backend.reports("app_review").stream()
                .filter(r -> r.contains(mine)).findFirst().get());
        assertEquals("Great picks", sent.get("title").asText());
        assertEquals("Top 5 picked a great Morgon.", sent.get("content").asText());
        assertEquals(4, sent.get("degree").asInt());
    }

    @Test
    public void reviewBoxNotPerfectLeadsToProblemReport() throws Exception {
        MainActivity main = askedForReview(newEmail("problem"));
        // Cancel on the rate box leads to the problem dialog, whose OK opens the report screen.
        dialog(RateReviewDialog.class).findViewById(R.id.show_review_box_button_cancel).performClick();
        dialog(ReportProblemDialog.class).findViewById(R.id.show_review_box_button_ok).performClick();
        // Idling lets the fragment change settle before the current fragment is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getCurrentFragment() instanceof ReportProblemFragment);
        assertEquals("Report a problem", text(main, R.id.main_title));

        View send = main.findViewById(R.id.send_button);
        // Sending with an empty title marks the title field instead of sending.
        send.performClick();
        assertEquals("The title is too short",
                ((EditText) main.findViewById(R.id.report_problem_header_edit_text)).getError().toString());
        ((EditText) main.findViewById(R.id.report_problem_header_edit_text)).setText("Map is slow");
        ((EditText) main.findViewById(R.id.report_problem_edit_text)).setText("Panning takes seconds.");
        send.performClick();
        waitFor("the thank-you", () -> dialog(ThankYouDialog.class) != null);
        dialog(ThankYouDialog.class).findViewById(R.id.pop_up_thank_you_button).performClick();
        // After the thank-you, the app returns to the location search screen.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getCurrentFragment() instanceof LocationSearchFragment);
        // The report is found among backend's abuse reports by its text.
        assertTrue(backend.reports("abuse").stream().anyMatch(r -> r.contains("Panning takes seconds.")));
    }
}
