/*
 * Shows a small window titled "Puzzle Solved" with the given caption above an OK button, sized to
 * fit its contents and centred on the screen. Clicking the button hides the window.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MessageBox extends JFrame
{
	private static final long serialVersionUID = 734236681926352360L;

	public MessageBox(String caption)
	{
		super("Puzzle Solved");

		// Two rows and one column, so the label sits above the button and both get the same
		// height.
		getContentPane().setLayout(new GridLayout(2, 1));

		text = new JLabel(caption, JLabel.CENTER);
		okbtn = new JButton(oktext);
		getContentPane().add(text);
		getContentPane().add(okbtn);

		okbtn.addMouseListener(new MouseHandler());

		// Packing first gives the frame its preferred size, so the getBounds call below returns
		// the real width and height to centre.
		pack();

		// center the window on the screen
		Toolkit theKit = getToolkit();
		Dimension wndSize = theKit.getScreenSize();
		Rectangle r = getBounds();
		// For example, a 1024x768 screen and a 200x80 window put the corner at (412, 344).
		setBounds((wndSize.width - r.width) / 2, (wndSize.height - r.height) / 2, r.width, r.height);

		setVisible(true);
	}

	// private data

	private final String oktext = "OK";
	private JLabel text;
	private JButton okbtn;

	// event handlers for MessageBox panel

	private class MouseHandler extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			setVisible(false);
		}
	}

}
