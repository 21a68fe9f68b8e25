/*
 * Draws a strip with up to two painted buttons, "Check Puzzle" and "I Give Up", and a red
 * minutes:seconds clock, and turns mouse presses on those buttons into checking or revealing the
 * answer held by the GamePanel. paint computes the button rectangles that the mouse handler later
 * hit-tests, so a press before the first paint hits nothing. The first paint also starts a
 * java.util.Timer that adds one to the seconds count and repaints each second. Checking compares
 * the player's grid with the stored solution, marks each cell correct or not, and then plays a
 * sound or ends the game; giving up copies the solution into the grid and ends the game.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MiscPanel extends JPanel
{
	private static final long serialVersionUID = -2016733183661005425L;

	// constructor

	public MiscPanel(GamePanel gamePanel, PuzzleRecord puzzleRec, boolean solveButton, boolean giveUpButton,
			boolean noSound, boolean isApplet)
	{
		this.puzzle = puzzleRec;
		this.gamePanel = gamePanel;
		this.solveButton = solveButton;
		this.giveUpButton = giveUpButton;
		// Both buttons start at x = 8; paint moves the give-up button to the right of the check
		// button whenever that one is drawn.
		this.solve_left = 8;
		this.giveup_left = 8;
		this.noSound = noSound;
		this.isApplet = isApplet;
		this.bkColor = Color.WHITE;
		this.textColor = Color.BLACK;
		this.useTimer = true;
		this.timer = null;
		this.seconds = 0;
		// Sound locations are resolved once as URL strings from the class loader; the override
		// methods replace them with caller paths.
		this.winSound = this.getClass().getClassLoader().getResource("win.wav").toString();
		this.loseSound = this.getClass().getClassLoader().getResource("lose.wav").toString();
		this.rightSound = this.getClass().getClassLoader().getResource("right.wav").toString();
		this.wrongSound = this.getClass().getClassLoader().getResource("wrong.wav").toString();
		this.PuzzleDataFolder = null;

		addMouseListener(new MouseHandler());
	}

	// public methods

	public void paint(Graphics g)
	{
		int button_width;
		int button_height;

		Graphics2D g2D = (Graphics2D) g;

		Rectangle rect = getVisibleRect();

		g2D.setPaint(bkColor);
		g2D.fill(rect);

		// Once the game is over, neither the buttons nor the clock are drawn, and the mouse
		// handler ignores the stale rectangles.
		if (!gamePanel.getGameOver())
		{
			if (solveButton)
			{
				Font oldFont = g2D.getFont();
				g2D.setFont(new Font("Arial", Font.BOLD, 12));

				// 13 px of padding on each side, matching the x + 13 text offset used below.
				button_width = g2D.getFontMetrics().stringWidth(solve_label) + 26;
				button_height = g2D.getFontMetrics().getHeight() + 8;

				// The button starts 3 px down and is 8 px shorter than the panel.
				solve_rect = new Rectangle(solve_left, 3, button_width, rect.height - 8);

				// For a 40 px panel the button is 32 px high; with a 15 px font, button_height is
				// 23 and top = 4 + 21 = 25, so the baseline lands at 3 + 25 - 5 = 23.
				int top = (solve_rect.height - button_height) / 2 + button_height - 2;

				// The give-up button is placed 10 px past the check button; without a check button
				// it stays at x = 8.
				giveup_left = solve_left + button_width + 10;

				g2D.setPaint(new Color(236, 233, 216));
				g2D.fill(solve_rect);
				g2D.setPaint(new Color(172, 168, 153));
				g2D.draw(solve_rect);
				g2D.setPaint(textColor);
				g2D.drawString(solve_label, solve_rect.x + 13, solve_rect.y + top - 5);

				g2D.setFont(oldFont);
			}

			if (giveUpButton)
			{
				Font oldFont = g2D.getFont();
				g2D.setFont(new Font("Arial", Font.BOLD, 12));

				button_width = g2D.getFontMetrics().stringWidth(giveup_label) + 26;
				button_height = g2D.getFontMetrics().getHeight() + 8;

				giveup_rect = new Rectangle(giveup_left, 3, button_width, rect.height - 8);

				int top = (giveup_rect.height - button_height) / 2 + button_height - 2;

				g2D.setPaint(new Color(236, 233, 216));
				g2D.fill(giveup_rect);
				g2D.setPaint(new Color(172, 168, 153));
				g2D.draw(giveup_rect);
				g2D.setPaint(textColor);
				g2D.drawString(giveup_label, giveup_rect.x + 13, giveup_rect.y + top - 5);

				g2D.setFont(oldFont);
			}

			if (useTimer)
			{
				g2D.setFont(new Font("Arial", Font.BOLD, 14));
				FontMetrics m = g2D.getFontMetrics();

				// Room for the widest expected time plus a 50 px right margin, so the clock stays
				// right-aligned.
				int left = rect.width - m.stringWidth("00:00:00") - 50;
				int top = (rect.height - m.getHeight()) / 2 + m.getAscent();

				// Minutes are not wrapped into hours, so 3725 seconds shows as 62:05.
				int minutes = seconds / 60;
				int seconds = this.seconds % 60;

				String time = Integer.toString(minutes) + ":";
				if (seconds < 10)
					time += "0";
				time += Integer.toString(seconds);

				g2D.setPaint(Color.RED);
				// The red box pads the text by 4 px horizontally and 2 px vertically; the four
				// 1-pixel squares below repaint its corners in the background colour.
				g2D.fill(new Rectangle(left - 4, top - m.getAscent() - 2, m.stringWidth(time) + 8,
						m.getHeight() + 4));
				// clip the corners of the timer box
				g2D.setPaint(bkColor);
				g2D.fill(new Rectangle(left - 4, top - m.getAscent() - 2, 1, 1));
				g2D.fill(new Rectangle(left - 4, top - m.getAscent() + m.getHeight() + 1, 1, 1));
				g2D.fill(new Rectangle(left + m.stringWidth(time) + 3, top - m.getAscent() - 2, 1, 1));
				g2D.fill(new Rectangle(left + m.stringWidth(time) + 3, top - m.getAscent() + m.getHeight() + 1, 1, 1));
				g2D.setPaint(Color.WHITE);
				g2D.drawString(time, left, top);
			}
		}

		// The timer starts on the first paint only and keeps counting even after the game ends or
		// the clock is hidden.
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerEvent(), 1000, 1000);
		}
	}

	// nested classes

	private class TimerEvent extends TimerTask
	{
		public void run()
		{
			seconds++;
			repaint();
		}
	}

	// private methods

	// puzzle rows are stored 50 cells wide
	private void solvePuzzle()
	{
		// solved is cleared by any empty or wrong solution cell, found is set once any solution
		// cell has a player letter, and wrong records any incorrect cell.
		boolean solved = true, wrong = false, found = false;

		for (int y = 0; y < puzzle.height; y++)
			for (int x = 0; x < puzzle.width; x++)
				switch ((char) (puzzle.puzzle[y * 50 + x] & 0xFF))
				{
				// A zero byte or a space marks a cell that is not part of the answer, so it is
				// skipped.
				case 0:
				case ' ':
					break;
				default:
					if (gamePanel.puzzle[y][x] != ' ')
					{
						found = true;
						// The solution byte is upper-cased before comparing; row y and column x
						// sit at y * 50 + x, so y = 2 and x = 3 read index 103.
						gamePanel.correct[y][x] = (Character.toUpperCase((char) (puzzle.puzzle[y
								* 50 + x] & 0xFF)) == gamePanel.puzzle[y][x]);
					}
					else
						solved = false;

					if (solved && !gamePanel.correct[y][x])
						solved = false;

					wrong |= !gamePanel.correct[y][x];
					break;
				}

		// The grid is redrawn before the sound and dialog so the correct and incorrect marks are
		// already showing.
		gamePanel.redraw();

		// The game is only solved if every solution cell is filled and correct; otherwise a sound
		// plays only if the player filled something: right when no checked cell is wrong, wrong
		// otherwise.
		if (solved)
		{
			if (!noSound)
				SoundFile.play(winSound);

			// Game over is set before the modal dialog, so later paints stop drawing the buttons
			// and clock.
			gamePanel.setGameOver(true);

			ImageIcon icon = new ImageIcon(getClass().getResource("win.png"));
			JOptionPane.showMessageDialog(this, "Congratulations! You solved the puzzle.", "Puzzle Solved",
					JOptionPane.INFORMATION_MESSAGE, icon);
		}
		else if (found)
		{
			if (!noSound)
			{
				if (!wrong)
					SoundFile.play(rightSound);
				else
					SoundFile.play(wrongSound);
			}
		}
	}

	private void giveup()
	{
		for (int y = 0; y < puzzle.height; y++)
			for (int x = 0; x < puzzle.width; x++)
				switch ((char) (puzzle.puzzle[y * 50 + x]))
				{
				case 0:
				case ' ':
					break;
				default:
					// Every solution letter overwrites the player's cell as stored, without
					// upper-casing.
					gamePanel.puzzle[y][x] = (char) (puzzle.puzzle[y * 50 + x] & 0xFF);
					break;
				}

		gamePanel.redraw();

		if (!noSound)
			SoundFile.play(loseSound);

		gamePanel.setGameOver(true);
	}

	// settings

	public void setColors(Color bk, Color txt)
	{
		// A null argument keeps the current colour.
		if (bk != null)
			bkColor = bk;
		if (txt != null)
			textColor = txt;
	}

	public void setDocBase(String base)
	{
	}

	/**
	 * Turning the clock off only stops drawing it; the timer keeps counting.
	 */
	public void setTimer(boolean t)
	{
		this.useTimer = t;
	}

	/**
	 * The path replaces the resource URL string later passed to SoundFile.play.
	 */
	public void overrideWin(String path)
	{
		this.winSound = path;
	}

	public void overrideLose(String path)
	{
		this.loseSound = path;
	}

	public void overrideRight(String path)
	{
		this.rightSound = path;
	}

	public void overrideWrong(String path)
	{
		this.wrongSound = path;
	}

	public void overridePuzzleDataFolder(String path)
	{
		this.PuzzleDataFolder = path;
	}

	// private data

	private final String solve_label = "Check Puzzle";
	private final String giveup_label = "I Give Up";
	private PuzzleRecord puzzle;
	private boolean solveButton;
	private boolean giveUpButton;
	private boolean noSound;
	private int solve_left;
	private int giveup_left;
	private GamePanel gamePanel;
	private Rectangle solve_rect;
	private Rectangle giveup_rect;
	private Color bkColor;
	private Color textColor;
	private boolean isApplet;

	private boolean useTimer;
	private Timer timer;
	private int seconds;
	private String winSound;
	private String loseSound;
	private String rightSound;
	private String wrongSound;
	public String PuzzleDataFolder;

	// event handlers

	class MouseHandler extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			super.mousePressed(e);
			
			// The cast requires this panel to sit directly in a MainPanel; paintObjects runs on
			// every press, even after the game is over.
			MainPanel main = (MainPanel) getParent();
			main.paintObjects(null, null);
			
			if (!gamePanel.getGameOver())
			{
				// A rectangle stays null until paint has drawn that button; the check button is
				// tested first.
				if (solve_rect != null && solve_rect.contains(e.getPoint()))
					solvePuzzle();
				else if (giveup_rect != null && giveup_rect.contains(e.getPoint()))
					giveup();
			}
			
			Rectangle rect = getVisibleRect();
			// Repainting shows the game-over state, which hides the buttons and clock.
			repaint(rect);
		}
	}
}
