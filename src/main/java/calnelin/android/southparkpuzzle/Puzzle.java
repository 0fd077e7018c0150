/*
 * Play starts at the level after the last one solved. The picture is cut into tiles, and the
 * shared order array is shuffled so that TileAdapter draws tiles[order[position]] in each grid
 * cell. Swap changes order two taps at a time. When every tile is back in place, Swap saves
 * progress and opens winDialog. That dialog calls ready(), which reshuffles the level, starts the
 * next one, or shows the end dialog. The level selector is opened for a result, and the level it
 * returns comes back through onActivityResult. The adapter must exist before startLevel runs,
 * because shuffle notifies it.
 */
package calnelin.android.southparkpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

/**
 * The launcher: plays the level pictures image_1, image_2, ... cut into GRID x GRID tiles, and
 * joins the level selector and the dialogs. Completed levels and the sound setting are kept in
 * SharedPreferences.
 */
public class Puzzle extends Activity implements winDialog.ReadyListener
{
	/**
	 * With GRID at 3 there are 9 tiles and 9 grid cells.
	 */
	public static final int GRID = 3;
	SharedPreferences settings;
	/**
	 * Counts the drawables image_1, image_2, ... up to the first missing number.
	 */
	int numberofpictures=0;
	/**
	 * Highest level solved so far; levels 1 to this value count as replays.
	 */
	int unlockedlevels=0;
	int currentlevel=0;
	boolean muteSound;
	Typeface myFont;
	Bitmap picture;
	Bitmap[] tiles;
	// order[position] is the tile shown at that position; the level is solved when order[i]==i
	Integer[] order;
	/**
	 * -1 means no tile is picked yet.
	 */
	int selected=-1;
	/**
	 * Side of each grid cell in pixels; it is used for both width and height, so the cells are
	 * square.
	 */
	int width=0;
	TileAdapter adapter;
	Button sound;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		settings=getSharedPreferences("puzzle", MODE_PRIVATE);
		unlockedlevels=settings.getInt("unlockedlevels", 0);
		muteSound=settings.getBoolean("mutesound", false);
		// getIdentifier returns 0 for a missing name. If image_1 to image_3 exist, the loop stops
		// at image_4 and the count is 3.
		while(getResources().getIdentifier("image_"+(numberofpictures+1), "drawable", getPackageName())!=0)
			numberofpictures++;
		width=getWindowManager().getDefaultDisplay().getWidth() / GRID;

		myFont = Typeface.createFromAsset(getAssets(),"tahomabd.ttf");

		Button levels = this.findViewById(R.id.levels);
		Button preview = this.findViewById(R.id.preview);
		Button instructions = this.findViewById(R.id.instructions);
		sound = this.findViewById(R.id.sound);

		levels.setOnClickListener(new Levels());
		preview.setOnClickListener(new Preview());
		instructions.setOnClickListener(new Instructions());
		sound.setOnClickListener(new Sound());

		levels.setTypeface(myFont);
		preview.setTypeface(myFont);
		instructions.setTypeface(myFont);
		sound.setTypeface(myFont);
		sound.setText(muteSound ? "Sound: off" : "Sound: on");

		adapter=new TileAdapter(this);
		// Picks the first unsolved level but never one past the last picture. With 1 unlocked of
		// 3, it starts level 2; with 3 unlocked, it starts level 3.
		startLevel(Math.min(unlockedlevels+1, numberofpictures));
		GridView grid= this.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new Swap());
	}

	void startLevel(int level)
	{
		currentlevel=level;
		picture=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("image_"+level, "drawable", getPackageName()));
		// Integer division drops leftover pixels; a picture 301 wide gives tiles 100 wide, and the
		// last column is not used.
		int w=picture.getWidth() / GRID;
		int h=picture.getHeight() / GRID;
		tiles=new Bitmap[GRID*GRID];
		order=new Integer[GRID*GRID];
		for(int i=0;i<tiles.length;i++)
		{
			// Tile i comes from column i%GRID and row i/GRID. Tile 5 starts at x=2w, y=h.
			tiles[i]=Bitmap.createBitmap(picture, (i%GRID)*w, (i/GRID)*h, w, h);
			order[i]=i;
		}
		shuffle();
	}

	void shuffle()
	{
		// Arrays.asList is backed by the array, so shuffling the list reorders order itself. The
		// loop repeats if the shuffle happens to come out solved.
		do
			Collections.shuffle(Arrays.asList(order));
		while(solved());
		// Clears any pick made on the previous board.
		selected=-1;
		adapter.notifyDataSetChanged();
	}

	boolean solved()
	{
		for(int i=0;i<order.length;i++)
			if(order[i]!=i)
				return false;
		return true;
	}

	/**
	 * Called back by winDialog: false replays the same level, true moves on, and after the last
	 * picture it shows the end dialog.
	 */
	public void ready(boolean nextlevel)
	{
		if(!nextlevel)
			shuffle();
		else if(currentlevel<numberofpictures)
			startLevel(currentlevel+1);
		else
			new endDialog(this, myFont, muteSound).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result, such as the selector's back button, leaves the current board as it is.
		if(resultCode==WallpaperSelector.SUCCESS_RETURN_CODE)
			startLevel(data.getExtras().getInt("photo"));
	}

	/**
	 * Reads order and tiles from the activity, so after startLevel or a swap only
	 * notifyDataSetChanged is needed to redraw.
	 */
	public class TileAdapter extends BaseAdapter
	{
		private Context mContext;

		public TileAdapter(Context c)
		{
			mContext = c;
		}

		public int getCount()
		{
			return order.length;
		}

		public Object getItem(int position)
		{
			// Returns the tile index shown at the position; a position holds its own tile when
			// this equals the position.
			return order[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(tiles[order[position]]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new GridView.LayoutParams(width, width));
			return imageView;
		}
	}

	// The first tap picks a tile, the second swaps it with the one tapped.
	private class Swap implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView parent, View v, int position, long id)
		{
			if(selected<0)
			{
				selected=position;
				return;
			}
			// Tapping the same cell twice swaps it with itself, which only clears the pick.
			Integer tile=order[selected];
			order[selected]=order[position];
			order[position]=tile;
			selected=-1;
			adapter.notifyDataSetChanged();
			if(solved())
			{
				// Example: with unlockedlevels 1, solving level 1 is a replay; solving level 2 is
				// not, and it raises unlockedlevels to 2.
				boolean replay=currentlevel<=unlockedlevels;
				if(!replay)
				{
					unlockedlevels=currentlevel;
					// commit writes at once, so the progress is there when onCreate reads it on
					// the next start.
					settings.edit().putInt("unlockedlevels", unlockedlevels).commit();
				}
				// Passes the activity as the ReadyListener, so the dialog's choice comes back to
				// ready().
				new winDialog(Puzzle.this, replay, Puzzle.this, myFont, picture, muteSound).show();
			}
		}
	}

	private class Levels implements android.view.View.OnClickListener
	{
		public void onClick(View arg0)
		{
			Intent intent = new Intent(Puzzle.this, WallpaperSelector.class);
			intent.putExtra("unlockedlevels", unlockedlevels);
			intent.putExtra("currentlevel", currentlevel);
			intent.putExtra("mutesound", muteSound);
			intent.putExtra("numberofpictures", numberofpictures);
			// The chosen level comes back in onActivityResult under the extra "photo".
			startActivityForResult(intent, 0);
		}
	}

	private class Preview implements android.view.View.OnClickListener
	{
		public void onClick(View arg0)
		{
			new previewDialog(Puzzle.this, picture, myFont, muteSound).show();
		}
	}

	private class Instructions implements android.view.View.OnClickListener
	{
		public void onClick(View arg0)
		{
			new instructionsDialog(Puzzle.this, myFont, muteSound).show();
		}
	}

	private class Sound implements android.view.View.OnClickListener
	{
		public void onClick(View arg0)
		{
			// Dialogs get muteSound when they are created, so the change applies to dialogs opened
			// after it.
			muteSound=!muteSound;
			settings.edit().putBoolean("mutesound", muteSound).commit();
			sound.setText(muteSound ? "Sound: off" : "Sound: on");
		}
	}
}
