/*
 * Plays sound effects on a worker thread that the constructor starts. Any thread marks a sound as
 * pending with play; every 20 ms the worker takes and clears each flag under the pending lock,
 * then either starts that sound's channel or lets the channel count down its idle time. Each sound
 * index has its own channel and MediaPlayer, created on first start and released after a stretch
 * of idle time. Channel methods are synchronized, so a stop from another thread does not overlap
 * the worker's start or update.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager extends Thread
{
	final int channelCount = 4;
	final int soundCount = 62;
	
	Context context;
	GameData game;
	SoundChannel[] channels;
	boolean[] pending;
	int activeCount;
	
	public SoundManager (GameData game)
	{
		this.game = game;
		this.context = this.game.context;
		// One channel per sound index, so valid indexes run from 0 to 61.
		this.channels = new SoundChannel[soundCount];
		
		for (int i = 0; i < channels.length; i++)
		{
			channels [i] = new SoundChannel ();
		}
		this.pending = new boolean[channels.length];
		this.game.utils.fillBooleans(pending, false);
		
		// The worker runs as soon as the object exists, so game.context must already be set.
		start();
	}
	
	private void updateChannels () 
	{
		long timeNow = System.currentTimeMillis();
		for (int i = 0; i < channels.length; i++)
		{
			boolean queued;
			// Reading and clearing under one lock keeps a play that arrives between the two steps
			// from being lost.
			synchronized (pending)
			{
				queued = pending [i];
				pending [i] = false;
			}
			if (queued)
			{
				channels [i].start (i, 1.0f, false);
			}
			else
			{
				channels [i].update (timeNow);
			}
		}
	}
	
	public void stopAll ()
	{
		for (int i = 0; i < soundCount; i++)
		{
			stop (i);
		}
	}
	
	public void stop (int index)
	{
		// An index outside 0 to 61 throws ArrayIndexOutOfBoundsException.
		channels [index].stop ();
	}
	
	// Only queues the sound; the worker thread starts it on its next pass.
	public boolean play (int index, float volume, float rate, boolean loop)
	{
		synchronized (pending)
		{
			pending [index] = true;
		}
		
		return true;
	}
	
	public void run ()
	{
		// The loop has no exit, so the thread runs for the life of the process.
		while (true)
		{
			updateChannels ();
			
			Thread.yield ();
			try
			{
				sleep (20);
			}
			catch (Exception e) { }
		}
	}
	
	class SoundChannel
	{
		MediaPlayer player;
		long lastTime;
		int remaining;
		final int MAX_REMAINING = 8000;
		boolean playing = false;
		int index;
		
		public synchronized void stop ()
		{
			try
			{
				if (player != null)
				{
					if (player.isPlaying ())
					{
						player.stop ();
					}
					player.release ();
				}
				playing = false;
				player = null;
			}
			catch (Exception e) { }
		}
		
		public synchronized void start (int index, float volume, boolean loop)
		{
			this.index = index;
			// A channel still marked playing is rewound and reused rather than created again.
			if (playing)
			{
				player.seekTo (0);
				if (!player.isPlaying ())
				{
					player.start ();
				}
			}
			else
			{
				player = MediaPlayer.create (context, 2131034132 + index);
				// create returns null for a sound it cannot open; that sound is skipped.
				if (player == null) return;
				// After an error the player is released and marked not playing, so the next start
				// creates a new one.
				player.setOnErrorListener (new MediaPlayer.OnErrorListener ()
				{
					@Override
					public boolean onError (MediaPlayer player, int what, int extra)
					{
						System.err.println ("EffSound Error = " + SoundChannel.this.index);
						player.release ();
						playing = false;
						return false;
					}
				});
				player.setVolume (volume, volume);
				player.setLooping (loop);
				player.start ();
				playing = true;
			}
			
			// Each start resets the idle countdown.
			remaining = MAX_REMAINING;
			lastTime = System.currentTimeMillis ();
		}
		
		// Releases the player once it has stayed idle for MAX_REMAINING milliseconds.
		public synchronized void update (long now)
		{
			if (playing)
			{
				try
				{
					// While sound is playing, lastTime keeps moving, so idle time counts only from
					// the end of playback.
					if (player != null && player.isPlaying ())
					{
						lastTime = System.currentTimeMillis ();
						return;
					}
				}
				catch (Exception e) { }

				// With passes about 20 ms apart, remaining drops from 8000 by about 20 each pass,
				// so release follows after roughly 400 idle passes.
				int elapsed = (int) (now - lastTime);
				lastTime = now;

				remaining -= elapsed;

				if (remaining <= 0)
				{
					player.release ();
					player = null;
					playing = false;
				}
			}
		}
	}
}
