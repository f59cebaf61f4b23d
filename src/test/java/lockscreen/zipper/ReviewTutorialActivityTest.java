/*
 * Checks that ReviewTutorialActivity plays its animation twice and then finishes. The test steps
 * the main looper 16 ms at a time with the Choreographer paused, so each step draws one frame.
 */
package lockscreen.zipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ReviewTutorialActivityTest {
    @Test
    public void playsTwiceThenCloses() {
        ShadowChoreographer.setPaused(true);
        ReviewTutorialActivity a = Robolectric.buildActivity(ReviewTutorialActivity.class).setup().get();
        // 16 ms frames; a pass takes ~1.4 s, the second runs at 2.3 s
        for (int t = 0; t < 3700; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // 2304 is step 144 (144 × 16), near 2.3 s, so the activity must still be open there.
            // By about 3.7 s it must be finished.
            if (t == 2304) {
                assertFalse(a.isFinishing());
            }
        }
        assertTrue(a.isFinishing());
    }
}
