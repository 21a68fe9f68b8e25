/*
 * Builds the crossword applet's user interface around a PuzzleRecord and relays selections between
 * its panels. The constructor loads the puzzle, either over a URL connection when running as an
 * applet or from a local file. It then takes one of two paths: a GridBagLayout of fixed title,
 * clue, grid and control panels, or absolute placement of the items in the puzzle's page layout.
 * Finally it copies the grid into the GamePanel. After that, clue and grid events come back
 * through clueEvent and gameEvent, which keep the clue lists and the grid selection in step, and
 * the setter methods forward colours, timers and sound overrides to whichever child panels exist.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**

Class that acts as a container panel for all of the other panels used in the
puzzle applet.  It also handles communication between the puzzle panels.
*/

public class MainPanel extends JPanel implements ClueHandler, GameHandler {
//------------------------------------------------------------------------------

    private static final long serialVersionUID = 1440512810314080999L;

    /**
     * Codes compared with PageObject.style() in initLayoutComponents to choose the panel class
     * built for each layout item; a style outside 1 to 13 gets no panel at all.
     */
    public static final int TYPE_TITLE     =  1,
                            TYPE_PUZZLE    =  2,
                            TYPE_DOWNHEAD  =  3,
                            TYPE_ACROSSHEAD=  4,
                            TYPE_DOWN      =  5,
                            TYPE_ACROSS    =  6,
                            TYPE_WORDS     =  7,
                            TYPE_BONUS     =  8,
                            TYPE_COMBCLUES =  9,
                            TYPE_TEXT      = 10,
                            TYPE_IMAGE     = 11,
                            TYPE_RECTANGLE = 12,
                            TYPE_CIRCLE    = 13;

    /**
     * Pixel height kept for the MiscPanel strip under the puzzle: the constructor takes it off the
     * height given to PuzzleRecord, and initLayoutComponents and relayout place the strip inside
     * it.
     */
    public static final int MISC_PANEL_HEIGHT= 40;

    /**
     * The order of steps matters. Loading has to finish first because puzzle.usesLayout() picks
     * the layout branch, and updatePuzzle runs last because it needs gamePanel. The puzzle_file
     * string is read as a URL in applet mode and as a file path otherwise.
     */
    public MainPanel (String puzzle_file, boolean noSolve, boolean noGiveUp, char[] seps, boolean isApplet, boolean noSound, String across, String down, int width, int height, String sBaseURL, String sPuzzleDataFolder, String sTempDir) {
//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        DataInputStream d;
        int index;
        
        //set folders from the given paths
        BaseURL = sBaseURL;
        // These three fields are static, so every MainPanel shares the values set last, here or
        // through the Set methods.
        PuzzleDataFolder = sPuzzleDataFolder;
        TempDir = sTempDir;

        // puzzle_file stays null when no path is given; initComponents then shows the "no puzzle
        // file" label.
        if (puzzle_file != null) this.puzzle_file = new File(puzzle_file);
        // With no path, an empty name gives base "" below and loads nothing.
        if (puzzle_file == null) puzzle_file = "";
        this.noSolve  = noSolve;
        this.noGiveUp = noGiveUp;
        author        = "";
        this.isApplet = isApplet;
        this.noSound  = noSound;
        across_label  = across;
        down_label    = down;
        separators    = seps;

        // The base directory is everything before the last '/', or before the last '\' if there is
        // no '/'. For example, "week1/p.cw3" gives "week1" and a bare "p.cw3" gives "". The result
        // is passed to PuzzleRecord.
        index = puzzle_file.lastIndexOf('/');

        if (index == -1) index = puzzle_file.lastIndexOf('\\');
        String base;
        if (index != -1) base = puzzle_file.substring(0, index);
		else base = "";
        // Load puzzle file.
        puzzle = new PuzzleRecord(base,width,height-MainPanel.MISC_PANEL_HEIGHT);

        if (isApplet) {
            try {
                // ext is the text after the last '.'; "…/p.CW3" gives "CW3". If there is no dot,
                // lastIndexOf returns -1 and the whole string is taken.
                String ext = puzzle_file.substring(puzzle_file.lastIndexOf('.')+1);
                URL url = new URL(puzzle_file);
                URLConnection conn = url.openConnection();
                conn.setDoInput(true);
                // Turning off caches makes each load fetch the file from the server again instead
                // of reusing a cached copy.
                conn.setUseCaches(false);

                // Read the whole file into memory and wrap it in a new stream.
                d = new DataInputStream(conn.getInputStream());
                // The response is copied in 4096-byte chunks until read returns -1 at end of
                // stream, so the whole body is in memory before parsing starts.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                try {
                    while ((n = d.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                } finally {
                    d.close();
                }
		        // The loaders read from an in-memory copy of the complete bytes rather than from
		        // the network connection.
		        d = new DataInputStream (new ByteArrayInputStream(buffer.toByteArray()));
		
                // The extension test ignores case: "cw3" goes to loadFromCW3 and every other
                // extension goes to loadFromStream.
                if (ext.toLowerCase().equals("cw3")) {
                    puzzle.loadFromCW3(d);
                } else {
                    puzzle.loadFromStream(d);
                }
                d.close();
            } catch (MalformedURLException me) {
                puzzle.readError = true;
            } catch (FileNotFoundException fe) {
                // A file the server does not have "does not exist"; any other failure means it
                // "could not be read".
            } catch (IOException e) {
                puzzle.readError = true;
            }
        } else {
            puzzle.loadFromFile(this.puzzle_file);
        }


        // Without a page layout the panel uses GridBagLayout with a fixed set of panels. With one,
        // the layout is null and each child gets absolute bounds from its layout item.
        if (!puzzle.usesLayout()) {
            setLayout(new GridBagLayout());
            initComponents();
            // If the puzzle did not load, initComponents builds only the error label and the clue
            // panels stay null, so clues are added only for a loaded puzzle.
            if (puzzle.isLoaded()) parseClues();
        }
        else {
            setLayout(null);
            initLayoutComponents();
        }

        // Any mouse press on this panel repaints all of its children through paintObjects.
        addMouseListener(new MouseHandler());
        // If the error label was shown, gamePanel is null and updatePuzzle returns without doing
        // anything.
        updatePuzzle();
    }

    /**
     * The grid is laid out as follows: the title takes row 0 at full width; column 0 holds the
     * across list in rows 1 to 4 and the down list in rows 5 to 8; column 1 holds the game panel
     * across rows 1 to 8; the control strip takes row 9. With weightx 24 against 8, the grid gets
     * most of any extra width.
     */
    private void initComponents() {
//-------------------------
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;

        if (puzzle.isLoaded()) {
            // Initialize components.
            puzzleName = new LabelPanel(puzzle.name, author);
            c.gridy = 0;
            c.gridx = 0;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.weighty = .5;
            c.weightx = .5;
            addComponent(puzzleName, c);
            
            acrossPanel = new CluePanel(across_label);
            c.weighty = 8;
            c.weightx = 8;
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 4;
            addComponent(acrossPanel, c);
            // Clue clicks come back to this panel's clueEvent.
            acrossPanel.setListener(this);

            downPanel = new CluePanel(down_label);
            c.gridx = 0;
            c.gridy = 5;
            // The down panel keeps the width of 1, height of 4 and weights of 8 set for the across
            // panel, so only its row changes.
            addComponent(downPanel, c);
            downPanel.setListener(this);
            
            // Position the puzzle panel.
            gamePanel = new GamePanel(null);
            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 8;
            c.weightx = 24;
            c.weighty = 16;
            addComponent(gamePanel, c);
            // The grid's event handler is built around this panel, which implements GameHandler,
            // so grid selections reach gameEvent.
            gamePanel.setEventHandler(new GameEvent(this));
            // updatePuzzle calls autoScale again later with puzzle.usesLayout(), which is also
            // false in this branch.
            gamePanel.autoScale(false);

            // The constructor flags are inverted here, so MiscPanel receives whether solving and
            // giving up are allowed.
            miscPanel = new MiscPanel(gamePanel, puzzle,!noSolve,!noGiveUp,noSound,isApplet);
            c.gridx = 0;
            c.gridy = 9;
            c.gridwidth = GridBagConstraints.REMAINDER;
            // A gridheight of 0 equals GridBagConstraints.REMAINDER.
            c.gridheight = 0;
            c.weighty = .5;
            addComponent(miscPanel, c);
        } else {
            if (puzzle_file == null) {
                errorLabel = new JLabel("There was no puzzle file specified.", 
                                        JLabel.CENTER);
            } else {
                // When a file was named, the message depends on puzzle.readError: if it is set,
                // the file "could not be read"; otherwise it "does not exist".
                if (puzzle.readError) {
                    errorLabel = new JLabel("The puzzle, \"" + puzzle_file + 
                                            "\", could not be read.",
                                            JLabel.CENTER);
                } else {
                    errorLabel = new JLabel("The puzzle, \"" + puzzle_file + 
                                            "\",  does not exist.",
                                            JLabel.CENTER);
                }
            }            
            // The error label fills every cell of the layout.
            c.gridheight = GridBagConstraints.REMAINDER;
            c.gridwidth = GridBagConstraints.REMAINDER;
            addComponent(errorLabel, c);
        }
    }

    /**
     * Each page layout item is visited from last to first and turned into a panel. Swing paints
     * lower component indexes on top, so adding in reverse puts later layout items above earlier
     * ones. The code after the loop depends on a TYPE_PUZZLE item having set gamePanel.
     */
    private void initLayoutComponents() {
//--------------------------------
        JPanel panel;
        int size = puzzle.pageLayout.numItems();
        Insets insets = getInsets();

        for (int c = size-1; c >= 0; c--) {
            PageObject obj = puzzle.pageLayout.item(c);
            switch(obj.style()) {
                case TYPE_TITLE:
                    panel = new TitlePanel(obj, puzzle);
                    break;
                case TYPE_PUZZLE:
                    gamePanel = new GamePanel(obj);
                    gamePanel.setEventHandler(new GameEvent(this));
                    panel = gamePanel;
                    break;
                case TYPE_DOWNHEAD:
                case TYPE_ACROSSHEAD:
                    // Both heading styles become a TextPanel built with the true flag.
                    panel = new TextPanel(obj,true);
                    break;
                case TYPE_DOWN:
                    // The caption is the fixed text "Down" here, not the label passed to the
                    // constructor; parseDown adds only the down clues marked in use.
                    downPanel = new CluePanel("Down", obj);
                    if (puzzle.isLoaded()) parseDown();
                    downPanel.setListener(this);
                    panel = downPanel;
                    break;
                case TYPE_ACROSS:
                    // Likewise, the caption is the fixed text "Across", and parseAcross adds only
                    // the across clues marked in use.
                    acrossPanel = new CluePanel("Across", obj);
                    if (puzzle.isLoaded()) parseAcross();
                    acrossPanel.setListener(this);
                    panel = acrossPanel;
                    break;
                case TYPE_WORDS:
                    wordPanel = new WordPanel(obj);
                    if (puzzle.isLoaded()) parseWords();
                    panel = wordPanel;
                    break;
                case TYPE_BONUS:
                    // The bonus panel shows the text stored in puzzle.bonus.
                    panel = new TextPanel(obj,puzzle.bonus);
                    break;
                case TYPE_COMBCLUES:
                    combClues = new CombCluePanel(obj);
                    if (puzzle.isLoaded()) parseCluesComb();
                    combClues.setListener(this);
                    panel = combClues;
                    break;
                case TYPE_TEXT:
                    panel = new TextPanel(obj,false);
                    break;
                case TYPE_IMAGE:
                    panel = new ImagePanel(obj);
                    break;
                case TYPE_RECTANGLE:
                    panel = new RectPanel(obj);
                    break;
                case TYPE_CIRCLE:
                    panel = new CirclePanel(obj);
                    break;
                default:
                    // An unrecognised style produces no panel and the item is skipped.
                    panel = null;
                    break;
            }
            if (panel != null) {
                // Each child is placed at its item's rectangle, shifted by this panel's insets.
                panel.setBounds(obj.rect().left()+insets.left, obj.rect().top()+insets.top,
                                obj.rect().width(), obj.rect().height());
                add(panel);
            }
        }
        // The control strip sits right under the layout area: at y = puzzle height + top inset, as
        // wide as the puzzle and MISC_PANEL_HEIGHT tall.
        // A layout with no puzzle item has no grid to check, so it gets no strip.
        if (gamePanel != null) {
            miscPanel = new MiscPanel(gamePanel, puzzle, !noSolve,!noGiveUp,noSound,isApplet);
            miscPanel.setBounds(insets.left, puzzle.getHeight()+insets.top, puzzle.getWidth(), MainPanel.MISC_PANEL_HEIGHT);        
            add(miscPanel);
        }
        
        // pWidth and pHeight record the design size that relayout scales from. For example, a
        // 600×400 puzzle gives 600×440 with no insets, and resizing to 900×660 makes both scale
        // factors 1.5.
        pWidth = puzzle.getWidth()+insets.left;
        pHeight = puzzle.getHeight()+insets.top+MainPanel.MISC_PANEL_HEIGHT;
        setSize(pWidth, pHeight);
        if (gamePanel != null) gamePanel.repaint();
        setBackground(Color.WHITE);
    }

    public void relayout(float width, float height) {
//------------------------------------------------
        Insets insets = getInsets();
        float scaleX = width/pWidth;
        float scaleY = height/pHeight;
        Rectangle bounds;

        // This does nothing in grid-bag mode, where the layout manager sizes the children itself.
        if (!puzzle.usesLayout()) {
            return;
        }

        int children = getComponentCount();
        for (int c = 0; c < children; c++) {
            Component curC = getComponent(c);
            // The control strip is never scaled. It is placed at x 0, as wide as the new width,
            // along the bottom edge; a height of 660 puts it at y 620.
            if (curC instanceof MiscPanel) {
                bounds = new Rectangle();
                bounds.x = 0;
                bounds.y = (int)height - MainPanel.MISC_PANEL_HEIGHT;
                bounds.width = (int)width;
                bounds.height = MainPanel.MISC_PANEL_HEIGHT;
                curC.setBounds(bounds);
                continue;
            }
            // Layout panels are scaled from their original item rectangle rather than from their
            // current bounds, so repeated resizes do not build up rounding errors. The int casts
            // truncate: left 100 and width 201 at a scale of 1.5 give x 150 and width 301.
            if (curC instanceof ObjectPanel) {
                PageObject obj = ((ObjectPanel)curC).getObject();

                bounds = new Rectangle(obj.rect().left(),obj.rect().top(),
                                obj.rect().width(),obj.rect().height());

                bounds.x = (int)(bounds.x*scaleX);
                bounds.y = (int)(bounds.y*scaleY);
                bounds.width = (int)(bounds.width*scaleX);
                bounds.height = (int)(bounds.height*scaleY);

                // Insets are added after scaling and are not scaled themselves.
                curC.setBounds(bounds.x+insets.left, bounds.y+insets.top,bounds.width, bounds.height);
            }
            
            // After a bounds change, each text-bearing panel type has resetFit called on it.
            if (curC instanceof CluePanel) {
                ((CluePanel)curC).resetFit();
            } else if (curC instanceof TextPanel) {
                ((TextPanel)curC).resetFit();
            } else if (curC instanceof TitlePanel) {
                ((TitlePanel)curC).resetFit();
            } else if (curC instanceof CombCluePanel) {
                ((CombCluePanel)curC).resetFit();
            } else if (curC instanceof WordPanel) {
                ((WordPanel)curC).resetFit();
            }
        }
    }

    /**
     * Works only while the layout is a GridBagLayout; initComponents sets it before its first
     * call.
     */
    private void addComponent(Component comp, GridBagConstraints constraints) {
//------------------------------------------------------------------------
        GridBagLayout layout = (GridBagLayout)getLayout();
        layout.setConstraints(comp, constraints);
        add(comp);
    }

    /**
     * Each word goes to the across or down list according to its horizontal flag. Unlike
     * parseAcross and parseDown, this method does not test wordInUse.
     */
    private void parseClues() {
//---------------------
        for (int c = 0; c < puzzle.numWords; c++) {
            if (puzzle.horizontal[c]) {
                acrossPanel.addClue(puzzle.wordNum[c],puzzle.clues[c]);
            } else {
                downPanel.addClue(puzzle.wordNum[c],puzzle.clues[c]);
            }
        }
    }

    private void parseCluesComb() {
//------------------------------
        for (int c = 0; c < puzzle.numWords; c++) {
            if (puzzle.wordInUse[c]) {
                // The combined list takes only words marked in use, and it gets the direction with
                // each clue.
                combClues.addClue(puzzle.wordNum[c], puzzle.clues[c], puzzle.horizontal[c]);
            }
        }
    }

    private void parseWords() {
//------------------------
        for (int c = 0; c < puzzle.numWords; c++) {
            // Every word up to numWords is added, whatever its wordInUse flag.
            wordPanel.addWord(puzzle.words[c]);
        }
    }

    private void parseAcross() {
//-------------------------
        for (int c = 0; c < puzzle.numWords; c++) {
            if (puzzle.wordInUse[c] && puzzle.horizontal[c]) {
                acrossPanel.addClue(puzzle.wordNum[c],puzzle.clues[c]);
            }
        }
    }

    private void parseDown() {
//-----------------------
        for (int c = 0; c < puzzle.numWords; c++) {
            if (puzzle.wordInUse[c] && !puzzle.horizontal[c]) {
                downPanel.addClue(puzzle.wordNum[c],puzzle.clues[c]);
            }
        }
    }

    /**
     * Copies the flat puzzle byte grid into the GamePanel's two-dimensional arrays. The copy is
     * bounded by the puzzle size, the 50-column stride and the sizes of the target arrays.
     */
    private void updatePuzzle() {
//--------------------------
        if (puzzle == null || gamePanel == null) return;

        gamePanel.width = puzzle.width;
        gamePanel.height = puzzle.height;

        boolean found;
        int i, x, y;
        char ch;
        // The grid is stored with a row stride of 50 squares.
        int rows = Math.min(puzzle.height, gamePanel.puzzle.length);
        for (y = 0; y < rows; y++) {
            int cols = Math.min(Math.min(puzzle.width, 50), gamePanel.puzzle[y].length);
            for (x = 0; x < cols; x++) {
                // The square at row 2, column 7 is at index 2*50+7 = 107; the copy stops once an
                // index passes the end of the array.
                if (y*50+x >= puzzle.puzzle.length) break;
                // The 0xff mask reads the byte as 0 to 255, so bytes above 127 do not turn into
                // negative values before the char cast.
                ch = (char)(puzzle.puzzle[y*50+x] & 0xff);
                switch (ch) {                
                    // Mapping: byte 0 becomes '\0' and byte 32 becomes 1. Any other byte is copied
                    // unchanged if it is one of the separators, and otherwise becomes ' '.
                    case 0: 
                       gamePanel.puzzle[y][x] = '\0';
                       break;
                    case 32:
                       gamePanel.puzzle[y][x] = 1;
                       break;
                    default:
                        found = false;
                        i = 0;
                        // A linear search through separators; with an empty array, found stays
                        // false and the square gets ' '.
                        while (!found && i < separators.length) {
                            found = (ch==separators[i]);
                            i++;
                        }
                        if (!found)
                            gamePanel.puzzle[y][x] = ' ';
                        else
                            gamePanel.puzzle[y][x] = ch;
                        break;
                }
            }
        }
        // Set square numbers and directions.
        for (i = 0; i < puzzle.numWords; i++) {
            // A start square is decoded with the same stride of 50, and its column is stored
            // one-based. For example, 107 gives row 2, x 7, and is written to column 6. Entries
            // with x 0 are skipped by the guard.
            y = puzzle.begSquares[i] / 50;
            x = puzzle.begSquares[i] - y*50;
            if (x > 0 && y >= 0 && y < gamePanel.sqNums.length && y < gamePanel.horizontal.length
                    && x-1 < gamePanel.sqNums[y].length && x-1 < gamePanel.horizontal[y].length) {
                gamePanel.sqNums[y][x-1] = puzzle.wordNum[i];
                gamePanel.horizontal[y][x-1] = puzzle.horizontal[i];
            }
        }
        gamePanel.autoScale(puzzle.usesLayout());
    }

    /**
     * The four arrow images must be set in the public fields before this call. A MediaTracker
     * waits for each image to finish loading in turn, and then the images are shared with the clue
     * panels and the grid.
     */
    public void updateArrows() {
//-------------------------
        if (puzzle.isLoaded()) {
            try {
                MediaTracker tracker = new MediaTracker(this);
                tracker.addImage(upImg, 0);
                tracker.waitForID(0);
                tracker.addImage(downImg, 0);
                tracker.waitForID(0);
                tracker.addImage(leftImg, 0);
                tracker.waitForID(0);
                tracker.addImage(rightImg, 0);
                tracker.waitForID(0);
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
                System.exit(1);
            }

            acrossPanel.upImg = upImg;
            acrossPanel.downImg = downImg;
            downPanel.upImg = upImg;
            downPanel.downImg = downImg;
            gamePanel.upImg = upImg;
            gamePanel.downImg = downImg;
            gamePanel.leftImg = leftImg;
            gamePanel.rightImg = rightImg;
        }
    }

//------------------------------------------------------------------------------
// Implementation of ClueHandler interface method.
//------------------------------------------------------------------------------
    public void clueEvent(ClueEvent e) {
//------------------------------------------------------------------------------
        switch (e.getID()) {
            // Only CLUE_SELECTED is acted on. The sender sets the grid direction: across, down, or
            // the direction carried by a combined-list event. The other list or lists get
            // setSelected(-2).
            case ClueEvent.CLUE_SELECTED:
                if (e.getSender() == acrossPanel) {
                    if (downPanel != null) downPanel.setSelected(-2);
                    gamePanel.setAcross(true);
                } else if (e.getSender() == downPanel) {
                    if (acrossPanel != null) acrossPanel.setSelected(-2);
                    gamePanel.setAcross(false);
                } else if (e.getSender() == combClues) {
                    if (acrossPanel != null) acrossPanel.setSelected(-2);
                    if (downPanel != null) downPanel.setSelected(-2);
                    gamePanel.setAcross(e.getAcross());
                }
                // Rows and columns of the 50×50 sqNums array are searched for the clue number. The
                // break only ends the column loop, so the search goes on into the following rows.
                for (int i = 0; i < gamePanel.MAXHEIGHT; i++) {
                    for (int j = 0; j < gamePanel.MAXWIDTH; j++) {
                        if (gamePanel.sqNums[i][j] == e.getClueNumber()) {
                            gamePanel.setSelected(j, i);
                            break;
                        }
                    }
                }
                break;
        }
    }

    public void gameEvent(GameEvent e) {
//---------------------------------
        if (e.getID() == GameEvent.SQUARE_SELECTED) {
            if (acrossPanel != null && downPanel != null) {
                CluePanel c = (e.getAcross()) ? acrossPanel : downPanel;
                CluePanel d = (e.getAcross()) ? downPanel : acrossPanel;
                c.setSelectedClue(e.getClueNumber());                                                                                       
                d.setSelected(-2);
            }
            if (combClues != null) {
                combClues.setSelectedClue(e.getClueNumber(), e.getAcross());
            }
        } else if (e.getID() == GameEvent.GAME_OVER) {
            if (puzzleName != null) puzzleName.setGameOver(e.getAcross());
        }
    }

    /**
     * Each colour set goes only to panels that exist; the combined clue list receives only the two
     * selection colours.
     */
    public void setClueColors(Color back, Color clue, Color caption,
                              Color select, Color select2) {
//---------------------------
        if (acrossPanel != null)
            acrossPanel.setSelectColors(back, clue, caption, select, select2);
        if (downPanel != null)
            downPanel.setSelectColors(back, clue, caption, select, select2);
        if (combClues != null)
            combClues.setSelectColor(select, select2);
    }

    /**
     * Header colours apply to both the title and the control strip.
     */
    public void setHeaderColors(Color back, Color cap) {
//--------------------------
        if (puzzleName != null) puzzleName.setColors(back, cap);
        if (miscPanel != null) miscPanel.setColors(back, cap);
    }

    public void setGameColors(Color bk, Color first, Color fill, Color let, Color blk) {
//---------------------------
        if (gamePanel != null) gamePanel.setColors(bk, first, fill, let, blk);
    }

    public void setDocBase(String s) {
//---------------------------------
        if (miscPanel != null) miscPanel.setDocBase(s);
    }

    /**
     * The timer flag goes to both the control strip and the title.
     */
    public void setTimer(boolean t) {
//------------------------------
        if (miscPanel != null) miscPanel.setTimer(t);
        if (puzzleName != null) puzzleName.setTimer(t);
    }

    public int getPuzzleWidth() {
        return puzzle.getWidth();
    }

    public int getPuzzleHeight() {
        return puzzle.getHeight();
    }

    public boolean usesLayout() {
        return puzzle.usesLayout();
    }

    /**
     * Repaints this panel and every enabled, valid and visible child except cmp. If rc is null,
     * all children are repainted; otherwise only those overlapping rc, in their own coordinates.
     * For example, rc at (120,80) over a child at (100,50) repaints from (20,30).
     */
    public void paintObjects(Component cmp, Rectangle rc) {
//---------------------------------------------------
        Rectangle r;
        int size = getComponentCount();
        repaint();
        for (int c = size-1; c >= 0; c--) {
            Component curC = getComponent(c);
            if (curC == cmp || curC == null) continue;
            r = curC.getBounds();
            if (rc == null || r.intersects(rc)) {
                if (curC.isEnabled() && curC.isValid() &&curC.isVisible()) {
                    if (rc != null) {
                        curC.repaint(rc.x-r.x,rc.y-r.y,rc.width,rc.height);
                    }
                    else {
                        curC.repaint();
                    }
                }
            }
        }
    }

    /**
     * Each override method forwards the path to the control strip and does nothing when there is
     * none.
     */
    public void overrideWin(String path) {
//------------------------------------
    if (miscPanel !=null) miscPanel.overrideWin(path);
    }

    public void overrideLose(String path) {
//------------------------------------
        if (miscPanel !=null) miscPanel.overrideLose(path);
    }

    public void overrideRight(String path) {
//-------------------------------------
        if (miscPanel !=null) miscPanel.overrideRight(path);
    }

    public void overrideWrong(String path) {
//-------------------------------------
        if (miscPanel !=null) miscPanel.overrideWrong(path);
    }

    /**
     * These are instance methods, but they write the static fields shared by every instance.
     */
    public void SetBaseURL(String Str) {
//----------------------------------
        BaseURL = Str;
    }

    public void SetPuzzleDataFolder(String Str) {
//-------------------------------------------
        PuzzleDataFolder = Str;
    }

    public void SetTempDir(String Str) {
//----------------------------------
        TempDir = Str;
    }

//------------------------------------------------------------------------------
    private PuzzleRecord puzzle;
    /**
     * Chooses URL loading over file loading and is also passed to MiscPanel.
     */
    private boolean      isApplet;
    private JLabel       errorLabel;

    /**
     * Child panels stay null until a layout path builds them; the forwarding methods check for
     * null.
     */
    public LabelPanel    puzzleName   = null;
    private CluePanel    acrossPanel  = null;
    private CluePanel    downPanel    = null;
    private CombCluePanel combClues   = null;
    private WordPanel    wordPanel    = null;
    private MiscPanel    miscPanel    = null;
    /**
     * Stays null when the error label is shown, or when a page layout has no TYPE_PUZZLE item.
     */
    public GamePanel     gamePanel;
    private File         puzzle_file;
    private boolean      noSolve;
    private boolean      noGiveUp;
    private boolean      noSound;
    private String       author;
    private String       across_label;
    private String       down_label;
    /**
     * The unscaled design size set by initLayoutComponents; relayout divides by it.
     */
    private int          pWidth, pHeight;
    /**
     * Bytes matching these characters are copied into the grid unchanged by updatePuzzle.
     */
    private char[]       separators;
    /**
     * These must be assigned before updateArrows, which waits for them to load and then shares
     * them.
     */
    public Image         upImg, downImg, leftImg, rightImg;

    public static String PuzzleDataFolder, BaseURL, TempDir;

    /**
     * Repaints every child on each mouse press over this panel.
     */
    class MouseHandler extends MouseAdapter {
//---------------------------------------
        public void mousePressed(MouseEvent e) {
//----------------------------------------------------------------------
            paintObjects(null, null);
        }
    }
}
