/*
 * Loads one image for a page object at construction and stretches it over the visible rectangle
 * when painted. With BaseURL set, the path is BaseURL + '/' + imgPath and is read as a URL if it
 * contains "http" or "file:". Otherwise the file name is looked up under TempDir, then in
 * PuzzleDataFolder. Any failure leaves img null, so paint draws nothing.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImagePanel extends ObjectPanel {
	// serial #
	private static final long serialVersionUID = -3924387646301397966L;

	// image
	private Image img;
	
	/**
	 * Static and shared by every instance; each constructor overwrites BaseURL and
	 * PuzzleDataFolder from MainPanel.
	 */
	public static String BaseURL;
	public static String PuzzleDataFolder;
	public static String TempDir;

	public ImagePanel(PageObject obj) {
		super(obj);
		String ImageFilePath = "";
		String ImgFileName = pageObj.imgPath();
		PuzzleDataFolder = MainPanel.PuzzleDataFolder;
		BaseURL = MainPanel.BaseURL;
		if (BaseURL != null)
		{
			ImageFilePath = BaseURL + '/' + pageObj.imgPath();
		}
		
		try {
			// When BaseURL is null the path stays empty, so the local-file lookup is taken.
			if (ImageFilePath.indexOf("http") == -1 && ImageFilePath.indexOf("file:") == -1 )
			{
				TempDir = MainPanel.TempDir;
				ImageFilePath = TempDir + "\\Insight Software\\Crossword\\" + ImgFileName;
				// the path above is written with Windows separators; use this system's
				ImageFilePath = ImageFilePath.replace('\\', File.separatorChar);
				File f2 = new File (ImageFilePath);
				if (f2.exists())
				{
					img = ImageIO.read(f2);
				}
				else
				{
					ImageFilePath = PuzzleDataFolder + File.separator + ImgFileName;
					img = ImageIO.read(new File (ImageFilePath));
				}
			}
			else
			{
				URL u = new URL (ImageFilePath);
				img = ImageIO.read(u);
			}
		}	catch (Exception e) {
			// image could not be loaded
			return;
		}

		// wait for image
		if (img != null) {
			// Waits until the image is fully loaded; an interrupt drops the image.
			MediaTracker tracker = new MediaTracker (this);
			tracker.addImage(img, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				img = null;
			}
		}
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
	    Rectangle rc = getVisibleRect();
		if (img != null) {
			// Scales the whole image to the visible rectangle, ignoring its aspect ratio.
			g.drawImage(img, rc.x, rc.y, rc.width, rc.height, 0, 0, img.getWidth(this), img.getHeight(this), this);
		}
	}
	
	public void SetBaseURL(String Str)
	{
		BaseURL = Str;
	}

	public void SetPuzzleDataFolder(String Str)
	{
		PuzzleDataFolder = Str;
	}
	
	public void SetTempDir (String Str)
	{
		TempDir = Str;
	}
}
