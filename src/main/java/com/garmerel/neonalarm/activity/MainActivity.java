/*
 * Hosts the clock's main screen. onCreate sets up crash reporting and analytics, may show a
 * one-time "App of the Day" dialog, and applies AppState. It then shows a splash layout while
 * SplashLoader runs. The loader's onLoaded callback swaps in the home layout, feeds orientation
 * changes to the main screen's drawing, loads ads and may show a one-time stamina dialog on Sony
 * devices. The lifecycle methods pause, resume and release the banner, orientation detection and
 * rendering, each behind a null check, because those objects exist only after loading ends or ads
 * were created. The main screen drives the banner through onAdRequest using signed option codes.
 */
package com.garmerel.neonalarm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import app.clock.core.data.AppState;
import app.clock.core.data.Billing;
import app.clock.core.ui.OrientationDetector;
import app.clock.core.ui.PromotionChecker;
import app.clock.core.ui.SplashLoader;
import app.dial.DialLayout;
import app.dial.StaminaDialog;
import app.neon.core.util.PreferenceUtil;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garmerel.neonalarm.controller.MainScreen;
import com.garmerel.neonalarm.free.R;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * Implements AdControlListener so the MainScreen found in the home layout can call onAdRequest
 * once setAdControlListener has registered this activity.
 */
public class MainActivity extends Activity implements
        MainScreen.AdControlListener {

    /**
     * Static, so each onCreate replaces the single instance held for the whole process.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    private MainScreen mainScreen;
    private OrientationDetector orientationDetector;

    /**
     * Created only by loadAds when the launch-count rule matches, otherwise null.
     */
    InterstitialAd interstitialAd;

    /**
     * Stays null until loadAds adds a banner, which is why every use checks for null first.
     */
    private PublisherAdView bannerAd;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch stores a boolean unlock flag in the default shared preferences. Request
        // codes 110 and 111 set their flag whatever the result code is; only 112 also needs
        // RESULT_OK.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        if (requestCode == 110) {
            prefs.edit().putBoolean("FB_UNLOCK", true).apply();
            Log.i("Neon Alarm Clock", "Unlock theme with Facebook.");
        }
        if (requestCode == 111) {
            prefs.edit().putBoolean("TWITTER_UNLOCK", true).apply();
            Log.i("Neon Alarm Clock", "Unlock theme with Twitter.");
        }
        if (requestCode == 112 && resultCode == RESULT_OK) {
            prefs.edit().putBoolean("GPlus_UNLOCK", true).apply();
            Log.i("Neon Alarm Clock", "Unlock theme with Google+.");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit window surface instead of the device's default pixel format.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Called when the activity is created. Shows the splash screen while loading and then the main screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before anything else, so a crash later in onCreate is reported.
        Fabric.with(this, new Crashlytics());

        analytics = GoogleAnalytics.getInstance(MainActivity.this);
        // The period is in seconds, so analytics hits are batched and sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("YOUR_TRACKING_ID");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Needs all three checks: free version, today is an app-of-the-day promotion, and not
        // already unlocked. Unlocking before the dialog is shown makes the third check fail on
        // later launches, so the dialog and the event appear once.
        if (PreferenceUtil.isFreeVersion(getApplicationContext())
                && PromotionChecker.isAppOfTheDay(getApplicationContext()) && !PreferenceUtil.isAppOfTheDayUnlocked(getApplicationContext())) {
            PreferenceUtil.unlockAppOfTheDay(getApplicationContext());
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setTitle("App of the Day!");
            // set dialog message
            alertDialogBuilder
                    .setMessage(R.string.app_of_the_day)
                    .setCancelable(true)
                    .setPositiveButton("Close",null);
                // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("AppOfTheDay")
                    .setAction("Unlock")
                    .setLabel("Unlock via AppOfTheDay")
                    .build());
        }

        // Runs before any layout is set on the activity.
        AppState.setup(MainActivity.this);
        AppState.apply(this);

        // The splash layout stays visible until the SplashLoader started by execute(this) calls
        // onLoaded, which replaces it.
        setContentView(R.layout.activity_splash_screen);

        new SplashLoader(new SplashLoader.Callback() {
            @Override
            public void onLoaded() {
                setContentView(R.layout.activity_home);
                // mainScreen is assigned only here, so before loading finishes it is null and
                // onPause and onResume skip it.
                mainScreen = findViewById(R.id.mainScreen);

                mainScreen.setAdControlListener(MainActivity.this);

                orientationDetector = new OrientationDetector(getApplicationContext());
                // Maps each orientation to a turnDrawing code: PORTRAIT gives 1, LANDSCAPE_RIGHT
                // gives 2 and LANDSCAPE_LEFT gives 3, with 300 as the second argument. Any other
                // orientation leaves the drawing unchanged, but DialLayout still receives it.
                orientationDetector.setOnOrientationChangedListener(orientation -> {
                    if (orientation == OrientationDetector.Orientation.PORTRAIT) {
                        Log.w("Neon Alarm Clock", "Orientation.PORTRAIT");
                        mainScreen.turnDrawing(1, 300);
                    } else if (orientation == OrientationDetector.Orientation.LANDSCAPE_RIGHT) {
                        Log.w("Neon Alarm Clock", "Orientation.LANDSCAPE_LEFT");
                        mainScreen.turnDrawing(2, 300);
                    } else if (orientation == OrientationDetector.Orientation.LANDSCAPE_LEFT) {
                        Log.w("Neon Alarm Clock", "Orientation.LANDSCAPE_RIGHT");
                        mainScreen.turnDrawing(3, 300);
                    }
                    DialLayout.setOrientation(orientation);
                });

                // Enables the detector only when the device can report orientation; otherwise the
                // listener is never called.
                if (orientationDetector.canDetectOrientation()) {
                    orientationDetector.enable();
                }

                // Must run after setContentView(activity_home), because loadAds looks up
                // mainScreenLayout in that layout to attach the banner.
                loadAds();

                final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                Billing billing = Billing.getInstance();
                // Only non-premium users on a device whose manufacturer contains "sony" see the
                // dialog. Lowercasing with Locale.ENGLISH keeps the match independent of the
                // device language.
                if (!billing.isPremium(getApplicationContext()) && android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("sony")
                        && !settings.getBoolean("sonyStaminaDialogShow", false)) {

                    // The flag is saved before the dialog is shown, so the dialog appears at most
                    // once even if it is never dismissed.
                    settings.edit().putBoolean("sonyStaminaDialogShow", true).apply();

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    StaminaDialog newFragment = new StaminaDialog();
                    newFragment.show(ft, "sony-stamina");
                }
            }
        }).execute(this);
    }

    @Override
    public void onDestroy() {
        // The detector's listener is cleared so it cannot call into mainScreen once the activity
        // is gone.
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (orientationDetector != null) {
            orientationDetector.disable();
            orientationDetector.setOnOrientationChangedListener(null);
        }
    }

    /**
     * Called when the activity pauses. Stops the orientation detection and the rendering.
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // These null checks matter because onPause can run before the splash loader has finished.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        if (orientationDetector != null) {
            orientationDetector.disable();
        }

        if (mainScreen != null) {
            mainScreen.setRenderEnable(false);
        }
    }

    /**
     * Called when the activity resumes. Restarts the orientation detection and the rendering.
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (orientationDetector != null) {
            orientationDetector.enable();
        }

        if (mainScreen != null) {
            mainScreen.setRenderEnable(true);
            mainScreen.restoreIfEditing();
        }

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Returns before creating any ad when ads are disabled, which leaves both ad fields null.
     */
    private void loadAds() {
        if (PreferenceUtil.areAdsDisabled()) {
            return;
        }

        // The interstitial needs a launch count above 4 that is also a multiple of 3. Counts 6, 9
        // and 12 qualify; 3 fails the first test and 5 fails the second.
        if (PreferenceUtil.isFreeVersion(getApplicationContext()) && PreferenceUtil.getLaunchCount() > 4
                && PreferenceUtil.getLaunchCount() % 3 == 0) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The interstitial is shown as soon as it has loaded, with no further
                    // condition.
                    interstitialAd.show();
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        Log.e("blabla","TEST: " + PreferenceUtil.getLaunchCount());

        // In the free version the banner appears from the second launch on, when the launch count
        // exceeds 1.
        if (PreferenceUtil.isFreeVersion(getApplicationContext()) && PreferenceUtil.getLaunchCount() > 1) {
            // Create an ad.
            bannerAd = new PublisherAdView(this);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            bannerAd.setAdSizes(AdSize.SMART_BANNER);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Converts 48dp to pixels for the bottom margin; at density 2.0 that is 96 px.
            float offset = 48 * getResources().getDisplayMetrics().density;
            layoutParams.setMargins(0, 0, 0, (int) offset);


            // Looks up a RelativeLayout in activity_home, so this only works after onLoaded has
            // set that layout.
            RelativeLayout mainLayout = findViewById(R.id.mainScreenLayout);
            mainLayout.addView(bannerAd, layoutParams);

            // Start loading the ad.
            if (bannerAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                bannerAd.loadAd(adRequest);
            }
        }

    }

    @Override
    public void onAdRequest(int option) {
        if (bannerAd == null) {
            return;
        }

        if (option == -1) {
            // pause
            bannerAd.pause();
        } else if (option == 1) {
            // resume
            bannerAd.resume();
        } else if (option == -10) {
            // hide
            bannerAd.setVisibility(View.INVISIBLE);
        } else if (option == 10) {
            // show
            bannerAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

}
