/*
 * The "Puzzle Solved" frame of the library class MessageBox.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MessageBoxTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		Ui.disposeAll();
	}

	@Test
	void showsTheCaptionUntilOkIsClicked() throws Exception
	{
		// The box is visible as soon as its constructor returns; no separate call is needed to
		// show it.
		MessageBox box = Ui.edt(() -> new MessageBox("Well done"));
		assertTrue(box.isVisible());
		assertEquals("Puzzle Solved", box.getTitle());
		assertEquals("Well done", Ui.find(box.getContentPane(), JLabel.class).get(0).getText());

		JButton ok = Ui.find(box.getContentPane(), JButton.class).get(0);
		// A single left-button click at (5, 5) inside the OK button.
		MouseEvent click = new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1);
		// The button's mouse listeners are called directly on the event thread, so the box has
		// already handled the click when this returns and the next line can check it at once.
		Ui.edt(() -> { for (MouseListener l : ok.getMouseListeners()) l.mouseClicked(click); return null; });
		assertFalse(box.isVisible());
	}
}
