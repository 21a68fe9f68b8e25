/*
 * Lays out a list of words in columns inside the panel. Words from addWord are sorted on the first
 * paint. adjustFont lays them out at the object's font size and, when fitting is on, lowers it
 * until wordsFit finds a column count, up to the object's maximum, where parseWords' wrapped lines
 * fit. wordsFit leaves lMargin, rMargin and wordSpace from its last try, and drawWord uses them
 * with the shared x and y cursor, which paint resets before drawing.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Collections;

public class WordPanel extends ObjectPanel
{
	private static final long serialVersionUID = 7967759951296319310L;

	private ArrayList<WordInfo> words = new ArrayList<WordInfo>();
	private boolean fontAdjusted = false;	
	private int x, y;
	private int fontSize;
	private int lMargin;
	private int rMargin;
	private int wordSpace;

	private class WordInfo implements Comparable<WordInfo>
	{
		public String word;
		public String lines[];
		
		/**
		 * Case-insensitive order, so "apple" sorts before "Banana".
		 */
		public int compareTo(WordInfo rhs)
		{
			return word.toLowerCase().compareTo(rhs.word.toLowerCase());
		}
	}
	
	public WordPanel(PageObject obj)
	{
		super(obj);
	}

	public void addWord(String word)
	{
		WordInfo info = new WordInfo();
		info.word = word;
		words.add(info);
	}
	
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		Rectangle rc = getVisibleRect();
		int size = words.size();
				
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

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
		
		if (!fontAdjusted)
			adjustFont(g2d);
		
		g2d.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));
		
		y = x = 0;
		g2d.setPaint(pageObj.fontColor());
		for (int i=0; i<size; i++)
			drawWord(g2d, i);
	}
	
	private void adjustFont(Graphics2D g2d)
	{
		LineMetrics lm;
		
		fontAdjusted = true;
			
		// Sort the words
		Collections.sort(words);

		fontSize = pageObj.fontSize();
		boolean fit;
		do
		{
			g2d.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));
			
			lm = g2d.getFontMetrics().getLineMetrics("Wq", g2d);
			
			// With makeItFit off, the first trial at the page object's font size is accepted, and
			// so is the trial at size 3.
			fit = wordsFit(lm, g2d) || !pageObj.makeItFit() || fontSize <= 3;
			if (!fit)
				fontSize--;
		} while (!fit); 
	}
	
	private boolean wordsFit(LineMetrics lm, Graphics2D g2d)
	{
		int cols = 1;
		
		do
		{
			Rectangle rc = getVisibleRect();
			// With a 300 by 200 area and 20-pixel line steps, two columns give 150 pixels each and
			// 20 line slots. The step is the height plus descent by which drawWord moves down.
			int width = rc.width / cols;
			int numLines = (int)(rc.height / (lm.getHeight() + lm.getDescent()));
			
			FontMetrics fm = g2d.getFontMetrics();
			// Left margin is two digit widths and right margin a quarter of one, both in the
			// current font.
			lMargin = fm.stringWidth("9") * 2;
			rMargin = fm.stringWidth("9") / 4;
			
			wordSpace = width - rMargin - lMargin;
			int wordLines = parseWords(g2d);
			// parseWords returns lines plus one, so 19 wrapped lines fit in 20 slots.
			if (wordLines < cols * numLines)
				return true;
			
			cols++;
		} while (cols <= pageObj.columns());
		
		return false;
	}
	
	private int parseWords(Graphics2D g2d)
	{
		ArrayList<String> lines = new ArrayList<String>();
		int startIdx;
		int i, j, size = words.size();
		boolean tooWide = false;

		FontMetrics fm = g2d.getFontMetrics();
		
		for (i=0; i<size; i++)
		{
			WordInfo word = words.get(i);
			String currLine = word.word;
			String remainder = "";
			startIdx = lines.size();
			
			while (true)
			{
				int width = fm.stringWidth(currLine);
				int k = currLine.lastIndexOf(' ');
				
				// An over-wide line moves its last space-separated piece to the remainder; for
				// "big red dog" where only "big red" fits, the lines are "big red" and "dog".
				// A piece without spaces that is still too wide stays whole on its own line,
				// and 1000 is returned, so this try fails unless the slots exceed 1000.
				if (width > wordSpace && k > -1)
				{
					String temp = currLine.substring(k+1);
					if (remainder.length() > 0)
						remainder = " " + remainder;
					remainder = temp + remainder;
					currLine = currLine.substring(0, k);
				}
				else
				{
					tooWide |= width > wordSpace;	// Word is too long to fit!
					lines.add(currLine);
					currLine = remainder;
					remainder = "";
				}
				
				if (currLine.length() == 0)
					break;
			}
			
			// Store the lines in 'word'
			word.lines = new String[lines.size() - startIdx];
			for (j=startIdx; j<lines.size(); j++)
				word.lines[j-startIdx] = lines.get(j);
		}
		
		return tooWide ? 1000 : lines.size()+1;
	}
	
	private void drawWord(Graphics2D g2d, int idx)
	{
		WordInfo word = words.get(idx);
		LineMetrics lm = g2d.getFontMetrics().getLineMetrics("Wq", g2d);
		int size = word.lines.length;
		int ascent = (int) lm.getAscent();
		int lineHeight = (int)(lm.getHeight() + lm.getDescent());
		
		for (int i=0; i<size; i++)
		{
			g2d.drawString(word.lines[i], x + lMargin, y + ascent);
			y += lineHeight;
			
			// Move to the next column when this one is full
			if (y + lm.getHeight() >= getVisibleRect().height)
			{
				// When the next line would pass the bottom, x moves one column right and y
				// restarts at the top, or one line down when split is set.
				if (!pageObj.split())
					y = 0;
				else
					y = lineHeight;
				x += lMargin + rMargin + wordSpace;
			}
		}
	}

	public void resetFit()
	{
		fontAdjusted = false;
	}
}
