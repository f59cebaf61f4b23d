package lockscreen.zipper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import utils.Callback;

/**
 * Lets the boot receiver start LiveService from an activity: runs startCallback with itself as
 * the context, then closes.
 */
public class ForgroudActivity extends AppCompatActivity {

    public static Callback startCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startCallback must be set before this starts, as it is called with no null check. The
        // activity closes right after.
        startCallback.onResult(this);
        finish();
    }
}
