/*
 * Robolectric tests of the zipper view on a 300x600 layout with real assets. They check that a
 * drag starting on the pull reaches the listener, that a touch far from it is ignored, and that
 * each animation method settles exactly on its target.
 */
package ZipperPackage;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import e.ScrollListener;

@RunWith(RobolectricTestRunner.class)
public class zipperViewTest {
    zipperView view = new zipperView(RuntimeEnvironment.getApplication());
    StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() {
        // Laying out first gives the view a size, so setImages can make it ready at once.
        view.layout(0, 0, 300, 600);
        // the pull is 50x100, so at the top it is grabbed from y -100 to 200
        view.setImages("wallpapers/wall1.png", "rows/row1.png", "zippers/zipper1.png");
        view.setOnScrollListener(new ScrollListener() {
            public void onScroll(float f) { heard.append("scroll " + f); }
            public void onScrollFinish(float f) { heard.append(" finish " + f); }
            public void onScrollStart() { heard.append("start "); }
        });
    }

    boolean touch(int action, float y) {
        // The arguments are down time, event time, action, x and y; x 150 is the centre line.
        return view.dispatchTouchEvent(obtain(0, 0, action, 150, y, 0));
    }

    /**
     * Idles 400 ms, past the 300 ms animations, so fraction holds the end value.
     */
    float after(Runnable move) {
        move.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return view.fraction;
    }

    @Test
    public void reportsDragOfPull() {
        // Non-short-circuit & dispatches all three events; the drag from 20 to 150 on 600 px
        // reports 0.25.
        assertTrue(touch(ACTION_DOWN, 20) & touch(ACTION_MOVE, 150) & touch(ACTION_UP, 150));
        assertEquals("start scroll 0.25 finish 0.25", heard.toString());
    }

    @Test
    public void ignoresTouchAwayFromPull() {
        // y 400 is below the 200 px grab limit, so DOWN is refused and the later events are
        // ignored because no drag is in progress.
        assertFalse(touch(ACTION_DOWN, 400) | touch(ACTION_MOVE, 500) | touch(ACTION_UP, 500));
        assertEquals("", heard.toString());
    }

    @Test
    public void opensCentresAndResets() {
        // A delta of 0 holds because a finished animator ends on its exact target value.
        assertEquals(1f, after(view::openFully), 0);
        assertEquals(0.5f, after(view::moveToCenter), 0);
        assertEquals(0f, after(view::resetPosition), 0);
    }
}
