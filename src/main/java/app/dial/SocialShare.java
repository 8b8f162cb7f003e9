/*
 * Launches share screens for three social apps from an Activity, which every method requires since
 * the context is cast to it. Each share path sends a text/plain or service-built intent with its
 * own request code (110, 111, 112), sets an unlock flag in the default shared preferences right
 * after launching, and starts a thread that waits two seconds before telling BadgeStrip to show
 * the matching badge. The flags are written as soon as the screen starts, not when a result comes
 * back.
 */
package app.dial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.clock.face.BadgeStrip;

import com.garmerel.neonalarm.free.R;

import java.util.List;

public class SocialShare {
    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is turned
     * into false.
     */
    public static boolean isGooglePlusInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareOnFacebook(Context context) {
        final String urlToShare = context.getResources().getString(R.string.facebook_share);
        // The shared text comes from a string resource and is sent as the only extra.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

        boolean facebookAppFound = false;
        // Lists every activity that accepts a plain-text send, and takes the first whose class
        // name contains the Facebook package name.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.name.contains("com.facebook.katana")) {
                ComponentName cname = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Setting the component makes the intent explicit, so that one activity opens with
                // no chooser.
                intent.setComponent(cname);
                facebookAppFound = true;
                ((Activity) context).startActivityForResult(intent, 110);
                // apply writes the preference asynchronously, so the launch isn't held up by disk.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("FB_UNLOCK", true).apply();
                // The two-second delay runs off the main thread so the caller isn't blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BadgeStrip.setFacebookShown(true);
                    }
                }).start();
                // Only the first match is launched.
                break;
            }
        }
        if (!facebookAppFound)
            Toast.makeText(context, "Facebook not install :/", Toast.LENGTH_SHORT).show();
    }

    public static void shareOnGooglePlus(Context context) {
        // Without the app installed, only a toast is shown and no flag is set.
        if (isGooglePlusInstalled(context)) {
            String urlToShare = context.getResources().getString(R.string.gPlus_share);

            Activity activity = (Activity) context;
            // PlusShare.Builder assembles the share intent from the text, content URL and
            // call-to-action button.
            com.google.android.gms.plus.PlusShare.Builder shareBuilder = new com.google.android.gms.plus.PlusShare.Builder(activity);
            shareBuilder.addCallToAction("VIEW_ITEM", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"), "store/apps");
            shareBuilder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
            shareBuilder.setText(urlToShare);
            Intent gPlus = shareBuilder.getIntent();

            activity.startActivityForResult(gPlus, 112);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("GPlus_UNLOCK", true).apply();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BadgeStrip.setGooglePlusShown(true);
                }
            }).start();
        } else
            Toast.makeText(context, "Google plus is not install :(", Toast.LENGTH_SHORT).show();
    }

    public static void shareOnTwitter(Context context) {
        String urlToShare = context.getResources().getString(R.string.twitter_share);
        boolean twitterAppFound = false;
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        tweetIntent.setType("text/plain");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(tweetIntent, 0);
        for (ResolveInfo info : matches) {
            // Matches any activity whose class name contains twitter, launching the first one.
            if (info.activityInfo.name.contains("twitter")) {
                ComponentName cname = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tweetIntent.setComponent(cname);

                tweetIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                twitterAppFound = true;
                ((Activity) context).startActivityForResult(tweetIntent, 111);
                // Sets the same key as the web fallback below, so either path records the same
                // flag.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TWITTER_UNLOCK", true).apply();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BadgeStrip.setTwitterShown(true);
                    }
                }).start();
                break;
            }
        }

        // Falls back to a web intent when no app matched; if nothing can view it, the method
        // returns before writing the flag or starting the badge thread.
        if (!twitterAppFound) {
            String tweetUrl = "https://twitter.com/intent/tweet?text=Download%20%23NeonAlarmClock%20https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.example.app";
            Uri uri = Uri.parse(tweetUrl);
            tweetIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ((Activity) context).startActivityForResult(tweetIntent, 111);
            } catch (ActivityNotFoundException e) {
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TWITTER_UNLOCK", true).apply();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BadgeStrip.setTwitterShown(true);
                }
            }).start();
        }
    }
}
