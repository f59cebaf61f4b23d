/*
 * Shows the splash layout with its background at half opacity while the common Initializer runs;
 * once the Initializer reports done, it opens SplashScreen and finishes, so this screen leaves the
 * back stack.
 */
package lockscreen.zipper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import common.Initializer;
import common.OnDone;

public class SplashScreenInitial extends AppCompatActivity {

    private void openSplash() {
        Intent i = new Intent(this, SplashScreen.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        new Initializer().start(this, new OnDone() {
            @Override
            public void onResult(Object obj) {
                openSplash();
            }
        });

        View bgV = findViewById(R.id.splash_bg);
        bgV.setAlpha(0.5f);

    }

    // back is disabled on the splash screen
    @Override
    public void onBackPressed() {

    }

}
