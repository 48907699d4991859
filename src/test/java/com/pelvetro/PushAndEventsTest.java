/*
 * Drives the app's push handling by building NotificationService under Robolectric and giving it a
 * RemoteMessage whose "message" data holds push JSON. With the app marked as not running, the push
 * becomes a system notification, and its saved content intent starts MainActivity on the push's
 * screen. With an activity started, nothing reaches the notification manager. Instead an in-app
 * notice appears, and its action opens the screen that matches push_id. The event tests set up
 * state by raw OkHttp calls to the test backend, standing in for other clients, and then check the
 * tab badges and the review dialog against the server's users/events flags.
 */
package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.push.NotificationService;
import com.pelvetro.dialog.RateReviewDialog;
import com.pelvetro.fragment.group.FriendRequestsFragment;
import com.pelvetro.fragment.group.PendingGroupPostsListFragment;
import com.pelvetro.fragment.postdetail.PostFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pushes and new events: NotificationService gets the message the server sends through Firebase;
 * a closed app shows a notification that opens the push's screen, a running one gets the in-app
 * notice. MainActivity shows the badges and the review box the server's event check asks for.
 */
public class PushAndEventsTest extends AppTest {

    /**
     * Every account made by freshUser gets this password, and startLoggedIn must be given the same
     * one.
     */
    private static final String PASSWORD = "secret9";

    @Test
    public void pushToAClosedAppIsANotificationWhoseTapOpensThePost() throws Exception {
        // The session is stored before the push arrives, because the activity built from the tap
        // never goes through a login screen.
        storeSession("anna@example.com", "secret1");
        // A new process: no MainActivity has started.
        App.setApplicationRunning(false);
        // push_id 6 with a post_info.post_id. Tapping the notification must land on PostFragment.
        deliver("{\"push_id\": 6, \"message\": \"Ben commented on your post\", \"post_info\": {\"post_id\": 1}}");

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Ben commented on your post", shadowOf(shown.get(0)).getContentText().toString());

        // The saved intent is the one wrapped in the notification's PendingIntent, so building the
        // activity with it replays the tap.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        waitFor("the post", () -> visibleTexts(main.findViewById(R.id.container)).stream()
                .anyMatch(text -> text.startsWith("First evening at Bouchon des Terreaux")));
        assertTrue(main.getCurrentFragment() instanceof PostFragment);
    }

    @Test
    public void pushToTheRunningAppRefreshesTheBadgesAndShowsANotice() throws Exception {
        // Fresh accounts, because the event flags belong to each account and the backend is shared
        // by all tests.
        JsonNode xavier = freshUser("Xavier");
        JsonNode yann = freshUser("Yann");
        MainActivity main = startLoggedIn(xavier.get("data").get("email").asText(), PASSWORD);
        // A new_in_my_friends entry in Prefs shows the start-up event check has finished, so the
        // badge is read as a baseline and not mid-check.
        waitFor("the start's event check", () -> Prefs.isContains("new_in_my_friends"));
        View profileBadge = main.findViewById(R.id.main_tab_profile_badge);
        assertEquals(View.GONE, profileBadge.getVisibility());

        // The real request is made first, so the server's flag is already set when the push leads
        // the app to refresh.
        call("POST", "users/friends/" + id(xavier), token(yann));
        deliver("{\"push_id\": 1, \"message\": \"Yann wants to be your friend\"}");
        // A running app posts no system notification.
        assertTrue(notifications().isEmpty());
        waitFor("the profile badge", () -> profileBadge.getVisibility() == View.VISIBLE);

        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("Yann wants to be your friend"));
    }

    @Test
    public void eachPushTypeOpensItsScreenFromTheNotice() throws Exception {
        MainActivity main = startLoggedIn("ben@example.com", "secret2");
        // Paired by index with the screens below: 1 opens ProfileFragment, 3
        // PendingGroupPostsListFragment, 4 FriendRequestsFragment, 5 PostFragment, 8
        // RestaurantDetailsFragment.
        String[] pushes = {
                "{\"push_id\": 1, \"message\": \"Carla wants to be your friend\"}",
                "{\"push_id\": 3, \"message\": \"A post waits\", \"group_id\": 2}",
                "{\"push_id\": 4, \"message\": \"Carla asks to join\", \"group_id\": 2}",
                "{\"push_id\": 5, \"message\": \"Anna liked your post\", \"post_info\": {\"post_id\": 2}}",
                "{\"push_id\": 8, \"message\": \"A new wine list\", \"gplace_id\": \"ChIJq7xbUPbq9EcRbOuchon01\"}"};
        Class<?>[] screens = {ProfileFragment.class, PendingGroupPostsListFragment.class, FriendRequestsFragment.class,
                PostFragment.class, RestaurantDetailsFragment.class};
        for (int i = 0; i < pushes.length; i++) {
            deliver(pushes[i]);
            // Taps the notice's action, then idles the main looper so the fragment transaction has
            // committed before the container is read.
            main.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
            ShadowLooper.idleMainLooper();
            // Reads the fragment straight from the container in the fragment manager.
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass());
        }
    }

    @Test
    public void newEventsShowTheBadgesAndTheReviewBoxUntilSeen() throws Exception {
        JsonNode xenia = freshUser("Xenia");
        JsonNode yves = freshUser("Yves");
        call("POST", "users/friends/" + id(xenia), token(yves));
        // Mutual requests make the two accounts friends, and the friend's wall post below should
        // raise the wall tab's flag.
        call("POST", "users/friends/" + id(yves), token(xenia));
        call("POST", "users/wall", token(yves), "content", "A Gamay for tonight");
        // Sets the server's show_review_box flag for this account, so the start-up event check
        // shows the review dialog.
        backend.askForReview(xenia.get("data").get("email").asText());

        MainActivity main = startLoggedIn(xenia.get("data").get("email").asText(), PASSWORD);
        View wallBadge = main.findViewById(R.id.main_tab_wall_badge);
        waitFor("the badges", () -> wallBadge.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.main_tab_profile_badge).getVisibility() == View.VISIBLE);

        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review instanceof RateReviewDialog && review.isShowing());
        review.findViewById(R.id.show_review_box_button_ok).performClick();
        // Pressing OK must be reported to the server. The test polls until the flag reads false.
        waitFor("the review box answered", () -> !events(xenia).get("show_review_box").asBoolean());

        main.findViewById(R.id.main_tab_wall).performClick();
        // Opening the wall tab hides its badge and, as the next line checks, clears
        // new_on_wall_tab on the server.
        waitFor("the wall badge cleared", () -> wallBadge.getVisibility() == View.GONE);
        assertFalse(events(xenia).get("new_on_wall_tab").asBoolean());
    }

    /** Hands a Firebase message with this BasePush JSON to the app's messaging service. */
    private static void deliver(String push) {
        Bundle data = new Bundle();
        data.putString("message", push);
        // A new service for each push. buildService(...).create() runs onCreate before
        // onMessageReceived.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // Runs the UI work the service posted, so the caller's assertions see the notice or
        // notification.
        ShadowLooper.idleMainLooper();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** A new activated account (PIN and terms accepted), as the registration answers it. */
    private static JsonNode freshUser(String name) throws IOException {
        // The nanoTime suffix keeps addresses unique across tests and runs against the shared
        // backend.
        String email = name.toLowerCase() + System.nanoTime() + "@example.com";
        JsonNode user = call("POST", "users", null, "email", email, "password", PASSWORD, "first_name", name);
        // Activation takes the backend's PIN for the address first, then the disclaimer. Both
        // calls use the registration token.
        call("POST", "users/activate", token(user), "type", "email", "pin", backend.pinFor(email));
        call("POST", "users/activate", token(user), "type", "disclaimer");
        // Returns the registration reply, whose token and data.user_id feed token() and id().
        return user;
    }

    private static JsonNode events(JsonNode user) {
        try {
            return call("GET", "users/events", token(user)).get("data");
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so events() can be called inside
            // waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    private static String token(JsonNode user) {
        return user.get("token").asText();
    }

    private static long id(JsonNode user) {
        return user.get("data").get("user_id").asLong();
    }

    /** A call another client makes to the backend; answers its JSON reply. */
    private static JsonNode call(String method, String path, String token, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // Form fields come as name, value pairs. An odd count reads past the array and throws.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path)
                .method(method, method.equals("GET") ? null : body.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonNode answer = new ObjectMapper().readTree(response.body().string());
            // Any code other than OK fails the test, with the whole reply as the message.
            assertEquals(answer.toString(), "OK", answer.get("code").asText());
            return answer;
        }
    }
}
