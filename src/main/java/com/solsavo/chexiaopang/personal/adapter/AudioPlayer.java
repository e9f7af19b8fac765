package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.solsavo.chexiaopang.personal.R;

import java.io.File;

/**
 * Plays the voice message of one chat row when the row's voice bubble is tapped. Only one voice
 * plays at a time: the static isPlaying / currentPlayer describe the playing one, and starting
 * another stops it first. Tapping the playing bubble again stops it. The adapter is redrawn on
 * every start and stop, so rows can show which message is playing (isPlaying(message)).
 */
public class AudioPlayer implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static AudioPlayer currentPlayer;

	final EMMessage message;
	private final Context context;
	private final BaseAdapter adapter;
	MediaPlayer mediaPlayer;

	public AudioPlayer(Context context, EMMessage message, BaseAdapter adapter) {
		this.context = context;
		this.message = message;
		this.adapter = adapter;
	}

	/** True while the given message is the one playing. */
	public static boolean isPlaying(EMMessage message) {
		return isPlaying && currentPlayer != null && currentPlayer.message == message;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			boolean same = currentPlayer != null && currentPlayer.message == message;
			if (currentPlayer != null) {
				currentPlayer.stopPlayVoice();
			}
			if (same) {
				return;
			}
		}
		String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
		playVoice(path);
	}

	private void playVoice(String path) {
		if (path == null || !new File(path).exists()) {
			Toast.makeText(context, R.string.voice_file_missing, Toast.LENGTH_SHORT).show();
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
			isPlaying = true;
			currentPlayer = this;
			mediaPlayer.start();
			// A received voice counts as listened to once it has been played.
			message.unread = false;
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			currentPlayer = null;
			Toast.makeText(context, R.string.voice_play_failed, Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
	}

	/** Stops and releases the playback started by this player. */
	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		onPlaybackFinished();
	}

	/** Called once playback has ended, by stopPlayVoice or when the clip has played to its end. */
	void onPlaybackFinished() {
		if (currentPlayer == this) {
			isPlaying = false;
			currentPlayer = null;
		}
		adapter.notifyDataSetChanged();
	}
}
