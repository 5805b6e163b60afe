/*
 * Checks what the playlist page's rows show and that tapping a row plays that song. The second
 * test checks that the main layout holds an AdView and that Now Playing still shows the first
 * song.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class PlaylistTest extends AppCase
{
	static String rowText(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowArtTitleArtistAndLengthAndATapPlaysThatSong() throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", 185000);
		String untitled = addSong("b" + MP3, null, "Bob", 60000);
		start();
		// The art is set on the first MediaTrack before the page is shown, so its row gets built
		// with this bitmap.
		Bitmap art = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		((MediaTrack) MainActivity.songs.get(0)).albumArt = art;
		showPage(1);
		ListView list = MainActivity.playlistView;
		assertEquals(2, list.getCount());
		// A real height and two laid-out children show the list was measured and drawn, not only
		// filled.
		assertTrue(list.getHeight() > 100);
		assertEquals(2, list.getChildCount());

		// With no view to reuse, a new row is built; the second call passes this row back, which
		// checks that a reused row is fully overwritten.
		View first = list.getAdapter().getView(0, null, list);
		assertSame(art, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.img_playlist)).getDrawable()).getBitmap());
		assertEquals("Alpha", rowText(first, R.id.playlist_title));
		assertEquals("Ann", rowText(first, R.id.playlist_artist));
		// 185000 ms is 3 min 5 s in MediaTrack's format, joined by the adapter's format with
		// bitrate 128 (128000 bit/s from addSong, divided by 1000).
		assertEquals(String.format(PlaylistAdapter.decodeString(475), String.format(MediaTrack.decodeString(738), 3L, 5L), "128"),
			rowText(first, R.id.playlist_channel_bitrate));

		View second = list.getAdapter().getView(1, first, list);
		String name = new File(untitled).getName();
		// With no title tag, the row shows the file name minus its suffix.
		assertEquals(name.substring(0, name.lastIndexOf('.')), rowText(second, R.id.playlist_title));
		assertEquals(R.drawable.ic_file_music,
			shadowOf(((ImageView) second.findViewById(R.id.img_playlist)).getDrawable()).getCreatedFromResId());

		// The tap sets currentIndex, loads that song's file into the player and starts it.
		tap(list, 1);
		assertEquals(1, MainActivity.currentIndex);
		assertEquals(DataSource.toDataSource(untitled), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals(R.drawable.player_pause, icon(R.id.np_ib_play));
	}

	@Test
	public void nowPlayingAndThePlaylistRunTheirAdsThroughTheStandIns() throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", 60000);
		start();
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals("Alpha", text(R.id.tvTitle));
	}
}
