package com.pelvetro;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helpers of the profile, friends and groups tests: fresh accounts (the backend's state is shared
 * by all tests), backend calls as a given user to arrange or check state, and finding rows and
 * texts on screen.
 */
public abstract class SocialTest extends AppTest {

    static final String PASSWORD = "secret9";
    private static int sCount;

    /** A new activated account "{first} Test"; answers its e-mail. */
    static String newAccount(String first) {
        String email = first.toLowerCase() + "." + System.nanoTime() + "@example.com";
        String token = call(null, "POST", "users", "email", email, "password", PASSWORD,
                "first_name", first, "last_name", "Test").get("token").asText();
        call(token, "POST", "users/activate", "type", "email", "pin", backend.pinFor(email));
        call(token, "POST", "users/activate", "type", "disclaimer");
        return email;
    }

    /** A first name no other account has, e.g. "Olga3x". */
    static String unique(String first) {
        return first + (++sCount) + Long.toString(System.nanoTime() % 100000, 36);
    }

    /** Calls the backend as the account (form fields as name, value pairs); answers the JSON. */
    static JsonNode as(String email, String method, String path, String... form) {
        String token = call(null, "POST", "users/login", "email", email, "password", PASSWORD).get("token").asText();
        return call(token, method, path, form);
    }

    private static JsonNode call(String token, String method, String path, String... form) {
        RequestBody body = null;
        if (form.length > 0) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < form.length; i += 2) {
                b.addFormDataPart(form[i], form[i + 1]);
            }
            body = b.build();
        } else if (!method.equals("GET") && !method.equals("DELETE")) {
            body = RequestBody.create(null, new byte[0]);
        }
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path).method(method, body);
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonNode json = new ObjectMapper().readTree(response.body().string());
            assertEquals(json.toString(), "OK", json.get("code").asText());
            return json;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The friend status (0 none, 1 friends, 2 sent, 3 received) of the account named first as the viewer sees it. */
    static int friendStatus(String viewer, String first) {
        return as(viewer, "GET", "users?query=" + first).get("data").get(0).get("friend").asInt();
    }

    /** Starts the app as the account and opens its profile tab. */
    static MainActivity openProfile(String email) throws Exception {
        MainActivity main = startLoggedIn(email, PASSWORD);
        main.findViewById(R.id.main_tab_profile).performClick();
        waitFor("the profile", () -> main.getCurrentFragment().isResumed());
        return main;
    }

    /** Waits until all the texts show under the view. */
    static void waitForTexts(View root, String... texts) {
        try {
            waitFor(String.join(", ", texts), () -> trimmed(root).containsAll(java.util.Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + visibleTexts(root));
        }
    }

    /** The visible texts under the view, trimmed. */
    static java.util.List<String> trimmed(View root) {
        return visibleTexts(root).stream().map(String::trim).collect(java.util.stream.Collectors.toList());
    }

    /** The row, in any list under the view, whose texts include the text; or null. */
    static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && trimmed(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the list row showing the text. */
    static View waitForRow(View root, String text) {
        View[] found = new View[1];
        try {
            waitFor("row " + text, () -> (found[0] = row(root, text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + visibleTexts(root));
        }
        return found[0];
    }

    /** Taps the visible text: the click goes to it or, if it is not clickable, to its nearest clickable parent. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + visibleTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the dialog showing the text, waited for until it shows. */
    static View dialogWith(String text) {
        View[] found = new View[1];
        waitFor("a dialog with " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && trimmed(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
