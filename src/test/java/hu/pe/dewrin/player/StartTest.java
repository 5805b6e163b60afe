/*
 * Checks the two ways the app finds its songs. A first start scans the media store and writes the
 * saved song list, and a later start reads that list even after the media store has gained a song.
 * The second test starts with no songs at all and presses every transport button.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;

import org.junit.Test;

import java.nio.file.Files;

public class StartTest extends AppCase
{
	@Test
	public void firstStartScansTheMediaStoreAndALaterStartReadsTheSavedList() throws Exception
	{
		// The suffix is upper-cased, yet the file is still listed, so the scan ignores case in
		// suffixes.
		String first = addSong("a" + MP3.toUpperCase(), "Alpha", "Ann", 5000);
		String second = addSong("b" + OTHER_AUDIO, "Beta", "Bob", 6000);
		addSong("c.wav", "Gamma", "Cy", 7000);

		start();
		assertEquals(3, activity.viewPager.getAdapter().getCount());
		assertEquals(3, activity.getActionBar().getTabCount());
		assertEquals(first + "\n" + second + "\n", new String(Files.readAllBytes(songList.toPath())));
		assertEquals("Alpha", text(R.id.tvTitle));
		assertEquals("1" + MainActivity.decodeString(4205) + "2", text(R.id.np_tv_playlist_pos));
		Notification notification = foregroundNotification(runNotificationService());
		assertEquals("Alpha", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Closes the app and resets the static state as a new process would, while songs.txt stays
		// in the same folder.
		leave();
		newProcess();
		addSong("d" + MP3, "Delta", "Di", 8000);
		start();
		// Delta is not picked up, because the saved list, not the media store, decides the songs.
		assertEquals(2, MainActivity.playlistAdapter.getCount());
		assertEquals("1" + MainActivity.decodeString(4205) + "2", text(R.id.np_tv_playlist_pos));
	}

	@Test
	public void aStartWithNoSongsOpensAndItsButtonsPlayNothing()
	{
		start();
		click(R.id.np_ib_play);
		click(R.id.np_ib_next);
		click(R.id.np_ib_prev);
		assertEquals(0, MainActivity.playlistAdapter.getCount());
		// With no songs, nothing is chosen and currentSong stays null.
		assertNull(MainActivity.currentSong);
	}
}
