/*
 * Plays the audio at the location given in the "audio_preview" intent extra, with play/pause,
 * 5-second rewind and fast-forward buttons and a seek bar. onResume builds a fresh MediaPlayer,
 * prepares it synchronously and starts playback. onPause releases the player, so every return to
 * the screen starts from the beginning. While audio plays, a Handler posts a runnable each second
 * that moves the seek bar and rewrites the elapsed and remaining labels. The runnable reschedules
 * itself until playback stops. The seek bar range is the duration in milliseconds, set in
 * onPrepared, and user drags seek the player directly.
 */
package com.jalmeren.jalmeren.activities;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AudioPreviewActivity extends BaseView implements View.OnClickListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener {

	private ImageButton buttonPlayPause;
	private SeekBar seekBarProgress;
	private MediaPlayer mediaPlayer;
	private final Handler handler = new Handler();
	private TextView lenght;
	private TextView played;
	private ImageButton buttonRew;
	private ImageButton buttonFf;
	/**
	 * Stays empty when the intent has no "audio_preview" extra.
	 */
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_preview);
		// Lets the system choose the orientation instead of locking it.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().hasExtra("audio_preview")) {
			this.url = getIntent().getStringExtra("audio_preview");
		} 

		buttonPlayPause = (ImageButton) findViewById(R.id.button_play_pause);
		buttonPlayPause.setOnClickListener(this);

		buttonRew = (ImageButton) findViewById(R.id.button_rew);
		buttonRew.setOnClickListener(this);

		buttonFf = (ImageButton) findViewById(R.id.button_ff);
		buttonFf.setOnClickListener(this);
		
		played = (TextView)findViewById(R.id.text_view_played);

		lenght = (TextView)findViewById(R.id.text_view_length);

		seekBarProgress = (SeekBar) findViewById(R.id.seekbar_progress);
		seekBarProgress.setOnSeekBarChangeListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		// A new player is built on every resume because onPause releases the previous one.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		// If setting the source or preparing fails, a toast is shown and the screen closes before
		// play() is reached.
		try {
			mediaPlayer.setDataSource(this.url);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to play audio", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// The player was just created and is not playing yet, so play() starts it rather than
		// pausing it.
		play();
	}
		
	@Override
	public void onPause() {
		super.onPause();
		mediaPlayer.release();
	}

	@Override
	public void onStop() {
		super.onStop();
		mediaPlayer.release();
	}
	
	
	/**
	 * BaseView entry hooks that this screen has no use for.
	 */
	@Override
	protected void handleDateEntry(Calendar calendar) {
		//Do nothing	
	}


	@Override
	protected void handleHeightEntry(String height) {
		//Do nothing	
	}


	@Override
	protected void handleWeightEntry(String weight) {
		//Do nothing	
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	} 

	/**
	 * Every item, including the up arrow enabled in onCreate, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	/**
	 * Method which updates the SeekBar primary progress by current song playing
	 * position
	 */
	private void primarySeekBarProgressUpdater() {
		// The chain of updates continues only while playing. After a pause or completion no
		// further tick is posted, and play() starts the chain again.
		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				@Override
				public void run() {
					try {
					long currentPosition = mediaPlayer.getCurrentPosition() ;
						seekBarProgress
								.setProgress((int) currentPosition);
						// Example: at 7,400 ms of a 65,000 ms clip, played shows "0:07" and length
						// shows "-0:57". The "0:" prefix is fixed, so minutes are never split out.
						played.setText("0:"+getTimeAsString(currentPosition));
						lenght.setText("-0:"+getTimeAsString(mediaPlayer.getDuration()- currentPosition));
						// Re-enters the updater, which queues the next tick one second later only
						// if audio is still playing.
						primarySeekBarProgressUpdater();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			handler.postDelayed(notification, 1000);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
		// Only user drags seek. Progress set by the updater arrives with fromUser false and is
		// ignored, so it does not seek the player back onto itself.
		if (fromUser) {
			mediaPlayer.seekTo(progress);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_play_pause) {
			play();
		} else if(v.getId() == R.id.button_rew) {//Rewind
			if (mediaPlayer.isPlaying()) {
				// Jumps 5000 ms back; the rewind and fast-forward buttons do nothing while paused.
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 5000);
			}
		} else if(v.getId() == R.id.button_ff) {//Fast Forward
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5000);
			}
		}
	}

	private void play(){
		/** Toggles between playing and pausing the mediaPlayer */
		if (!mediaPlayer.isPlaying()) {
			// Flips the player between playing and paused and updates the button icon to match.
			mediaPlayer.start();
			buttonPlayPause.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mediaPlayer.pause();
			buttonPlayPause.setImageResource(android.R.drawable.ic_media_play);
		}

		// Called in both branches, but after a pause isPlaying is false, so nothing is scheduled.
		primarySeekBarProgressUpdater();
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the icon is reset. A later play() calls start() from the completed state, which
		// plays from the beginning.
		buttonPlayPause.setImageResource(android.R.drawable.ic_media_play);
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		/** Method which updates the SeekBar secondary progress by current song
		 * loading from URL position */
		seekBarProgress.setSecondaryProgress(percent);
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		lenght.setText("0:"+getTimeAsString(mp.getDuration()));
		// The maximum is in milliseconds, matching the units of getCurrentPosition and seekTo.
		seekBarProgress.setMax(mp.getDuration());
	}

	/**
	 * @return Time is seconds only, without miliseconds
	 */
	private String getTimeAsString(long time) {
		// Integer division drops the milliseconds: 7,400 gives 7, padded to "07". 65,000 gives 65
		// and is shown as is, so times of a minute or more print as plain seconds.
		Integer timeInt = (int)(time / 1000);
		return timeInt.toString().length() == 1 ? "0"+timeInt : timeInt.toString();
	}
}
