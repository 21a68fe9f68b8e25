/*
 * Lays out and paints a crossword's across and down clue lists in one page-object panel, and lets
 * the user pick a clue by clicking it. addClue fills the two lists. On the first paint after
 * construction or resetFit, adjustClues shrinks the font until cluesFit, or cluesFitSplit when the
 * page object asks for split lists, reports that the wrapped clues fit within the allowed column
 * count. paint then moves a shared x/y cursor through drawHeader and drawClue, which wrap lines
 * into columns and record per-line hit rectangles that the mouse handler searches. The selection
 * is one index over the across list followed by the down list, and changes are reported to a
 * ClueHandler.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.util.ArrayList;

public class CombCluePanel extends ObjectPanel 
{
	private static final long serialVersionUID = 7525411192022703718L;
	private ArrayList<ClueInfo> across;
	private ArrayList<ClueInfo> down;
	/**
	 * One index over both lists: 0 to across.size()-1 picks an across clue, across.size() plus i
	 * picks down clue i, and -1 means none.
	 */
	private int selected;
	/**
	 * Drawing cursor shared by paint, drawHeader and drawClue; each call continues from where the
	 * previous one left it.
	 */
	private int x,y;
	/**
	 * numWidth, clueSpace and the margins are set by each fitting attempt and reused unchanged by
	 * the drawing methods, so drawing depends on adjustClues having run first.
	 */
	private int numWidth;
	private int clueSpace;
	private int lMargin,rMargin;
	/**
	 * Columns taken by the across and down lists, and the column count the last fitting attempt
	 * stopped at; the visible width is divided by columns.
	 */
	private int aCol,dCol,columns;
	/**
	 * Cleared by resetFit so that the next paint recomputes the font size and layout.
	 */
	private boolean cluesAdjusted;
	
	private ClueHandler notifiee;
	
	private Color selectBack, selectBord;
	
	private int fontSize;
	
	public CombCluePanel(PageObject obj)
	{
		super(obj);
		
		across = new ArrayList<ClueInfo>();
		down = new ArrayList<ClueInfo>();
		selected = -1;
		notifiee = null;
		cluesAdjusted = false;
		
		selectBack = new Color(0xd0d0d0);
		selectBord = Color.GRAY;
		
		addMouseListener(new MouseHandler());
	}
	
	public void addClue(int num,String clue,boolean isAcross)
	{
		ClueInfo info = new ClueInfo();
		info.num = num;
		info.clue = clue;
		
		if (isAcross)
			across.add(info);
		else
			down.add(info);	
	}
	
	public void setSelectColor(Color background,Color border)
	{
		selectBack = background;
		selectBord = border;
	}
	
	public void paint(Graphics graphics)
	{
		Graphics2D g =  (Graphics2D)graphics;
		Rectangle rc = getVisibleRect();
		int aSize = across.size();
		int dSize = down.size();
		
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
			
		// draw the fill and border
		if (pageObj.fill())
		{
			g.setPaint(pageObj.fillColor());
			g.fill(rc);
		}
		if (pageObj.border())
		{
			g.setPaint(pageObj.borderColor());
			g.drawRect(rc.x, rc.y, rc.width-1, rc.height-1);
		}
		
		// Fitting runs only here, not on every paint, because it rewraps every clue at each trial
		// font size.
		if (cluesAdjusted == false) 
			adjustClues(g);
		
		g.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));
		
		y = x = 0;
		g.setPaint(pageObj.fontColor());
		
		// draw across clues
		drawHeader(g, "Across",aCol);
		for (int i = 0; i < aSize; i ++)
		{
			drawClue(g,across.get(i),i == aSize-1,selected == i);
		}
		
		// draw down clues
		int cols;
		
		// In split mode the down list starts at the top of the next column to the right, and its
		// header spans the leftover columns; otherwise it continues below the across clues in the
		// same flow.
		if (pageObj.split())
		{
			y = 0;
			x += rc.width / columns;
			cols = columns - aCol;
		}
		else
		{
			cols = 1;
		}
		drawHeader(g, "Down",cols);
		for (int i = 0; i < dSize; i ++)
		{
			// A down clue is selected when its position past the across list matches the combined
			// index.
			drawClue(g,down.get(i),i == dSize-1,selected - aSize == i);
		}
	}
	
	/**
	 * With makeItFit off, the first trial at the page object's font size is accepted. Otherwise
	 * the size drops by one point per trial until the clues fit or the trial at size 3, which is
	 * accepted even though it may still overflow.
	 */
	private void adjustClues(Graphics2D g)
	{
		fontSize = pageObj.fontSize();
		boolean fit;
		
		cluesAdjusted = true;
		do
		{
			g.setFont(new Font(pageObj.fontName(), pageObj.fontStyle(), fontSize));		
			
			if (pageObj.split())
				fit = cluesFitSplit(g);
			else
				fit = cluesFit(g);
			
			if (!pageObj.makeItFit() || fontSize <= 3)
				fit = true;
			
			if (fit == false)
				fontSize--;			
		}	while (!fit);
	}
	
	/**
	 * Greedily word-wraps each clue to clueSpace pixels and stores its lines and an empty
	 * hit-rectangle array in the clue. It returns the total line count plus two. A single word
	 * wider than clueSpace is kept whole on a line of its own, and then it returns 1000.
	 */
	private int parseClues(ArrayList<ClueInfo> clues,Graphics2D g)
	{
		ArrayList<String> lines = new ArrayList<String>();
		int size = clues.size();
		FontMetrics fm = g.getFontMetrics();
		boolean tooWide = false;

		// parse out the across and down clues to fit in the clue panel
		for (int i = 0; i < size; i ++)
		{
			ClueInfo clue = clues.get(i);
			String currLine = clue.clue;
			String remainder = "";
			int index,width;
			int startIdx = lines.size();
		
			// Words move from the end of currLine to the front of remainder until currLine fits.
			// With room for two words, "big red dog" gives "big red", and then "dog" is wrapped on
			// the next pass. An empty clue yields one empty line.
			do
			{
				width = fm.stringWidth(currLine);
				index = currLine.lastIndexOf(' ');
				
				if (width > clueSpace && index > -1)
				{
					String temp = currLine.substring(index+1);
					if (remainder.length() > 0) temp += " ";
					remainder = temp + remainder;
					currLine = currLine.substring(0,index);
				}
				else
				{
					tooWide |= width > clueSpace;
					lines.add(currLine);
					// Moves the remainder into currLine and always leaves remainder empty; the
					// loop ends once there was no remainder left.
					remainder = (currLine = remainder).length() > 0 ? "" : remainder;
				}			
			}
			while (currLine.length() > 0);

			// can't do toarray() because that will mess up startIdx
			clue.lines = new String[lines.size()-startIdx];
			for (int j = startIdx; j < lines.size(); j ++)
			{
				clue.lines[j-startIdx] = lines.get(j);
			}
			
			clue.rc = new Rectangle[clue.lines.length];
		}
		
		return tooWide ? 1000 : lines.size() + 2;	
	}
	
	
	/**
	 * Tries 1, 2 and more columns up to pageObj.columns(), each rc.width / columns wide,
	 * rewrapping at each width. It reports a fit when the total line count is strictly below lines
	 * per column times columns. Example: a height of 400 and a line step of 20 give 20 lines per
	 * column, so 35 lines fit in two columns but 40 do not.
	 */
	private boolean cluesFit(Graphics2D g)
	{
		Rectangle rc;
		int cluesPerCol,colWidth;
		columns = 1;
		
		do
		{
			rc = getVisibleRect();
			colWidth = rc.width / columns;		
			
			int aSize = across.size();
			int dSize = down.size();
			int highest;
			FontMetrics fm = g.getFontMetrics();
			
			// Lines per column, using the same height-plus-descent step by which drawHeader and
			// drawClue advance y.
			cluesPerCol = (int)((float)rc.height / (fm.getHeight() + fm.getDescent()));

			// get the maximum number that must be accounted for
			if (aSize > 0)
				highest = across.get(aSize-1).num;
			else if (dSize > 0)
				highest = down.get(dSize-1).num;
			else
				return true;
			
			// Only the last clue's number is examined. The width allows for its digits plus one
			// character for the period drawn after it, so 12 gives three widths of "9".
			if (highest >= 100)
				numWidth = 4;
			else if (highest >= 10)
				numWidth = 3;		
			else
				numWidth = 2;
		
			numWidth *= fm.stringWidth("9"); // width of number highlighted for layout purposes
			lMargin = fm.stringWidth("9") * 2;  // left border
			rMargin = fm.stringWidth("9") / 4;  // right border	
			clueSpace = colWidth - numWidth - rMargin - lMargin; 
			
			int lines = parseClues(across,g) + parseClues(down,g);
			// In the non-split layout each header spans a single column.
			dCol = aCol = 1;
			
			if (lines < cluesPerCol * columns)
			{
				return true;
			}
			
			columns += 1;  // try it with one more column
		} while (columns <= pageObj.columns());

		columns -= 1;  // the count last tried, whose widths stay set
		return false;
	}

	/**
	 * Same search as cluesFit, but the across and down lists each need whole columns. With 20
	 * lines per column, 25 across lines take 2 columns and 12 down lines take 1, so 3 columns are
	 * needed.
	 */
	private boolean cluesFitSplit(Graphics2D g)
	{
		Rectangle rc;
		int aLines,dLines;
		int cluesPerCol,colWidth;
		columns = 1;
		
		do
		{
			rc = getVisibleRect();
			colWidth = rc.width / columns;		
			
			int aSize = across.size();
			int dSize = down.size();
			int highest;
			FontMetrics fm = g.getFontMetrics();
			
			cluesPerCol = (int)((float)rc.height / (fm.getHeight() + fm.getDescent()));

			// get the maximum number that must be accounted for
			if (aSize > 0)
				highest = across.get(aSize-1).num;
			else if (dSize > 0)
				highest = down.get(dSize-1).num;
			else
				return true;
			
			if (highest >= 100)
				numWidth = 4;
			else if (highest >= 10)
				numWidth = 3;		
			else
				numWidth = 2;
		
			numWidth *= fm.stringWidth("9"); // width of number highlighted for layout purposes
			lMargin = fm.stringWidth("9") * 2;  // left border
			rMargin = fm.stringWidth("9") / 4;  // right border	
			clueSpace = colWidth - numWidth - rMargin - lMargin; 
			
			aLines = parseClues(across,g);
			dLines = parseClues(down,g);

			// A column too short for one line holds nothing, so no column count fits at this size.
			if (cluesPerCol == 0)
				return false;
			
			// Ceiling division of lines by lines per column.
			aCol = aLines / cluesPerCol; if (aLines % cluesPerCol > 0) aCol ++;
			dCol = dLines / cluesPerCol; if (dLines % cluesPerCol > 0) dCol ++;
			
			if (aCol + dCol <= columns)
			{
				return true;
			}
			else
			{
				columns += 1;  // try it with one more column
			}
		}	while (columns <= pageObj.columns());

		columns -= 1;  // the count last tried, whose widths stay set
		return false;
	}
	
	/**
	 * Draws a boxed header colSpan columns wide at the cursor, moving to the next column first if
	 * it would pass the bottom, then advances y by one line step. The text is centred in the box
	 * and shifted left by half of lMargin.
	 */
	private void drawHeader(Graphics2D g,String header,int colSpan)
	{
		int width = g.getFontMetrics().stringWidth(header);
		LineMetrics lm = g.getFontMetrics().getLineMetrics("Wq",g);
		int leading = (int)lm.getAscent();
		Rectangle rc = getVisibleRect();
		Paint p = g.getPaint();
		int colWidth = rc.width / columns;
		
		if (y + lm.getHeight() > rc.height)
		{
			y = 0;
			x += lMargin + rMargin + clueSpace + numWidth;
		}
		
		g.setPaint(pageObj.borderColor());
		g.drawRect(x,y,colWidth*colSpan,(int)lm.getHeight());
		g.setPaint(p);
				
		int l = (colWidth*colSpan - width - lMargin)/2+x;
		int t = (int)((lm.getHeight() - leading) / 2f) + y;
		
		g.drawString(header, l, t + leading);
		
		y += lm.getHeight() + lm.getDescent();
	}
	
	/**
	 * Draws each wrapped line at the cursor, moving to the next column when a line would reach the
	 * bottom, and stores each line's hit rectangle. It then draws the number with a period beside
	 * the first line. When the clue is selected, each line is filled and a border is drawn around
	 * the part of the clue in each column.
	 */
	private void drawClue(Graphics2D g,ClueInfo clue,boolean last,boolean selected)
	{
		LineMetrics lm = g.getFontMetrics().getLineMetrics("Wq",g);
		int size = clue.lines.length;
		int offset = (int)(lm.getAscent());
		int height = (int)(lm.getHeight() + lm.getDescent());
		int numX = x, numY = y;
		Rectangle rc = new Rectangle();
		
		for (int i = 0; i < size; i ++)
		{
			if (y + lm.getHeight() >= getVisibleRect().height)
			{
				// In split mode continuation columns start one line step down, below the header
				// row that spans the columns.
				if (i <= size-1)
				{
					// continue in the next column
					y = pageObj.split() ? height : 0;
					x += lMargin + rMargin + clueSpace + numWidth;
				}
				
				// Closes the border around the part of the selected clue drawn in the previous
				// column before rc restarts in the new column.
				if (selected)
				{
					Paint p = g.getPaint();
					g.setPaint(selectBord);
					g.drawRect(rc.x + lMargin,rc.y,rc.width,rc.height);
					g.setPaint(p);
				}
				
				if (i == 0)
				{
					numX = x;
					numY = y;
				}
				
				rc.x = x;
				rc.y = y - (int)(lm.getDescent() / 2f);			
				rc.height = 0;
			}
		
			// set the rectangle for mouse picking
			clue.rc[i] = new Rectangle(x,y - (int)(lm.getDescent() / 2f),clueSpace + numWidth,height);
			
			// The stored picking rectangle starts at the cursor x, without the lMargin offset
			// applied to the drawn text and number.
			if (selected)
			{
				Paint p = g.getPaint();
				g.setPaint(selectBack);
				// The fill is shifted right by lMargin only while painting, then the stored
				// rectangle is moved back.
				clue.rc[i].x += lMargin;
				g.fill(clue.rc[i]);
				clue.rc[i].x -= lMargin;
				g.setPaint(p);
				
				if (i == 0)
				{
					// rc becomes the same object as clue.rc[0], so growing its height for later
					// lines also enlarges the first line's picking rectangle.
					rc = clue.rc[i];
				}
				else
				{
					rc.height += height;				
				}
			}
			
			if (selected)
				g.setPaint(Color.BLACK);
			else
				g.setPaint(pageObj.fontColor());
			
			// the next section draws the individual lines of the clue
			g.drawString(clue.lines[i], x+numWidth+lMargin, y+offset);		
			y += lm.getHeight() + lm.getDescent();
		}
		
		// Drawn after the loop at the saved position, so the number sits beside the first line
		// even when that line moved to a new column.
		g.drawString(Integer.toString(clue.num) + ".",numX+lMargin, numY+offset);
		
		if (selected)
		{
			Paint p = g.getPaint();
			g.setPaint(selectBord);
			g.drawRect(rc.x + lMargin,rc.y,rc.width,rc.height);
			g.setPaint(p);
		}
	}
	
	/**
	 * Repaints only when the index changes, but notifies the listener on every call, sending -1
	 * and false when nothing is selected.
	 */
	private void setSelected(int index)
	{
		int oldSelect = selected;
		
		selected = index;
		
		if (oldSelect != selected)
		{
			getParent().repaint();
			repaint();
		}
		
		if (notifiee != null)
		{
			ClueEvent e = new ClueEvent(this,ClueEvent.CLUE_SELECTED);
			
			if (selected == -1)
				e.setClueNumber(-1, false);
			else if (selected < across.size())
				e.setClueNumber(across.get(selected).num,true);
			else
				e.setClueNumber(down.get(selected - across.size()).num,false);
			
			notifiee.clueEvent(e);
		}
	}
	
	/**
	 * Sets the index directly instead of calling setSelected, so no ClueEvent is sent; a number
	 * not in the chosen list leaves the selection unchanged.
	 */
	public void setSelectedClue(int num,boolean isAcross)
	{
		int aSize = across.size();
		int dSize = down.size();
		
		if (isAcross)
		{
			for (int i = 0; i < aSize; i ++)
			{
				if (across.get(i).num == num)
				{
					selected = i;
					getParent().repaint();
					repaint();
					return;
				}
			}
		}
		else
		{	
			for (int i = 0; i < dSize; i ++)
			{
				if (down.get(i).num == num)
				{
					selected = i + aSize;
					getParent().repaint();
					repaint();
					return;
				}
			}
		}			
	}
	
	public void setListener(ClueHandler receiver)
	{
		notifiee = receiver;
	}
	
	/**
	 * Per clue: its number, raw text, the lines produced by parseClues, and one picking rectangle
	 * per line, filled in by drawClue.
	 */
	private class ClueInfo
	{
		public int num;
		public String clue;
		public String[] lines;
		public Rectangle[] rc;		
	}
	
	private class MouseHandler extends MouseAdapter
	{
		/**
		 * Focus goes to the top-level window first. Across clues are checked before down clues and
		 * the first rectangle containing the point wins; a click outside all of them leaves the
		 * selection unchanged.
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{
			Point pt = e.getPoint();
			int aSize = across.size();
			int dSize = down.size();
			ClueInfo clue;
			boolean found = false;
			
			super.mousePressed(e);
			
			getTopLevelAncestor().requestFocus();
				
			// check across clues to see if one was clicked
			for (int i = 0; i < aSize && !found; i ++)
			{
				clue = across.get(i);
				for (int j = 0; j < clue.rc.length && !found; j ++)
				{
					if (clue.rc[j].contains(pt))
					{
						found = true;
						setSelected(i);
					}
				}
			}	
			
			// check down clues to see if one was clicked
			for (int i = 0; i < dSize && !found; i ++)
			{
				clue = down.get(i);
				for (int j = 0; j < clue.rc.length && !found; j ++)
				{
					if (clue.rc[j].contains(pt))
					{
						found = true;
						setSelected(aSize + i);
					}
				}
			}				
		}
	}

	/**
	 * The fit is otherwise computed only once, so this must be called whenever the visible size or
	 * the clues change.
	 */
	public void resetFit() {
		cluesAdjusted = false;
	}	
}
