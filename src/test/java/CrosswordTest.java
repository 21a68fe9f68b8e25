/*
 * The jobs of the desktop program, each through Crossword as main builds it, run beside the
 * sample files. The frame's content pane is the MainPanel; on the grid-bag screen its children
 * are the title, the Across and Down clue lists, the grid and the control strip, and grid square
 * (col, row) is the 23-pixel square at (col * 23, row * 23) of the grid.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CrosswordTest
{
	/** The solution of samples/sample.puz; '#' is a black square. */
	static final String[] SOLUTION = { "APPLE", "R#A#N", "INPUT", "S#E#E", "ERROR" };

	@AfterEach
	void closeWindows() throws Exception
	{
		Ui.disposeAll();
	}

	static MainPanel main(Crossword f)
	{
		return (MainPanel) f.getContentPane();
	}

	static void click(Crossword f, int col, int row) throws Exception
	{
		Ui.press(main(f).gamePanel, col * 23 + 12, row * 23 + 12);
	}

	/** 0 is the Across list, 1 the Down list. */
	static CluePanel clueList(Crossword f, int i)
	{
		return Ui.find(main(f), CluePanel.class).get(i);
	}

	@SuppressWarnings("unchecked")
	static List<CluePanel.Clue_info> clues(CluePanel p) throws Exception
	{
		return (List<CluePanel.Clue_info>) Ui.field(p, "clues");
	}

	/** The number of the selected clue, or -1. */
	static int selectedClue(CluePanel p) throws Exception
	{
		int i = (Integer) Ui.field(p, "selected");
		return i < 0 ? -1 : clues(p).get(i).number;
	}

	static void pressButton(Crossword f, String button) throws Exception
	{
		MiscPanel misc = Ui.find(main(f), MiscPanel.class).get(0);
		Rectangle r = (Rectangle) Ui.field(misc, button);
		Ui.press(misc, r.x + 5, r.y + 5);
	}

	/** Clicks each square given and types its letter; '#' and '.' are passed over. */
	static void fill(Crossword f, String... rows) throws Exception
	{
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				if (rows[y].charAt(x) != '#' && rows[y].charAt(x) != '.')
				{
					click(f, x, y);
					Ui.type(f, rows[y].substring(x, x + 1));
				}
	}

	static String grid(GamePanel g)
	{
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < g.height; y++)
		{
			for (int x = 0; x < g.width; x++)
				s.append(g.puzzle[y][x] == g.BLACK_BOX ? '#' : g.puzzle[y][x]);
			s.append('/');
		}
		return s.toString();
	}

	@Test
	void withoutArgumentsPrintsUsageAndOpensNoWindow() throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			Crossword.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		assertTrue(out.toString().contains("Usage:"));
		assertTrue(out.toString().contains("--puzzledatafolder="));
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(Window::isVisible));
	}

	@Test
	void streamPuzzleOpensOnTheGridBagScreen() throws Exception
	{
		Crossword f = Ui.open("sample.puz", "--width=500", "--height=400");
		assertEquals(new Dimension(500, 400), f.getSize());
		MainPanel m = main(f);
		assertEquals("Sample Crossword", Ui.field(m.puzzleName, "caption"));
		assertEquals(5, m.gamePanel.width);
		assertEquals(String.join("/", SOLUTION).replaceAll("[A-Z]", " ") + "/", grid(m.gamePanel));
		assertEquals(Color.BLACK.getRGB(), Ui.paint(m.gamePanel).getRGB(1 * 23 + 12, 1 * 23 + 12));
		assertEquals(Arrays.asList(1, 4, 5), clues(clueList(f, 0)).stream().map(c -> c.number).toList());
		assertEquals(Arrays.asList(1, 2, 3), clues(clueList(f, 1)).stream().map(c -> c.number).toList());
		assertEquals(1, Ui.find(m, MiscPanel.class).size());
	}

	@Test
	void layoutPuzzlePlacesEveryItemAndFindsItsImage() throws Exception
	{
		Crossword f = Ui.open("sample.cw3", "--puzzledatafolder=.", "--temp=nowhere");
		MainPanel m = main(f);
		boolean[] styles = new boolean[14];
		for (ObjectPanel p : Ui.find(m, ObjectPanel.class))
		{
			PageObject o = p.getObject();
			styles[o.style()] = true;
			assertEquals(new Rectangle(o.rect().left(), o.rect().top(), o.rect().width(), o.rect().height()), p.getBounds());
		}
		for (int s = MainPanel.TYPE_TITLE; s <= MainPanel.TYPE_CIRCLE; s++)
			assertTrue(styles[s], "style " + s);
		assertEquals(1, Ui.find(m, MiscPanel.class).size());
		// the word list has fitting off: its words are laid out once at its own font size
		WordPanel words = Ui.find(m, WordPanel.class).get(0);
		Ui.paint(words);
		assertEquals(words.getObject().fontSize(), Ui.field(words, "fontSize"));
		List<?> list = (List<?>) Ui.field(words, "words");
		assertFalse(list.isEmpty());
		for (Object w : list)
			assertEquals(Ui.field(w, "word"), String.join(" ", (String[]) Ui.field(w, "lines")));
		ImagePanel image = Ui.find(m, ImagePanel.class).get(0);
		BufferedImage shown = Ui.paint(image);
		assertEquals(Color.WHITE.getRGB(), shown.getRGB(image.getWidth() / 2, image.getHeight() / 2));

		// the picture is not in a folder that was named
		Ui.disposeAll();
		f = Ui.open("sample.cw3", "--puzzledatafolder=nowhere");
		image = Ui.find(main(f), ImagePanel.class).get(0);
		shown = Ui.paint(image);
		assertEquals(Color.BLACK.getRGB(), shown.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}

	static ObjectPanel item(MainPanel m, int style)
	{
		return Ui.find(m, ObjectPanel.class).stream().filter(p -> p.getObject().style() == style).findFirst().get();
	}

	@Test
	void layoutPanelsFitTheirTextToTheirSize() throws Exception
	{
		Crossword f = Ui.open("sample.cw3", "--puzzledatafolder=.");
		MainPanel m = main(f);

		// a word wider than the word list, which keeps its font size, is drawn whole
		WordPanel words = Ui.find(m, WordPanel.class).get(0);
		Ui.refit(words, () -> { words.addWord("Antidisestablishmentarianism"); words.resetFit(); });
		for (Object w : (List<?>) Ui.field(words, "words"))
			assertEquals(Ui.field(w, "word"), String.join(" ", (String[]) Ui.field(w, "lines")));

		// so is a clue's word wider than the combined list at the smallest size
		CombCluePanel comb = (CombCluePanel) item(m, MainPanel.TYPE_COMBCLUES);
		Ui.edt(() -> { comb.setSize(40, comb.getHeight()); return null; });
		Ui.refit(comb, () -> { comb.addClue(6, "Antidisestablishmentarianism", true); comb.resetFit(); });
		// and split lists lower than one line are drawn at the smallest size
		Ui.set(comb.getObject(), "split", true);
		Ui.edt(() -> { comb.setSize(440, 10); return null; });
		Ui.refit(comb, comb::resetFit);

		// a text whose first word is wider than the box shrinks only until it fits
		TextPanel text = (TextPanel) item(m, MainPanel.TYPE_TEXT);
		text.getObject().fontSize(40);
		Ui.refit(text, text::resetFit);
		assertTrue((Integer) Ui.field(text, "fontSize") > 3);

		// a title is centred by the metrics of its own font
		TitlePanel title = (TitlePanel) item(m, MainPanel.TYPE_TITLE);
		Ui.set(title.getObject(), "fill", true);
		title.getObject().fontSize(40);
		BufferedImage shown = Ui.refit(title, title::resetFit);
		int fill = title.getObject().fillColor().getRGB(), ink = 0;
		for (int y = 1; y < title.getHeight() - 1; y++)
			for (int x = 1; x < title.getWidth() - 1; x++)
				if (shown.getRGB(x, y) != fill)
				{
					assertTrue(y > 3, "ink at " + x + "," + y);
					ink++;
				}
		assertTrue(ink > 0);

		// fitted, many words stay inside the columns
		Ui.disposeAll();
		WordPanel fitted = Ui.find(main(Ui.open("sample.cw3", "--puzzledatafolder=.")), WordPanel.class).get(0);
		Ui.set(fitted.getObject(), "makeItFit", true);
		fitted.getObject().fontSize(6);
		Ui.refit(fitted, () -> {
			for (int i = 0; i < 21; i++)
				fitted.addWord("word" + i);
			fitted.resetFit();
		});
		// the last lines are drawn in a column inside the panel
		assertTrue((Integer) Ui.field(fitted, "x") < fitted.getWidth());
	}

	@Test
	void missingFileShowsTheLabelInsteadOfThePuzzle() throws Exception
	{
		Crossword f = Ui.open("nothere.puz");
		List<JLabel> labels = Ui.find(main(f), JLabel.class);
		assertEquals("The puzzle, \"nothere.puz\",  does not exist.", labels.get(0).getText());
		assertNull(main(f).gamePanel);
		Ui.key(f, KeyEvent.VK_A, 'a');
	}

	@Test
	void clickingASquareSelectsItsWordAndClue() throws Exception
	{
		Crossword f = Ui.open("sample.puz");
		GamePanel g = main(f).gamePanel;

		// an unnumbered square of INPUT (4 across): across, because the square to its right is open
		click(f, 2, 2);
		assertEquals(2, g.getSelectedX());
		assertEquals(2, g.getSelectedY());
		assertEquals(4, selectedClue(clueList(f, 0)));
		assertEquals(-1, selectedClue(clueList(f, 1)));
		BufferedImage shown = Ui.paint(g);
		assertEquals(Color.RED.getRGB(), shown.getRGB(2 * 23 + 12, 2 * 23 + 12));
		assertEquals(new Color(255, 217, 217).getRGB(), shown.getRGB(0 * 23 + 12, 2 * 23 + 12));
		assertEquals(Color.WHITE.getRGB(), shown.getRGB(2 * 23 + 12, 0 * 23 + 12));

		// the start of PAPER, 2 down: the numbered square keeps its own direction
		click(f, 2, 0);
		assertEquals(2, selectedClue(clueList(f, 1)));
		assertEquals(-1, selectedClue(clueList(f, 0)));

		// past that square, which is numbered only for the word going down, APPLE is 1 across
		click(f, 3, 0);
		assertEquals(1, selectedClue(clueList(f, 0)));
	}

	@Test
	void clickingAClueSelectsItsFirstSquare() throws Exception
	{
		Crossword f = Ui.open("sample.puz");
		click(f, 0, 2);
		CluePanel down = clueList(f, 1);
		Rectangle rc = clues(down).get(2).rc;
		Ui.press(down, rc.x + rc.width / 2, rc.y + rc.height / 2);
		assertEquals(3, selectedClue(down));
		assertEquals(-1, selectedClue(clueList(f, 0)));
		assertEquals(4, main(f).gamePanel.getSelectedX());
		assertEquals(0, main(f).gamePanel.getSelectedY());
	}

	@Test
	void typingFillsTheWordAndKeysMoveAndClear() throws Exception
	{
		Crossword f = Ui.open("sample.puz");
		GamePanel g = main(f).gamePanel;
		click(f, 0, 2);
		Ui.type(f, "in7-!");
		assertEquals("IN7- ", new String(g.puzzle[2], 0, 5));
		assertEquals(4, g.getSelectedX());

		// backspace clears and steps back along the word; delete clears in place
		Ui.key(f, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		Ui.key(f, KeyEvent.VK_BACK_SPACE, '\b');
		assertEquals(2, g.getSelectedX());
		assertEquals("IN7  ", new String(g.puzzle[2], 0, 5));
		Ui.key(f, KeyEvent.VK_DELETE, (char) 127);
		assertEquals("IN   ", new String(g.puzzle[2], 0, 5));

		// arrows move to open squares only
		Ui.key(f, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		assertEquals(1, g.getSelectedY());
		Ui.key(f, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		assertEquals(2, g.getSelectedX());
		Ui.key(f, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		Ui.key(f, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		Ui.key(f, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals(3, g.getSelectedX());
		assertEquals(0, g.getSelectedY());

		// after a click turns the selection down PAPER, an arrow key off it clears its highlight
		// from what the grid draws at once, which the frame here keeps in an image
		Ui.disposeAll();
		BufferedImage drawn = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		Crossword r = Ui.show(Ui.edt(() -> new Crossword(new String[] { "sample.puz" }) {
			public Graphics getGraphics() { return drawn.createGraphics(); }
		}));
		click(r, 2, 2);
		click(r, 2, 0);
		Ui.key(r, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		Point at = SwingUtilities.convertPoint(main(r).gamePanel, 2 * 23 + 12, 3 * 23 + 12, r);
		assertEquals(Color.WHITE.getRGB(), drawn.getRGB(at.x, at.y));
	}

	@Test
	void checkMarksWrongLettersThenASolvedPuzzleEndsTheGame() throws Exception
	{
		Crossword f = Ui.open("sample.puz", "--win=missing-win.wav", "--wrong=missing-wrong.wav");
		GamePanel g = main(f).gamePanel;
		String[] oneWrong = SOLUTION.clone();
		oneWrong[2] = "INPAT";
		fill(f, oneWrong);
		try (Ui.Capture err = new Ui.Capture())
		{
			pressButton(f, "solve_rect");
			assertTrue(err.played("missing-wrong.wav"));
		}
		assertFalse(g.correct[2][3]);
		assertTrue(g.correct[2][2]);
		assertFalse(g.getGameOver());

		fill(f, "...", "...", "...U");
		AtomicReference<Icon> icon = new AtomicReference<Icon>();
		Thread closer = new Thread(() -> {
			for (int i = 0; i < 200 && icon.get() == null; i++)
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible() && "Puzzle Solved".equals(((JDialog) w).getTitle()))
					{
						icon.set(Ui.find((JDialog) w, JOptionPane.class).get(0).getIcon());
						SwingUtilities.invokeLater(w::dispose);
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		try (Ui.Capture err = new Ui.Capture())
		{
			closer.start();
			pressButton(f, "solve_rect");
			closer.join();
			assertTrue(err.played("missing-win.wav"));
		}
		assertNotNull(icon.get());
		assertTrue(g.getGameOver());
	}

	@Test
	void giveUpFillsTheSolutionAndEndsTheGame() throws Exception
	{
		Crossword f = Ui.open("sample.puz", "--lose=missing-lose.wav");
		GamePanel g = main(f).gamePanel;
		try (Ui.Capture err = new Ui.Capture())
		{
			pressButton(f, "giveup_rect");
			assertTrue(err.played("missing-lose.wav"));
		}
		assertEquals(String.join("/", SOLUTION) + "/", grid(g));
		assertTrue(g.getGameOver());
		assertFalse(((javax.swing.Timer) Ui.field(main(f).puzzleName, "timer")).isRunning());

		// no key changes the grid once the game is over
		click(f, 0, 0);
		Ui.type(f, "Z");
		assertEquals('A', g.puzzle[0][0]);
	}

	@Test
	void timerRunsInTheTitleUnlessTurnedOff() throws Exception
	{
		Crossword f = Ui.open("sample.puz");
		Thread.sleep(1500);
		assertTrue((Integer) Ui.field(main(f).puzzleName, "seconds") > 0);
		assertTrue((Boolean) Ui.field(main(f).puzzleName, "useTimer"));

		Ui.disposeAll();
		f = Ui.open("sample.puz", "--notimer");
		assertFalse((Boolean) Ui.field(main(f).puzzleName, "useTimer"));
		assertFalse((Boolean) Ui.field(Ui.find(main(f), MiscPanel.class).get(0), "useTimer"));
	}

	@Test
	void optionsReachThePanels() throws Exception
	{
		Crossword f = Ui.open("sample.puz", "--nosound", "--lose=missing-lose.wav", "--across=Quer", "--down=Senk");
		assertEquals("Quer", Ui.field(clueList(f, 0), "caption"));
		assertEquals("Senk", Ui.field(clueList(f, 1), "caption"));
		try (Ui.Capture err = new Ui.Capture())
		{
			pressButton(f, "giveup_rect");
			assertTrue(main(f).gamePanel.getGameOver());
			assertFalse(err.played("missing-lose.wav"));
		}

		Ui.disposeAll();
		f = Ui.open("sample.puz", "--nosolve", "--nogiveup");
		MiscPanel misc = Ui.find(main(f), MiscPanel.class).get(0);
		assertNull(Ui.field(misc, "solve_rect"));
		assertNull(Ui.field(misc, "giveup_rect"));
	}

	@Test
	void scrollArrowsMoveTheClueListAndTheGrid() throws Exception
	{
		Crossword f = Ui.open("sample.puz", "--height=160");
		CluePanel across = clueList(f, 0);
		int w = across.getWidth(), h = across.getHeight();
		Ui.press(across, w - 10, h - 10);
		assertEquals(1, Ui.field(across, "top"));
		int clueTop = (Integer) Ui.field(across, "clue_top");
		// the second clue now stands on the first line, where it is drawn and pressed
		BufferedImage shown = Ui.paint(across);
		boolean drawn = false;
		for (int x = 8; x < w - 26; x++)
			drawn |= shown.getRGB(x, clueTop + 8) != Color.WHITE.getRGB();
		assertTrue(drawn);
		Ui.press(across, w / 2, clueTop + 8);
		assertEquals(4, selectedClue(across));
		Ui.press(across, w - 10, clueTop + 8);
		assertEquals(0, Ui.field(across, "top"));

		GamePanel g = main(f).gamePanel;
		Ui.press(g, g.getWidth() - 10, g.getHeight() - 26 - 10);
		assertEquals(1, Ui.field(g, "top"));
		Ui.press(g, g.getWidth() - 10, 10);
		assertEquals(0, Ui.field(g, "top"));
	}

	@Test
	void resizingLaysThePanelsOutAgain() throws Exception
	{
		Crossword f = Ui.open("sample.cw3", "--puzzledatafolder=.");
		MainPanel m = main(f);
		GamePanel g = m.gamePanel;
		int width = g.getWidth();
		Ui.edt(() -> { f.setSize(f.getWidth() * 2, f.getHeight() * 2); return null; });
		for (int i = 0; i < 100 && g.getWidth() == width; i++)
			Thread.sleep(50);
		assertTrue(g.getWidth() > width * 3 / 2, g.getWidth() + " after " + width);
		MiscPanel misc = Ui.find(m, MiscPanel.class).get(0);
		// read on the event thread, once the relayout that moved the grid has placed the strip too
		assertEquals(MainPanel.MISC_PANEL_HEIGHT, (int) Ui.edt(() -> m.getHeight() - misc.getY()));
	}

	@Test
	void checkPlaysNoSoundForAnEmptyGridAndRightSoundForRightLetters() throws Exception
	{
		Crossword f = Ui.open("sample.puz", "--right=missing-right.wav", "--wrong=missing-wrong.wav", "--win=missing-win.wav");
		try (Ui.Capture err = new Ui.Capture())
		{
			pressButton(f, "solve_rect");
			Thread.sleep(300);
			assertFalse(err.text().contains("Could not play"));
		}
		// every letter right but one left empty: not solved
		String[] oneEmpty = SOLUTION.clone();
		oneEmpty[4] = "ERRO.";
		fill(f, oneEmpty);
		try (Ui.Capture err = new Ui.Capture())
		{
			pressButton(f, "solve_rect");
			assertTrue(err.played("missing-right.wav"));
			assertFalse(err.text().contains("missing-win.wav"));
		}
		assertFalse(main(f).gamePanel.getGameOver());
	}
}
