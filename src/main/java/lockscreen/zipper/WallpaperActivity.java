/*
 * Lets the user pick a wallpaper for the preference key passed in the launching intent. The
 * bundled asset wallpapers appear in a three-column grid, and a tap opens a preview dialog;
 * confirming stores the chosen index under that key and closes the screen. The grid adapter
 * reports the tapped position through a Callback, which links the list to the dialog.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.RateHelper;
import utils.Callback;
import utils.PrefsUtil;
import utils.ScreenUtil;
import adapters.WallpaperAdapter;
import com.bumptech.glide.Glide;

public class WallpaperActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    String prefKey;
    public WallpaperAdapter adapter;

    void showWallpaperDialog(final int position) {
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.wallpaperdialog);
        d.show();
        View lay = d.findViewById(R.id.scrollcontainer);

        // Sized from the screen width that SplashScreen saved; for example, 1080 px gives a 972 px
        // wide preview.
        lay.getLayoutParams().width = (int) (ScreenUtil.screenWidth * 0.9);

        d.findViewById(R.id.fragslide_CloseIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // The position indexes the same list the adapter shows, so it maps straight to an asset
        // file name.
        Glide.with(this).load("file:///android_asset/wallpapers/" + RateHelper.getWallpapers(this).get(position)).into(((ImageView)d.findViewById(R.id.wallpaper)));

        d.findViewById(R.id.DialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the index as a string, for example "4", not the file name.
                PrefsUtil.putString(prefKey, position + "", WallpaperActivity.this);
                d.dismiss();
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallpaperlayout);

        // close
        findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // preference key the chosen wallpaper is saved under
        prefKey = getIntent().getExtras().getString("pref");

        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The adapter also receives prefKey, and its callback result is cast to Integer, so the
        // adapter must pass a boxed position.
        adapter = new WallpaperAdapter(RateHelper.getWallpapers(this), new Callback() {
            @Override
            public void onResult(Object result) {
                showWallpaperDialog((Integer) result);
            }
        }, prefKey);

        recyclerView.setAdapter(adapter);

    }
}
