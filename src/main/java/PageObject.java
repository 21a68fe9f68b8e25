/*
 * Describes one item on a page: its kind code, bounds, text and number fonts, grid colours, text,
 * fill and border settings, and image file, read from one fixed-length binary record. load reads
 * the fields in record order, scales the bounds and text font size by the caller's factors, and
 * for image items turns the stored file name into a path or URL based on the code base. The
 * remaining methods are getters, apart from a setter for font size.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class PageObject
{
	/**
	 * Stored as edges; width and height are derived and come out negative if right is less than
	 * left or bottom less than top.
	 */
	public static class Rectangle
	{
		public void left(int x)
		{
			_left = x;
		}

		public int left()
		{
			return (_left);
		}

		public void right(int x)
		{
			_right = x;
		}

		public int right()
		{
			return (_right);
		}

		public void top(int y)
		{
			_top = y;
		}

		public int top()
		{
			return (_top);
		}

		public void bottom(int y)
		{
			_bottom = y;
		}

		public int bottom()
		{
			return (_bottom);
		}

		/**
		 * For example, left 10 and right 60 give 50.
		 */
		public int width()
		{
			return (_right - _left);
		}

		public int height()
		{
			return (_bottom - _top);
		}

		private int _left;
		private int _top;
		private int _right;
		private int _bottom;
	}

	public PageObject(String base)
	{
		codeBase = base;
	}

	public int style()
	{
		return (style);
	}

	public Rectangle rect()
	{
		return (coords);
	}

	public Color borderColor()
	{
		return (bordColor);
	}

	public int borderWidth()
	{
		return (bordWidth);
	}

	public boolean fill()
	{
		return (fill);
	}

	public boolean border()
	{
		return (border);
	}

	public Color fillColor()
	{
		return (fillColor);
	}

	public boolean makeItFit()
	{
		return (makeItFit);
	}

	public int fontSize()
	{
		return (pFontSize);
	}

	public void fontSize(int size)
	{
		pFontSize = size;
	}

	public String fontName()
	{
		return (pFontName);
	}

	public boolean fontBold()
	{
		return (pFontBold);
	}

	public boolean fontUnderline()
	{
		return (pFontUnder);
	}

	public boolean fontItalic()
	{
		return (pFontItalic);
	}

	public boolean fontStrike()
	{
		return (pFontStrike);
	}

	/**
	 * Underline and strikeout are not part of the AWT style bits, so only bold and italic go in.
	 */
	public int fontStyle()
	{
		int style = 0;

		if(pFontBold)
			style |= Font.BOLD;
		if(pFontItalic)
			style |= Font.ITALIC;

		return (style);
	}

	public Color fontColor()
	{
		return (pFontColor);
	}

	public int columns()
	{
		return (columns);
	}

	public boolean split()
	{
		return (split);
	}

	public String text()
	{
		return (theText);
	}

	public int align()
	{
		return (align);
	}

	/**
	 * Returns only the last element of the name built by load, dropping any directories taken from
	 * the code base.
	 */
	public String imgPath()
	{
		return (new File(bitName).getName());
	}

	public boolean skeleton()
	{
		return (transparent);
	}

	public Color numberColor()
	{
		return (nFontColor);
	}

	public Color puzzleEmptyColor()
	{
		return (puzzBColor);
	}

	public Color puzzleLineColor()
	{
		return (puzzLColor);
	}

	public int puzzleLineWidth()
	{
		return (puzzLWidth);
	}

	public Font numFont()
	{
		// Bold is assigned and italic added, giving the same bits as fontStyle.
		int style = Font.PLAIN;

		if(nFontBold)
			style = Font.BOLD;
		if(nFontItalic)
			style |= Font.ITALIC;

		// The number font size is used as read; load scales only the text font size.
		return (new Font(nFontName, style, nFontSize));
	}

	public boolean numberHorz()
	{
		return (numHorz);
	}

	public void load(DataInputStream stream, double scaleX, double scaleY) throws IOException
	{
		// A fresh rectangle each load, so earlier bounds are not reused.
		this.coords = new Rectangle();

		style = DelphiConverter.readSmallInt(stream);

		@SuppressWarnings("unused")
		String pageObjName = DelphiConverter.readString(15, stream);

		coords._left = DelphiConverter.readInt(stream);
		coords._top = DelphiConverter.readInt(stream);
		coords._right = DelphiConverter.readInt(stream);
		coords._bottom = DelphiConverter.readInt(stream);
		pFontName = DelphiConverter.readString(30, stream);
		pFontSize = DelphiConverter.readSmallInt(stream);
		pFontColor = DelphiConverter.readColor(stream);
		pFontBold = DelphiConverter.readBoolean(stream);
		pFontItalic = DelphiConverter.readBoolean(stream);
		pFontUnder = DelphiConverter.readBoolean(stream);
		pFontStrike = DelphiConverter.readBoolean(stream);
		nFontName = DelphiConverter.readString(30, stream);
		nFontSize = DelphiConverter.readSmallInt(stream);
		nFontColor = DelphiConverter.readColor(stream);
		nFontBold = DelphiConverter.readBoolean(stream);
		nFontItalic = DelphiConverter.readBoolean(stream);
		nFontUnder = DelphiConverter.readBoolean(stream);
		nFontStrike = DelphiConverter.readBoolean(stream);
		puzzBColor = DelphiConverter.readColor(stream);
		puzzLColor = DelphiConverter.readColor(stream);
		numHorz = DelphiConverter.readBoolean(stream);
		// line width is stored as a packed color value
		Color packedWidth = DelphiConverter.readColor(stream);
		// Red is the low byte, green the next and blue the next, so components (2, 1, 0) give 2 +
		// 256 = 258.
		puzzLWidth = packedWidth.getRed() | (packedWidth.getGreen() << 8) | (packedWidth.getBlue() << 16);
		align = DelphiConverter.readSmallInt(stream);
		// The text field is a fixed 1001-character block.
		theText = DelphiConverter.readCharArray(1001, stream);

		transparent = DelphiConverter.readBoolean(stream);
		columns = DelphiConverter.readSmallInt(stream);
		split = DelphiConverter.readBoolean(stream);
		makeItFit = DelphiConverter.readBoolean(stream);
		fill = DelphiConverter.readBoolean(stream);
		fillColor = DelphiConverter.readColor(stream);
		bordColor = DelphiConverter.readColor(stream);
		border = DelphiConverter.readBoolean(stream);
		bordWidth = DelphiConverter.readSmallInt(stream);
		bitName = DelphiConverter.readString(255, stream);
		// The image and picture-type fields and 28 trailing characters are skipped so the next
		// record starts in the right place.
		DelphiConverter.readInt(stream); // image;
		DelphiConverter.readSmallInt(stream); // picType;
		DelphiConverter.readCharArray(28, stream);

		// The compound assignment truncates toward zero, so 100 * 0.72 becomes 72 and 45 * 0.72
		// becomes 32.
		coords._left *= scaleX;
		coords._top *= scaleY;
		coords._right *= scaleX;
		coords._bottom *= scaleY;
		// The text font scales with the vertical factor only.
		pFontSize *= scaleY;

		if(style == MainPanel.TYPE_IMAGE)
		{
			// For an http base, spaces become %20 and the name is appended with no separator
			// added.
			if(codeBase.indexOf("http://") != -1)
			{
				bitName = bitName.replace(" ", "%20");// escape spaces
				bitName = codeBase + bitName;
			}
			else if((codeBase.length() > 0) && (codeBase.charAt(codeBase.length() - 1) != '/'))
			{
				// A base without a trailing slash gets one, so "C:/p" and "a.bmp" give
				// "C:/p/a.bmp".
				bitName = codeBase + "/" + bitName;
			}
			else
			{
				bitName = codeBase + bitName;
			}
			// For a file: base the URL becomes a local path: "file:/C:/p/a.bmp" turns into
			// "file:\C:\p\a.bmp", the six-character prefix is cut to leave "C:\p\a.bmp", and %20
			// turns back into spaces.
			if(codeBase.indexOf("file:/") != -1)
			{
				bitName = bitName.replace('/', '\\');
				bitName = bitName.substring(6);
				bitName = bitName.replace("%20", " ");
			}
		}
	}

	// private data:

	private int style;
	private Rectangle coords;

	private String pFontName;
	private int pFontSize;
	private Color pFontColor;
	private boolean pFontBold;
	private boolean pFontItalic;
	private boolean pFontUnder;
	private boolean pFontStrike;

	private String nFontName;
	private int nFontSize;
	private Color nFontColor;
	private boolean nFontBold;
	private boolean nFontItalic;
	private boolean nFontUnder;
	private boolean nFontStrike;

	private Color puzzBColor; // Color of empty cell
	private Color puzzLColor; // Color of lines
	private boolean numHorz;
	private int puzzLWidth;

	private int align;
	private String theText;
	private boolean transparent;
	private int columns;
	private boolean split;
	private boolean makeItFit;
	private boolean fill;
	private Color fillColor;
	private Color bordColor;
	private boolean border;
	private int bordWidth;
	private String bitName;
	private String codeBase;
}
