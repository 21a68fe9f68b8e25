/*
 * Draws the puzzle name centred in the panel, with optional fill and border. The first paint runs
 * adjustFont, which starts at the object's font size and, when fitting is on, lowers it by one
 * until the name is narrower and a line shorter than the panel, stopping at 3.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;

public class TitlePanel extends ObjectPanel
{
	private static final long serialVersionUID = 2354194017259503776L;

	private PuzzleRecord puzzle;
	private int fontSize;
	private boolean fontAdjusted = false;

	public TitlePanel(PageObject obj, PuzzleRecord puzzle)
	{
		super(obj);
		this.puzzle = puzzle;
	}
    
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		Rectangle rc = getVisibleRect();
		int x, y;
		LineMetrics lm;
        
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		if (!fontAdjusted)
		{
			adjustFont();
			fontAdjusted = true;
		}

		if (pageObj.fill())
		{
			g2d.setPaint(pageObj.fillColor());
			g2d.fill(rc);
		}
		
		if (pageObj.border())
		{
			g2d.setPaint(pageObj.borderColor());
			g2d.drawRect(rc.x, rc.y, rc.width-1, rc.height-1);
		}
		
		g2d.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));
		// Vertical placement uses the metrics of the title font.
		lm = g2d.getFontMetrics().getLineMetrics("Wq", g);
		
		g2d.setPaint(pageObj.fontColor());
		// A 200-wide panel and a 120-wide name give x = rc.x + 40.
		x = (rc.width - g2d.getFontMetrics().stringWidth(puzzle.name)) / 2 + rc.x;
		y = (int) ((rc.height - lm.getHeight()) / 2) + rc.y;
		g2d.drawString(puzzle.name, x, y + lm.getAscent());
	}
	
	private void adjustFont()
	{
		boolean fit;
		Rectangle rc = getVisibleRect();
		String text;
		LineMetrics lm;
		
		Graphics2D g2d = (Graphics2D) this.getGraphics();

		text = puzzle.name;
		
		fontSize = pageObj.fontSize();
		if (pageObj.makeItFit())
			do
			{
				g2d.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));
				
				FontMetrics fm = g2d.getFontMetrics();
				
				lm = fm.getLineMetrics("Wq", g2d);
				
				int width = fm.stringWidth(text);
				
				fit = (width < rc.width) && (lm.getHeight() < rc.height);

				if (!fit)
					fontSize--;
			} while (fontSize > 3 && !fit);
		g2d.dispose();
	}

	public void resetFit()
	{
		// The next paint then measures the name again against the current visible area.
		fontAdjusted = false;
	}
}
