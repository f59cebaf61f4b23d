/*
 * Runs a foreground service that watches screen-on and screen-off broadcasts and drives the zipper
 * lock screen through LockScreenService. onCreate registers the screen receiver, posts an ongoing
 * notification and then registers a second receiver for the notification's buttons. The
 * notification's custom layout shows four blurred wallpaper thumbnails and a close button. Tapping
 * a thumbnail stores its index under the zipperWallpaper preference and calls
 * WallpaperHelper.refresh. The close button opens SplashScreen. The static instance field is set
 * on creation and cleared on destroy, and startLiveService checks it so that it does not start a
 * second copy.
 */
package lockscreen.zipper;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import helpers.RateHelper;

import utils.PrefsUtil;
import c.WallpaperHelper;

import d.BitmapUtils;

import java.util.List;

public class LiveService extends Service {
    /**
     * Set to false when the screen turns off while the keyguard restricts input, and back to true
     * on every screen-on broadcast.
     */
    public static boolean screenOn = true;
    /**
     * Set in onCreate and onBind and cleared in onDestroy; startLiveService and stopLiveService
     * read it to tell whether the service is running.
     */
    public static LiveService instance;
    Handler handler;
    /**
     * Forwards both screen broadcasts to handleScreenAction on the main thread.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleScreenAction(intent);
        }
    };
    Notification notification;
    int startId;
    int flags;
    /**
     * Overwritten with a new random id on every showNotification call, before the channel is
     * created, so the channel and the notification built there always share the same id.
     */
    public static String channelId="4565";
    RemoteViews remoteViews;

    /**
     * Does nothing while an instance exists. On API 26+ it uses startForegroundService, which
     * obliges the service to call startForeground soon; onCreate meets this through
     * showNotification.
     */
    public static void startLiveService(Context context){
        if(instance==null){
            Log.e("tag2","live service start cause null");
            if(context!=null){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    context.startForegroundService(new Intent(context,LiveService.class));
                }else
                    context.startService(new Intent(context,LiveService.class));
            }
        }else {
            Log.e("tag2","live service not start cause its not null");
        }
    }
    /**
     * Each stop attempt sits in its own try block, so a failure in stopSelf still lets stopService
     * run; all exceptions are swallowed.
     */
    public static void stopLiveService(Context c) {
        try{
            if(instance!=null)
                instance.stopSelf();
        }catch (Exception e){

        }
        try{
            c.stopService(new Intent(c,LiveService.class));
        }catch (Exception e){

        }
        Log.e("tag2","stopsservice called");
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface; the call only records the instance.
        instance=this;
        Log.e("Service started","live service started");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("liveService","onCreate");
        // The instance is set before the receivers are registered, so a broadcast arriving at once
        // already sees the service as running.
        instance=this;
        registerScreenReceiver();
        handler=new Handler();
        // showNotification calls startForeground, which the foreground-start contract needs
        // shortly after startForegroundService.
        showNotification();
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        stopForeground(true);
        Log.e("liveService", "onDestroy");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onDestroy reach the instance reset.
        if (screenReceiver != null){
            try {
                unregisterReceiver(screenReceiver);
            }catch (IllegalArgumentException iae){
            }
        }
        // Clearing the instance lets the next startLiveService call start a fresh service.
        instance=null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("liveService","onStartCommand");
        this.flags=flags;
        this.startId=startId;
        // START_STICKY asks the system to recreate the service after it is killed; the stored
        // flags and startId are not read anywhere in this class.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("liveService", "ontask remove");
        super.onTaskRemoved(rootIntent);

    }

    /**
     * Any exception from registration is caught and logged as an already-registered receiver, so
     * onCreate carries on.
     */
    public void registerScreenReceiver() {
        Log.e("tag2","LiveService RegiserScreenLock");
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, intentFilter);
            Log.e("tag2","Screen receiver registred successfuly");
        }catch (Exception e){
            Log.e("tag2","Screen receiver is already registred");
        }
    }
    /**
     * Any exception raised by the overlay-permission check counts as permission granted and
     * returns true.
     */
    public boolean canDrawOverlays(){
        try {
            return Settings.canDrawOverlays(this);
        }catch (Exception e){
            return true;
        }
    }
    /**
     * On screen-off the lock screen is started in both keyguard states, provided overlays are
     * allowed; only the keyguard case also clears screenOn. On screen-on, screenOn is set to true
     * and the zipper is refreshed. Other actions fall through with no effect.
     */
    void handleScreenAction(Intent intent){
        Log.e("LiveService","checkServiceAndStart");
        String action = intent.getAction();
        KeyguardManager km =
                (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.e("LiveService","ACTION_SCREEN_OFF");
            if(km.inKeyguardRestrictedInputMode()){
                screenOn=false;
                if(canDrawOverlays())
                    LockScreenService.startLockScreen(this,false);
            }else {
                if(canDrawOverlays())
                    LockScreenService.startLockScreen(this,false);
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.e("LiveService","ACTION_SCREEN_ON");
            screenOn=true;
            if(canDrawOverlays())
                LockScreenService.refreshZipper();
        }
    }

    /**
     * Registers the channel under the current channelId at low importance, with red lights and a
     * fixed vibration pattern; on releases before API 26 it does nothing.
     */
    void createNotificationChannel() {
        // NotificationChannel only exists on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name="default";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel .enableLights(true);
            channel .setLightColor(Color.RED);
            channel.enableVibration( true );
            channel.setVibrationPattern( new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 } );
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Shrinks the bitmap with BitmapUtils.scale at factor 0.4, then blurs the smaller copy with
     * BitmapUtils.blur and returns the blurred bitmap.
     */
    public Bitmap blurBitmap(Bitmap b){

        Bitmap small=BitmapUtils.scale(b,0.4f,true);
        return BitmapUtils.blur(small,true);

    }

    /**
     * Listens for the five action strings that the notification's button PendingIntents broadcast,
     * plus screen-off. handleAction has no branch for screen-off, so it ignores that broadcast. On
     * API 26+ the receiver is registered as not exported.
     */
    void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("c1");
        intentFilter.addAction("c2");
        intentFilter.addAction("c3");
        intentFilter.addAction("c4");
        intentFilter.addAction("c5");

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            this.registerReceiver(actionReceiver, intentFilter,RECEIVER_NOT_EXPORTED);
        }else
            this.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * This is a field initializer, so the receiver exists before onCreate calls
     * registerActionReceiver.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(intent.getAction());
        }
    };
    /**
     * c1 to c4 store the indexes "0" to "3", matching the wallpaper list positions that
     * setWallpaperBitmaps draws into wall1 to wall4; for example, tapping wall3 sends c3 and
     * stores "2". c5 opens SplashScreen with NEW_TASK, which an activity started from a service
     * context needs. Unknown actions are ignored.
     */
    private void handleAction(String action){
        if ("c1".equals(action)) {
            PrefsUtil.putString("zipperWallpaper", "0", this);
            WallpaperHelper.refresh(this);
        } else if ("c2".equals(action)) {
            PrefsUtil.putString("zipperWallpaper", "1", this);
            WallpaperHelper.refresh(this);
        } else  if ("c3".equals(action)) {
            PrefsUtil.putString("zipperWallpaper", "2", this);
            WallpaperHelper.refresh(this);
        } else  if ("c4".equals(action)) {
            PrefsUtil.putString("zipperWallpaper", "3", this);
            WallpaperHelper.refresh(this);
        } else  if ("c5".equals(action)) {
            Intent i=new Intent(this,SplashScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }
    }
    /**
     * The list from RateHelper.getWallpapers must hold at least four names, or get throws. Each
     * asset under wallpapers/ is loaded, blurred and placed in the slot whose click sends the
     * matching index.
     */
    void setWallpaperBitmaps(RemoteViews rm) {
        List<String> wallpapers = RateHelper.getWallpapers(this);

        rm.setImageViewBitmap(R.id.wall1,blurBitmap(BitmapUtils.loadAsset("wallpapers/"+wallpapers.get(0),this)));
        rm.setImageViewBitmap(R.id.wall2,blurBitmap(BitmapUtils.loadAsset("wallpapers/"+wallpapers.get(1),this)));
        rm.setImageViewBitmap(R.id.wall3,blurBitmap(BitmapUtils.loadAsset("wallpapers/"+wallpapers.get(2),this)));
        rm.setImageViewBitmap(R.id.wall4,blurBitmap(BitmapUtils.loadAsset("wallpapers/"+wallpapers.get(3),this)));
    }
    /**
     * Creates a fresh channel id, registers the channel and builds a notification around the
     * notification layout. It wires the five button broadcasts, fills in the thumbnails and enters
     * the foreground. The branch before API 26 builds without a channel and marks the notification
     * ongoing.
     */
    void showNotification() {
        // The id is a random int from 0 to 999999; for example, Math.random() returning 0.1234567
        // gives "123456".
        channelId=""+(int)(Math.random()*1000000);
        createNotificationChannel();
        Log.e("tag1","service show notification");

        Intent i = new Intent(getApplicationContext(), MainActivity.class);

        String channelName = this.getString(R.string.app_name);

        PendingIntent contentPendingIntent;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            remoteViews=new RemoteViews(getPackageName(), R.layout.notification);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setAction("Action");
            // setFlags replaces all earlier flags on the intent, so only NEW_TASK and CLEAR_TASK
            // remain set.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentPendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSubText(channelName)
                    .setContentText("Background recording working")
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentIntent(contentPendingIntent).setOngoing(true);
            notification = builder.build();
            // All five broadcasts share request code 0, but their action strings differ, so each
            // yields a separate PendingIntent instead of reusing one.
            PendingIntent clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c1"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall1, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c2"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall2, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c3"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall3, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c4"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall4, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c5"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.close, clickIntent);

            setWallpaperBitmaps(remoteViews);


            // Both branches use notification id 2; LockScreenService uses id 1, so the two
            // foreground notifications stay separate.
            startForeground(2, notification);

        }else {
            // On API 26+ the builder must be given the channel id created above.
            contentPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            remoteViews=new RemoteViews(getPackageName(), R.layout.notification);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this,channelId)
                    .setContentTitle(channelName)
                    .setContentText(channelName)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(contentPendingIntent);
            notification=builder.build();
            PendingIntent clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c1"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall1, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c2"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall2, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c3"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall3, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c4"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wall4, clickIntent);
            clickIntent = PendingIntent.getBroadcast(this, 0, new Intent("c5"), PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.close, clickIntent);

            setWallpaperBitmaps(remoteViews);

            startForeground(2,notification);
        }
    }
}
