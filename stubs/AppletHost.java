/*
 * A plain stand-in for a browser's applet host, not part of the program. It creates
 * Crossword_Applet, gives it an AppletStub whose code base and document base are the file: URL
 * of the current folder and whose parameters come from name=value arguments, puts it in a
 * 800x600 JFrame, calls init() and start() and shows the frame.
 *
 *	java -cp crossword.jar AppletHost.java file=sample.puz usetimer=false
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost
{
	public static void main(String[] args) throws Exception
	{
		final Map<String, String> params = new HashMap<String, String>();
		for (String arg : args) {
			int x = arg.indexOf('=');
			if (x > 0)
				params.put(arg.substring(0, x), arg.substring(x + 1));
		}
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();

		Crossword_Applet applet = new Crossword_Applet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});

		JFrame frame = new JFrame("Crossword_Applet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(800, 600);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
