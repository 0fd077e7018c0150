/*
 * Shows the instructions layout as a dialog with a single back button that uses the caller's font,
 * plays the press sound and dismisses. The sound pool is created in onCreate and holds one stream
 * and one sample. playSound scales that sample by the music stream volume unless muteSound is set.
 */
package calnelin.android.southparkpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class instructionsDialog extends Dialog 
{
     
	Context context;
	boolean muteSound;
	Typeface myFont;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
    public static final int PRESSBUTTON = 2;
    
    public instructionsDialog(Context context,Typeface Font,boolean muteSound)
	{
        super(context);
        this.context = context;
        this.muteSound=muteSound;
		myFont = Font;
	}
            
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);
        setTitle("Instructions");
        initSounds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        Button back	 = this.findViewById(R.id.back);
        back.setOnClickListener(new Back());
        back.setTypeface(myFont); 
    }
    
    private class Back implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			playSound(PRESSBUTTON);
			dismiss();
		}
	}
    
    private void initSounds()
	{
	    // One stream is enough because only the press sound is ever loaded.
	    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(PRESSBUTTON, soundPool.load(context, R.raw.menupress, 1));
	}


	public void playSound(int sound) 
	{
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	   	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	   	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   	// For example, a music volume of 3 out of 15 plays the press sound at 0.2.
	   	float volume = streamVolumeCurrent / streamVolumeMax;
	   	if(muteSound)
	   		volume=0;
            	
	   	// sound must be PRESSBUTTON, the only key in the map.
	   	soundPool.play(soundPoolMap.get(sound),volume, volume, 1, 0, 1.0f);
	}
    
    
}
