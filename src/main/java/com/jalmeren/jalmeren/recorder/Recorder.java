/*
 * Records microphone audio to a file for at most 20 seconds and plays it back, mirroring progress
 * on a caller-supplied SeekBar and label. The setters must supply the audio manager, slider,
 * label, file path and listener before record or play runs, because those methods use them without
 * null checks. Each mode drives its own self-rescheduling Runnable on a Handler: recording ticks
 * once a second and counts seconds, while playback ticks every 50 ms and shows the player position
 * in milliseconds. stop and stopPlayer cancel both chains and reset the display to 0/20.
 */
package com.jalmeren.jalmeren.recorder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.loopsocial.AddLoopBlogActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Recorder {

	private static String TAG = "[Recorder]";
	/**
	 * Seconds elapsed in the current recording; it is zeroed only after the recorder has started.
	 */
	private int recordingSeconds;
	private String recordFilePath;
	private AudioManager audioManager;
	private MediaRecorder mediaRecorder;
	private SeekBar currentTimeSlider;
	private TextView currentTimeLabel;
	private TextView remainingTimeLabel;
	private BaseView listener;
	private MediaPlayer mediaPlayer;
	private Handler handlerSliderRecord;
	private Handler handlerSlider;
	/**
	 * Set by setupPlayer only after prepare succeeds; play and stopPlayer check it before touching
	 * the player.
	 */
	private boolean playerPrepared;

	private Runnable moveSeekBarRecordThread = new Runnable() {
		public void run() {
			// Drops any pending copy of this Runnable so a second tick is not left queued beside
			// the one posted below.
			handlerSliderRecord.removeCallbacks(moveSeekBarRecordThread);

			recordingSeconds++;

			// The first tick runs at once and shows 1, so the counter reaches 20 about 19 seconds
			// after the start; the display then resets and the listener, which must be an
			// AddLoopBlogActivity here or the cast fails, is asked to stop.
			if (recordingSeconds >= 20) {
				currentTimeSlider.setProgress(0);
				currentTimeLabel.setText(Utility.formatAudioLength(0L));
				try {
					((AddLoopBlogActivity) listener).stop();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				currentTimeSlider.setProgress(recordingSeconds);
				currentTimeLabel.setText(recordingSeconds + "/20 Sec");
				// postAtTime works on uptimeMillis, so the next tick lands one second later; the
				// chain ends only when it is removed or the limit is hit.
				handlerSliderRecord.postAtTime(moveSeekBarRecordThread, SystemClock.uptimeMillis() + 1000);
			}
		}
	};

	private Runnable moveSeekBarThread = new Runnable() {
		public void run() {
			handlerSlider.removeCallbacks(moveSeekBarThread);
			if (mediaPlayer != null) {
				// Position is in milliseconds, which matches the slider maximum that play sets
				// from getDuration.
				int progress = mediaPlayer.getCurrentPosition();
				currentTimeSlider.setProgress(progress);
				currentTimeLabel.setText(Utility.formatAudioLength(progress));

				handlerSlider.postAtTime(moveSeekBarThread, SystemClock.uptimeMillis() + 50);
			}
		}
	};

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so construction needs a
	 * thread with a Looper, and the playback ticks run on that thread.
	 */
	public Recorder() {
		mediaPlayer = new MediaPlayer();
		handlerSlider = new Handler();
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}

	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}

	public AudioManager getAudioManager() {
		return audioManager;
	}

	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public SeekBar getCurrentTimeSlider() {
		return currentTimeSlider;
	}

	public void setCurrentTimeSlider(SeekBar currentTimeSlider) {
		this.currentTimeSlider = currentTimeSlider;
	}

	public TextView getCurrentTimeLabel() {
		return currentTimeLabel;
	}

	public void setCurrentTimeLabel(TextView currentTimeLabel) {
		this.currentTimeLabel = currentTimeLabel;
	}

	public TextView getRemainingTimeLabel() {
		return remainingTimeLabel;
	}

	public void setRemainingTimeLabel(TextView remainingTimeLabel) {
		this.remainingTimeLabel = remainingTimeLabel;
	}

	public BaseView getListener() {
		return listener;
	}

	public void setListener(BaseView listener) {
		this.listener = listener;
	}

	/**
	 * Starts a new recording to recordFilePath and restarts the seconds counter; prepare or start
	 * failures are logged, the recorder is released and no tick chain starts.
	 */
	public void record() {
		Log.d(TAG, "Record");
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// While recording, the slider counts whole seconds from 0 to 20.
		currentTimeSlider.setMax(20);

		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mediaRecorder.setAudioChannels(1);
		mediaRecorder.setOutputFile(recordFilePath);
		
		// If prepare or start fails, the half-built recorder is released and nulled so that stop
		// skips it, and no tick chain is started.
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			Log.i(TAG, "IllegalState Exception");
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		} catch (IOException e) {
			Log.i(TAG, "IOException");
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}

		recordingSeconds = 0;
		// A fresh Handler is made on the calling thread for each recording, so the ticks that
		// update views run on that thread.
		handlerSliderRecord = new Handler();
		handlerSliderRecord.removeCallbacks(moveSeekBarRecordThread);
		handlerSliderRecord.post(moveSeekBarRecordThread);
	}

	/**
	 * Releases the recorder if one is active and cancels both tick chains.
	 */
	public void stop() throws IOException {
		Log.d(TAG, "Stop");

		// mediaRecorder is null when no recording was started or record failed, and then only the
		// UI reset below runs.
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		
		// handlerSliderRecord stays null until the first successful record.
		if (handlerSliderRecord != null) {
			handlerSliderRecord.removeCallbacks(moveSeekBarRecordThread);
		}
		handlerSlider.removeCallbacks(moveSeekBarThread);
		currentTimeLabel.setText("0/20 Sec");
		currentTimeSlider.setProgress(0);	
	}

	public void play() {
		Log.d(TAG, "Play");
		// Each call makes a new player; setupPlayer attaches the file and listeners to it.
		mediaPlayer = new MediaPlayer();

		setupPlayer();
		if (!playerPrepared) {
			Log.i(TAG, "Player not prepared");
			return;
		}

		// In playback the slider range is the clip length in milliseconds, for example 12500 for a
		// 12.5 s clip, replacing the 0 to 20 range set by record.
		currentTimeSlider.setMax(mediaPlayer.getDuration());
		currentTimeSlider.setProgress(mediaPlayer.getCurrentPosition());

		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		// Sets the music stream to volume index 20 with flags 0, so no volume panel is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}

		// A new Handler replaces the current one; stop, stopPlayer and the listeners use whichever
		// is in the field when they run.
		handlerSlider = new Handler();
		handlerSlider.removeCallbacks(moveSeekBarThread);
		handlerSlider.post(moveSeekBarThread);
	}

	public void setupPlayer() {
		// Cleared first so that any failure below makes play return early.
		playerPrepared = false;
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		try {
			// An existing local file is passed by descriptor, which can be closed once
			// setDataSource returns; any other path string is handed to the player unchanged.
			if (recordFilePath != null && new File(recordFilePath).isFile()) {
				FileInputStream input = new FileInputStream(recordFilePath);
				try {
					mediaPlayer.setDataSource(input.getFD());
				} finally {
					input.close();
				}
			} else {
				mediaPlayer.setDataSource(recordFilePath);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Errors from setting the data source are only printed, so prepare still runs, and only
		// its success marks the player ready.
		try {
			mediaPlayer.prepare();
			playerPrepared = true;
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "MediaPlayer Completion");
				// When playback ends, the tick chain is cancelled, the display is reset and the
				// listener is told through audioFinished.
				handlerSlider.removeCallbacks(moveSeekBarThread);
				currentTimeSlider.setProgress(0);
				currentTimeLabel.setText("0/20 Sec");
				listener.audioFinished();
			}
		});

		currentTimeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; progress set by the tick chain also fires this
				// callback and must not trigger a seek.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb resumes a player that is not playing and restarts the tick
				// chain 50 ms later.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					
					handlerSlider.removeCallbacks(moveSeekBarThread);
					handlerSlider.postAtTime(moveSeekBarThread, SystemClock.uptimeMillis() + 50);
				}
			}
		});
	}

	public void stopPlayer() throws IOException {
		Log.d(TAG, "Stop player");

		if (playerPrepared) {
			mediaPlayer.stop();
		}
		handlerSliderRecord.removeCallbacks(moveSeekBarRecordThread);
		handlerSlider.removeCallbacks(moveSeekBarThread);
		currentTimeLabel.setText("0/20 Sec");
		currentTimeSlider.setProgress(0);
	}

}
