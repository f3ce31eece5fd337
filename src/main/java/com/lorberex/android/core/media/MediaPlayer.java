/*
 * Wraps android.media.MediaPlayer to play raw resources and report progress as a percentage.
 * playRawResource loads a resource through loadFile and starts it with startPlaying, which starts
 * a background thread that polls the position every 50 ms and passes it to the progress listener
 * until stopProgressTracking interrupts the thread. The platform completion callback goes to
 * onCompleted, which reports 100, notifies the completed listener and ends tracking. mIsPlaying is
 * kept alongside the platform's own playing flag, and release frees the platform player, so it has
 * to be the last call.
 */
package com.lorberex.android.core.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.lorberex.android.core.debugging.LogcatHelper;

import java.io.IOException;

public class MediaPlayer {

	private static final String TAG = "lorberex_internal_mediaplayer";
	private android.media.MediaPlayer mMediaplayer;
	private ProgressListener mProgressListener;
	private Thread mProgressTrackingThread;
	private CompletedListener mCompletedListener;
	private boolean mIsPlaying;
	private Context mContext;

	/**
	 * Holds the resource last passed to playRawResource; asking for it again while it plays seeks
	 * back to the start instead of reloading it.
	 */
	private Integer mPreviousRawResourceId = null;	

	
	public static class Builder  {
		private Context mContext;
		private Builder(Context context)
		{
			mContext = context;
		}
		/**
		 * This is the only way to get an instance, because the MediaPlayer constructor is private.
		 */
		public static Builder create(Context context)
		{
			return new Builder(context);
		}
		public MediaPlayer build()
		{
			MediaPlayer mp = new MediaPlayer(mContext);
			return mp;
		}
	}

	private MediaPlayer(Context context)
	{
		mContext = context;
		mMediaplayer = new android.media.MediaPlayer();
		// Routes the platform's end-of-playback callback into onCompleted.
		mMediaplayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				onCompleted();
			}
		});
	}
	
	public void setProgressListener(ProgressListener listener)
	{
		mProgressListener = listener;
	}
	public void playRawResource(int resourceId, ProgressListener listener)
	{
		setProgressListener(listener);
		AssetFileDescriptor fd = null;
		// Reloading happens only when the resource differs, or when nothing is playing.
		if (mPreviousRawResourceId != null && (resourceId == mPreviousRawResourceId) && isPlaying())
		{
			//just seek back to the beggining
			mMediaplayer.seekTo(0);
			if (!isPlaying())
			{
				startPlaying();
			}
		}
		else
		{
			mPreviousRawResourceId = resourceId;
			if (isPlaying())
				stopPlaying();
			fd = mContext.getResources().openRawResourceFd(resourceId);
			if (fd != null)
			{
				if (loadFile(fd))
				{
					startPlaying();
				}
				// The descriptor is closed once loadFile returns, whether or not loading
				// succeeded.
				try {
					fd.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean loadFile(AssetFileDescriptor afd) 
	{		
		if (isPlaying())
			stopPlaying();
		try {
		    // reset puts the platform player back in its idle state, which setDataSource needs;
		    // prepare then loads synchronously, and a failure at any step returns false.
		    mMediaplayer.reset();
			mMediaplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			mMediaplayer.prepare();
			return true;
		} catch (IOException e) {
			return false;
		} catch ( IllegalStateException e) {
			return false;
		}				
	}
	public void release()
	{
		stopPlaying();
		mMediaplayer.release();
	}
	public boolean isPlaying()
	{
		// Counts as playing if either the local flag or the platform player reports playback.
		return mIsPlaying || mMediaplayer.isPlaying();
	}
	public void stopPlaying()
	{
		if (isPlaying())
		{
			mIsPlaying = false;
			mMediaplayer.stop();
			stopProgressTracking();
		}
	}
	public boolean startPlaying()
	{
		// If it is already playing, this returns success without starting a second tracking
		// thread.
		if (isPlaying()) return true;
		try
		{		
			mMediaplayer.start();
			mIsPlaying = true;
			startProgressTracking();
			return true;
		}
		catch (Exception ex)
		{
			stopProgressTracking();	
			return false;
		}
	}
		
	private void stopProgressTracking()
	{
		if (mProgressTrackingThread != null)
		{
			if (mProgressTrackingThread.isAlive())
				mProgressTrackingThread.interrupt();
		}
		// Cleared so that the next startProgressTracking creates a new thread.
		mProgressTrackingThread = null;
	}

	private void startProgressTracking() 
	{
		if (mProgressTrackingThread == null)
		{
			mProgressTrackingThread = new Thread(new Runnable()
			{				
				@Override
				public void run() 
				{
					try
					{
						while(true)
						{
							if (mProgressListener != null)
							{															
								// For example, position 1500 ms of a 6000 ms duration gives 0.25
								// times 100, so 25.0.
								float position = ((float)mMediaplayer.getCurrentPosition() / (float)mMediaplayer.getDuration()) * 100;								
								mProgressListener.onProgressChanged(position);
							}
							else
							{
								LogcatHelper.getInstance().d(TAG, "Progress listener is null");
							}						
							// Polls twenty times a second; an interrupt from stopProgressTracking
							// breaks this sleep with InterruptedException and ends the loop.
							Thread.sleep(50);
						}
					}
					catch(InterruptedException ex)
					{
						// interrupted by stopProgressTracking: tracking ends
					}					
				}
			});
			mProgressTrackingThread.start();
		}
		else
			LogcatHelper.getInstance().d(TAG, "Wanted to start tracking, thread is not null");
	}

	private void onCompleted() {
		// Sending exactly 100 means the listener sees the end even when the last poll came
		// earlier.
		mIsPlaying = false;
		if (mProgressListener != null)
		{												
			mProgressListener.onProgressChanged(100);			
		}
		if (mCompletedListener != null)
		{												
			mCompletedListener.onCompleted();			
		}
		stopProgressTracking();
	}
	public int getDuration() 
	{
		return mMediaplayer.getDuration();
	}
	
	public void setCompletedListener(CompletedListener completedListener) {
		mCompletedListener = completedListener;
	}

	public interface ProgressListener
	{
		public void onProgressChanged(float percent);
	}
	public interface CompletedListener
	{
		public void onCompleted();
	}
}
