/*
 * Checks LyricsParser, which reads a lyrics file by path into its static key and value lists and
 * returns null for this input. Each test first writes its text into a temporary file and parses
 * that file's path.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

public class LyricsParserTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	String parse(String lrc) throws Exception
	{
		File file = tmp.newFile();
		new FileWriter(file).append(lrc).close();
		return LyricsParser.parse(file.getPath());
	}

	@Test
	public void stampsBecomeMillisecondsInTimeOrderAndOtherLinesAreSkipped() throws Exception
	{
		assertNull(parse("[al:Album]\n[by:Someone]\nno stamp\n[]\n[01:02.00]Later\n[00:03.50]Half\n"
			+ "[00:00.00]First\n[00:03.00]Overwritten\n[00:03.00][02:00.00]Both\n"));
		// Ordered by time: 0 First, 3000 Both (which replaces Overwritten at the same stamp), then
		// Half, then 62000 Later (01:02.00) and 120000 Both (02:00.00); lines with tags, no stamp
		// or an empty [] give nothing.
		assertEquals(Arrays.asList("First", "Both", "Half", "Later", "Both"), LyricsParser.value);
		assertEquals(Arrays.asList(0L, 3000L, 62000L, 120000L), Arrays.asList(LyricsParser.key.get(0),
			LyricsParser.key.get(1), LyricsParser.key.get(3), LyricsParser.key.get(4)));
	}

	@Test
	public void aMissingFileLeavesNoLinesFromTheParseBefore() throws Exception
	{
		parse("[00:01.00]Old\n");
		// Because the lists are static, a failed read must still empty them rather than leave the
		// Old line from the parse before.
		LyricsParser.parse(new File(tmp.getRoot(), "missing.lrc").getPath());
		assertTrue(LyricsParser.key.isEmpty());
		assertTrue(LyricsParser.value.isEmpty());
	}
}
