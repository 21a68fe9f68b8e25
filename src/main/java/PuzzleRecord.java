/*
 * Holds one crossword puzzle's name, grid size, word and clue arrays, grid bytes and optional page
 * layout, and fills them from a file. loadFromFile picks a reader by extension. loadFromCW3 reads
 * a fixed-size record through DelphiConverter and builds a PageLayout. loadFromStream reads a
 * length-prefixed little-endian format. Either sets loaded only after reading everything, and an
 * IOException ends the process.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessControlException;

public class PuzzleRecord
{
	/**
	 * Fixed sizes of the CW3 record: each word field is 30 characters, each clue 150, and every
	 * per-word array holds 200 entries, used or not.
	 */
	public final int MAXWORDLENGTH = 30;
	public final int MAXWORDS = 200;
	public final int MAXCLUELENGTH = 150;
	
	public String name;
	public int width;
	public int height;
	public int numWords;
	public int numAcross;
	public int numDown;
	public String bonus;

	public String words[];
	public String clues[];
	public int begSquares[];
	public int endSquares[];
	public int wordNum[];
	public boolean horizontal[];
	public boolean wordInUse[];
	
	public PageLayout pageLayout;
	
	/**
	 * Grid contents, read by both loaders as 50 by 50 bytes whatever width and height say.
	 */
	public byte puzzle[];
	
	public boolean numLetters;
	
	private boolean loaded = false;
	/**
	 * Set when file access is denied in loadFromFile, or by MainPanel when the applet's read
	 * fails; a missing or unreadable local file leaves it false.
	 */
	public boolean readError;

	private int appWidth;
	private int appHeight;
	private String _base;
	
	public PuzzleRecord(String base, int width, int height)
	{
		appWidth = width;
		appHeight = height;
		_base = base;
	}
	
	// Builds an int from four little-endian bytes, masking off the sign
	// extension of negative (signed) byte values
	private int byteToInt(byte[] b, int idx)
	{
		// Example with positive bytes 10, 1, 0, 0: p = 10 + (1<<8) = 266.
		int t, p;
		t = b[idx];
		if (t < 0)
			p = 0xffffff00 ^ t;
		else
			p = t;
		t = b[idx+1];
		if (t < 0)
			p += (0xffff0000 ^ (t<<8));
		else
			p += (t<<8);
		t = b[idx+2];
		if (t < 0)
			p += (0xff000000 ^ (t<<16));
		else
			p += (t<<16);
		t = b[idx+3];
		// The top byte's sign extension is shifted out, so there is nothing to mask.
		p += (t<<24);
		return(p);					
	}

	// Reads a length-prefixed block, rejecting lengths the stream cannot supply
	private byte[] readBlock(DataInputStream inStream, int len) throws IOException
	{
		// Checking before allocating stops a corrupt negative or huge length from creating an
		// array beyond what available() reports.
		checkLength(inStream, len);
		byte[] b = new byte[len];
		inStream.read(b);
		return b;
	}

	private void checkLength(DataInputStream inStream, int len) throws IOException
	{
		if (len < 0 || len > inStream.available())
			throw new IOException("Invalid length in puzzle data: " + len);
	}

	public void loadFromStream(DataInputStream inStream)
	{
		byte[] b;
		int len;
		
		// Cleared first so a failed read is not reported as loaded.
		loaded = false;
		
		try
		{
			// First get the length of the puzzle name
			b = new byte[4];
			inStream.read(b);
			len = byteToInt(b, 0);
			// Get the puzzle name itself
			b = readBlock(inStream, len);
			name = new String(b);
			
			b = new byte[8];
			inStream.read(b);
			width = byteToInt(b, 0);
			height = byteToInt(b, 4);
			
			b = new byte[12]; 
			inStream.read(b);
			// This count is replaced below by the number of clues actually stored.
			numWords = byteToInt(b, 0);
			numAcross = byteToInt(b, 4);
			numDown = byteToInt(b, 8);
			
			b = new byte[4]; 
			inStream.read(b);
			len = byteToInt(b, 0);
			// A zero or negative length means no bonus text, and bonus keeps its previous value.
			if (len > 0)
			{
				b = readBlock(inStream, len);
				bonus = new String(b); 
			}
			
			b = new byte[4]; 
			inStream.read(b);
			len = byteToInt(b, 0);
			checkLength(inStream, len);
			
			clues = new String[len];
			begSquares = new int[len];
			endSquares = new int[len];
			wordNum = new int[len];
			horizontal = new boolean[len];
			
			numWords = len;
			
			for (int i=0; i<numWords; i++)
			{
				b = new byte[4];
				inStream.read(b);
				len = byteToInt(b, 0);
				b = readBlock(inStream, len);
				clues[i] = new String(b);
				
				// Each clue is followed by 13 bytes: start square, end square and word number as
				// 4-byte ints, then a flag byte where any non-zero value means across.
				b = new byte[13];
				inStream.read(b);
				begSquares[i] = byteToInt(b, 0);
				endSquares[i] = byteToInt(b, 4);
				wordNum[i] = byteToInt(b, 8);
				horizontal[i] = b[12] != 0;
			}
			
			// The grid comes last; this format fills neither words nor wordInUse and creates no
			// pageLayout.
			puzzle = new byte[50 * 50];
			inStream.read(puzzle);
			
			loaded = true;
		}
		catch (IOException eIO)
		{
			eIO.printStackTrace(System.err);
			System.exit(1);
		}
					
						
	}
	
	public void loadFromCW3(DataInputStream s)
	{
		try
		{
			// The first two fixed-width strings are read only to move past them.
			DelphiConverter.readString(5, s);
			DelphiConverter.readString(20, s);
			name = DelphiConverter.readString(35, s);
			width = DelphiConverter.readSmallInt(s);
			height = DelphiConverter.readSmallInt(s);
			puzzle = new byte[50 * 50];
			s.read(puzzle);
			numWords = DelphiConverter.readSmallInt(s);
			numAcross = DelphiConverter.readSmallInt(s);
			numDown = DelphiConverter.readSmallInt(s);
			words = new String[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				words[i] = DelphiConverter.readString(MAXWORDLENGTH, s);
			clues = new String[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				clues[i] = DelphiConverter.readString(MAXCLUELENGTH, s);
			begSquares = new int[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				begSquares[i] = DelphiConverter.readSmallInt(s);
			endSquares = new int[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				endSquares[i] = DelphiConverter.readSmallInt(s);
			wordNum = new int[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				wordNum[i] = DelphiConverter.readSmallInt(s);
			horizontal = new boolean[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				horizontal[i] = DelphiConverter.readBoolean(s);
			wordInUse = new boolean[MAXWORDS];
			for (int i=0; i<MAXWORDS; i++)
				wordInUse[i] = DelphiConverter.readBoolean(s);
			// Unused flag
			DelphiConverter.readBoolean(s);
			
			// The layout reads its own section from the same stream, so it must follow the arrays
			// and the skipped flag.
			pageLayout = new PageLayout(_base, appWidth, appHeight);
			pageLayout.load(s);
			
			// Bonus info
			this.bonus = DelphiConverter.readString(MAXCLUELENGTH, s);
			// show the number of letters in the word;
			this.numLetters = DelphiConverter.readBoolean(s);
			// Appends the count of non-space characters to each in-use clue; a word "ICE CREAM"
			// adds " (8)".
			if (numLetters)
				for (int i=0; i<MAXWORDS; i++)
					if (wordInUse[i])
					{
						int len = 0;
						
						for (int j=0; j<words[i].length(); j++)
							if (words[i].charAt(j) != ' ')
								len++;
						
						clues[i] = clues[i] + String.format(" (%d)", len);
					}
			loaded = true;
		}
		catch (IOException eIO)
		{
			eIO.printStackTrace(System.err);
			System.exit(1);
		}
	}
	
	public void loadFromFile(File myFile)
	{
		FileInputStream inStream;

		readError = false;

		// With no dot idx is -1, so the whole name becomes the extension and the stream reader is
		// used.
		int idx = myFile.getName().lastIndexOf('.');
		String ext = myFile.getName().substring(idx+1);

		// If the app doesn't have access to read the file's folder, an
		// AccessControlException is thrown here.
		try
		{
			if (myFile.exists() && !myFile.isDirectory() && myFile.canRead())
			{
				try
				{
					inStream = new FileInputStream(myFile);
					// Matching ignores case, so ".CW3" also selects the CW3 reader.
					if (ext.toLowerCase().equals("cw3"))
						loadFromCW3(new DataInputStream(inStream));
					else
						loadFromStream(new DataInputStream(inStream));
					try { inStream.close(); } catch (IOException eIO) {}
				}
				catch (FileNotFoundException eFN)
				{
				}	
			}
		}
		catch (AccessControlException e)
		{	
			readError = true;
		}
	}
	
	public boolean isLoaded()
	{
		return loaded;
	}
	
	public boolean usesLayout()
	{
		if (pageLayout != null)
			return true;
		
		return false;
	}
	
	public int getWidth()
	{
		// Pixel size comes only from the layout; without one both getters return 0.
		if (pageLayout != null)
			return pageLayout.widthPix();
		else
			return(0);
	}
	
	public int getHeight()
	{
		if (pageLayout != null)
			return pageLayout.heightPix();
		else
			return(0);
	}
}
