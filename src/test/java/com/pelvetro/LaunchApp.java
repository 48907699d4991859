package com.pelvetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.pelvetro.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Launches the app in its host, as the phone starts it: from LaunchActivity against the backend
 * stand-in, then prints the screen it reaches (activity, current screen, visible texts, an open
 * dialog) to stdout and target/screen.txt, and draws the window into target/screen.png.
 * With -Dlogin=... -Dpassword=... the account's session is stored first, as the login stores it;
 * without them the start shows where an unlogged user goes. Not a test (its name does not end in
 * Test): run it with
 * {@code mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=anna@example.com -Dpassword=secret1]}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        // The phone has location on (both providers) and stands in Lyon, where the seeded places are.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        String login = System.getProperty("login");
        if (login != null) {
            storeSession(login, System.getProperty("password"));
        }
        Intent next = launchAndFollow();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7640);
        here.setLongitude(4.8357);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Three seconds of the main loop for the network answers and the screen to settle.
        long end = System.currentTimeMillis() + 3000;
        waitFor("the screen to settle", () -> System.currentTimeMillis() > end);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View decor = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(type.getName()).append('\n');
        if (activity instanceof MainActivity) {
            out.append("screen: ").append(((MainActivity) activity).getCurrentFragment().getClass().getName()).append('\n');
        }
        out.append("texts: ").append(visibleTexts(decor)).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(dialog.getClass().getName()).append(' ')
                    .append(visibleTexts(dialog.getWindow().getDecorView())).append('\n');
        }

        File dir = new File("target");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.append("screenshot: ").append(new File(dir, "screen.png").getAbsolutePath()).append('\n');

        System.out.print(out);
        Files.write(new File(dir, "screen.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
