/*
 * Plays one background track at a time through a single static MMAPI Player shared by all
 * instances. play skips a request for the track already recorded as current; otherwise it stops
 * and releases the old player, loads "/name.mid" from the classpath with the MIME type picked by
 * typeIndex, and starts it.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer
{
	private static Player player;
	private static String[] MIME_TYPES;
	private static String currentTrack;

	public final void load(final String name, final boolean loop, final int typeIndex)
	{
		try
		{
			// The .mid suffix is fixed, but the MIME type comes from MIME_TYPES[typeIndex]: 0 tone
			// sequence, 1 MIDI, 2 WAV.
			final InputStream resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mid").toString());
			if (resourceAsStream != null)
			{
				MusicPlayer.player = Manager.createPlayer(resourceAsStream, MusicPlayer.MIME_TYPES[typeIndex]);
				MusicPlayer.player.realize();
				if (loop)
				{
					// A loop count of -1 repeats the track until stopped.
					MusicPlayer.player.setLoopCount(-1);
				}
			}
			System.gc();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void play(final String name, final boolean loop, final int typeIndex)
	{
		if (MusicPlayer.currentTrack.equals(name))
		{
			return;
		}
		stop();
		load(name, loop, typeIndex);
		try
		{
			if (MusicPlayer.player != null)
			{
				MusicPlayer.player.realize();
				MusicPlayer.player.prefetch();
				MusicPlayer.player.start();
				// Recorded only after start succeeds, so a track that failed to load is tried
				// again on the next play.
				MusicPlayer.currentTrack = name;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void stop()
	{
		try
		{
			// Exceptions are swallowed; on success the player is released and currentTrack cleared
			// so any name can play again.
			if (MusicPlayer.player != null)
			{
				MusicPlayer.player.stop();
				MusicPlayer.player.deallocate();
				MusicPlayer.player.close();
				MusicPlayer.player = null;
				MusicPlayer.currentTrack = "";
				System.gc();
			}
		}
		catch (Exception ex)
		{
		}
	}

	static
	{
		MusicPlayer.MIME_TYPES = new String[] {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
		MusicPlayer.currentTrack = "";
	}
}
