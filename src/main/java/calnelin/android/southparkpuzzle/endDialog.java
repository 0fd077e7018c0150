/*
 * Builds the end-of-game dialog from the enddialog layout and applies the caller's font to both of
 * its buttons. Sounds are set up in onCreate, before the views are wired. Each button plays the
 * press sound and then dismisses the dialog. More first starts a view intent for a market search
 * URI through the stored context.
 */
package calnelin.android.southparkpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

/**
 * Game-over dialog. It plays the finishing sound once created and loaded, and offers a market
 * search or a plain close.
 */
public class endDialog extends Dialog 
{
    
	boolean muteSound;
	Typeface myFont;
	Context context;
    
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
    public static final int GAMEFINISHED = 1;
    public static final int PRESSBUTTON = 2;
    
    /**
     * The context passed here is kept to load samples, reach the audio service and start the
     * market activity.
     */
    public endDialog(Context context,Typeface Font,boolean muteSound)
	{
        super(context);
        this.muteSound=muteSound;
        this.context=context;
        myFont = Font;
	}
            
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enddialog);
        setTitle("Winner!");
        initSounds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
        Button back	 = this.findViewById(R.id.back);
        back.setOnClickListener(new Back());
        back.setTypeface(myFont); 
        

        Button more	 = this.findViewById(R.id.more);
        more.setOnClickListener(new More());
        more.setTypeface(myFont); 
    }
    

    private class Back implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			playSound(PRESSBUTTON);
			dismiss();
		}
	}
    
    private class More implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			playSound(PRESSBUTTON);
            Intent intentmarket = new Intent(Intent.ACTION_VIEW);
            intentmarket.setData(Uri.parse("market://search?q=puzzle pub:SampleStudio"));
            // The search activity is started before the dialog is dismissed.
            context.startActivity(intentmarket);	
			dismiss();
		}
	}
	
	private void initSounds()
	{
	    // Two streams let the finishing sound and a button press overlap.
	    soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		// SoundPool loads asynchronously, so the finishing sound plays once its sample has loaded.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			public void onLoadComplete(SoundPool pool, int sampleId, int status)
			{
				// Checking against the id stored for GAMEFINISHED keeps the press sound's load
				// completion from playing the finishing sound.
				if(sampleId==soundPoolMap.get(GAMEFINISHED))
					playSound(GAMEFINISHED);
			}
		});
		soundPoolMap.put(GAMEFINISHED, soundPool.load(context, R.raw.gamefinished, 1));
		soundPoolMap.put(PRESSBUTTON, soundPool.load(context, R.raw.menupress, 1));
	}


	public void playSound(int sound) 
	{
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	   	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	   	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   	float volume = streamVolumeCurrent / streamVolumeMax;
	   	if(muteSound)
	   		volume=0;
            	
	   	// Volume is the music stream's current-to-maximum ratio, or 0 when muted. sound must be
	   	// GAMEFINISHED or PRESSBUTTON, the only keys in the map.
	   	soundPool.play(soundPoolMap.get(sound),volume, volume, 1, 0, 1.0f);
	}
	
	
   
}
