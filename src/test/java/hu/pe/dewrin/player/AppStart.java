/*
 * Drives one session through AppCase's helpers and prints the results instead of asserting them,
 * so it only fails if the app throws. The third song carries no tags, so the app has to name it
 * from its file.
 */
package hu.pe.dewrin.player;

import android.widget.ListView;

import org.junit.Test;

import java.io.FileWriter;

/**
 * Starts the app as the launcher does, on a device with three songs, plays the first and prints
 * what Now Playing holds. Run by the README's start command; not part of the test suite.
 */
public class AppStart extends AppCase
{
	@Test
	public void startTheApp() throws Exception
	{
		String first = addSong("first" + MP3, "First song", "Some artist", 185000);
		addSong("second" + OTHER_AUDIO, "Second song", "Other artist", 200000);
		// With no title or artist tags, the playlist lists this song under its file name minus the
		// suffix.
		addSong("third" + MP3, null, null, 90000);
		// Stamps at 1 s and 5.5 s; after the 2.1 s of playing below, the first has passed and the
		// second has not.
		new FileWriter(LyricsTest.lyricsFileOf(first))
			.append("[00:01.00]First line\n[00:05.50]Second line\n").close();
		start();
		click(R.id.np_ib_play);
		play(2100);
		System.out.println("Now Playing: " + text(R.id.tvTitle) + "  (" + text(R.id.np_tv_playlist_pos) + ")");
		System.out.println("Progress: " + text(R.id.nowplaying_current_pos) + " of " + text(R.id.nowplaying_length_duration));
		ListView lyrics = (ListView) nowPlaying(R.id.np_lv_lyrics);
		for (int i = 0; i < lyrics.getCount(); i++)
			System.out.println("Lyrics: " + ((LyricLine) lyrics.getItemAtPosition(i)).getValue());
		for (int i = 0; i < MainActivity.playlistAdapter.getCount(); i++)
			System.out.println("Playlist: " + ((MediaTrack) MainActivity.playlistAdapter.getItem(i)).getTitle());
		// android.text is the notification's EXTRA_TEXT, which NotificationTest finds holds the
		// current song's title.
		System.out.println("Notification: " + foregroundNotification(runNotificationService()).extras.get("android.text"));
	}
}
