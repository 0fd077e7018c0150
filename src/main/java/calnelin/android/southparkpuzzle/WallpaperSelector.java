/*
 * Shows the player's unlocked puzzle pictures in a horizontally scrolling gallery. From there the
 * player can set the selected picture as the device wallpaper, or return the chosen level number
 * to the activity that started this one. onCreate reads the level counts from the launching
 * intent, fills mImageIds with drawable resource ids and hands it to ImageAdapter. The gallery's
 * selection listener keeps image, title, Pos and the wallpaper button's visibility in step with
 * the highlighted item, and every click handler reads Pos. The button sound is loaded in
 * initSounds and released in onDestroy.
 */
package calnelin.android.southparkpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class WallpaperSelector extends Activity
{

	/**
	 * Drawable resource ids in level order: index i holds level i+1, and both ImageAdapter and the
	 * selection listener index it by gallery position.
	 */
	public Integer[] mImageIds;
	ImageView image;
	Button wallpaper;
	/**
	 * Zero-based gallery position of the last selected item; the level number it stands for is
	 * Pos+1.
	 */
	Integer Pos=0;
	int unlockedlevels=0;
	TextView title;
	String imagename;
	int photo;
	int currentlevel=0;
	public static final int SUCCESS_RETURN_CODE = 1;
	int width=0;
	int numberofpictures=0;
	boolean muteSound;
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
    public static final int PRESSBUTTON = 2;
    
	
	public void onCreate(Bundle savedInstanceState) 
	{
                               
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wallpaper);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Bundle extras = getIntent().getExtras(); 
		// getExtras() must be non-null here, so the launching intent has to carry extras; each of
		// these four values falls back to 0 or false when absent.
		unlockedlevels=extras.getInt("unlockedlevels", 0);
		currentlevel=extras.getInt("currentlevel", 0);
		muteSound=extras.getBoolean("mutesound", false);
		numberofpictures=extras.getInt("numberofpictures", 0);
		
		// One extra slot for the next level, unless every picture is already unlocked
		if(unlockedlevels < numberofpictures)
			mImageIds= new Integer[(unlockedlevels+1)];
		else
			mImageIds= new Integer[(unlockedlevels)];
		
		Display display = getWindowManager().getDefaultDisplay();
		// Side length of the square thumbnails, two fifths of the screen width; for example, a 480
		// px wide display gives 192 px.
		width 	= (int)(display.getWidth() / 2.5);
		
		//Get font
		Typeface myFont = Typeface.createFromAsset(getAssets(),"tahomabd.ttf");
		
		initSounds();
		
		// Runs one past unlockedlevels to fill the next-level slot. For example, unlockedlevels 3
		// and numberofpictures 10 fill indices 0..3 from image_1..image_4. When every picture is
		// unlocked the array is one shorter, and the break at numberofpictures+1 stops before
		// indexing past its end.
		for(int x=1;x<=unlockedlevels+1;x++)
		{
			imagename="image_"+x;	
			if(x==numberofpictures+1)
			{
				break;
			}
			// The level being played is shown with a placeholder image
			if(x==currentlevel)
				mImageIds[x-1]= this.getResources().getIdentifier("currentlevel", "drawable", this.getPackageName());
			else
				mImageIds[x-1]= this.getResources().getIdentifier(imagename, "drawable", this.getPackageName());
		}

		
		image= this.findViewById(R.id.image1);
		title=this.findViewById(R.id.title);
		wallpaper = this.findViewById(R.id.wallpaper);
		Button levelselect = this.findViewById(R.id.playlevel);
		Button back	 = this.findViewById(R.id.back);

		wallpaper.setOnClickListener(new selectWallpaper());
		levelselect.setOnClickListener(new selectLevel());
		back.setOnClickListener(new Back());
		
		wallpaper.setTypeface(myFont); 
		levelselect.setTypeface(myFont);
		back.setTypeface(myFont);
		

		Gallery gallery= this.findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener
		(
				new AdapterView.OnItemSelectedListener() 
				{
					public void onItemSelected(AdapterView parent, View v, int position,long id)
					{
						WallpaperSelector.this.image.setImageResource(mImageIds[ position ]);
						WallpaperSelector.this.title.setText("Level "+(position+1));
						WallpaperSelector.this.Pos=position;
						// Position unlockedlevels is the extra slot for the next, still locked
						// level, so no wallpaper can be set from it. When every picture is
						// unlocked that position does not exist, so the button stays visible.
						if(position==unlockedlevels)
						{
							WallpaperSelector.this.wallpaper.setVisibility(View.INVISIBLE);	
						}
						else
						{
							WallpaperSelector.this.wallpaper.setVisibility(View.VISIBLE);
						}
					}
					
					public void onNothingSelected(AdapterView parent) 
					{
						// Relies on mImageIds having at least one entry.
						WallpaperSelector.this.image.setImageResource(mImageIds[ 0 ]);
						WallpaperSelector.this.Pos=0;
					}
				}
		);
	}
	
	public class ImageAdapter extends BaseAdapter
	{
		int mGalleryItemBackground;
		private Context mContext;

		
	
		public ImageAdapter(Context c) 
		{
			mContext = c;
			TypedArray attr = mContext.obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = attr.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			attr.recycle();
		}

		public int getCount() 
		{
			return mImageIds.length;
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(mImageIds[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A new ImageView is built on each call rather than reusing convertView; each is a
			// width-by-width square with the image stretched by FIT_XY.
			imageView.setLayoutParams(new Gallery.LayoutParams(width, width));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}
	
	private class selectWallpaper implements android.view.View.OnClickListener 
	{
			InputStream ip;

			public void onClick(View arg0) 
			{
				try 
				{
					// Always opens the real image_N drawable, even for the current level, whose
					// thumbnail shows the placeholder.
					imagename="image_"+(Pos+1);
					ip=getResources().openRawResource(getResources().getIdentifier(imagename, "drawable", getPackageName()));
					playSound(PRESSBUTTON);
					// Errors from opening or setting the stream are only logged, so the toast
					// appears only after a successful set.
					getBaseContext().setWallpaper(ip);
					Toast.makeText(WallpaperSelector.this, "Wallpaper set", Toast.LENGTH_SHORT).show();	
					
				} 
				catch (FileNotFoundException e1) 
				{
					e1.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						// The finally block closes the stream whether setting the wallpaper
						// succeeded or threw.
						if(ip!=null)
							ip.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

			}
	}
	
	private class selectLevel implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			playSound(PRESSBUTTON);
			Intent intent = new Intent();
			Bundle b = new Bundle();
			// Hands back the one-based level under the key photo with SUCCESS_RETURN_CODE, which
			// the starting activity receives when this one finishes.
			b.putInt("photo", (Pos+1));
			intent.putExtras(b);
			setResult(SUCCESS_RETURN_CODE, intent);
			finish();
		}
	}
	
	private class Back implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			playSound(PRESSBUTTON);
			// Finishes without setResult, so the caller gets the default canceled result.
			WallpaperSelector.this.finish();
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the loaded sample and the pool's streams once the activity is gone.
		soundPool.release();
	}
	
	private void initSounds()
	{
	    // Allows at most 4 simultaneous streams; only the button sound is loaded, keyed by
	    // PRESSBUTTON.
	    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(PRESSBUTTON, soundPool.load(this, R.raw.menupress, 1));
	}


	
	public void playSound(int sound) 
	{
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	   	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	   	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   	// Volume is the music stream's current level as a fraction of its maximum; for example, 6
	   	// of 15 gives 0.4 on both channels. Muting plays at 0 instead of skipping the call. sound
	   	// must be a key put by initSounds, because the map value is unboxed.
	   	float volume = streamVolumeCurrent / streamVolumeMax;
	   	if(muteSound)
	   		volume=0;
            	
	   	soundPool.play(soundPoolMap.get(sound),volume, volume, 1, 0, 1.0f);
	    
	   	
	}
	
	
}
