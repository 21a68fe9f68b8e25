/*
 * Paints a page object as a rectangle covering the panel's visible area, with optional fill and
 * border from the object.
 */
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectPanel extends ObjectPanel
{
	private static final long serialVersionUID = 2792105275633716673L;

	public RectPanel(PageObject obj)
	{
		super(obj);
	}
	
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		Rectangle rc = this.getVisibleRect();

		if (pageObj.fill())
		{
			g2d.setPaint(pageObj.fillColor());
			g2d.fill(rc);
		}
		
		if (pageObj.border())
		{
			g2d.setPaint(pageObj.borderColor());
			g2d.setStroke(new BasicStroke(pageObj.borderWidth()));
			
			// drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline
			// inside the area.
			g2d.drawRect(rc.x, rc.y, rc.width-1, rc.height-1);
		}
	}
}
