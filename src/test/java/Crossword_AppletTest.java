/*
 * The applet, started through its init() with a small stub in place of the browser: the code
 * base is the folder of the sample files and the parameters come from a map.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The applet classes and the stub interface used here are marked for removal, and this silences
 * the warnings that using them raises.
 */
@SuppressWarnings("removal")
class Crossword_AppletTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		Ui.disposeAll();
	}

	static Crossword_Applet start(Map<String, String> params) throws Exception
	{
		// A File URI for an existing folder ends with a slash, so appending a name such as win.wav
		// gives a URL inside the folder of the sample files.
		URL base = new File(".").getCanonicalFile().toURI().toURL();
		return Ui.edt(() -> {
			Crossword_Applet applet = new Crossword_Applet();
			// Parameters are looked up in the given map, so a name missing from it comes back as
			// null, which is how the applet sees an absent parameter.
			applet.setStub(new AppletStub() {
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return base; }
				public URL getCodeBase() { return base; }
				public String getParameter(String name) { return params.get(name); }
				public AppletContext getAppletContext() { return null; }
				public void appletResize(int width, int height) { }
			});
			JFrame frame = new JFrame();
			frame.getContentPane().add(applet);
			frame.setSize(640, 540);
			// The calls follow the browser's order: init, then start, and only then is the frame
			// shown.
			applet.init();
			applet.start();
			frame.setVisible(true);
			return applet;
		});
	}

	@Test
	void initLoadsThePuzzleOverItsUrlWithTheParameters() throws Exception
	{
		Crossword_Applet applet = start(Map.of("file", "sample.puz", "nosolve", "true", "acrosslabel", "Quer",
				"usetimer", "false", "winsound", "win.wav"));
		MainPanel m = (MainPanel) applet.getContentPane();
		Ui.paint(m);
		assertEquals(5, m.gamePanel.width);
		assertEquals("Quer", Ui.field(Ui.find(m, CluePanel.class).get(0), "caption"));
		assertFalse((Boolean) Ui.field(m.puzzleName, "useTimer"));
		MiscPanel misc = Ui.find(m, MiscPanel.class).get(0);
		assertNull(Ui.field(misc, "solve_rect"));
		// The sound name is resolved against the code base, so the stored value is the folder URI
		// followed by win.wav.
		assertEquals(new File(".").getCanonicalFile().toURI() + "win.wav", Ui.field(misc, "winSound"));

		// it plays as the desktop program does: a click and a key
		Ui.press(m.gamePanel, 12, 2 * 23 + 12);
		// The press at (12, 58) falls in grid square (0, 2), so the typed lowercase x should land
		// there as X.
		Ui.type(applet, "x");
		assertEquals('X', m.gamePanel.puzzle[2][0]);
	}

	@Test
	void withoutAFileItSaysSo() throws Exception
	{
		// With an empty map every parameter, the file name included, reads as null.
		Crossword_Applet applet = start(Map.of());
		MainPanel m = (MainPanel) applet.getContentPane();
		assertEquals("There was no puzzle file specified.", Ui.find(m, JLabel.class).get(0).getText());
		assertNull(m.gamePanel);
	}
}
