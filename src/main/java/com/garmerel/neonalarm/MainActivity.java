/*
 * Main screen entry point. Each creation starts a background service, inflates the home layout,
 * seeds default alarm preferences on first launches, and counts launches in shared preferences to
 * decide when to ask for a rating. defaultPreferences has to run after pref is assigned, because
 * it reads and writes through it. On every resume the alarm store is reloaded from preferences
 * before the main screen view is asked to restore an edit and redraw. Analytics tracking starts
 * and stops with the activity's visible lifetime.
 */
package com.garmerel.neonalarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;

import app.dial.AlarmStore;

import com.google.analytics.tracking.android.EasyTracker;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.model.AppInfo;
import com.garmerel.neonalarm.services.OnStartService;
import com.garmerel.neonalarm.controller.MainScreen;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

	/**
	 * Default shared preferences, assigned in onCreate; the rating dialog's click handler also
	 * writes through it.
	 */
	SharedPreferences pref;
	/**
	 * Set only while the rating dialog is built; the Rate it handler reads its package name for
	 * the store link.
	 */
	protected PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// start boot - service
		Intent serviceIntent = new Intent(this, OnStartService.class);
		startService(serviceIntent);
		
		
		setContentView(R.layout.activity_home);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		AppInfo.init(getApplicationContext());
		
		defaultPreferences();
		
	// rate it
		int run_count = pref.getInt("run_count", 0);
		Editor editor = pref.edit();
		editor.putInt("run_count", (run_count + 1));
		editor.commit();

		
		// Number of launches between rating prompts: 5, or 15 for the pro build. Example: with p =
		// 5 the dialog appears when the pre-increment count is 5, 10, 15 and so on, never on the
		// first launch (count 0), and never again once rate_it is true.
		int p = 5;
		if (AppInfo.isPro())
			p += 10;
		if ( run_count > 0 && (run_count % p) == 0 && !pref.getBoolean("rate_it", false)) {
			
			Builder ab;
			
			// The dark Holo dialog theme exists only from Ice Cream Sandwich on; older systems get
			// the default theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				ab = new Builder(this, AlertDialog.THEME_HOLO_DARK);
			else
				ab = new Builder(this);

			PackageManager pm = this.getPackageManager();

			try {

				packageInfo = pm.getPackageInfo(this.getPackageName(), 0);

			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// show alert dialog
			ab.setIcon(R.drawable.ic_launcher_neon_alarm);
			ab.setTitle("Please rate it!");
			ab.setMessage(getString(R.string.rate_it));
			ab.setPositiveButton("Rate it!",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// save that has been rated
							Editor editor = pref.edit();
							// The rating is recorded before the store is opened, so the prompt is
							// suppressed on later launches even if no app handles the market link.
							editor.putBoolean("rate_it", true);
							editor.commit();

							// start google play
							Intent i = new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ packageInfo.packageName));
							startActivity(i);
						}
					});
			// Not now only closes the dialog, so rate_it stays false and the prompt returns at the
			// next multiple of p.
			ab.setNegativeButton("Not now.", null);
			
			ab.setNeutralButton("Send idea", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// Hands a plain-text send intent with a fixed recipient and subject to
					// whatever app handles ACTION_SEND.
					Intent i = new Intent(Intent.ACTION_SEND);

					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "feedback@mail.example" });
					i.putExtra(Intent.EXTRA_SUBJECT, "Neon Alarm Clock - idea");

					i.setType("text/plain");
					startActivity(i);
				}
			});
			
			ab.show();

		}

		
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the options menu has no entries.
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// A 32-bit window format together with a dithered background reduces colour banding in the
		// drawn background.
		window.setFormat(PixelFormat.RGBA_8888);
		window.getDecorView().getBackground().setDither(true);
	}

	/**
	 * Writes defaults for the four built-in alarms under keys of the form alarm_<index>_<field>,
	 * guarded by two one-shot flags. The first flag covers times, colours, repeat settings,
	 * ringtone, volume, snooze and vibration. The second sets alarm_count and shows the welcome
	 * dialog. Each flag is cleared along with its own writes.
	 */
	private void defaultPreferences() {

		int default_alarm_count = 4;
		// Both flags are read once up front, so the welcome dialog below still sees true on the
		// launch that clears first_run_v2.
		boolean first_run = pref.getBoolean("first_run", true);
		boolean first_run_v2 = pref.getBoolean("first_run_v2", true);

		if (first_run) {
			Editor editor = pref.edit();

			Uri defRingtone = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);

			// One editor is reused throughout; each commit writes whatever was put since the
			// previous commit.
			editor.putInt("alarm_0_repeat", 1);
			editor.putInt("alarm_0_repeat_day", 1111100);
			editor.putString("alarm_0_time", "8:15");
			editor.putInt("alarm_0_color", 0xFF8ADFFF);
			editor.putInt("alarm_0_color_blur", 0xFF9053FF);
			editor.commit();

			editor.putInt("alarm_1_repeat", 0);
			editor.putInt("alarm_1_repeat_day", 1111100);
			editor.putString("alarm_1_time", "6:35");
			editor.putInt("alarm_1_color", 0xFF004EFF);
			editor.putInt("alarm_1_color_blur", 0xFF2400FF);
			editor.commit();

			editor.putInt("alarm_2_repeat", 1);
			editor.putInt("alarm_2_repeat_day", 1111100);
			editor.putString("alarm_2_time", "7:25");
			editor.putInt("alarm_2_color", 0xFF60FF00);
			editor.putInt("alarm_2_color_blur", 0xFF24B25A);
			editor.commit();

			editor.putInt("alarm_3_repeat", 0);
			editor.putInt("alarm_3_repeat_day", 1111100);
			editor.putString("alarm_3_time", "9:05");
			editor.putInt("alarm_3_color", 0xFFDE00FF);
			editor.putInt("alarm_3_color_blur", 0xFFDE00FF);
			editor.commit();

			// Settings shared by every default alarm: all start inactive and unsnoozed, with the
			// system default alarm tone, volume 60, snooze value 2, vibration on and gentle rise
			// off.
			for (int i = 0; i < default_alarm_count; i++) {
				editor.putInt("alarm_" + i + "_active", 0);
				editor.putInt("alarm_" + i + "_snoozed_of", 0);
				editor.putString("alarm_" + i + "_song", defRingtone.toString());
				editor.putInt("alarm_" + i + "_volume", 60);
				editor.putInt("alarm_" + i + "_snooze_of", 2);
				editor.putInt("alarm_" + i + "_vibration", 1);
				editor.putInt("alarm_" + i + "_gentle_of", 0);
				editor.commit();
			}

			editor.putBoolean("first_run", false);
			editor.commit();
		}

		// Kept separate from first_run, so preferences where first_run is already false still get
		// alarm_count and the welcome message once.
		if (first_run_v2) {
			Editor editor = pref.edit();
			editor.putInt("alarm_count", default_alarm_count);
			editor.putBoolean("first_run_v2", false);
			editor.commit();
		}

		if (first_run_v2) {
			Builder ab;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				ab = new Builder(this, AlertDialog.THEME_HOLO_DARK);
			else
				ab = new Builder(this);
			
			ab.setTitle("Welcome");

			ab.setMessage(this.getResources().getString(R.string.welcome_v2));
			ab.setIcon(R.drawable.ic_launcher_neon_alarm);
			// The button has no listener, so pressing it just dismisses the dialog.
			ab.setPositiveButton("Start Tutorial", null);
			ab.show();

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Alarms are reloaded from preferences before the view reads them, so changes written by
		// the wake-up screen, such as a snooze or a one-time alarm switched off, are shown.
		AlarmStore.getInstance().load(this);
		((MainScreen) findViewById(R.id.mainScreen)).restoreIfEditing();
		findViewById(R.id.mainScreen).invalidate();

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	

}
