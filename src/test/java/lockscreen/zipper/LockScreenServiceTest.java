/*
 * Robolectric tests of LockScreenService's overlay on a 320 by 800 screen drawn with native
 * graphics. They cover the images shown from saved prefs, opening by a pull, the optional pattern
 * check, the snap-back of short pulls, and the in-call case. The Choreographer is paused, so
 * animations advance only when wait() steps the main looper's clock. Each test sets prefs, calls
 * start(), and then drives touches and time.
 */
package lockscreen.zipper;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ZipperPackage.zipperView;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp")
public class LockScreenServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    LockScreenService service;
    zipperView zip;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        LockScreenService.instance = null;
        put("wallpaperPreview", "-1"); // as SplashScreen leaves it
    }

    void put(String key, String value) {
        PrefsUtil.putString(key, value, app);
    }

    // a paused Choreographer draws a frame per step of the clock
    void wait(int ms) {
        // Each step is 16 ms and draws one frame. For example, wait(100) makes 7 steps (t = 0, 16
        // … 96), about 112 ms of clock.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    void start() {
        service = Robolectric.buildService(LockScreenService.class).create().get();
        // Lets layout and the first frames run before the zipper view is read.
        wait(100);
        zip = service.zipView;
    }

    boolean touch(View v, int action, float x, float y) {
        // Returns whether the view handled the event, which grab() uses to tell whether the pull
        // is at the touched height.
        return v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    boolean grab(float y) {
        // x = 160 is the middle of the 320 px width. A true result means the zipper took a touch
        // at height y.
        return touch(zip, ACTION_DOWN, 160, y);
    }

    // through the overlay's root, as the window hands touches on
    void pull(float from, float to) {
        View root = service.overlayView;
        // from and to are fractions of the 800 px height, so pull(0, 0.8f) drags from y = 0 to y =
        // 640.
        touch(root, ACTION_DOWN, 160, from * 800);
        touch(root, ACTION_MOVE, 160, to * 800);
        touch(root, ACTION_UP, 160, to * 800);
    }

    void openWithPattern(int... cells) {
        // The pattern "0125" is cells 0, 1, 2 and 5 on a 3 by 3 grid numbered row by row.
        put("passwordEnabled", "1");
        put("password", "0125");
        start();
        pull(0, 0.8f);
        // Gives the opening and the pattern view's fade time to finish, since the assert below
        // needs the view fully shown.
        wait(500);
        View p = service.patternView;
        assertEquals(1f, p.getAlpha(), 0);
        float w = p.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Touches the centre of each cell, with w a third of the width. For example, cell 5 is
            // column 2, row 1, so x = 2.5w and y = 1.5w.
            touch(p, i == 0 ? ACTION_DOWN : ACTION_MOVE, (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * w);
        }
        touch(p, ACTION_UP, 0, 0);
        wait(1000);
    }

    void assertClosed(boolean closed) {
        // Closed means the overlay has left the window and the service stopped itself. Open means
        // both are false.
        assertEquals(!closed, service.overlayView.isAttachedToWindow());
        assertEquals(closed, shadowOf(service).isStoppedBySelf());
    }

    Bitmap picture(View v) {
        // Matches the 320 by 800 screen so that both pictures are the same size for sameAs.
        Bitmap b = Bitmap.createBitmap(320, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void showsSavedImages() {
        put("zipper", "2");
        put("row", "1");
        put("zipperWallpaper", "3");
        start();
        assertClosed(false);
        assertTrue(zip.isShown());
        zipperView expected = new zipperView(app);
        expected.layout(0, 0, 320, 800);
        // The pref values "2", "1" and "3" give zipper3, row2 and wall4. File numbers start at
        // one, while the prefs count from zero.
        expected.setImages("wallpapers/wall4.png", "rows/row2.png", "zippers/zipper3.png");
        assertTrue(picture(expected).sameAs(picture(zip)));
    }

    @Test
    public void openingCloses() {
        start();
        pull(0, 0.8f);
        wait(1000);
        assertClosed(true);
    }

    @Test
    public void rightPatternCloses() {
        openWithPattern(0, 1, 2, 5);
        assertClosed(true);
    }

    @Test
    public void wrongPatternResets() {
        openWithPattern(0, 1, 2, 4);
        assertClosed(false);
        assertTrue(grab(0)); // the pull is back at the top
    }

    @Test
    public void shortPullsSnapBack() {
        start();
        pull(0, 0.2f);
        // Just after a short pull the pull sits lower, so a touch at the top misses until the 400
        // ms snap-back has run.
        assertFalse(grab(0));
        wait(400);
        assertTrue(grab(0)); // back at the top
        // After this pull and the wait, the next drag begins at half height, so the pull is
        // expected to stay there rather than return to the top.
        pull(0, 0.5f);
        wait(400);
        pull(0.5f, 0.8f); // taken at the centre, it opens
        wait(1000);
        assertClosed(true);
    }

    @Test
    public void nothingStartsInCall() {
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        // With the audio mode set to in-call, startLockScreen must not start any service.
        LockScreenService.startLockScreen(app, false);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
