/*
 * Robolectric tests of moreZippersActivity's grid, obtained as a RecyclerView through
 * ChooserTest.grid. A list saved under the moreApps pref is shown and opens the store, while a
 * broken or empty list gives RateHelper's default apps instead. The sample list is read from
 * stubs/moreapps/moreapps.json, relative to the working directory.
 */
package lockscreen.zipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import helpers.RateHelper;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class MoreZippersTest {
    Application app = RuntimeEnvironment.getApplication();
    RecyclerView r;

    void open(String moreApps) {
        PrefsUtil.putString("moreApps", moreApps, app);
        r = ChooserTest.grid(Robolectric.buildActivity(moreZippersActivity.class).setup().get());
    }

    CharSequence name(int cell) {
        // getChildAt counts laid-out children, so cell is a position among the views on screen.
        return ((TextView) r.getChildAt(cell).findViewById(R.id.name)).getText();
    }

    String json() throws Exception {
        return Files.readString(Path.of("stubs/moreapps/moreapps.json"));
    }

    @Test
    public void serverListShownAndOpensStore() throws Exception {
        open(json());
        assertEquals(3, r.getAdapter().getItemCount());
        assertEquals("Sample Zipper Two", name(1));
        r.getChildAt(1).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=lockscreen.zipper.sample2", store.getDataString());
    }

    @Test
    public void badOrNoListFallsBack() throws Exception {
        // Removing one field from the sample JSON makes the list count as bad, and an empty string
        // counts as no list. Both must show the defaults, starting with the first default's name.
        for (String saved : new String[] {json().replace(", \"ticket\": \"SAMPLE2\"", ""), ""}) {
            open(saved);
            assertEquals(RateHelper.getDefaultApps().size(), r.getAdapter().getItemCount());
            assertEquals(RateHelper.getDefaultApps().get(0).name, name(0));
        }
    }
}
