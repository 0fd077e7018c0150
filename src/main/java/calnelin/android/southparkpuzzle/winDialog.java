/*
 * Shows a congratulations dialog after a level, with the solved picture and a message that depends
 * on replaylevel. If replaylevel is false the text says the level was unlocked; if it is true the
 * text says the level was completed. Both buttons report the player's choice through
 * ReadyListener.ready before dismissing: Back passes false and Next passes true, leaving the
 * follow-up to the caller.
 */
package calnelin.android.southparkpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class winDialog extends Dialog 
{
     
	Context context;
	/**
	 * Must be non-null, because both click handlers call it.
	 */
	private ReadyListener readyListener;
	boolean muteSound;
	boolean replaylevel;
	Bitmap image;	 
	Typeface myFont;
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
    public static final int PRESSBUTTON = 2;
    
    
    public winDialog(Context context,boolean replay,ReadyListener r,Typeface Font,Bitmap bm,boolean muteSound)
	{
        super(context);
        replaylevel=replay;
        this.context = context;
        readyListener=r;
        this.muteSound=muteSound;
        this.image=bm;
        myFont = Font;
	}
            
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.windialog);
        setTitle("Congratulations");
        initSounds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
        Button back	 = this.findViewById(R.id.back);
        back.setOnClickListener(new Back());
        back.setTypeface(myFont); 
        
        Button next	 = this.findViewById(R.id.next);
        next.setOnClickListener(new Next());
        next.setTypeface(myFont); 
        
        TextView text = this.findViewById(R.id.text); 
        ImageView iv = this.findViewById(R.id.image);
        iv.setImageBitmap(image);
        
        if(!replaylevel)
        	text.setText("Congratulations, this level has been unlocked in the level selector!" );
        else
        	text.setText("Congratulations, you have completed this level!");
    }
    

    private class Back implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			// The listener is told before the sound plays and the dialog closes.
			readyListener.ready(false);
			playSound(PRESSBUTTON);
			dismiss();
		}
	}
    
    private class Next implements android.view.View.OnClickListener 
	{
		public void onClick(View arg0) 
		{
			// Next calls the listener and dismisses without playing the press sound.
			readyListener.ready(true);
			dismiss();
		}
	}
    
    private void initSounds()
	{
	    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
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
            	
	   	// The volume is the music stream's current-to-maximum ratio, or 0 when muted; PRESSBUTTON
	   	// is the only valid key.
	   	soundPool.play(soundPoolMap.get(sound),volume, volume, 1, 0, 1.0f);
	}

	/**
	 * Implemented by the caller to receive the outcome; nextlevel is true when the player picks
	 * Next and false for Back.
	 */
	public interface ReadyListener 
	{
        public void ready(boolean nextlevel);
	}
   
}
