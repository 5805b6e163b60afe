/*
 * Plays a song with a lyrics file beside it and a song without one, and checks the Now Playing
 * lyrics list against the LRC text, including after the pager drops and rebuilds Now Playing.
 * lyricsFileOf gives the path where the app looks for that file.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LyricsTest extends AppCase
{
	static final String LRC = "[ar:Some Artist]\n[ti:Some Title]\n[00:10.00]Third\n"
		+ "[00:02.00][00:20.00]Twice\n[00:05.50]Second\n";

	static String lyricsFileOf(String song)
	{
		// Replaces everything from the last dot with MediaTrack's lyrics suffix; a path with no
		// dot makes lastIndexOf return -1, and substring then throws.
		return song.substring(0, song.lastIndexOf('.')) + MediaTrack.decodeString(321);
	}

	static List<String> lyricsShown()
	{
		ListView view = (ListView) nowPlaying(R.id.np_lv_lyrics);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++)
			lines.add(((LyricLine) view.getItemAtPosition(i)).getValue());
		return lines;
	}

	@Test
	public void lyricsAreListedInTimeOrderScrollAndStayWhenNowPlayingIsRebuilt() throws Exception
	{
		String withLyrics = addSong("a" + MP3, "Alpha", "Ann", 60000);
		String without = addSong("b" + MP3, "Beta", "Bob", 60000);
		new FileWriter(lyricsFileOf(withLyrics)).append(LRC).close();
		start();
		click(R.id.np_ib_play);
		// The lines have stamps at 2, 5.5, 10 and 20 s; the line with two stamps appears twice,
		// and the tag lines give no rows.
		List<String> expected = Arrays.asList("Twice", "Second", "Third", "Twice");
		assertEquals(expected, lyricsShown());

		play(31000);
		// By 31 s every stamp has passed; the check reads the position the list last
		// smooth-scrolled to.
		assertEquals(2 + 4, shadowOf((ListView) nowPlaying(R.id.np_lv_lyrics)).getSmoothScrolledPosition());

		showPage(2);
		showPage(0);
		assertEquals(expected, lyricsShown());

		// A song without a lyrics file shows one row: a fixed text followed by the path that was
		// looked for.
		List<String> placeholder = Arrays.asList(MainActivity.decodeString(4486) + lyricsFileOf(without));
		click(R.id.np_ib_next);
		assertEquals(placeholder, lyricsShown());
		// Going back to the first song and forward again must rebuild the same single row, with
		// none of the first song's lines left over.
		play(1000);
		click(R.id.np_ib_prev);
		click(R.id.np_ib_next);
		assertEquals(placeholder, lyricsShown());
	}
}
