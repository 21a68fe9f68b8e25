/*
 * Shows a list of numbered clues that can be scrolled and selected. Clues are added in order with
 * addClue. On the first paint, fitClues wraps each clue at spaces and lays the clues out in
 * columns, lowering the font size until they fit. Later paints draw the background, the caption
 * when there is no page object, the scroll arrows, the clues from index top onward, and the
 * selection highlight. Mouse presses either scroll with the arrow images in the right margin or
 * select the clue under the pointer. A selection is reported to one ClueHandler as a CLUE_SELECTED
 * event.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.ArrayList;

public class CluePanel extends ObjectPanel
{	
	private static final long serialVersionUID = 8890603355913404418L;

	/**
	 * LEFT_MARGIN narrows the wrap width in fitClues. RIGHT_MARGIN reserves a strip on the right
	 * for the scroll arrows; it is excluded from item backgrounds and serves as their click zone.
	 */
	private final int LEFT_MARGIN=8, RIGHT_MARGIN=26;
	/**
	 * With no page object, paint draws a caption and uses a plain Arial font, with fill on and
	 * border off. A selected value of -1 means nothing is selected.
	 */
	public CluePanel(String label)
	{	
		super(null);
	    caption = label;
	    top = 0;
	    text_height=0;
	    selected=-1;
	    clues = new ArrayList<Clue_info>();
	    fillColor = Color.WHITE;
	    borderColor = Color.BLACK;
	    clueColor = Color.BLACK;
	    captionColor=Color.BLUE;
	    selectColor = new Color(0xffd9d9);
	    selectColor2=Color.RED;
	    fontSize=11;
	    columns=1;
	    // The clues start below the caption, whose height paint measures the same way.
	    clue_top = getFontMetrics(new Font("Arial", Font.BOLD, 14)).getHeight() + 2;
	    adjustFonts=false;
	    addMouseListener(new MouseHandler());
	}
	
	/**
	 * Takes colors, font size and the column limit from the page object; no caption is drawn in
	 * this mode.
	 */
	public CluePanel(String label, PageObject obj)
	{
		super(obj);
	    caption=label;
	    top=0;
	    text_height=0;
	    selected=-1;
	    clues = new ArrayList<Clue_info>();
	    fillColor = obj.fillColor();
	    borderColor = obj.borderColor();
	    clueColor = obj.fontColor();
	    captionColor=Color.BLACK;
	    selectColor = new Color(0x00d0d0d0);
	    selectColor2=Color.GRAY;
	    fontSize=obj.fontSize();
	    columns=obj.columns();
	    addMouseListener(new MouseHandler());
	}
	
	/**
	 * The clue's rc stays empty and lines stays null until fitClues lays it out; until then
	 * drawItem draws the raw text on one line.
	 */
	public void addClue(int num, String clue)
	{
	    Clue_info new_clue = new Clue_info();
	    new_clue.clue = clue;
	    new_clue.number = num;
	    new_clue.rc = new Rectangle();
	    clues.add(new_clue);
	}
	
	public void paint(Graphics g)
	{
	    Graphics2D g2D = (Graphics2D)g;
	    Rectangle rect = getVisibleRect();
	    boolean border = pageObj!=null?pageObj.border():false;
	    boolean fill = pageObj!=null?pageObj.fill():true;
	    Font oldFont = g2D.getFont();
	    LineMetrics line;
	    g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
	                         RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	    // for multi-column text, first step is to find out what font size fits.
	    if(!adjustFonts)
	    {
	        // Layout runs once, because it sets the rectangles and fontSize that drawing depends
	        // on; resetFit clears the flag so it runs again.
	        fitClues(g2D);
	        adjustFonts = true;
	    }

	    // "Wq" is measured so the metrics cover both a tall capital and a descender.
	    line = g2D.getFontMetrics().getLineMetrics("Wq", g);

	    if(fill)
	    {
	        g2D.setPaint(fillColor);
	        g2D.fill(rect);
	    }
	    
	    if(border)
	    {
	        g2D.setPaint(borderColor);
	        g2D.drawRect(rect.x, rect.y, rect.width-1, rect.height-1);
	    }
	    
	    // without a page object, draw the caption and its underline
	    if(pageObj==null)
	    {
	        g2D.setPaint(captionColor);
	        g2D.setFont(new Font("Arial", Font.BOLD, 14));
	        // The caption is indented by the width of one 'W'.
	        int left = g2D.getFontMetrics().charWidth('W');
	        line = g2D.getFontMetrics().getLineMetrics("Wq", g);
	        g2D.drawString(caption, left, line.getAscent());
	        g2D.setPaint(clueColor);
	        g2D.draw(new Line2D.Float(5, line.getHeight()+2, 
	                                rect.x+rect.width-5, 
	                                line.getHeight()+2));
	        g2D.setFont(oldFont);
	    }
	    
	    // setup to draw the clues
	    if(pageObj==null)
	    {
	        g2D.setFont(new Font("Arial", Font.PLAIN, fontSize));
	        // Clues start just below the caption underline at line height + 2; with a page object
	        // they start at y 0.
	        clue_top = (int)line.getHeight() + 2;
	    }
	    else
	    {
	        g2D.setFont(new Font(pageObj.fontName(), 
	                             pageObj.fontStyle(), fontSize));
	        clue_top = 0;
	    }
	    
	    // Replaces the ascent-based line height that fitClues stored with the full line height of
	    // these metrics.
	    text_height = (int)line.getHeight();
	    // Reserves room for a two-digit number such as "12. " before each clue's text.
	    indent = g.getFontMetrics().stringWidth("99. ");
	    
	    drawScroll(g2D);
	    drawClues(g2D);
	    drawSelected(g2D);
	}
	
	/**
	 * Draws arrows only when both images are set and the content overflows. For example, three
	 * 40-pixel clues with clue_top 20 make 140, which exceeds a visible height of 100.
	 */
	private void drawScroll(Graphics2D g)
	{
	    if(upImg ==null || downImg==null)
	        return;

	    Rectangle rect = getVisibleRect();
	    int height=0;
	    int size = clues.size();
	    
	    // get the total clue height
	    for(int i=0; i<size; ++i)
	        height+=clues.get(i).rc.height;
	    
	    // is the scroll visible?
	    boolean isScrollVisible = clue_top+height > rect.height;

	    // if not, reset top no matter what - they may have reduced the number of lines
	    if(!isScrollVisible && top!=0)
	    {
	        // When the content now fits but the list is still scrolled, top is reset and a repaint
	        // is requested instead of drawing arrows from a stale offset.
	        top=0;
	        repaint();
	        return;
	    }
	    
	    // not visible?
	    if(!isScrollVisible)
	        return;
	    
	    // get the height of items "above the fold".
	    int th=scrolled();
	    
	    // draw the up/down arrow
	    if(upImg ==null || downImg==null)
	        return;
	    
	    // Arrows sit 2 pixels inside the right margin; the up arrow is 4 pixels below clue_top.
	    int x = rect.width-RIGHT_MARGIN+2;
	    int y = clue_top+4;
	    
	    // is the up arrow visible?
	    if(top!=0)
	        g.drawImage(upImg, new AffineTransform(1f, 0f, 0f, 1f, x, y), null);
	    
	    // is the down arrow visible?
	    if(height-th+clue_top > rect.height)
	    {
	        // The down arrow shows while the unscrolled part still overflows. For example, 140 −
	        // 40 + 20 = 120 is greater than 100.
	        y = rect.height-downImg.getHeight(this)-4;
	        g.drawImage(downImg, new AffineTransform(1f, 0f, 0f, 1f, x, y), null);
	    }
	}
	
	/**
	 * The total height of the clues scrolled off above top; the clues from top on are drawn that
	 * much higher than fitClues laid them out.
	 */
	private int scrolled()
	{
	    int th=0;
	    for(int i=top-1; i>=0; --i)
	        th+=clues.get(i).rc.height;
	    return th;
	}
	
	private void drawClues(Graphics2D g)
	{
	    int size = clues.size();
	    
	    // Each clue is drawn at the rc position fitClues gave it, raised by the scrolled height.
	    for(int i=top; i<size; ++i)
	    {
	        drawItem(g, clues.get(i));
	    }
	}
	
	/**
	 * Searches for a layout. Each pass tries one more column up to the configured limit, then
	 * drops the font one point and restarts at one column: with a limit of 2 from size 11, the
	 * passes are (1, 11), (2, 11), (1, 10) and so on. It stops once a pass fits or the font is no
	 * longer above 3. The local columns and top shadow the fields: this.columns is the limit, and
	 * top is the running y within the current column.
	 */
	private void fitClues(Graphics2D g)
	{
		int size = clues.size();
	    int currCol=0, colWid, top;
	    int height = getVisibleRect().height;
	    int width, i;
	    int columns=0;
	    
	    // Without a page object the Arial size set in the constructor is the starting size.
	    if(pageObj!=null) fontSize = pageObj.fontSize();
	    boolean fit;
	    do
	    {
	        // adjust # of columns for this pass
	        ++columns;
	        if(columns > this.columns)
	        {
	            --fontSize;
	            columns=1;
	        }
	        colWid = getVisibleRect().width/columns;
	        top = clue_top;
	        fit = true;
	        currCol=0;
	        g.setFont(pageObj==null ? new Font("Arial", Font.PLAIN, fontSize) : new Font(pageObj.fontName(),pageObj.fontStyle(), 
	                           fontSize));
	        indent = g.getFontMetrics().stringWidth("99. ");
	        // The wrap width is the column width less the number indent and the left margin.
	        width = colWid-indent-(LEFT_MARGIN);
	        FontMetrics metrics = g.getFontMetrics();
	        // In this layout each wrapped line advances by the font's ascent.
	        text_height=metrics.getAscent();
	        
	        for(i=0; i<size && fit; ++i)
	        {
	            Clue_info clue = clues.get(i);
	            
	            // build a list of lines to hold the text
	            ArrayList<String> lines = new ArrayList<String>();
	            // Each clue starts as one trimmed line; wrapped remainders are appended to lines,
	            // so the loop over lines goes on to process them.
	            lines.add(clue.clue.trim());
	            
	            for(int index=0; index<lines.size(); ++index)
	            {
	                // get the line
	                String currLine = lines.get(index);
	                String remainder = "";
	                
	                // is the width of the line wider than the display width?
	                while(metrics.stringWidth(currLine) > width)
	                {
	                    // yes, find a space to break on
	                    int x = currLine.lastIndexOf(' ');
	                    
	                    // A line with no space left cannot be split further; the check below then
	                    // decides whether it fits.
	                    if(x==-1) break;
	                    
	                    // take off the text up to the space and save it
	                    remainder = 
	                    	currLine.substring(x+1, currLine.length()) + ' ' + 
	                    	remainder;
	                    
	                    // get the current string and replace it
	                    currLine = currLine.substring(0, x);
	                    lines.set(index, currLine.trim());
	                }
	                
	                // a word that still doesn't fit means this font size fails
	                if(metrics.stringWidth(currLine) > width)
	                {
	                    fit=false;
	                    g.setFont(pageObj==null ? new Font("Arial", Font.PLAIN, fontSize) : new Font(pageObj.fontName(),pageObj.fontStyle(), 
	                                       fontSize));
	                    break;
	                }
	                
	                // did we break it?
	                if(remainder.length()>0)
	                    lines.add(remainder.trim()); // yes
	            }
	            
	            if(fit)
	        	{
		            // save the line information
		            clue.lines = new String[lines.size()];
		            for(int j=0; j<clue.lines.length; ++j)
		                clue.lines[j] = lines.get(j);
		            
		            // set the clue rect
		            clue.rc.height = clue.lines.length*text_height;
		            clue.rc.width = colWid;
		            
		            // adjust to fit
		    	    if(pageObj!=null && pageObj.makeItFit() && 
			    	   clue.rc.height+top>height)
			        {
		                top = 0;
			            ++currCol; // next column
			            if(currCol >= columns)
		                {
		                    fit=false;
		                    break;
		                }
			        }
		    	    else
		    	        fit=true;
			    
		    	    // x comes from the column index, for example column 1 at 200 pixels per column
		    	    // gives x = 200.
		    	    clue.rc.x = currCol*colWid;
		    	    clue.rc.y = top;
		    	    top+=clue.rc.height;
	        	}
	        }
	    } while(!fit && fontSize>3);
	}
	
	private void drawItem(Graphics2D g, Clue_info item)
	{
	    // Works on a copy so the offsets below do not change the stored layout. The background
	    // grows 3 pixels in height to cover descenders and stops short of the arrow strip.
	    Rectangle rect = (Rectangle)item.rc.clone();
	    
	    int top = item.rc.y-scrolled();
	    rect.x += 1;
	    rect.y = top+2;
	    
	    if(item.lines==null)
	        rect.height = text_height;
	    else
	        rect.height = item.rc.height;
	    
	    rect.height += 3;
	    rect.width -= RIGHT_MARGIN;
	    
	    if(pageObj!=null && pageObj.fill())
	    {
	        g.setPaint(fillColor);
	        g.fill(rect);
	    }
	    
	    if(pageObj==null)
	        g.setFont(new Font("Arial", Font.PLAIN, fontSize));
	    else
	        g.setFont(new Font(pageObj.fontName(),
	                           pageObj.fontStyle(), fontSize));
	
	    int ascent = g.getFontMetrics().getAscent();
	    g.setPaint(clueColor);
	    // Text is raised by the font's leading so the first baseline sits at top + ascent −
	    // leading.
	    top-=g.getFontMetrics().getLeading();
	    
	    if(item.lines==null)
	        g.drawString(item.clue, rect.x+8, top+ascent);
	    else
	        for(int i=0; i<item.lines.length; ++i)
	        {
	            if(item.lines[i] == null) break;
	            // The number is drawn only on the first line, and every line starts at indent so
	            // wrapped text lines up under the first.
	            if(i==0)
	                g.drawString(item.number+". ", rect.x+8, top+ascent*(i+1));
	            g.drawString(item.lines[i], rect.x+8+indent, top+ascent*(i+1));
	        }
	}
	
	/**
	 * Draws immediately through getGraphics rather than through paint; setSelected uses it to
	 * erase the previous highlight, so it first clears the area that drawSelected covers.
	 */
	private void drawItem(int index)
	{
	    Graphics2D g = (Graphics2D)this.getGraphics();
	    
	    Clue_info item = clues.get(index);
	    g.setPaint(pageObj==null || pageObj.fill() ? fillColor : getParent().getBackground());
	    g.fill(new Rectangle(item.rc.x, item.rc.y-scrolled(), item.rc.width, item.rc.height+2));
	    drawItem(g, item);
	    g.dispose();
	}
	
	private void drawSelected(Graphics2D g)
	{
	    // There is nothing to draw when nothing is selected or the selection is scrolled above
	    // top. The method relies on fitClues having filled item.lines.
	    if(selected==-1 || top>selected)
	        return;
	
	    Clue_info item = clues.get(selected);
	    int top = item.rc.y-scrolled();
	    Rectangle rect = (Rectangle)item.rc.clone();
	    rect.y=top+2;
	    g.setPaint(selectColor);
	    // The fill covers top to top + rc.height + 2. The rectangle is then restored 2 pixels
	    // lower, and the outline is drawn from top with height rc.height + 1.
	    rect.y-=2;
	    rect.height+=2;
	    g.fill(rect);
	    rect.y+=2;
	    rect.height-=2;
	    g.setPaint(clueColor);
	    if(pageObj==null)
	        g.setFont(new Font("Arial", Font.PLAIN, fontSize));
	    else
	        g.setFont(new Font(pageObj.fontName(),
	                           pageObj.fontStyle(), fontSize));
	    int ascent = g.getFontMetrics().getAscent();
	    
	    top-=g.getFontMetrics().getLeading();
	    g.setPaint(Color.BLACK);
	    for(int i=0; i<item.lines.length; ++i)
	    {
	        if(item.lines[i] == null) break;
	        if(i==0)
	            g.drawString(item.number+".", rect.x+8+1, top+ascent*(i+1));
	        g.drawString(item.lines[i], rect.x+indent+8+1, top+ascent*(i+1));
	    }
	    
	    g.setPaint(selectColor2);
	    g.drawRect(rect.x,rect.y-2,rect.width-1, rect.height+1);
	}
	
	private void drawSelected()
	{
	    Graphics2D g = (Graphics2D)this.getGraphics();
	    drawSelected(g);
	    g.dispose();
	}
	
	/**
	 * Takes a clue number, not a list index, and acts on the first clue with that number; an
	 * unknown number does nothing. A clue above top becomes the new top, as does one whose
	 * rectangle extends past the visible height.
	 */
	public void setSelectedClue(int index)
	{
	    int size = clues.size();
	
	    for(int i=0; i<size; ++i)
	    {
	        Clue_info c = clues.get(i);
	        if(c.number != index) continue;
	        
	        if(top>i)
	        {
	            // off the top
	            top = i;
	            this.repaint();
	        }
	        else
	        {
	            // check bottom
	            Rectangle r = this.getVisibleRect();
	            int top = clues.get(i).rc.y-scrolled();
	            
	            if(top + c.rc.height > r.height)
	            {
	                // off the bottom
	                this.top = i;
	                this.repaint();
	            }
	        }
	        
	        // The listener is detached while selecting, so a selection made from outside is not
	        // reported back, and is then restored.
	        ClueHandler n = notifiee;
	        notifiee = null;
	        this.setSelected(i);
	        notifiee = n;
	        break;
	    }
	}
	
	public void setSelected(int index)
	{
	    // Passing -2 suppresses the event. Any index outside the list, -2 included, clears the
	    // selection to -1.
	    boolean doEvent = index != -2;
	        
	    // The old highlight is erased by redrawing that clue plainly, but only if it is on screen.
	    if(selected!=-1 && top<=selected)
	        drawItem(selected);

	    // validate and update
	    selected=index;
	
	    if(selected>=0 && selected<clues.size())
	        drawSelected();
	    else
	        selected=-1;
	    
	    if(notifiee!=null && doEvent)
	    {
	        ClueEvent e = new ClueEvent(this,ClueEvent.CLUE_SELECTED);
	        
	        // The event carries the clue number, or -1 when the selection was cleared; across is
	        // always false here.
	        if(selected==-1)
	            e.setClueNumber(-1, false);
	        else
	            e.setClueNumber(clues.get(selected).number, 
	                            false);
	        
	        notifiee.clueEvent(e);
	    }
	}
	
	public void setListener(ClueHandler receiver)
	{
	    // Only one listener is held, so a new one replaces the previous one.
	    notifiee = receiver;
	}
	
	// set colors
	public void setSelectColors(Color border, Color clue, 
	                            Color caption, Color select, Color select2)
	{
	    // A null argument leaves that color unchanged, so callers can set only some colors.
	    if(border!=null) borderColor = border;
	    if(clue!=null) clueColor = clue;
	    if(caption!=null) captionColor = caption;
	    if(select!=null) selectColor=select;
	    if(select2!=null) selectColor2=select2;
	}
	
	public void resetFit()
	{
	    // The next paint re-fits from the page object's font size, so a page object is required
	    // here.
	    fontSize = pageObj.fontSize();
	    adjustFonts = false;
	}
	
	/**
	 * Handles mouse presses. It repaints the parent's objects, requests focus for the window, and
	 * hit-tests the clue rectangles, where the first match wins and a miss gives -1. Presses in
	 * the arrow margin scroll; all others select.
	 */
	class MouseHandler extends MouseAdapter
	{
	    public void mousePressed(MouseEvent e)
	    {
	        super.mousePressed(e);
	        // The parent must be a MainPanel, or this cast throws.
	        MainPanel m = (MainPanel) getParent();
	        m.paintObjects(null, null);
	        
	        int th=scrolled(), height=0, selected=-1;
	        Point pt = e.getPoint();
	        int size = clues.size();
	        Rectangle rect = getVisibleRect();
	        
	        getTopLevelAncestor().requestFocus();
	        
	        // the clues from top on are drawn th higher than their rc
	        for(int i=top; i<size; ++i)
	        {
	            if(clues.get(i).rc.contains(pt.x, pt.y+th))
	            {
	                selected = i;
	                break;
	            }
	        }
	        
	        // total clue height
	        for(int i=0; i<size; ++i)
	        {
	            height+=clues.get(i).rc.height;
	        }
	        
	        if(pt.x>rect.width-RIGHT_MARGIN && (upImg !=null && downImg!=null))
	        {
	            // up arrow?
	            if(upImg!=null && downImg!=null)
	            {
	                // The up-arrow zone matches drawScroll's placement: from clue_top + 4, over
	                // the image's height.
	                if(pt.y>=clue_top+4 && 
	                		pt.y<upImg.getHeight(CluePanel.this)+clue_top+4)	                
	                {
	                    // yes
	                    if(top>0)
	                    {
	                        --top;
	                        repaint(rect);
	                    }
	                    return;
	                }
	            
	                // down arrow?
	                if(pt.y<=rect.height-4 && 
	                	pt.y>=rect.height-4-downImg.getHeight(CluePanel.this))	                   
	                {
	                    // This uses the same overflow test as drawScroll, so scrolling down stops
	                    // once the rest fits.
	                    if(height-th+clue_top > rect.height)
	                    {
	                        ++top;
	                        repaint(rect);
	                    }
	                }
	            }
	            
	            // A press anywhere in the margin returns without changing the selection, even
	            // between the arrows.
	            return;
	        }
	
	        // A press that misses every clue passes -1, which clears the selection and reports
	        // clue -1.
	        setSelected(selected);
	    }
	}
	
	/**
	 * Holds one clue: its displayed number, raw text, wrapped lines and its layout rectangle in
	 * panel coordinates before scrolling.
	 */
	class Clue_info
	{
	    public String clue;
	    public int number;
	    public String lines[];
	    Rectangle rc;
	}
	
	private ArrayList<Clue_info> clues;
	private String caption;
	/**
	 * The index of the first clue drawn, which is the scroll position.
	 */
	private int top;
	/**
	 * Index into clues, or -1 when nothing is selected.
	 */
	private int selected;
	/**
	 * The y where the clue area begins, below any caption.
	 */
	private int clue_top;
	private int text_height;
	private int indent;
	private int fontSize;
	private Color fillColor, borderColor, clueColor, captionColor,
	          selectColor, selectColor2;
	private ClueHandler notifiee;
	private int columns;
	private boolean adjustFonts;
	/**
	 * Set by the caller; scrolling stays off while either image is null.
	 */
	public Image upImg, downImg;
}
