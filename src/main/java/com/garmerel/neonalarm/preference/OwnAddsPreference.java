package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.neon.core.util.PreferenceUtil;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.garmerel.neonalarm.free.R;

/**
 * View which display adds
 */
public class OwnAddsPreference extends Preference {

	/**
	 * Stays null when ads are disabled at construction; onBindView checks for that.
	 */
	private PublisherAdView adView;

	/**
	 * Create the ad banner if ads are enabled.
	 */
	@SuppressWarnings("unused")
	public OwnAddsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setLayoutResource(R.layout.settings_ad);
		// PreferenceUtil is initialised here because areAdsDisabled is read on the next line.
		PreferenceUtil.init(context);

		if(!PreferenceUtil.areAdsDisabled()) {
			// Create an banner.
			adView = new PublisherAdView(context);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);
		}
	}

	/**
	 * Set 'adView' into layout.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Ads may be switched off after construction, so both the flag and the banner are checked
		// on each bind.
		if (!PreferenceUtil.areAdsDisabled() && adView != null) {

			// Calculate size of the ad layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			int adWidth, adHeight;

            // A view taller than wide gets a 360x50 box, otherwise 598x32, both in dp. At density
            // 2.0 that is 720x100 or 1196x64 pixels.
            if(view.getLayoutParams().height > view.getLayoutParams().width) {
				adWidth = 360;
				adHeight = 50;
            }else {
				adWidth = 598;
				adHeight = 32;
			}

			// Get size from screen density
			adWidth = (int) (adWidth * Resources.getSystem().getDisplayMetrics().density);
			adHeight = (int) (adHeight * Resources.getSystem().getDisplayMetrics().density);
            lp.width = adWidth;
            lp.height = adHeight;

			// Set size to ad layout
            RelativeLayout prefAdLayout = view.findViewById(R.id.prefAdLayout);
			prefAdLayout.setLayoutParams(lp);

			// Move the banner into this layout and load the ad
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			prefAdLayout.addView(adView);

			// A new ad request is sent on every bind.
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@SuppressWarnings("unused")
	public OwnAddsPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
}
