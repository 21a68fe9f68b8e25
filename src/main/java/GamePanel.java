/*
 * Draws and edits a crossword grid held in fixed 50 by 50 arrays. puzzle stores each cell as 0 for
 * no square, 1 for a block, a space for an empty open cell, or a letter; sqNums, horizontal and
 * correct hold each cell's clue number, its direction and its wrong-letter flag. paint fills the
 * background, drawPuzzle draws the cells from the left/top scroll origin up to width/height, and
 * drawSelected highlights the selected cell and the open run through it. Mouse presses call
 * setAcross and then setSelected, so last_across still holds the direction of the old highlight
 * that setSelected erases; setSelected then stores the new direction there, so that a move by
 * key erases the run that is highlighted. handleKey moves the selection or writes characters
 * through changeSelectedChar.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

public class GamePanel extends ObjectPanel {
	// serial #
	private static final long serialVersionUID = -2947439870766133870L;

	// game board data
	public final int MAXWIDTH = 50;
	public final int MAXHEIGHT = 50;
	public final int GRAY_LEVEL = 0;
	
	private final int NUM_SIZE = 8;
	/**
	 * Cell codes stored in puzzle; any other character is a letter drawn in an open cell.
	 */
	public final char BLACK_BOX = 1;
	public final char NO_SQUARE = 0;
	public final char BLANK_BOX = ' ';
	/**
	 * Strips along the right and bottom edges where a mouse press scrolls the view instead of
	 * selecting a cell.
	 */
	private final int RIGHT_MARGIN = 26;
	private final int BOTTOM_MARGIN = 26;
	
	// current selected square
	private int selected_x;
	private int selected_y;
		
	// across or down
	private boolean across, last_across;
	
	// game coloring
	private Color bkColor;
	private Color firstColor;
	private Color fillColor;
	private Color letterColor;
	private Color blockColor;
	private Color numberColor;
	private Color lineColor;
	private int lineWidth;
	
	// game event handling
	private GameHandler eventHandler;
	
	// upper left
	private int left, top;
	
	// scaling mode
	private boolean scale = false;
	/**
	 * Cell size in pixels: 23 by default, or set by autoScale(true) to fit the visible area.
	 */
	private int squareWidth, squareHeight;
	/**
	 * Pixel offsets that centre the grid, set together with the cell size in autoScale.
	 */
	private int offsetX, offsetY;
	
	// objects
	private Font numberFont;
	/**
	 * When true, blocks are left unfilled.
	 */
	private boolean skeleton;
	/**
	 * When false, multi-digit clue numbers are stacked vertically instead of written on one line.
	 */
	private boolean numHorz;
	
	// data
	public char [][] puzzle;
	/**
	 * Zero means the cell carries no clue number.
	 */
	public int[][] sqNums;
	/**
	 * For a numbered cell, the direction chosen when that cell is clicked.
	 */
	public boolean[][] horizontal;
	/**
	 * False draws the letter over a pink fill with a red cross.
	 */
	public boolean[][] correct;
	
	// game attributes
	public int width;
	/**
	 * width and height bound the used part of the fixed arrays; drawing and autoScale use only
	 * this part.
	 */
	public int height;
	public boolean gameOver;

	/**
	 * Scroll arrow images; here only their sizes are read, to place the mouse hit areas.
	 */
	public Image upImg, downImg, leftImg, rightImg;

	/**
	 * A null obj gives fixed default colours and font; otherwise colours, line width and number
	 * layout come from pageObj.
	 */
	public GamePanel(PageObject obj) {
		super(obj);
		
		if (obj != null)
			skeleton = obj.skeleton();
		else
			skeleton = false;
		
		// The arrays always have full MAXHEIGHT by MAXWIDTH size, whatever puzzle size is loaded
		// later.
		puzzle = new char [MAXHEIGHT][MAXWIDTH];
		sqNums = new int [MAXHEIGHT][MAXWIDTH];
		correct = new boolean [MAXHEIGHT][MAXWIDTH];
		horizontal = new boolean [MAXHEIGHT][MAXWIDTH];
		
		width = height = 0;
		gameOver = false;
		squareHeight = squareWidth = 23;
		
		if (obj == null) {
			bkColor = Color.WHITE;		// board color
			letterColor = Color.BLACK;	// letter color
			firstColor = Color.RED;		// selected first square
			fillColor = new Color (255, 217, 217); // currently filling down or across
			blockColor = Color.BLACK;
			numberColor = blockColor;
			lineColor = blockColor;
			lineWidth = 1;
			numberFont = new Font ("Tahoma",Font.PLAIN,8);
			numHorz = true;
		}
		else {
			bkColor = pageObj.puzzleEmptyColor();
			fillColor = new Color (0xd0d0d0);
			firstColor = Color.GRAY;
			letterColor = obj.fontColor();
			blockColor = pageObj.fillColor();
			numberColor = pageObj.numberColor();
			lineColor = pageObj.puzzleLineColor();
			lineWidth = pageObj.puzzleLineWidth();
			numberFont = pageObj.numFont();		
			numHorz = pageObj.numberHorz();
		}
		
		left = top = 0;
		
		// init puzzle data
		for (int y = 0; y < MAXHEIGHT; y++) {
			for (int x = 0; x < MAXWIDTH; x++) {
				puzzle [y][x] = NO_SQUARE;
				sqNums [y][x] = 0;
				// Cells start as correct, so nothing is drawn as wrong until a flag is cleared.
				correct[y][x] = true;
				horizontal [y][x] = false;
			}
		}
		
		// -1 means nothing is selected; drawSelected, setSelected and changeSelectedChar test for
		// it.
		selected_y = selected_x = -1;
		
		// Only mouse input is wired here; key events reach the panel through handleKey.
		addMouseListener(new MouseHandler());
	}
	
	/**
	 * The background fill comes first, then the cells, then the selection highlight, so later
	 * layers cover earlier ones.
	 */
	public void paint(Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		Rectangle rect = getVisibleRect();
		
	    g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    
	    // customized page or not
	    if (pageObj != null) {
	    	// figure out correct scaling
	    	autoScale(true);
	    	
	    	// should we fill page before drawing?
	    	if (pageObj.fill()) {
	    		// With a page object the fill uses the page fill colour, and when fill() is false
	    		// nothing is cleared.
	    		g2D.setPaint (pageObj.fillColor());
	    		g2D.fill(rect);
	    	}
	    } else {
	    	// clear entire panel
	        g2D.setPaint(bkColor);
	        g2D.fill(rect);
	    }
	    
	    drawPuzzle (g2D);
	    drawSelected(g2D);
	}
	
	private void drawPuzzle(Graphics2D g) {
		// Cells above or left of the scroll origin are skipped; the draw methods subtract the
		// origin, so the first shown cell lands at pixel 1.
		for (int y = top; y < height; y++) {
			for (int x = left; x < width; x++) {
				switch (puzzle[y][x]) {
				case BLANK_BOX:
					drawEmptySquare(g, x, y);
					break;
				case BLACK_BOX:
					drawBlackSquare(g, x, y);
					break;
				// No-square cells draw nothing, leaving the background visible.
				case NO_SQUARE:
					break;
				// Letter cells get an empty square with border and number, then the letter on top.
				default:
					drawEmptySquare(g, x, y);
					drawLetter (g, x, y);
					break;
				}
			}
		}
	}
	
	private void drawBlackSquare(Graphics2D g, int x, int y) {
	    // For example x = 3, left = 1 and squareWidth = 23 give a pixel x of 47, before offsetX is
	    // added.
	    int left = (x - this.left) * squareWidth + 1;
	    int top = (y - this.top) * squareHeight + 1;
		Rectangle r = new Rectangle (left + offsetX, top + offsetY, squareWidth, squareHeight);
	    
		// Blocks are filled unless the page object is a skeleton, whose blocks show the
		// background.
		if (pageObj != null) {
			// this puzzle is customized.
			// drawing filled block is there is no border
			
			if (!skeleton) {
				// Next to an open cell the block is shrunk by one pixel, so the shared border line
				// drawn by that cell stays visible.
				if (x > 0 && puzzle[y][x - 1] != BLACK_BOX && puzzle[y][x - 1] != NO_SQUARE) {
					r.x++;
					r.width--;
				}
				if (y > 0 && puzzle[y - 1][x] != BLACK_BOX && puzzle[y - 1][x] != NO_SQUARE) {
					r.y++;
					r.height--;
				}
				
				g.setPaint(blockColor);
				g.fill(r);
			}
		}
		else {
			// Without a page object the border lines are in the block colour as well, so the
			// block needs no shrinking.
			g.setPaint(blockColor);
			g.fill(r);
		}
	}

	/**
	 * Numbers are drawn in numberFont at the top-left of the cell; cells with 0 are skipped.
	 */
	private void drawNumber (Graphics2D g, int x, int y) {
		if (sqNums[y][x] != 0) {
		    int left = (x - this.left) * squareWidth + 1 + offsetX;
		    int top = (y - this.top) * squareHeight + 1 + offsetY;
		    Font oldFont = g.getFont();
		    String s2 = "";
		    
		    // draw number
		    g.setFont(numberFont);
		    // The font ascent is the baseline drop from the cell top, and also the step to the
		    // second line when stacking.
		    int height = g.getFontMetrics().getAscent();
		    g.setPaint(numberColor);
		    String s = Integer.toString(sqNums[y][x]);

		    // For example 12 is drawn as "1" with "2" one ascent lower.
		    if (!numHorz && s.length() > 1) {
		    	s2 = s.substring(1);
		    	s = s.substring(0,1);
		    }
		    
		    g.drawString(s, left + 2, top + height);
		    if (s2.length() > 0) {
		    	top += height;
		    	g.drawString (s2, left + 2, top + height);
		    }
		    // Restores the caller's font so later text does not pick up numberFont.
		    g.setFont(oldFont);
		}
	}
	
	/**
	 * Fills the cell with bkColor, draws its border lineWidth pixels thick in lineColor, then its
	 * clue number.
	 */
	private void drawEmptySquare(Graphics2D g, int x, int y) {
	    int left = (x - this.left) * squareWidth + 1;
	    int top = (y - this.top) * squareHeight + 1;
	    
		Rectangle r = new Rectangle (left + offsetX, top + offsetY, squareWidth, squareHeight);
		
		// fill backgound
	    g.setPaint(bkColor);
	    g.fill(r);
	    
	    g.setPaint(lineColor);
	    
	    // In the last column or row the outline is pulled in one pixel, since an outline spans
	    // width + 1 pixels.
	    if (x == width - 1)
	    	r.width--;
	    if (y == height - 1)
	    	r.height--;
	    
	    // draw heavy line
	    for (int i = 0; i < lineWidth; i++) {
		    // Each pass draws one outline and shrinks the rectangle one pixel inward, so lineWidth
		    // 2 gives a two-pixel border inside the cell and 0 draws none.
		    g.draw(r);
		    r.grow(-1, -1);
	    }
	    
	    this.drawNumber(g, x, y);
	}

	/**
	 * Uses a fixed 10-point font rather than numberFont.
	 */
	private void drawLetter (Graphics2D g, int x, int y) {
		// draw letter
		Font oldFont = g.getFont();
	    g.setFont(new Font("Tahoma", Font.PLAIN, 10));
	    char letter = puzzle[y][x];
	    
	    // A wrong letter gets a pink fill and two red diagonals before the letter is drawn over
	    // them.
	    if (!correct[y][x]) {
		    int x1 = (x - this.left) * squareWidth + 1;
		    int x2 = x1 + squareWidth - 1;
		    int y1 = (y - this.top) * squareHeight + 1;
		    int y2 = y1 + squareHeight - 1;

		    g.setPaint(new Color(255,217,217));
	    	Rectangle r = new Rectangle (x1 + offsetX + 1, y1 + offsetY + 1, x2 - x1, y2 - y1);
	    	g.fill(r);
	    	
	    	g.setPaint (Color.RED);
		    Line2D.Double line = new Line2D.Double (x1 + offsetX + 1, y1 + offsetY + 1, x2 + offsetX, y2 + offsetY);
		    g.draw(line);
		    
		    // Swapping y1 and y2 turns the first diagonal, top-left to bottom-right, into the
		    // other one.
		    int y_t = y1;
		    y1 = y2;
		    y2 = y_t;
	    	line = new Line2D.Double (x1 + offsetX + 1, y1 + offsetY + 1, x2 + offsetX, y2 + offsetY);
	    	g.draw(line);
	    }
	    // Centres the glyph: with squareWidth 23 and a 7-pixel glyph, (23 - 7) / 2 = 8, so the
	    // letter starts 10 pixels into the cell.
	    int left = 2 + (x - this.left) * squareWidth + (squareWidth - g.getFontMetrics().charWidth(letter)) / 2 + offsetX;
	    // Baseline is a full font height plus half the spare height, lifted 2 pixels when drawn.
	    int top = (y - this.top) * squareHeight + g.getFontMetrics().getHeight() + (squareHeight - g.getFontMetrics().getHeight()) / 2 + offsetY;
	    g.setPaint(letterColor);
	    g.drawString(String.valueOf(letter), left, top - 2);
	    g.setFont(oldFont);
	}
	
	/**
	 * Redraws one cell in colour c: border and number first, then a fill inset one pixel, then
	 * letter and number again so they sit on the fill.
	 */
	private void fillSquare (Graphics2D g, int x, int y, Color c) {
	    int left = (x - this.left) * squareWidth + 1;
	    int top = (y - this.top) * squareHeight + 1;

	    // draw empty square for fill
	    this.drawEmptySquare(g, x, y);
	    
	    // paint
		Rectangle rect = new Rectangle (left + 1 + offsetX, top + 1 + offsetY, squareWidth - 1, squareHeight - 1);
	    g.setPaint (c);
	    g.fill (rect);
	    
	    // draw letter and number
	    this.drawLetter (g, x, y);
	    this.drawNumber (g, x, y);
	}

	/**
	 * Paints the selected cell in firstColor, then walks both ways along the current direction
	 * until an edge, block or no-square, painting each cell in fillColor. For example, selecting
	 * column 1 of the row "AB_#C" across fills columns 0 and 2 and stops at the block.
	 */
	private void drawSelected (Graphics2D g) {
		if (selected_x != -1 && selected_y != -1) {
			// fill selected square first
			this.fillSquare (g, selected_x, selected_y, firstColor);
			
			// now, fill all squares
			if (across) {
				// across
				for (int x = selected_x - 1; x >= 0 && puzzle[selected_y][x] != BLACK_BOX && puzzle[selected_y][x] != NO_SQUARE; x--) {
					fillSquare (g, x, selected_y, fillColor);
				}
				
				for (int x = selected_x + 1; x < MAXWIDTH && puzzle[selected_y][x] != BLACK_BOX && puzzle[selected_y][x] != NO_SQUARE; x++) {
					fillSquare (g, x, selected_y, fillColor);
				}
			}
			else {
				// down
				for (int y = selected_y - 1; y >= 0 && puzzle[y][selected_x] != BLACK_BOX && puzzle[y][selected_x] != NO_SQUARE; y--) {
					fillSquare (g, selected_x, y, fillColor);
				}

				for (int y = selected_y + 1; y < MAXHEIGHT && puzzle[y][selected_x] != BLACK_BOX && puzzle[y][selected_x] != NO_SQUARE; y++) {
					fillSquare (g, selected_x, y, fillColor);
				}
			}
		}
	}
	public int getSelectedX() { return selected_x; }
	public int getSelectedY() { return selected_y; }
	
	/**
	 * Redraws a cell without highlight; it is only reached for open cells, so the default case
	 * covers letters.
	 */
	private void deselect (Graphics2D g, int x, int y) {
		switch (puzzle [y][x]) {
		case BLANK_BOX:
			drawEmptySquare (g, x, y);
			break;
		default:
			drawEmptySquare (g, x, y);
			drawLetter (g, x, y);
			break;
		}
	}

	// Public Methods
	public void setSelected(int x, int y) {
		if (x >= 0 && x < MAXWIDTH && y >= 0 && y < MAXHEIGHT && puzzle[y][x] != NO_SQUARE && puzzle[y][x] != BLACK_BOX) {
		    Graphics2D g = (Graphics2D)this.getGraphics();
		    
		    // draw squares we jump over first
		    if (last_across && selected_x != -1) {
		    	int X = selected_x;
		    	
		    	// find beginning of clue
		    	for (int i = X - 1; i >= 0 && puzzle [selected_y][i] != BLACK_BOX && puzzle[selected_y][i] != NO_SQUARE; i--)
			    	X--;
		    	for (int i = X; i < MAXWIDTH && puzzle [selected_y][i] != BLACK_BOX && puzzle[selected_y][i] != NO_SQUARE; i++)
			    	deselect (g, i, selected_y);
		    }
		    else if (!last_across && selected_y != -1) {
		    	int Y = selected_y;
		    	
		    	// find beginning of clue
		    	for (int i = Y - 1; i >= 0 && puzzle [i][selected_x] != BLACK_BOX && puzzle[i][selected_x] != NO_SQUARE; i--)
		    		Y--;
		    	for (int i = Y; i < MAXHEIGHT && puzzle [i][selected_x] != BLACK_BOX && puzzle[i][selected_x] != NO_SQUARE; i++)
			    	deselect (g, selected_x, i);
		    }

		    selected_y = y;
		    selected_x = x;
		    drawSelected(g);
		    g.dispose();
		    // the run just highlighted is the one the next move erases
		    last_across = across;
		}
	}
		
	/**
	 * Clearing the wrong flag on each change means a typed letter never shows the red cross; the
	 * character is stored upper-cased and redrawn in firstColor.
	 */
	private void changeSelectedChar(char c) {
		if (selected_x != -1 && selected_y != -1) {
			correct[selected_y][selected_x] = true;
			puzzle[selected_y][selected_x] = String.valueOf(c).toUpperCase().charAt(0);
			Graphics2D g = (Graphics2D)this.getGraphics();
			this.fillSquare(g, selected_x, selected_y, firstColor);
			g.dispose();
		}
	}

	/**
	 * All keys are ignored after the game is over; Delete and Backspace both store a space.
	 */
	public void handleKey(KeyEvent e) {
		// handle it
		if (!gameOver) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_DELETE:
				changeSelectedChar(' ');
				break;
			case KeyEvent.VK_LEFT:
				setSelected (selected_x - 1, selected_y);
				break;
			case KeyEvent.VK_UP:
				setSelected (selected_x, selected_y - 1);
				break;
			case KeyEvent.VK_RIGHT:
				setSelected (selected_x + 1, selected_y);
				break;
			case KeyEvent.VK_DOWN:
				setSelected (selected_x, selected_y + 1);
				break;
			// Backspace clears the cell, then moves one cell back in the current direction.
			case KeyEvent.VK_BACK_SPACE:
				changeSelectedChar(' ');
				if (across) {
					setSelected (selected_x - 1, selected_y);
				} else {
					setSelected (selected_x, selected_y - 1);
				}
				break;
			// Letters, digits and - / + * are written; after writing, the selection advances one
			// cell only if the next cell is open.
			default:
				// letter or -?
				if (Character.isLetter (e.getKeyChar()) || Character.isDigit (e.getKeyChar()) ||
					e.getKeyChar() == '-' || e.getKeyChar() == '/' || e.getKeyChar() == '+' || e.getKeyChar () == '*') {
					changeSelectedChar(e.getKeyChar());

					// The bound check keeps selected_x + 1 inside the array, and with nothing
					// selected yet there is no cell to move on from; the move repaints the two
					// cells directly instead of calling setSelected, so no run is erased.
					Graphics2D g = (Graphics2D)this.getGraphics();
					if (selected_y != -1 && across && selected_x < MAXWIDTH - 1) {
						if (puzzle[selected_y][selected_x + 1] != BLACK_BOX && puzzle[selected_y][selected_x + 1] != NO_SQUARE) {
							selected_x++;
							this.fillSquare(g, selected_x - 1, selected_y, fillColor);
							this.fillSquare(g, selected_x, selected_y, firstColor);
						}
					}
					else if (selected_y != -1 && !across && selected_y < MAXHEIGHT - 1) {
						if (puzzle[selected_y + 1][selected_x] != BLACK_BOX && puzzle[selected_y + 1][selected_x] != NO_SQUARE) {
							selected_y++;
							this.fillSquare(g, selected_x, selected_y - 1, fillColor);
							this.fillSquare(g, selected_x, selected_y, firstColor);
						}
					}
					g.dispose();
				}
				break;
		}
		}
	}

	/**
	 * The previous direction is kept so the next setSelected can erase the run highlighted in that
	 * direction.
	 */
	public void setAcross(boolean b) {
		last_across = across;
		across = b;
	}
	
	public void setEventHandler(GameEvent e) {
		eventHandler = e.getNotifiee();
	}
	
	/**
	 * A null argument keeps the current colour.
	 */
	public void setColors (Color bk, Color first, Color fill, Color let, Color block) {
		if (bk != null)
			bkColor = bk;
		if (first != null)
			firstColor = first;
		if (fill != null)
			fillColor = fill;
		if (let != null)
			letterColor = let;
		if (block != null)
			blockColor = block;
	}
	
	/**
	 * Ids sent here are SQUARE_SELECTED for a mouse selection and GAME_OVER for a game-over change.
	 */
	private void sendEvent (int id, int clue, boolean across) {
		eventHandler.gameEvent (new GameEvent (this, id, clue, across));
	}
	
	/**
	 * Marking every cell correct removes the red crosses; the flag itself travels in the across
	 * argument of GAME_OVER.
	 */
	public void setGameOver (boolean g) {
		gameOver = g;
		if (g) {
			// set all squares as correct
			for (int i = 0; i < correct.length; i++)
				for (int j = 0; j < correct[i].length; j++)
					correct[i][j] = true;
		}
		sendEvent (GameEvent.GAME_OVER, 0, g);
	}
	
	public boolean getGameOver() {
		return gameOver;
	}

	/**
	 * Since scale stays false here, true recomputes on every call and false leaves the sizes
	 * alone. Cells are kept square at the smaller fit. For example, a 400 by 300 area and a 15 by
	 * 15 grid give 26 and 20, so both become 20; offsetX = (400 - 300) / 2 = 50 and offsetY = 0.
	 */
	public void autoScale (boolean autoScale) {
		if (autoScale != scale) {
			Rectangle r = getVisibleRect();
			if (autoScale) {
				// determine best metrics
				squareWidth = r.width / width;
				squareHeight = r.height / height;
				if (squareHeight < squareWidth)
					squareWidth = squareHeight;
				else
					squareHeight = squareWidth;
			}
			else {
				// no scale
				squareWidth = 23;
				squareHeight = 23;
			}
			
			// put in middle
			offsetX = (r.width - squareWidth * width) / 2;
			offsetY = (r.height - squareHeight * height) / 2;
		}
	}

	// mouse handler
	class MouseHandler extends MouseAdapter {
		/**
		 * A press in the right strip scrolls rows, one in the bottom strip scrolls columns, and
		 * one on the grid selects a cell while the game runs; every press ends by repainting the
		 * parent, which must be a MainPanel.
		 */
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			int clue_num = 0;

			// put focus on the top level window
			getTopLevelAncestor().requestFocus();

			Rectangle r = getVisibleRect();
			if (e.getX() >= r.width - RIGHT_MARGIN + 2 && upImg != null && downImg != null) {
				// Up moves only when rows are hidden above, for presses 4 pixels down through the
				// image height.
				if (top > 0 && e.getY() >= 4 && e.getY() <= 4 + upImg.getHeight(GamePanel.this)) {
					top--;
					repaint(r);
				} else if ((height - top) * squareHeight > r.height - BOTTOM_MARGIN && e.getY() >= r.height - BOTTOM_MARGIN - 4 - downImg.getHeight(GamePanel.this) && e.getY() <= r.height - BOTTOM_MARGIN - 4) {
					top++;
					repaint(r);
				}
			} else if (e.getY() >= r.height - BOTTOM_MARGIN && rightImg != null && downImg != null) {
				if (left > 0 && e.getX() >= 2 && e.getX() <= 2 + leftImg.getWidth(GamePanel.this)) {
					left--;
					repaint(r);
				} else if ((width - left) * squareWidth > r.width - RIGHT_MARGIN && e.getX() >= r.width - RIGHT_MARGIN - rightImg.getWidth(GamePanel.this) - 2 && e.getX() <= r.width - RIGHT_MARGIN - 2) {
					left++;
					repaint(r);
				}
			} else if (!gameOver && e.getX() >= offsetX && e.getY() >= offsetY
					&& (e.getX() - offsetX) / squareWidth + left < width && (e.getY() - offsetY) / squareHeight + top < height) {
				// get x, y (move back to top/left); a press beside the grid, in the centring
				// margin or past its last row or column, selects nothing
				int row = (e.getY() - offsetY) / squareHeight + top;
				int col = (e.getX() - offsetX) / squareWidth + left;

				boolean across = false;
				// A numbered cell uses its stored direction and number; otherwise across is chosen
				// when the cell to the right is open.
				if (sqNums != null && sqNums[row] != null && sqNums[row][col] != 0) {
					across = horizontal[row][col];
					clue_num = sqNums[row][col];
				}
				else {
					if (col < MAXWIDTH - 1)
						across = (puzzle[row][col + 1] != BLACK_BOX && puzzle[row][col + 1] != NO_SQUARE);
				}

				// set selected
				setAcross (across);
				setSelected (col, row);

				// if no number, try to find clue: the number of the square that starts the word,
				// not that of a square inside it numbered for the crossing word
				if (clue_num == 0) {
					if (across) {
						for (int x = col - 1; x >= 0; x--) {
							if (sqNums [row][x] != 0 && (x == 0 || puzzle[row][x - 1] == BLACK_BOX || puzzle[row][x - 1] == NO_SQUARE)) {
								clue_num = sqNums[row][x];
								break;
							}
						}
					}
					else {
						for (int y = row - 1; y >= 0; y--) {
							if (sqNums [y][col] != 0 && (y == 0 || puzzle[y - 1][col] == BLACK_BOX || puzzle[y - 1][col] == NO_SQUARE)) {
								clue_num = sqNums[y][col];
								break;
							}
						}
					}
				}
				
				// send event
				if (eventHandler != null)
					sendEvent (GameEvent.SQUARE_SELECTED, clue_num, across);
			}
			
			// repaint all components
			((MainPanel)getParent()).paintObjects(null, null);
		}
	}

	/**
	 * Redraws cells only; the background and selection highlight are not repainted.
	 */
	public void redraw() {
		// obtain graphics object
		Graphics2D g = (Graphics2D) getGraphics();
		drawPuzzle(g);
		g.dispose();
	}
}
