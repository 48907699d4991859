package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.activity.LaunchActivity;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.backend.BackendServer;
import com.pelvetro.host.ShadowGoogleMap;
import com.pelvetro.network.ApiSpiceService;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.response.LoginResponse;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free port and the app is
 * pointed at it; helpers start the app from LaunchActivity and wait for the network as the
 * phone's main loop would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            // On the phone Retrofit delivers responses on the main thread (its Android platform,
            // chosen once from java.vm.name); the host is made to choose the same.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            backend = BackendServer.start(0);
            System.setProperty("pelvetro.backend.url", backend.baseUrl());
        }
        // The phone creates the manifest's content providers when the process starts; the host
        // creates them on first use, so Picasso's is created here.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelvetro.com.squareup.picasso");
        // The host gives each test its own data folder, while FileProvider keeps the roots it read
        // first in a static cache (a phone's process has one data folder).
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A phone's process ends with its app; here an answer left in flight would reach the next test's app. */
    @After
    public void finishNetwork() {
        settle();
    }

    /** Runs the main loop until the condition holds (network answers arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's network calls have answered and their answers have run on the main
     * loop, as a user waits for a screen to load before acting again.
     */
    protected static void settle() {
        okhttp3.Dispatcher dispatcher = ((OkHttpClient) ApiSpiceService.getInstance().getClient().callFactory()).dispatcher();
        for (int quiet = 0; quiet < 3; ) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            boolean idle = dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
            waitFor("the network to answer", () -> {
                ShadowLooper.idleMainLooper();
                return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
            });
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Logs in against the backend and stores the session as the app's login does. */
    protected static LoginResponse storeSession(String email, String password) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email).addFormDataPart("password", password).build();
        Request request = new Request.Builder().url(backend.baseUrl() + "users/login").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LoginResponse login = mapper.readValue(response.body().string(), LoginResponse.class);
            assertEquals("OK", login.getCode());
            AppLoginManager.saveUser(login, "PREFS_E_MAIL_LOGIN", null);
            return login;
        }
    }

    /**
     * A new account registered on the backend, then activated as far as asked: "email" (the PIN),
     * "disclaimer" (the terms). Tests that change an account's state use one of these.
     */
    protected static void registerAccount(String email, String password, String... activations) throws Exception {
        String token = post("users", null, "email", email, "password", password, "first_name", "Nina",
                "last_name", "New").get("token").asText();
        for (String type : activations) {
            post("users/activate", token, "type", type, "pin", backend.pinFor(email));
        }
    }

    /** Posts form fields to the backend (with the session token when given) and returns its answer. */
    protected static JsonNode post(String path, String token, String... fields) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path).post(body.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new ObjectMapper().readTree(response.body().string());
        }
    }

    /** Starts the app from LaunchActivity and follows it to the activity it opens next. */
    protected static Intent launchAndFollow() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent[] next = new Intent[1];
        waitFor("the screen after launch", () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A logged-in start: the stored session is validated and the main screen opens. */
    protected static MainActivity startLoggedIn(String email, String password) throws Exception {
        storeSession(email, password);
        Intent next = launchAndFollow();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The map tab with the phone at the given point; only the GPS provider is on. */
    protected static MainActivity openMapAt(double lat, double lng) throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        waitFor("the places' markers", () -> !ShadowGoogleMap.current().getMarkers().isEmpty());
        return main;
    }

    /** The activity the given one started last, built and shown. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The last shown dialog of the type that is still showing, or null. */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
