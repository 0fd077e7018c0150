/*
 * Displays a caller-supplied bitmap in the previewdialog layout, with one back button that plays
 * the press sound and closes the dialog. The bitmap, font and mute flag are captured in the
 * constructor and used only later, in onCreate and playSound. playSound scales volume by the music
 * stream's current-to-maximum ratio.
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

import java.util.HashMap;

public class previewDialog extends Dialog 
{
    
	private Bitmap image;	 
	boolean muteSound;
	Typeface myFont;
	Context context;
	
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
    /**
     * A key into this class's own soundPoolMap; its value is independent of the same-named
     * constant in the other dialogs.
     */
    public static final int PRESSBUTTON = 1;
    
    public previewDialog(Context context,Bitmap bm,Typeface Font,boolean muteSound)
	{
        super(context);
        this.context = context;
	    this.image=bm;
	    this.muteSound=muteSound;
	    myFont = Font;
	}
            
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewdialog);
        setTitle("Preview");
        initSounds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ImageView iv = this.findViewById(R.id.image);
        // The bitmap is shown exactly as it was passed in; no copy or scaling happens here.
        iv.setImageBitmap(image);
        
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
	    // One stream suffices because the press sound is the only sample.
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
            	
	   	// When muteSound is set the volume is 0, but play is still called.
	   	soundPool.play(soundPoolMap.get(sound),volume, volume, 1, 0, 1.0f);
	}
    
}
