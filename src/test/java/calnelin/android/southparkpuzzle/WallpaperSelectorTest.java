/*
 * Tests WallpaperSelector on its own, launched with the same extras Puzzle sends and with the
 * picture count fixed at 3. It checks how many gallery slots there are, what a selected slot
 * shows, setting a wallpaper, and the result each button returns.
 */
package calnelin.android.southparkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSelectorTest
{
	private WallpaperSelector start(int unlocked, int current)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperSelector.class)
			.putExtra("unlockedlevels", unlocked).putExtra("currentlevel", current)
			.putExtra("numberofpictures", 3).putExtra("mutesound", false);
		return Robolectric.buildActivity(WallpaperSelector.class, intent).setup().get();
	}

	/**
	 * Idles the main looper so the gallery's selection callback has run before the test asserts.
	 */
	private void select(WallpaperSelector selector, int position)
	{
		((Gallery) selector.findViewById(R.id.gallery)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int drawable(String name)
	{
		// The resource id for a name, compared with the id the shown drawable was created from.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "calnelin.android.southparkpuzzle");
	}

	@Test
	public void galleryHoldsUnlockedPicturesPlusANextLevelSlotUntilAllAreUnlocked()
	{
		// One unlocked plus one slot for the next level gives 2. With all 3 unlocked there is no
		// extra slot, so the count stays 3.
		assertEquals(2, ((Gallery) start(1, 2).findViewById(R.id.gallery)).getCount());
		assertEquals(3, ((Gallery) start(3, 3).findViewById(R.id.gallery)).getCount());
	}

	@Test
	public void selectingASlotShowsItsPictureAndTheNextLevelSlotCannotBeAWallpaper()
	{
		// Slot 0 is unlocked level 1 and can be set as wallpaper. Slot 1 is the next level, shown
		// with the "currentlevel" drawable, and its wallpaper button is hidden.
		WallpaperSelector selector = start(1, 2);
		select(selector, 0);
		assertEquals("Level 1", ((TextView) selector.findViewById(R.id.title)).getText().toString());
		assertEquals(drawable("image_1"), shadowOf(((ImageView) selector.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, selector.findViewById(R.id.wallpaper).getVisibility());
		select(selector, 1);
		assertEquals("Level 2", ((TextView) selector.findViewById(R.id.title)).getText().toString());
		assertEquals(drawable("currentlevel"), shadowOf(((ImageView) selector.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, selector.findViewById(R.id.wallpaper).getVisibility());
	}

	@Test
	public void setAsWallpaperSetsTheLevelPictureEvenWhereThePlaceholderShows()
	{
		// Slot 1 is level 2, the current level. The stored wallpaper is checked by one pixel
		// against a fixed value, and a toast confirms it.
		WallpaperSelector selector = start(3, 2);
		select(selector, 1);
		selector.findViewById(R.id.wallpaper).performClick();
		Bitmap set = shadowOf(WallpaperManager.getInstance(selector)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(0xff1e78c8, set.getPixel(60, 60));
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playLevelReturnsTheChosenLevelAndBackReturnsNothing()
	{
		// Slot 1 returns 2 in "photo" with the success code. Back returns RESULT_CANCELED, and
		// both buttons finish the selector.
		WallpaperSelector selector = start(1, 2);
		select(selector, 1);
		selector.findViewById(R.id.playlevel).performClick();
		assertEquals(WallpaperSelector.SUCCESS_RETURN_CODE, shadowOf(selector).getResultCode());
		assertEquals(2, shadowOf(selector).getResultIntent().getExtras().getInt("photo"));
		assertTrue(selector.isFinishing());

		selector = start(1, 2);
		selector.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
		assertTrue(selector.isFinishing());
	}
}
