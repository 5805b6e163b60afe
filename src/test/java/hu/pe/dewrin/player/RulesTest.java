/*
 * Checks rules of MediaTrack and PlaybackService directly, plus how the app handles songs that
 * fail to load. It covers an untagged track's defaults and its search for a lyrics file beside it,
 * the zero values a stopped player reports, and how a load error moves playback on.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RulesTest extends AppCase
{
	@Test
	public void aTrackWithoutTagsKeepsItsDefaultsAndFindsItsLyricsFileOnceItIsThere() throws Exception
	{
		File file = tmp.newFile("untagged" + MP3);
		MediaTrack track = new MediaTrack(file.getPath());
		// For an empty file without tags, the title falls back to the whole file name, suffix
		// included, unlike a playlist row, which drops the suffix.
		assertEquals(file.getName(), track.getTitle());
		assertEquals(MediaTrack.decodeString(156), track.bitrate);
		assertEquals(MediaTrack.decodeString(165), track.duration);
		assertNull(track.albumArt);

		String lyrics = LyricsTest.lyricsFileOf(file.getPath());
		// lyricsPathInit holds the candidate path from construction, and lyricsPath stays null
		// until hasLyrics finds a file there.
		assertNull(track.lyricsPath);
		assertEquals(lyrics, track.lyricsPathInit);
		assertFalse(track.hasLyrics());
		// A failed check leaves lyricsPath null, so a later call looks again.
		assertNull(track.lyricsPath);
		new FileWriter(lyrics).append("[00:01.00]Line\n").close();
		assertTrue(track.hasLyrics());
		assertEquals(lyrics, track.lyricsPath);
		// A track made after the file exists finds it at construction.
		assertEquals(lyrics, new MediaTrack(file.getPath()).lyricsPath);
	}

	@Test
	public void aStoppedPlayerReadsZeroAndShowsThePlaceholderTexts() throws Exception
	{
		String song = addSong("a" + MP3, "Alpha", "Ann", 60000);
		PlaybackService player = new PlaybackService();
		player.setTrack(new MediaTrack(song));
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.player).getState());
		// setTrack alone leaves the player IDLE; startPlayback returns 1 once playback has
		// started.
		assertEquals(1, player.startPlayback());
		assertEquals(60000, player.getDuration());
		player.stop();
		// After stop, the duration and position read 0 and both texts go back to the placeholders
		// shown before any play.
		assertEquals(0, player.getDuration());
		assertEquals(0, player.getPosition());
		assertEquals(PlaybackService.decodeString(467), player.getPositionText());
		assertEquals(PlaybackService.decodeString(571), player.getDurationText());
	}

	@Test
	public void aSongThatFailsToPlayIsSkipped() throws Exception
	{
		String broken = addSong("a" + MP3, "Alpha", "Ann", 60000);
		String good = addSong("b" + MP3, "Beta", "Bob", 60000);
		// The shadow player throws this IOException when the broken path is set as its data
		// source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
		start();
		// The first song fails to load, so the app moves on to the second and starts it.
		click(R.id.np_ib_play);
		assertEquals(1, MainActivity.currentIndex);
		assertEquals(DataSource.toDataSource(good), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		// With both songs now failing, pressing next still returns, and currentIndex ends at 1.
		ShadowMediaPlayer.addException(DataSource.toDataSource(good), new IOException("unreadable"));
		click(R.id.np_ib_next);
		assertEquals(1, MainActivity.currentIndex);
	}
}
