/*
 * Draws a row of square theme badges in a translucent strip along the bottom of the dial, and
 * keeps the scroll and per-badge state that places them. All state is static and shared: callers
 * set scrollOffset, fadeLevel, per-index levels and the three shown flags, and each drawBadges
 * call reads them. The whole strip is shifted by DialLayout's sweep, and each badge is placed from
 * its index and the scroll offset. indexForScroll and computeStripEnd use the same badge spacing
 * to find the first and last visible indices. Nothing is drawn while ThemeManager returns no
 * themes.
 */
package app.clock.face;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.alarm.ui.BadgeItem;
import app.alarm.ui.BitmapLoader;
import app.alarm.ui.ThemeManager;

import com.garmerel.neonalarm.free.R;

// BadgeStrip.java - Drawing implementation for the badge bar at the bottom of
// the screen.
public class BadgeStrip {
	/**
	 * Shared by drawBadges and drawIcon; drawBadges resets it first so settings left by other
	 * drawing do not carry over.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // shared paint
	/**
	 * Added to every badge's x; indexForScroll uses its absolute value, so scrolling either way
	 * counts the same.
	 */
	private static float scrollOffset = 0;
	/**
	 * Scales the strip background's alpha: 1 gives white at 1/16 opacity, 0 hides it.
	 */
	private static float fadeLevel = 0.0f;
	/**
	 * Per-badge levels in [0,1]; 1 places the badge in the strip,
	 * lower values push it down below the strip.
	 */
	private static final float[] levels = new float[16];
	/**
	 * While false, the badge at index 3 gets its icon; the next two flags do the same for indices
	 * 4 and 5.
	 */
	private static boolean facebookShown = false;
	private static boolean twitterShown = false;
	private static boolean googlePlusShown = false;
	
	// core API
	public static void drawBadges(Canvas canvas, boolean withIcons) {
		if (ThemeManager.getThemes() == null) return;
		
		// For example, a height of 1120 gives a margin of 40.
		final int margin = DialLayout.getHeight()/28;
		
		canvas.save();
		canvas.translate(DialLayout.getSweep(), 0);
		
		paint.reset();
		paint.setColor(AlarmStore.applyAlpha(Color.WHITE, fadeLevel * 0.0625f));
		// The strip covers the bottom 1.8 badge sizes: height 1000 and inner size 100 give a top
		// of 820.
		final float stripTop = DialLayout.getHeight() - DialLayout.getInnerSize() * 1.8f;
		final float stripBottom = DialLayout.getHeight();
		canvas.drawRect(0, stripTop, DialLayout.getWidth(), stripBottom, paint);
		paint.setAlpha(255);
		// draw badges at the bottom of the screen
		for (final BadgeItem itm : ThemeManager.getThemes()) {
			// Badges are spaced one badge size plus half a tick apart: index 2, inner 100, tick 20
			// gives x 220, then badgeX 240 at zero scroll.
			final int x = itm.getIndex() * DialLayout.getInnerSize() + itm.getIndex() * DialLayout.getTickSize()/2;
			int badgeX = (int) (DialLayout.getTickSize() + x + scrollOffset);
			
			// Level 1 puts the badge margin plus one badge size above the bottom, and lower levels
			// drop it by up to three sizes: height 1000, margin 35, inner 100, level 0.5 gives 865
			// + 150 = 1015. The index must be 0 to 15 or the levels read throws.
			int badgeY = (int) (DialLayout.getHeight() - margin - DialLayout.getInnerSize() + DialLayout.getInnerSize() * 3.0f * (1.0f - levels[itm.getIndex()]));
			
			canvas.save();
			canvas.translate(badgeX, DialLayout.getBadgeOffsetY() + badgeY);
			paint.setColor( itm.isSelected() ? 0xFF999999 : 0xFF444444);
			paint.setStrokeWidth(itm.isSelected() ? DialLayout.getInnerSize()/25f : DialLayout.getInnerSize()/30f);
			paint.setStyle(Style.STROKE);
			
			// badge outline
			canvas.save();
			// Turns the badge about its own center so it follows the dial angle.
			canvas.rotate(DialLayout.getAngle(), DialLayout.getInnerSize()/2, DialLayout.getInnerSize()/2);
			canvas.drawRect(0, 0, DialLayout.getInnerSize(), DialLayout.getInnerSize(), paint);
			canvas.restore();
			
			paint.setStyle(Style.FILL);
			// The fill takes the item's shader; it is cleared again afterwards so the next badge's
			// outline is drawn in plain grey.
			paint.setShader(itm.getShader());
			canvas.save();
			canvas.rotate(DialLayout.getAngle(), DialLayout.getInnerSize()/2, DialLayout.getInnerSize()/2);
			canvas.drawRect(0, 0, DialLayout.getInnerSize(), DialLayout.getInnerSize(), paint);
			canvas.restore();
			paint.setShader(null);
			
			if (withIcons) {
				// Indices 3 to 5 each get their own icon unless its flag is set, indices above 5
				// get a lock, and 0 to 2 get none.
				if (itm.getIndex() == 3 && !facebookShown) {
					drawIcon(canvas, R.drawable.facebook);
				} else if (itm.getIndex() == 4 && !twitterShown) {
					drawIcon(canvas, R.drawable.twitter);
				} else if (itm.getIndex() == 5 && !googlePlusShown) {
					drawIcon(canvas, R.drawable.googleplus);
				} else if (itm.getIndex() > 5) {
					drawIcon(canvas, R.drawable.lock);
				}
			}
			
			canvas.restore();
			
		}
		canvas.restore();
	}
	
	public static int computeStripEnd() {
		// Adds the number of badge slots that fit across the width to the first visible index:
		// start 2, width 1080, inner 100, tick 20 gives 2 + 9.82, rounded to 12.
		return Math.round(indexForScroll() + DialLayout.getWidth() / (DialLayout.getInnerSize() + DialLayout.getTickSize() / 2f));
	}
	
	// more private stuff
	private static void drawIcon(Canvas canvas, final int iconResId) {
		// The icon fills DialLayout's bounds within the current badge translation, rotated about
		// that rectangle's center.
		paint.setFilterBitmap(true);
		canvas.save();
		canvas.rotate(DialLayout.getAngle(), DialLayout.getBounds().exactCenterX(), DialLayout.getBounds().exactCenterY());
		// Until BitmapLoader has the bitmap, the icon is simply skipped for this frame.
		if (BitmapLoader.isLoaded(iconResId)) {
			canvas.drawBitmap(BitmapLoader.getBitmap(iconResId), null,
					DialLayout.getBounds(), paint);
		}
		canvas.restore();
	}
	
	public static int indexForScroll() {
		// Example: scroll -460, tick 20, inner 100 gives (460 - 20) / 110 = 4; the cap of 15
		// matches the last slot of levels.
		return (int) Math.min(15, (Math.abs(scrollOffset)-DialLayout.getTickSize())/(DialLayout.getInnerSize() + DialLayout.getTickSize()/2));
	}

	public static void setTwitterShown(boolean twitterShown) {
		BadgeStrip.twitterShown = twitterShown;
	}

	public static boolean isFacebookShown() {
		return facebookShown;
	}

	public static boolean isGooglePlusShown() {
		return googlePlusShown;
	}

	public static boolean isTwitterShown() {
		return twitterShown;
	}

	public static void setGooglePlusShown(boolean googlePlusShown) {
		BadgeStrip.googlePlusShown = googlePlusShown;
	}

	public static float getScrollOffset() {
		return scrollOffset;
	}
	public static void setScrollOffset(float scrollOffset) {
		BadgeStrip.scrollOffset = scrollOffset;
	}

	public static void setFacebookShown(boolean facebookShown) {
		BadgeStrip.facebookShown = facebookShown;
	}

	public static void setLevel(int pos, float newLevel) {
		// Positions outside the 16 slots are ignored.
		if (pos < levels.length && pos >= 0) {
			levels[pos] = newLevel;
		}
	}

	public static void setFadeLevel(float f) {
		fadeLevel = f;
	}
}
