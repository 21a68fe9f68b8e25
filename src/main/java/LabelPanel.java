/*
 * The title row of the grid-bag screen. It shows the puzzle's name, followed by the author when
 * there is one, and, while the timer is on, a minutes:seconds clock at the right. The clock counts
 * the seconds since the panel was made, one tick a second, and stops when the game is over.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public class LabelPanel extends JPanel
{
	private static final long serialVersionUID = -4410360437916230591L;

	public LabelPanel(String name, String author)
	{
		caption = (author == null || author.length() == 0) ? name : name + " by " + author;
		bkColor = Color.WHITE;
		textColor = Color.BLACK;
		useTimer = true;
		seconds = 0;
		// Room for one line of the 16-point caption.
		setPreferredSize(new Dimension(0, 30));
		timer = new Timer(1000, new TimerEvent());
		timer.start();
	}

	public void paint(Graphics g)
	{
		Graphics2D g2D = (Graphics2D) g;
		Rectangle rect = getVisibleRect();

		g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2D.setPaint(bkColor);
		g2D.fill(rect);

		g2D.setFont(new Font("Arial", Font.BOLD, 16));
		FontMetrics m = g2D.getFontMetrics();
		int top = (rect.height - m.getHeight()) / 2 + m.getAscent();
		g2D.setPaint(textColor);
		g2D.drawString(caption, 8, top);

		if (useTimer)
		{
			String time = String.format("%d:%02d", seconds / 60, seconds % 60);
			g2D.drawString(time, rect.width - m.stringWidth(time) - 8, top);
		}
	}

	private class TimerEvent implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			seconds++;
			repaint();
		}
	}

	// settings

	public void setColors(Color bk, Color caption)
	{
		// A null argument keeps the current colour.
		if (bk != null)
			bkColor = bk;
		if (caption != null)
			textColor = caption;
	}

	public void setTimer(boolean t)
	{
		useTimer = t;
		repaint();
	}

	/**
	 * The clock stops at game over and shows the time the game took.
	 */
	public void setGameOver(boolean over)
	{
		if (over)
			timer.stop();
		else
			timer.start();
	}

	// private data

	private String caption;
	private Color bkColor;
	private Color textColor;
	private boolean useTimer;
	private Timer timer;
	private int seconds;
}
