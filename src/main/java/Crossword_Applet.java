/*
 * Runs the crossword as a browser applet. init reads the page's applet parameters, resolving the
 * puzzle and sound names against the code base, packs the separator choices into a char array, and
 * builds a MainPanel that becomes the content pane. Sound overrides and the timer are applied to
 * that panel only after it exists, which is why they follow initComponents. Key presses and
 * resizes both lay out the panel again and repaint its grid and clue lists; a key press is first
 * passed to the panel's game, if one is running.
 */
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JApplet;

/* This is the applet version of the crossword environment. It displays the main panel
 * in a window within the web page.
 */
public class Crossword_Applet extends JApplet implements ComponentListener
{
	private static final long serialVersionUID = 4955124943839544510L;	/* Make sure different compilations can deserialize each other */
	/**
	 * Four fixed separators plus one slot for the custom character from the sepchar parameter; the
	 * last slot is always the custom one.
	 */
	private static final int MAX_SEPARATORS = 5;
	private static final char SEPARATORS[] = {'-','/','+','*'};

	/* These are the parameters for setting up the applet. */
	private MainPanel mainPanel;
	private	String puzzle_file;
	private	boolean noSolve, noGiveUp, noSound;
	private	boolean UseTimer;
        private String winSound, loseSound, rightSound, wrongSound;
	private String across_label, down_label;
	private boolean [] separators;
	private char customSep;
	private String customSepStr;
	private String BaseURL, PuzzleDataFolder;
	private String TempDir;

	public void init()
	{
	    String base = getCodeBase().toString();

        	noSolve = noGiveUp = noSound = false;
		UseTimer = true;
		separators = new boolean[MAX_SEPARATORS];
		customSep = 0;
		customSepStr = "";

        	if (base.charAt(base.length()-1) == '/')	/* Make sure base doesn't end with slash */
        		base = base.substring(0,base.length()-1);
        	BaseURL = base;
	        	
	        puzzle_file = getParameter("file");	/* Get the file name */
	        if (puzzle_file != null)		/* absolutify */
	        	puzzle_file = base +"/"+ puzzle_file;

		// Only the value true, in any case, sets a flag; any other value clears it, and a missing
		// parameter leaves the default false.
		String noSolveStr = getParameter("nosolve");
        	if (noSolveStr != null)
	        	noSolve = noSolveStr.compareToIgnoreCase("true") == 0;

		String noGiveUpStr = getParameter("nogiveup");
        	if (noGiveUpStr != null)
	        	noGiveUp = noGiveUpStr.compareToIgnoreCase("true") == 0;

		across_label = getParameter("acrosslabel");
		if ( across_label == null )
			across_label = "Across";
		down_label = getParameter("downlabel");
		if ( down_label == null )
			down_label = "Down";

        	String noSoundStr = getParameter("nosound");
        	if (noSoundStr != null)
	        	noSound = noSoundStr.compareToIgnoreCase("true") == 0;

		winSound = getParameter("winsound");
		loseSound = getParameter("losesound");
		rightSound = getParameter("rightsound");
		wrongSound = getParameter("wrongsound");
		PuzzleDataFolder = getParameter("puzzledata");
		TempDir = getParameter("temp");
		
		// Only the first character is used, except that the URL-style text %20 gives a space; any
		// other value starting with % leaves customSep as '%'.
		if (getParameter("sepchar") != null) {
			customSep = getParameter("sepchar").charAt(0);	// pick up the 1st char
			if (customSep == '%') {
				customSepStr = getParameter("sepchar");
	       		if (customSepStr.equals("%20"))
					customSep = ' ';
			}
		}

		// Bits 0 to 3 of the integer select '-', '/', '+', '*' and bit 4 selects the custom
		// character; e.g. 5 gives '-' and '+', and 17 gives '-' and the custom one. A non-numeric
		// value makes parseInt throw out of init.
		if (getParameter("separators") != null) {
			int seps = Integer.parseInt(getParameter("separators"));
			for (int i=0 ; i<(MAX_SEPARATORS-1) ; i++)
				separators[i] = (seps & (1 << i)) != 0;
			separators[MAX_SEPARATORS-1] = (seps & (1 << MAX_SEPARATORS-1)) != 0;
		}

        	// The sound overrides and setTimer below call into mainPanel, so the panel must be
        	// built here first.
        	initComponents(noSolve,noGiveUp);

        	if (winSound != null && winSound.length()>0)
        		mainPanel.overrideWin( base +"/"+ winSound);

        	if (loseSound != null && loseSound.length()>0)
        		mainPanel.overrideLose( base +"/"+ loseSound);

        	if (rightSound != null && rightSound.length()>0)
        		mainPanel.overrideRight( base +"/"+ rightSound);

        	if (wrongSound != null && wrongSound.length()>0)
        		mainPanel.overrideWrong( base +"/"+ wrongSound);

	        // The timer is only set on the panel when the parameter is present; otherwise the
	        // panel keeps its own default.
	        String UseTimerStr = getParameter("usetimer");
        	if (UseTimerStr != null) {
	        	UseTimer = UseTimerStr.compareToIgnoreCase("true") == 0;
	        	mainPanel.setTimer(UseTimer);
	    	}

        	addKeyListener( new KeyHandler());

        	addComponentListener(this);

        	// The panel was built with zero width and height, so it gets its first layout here
        	// from the full applet bounds.
        	Rectangle bounds = getBounds();
        	mainPanel.relayout(bounds.width, bounds.height);
	}

	/**
	 * Counts the selected separators first so the array is exactly sized; the custom character, if
	 * selected, goes last, at index k after the fixed ones.
	 */
	private void initComponents(boolean noSolve, boolean noGiveUp) {
		/* Calculate how many separators we have */
		int length = 0;
		for (int i=0 ; i<MAX_SEPARATORS ; i++)
			if (separators[i] == true)
				length++;

		/* Create a char array of the length obtained */
		char [] seps = new char[length];
		int k=0;
		for (int i=0 ; i<(MAX_SEPARATORS-1) ; i++)
			if (separators[i])
				seps[k++] = SEPARATORS[i];
		if (separators[MAX_SEPARATORS-1])
			seps[k] = customSep;

		mainPanel = new MainPanel(
				puzzle_file,		// String file
				noSolve,				// boolean noSolve
				noGiveUp,				// boolean noGiveUp
				seps,					// char [] separators
				true,					// boolean isApplet
				noSound,				// boolean noSound
				across_label,				// String across_label
				down_label,				// String down_label
				0,							// int width
				0,							// int height
				BaseURL,				// String BaseURL
				PuzzleDataFolder,		// String PuzzleDataFolder
				TempDir					// String TempDir
			);

		mainPanel.setDocBase(getCodeBase().toString());
		setContentPane(mainPanel);
	}

	class KeyHandler extends KeyAdapter
	{
		/**
		 * Keys are ignored until the panel has a game; after one is handled the panel is laid out
		 * again and repainted.
		 */
		public void keyPressed(KeyEvent e)
		{
			/* If there is a game in play then process the keypress */
			if (mainPanel.gamePanel != null) {
				mainPanel.gamePanel.handleKey(e);
				reDraw();
				mainPanel.paintObjects(null,null);	/* paint the grid and clue lists */
			}
		}
	}

	public void componentShown(ComponentEvent e) { }

	public void componentResized(ComponentEvent e)
	{
		reDraw();
		mainPanel.paintObjects(null,null);	/* paint the grid and clue lists */
	}

	public void componentMoved(ComponentEvent e) { }
	public void componentHidden(ComponentEvent e) { }

	/**
	 * Lays out the panel to the applet's size minus its insets, unlike init's first layout, which
	 * uses the full bounds.
	 */
	private void reDraw() {
		Rectangle r = getBounds();
		Insets insets = getInsets();
        	mainPanel.relayout( r.width - insets.left - insets.right,
        						r.height - insets.top - insets.bottom);
	}
}
