package lockscreen.zipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    SplashScreen start(boolean overlay) {
        ShadowSettings.setCanDrawOverlays(overlay);
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    String pref(String key) {
        return PrefsUtil.getString(key, app);
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void defaultsWrittenOnce() {
        start(true);
        // Joined so that one assert checks five prefs: zipperWallpaper "1", firstOpen "1",
        // showDate "1", vibration "1" and scrollToCenter "0".
        assertEquals("11110", pref("zipperWallpaper") + pref("firstOpen") + pref("showDate") + pref("vibration") + pref("scrollToCenter"));
        PrefsUtil.putString("vibration", "0", app);
        // A second start keeps the changed vibration value, so the defaults are not rewritten.
        start(true);
        assertEquals("0", pref("vibration"));
    }

    @Test
    public void failedAdGoesToMainAfterWait() {
        SplashScreen s = start(true);
        // Nothing has started at 4.9 s and MainActivity starts at 5 s, so the switch waits for the
        // 5 s mark even though the ad load fails at once.
        idle(4900);
        assertNull(next());
        idle(100);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    void press(int button) {
        // Waits out the same 5 s so the dialog is showing. idle(0) afterwards runs whatever the
        // click posted.
        idle(5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    @Test
    public void cancelClosesSplash() {
        SplashScreen s = start(false);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(s.isFinishing());
    }

    @Test
    public void enableOpensOverlaySettings() {
        start(false);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent i = next();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", i.getAction());
        // The settings page opens for this package only, given as a package: URI.
        assertEquals("package:lockscreen.zipper", i.getDataString());
    }

    String moreApps(String old) throws Exception {
        String now = old;
        // Tries up to 100 rounds of 50 ms (5 s of real time) until the pref differs from old. It
        // returns the last value read either way.
        for (int i = 0; i < 100 && now.equals(old); i++) {
            Thread.sleep(50);
            now = pref("moreApps");
        }
        return now;
    }

    @Test
    public void moreAppsFilledThenCleared() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", x -> {
            // The request path picks the file, so a request for /x.json reads
            // stubs/moreapps/x.json.
            byte[] body = Files.readAllBytes(Paths.get("stubs/moreapps" + x.getRequestURI().getPath()));
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        start(true);
        String json = moreApps("");
        // The server is stopped before the second start, so that fetch fails, and the saved list
        // is expected to be cleared to an empty string.
        server.stop(0);
        assertTrue(json.contains("lockscreen.zipper.sample3"));
        start(true);
        assertEquals("", moreApps(json));
    }
}
