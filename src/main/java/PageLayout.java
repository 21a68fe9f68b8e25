/*
 * Holds the page-level settings from a binary layout record and a fixed array of PageObjects read
 * right after them. load reads the fields in record order through DelphiConverter, works out scale
 * factors from the stored pixel size to the target size, and then loads every object slot with
 * those factors. A positive width or height passed to the constructor overrides the page size;
 * otherwise sizes come from the page dimensions at 72 pixels per unit.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class PageLayout
{

	/**
	 * load always reads this many object records, whatever numItems says.
	 */
	public static final int MAXPAGEOBJECTS = 20;

	// constructor

	public PageLayout(String codeBase, int width, int height)
	{
		_width = width;
		_height = height;
		_name = "";
		_pageSize = "";
		_pageWidth = 0;
		_pageHeight = 0;
		_inches = true;
		_numItems = 0;
		_portrait = true;
		_usedZoom = 0;
		_base = codeBase;

		// Slots stay null until load fills them.
		items = new PageObject[MAXPAGEOBJECTS];
	}

	// public method:

	public String name()
	{
		return (_name);
	}

	public void name(String name)
	{
		this._name = name;
	}

	public String pageSize()
	{
		return (_pageSize);
	}

	public void pageSize(String size)
	{
		_pageSize = size;
	}

	public double pageWidth()
	{
		return (_pageWidth);
	}

	public void pageWidth(double width)
	{
		_pageWidth = width;
	}

	public double pageHeight()
	{
		return (_pageHeight);
	}

	public void pageHeight(double height)
	{
		_pageHeight = height;
	}

	public int widthPix()
	{
		// With no override, an 8.5 page width gives 8.5 * 72 = 612 pixels.
		if(_width > 0)
			return (_width);
		else
			return ((int) (_pageWidth * 72));
	}

	public int heightPix()
	{
		if(_height > 0)
			return (_height);
		else
			return ((int) (_pageHeight * 72));
	}

	public boolean inches()
	{
		return (_inches);
	}

	public void inches(boolean inches)
	{
		_inches = inches;
	}

	public int numItems()
	{
		return (_numItems);
	}

	public void numItems(int numItems)
	{
		this._numItems = numItems;
	}

	public boolean portrait()
	{
		return (_portrait);
	}

	public void portrait(boolean portrait)
	{
		this._portrait = portrait;
	}

	public int usedZoom()
	{
		return (_usedZoom);
	}

	public void usedZoom(int zoom)
	{
		this._usedZoom = zoom;
	}

	public PageObject item(int index)
	{
		// Returns null for any slot before load; an index outside 0..19 throws.
		return (items[index]);
	}

	public void load(DataInputStream stream) throws IOException
	{
		// The reads must follow the record's exact field order and sizes, or every later field
		// shifts.
		_name = DelphiConverter.readString(20, stream);
		_pageSize = DelphiConverter.readString(20, stream);
		_pageWidth = DelphiConverter.readDouble(stream);
		_pageHeight = DelphiConverter.readDouble(stream);
		int widthPix = DelphiConverter.readSmallInt(stream);
		int heightPix = DelphiConverter.readSmallInt(stream);
		_inches = DelphiConverter.readBoolean(stream);
		_numItems = DelphiConverter.readSmallInt(stream);
		_portrait = DelphiConverter.readBoolean(stream);
		_usedZoom = DelphiConverter.readSmallInt(stream);
		// For example, a page width of 8.5 and a stored width of 850 pixels give 612 / 850 = 0.72;
		// a stored width of zero gives an infinite or NaN scale instead of an exception.
		double scaleX = _pageWidth * 72 / widthPix;
		double scaleY = _pageHeight * 72 / heightPix;

		if(_width > 0)
			scaleX = (double) _width / widthPix;
		if(_height > 0)
			scaleY = (double) _height / heightPix;

		// Twenty characters are read and discarded so the stream lines up with the first object
		// record.
		DelphiConverter.readCharArray(20, stream);

		for (int i = 0; i < MAXPAGEOBJECTS; i++)
		{
			// Each object gets the code base so it can resolve its image path.
			items[i] = new PageObject(_base);
			items[i].load(stream, scaleX, scaleY);
		}
	}

	// private data:

	private String _name;
	private String _pageSize;
	private double _pageWidth;
	private double _pageHeight;
	private boolean _inches;
	private int _numItems;
	private boolean _portrait;
	private int _usedZoom;
	private PageObject[] items;
	private int _width;
	private int _height;
	private String _base;
}
