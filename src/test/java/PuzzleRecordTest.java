/*
 * Both loaders of PuzzleRecord on the sample files: the stream format and the .cw3 record with
 * its page layout.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PuzzleRecordTest
{
	static PuzzleRecord load(String name)
	{
		PuzzleRecord rec = new PuzzleRecord("", 0, 0);
		rec.loadFromFile(new File(name));
		return rec;
	}

	/** Both sample files hold the same six words in the same 5x5 grid. */
	static void assertSampleGrid(PuzzleRecord rec)
	{
		assertEquals(6, rec.numWords);
		for (int y = 0; y < 5; y++)
			assertEquals(CrosswordTest.SOLUTION[y], new String(rec.puzzle, y * 50, rec.width).replace(' ', '#'));
	}

	@Test
	void streamLoaderReadsNameSizeCluesAndGrid()
	{
		PuzzleRecord rec = load("sample.puz");
		assertTrue(rec.isLoaded());
		assertFalse(rec.usesLayout());
		assertEquals("Sample Crossword", rec.name);
		assertEquals(5, rec.width);
		assertEquals(5, rec.height);
		assertSampleGrid(rec);
		// INPUT, 4 across, starts at row 2, column 0, stored one-based
		int input = 0;
		while (rec.wordNum[input] != 4)
			input++;
		assertTrue(rec.horizontal[input]);
		assertEquals(2 * 50 + 1, rec.begSquares[input]);
		assertFalse(rec.clues[input].isEmpty());
	}

	@Test
	void cw3LoaderReadsTheRecordAndItsPageLayout()
	{
		PuzzleRecord rec = load("sample.cw3");
		assertTrue(rec.isLoaded());
		assertTrue(rec.usesLayout());
		assertEquals("Sample Layout Crossword", rec.name);
		assertEquals(13, rec.pageLayout.numItems());
		boolean[] styles = new boolean[14];
		for (int i = 0; i < rec.pageLayout.numItems(); i++)
			styles[rec.pageLayout.item(i).style()] = true;
		for (int s = 1; s <= 13; s++)
			assertTrue(styles[s], "style " + s);
		assertTrue(rec.getWidth() > 0);
		assertTrue(rec.getHeight() > 0);
		assertSampleGrid(rec);
		assertEquals("Bonus: all six words", rec.bonus);
		// the record asks for the letter count after each clue in use
		assertEquals("APPLE", rec.words[0]);
		assertEquals("Fruit that keeps the doctor away (5)", rec.clues[0]);
		assertFalse(rec.wordInUse[6]);
	}

	@TempDir
	Path dir;

	@Test
	void cw3CluesLongerThan127CharactersAreRead() throws Exception
	{
		byte[] cw3 = Files.readAllBytes(Path.of("sample.cw3"));
		// the first of the 151-byte clue fields, after the header, the grid and the word fields
		int clue = 6 + 21 + 36 + 2 + 2 + 2500 + 6 + 200 * 31;
		String text = "A long clue ".repeat(12);
		cw3[clue] = (byte) text.length();
		System.arraycopy(text.getBytes(), 0, cw3, clue + 1, text.length());
		Path file = dir.resolve("long.cw3");
		Files.write(file, cw3);
		assertEquals(text + " (5)", load(file.toString()).clues[0]);
	}
}
