/*
 * Test helpers. Windows are built and driven on the event thread; paint draws a panel into an
 * image, as the screen would, so that the panels lay out the rectangles their mouse handlers test;
 * press and key hand a person's mouse press or key press to the listeners of the component that
 * gets it. Sounds that cannot be played are reported on stderr, which capture collects.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

class Ui
{
	static <T> T edt(Callable<T> task) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try { result.set(task.call()); } catch (Exception e) { failure.set(e); }
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Builds the desktop program as main does, shows it and lets it settle at its size. */
	static Crossword open(String... args) throws Exception
	{
		return show(edt(() -> new Crossword(args)));
	}

	static Crossword show(Crossword frame) throws Exception
	{
		// the window system answers pack() and the bounds that follow before the frame is shown
		new Robot().waitForIdle();
		edt(() -> { frame.setVisible(true); return null; });
		new Robot().waitForIdle();
		paint(frame.getContentPane());
		return frame;
	}

	static BufferedImage paint(Component c) throws Exception
	{
		return refit(c, () -> { });
	}

	/** Paints right after resetFit, so that no repaint of the window fits the panel first. */
	static BufferedImage refit(Component c, Runnable resetFit) throws Exception
	{
		return edt(() -> {
			resetFit.run();
			BufferedImage img = new BufferedImage(Math.max(c.getWidth(), 1), Math.max(c.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
			c.paint(img.getGraphics());
			return img;
		});
	}

	static void press(Component c, int x, int y) throws Exception
	{
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
		edt(() -> { for (MouseListener l : c.getMouseListeners()) l.mousePressed(e); return null; });
	}

	static void key(Component c, int code, char ch) throws Exception
	{
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch);
		edt(() -> { for (KeyListener l : c.getKeyListeners()) l.keyPressed(e); return null; });
	}

	/** Types text as key presses, letters and digits with their own key codes. */
	static void type(Component c, String text) throws Exception
	{
		for (char ch : text.toCharArray())
			key(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch);
	}

	static <T> List<T> find(Container parent, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** Reads a private field, for state the program keeps to itself. */
	static Object field(Object o, String name) throws Exception
	{
		return declared(o, name).get(o);
	}

	/** Sets a private field, for a page object setting that the program only reads from a file. */
	static void set(Object o, String name, Object value) throws Exception
	{
		declared(o, name).set(o, value);
	}

	private static Field declared(Object o, String name) throws Exception
	{
		for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass())
		{
			try
			{
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e) { }
		}
		throw new NoSuchFieldException(name);
	}

	static void disposeAll() throws Exception
	{
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
	}

	/** Collects stderr until closed, so that the sounds that were tried can be read. */
	static class Capture implements AutoCloseable
	{
		private final PrintStream old = System.err;
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Capture()
		{
			System.setErr(new PrintStream(out, true));
		}

		/** Waits up to two seconds for a try to play the named sound. */
		boolean played(String name) throws InterruptedException
		{
			for (int i = 0; i < 40; i++)
			{
				if (text().contains("Could not play " + name))
					return true;
				Thread.sleep(50);
			}
			return false;
		}

		String text()
		{
			return out.toString();
		}

		public void close()
		{
			System.setErr(old);
		}
	}
}
