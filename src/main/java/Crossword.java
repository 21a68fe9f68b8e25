/*
 * Starts the crossword player as a desktop window. Command-line options are parsed into fields,
 * and initComponents then builds a MainPanel from them and installs it as the content pane. The
 * constructor sizes the frame to the puzzle, or to the width and height options when the puzzle
 * reports no width. It centres the frame on screen and scales it down to fit the screen height.
 * Key presses on the frame go to the panel's game panel, and component events repaint the panel's
 * objects; a resize also lays the panel out again in the new client area.
 */
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;


public class Crossword extends javax.swing.JFrame implements ComponentListener 
{
	private static final long serialVersionUID = -6194678164105516841L;
	/**
	 * One flag per separator in separators: the four fixed characters in SEPARATORS, then the
	 * custom character.
	 */
	private static final int MAX_SEPARATORS = 5;
	private static final char[] SEPARATORS = { '-', '/', '+', '*'}; 
	private static Crossword mainWindow;
	private MainPanel mainPanel;
	private boolean noSolve;
	private boolean noGiveUp;
	private boolean noSound;
	private boolean noTimer;
	private String winSound;
	private String loseSound;
	private String rightSound;
	private String wrongSound;
	private String PuzzleDataFolder;
	private String TempDir;
	private String puzzle_file,across_label,down_label;
	private String customSepStr;
	private int frame_width, frame_height;
	private boolean[] separators;
	private char customSep;

	/**
	 * args[0] is taken as the puzzle file. parseParameters runs after the defaults are set and
	 * before initComponents, which reads the fields it fills.
	 */
	public Crossword(String[] args) {
		super("Crossword Player");
		puzzle_file = args[0];
		noSolve = false;
		noGiveUp = false;
		noSound = false;
		noTimer = false;
		frame_width = 640;
		frame_height = 540;
		across_label = "Across";
		down_label = "Down";
		separators = new boolean[MAX_SEPARATORS];
		customSep = 0;
		
		parseParameters(args);
		
		initComponents();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
    	Toolkit theKit = this.getToolkit();
    	Dimension wndSize = theKit.getScreenSize();
		
		final int w, h;
		// The 40 extra pixels are added to the puzzle height before it is compared with the
		// screen.
		if (mainPanel.getPuzzleWidth() > 0) {
			w = mainPanel.getPuzzleWidth();
			h = mainPanel.getPuzzleHeight() + 40;
		}
		else {
			w = frame_width;
			h = frame_height;
			mainPanel.setSize(w, h);
		}
		
		// Example: an 800 by 1000 window on a screen 900 high becomes 850 high and 680 wide,
		// because the new height is divided by the aspect of 1.25.
		if (h > wndSize.height)
		{
			// shrink to the screen height, keeping the aspect ratio
			float aspect = (float)h/w;
			int newH = wndSize.height - 50;
			int newW = (int)(newH/aspect);
			
			this.setBounds((wndSize.width - newW)/2,(wndSize.height - newH)/2, newW, newH);
		}
		else
		{
			this.setBounds((wndSize.width - w)/2,(wndSize.height - h)/2, w, h);
		}
		
		addKeyListener(new KeyHandler());
		
		addComponentListener(this);
	}
		
	public void componentShown(ComponentEvent e)
	{		
		paintAll();
	}

	public void componentResized(ComponentEvent e)
	{	
		reDraw();
		paintAll();
	}

	public void componentMoved(ComponentEvent e)
	{	
		paintAll();
	}

	public void componentHidden(ComponentEvent e)
	{	
		paintAll();
	}
	
	private void paintAll() {
		if (mainPanel != null)
			mainPanel.paintObjects(null, null);
	}

	/**
	 * Passes the client area, which is the frame bounds minus the insets, so the panel lays out
	 * only the space inside the window decorations.
	 */
	private void reDraw() {
		Rectangle r = getBounds();
		Insets insets = getInsets();
		mainPanel.relayout(r.width - insets.left - insets.right, r.height - insets.top - insets.bottom);
	}

	public static void main(String[] args)
	{
		// With no arguments only the usage text is printed and no window opens.
		if (args == null || args.length == 0) {
			System.out.println("\nUsage:");
			System.out.println("\tCrossword <puzzlefile> [options]");
			System.out.println("\nOptions:");
			System.out.println("\t--nosolve    - Hides the Solve Puzzle button");
			System.out.println("\t--nogiveup   - Hides the Give Up button");
			System.out.println("\t--nosound    - Turns off the sound effects");	
			System.out.println("\t--width=xxx  - Sets the width of the window");	
			System.out.println("\t--height=xxx - Sets the height of the window");	
			System.out.println("\t--across=xxx - Sets the across caption");
			System.out.println("\t--down=xxx   - Sets the down caption");
			System.out.println("\t--win=xxx    - Sets the winning sound");
			System.out.println("\t--lose=xxx   - Sets the losing sound");
			System.out.println("\t--right=xxx  - Sets the right word sound");
			System.out.println("\t--wrong=xxx  - Sets the wrong word sound");	
			System.out.println("\t--notimer    - Turns off the game timer");
			System.out.println("\t--puzzledatafolder=xxx - path to the Puzzle Data Folder");
			System.out.println("\t--temp=xxx - path to the TEMP directory");
			return;
		}
		
		mainWindow =  new Crossword(args);
		
		mainWindow.setVisible(true);	
	}
	
	/**
	 * Packs the enabled separators into an array in flag order. Example: --separators=5 sets bits
	 * 1 and 4, giving '-' and '+'. Bit 16 appends customSep, which stays character 0 unless
	 * --sepchar was given.
	 */
	private void initComponents() {
		final char[] seps;
		int length = 0;
		
		for (int i=0; i<MAX_SEPARATORS; i++)
			if (separators[i])
				length += 1;
		
		seps = new char[length];
		int k = 0;
		
		// Only the four fixed flags index SEPARATORS; the custom flag is handled separately below.
		for (int i = 0; i<MAX_SEPARATORS - 1; i++)
			if (separators[i])
				seps[k++] = SEPARATORS[i];
		if (separators[MAX_SEPARATORS - 1])
			seps[k] = customSep;
		
		mainPanel = new MainPanel(puzzle_file,noSolve,noGiveUp,seps,false,noSound,across_label,down_label,0,0,null, PuzzleDataFolder, TempDir);
		// The arrow images are loaded from these file names, relative to the working directory,
		// only when the panel does not use a layout.
		if (!mainPanel.usesLayout()) {
			mainPanel.upImg = this.getToolkit().getImage("upArrow.jpg");
			mainPanel.downImg = this.getToolkit().getImage("downArrow.jpg");
			mainPanel.leftImg = this.getToolkit().getImage("leftArrow.jpg");
			mainPanel.rightImg = this.getToolkit().getImage("rightArrow.jpg");
			mainPanel.updateArrows();
		}
		setContentPane(mainPanel);
		
		// Sounds are overridden only for the options that were given; otherwise the panel keeps
		// its own.
		if (winSound != null)
			mainPanel.overrideWin(winSound);
		
		if (loseSound != null)
			mainPanel.overrideLose(loseSound);
		
		if (rightSound != null)
			mainPanel.overrideRight(rightSound);
		
		if (wrongSound != null)
			mainPanel.overrideWrong(wrongSound);
		
		mainPanel.setTimer(!noTimer);
		
	    pack();
	}
	
	/**
	 * --nosolve and --nogiveup must match exactly. Every other option is matched as a prefix, so
	 * text after --nosound or --notimer is ignored, and an option's value is everything after its
	 * first '='. A non-numeric --width, --height or --separators value throws
	 * NumberFormatException out of the constructor.
	 */
	private void parseParameters(String[] args) {
		for (int i = 0; i < args.length; i ++) {
			if (args[i].compareTo("--nosolve") == 0) {
				noSolve = true;				
			}
			else if (args[i].compareTo("--nogiveup") == 0) {
				noGiveUp = true;				
			}
			else if (args[i].indexOf("--width=") == 0) {
				int x;
				x = args[i].indexOf("=");
				frame_width = Integer.parseInt(args[i].substring(x+1));
			}
			else if (args[i].indexOf("--height=") == 0) {
				int x;
				x = args[i].indexOf("=");
				frame_height = Integer.parseInt(args[i].substring(x+1));
			}
			else if (args[i].indexOf("--across=") == 0) {
				int x;
				x = args[i].indexOf("=");
				across_label = args[i].substring(x+1);
			}
			else if (args[i].indexOf("--down=") == 0) {
				int x;
				x = args[i].indexOf("=");
				down_label = args[i].substring(x+1);
			}
			else if (args[i].indexOf("--nosound") == 0) {
				noSound = true;				
			}
			else if (args[i].indexOf("--notimer") == 0) {
				noTimer  = true;			
			}
			else if (args[i].indexOf("--win=") == 0) {
				int x;
				x = args[i].indexOf("=");
				winSound = args[i].substring(x+1);
			}
			else if (args[i].indexOf("--lose=") == 0) {
				int x;
				x = args[i].indexOf("=");
				loseSound = args[i].substring(x+1);
			}
			else if (args[i].indexOf("--right=") == 0) {
				int x;
				x = args[i].indexOf("=");
				rightSound = args[i].substring(x+1);
			}
			else if (args[i].indexOf("--wrong=") == 0) {
				int x;
				x = args[i].indexOf("=");
				wrongSound = args[i].substring(x+1);
			}

			else if (args[i].indexOf("--puzzledatafolder=") == 0) {
				int x;
				x = args[i].indexOf("=");
				PuzzleDataFolder = args[i].substring(x+1);
			}
			
			else if (args[i].indexOf("--temp=") == 0) {
				int x;
				x = args[i].indexOf("=");
				TempDir = args[i].substring(x+1);
			}
			
			else if (args[i].indexOf("--separators=") == 0) {
				int x;
				x = args[i].indexOf("=");
				int s = Integer.parseInt(args[i].substring(x+1));
				
				separators[0] = (s & 0x01) != 0; // '-'
				separators[1] = (s & 0x02) != 0; // '/'
				separators[2] = (s & 0x04) != 0; // '+'
				separators[3] = (s & 0x08) != 0; // '*'
				separators[4] = (s & 0x10) != 0; // Custom
			}
			else if (args[i].indexOf("--sepchar=") == 0) {
				int x;
				x = args[i].indexOf("=");
				// Only the first character after '=' is kept, except that the exact value %20
				// means a space. An empty value throws StringIndexOutOfBoundsException.
				customSep = args[i].charAt(x+1);
				if (customSep == '%')
				{
					customSepStr = args[i].substring(x+1);
					if ("%20".equals(customSepStr)) {
						customSep = ' ';
					}
				}
			}
		}	
	}
	
	/**
	 * Forwards key presses to the game panel once it exists and drops them before then.
	 */
	class KeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e)
		{
			if (mainPanel.gamePanel != null)  mainPanel.gamePanel.handleKey(e);
		}	
	}
}
