/*
 * Runs the app's main screen, which shows a blurred copy of the chosen wallpaper as background, a
 * native ad, an on/off switch for LiveService and buttons that open settings, the item chooser and
 * the wallpaper picker. onCreate starts AdManager, wires every click listener, sets the switch
 * from the "enable" preference and starts or stops LiveService to match, then calls
 * updateWallpaper. onResume calls updateWallpaper again, so a wallpaper picked in another screen
 * appears on return. updateWallpaper keeps the last loaded file name in currentWallpaper, so an
 * unchanged choice skips the reload, blur and fade. Back presses go through showRateDialog, which
 * may show a rating prompt instead of leaving.
 */
package lockscreen.zipper;

import ads.AdCallback;
import ads.AdManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import helpers.RateHelper;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import util.BlurCallback;
import util.BlurTask;
import utils.PrefsUtil;
import utils.ScreenUtil;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Assigned by initAnalytics in onCreate; logEvent uses it directly, so no event can be logged
     * before initAnalytics has run.
     */
    private FirebaseAnalytics analytics;


    int columnCount = 12;
    int rowCount = 2;
    int pageIndex = 0;
    /**
     * File name of the wallpaper last handed to Glide, compared in updateWallpaper to decide
     * whether a reload is needed.
     */
    String currentWallpaper = "";
    Switch enableSwitch;

    /**
     * Asks AdManager for a native ad and handles the result in the callback. A null result hides
     * the whole ad container; otherwise a fresh ad view is inflated, filled by populateNativeAd
     * and swapped in as the frame's content.
     */
    private void loadNativeAd(){

        AdManager.requestNativeAd(new AdCallback() {
            @Override
            public void onAdResult(Object nativeAd) {
                if (nativeAd == null){
                    findViewById(R.id.nativeAdCont).setVisibility(View.GONE);
                    return;
                }
                NativeAd ad = (NativeAd) nativeAd;
                FrameLayout frameLayout = findViewById(R.id.nativeAdFrame);
                // Inflated without a parent; the addView call below is what attaches it.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.admob_native_ad_layout, null);
                populateNativeAd(ad, adView);
                // Clearing the frame first leaves only the new ad view in it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
    }

    /**
     * Opens the store listing for the given package through the market: scheme; if no installed
     * activity handles that scheme, the ActivityNotFoundException is caught and the web listing
     * URL for the same package is opened instead.
     */
    public static void openStore(String appPackageName, Context context){
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store page as its own document, kept out of this app's history
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }


    /**
     * Registers each asset view of the inflated layout with the NativeAdView, then fills headline,
     * body, call to action and media without checks. Icon, price, store, star rating and
     * advertiser are optional: each view is shown only when the ad supplies that value and is
     * otherwise made INVISIBLE, which keeps its space in the layout.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Binding comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }
    /**
     * updateWallpaper set the view's alpha to 0 before loading, so animating alpha to 1 over 500
     * ms makes the blurred image fade in.
     */
    private void fadeInWallpaper(Bitmap bitmap){
        wallpaperView.setImageBitmap(bitmap);
        wallpaperView.animate().alpha(1).setDuration(500).start();
    }


    /**
     * Reports every menu item as handled without acting on it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }
    void initAnalytics(){
        analytics = FirebaseAnalytics.getInstance(this);
    }

    ImageView wallpaperView;


    void openSettings(){
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * showRateDialog gets end=true, so its never and later buttons finish the activity; only when
     * it declines to show the dialog (returns false) does back take its normal path.
     */
    @Override
    public void onBackPressed() {

        if (!showRateDialog(true, false)){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_n);
        AdManager.init();
        columnCount = 3;
        rowCount = 2;

        pageIndex = 0;
        findViewById(R.id.moreZippers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, moreZippersActivity.class));
            }
        });

        initAnalytics();
        logEvent("1","mainActivity open");

        loadNativeAd();
        enableSwitch = findViewById(R.id.enableSwitch);

        // A stored "enable" of 0 means disabled, and the service is stopped if its static instance
        // shows it running; any other value checks the switch and starts the service if it is not
        // running. Either way the service matches the saved setting each time the screen is
        // created.
        if (PrefsUtil.getInt("enable", this) == 0){
            enableSwitch.setChecked(false);

            if (LiveService.instance != null){
                LiveService.stopLiveService(this);
            }
        } else {
            enableSwitch.setChecked(true);
            if (LiveService.instance == null){
                LiveService.startLiveService(this);
            }
        }
        // Attached after the setChecked calls above, so setting the initial state does not fire
        // it, rewrite the preference or restart the service.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsUtil.putString("enable" , isChecked ? "1" : "0" , MainActivity.this);
                if (isChecked){
                    LiveService.startLiveService(MainActivity.this);
                } else {
                    LiveService.stopLiveService(MainActivity.this);
                }
            }
        });


        ScreenUtil.init(this);
        // Must be assigned before updateWallpaper runs at the end of onCreate, which sets its
        // alpha and loads into it.
        wallpaperView = findViewById(R.id.bg);

        findViewById(R.id.settingsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        findViewById(R.id.zipperCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The static flag is set before each launch, true here and false for the row
                // chooser below, so it holds the choice of the button pressed last.
                ItemChooserActivity.zipperMode = true;

                Intent intent = new Intent(MainActivity.this , ItemChooserActivity.class);
                intent.putExtra("pref" , "zipper");
                startActivity(intent);
            }
        });
        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ItemChooserActivity.zipperMode = false;


                Intent intent = new Intent(MainActivity.this , ItemChooserActivity.class);
                intent.putExtra("pref" , "row");
                startActivity(intent);
            }
        });

        findViewById(R.id.exampleCont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this , WallpaperActivity.class);
                intent.putExtra("pref" , "zipperWallpaper");
                startActivity(intent);
            }
        });

        // onResume runs right after onCreate and calls updateWallpaper a second time; since
        // currentWallpaper already holds the same name by then, that call does nothing.
        updateWallpaper();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AdManager.init at the start of onCreate.
        AdManager.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWallpaper();
    }





    /**
     * Sends a SELECT_CONTENT analytics event with the given id and name as item id and item name
     * and a fixed content type of "event"; opening this screen, for example, sends id "1" with
     * name "mainActivity open".
     */
    void logEvent(String id , String name){

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "event");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


    }
    /**
     * Uses the "wallpaper" preference as an index into RateHelper's wallpaper list. When the name
     * found there differs from currentWallpaper, the file is loaded from the app's
     * assets/wallpapers folder with Glide, the loaded bitmap is blurred by BlurTask and the result
     * is faded in; when it matches, nothing happens.
     */
    void updateWallpaper(){
        List<String> wallpapers = RateHelper.getWallpapers(this);

        String userSelected = wallpapers.get(PrefsUtil.getInt("wallpaper" , this));

        // The get above throws if the saved index has no entry in the list.
        if (!(userSelected == currentWallpaper) && !userSelected.equals(currentWallpaper)){
            logEvent("1", "wallpaper changed");

            // Hidden until fadeInWallpaper raises alpha again.
            wallpaperView.setAlpha(0f);
            // Updated before the load finishes, so another call made while loading sees the same
            // name and does not start a second load.
            currentWallpaper = userSelected;
            Glide.with(this).load("file:///android_asset/wallpapers/" + currentWallpaper).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Log.e("tag2", "glide wallpaper ready");
                    // The cast expects the decoded asset to arrive as a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                    // A null blur result skips the fade, so the view stays at alpha 0.
                    new BlurTask(bitmap, 0.3f, 30, new BlurCallback() {
                        @Override
                        public void onBlurResult(Object resource) {
                            Log.e("tag2", "blure wallpaper ready");
                            if (resource != null){
                                fadeInWallpaper((Bitmap) resource);
                            }

                        }
                    });
                    // Returning false lets Glide still set the unblurred drawable into
                    // wallpaperView, where it stays invisible at alpha 0 until fadeInWallpaper
                    // replaces it with the blurred bitmap.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    Log.e("tag2", "get wallpaper faild" + "glide " + e.getMessage());
                    e.fillInStackTrace();
                    // Returning false leaves failure handling to Glide; the view stays at alpha 0.
                    return false;
                }
            }).into(wallpaperView);

        }

    }
    /**
     * Returns false without showing anything when the user has chosen never or has already rated,
     * unless force is true; otherwise shows the dialog and returns true. end makes the never and
     * later buttons also finish the activity. Any rating change marks the app as rated and
     * dismisses the dialog without finishing, even when end is true: a user rating of 4 or more
     * calls RateHelper.rateApp, and any other change shows a toast.
     */
    boolean showRateDialog(boolean end, boolean force){
        if (PrefsUtil.getInt("rateUsNever", this) == 1 || PrefsUtil.getInt("rated", this) == 1){
            if (!force)
            return false;
        }

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rate);

        // The transparent window background means only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


        ScreenUtil.init(this);
        // Set after show() to 85% of the screen width, e.g. 918 px on a screen 1080 px wide.
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (ScreenUtil.screenWidth * 0.85);

        dialog.findViewById(R.id.never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsUtil.putString("rateUsNever", "1" , MainActivity.this);
                dialog.dismiss();
                if (end){
                    finish();
                }
            }
        });
        dialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (end){
                    finish();
                }

            }
        });

        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating >= 4 && fromUser){
                    RateHelper.rateApp(MainActivity.this);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.rate_review_online), Toast.LENGTH_LONG).show();
                }

                PrefsUtil.putString("rated" , "1" , MainActivity.this);
                dialog.dismiss();
            }
        });
        return true;
    }
}
