/*
 * Shows a three-column grid of other apps. It prefers the list SplashScreen downloaded into the
 * "moreApps" preference and falls back to RateHelper's default list when that list is absent,
 * unparseable or empty. The useMoreThemes flag tells the adapter which of the two sources it got.
 */
package lockscreen.zipper;

import common.AppItem;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.RateHelper;
import utils.PrefsUtil;
import adapters.MoreAppsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class moreZippersActivity extends AppCompatActivity {

    /**
     * Expects an object with an "apps" array whose entries each carry the string fields name,
     * icon, link and ticket; any missing field or malformed JSON makes the whole call return null
     * instead of a partial list.
     */
    List parseMoreApps(String s) {

        try {
            JSONArray apps = new JSONObject(s).getJSONArray("apps");
            List<AppItem> list = new ArrayList<>();

            for (int i = 0; i < apps.length(); i++) {
                String appName = apps.getJSONObject(i).getString("name");
                String appIcon = apps.getJSONObject(i).getString("icon");
                String appLink = apps.getJSONObject(i).getString("link");
                String promoCodeCurrent = apps.getJSONObject(i).getString("ticket");

                AppItem appInfo = new AppItem(appName, appIcon, appLink, promoCodeCurrent);

                list.add(appInfo);
            }
            return list;
        } catch(Exception e) {

            Log.e("tag6", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_zippers);

        findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String moreApps = PrefsUtil.getString("moreApps", this);
        List<AppItem> list;
        boolean useMoreThemes = false;

        // Values of five characters or fewer, such as the empty string stored after a failed
        // download, count as no list.
        if (moreApps.length() > 5) {
            Log.e("tag3", "more themes from prefloader");
            list = parseMoreApps(moreApps);

            // A parse failure (null) and an empty "apps" array both fall back to the local list.
            if (list != null && list.size() != 0) {
                useMoreThemes = true;
            }
            else {
                list = RateHelper.getDefaultApps();
            }
        }
        else {
            Log.e("tag3", "more themes from local");
            list = RateHelper.getDefaultApps();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        MoreAppsAdapter adapter = new MoreAppsAdapter(list, useMoreThemes);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        TextView title = findViewById(R.id.toolbar_text);
        title.setText("More Zipper Apps");

    }
}
