/*
 * Plays one WAV sound without holding up the game. The location is a URL string (a class-loader
 * resource, a file: URL or the applet's base URL plus a name) or else a plain file path. The sound
 * is loaded and started on a thread of its own; when it cannot be read or the machine has no audio
 * device, the failure is reported on stderr and the game goes on.
 */
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SoundFile implements Runnable, LineListener
{
	private String location;
	private Clip clip;

	private SoundFile(String location)
	{
		this.location = location;
	}

	public static void play(String location)
	{
		new Thread(new SoundFile(location)).start();
	}

	public void run()
	{
		try
		{
			URL url;
			// A string that is not a URL, such as "sounds/win.wav", is taken as a file path.
			try
			{
				url = new URL(location);
			}
			catch (MalformedURLException e)
			{
				url = new File(location).toURI().toURL();
			}
			clip = AudioSystem.getClip();
			clip.addLineListener(this);
			clip.open(AudioSystem.getAudioInputStream(url));
			clip.start();
		}
		catch (Exception e)
		{
			System.err.println("Could not play " + location + ": " + e);
		}
	}

	/**
	 * Frees the line once the sound has played to its end.
	 */
	public void update(LineEvent e)
	{
		if (e.getType() == LineEvent.Type.STOP)
			clip.close();
	}
}
