/*
 * Draws a page object's text inside the panel, with optional fill and border. The first paint runs
 * adjustFont, which sets the font size and, when the object asks to fit, word-wraps the text and
 * shrinks the size until the lines fit. Later paints reuse that result until resetFit is called.
 */
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;

public class TextPanel extends ObjectPanel
{
	private static final long serialVersionUID = -5557281271184020158L;
	
	private static final int LEFT_MARGIN = 5;
	private static final int RIGHT_MARGIN = 5;
	/**
	 * Alignment codes from the page object: 1 left, 3 right, anything else centred.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = 3;

	/**
	 * Starts as one string; adjustFont may replace it with wrapped lines, each ending in a space,
	 * so rejoining them on a refit keeps words apart.
	 */
	private String text[] = new String[1];
	private boolean vCenter;
	private boolean adjustedFont;
	private int fontSize;
		
	public TextPanel(PageObject obj, boolean vCenter)
	{
		super(obj);
		this.text[0] = pageObj.text();
		this.vCenter = vCenter;
		adjustedFont = false;     
	}
	
	public TextPanel(PageObject obj, String text)
	{
		super(obj);
		this.text[0] = text;
		this.vCenter = true;
		this.adjustedFont = false;
	}
	
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		Rectangle rc = getVisibleRect();
		
	       g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		if (pageObj.fill())
		{
			g2d.setPaint(pageObj.fillColor());
			g2d.fill(rc);
		}
		
		if (pageObj.border())
		{
			g2d.setStroke(new BasicStroke(pageObj.borderWidth()));
			g2d.setPaint(pageObj.borderColor());
			g2d.drawRect(rc.x, rc.y, rc.width-1, rc.height-1);
		}
		
		if (!adjustedFont)
		{
			adjustFont();
			adjustedFont = true;
		}
		g2d.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));

		int ascent = g2d.getFontMetrics().getAscent();
		int height = g2d.getFontMetrics().getHeight();
		int w = 0;

		for (int i=0; i<text.length; i++)
			if (g2d.getFontMetrics().stringWidth(text[i]) > w)
				w = g2d.getFontMetrics().stringWidth(text[i]);
		
		int x;
		if (pageObj.align() == LEFT)
			x = rc.x;
		else if (pageObj.align() == RIGHT)
			x = rc.x + rc.width - w - LEFT_MARGIN - RIGHT_MARGIN;
		else
			x = ((rc.width - w)/2) + rc.x;
			
		int y;
		
		// A 100-pixel panel holding 3 lines of 20 gives y = 20.
		if (vCenter)
			y = (rc.height - (height*text.length))/2;
		else
			y = rc.y;
		
		g2d.setPaint(pageObj.fontColor());
		for (int i=0; i<text.length; i++)
		{
			g2d.drawString(text[i], x + LEFT_MARGIN, y + ascent);
			y += height;
		}
	}
	
	private void adjustFont()
	{
		String myText = "";
		Rectangle rc = getVisibleRect();
		int width;
		int maxWidth = 0;
		boolean fit;
		Graphics2D g2d = (Graphics2D) this.getGraphics();

		for (int i=0; i<text.length; i++)
			myText += text[i];
		
		String[] words = myText.split(" ");
		
		fontSize = pageObj.fontSize();
		if (pageObj.makeItFit())
		{
			ArrayList<String> lines;
			do
			{
				g2d.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));
					
				FontMetrics fm = g2d.getFontMetrics();
				String myString = "";
				width = 0;
				maxWidth = 0;
				int wordWidth;
				lines = new ArrayList<String>();
				
				for (String word : words)
				{
					wordWidth = fm.stringWidth(word + " ");
					// Available width excludes both margins; a panel 110 wide leaves 100.
					if (width+wordWidth > rc.width - LEFT_MARGIN - RIGHT_MARGIN)
					{
						lines.add(myString);
						// maxWidth records the widest word that starts a new line at this size, not
						// the widest whole line.
						width = 0;
						if (width+wordWidth > maxWidth)
							maxWidth = width+wordWidth;
						myString = word + " ";
						width = wordWidth;
					}
					else
					{
						myString += word + " ";
						width += wordWidth;
					}
				}
				
				lines.add(myString);
				
				// With no wrapping, the single line's width is used instead.
				if (maxWidth == 0)
					maxWidth = fm.stringWidth(myString);
				
				// Fits when the widest measured piece is narrower than the text area and all lines
				// stack within the panel height; otherwise the size drops by one, and the lines
				// made at size 3 are kept whether they fit or not.
				fit = maxWidth < rc.width - LEFT_MARGIN - RIGHT_MARGIN
				   && fm.getHeight()*lines.size() < rc.height || fontSize <= 3;
								
				if (!fit)
					fontSize--;
			} while (!fit);

			text = new String[lines.size()];
			for (int i=0; i<lines.size(); i++)
				text[i] = lines.get(i);
		}
		g2d.dispose();
	}
	
	public void resetFit()
	{
		adjustedFont = false;
	}
}
