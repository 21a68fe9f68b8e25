/*
 * The rules MainPanel applies as Crossword builds it: which grid bytes become separators, and
 * which message stands in for a puzzle that did not load.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessControlException;
import java.security.Permission;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SecurityManager and AccessControlException are marked for removal, and this silences those
 * warnings.
 */
@SuppressWarnings("removal")
class MainPanelTest
{
	@TempDir
	Path dir;

	@AfterEach
	void closeWindows() throws Exception
	{
		Ui.disposeAll();
	}

	/**
	 * For example, 4 becomes the bytes 04 00 00 00.
	 */
	static byte[] le(int n)
	{
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array();
	}

	/** A one-row stream puzzle with one across word over the given row bytes. */
	File streamPuzzle(byte[] row) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The name's length, 4, is written before the four bytes of "Seps".
		out.write(le(4));
		out.write("Seps".getBytes());
		for (int n : new int[] { row.length, 1, 1, 1, 0, 0, 1, 4 })
			out.write(le(n));
		out.write("Clue".getBytes());
		for (int n : new int[] { 1, row.length, 1 })
			out.write(le(n));
		// OutputStream.write(int) writes only the low eight bits, so this is the single byte 1.
		out.write(1);
		// Rows are stored 50 bytes apart, so 2500 bytes hold a 50 by 50 grid; only the start of
		// row 0 is filled and the rest stays zero.
		byte[] grid = new byte[2500];
		System.arraycopy(row, 0, grid, 0, row.length);
		out.write(grid);
		File f = dir.resolve("seps.puz").toFile();
		Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	static char[] firstRow(Crossword f, int width)
	{
		char[] row = new char[width];
		System.arraycopy(CrosswordTest.main(f).gamePanel.puzzle[0], 0, row, 0, width);
		return row;
	}

	@Test
	void onlyTheChosenSeparatorsStayInTheGrid() throws Exception
	{
		String file = streamPuzzle(new byte[] { 'A', '-', '#', ' ', '/', 0 }).getPath();

		Crossword f = Ui.open(file, "--separators=17", "--sepchar=#");
		// With these options, '-' and '#' stay, 'A' and '/' read as blank, the space reads as 1
		// and the zero byte stays 0.
		assertArrayEquals(new char[] { ' ', '-', '#', 1, ' ', 0 }, firstRow(f, 6));

		Ui.disposeAll();
		f = Ui.open(file, "--separators=2");
		// With only --separators=2, '/' stays while '-' and '#' read as blank.
		assertArrayEquals(new char[] { ' ', ' ', ' ', 1, '/', 0 }, firstRow(f, 6));
	}

	static String message(Crossword f)
	{
		assertNull(CrosswordTest.main(f).gamePanel);
		return Ui.find(CrosswordTest.main(f), JLabel.class).get(0).getText();
	}

	@Test
	void aFolderDoesNotExistAndAnUnreadableFileCouldNotBeRead() throws Exception
	{
		String folder = dir.toString();
		// A folder is reported in the same words as a missing file, with the two spaces the
		// message holds.
		assertEquals("The puzzle, \"" + folder + "\",  does not exist.", message(Ui.open(folder)));

		// reading is refused the way a sandbox refuses it
		try
		{
			// It allows everything except reading a path that ends in sample.puz, which throws an
			// AccessControlException.
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission p) { }
				public void checkRead(String file)
				{
					if (file.endsWith("sample.puz"))
						throw new AccessControlException("read refused");
				}
			});
		}
		catch (UnsupportedOperationException e)
		{
			// The test is skipped, not failed, when the runtime will not install a security
			// manager.
			assumeTrue(false, "this Java has no security manager");
		}
		Crossword f;
		try
		{
			f = Ui.open("sample.puz");
		}
		finally
		{
			// The manager is removed even when opening throws, so it cannot refuse reads in later
			// tests.
			System.setSecurityManager(null);
		}
		assertEquals("The puzzle, \"sample.puz\", could not be read.", message(f));
	}
}
