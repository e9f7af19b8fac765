/*
 * Releases the AudioPlayer's MediaPlayer when playback completes, clears that reference, then
 * tells the player playback has finished.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final AudioPlayer player;
	
	PlaybackCompletionListener(AudioPlayer p) {
		this.player = p;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		player.mediaPlayer.release();
		player.mediaPlayer = null;
		player.onPlaybackFinished();
	}
}
