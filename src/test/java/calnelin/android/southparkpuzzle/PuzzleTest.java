/*
 * Drives Puzzle under Robolectric through its buttons, grid and dialogs. Each test first seeds
 * "unlockedlevels" in the same preferences file the activity reads in onCreate, then builds the
 * activity. Results are checked through the grid's items, the saved preferences, the latest dialog
 * from ShadowDialog, and the intents sent to and received from the selector. The expected values
 * assume three level pictures.
 */
package calnelin.android.southparkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest
{
	/**
	 * Same name and mode as Puzzle uses, so what is written here is what onCreate reads.
	 */
	private SharedPreferences settings()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("puzzle", Context.MODE_PRIVATE);
	}

	private Puzzle start(int unlocked)
	{
		// Written before the activity is built, so onCreate already sees the seeded progress.
		settings().edit().putInt("unlockedlevels", unlocked).commit();
		return Robolectric.buildActivity(Puzzle.class).setup().get();
	}

	private boolean shownInOrder(Puzzle puzzle)
	{
		GridView grid = puzzle.findViewById(R.id.grid);
		// getItemAtPosition returns the tile index; equals(i) boxes i to an Integer for the
		// comparison.
		for(int i=0;i<grid.getCount();i++)
			if(!grid.getItemAtPosition(i).equals(i))
				return false;
		return true;
	}

	// Taps the tiles into place, two at a time, as a player would.
	private void solve(Puzzle puzzle)
	{
		GridView grid = puzzle.findViewById(R.id.grid);
		// Works like a selection sort: for each position i it finds tile i at some later j and
		// swaps it in with two taps. Positions before i already hold their tiles, so the search
		// starts at i+1. With 9 tiles this takes at most 8 swaps, and the last swap opens the win
		// dialog.
		for(int i=0;i<grid.getCount();i++)
			for(int j=i+1;j<grid.getCount();j++)
				if(grid.getItemAtPosition(j).equals(i))
				{
					// Swap ignores the view and id and uses only the position.
					grid.performItemClick(null, i, i);
					grid.performItemClick(null, j, j);
				}
	}

	private String winText()
	{
		// Reads the message of the most recently shown dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	private float lastPressVolume(Dialog dialog)
	{
		// Reads the dialog's private soundPool by reflection, then takes the left volume of the
		// first recorded press sound.
		SoundPool pool = ReflectionHelpers.getField(dialog, "soundPool");
		return shadowOf(pool).getResourcePlaybacks(R.raw.menupress).get(0).leftVolume;
	}

	@Test
	public void startShowsTheLevelAfterTheUnlockedOnesShuffled()
	{
		// One level unlocked, so play starts at level 2 with 9 shuffled cells.
		Puzzle puzzle = start(1);
		assertEquals(2, puzzle.currentlevel);
		assertEquals(9, ((GridView) puzzle.findViewById(R.id.grid)).getCount());
		assertFalse(shownInOrder(puzzle));
	}

	@Test
	public void solvingUnlocksTheLevelOnceAndBackReshufflesIt()
	{
		// Nothing unlocked: level 1 is played, and solving it saves 1. Back reshuffles the same
		// level. Solving it again is a replay, so the saved value stays 1 and the message changes.
		Puzzle puzzle = start(0);
		solve(puzzle);
		assertTrue(shownInOrder(puzzle));
		assertEquals(1, settings().getInt("unlockedlevels", 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof winDialog);
		assertEquals("Congratulations, this level has been unlocked in the level selector!", winText());

		Dialog win = ShadowDialog.getLatestDialog();
		win.findViewById(R.id.back).performClick();
		assertFalse(win.isShowing());
		assertEquals(1, puzzle.currentlevel);
		assertFalse(shownInOrder(puzzle));

		solve(puzzle);
		assertEquals(1, settings().getInt("unlockedlevels", 0));
		assertEquals("Congratulations, you have completed this level!", winText());
	}

	@Test
	public void nextStartsTheNextLevelAndAfterTheLastShowsTheEnd()
	{
		Puzzle puzzle = start(0);
		solve(puzzle);
		Dialog win = ShadowDialog.getLatestDialog();
		// Next after level 1 starts a shuffled level 2.
		win.findViewById(R.id.next).performClick();
		assertFalse(win.isShowing());
		assertEquals(2, puzzle.currentlevel);
		assertFalse(shownInOrder(puzzle));

		// With 3 unlocked, min(4, 3) gives level 3. Next after it is past the last picture, so the
		// end dialog opens.
		puzzle = start(3);
		assertEquals(3, puzzle.currentlevel);
		solve(puzzle);
		ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end instanceof endDialog);
		SoundPool pool = ReflectionHelpers.getField(end, "soundPool");
		// Marks the sound as loaded so the pool plays it, just as a real load callback would
		// allow.
		shadowOf(pool).notifyResourceLoaded(R.raw.gamefinished, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.gamefinished));

		// The more button starts a view intent and closes the end dialog.
		end.findViewById(R.id.more).performClick();
		Intent market = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=puzzle pub:SampleStudio", market.getDataString());
		assertFalse(end.isShowing());
	}

	@Test
	public void levelsHandsTheStateToTheSelectorAndPlaysTheLevelItReturns()
	{
		// With 2 unlocked, play is at level 3, and these values are what the selector receives.
		Puzzle puzzle = start(2);
		puzzle.findViewById(R.id.levels).performClick();
		Intent sent = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(WallpaperSelector.class.getName(), sent.getComponent().getClassName());
		assertEquals(2, sent.getIntExtra("unlockedlevels", -1));
		assertEquals(3, sent.getIntExtra("currentlevel", -1));
		assertEquals(3, sent.getIntExtra("numberofpictures", -1));

		WallpaperSelector selector = Robolectric.buildActivity(WallpaperSelector.class, sent).setup().get();
		((Gallery) selector.findViewById(R.id.gallery)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		selector.findViewById(R.id.playlevel).performClick();
		shadowOf(puzzle).receiveResult(sent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(2, puzzle.currentlevel);

		// Back returns a cancelled result, so the board must keep exactly this order, with no
		// reshuffle.
		Integer[] shown = puzzle.order.clone();
		selector = Robolectric.buildActivity(WallpaperSelector.class, sent).setup().get();
		selector.findViewById(R.id.back).performClick();
		shadowOf(puzzle).receiveResult(sent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(2, puzzle.currentlevel);
		assertEquals(java.util.Arrays.asList(shown), java.util.Arrays.asList(puzzle.order));
	}

	@Test
	public void previewShowsTheLevelPictureAndInstructionsOpensItsDialog()
	{
		Puzzle puzzle = start(0);
		puzzle.findViewById(R.id.preview).performClick();
		ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
		// The preview shows the very bitmap the current level was cut from.
		assertEquals(puzzle.picture, ((BitmapDrawable) image.getDrawable()).getBitmap());

		puzzle.findViewById(R.id.instructions).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof instructionsDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void soundMutesWhatTheDialogsAndTheSelectorPlay()
	{
		Puzzle puzzle = start(0);
		AudioManager audio = (AudioManager) puzzle.getSystemService(Context.AUDIO_SERVICE);
		// At volume 5, a press plays at 5 divided by the stream maximum; once muted it plays at 0,
		// and the selector is told via the extra.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		puzzle.findViewById(R.id.instructions).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.back).performClick();
		assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), lastPressVolume(dialog), 0.001f);

		Button sound = puzzle.findViewById(R.id.sound);
		sound.performClick();
		assertEquals("Sound: off", sound.getText().toString());
		assertTrue(settings().getBoolean("mutesound", false));
		puzzle.findViewById(R.id.instructions).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.back).performClick();
		assertEquals(0f, lastPressVolume(dialog), 0f);

		puzzle.findViewById(R.id.levels).performClick();
		assertTrue(shadowOf(puzzle).getNextStartedActivity().getBooleanExtra("mutesound", false));
	}
}
