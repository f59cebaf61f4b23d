/*
 * Shows the zipper lock screen as a full-screen overlay window added through WindowManager, and
 * runs as a foreground service while that window is up. onCreate posts the foreground notification
 * and reads settings from PrefsUtil. It then builds the overlay with the clock, date, pattern pad
 * and zipper, and loads the zipper images once the view has been laid out. The overlay stays GONE
 * until the zipper reports it is prepared. Dragging the zipper far enough opens it and then either
 * dismisses the screen or shows the pattern pad when a password is enabled. Dismissal animates the
 * overlay away, removes it and stops the service; onDestroy then clears the static instance that
 * startLockScreen and refreshZipper check.
 */
package lockscreen.zipper;

import ZipperPackage.zipperView;

import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import helpers.RateHelper;

import utils.PrefsUtil;
import utils.ScreenUtil;
import c.ZipperCallback;

import com.itsxtt.patternlock.PatternLockView;

import e.ScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenService extends Service {
    public static LockScreenService instance;
    View overlayView;

    ImageView imageView;

    PatternLockView patternView;

    /**
     * Read from the passwordEnabled preference; when true, opening the zipper shows the pattern
     * pad instead of dismissing.
     */
    boolean passwordEnabled = false;

    /**
     * Compared against the drawn pattern's cell numbers joined into one string.
     */
    String password;
    View contentView;
    TextView timeView;
    TextView dateView;
    boolean use24HourFormat = false;
    boolean showDate = true;
    /**
     * Used only to reapply immersive mode 100 ms after the system bars change visibility.
     */
    Handler uiHandler = new Handler();
    zipperView zipView;
    boolean vibrationEnabled;
    boolean lockEnabled;
    /**
     * When true, a screen-on broadcast moves the zipper to its center position through
     * refreshZipper.
     */
    boolean scrollToCenter;
    public static String channelId="10552";
    Notification notification;
    View pulseView;
    Handler timeHandler=new Handler();

    /**
     * Updates the clock and then reposts itself every 1000 ms; dismissLockScreen stops the loop by
     * removing callbacks and nulling both the handler and the runnable.
     */
    Runnable timeTicker=new Runnable(){

        @Override
        public void run() {
                updateTime();
                timeHandler.postDelayed(this,1000);

        }
    };
    /**
     * Set once dismissal begins, so repeated dismiss requests, such as a pattern match and a
     * delayed dismiss, run the exit animation only once.
     */
    boolean finishing=false;

    /**
     * Acts only when the service is running and the scrollToCenter setting is on.
     */
    public static void refreshZipper(){
        if(instance!=null){
            if(instance.scrollToCenter)
            instance.showZipper();
        }
    }
    /**
     * Refuses to start while the audio mode reports a call. If the service is already up, it snaps
     * the zipper closed and hides the pattern instead of creating another overlay. The lockJustNow
     * argument is not read.
     */
    public static void startLockScreen(final Context c, final boolean lockJustNow){
        if(isInCall(c)){
            Log.e("lockscreenService","start canceled cause call is going");
            return;
        }
        if(instance==null){
            Log.e("lockscreenService","start cause it's null");
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                c.startForegroundService(new Intent(c,LockScreenService.class));
            else
                c.startService(new Intent(c,LockScreenService.class));
        }else{
            Log.e("lockscreenService","not started cause it's already working");
            instance.resetZipper();
        }
    }
    /**
     * Fades and shrinks the pad to 90% over the given duration, then hides it, so it takes no
     * touches meant for the zipper below it.
     */
    private void fadeOutPattern(int duration){
        // Hidden once faded out, so it takes no touches meant for the zipper beneath it.
        patternView.animate().alpha(0f).scaleY(0.9f).scaleX(0.9f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                patternView.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
    /**
     * Only MODE_IN_CALL counts; every other audio mode is treated as not in a call.
     */
    public static boolean isInCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * The start values are set before animating, so the fade-in always begins from invisible at
     * 90% scale, even if an earlier fade-out did not finish.
     */
    private void fadeInPattern(int duration){
        patternView.setVisibility(View.VISIBLE);
        patternView.setAlpha(0f);
        patternView.setScaleX(0.9f);
        patternView.setScaleY(0.9f);
        patternView.animate().alpha(1).scaleY(1).scaleX(1).setDuration(duration).start();
    }
    @Nullable @Override public IBinder onBind(Intent intent) { return null; }
    /**
     * Order matters: startForeground must come soon after startForegroundService. loadSettings
     * must run before createOverlay, because createOverlay reads showDate and starts the clock,
     * which uses use24HourFormat. If the overlay cannot be created, the service stops itself.
     */
    @Override public void onCreate() {
        instance=this;
        super.onCreate();
        Log.e("tag2","LockScreenService onCreate");
        startForegroundNotification();
        loadSettings();
        if(createOverlay()){
            setupZipper();
            pulseAnimation();
        }else stopSelf();
    }
    /**
     * Vibrates if enabled and stops the clock ticker. It then fades the overlay out while scaling
     * it to 120% over 400 ms. When the animation ends, it removes the window (ignoring errors) and
     * stops the service.
     */
    private void dismissLockScreen(){
        if(finishing)return;
        if(vibrationEnabled){
            vibrate();
        }
        finishing = true;
        if(timeHandler!=null){
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler=null;
        timeTicker=null;


                overlayView.animate().alpha(0).scaleY(1.2f).scaleX(1.2f).setDuration(400).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        try {
                            wm.removeViewImmediate(overlayView);
                        }catch (Exception e){}
                        stopSelf();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();


    }


    /**
     * Each half waits 2000 ms and then runs for 5000 ms: first growing to 110%, then shrinking
     * back to 100%. The second half's end listener restarts the cycle, so one full pulse takes
     * 2000 + 5000 + 2000 + 5000 = 14000 ms. ViewPropertyAnimator starts on its own without an
     * explicit start call.
     */
    void pulseAnimation(){
        pulseView.clearAnimation();
        pulseView.animate().setDuration(5000).setStartDelay(2000).scaleX(1.1f).scaleY(1.1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pulseView.animate().setDuration(5000).setStartDelay(2000).scaleX(1).scaleY(1).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pulseAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    /**
     * Closes the zipper and hides the pattern pad over 10 ms, which is close to instant, so the
     * overlay that is already shown returns to its locked state.
     */
    public void resetZipper(){
        if(zipView!=null){
            zipView.closeZipper(10);
        }
        fadeOutPattern(10);
    }

    /**
     * Registers the lockscreen channel under the current channelId at low importance; on releases
     * before API 26 it does nothing.
     */
    void createNotificationChannel() {
        // NotificationChannel only exists on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name="lockscreen";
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
     * Schedules dismissLockScreen on a new Handler bound to the calling thread's looper, which is
     * the main thread for the UI callbacks that call it.
     */
    void dismissDelayed(int delay){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLockScreen();
            }
        },delay);
    }
    /**
     * Every flag is true only when its stored int equals 1; any other stored value turns the
     * feature off.
     */
    void loadSettings(){

        use24HourFormat=PrefsUtil.getInt("timeFormat",this)==1;
        password=PrefsUtil.getString("password",this);

        passwordEnabled=PrefsUtil.getInt("passwordEnabled",this)==1;

        showDate=PrefsUtil.getInt("showDate",this)==1;

        vibrationEnabled=PrefsUtil.getInt("vibration",this)==1;

        lockEnabled=PrefsUtil.getInt("enableLock",this)==1;

        scrollToCenter=PrefsUtil.getInt("scrollToCenter",this)==1;

    }
    /**
     * Loading the images is posted so that it runs after layout, when zipView has a real size; the
     * two log lines show the size before and after. The zipper and row names are looked up by
     * stored indexes, which must be in range for their lists. A wallpaperPreview index other than
     * -1 overrides the zipperWallpaper index.
     */
    void setupZipper(){

        zipView=overlayView.findViewById(R.id.zip1);

        Log.e("tag3","size "+zipView.getWidth()+"/"+zipView.getHeight());

        zipView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3","size2 "+zipView.getWidth()+"/"+zipView.getHeight());
                List<String> zippers= RateHelper.getZippers(LockScreenService.this);
                int zipperIndex=PrefsUtil.getInt("zipper",LockScreenService.this);
                String zipper=zippers.get(zipperIndex);
                List<String> rows=RateHelper.getRows(LockScreenService.this,false);
                int rowIndex=PrefsUtil.getInt("row",LockScreenService.this);
                String row=rows.get(rowIndex);
                if(PrefsUtil.getInt("wallpaperPreview", LockScreenService.this)!=-1){
                    zipView.setImages("wallpapers/"+RateHelper.getWallpapers(LockScreenService.this).get(PrefsUtil.getInt("wallpaperPreview",LockScreenService.this)),row,zipper);
                }else
                zipView.setImages("wallpapers/"+RateHelper.getWallpapers(LockScreenService.this).get(PrefsUtil.getInt("zipperWallpaper", LockScreenService.this)), row, zipper);

            }
        });

        // The overlay was added as GONE in createOverlay; it becomes visible only once the zipper
        // reports that its images are ready.
        zipView.preparedCallback=new ZipperCallback() {
            @Override
            public void onPrepared(Object o) {
                overlayView.setVisibility(View.VISIBLE);
            }
        };



        zipView.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScroll(float f) {
                Log.e("tag1","on scrolling "+f);
            }

            @Override
            public void onScrollFinish(float f) {
                Log.e("tag1","on scroll finish "+f);
                // f is the scroll fraction at release. For example, 0.7 opens the zipper fully,
                // 0.4 moves it to center and 0.2 resets it. A value of exactly 0.62 goes to
                // center, and exactly 0.26 resets.
                if(f>0.62){
                    zipView.openFully();
                    if(!passwordEnabled){
                        dismissDelayed(500);
                    }else {
                        fadeInPattern(300);
                    }
                }else if(f>0.26){
                    zipView.moveToCenter();
                }else {
                    zipView.resetPosition();
                }
            }

            @Override
            public void onScrollStart() {
                Log.e("tag1","scroll start");
            }
        });
    }
    public void showZipper(){
        if(zipView!=null){
            zipView.moveToCenter();
        }
    }
    /**
     * Uses TYPE_SYSTEM_ERROR before API 26 and TYPE_APPLICATION_OVERLAY from API 26. It returns
     * false if the inflater cannot be obtained or addView throws, and onCreate then stops the
     * service. Portrait orientation and top gravity are fixed on the window.
     */
    boolean createOverlay(){
        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            type= WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        lp.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.gravity= Gravity.TOP;

        LayoutInflater inflater;
        try {

            inflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch (Exception e){
            return false;
        }
        overlayView=inflater.inflate(R.layout.layout_zipper, null);
        // Kept hidden until the zipper's prepared callback shows it.
        overlayView.setVisibility(View.GONE);

        WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        try {

            wm.addView(overlayView, lp);
        }catch (Exception e){
            return false;
        }
         ScreenUtil.configureWindow(this);

        contentView=overlayView.findViewById(R.id.contentView);

        patternView=overlayView.findViewById(R.id.pattern);

        // This button re-locks the screen: it closes the zipper and hides the pattern pad over 300
        // ms.
        overlayView.findViewById(R.id.btnIcon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zipView.closeZipper(300);
                fadeOutPattern(300);
            }
        });

        // Hides the pattern pad at start; it appears only after the zipper opens with a password
        // enabled.
        fadeOutPattern(10);

        patternView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(ArrayList<Integer> arrayList) {

            }

            // Joins the cell numbers in drawing order; for example, cells [0, 1, 2, 5] give
            // "0125", which is then compared with the stored password. On a match, the pad fades
            // out and the screen is dismissed after 200 ms; otherwise the zipper resets and the
            // pad fades out over 300 ms.
            @Override
            public boolean onComplete(ArrayList<Integer> arrayList) {
                StringBuilder sb=new StringBuilder();
                for(int i:arrayList){
                    sb.append(i);
                }
                String password=sb.toString();
                Log.e("tag2","password entred");

                if(password==LockScreenService.this.password||password.equals(LockScreenService.this.password)){
                    fadeOutPattern(200);
                    dismissDelayed(200);
                }else {
                    zipView.resetPosition();
                    fadeOutPattern(300);
                }
                return false;
            }
        });

        pulseView=overlayView.findViewById(R.id.pulse);

        imageView=overlayView.findViewById(R.id.icon1);

        timeView=overlayView.findViewById(R.id.time);

        dateView=overlayView.findViewById(R.id.date);

        // The clock and the date share a typeface loaded from the thin1.otf asset.
        Typeface typeface=Typeface.createFromAsset(getAssets(),"thin1.otf");

        timeView.setTypeface(typeface);
        dateView.setTypeface(typeface);

        if(!showDate){
            dateView.setVisibility(View.INVISIBLE);
        }

        // Runs after both text views have been found, because updateTime writes to both.
        startTimeUpdates();

        // Immersive sticky mode hides the status and navigation bars over the overlay; the
        // listener below reapplies it 100 ms after any change in system bar visibility.
        overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Re-apply immersive mode shortly after the system bars change visibility
        overlayView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                },100);
            }
        });

        return true;
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // onStart and onStartCommand both record the instance again, so a repeated start keeps the
        // static field pointing at this service.
        instance=this;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance=this;
        Log.e("tag2","LockScreenService onstartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * The overlay window is removed in dismissLockScreen before stopSelf; this method only clears
     * the instance and leaves the foreground state.
     */
    @Override public void onDestroy() {
        instance=null;
        stopForeground(true);
        super.onDestroy();
        Log.e("tag2","LockScreenService onDestroy");
    }

    /**
     * Uses a new random channel id from 0 to 9999 and notification id 1. The branch before API 26
     * builds without a channel and marks the notification ongoing.
     */
    void startForegroundNotification(){

        channelId=""+(int)(Math.random()*10000);
        createNotificationChannel();
        Log.e("tag1","service show notification");

        Intent i = new Intent(getApplicationContext(), MainActivity.class);

        String channelName=this.getString(R.string.app_name);


        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            PendingIntent contentPendingIntent;
            RemoteViews remoteViews=new RemoteViews(getPackageName(), R.layout.notification2);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setAction("Action");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentPendingIntent = PendingIntent.getActivity(this, 0, i, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSubText(channelName)
                    .setContentText("Background recording working")
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentIntent(contentPendingIntent).setOngoing(true);
            notification = builder.build();

            PendingIntent.getBroadcast(this, 0, new Intent("stop"), 0);

           startForeground(1, notification);

        }else {
            PendingIntent contentPendingIntent=PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            RemoteViews remoteViews=new RemoteViews(getPackageName(), R.layout.notification2);

            NotificationCompat.Builder builder=new NotificationCompat.Builder(this,channelId)
                    .setContentTitle(channelName)
                    .setContentText(channelName)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(contentPendingIntent);
            notification=builder.build();

            startForeground(1,notification);
        }
    }
    /**
     * Draws the clock once right away, so the first frame is not blank, then lets timeTicker
     * update it every second.
     */
    void startTimeUpdates(){
        updateTime();
        timeHandler.postDelayed(timeTicker,1000);
    }

    /**
     * A new formatter is built on each tick using the default locale. "hh:mm" shows 14:05 as 02:05
     * with no AM/PM marker, while "HH:mm" shows 14:05. The date format gives the full weekday
     * name, a comma with no following space, the full month name and a two-digit day.
     */
    void updateTime(){
        Date now = Calendar.getInstance().getTime();
        String format = "hh:mm";
        if (use24HourFormat) {
            format = "HH:mm";
        }
        SimpleDateFormat timeFormatter = new SimpleDateFormat(format);
        String time = timeFormatter.format(now);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE,MMMM dd");
        String date = dateFormatter.format(now);
        timeView.setText(time);
        dateView.setText(date);
    }

    /**
     * Vibrates for 200 ms, using VibrationEffect on API 26+ and the older duration call before
     * that.
     */
    void vibrate(){
        Vibrator vib=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
           vib.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vib.vibrate(200);
    }
}
