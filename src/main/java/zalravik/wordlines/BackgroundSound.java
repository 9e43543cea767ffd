/*
 * Plays one looping music track as a started service. The player is built in onCreate, started on
 * each onStart call and stopped and released in onDestroy. Binding is not offered, since onBind
 * returns null.
 */
package zalravik.wordlines;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BackgroundSound extends Service {
	MediaPlayer player;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		player = MediaPlayer.create(this, R.raw.beth);	
	    player.setLooping(true);
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // The player's volume follows the music stream level, e.g. level 5 of a maximum of 15
	    // gives 0.33 for both channels.
	    float volume = actualVolume / maxVolume;
	    player.setVolume(volume, volume);
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		player.start();    

	}

}
