package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.RateHelper;
import utils.Callback;
import utils.PrefsUtil;
import adapters.WallpaperAdapter;

import java.util.List;

/**
 * A grid of the zippers (zipperMode) or the rows; a tap saves the index under the "pref" extra's
 * key, which LockScreenService reads, and closes.
 */
public class ItemChooserActivity extends AppCompatActivity {

    /**
     * Static, so it must be set before each start, and it keeps its value for later ones.
     */
    public static boolean zipperMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperlayout);

        findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "pref" extra is required.
        final String prefKey = getIntent().getExtras().getString("pref");
        List<String> items = zipperMode ? RateHelper.getZippers(this) : RateHelper.getRows(this, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        WallpaperAdapter adapter = new WallpaperAdapter(items, new Callback() {
            @Override
            public void onResult(Object result) {
                // result is the Integer position, stored as its decimal string so PrefsUtil.getInt
                // reads it back.
                PrefsUtil.putString(prefKey, result + "", ItemChooserActivity.this);
                finish();
            }
        }, prefKey);
        // the zippers and rows are full asset paths
        adapter.assetFolder = "";
        recyclerView.setAdapter(adapter);
    }
}
