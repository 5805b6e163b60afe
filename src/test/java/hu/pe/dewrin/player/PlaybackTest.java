/*
 * Exercises PlaybackService through the Now Playing buttons, reading the shadow player's state and
 * looper time. Pausing keeps the position in MainActivity.savedPosition and play resumes from
 * there, previous and next wrap around the list, and the mode button cycles what follows a
 * finished song. The progress texts and the seek bar follow the position, and dragging the bar
 * sets it.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

public class PlaybackTest extends AppCase
{
	static String time(int key, int minutes, int seconds)
	{
		// Builds the expected text from PlaybackService's format for this key, with minutes and
		// seconds passed as longs.
		return String.format(PlaybackService.decodeString(key), (long) minutes, (long) seconds);
	}

	@Test
	public void playPausesAndResumesAtTheKeptPosition() throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", 60000);
		start();
		assertEquals(R.drawable.player_play, icon(R.id.np_ib_play));

		click(R.id.np_ib_play);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals(R.drawable.player_pause, icon(R.id.np_ib_play));
		play(3000);

		// A pause leaves the shadow player STOPPED, not PAUSED, with the 3000 ms reached kept in
		// savedPosition.
		click(R.id.np_ib_play);
		assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
		assertEquals(R.drawable.player_play, icon(R.id.np_ib_play));
		assertEquals(3000, MainActivity.savedPosition);

		click(R.id.np_ib_play);
		play(1000);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		// 3000 ms kept plus 1000 ms played gives 4000, so play resumed from the saved position.
		assertEquals(4000, MainActivity.player.getPosition());
	}

	void startWithThreeSongs(int ms) throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", ms);
		addSong("b" + MP3, "Beta", "Bob", ms);
		addSong("c" + MP3, "Gamma", "Cy", ms);
		start();
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() throws Exception
	{
		startWithThreeSongs(60000);
		// The position label reads as the index, this text, then the count, for example 1 followed
		// by this and 3.
		String of3 = MainActivity.decodeString(4205) + "3";

		// Previous from the first of three wraps round to the third and starts it, even though
		// nothing was playing before.
		click(R.id.np_ib_prev);
		play(100);
		assertEquals("3" + of3, text(R.id.np_tv_playlist_pos));
		assertEquals("Gamma", text(R.id.tvTitle));
		assertEquals(R.drawable.player_pause, icon(R.id.np_ib_play));

		// Next from the third wraps back to the first.
		click(R.id.np_ib_next);
		play(100);
		assertEquals("1" + of3, text(R.id.np_tv_playlist_pos));
		assertEquals("Alpha", text(R.id.tvTitle));
		click(R.id.np_ib_next);
		play(100);
		assertEquals("2" + of3, text(R.id.np_tv_playlist_pos));
		assertEquals("Beta", text(R.id.tvTitle));
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
	}

	@Test
	public void playModeButtonGoesRoundItsThreeModesAndEachPicksTheSongAfterTheEnd() throws Exception
	{
		startWithThreeSongs(2000);
		click(R.id.np_ib_play);
		// Each song lasts 2000 ms, so after 2100 ms the first has ended; in the starting mode
		// playback moves on to index 1 and keeps playing.
		play(2100);
		assertEquals(1, MainActivity.currentIndex);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		click(R.id.np_ib_playable_mode);
		assertEquals(R.drawable.playable_repeat, icon(R.id.np_ib_playable_mode));
		// Dropping and rebuilding Now Playing must keep both the pause icon and the mode icon.
		showPage(2);
		showPage(0);
		assertEquals(R.drawable.player_pause, icon(R.id.np_ib_play));
		assertEquals(R.drawable.playable_repeat, icon(R.id.np_ib_playable_mode));
		int ticks = MainActivity.progressUpdater.tick;
		play(2100);
		// About one tick per 100 ms allows at most 21 in 2100 ms; two updaters running after the
		// rebuild would exceed that.
		assertTrue(MainActivity.progressUpdater.tick - ticks <= 21);
		// In repeat mode the song that ended, index 1, starts again.
		assertEquals(1, MainActivity.currentIndex);
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		click(R.id.np_ib_playable_mode);
		assertEquals(R.drawable.playable_shuffle, icon(R.id.np_ib_playable_mode));
		Set<Integer> picked = new HashSet<Integer>();
		// 30 song ends in shuffle mode; all three indices must come up at least once.
		for (int i = 0; i < 30; i++)
		{
			play(2100);
			picked.add(MainActivity.currentIndex);
		}
		assertEquals(3, picked.size());

		// The third press brings the mode back to where it started.
		click(R.id.np_ib_playable_mode);
		assertEquals(R.drawable.playable_continous, icon(R.id.np_ib_playable_mode));
	}

	@Test
	public void progressTextsAndSeekBarFollowPlaybackAndDraggingSeeks() throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", 65000);
		start();
		assertEquals(PlaybackService.decodeString(467), text(R.id.nowplaying_current_pos));
		assertEquals(PlaybackService.decodeString(571), text(R.id.nowplaying_length_duration));

		click(R.id.np_ib_play);
		play(2500);
		// 2500 ms played reads as 0 min 2 s, and the 65000 ms length reads as 1 min 5 s.
		assertEquals(time(491, 0, 2), text(R.id.nowplaying_current_pos));
		assertEquals(time(594, 1, 5), text(R.id.nowplaying_length_duration));
		SeekBar bar = (SeekBar) nowPlaying(R.id.np_seekbar);
		// The bar's range is the song's length in milliseconds.
		assertEquals(65000, bar.getMax());
		assertEquals(MainActivity.player.getPosition(), bar.getProgress());

		// Calls the listener as a drag would, with fromUser true, at 30000 ms; the app then seeks
		// there.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		play(100);
		// At least 30000, because the 100 ms played after the seek may have moved it further.
		assertTrue(MainActivity.player.getPosition() >= 30000);
		assertEquals(time(491, 0, 30), text(R.id.nowplaying_current_pos));
	}
}
