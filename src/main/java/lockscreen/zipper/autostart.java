/*
 * Reacts to the broadcasts this receiver gets by restarting the live service, but only when the
 * "enable" preference is 1.
 */
package lockscreen.zipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import utils.Callback;
import utils.PrefsUtil;

public class autostart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("tag10", "autoStart");

        if (PrefsUtil.getInt("enable", context) == 1) {
            // live screen is enabled

            try {
                // The service is not started here directly; the callback stored in
                // ForgroudActivity's static field starts it with whatever Context that activity
                // passes in.
                ForgroudActivity.startCallback = new Callback() {
                    @Override
                    public void onResult(Object obj) {
                        LiveService.startLiveService((Context)obj);
                    }
                };

                Intent serviceIntent = new Intent(context, ForgroudActivity.class);
                // Needed because the receiver's Context is not an activity.
                serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(serviceIntent);

            } catch (Exception e) {
                Log.e("ta3", "exception starting liveService");
            }

        }
    }
}
