package calnelin.android.southparkpuzzle;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a device's launcher would: mvn -q test -Dtest=StartGame
 * Prints the level and the tile order that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	@Test
	public void start()
	{
		Puzzle puzzle = Robolectric.buildActivity(Puzzle.class).setup().get();
		GridView grid = puzzle.findViewById(R.id.grid);
		StringBuilder tiles = new StringBuilder();
		for(int i=0;i<grid.getCount();i++)
			tiles.append(grid.getItemAtPosition(i)).append(i%Puzzle.GRID==Puzzle.GRID-1 ? "\n" : " ");
		System.out.println("Level "+puzzle.currentlevel+" of "+puzzle.numberofpictures+", tiles:\n"+tiles);
	}
}
