/*
 * Paints the page object as an ellipse that fills the panel's visible rectangle. It first fills
 * the ellipse with the object's fill color, then strokes its outline with the border color and
 * width, each only when the object enables it.
 */
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class CirclePanel extends ObjectPanel
{	
	private static final long serialVersionUID = -1887143679877063177L;

	public CirclePanel(PageObject obj)
	{
		super(obj);
	}
	 
	public void paint(Graphics graphics)
	{
		Graphics2D g2 = (Graphics2D)graphics;
		Rectangle rc = getVisibleRect();
		
		Ellipse2D e = new Ellipse2D.Double(rc.x,rc.y,rc.width,rc.height);
		
		// Filling comes before the border so the outline is drawn on top and is not covered by the
		// fill.
		if(pageObj.fill())
		{
			g2.setPaint(pageObj.fillColor());
			g2.fill(e);
		}
		
		if(pageObj.border())
		{
			g2.setStroke(new BasicStroke(pageObj.borderWidth()));
			g2.setPaint(pageObj.borderColor());			
			g2.draw(e);
		}
	}
}
