/*
 * A Swing panel that carries one PageObject, given at construction and returned by getObject.
 */
import javax.swing.JPanel;

public class ObjectPanel extends JPanel
{
	private static final long serialVersionUID = 8231931608703948242L;

	ObjectPanel(PageObject obj)
	{
		this.pageObj = obj;
	}

	PageObject getObject()
	{
		return pageObj;
	}

	// protected data

	protected PageObject pageObj;
}
