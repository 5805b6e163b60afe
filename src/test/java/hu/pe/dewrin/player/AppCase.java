/*
 * Gives each test class a fresh device. newProcess resets MainActivity's and NotificationService's
 * static fields before every test, addSong lays songs down before start builds the activity, and
 * leave tears the activity down afterwards. The helpers drive the app through the main looper:
 * click, tap and showPage only run work already posted, while play also moves the looper clock so
 * that timed playback and progress work happens. View lookups go through the Now Playing
 * fragment's rootView, so they see whichever view that fragment holds now. Notification checks
 * feed the app's started-service intents to one NotificationService built on first use.
 */
package hu.pe.dewrin.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The device under the app: songs laid into external storage and listed in the media store, as a
 * media scanner would, the app's static state as a fresh process has it, and the app started as
 * the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase
{
	/**
	 * Suffixes that tests append to a base name to make song file names; StartTest expects files
	 * ending in either to be listed, while a .wav file is not.
	 */
	static final String MP3 = MainActivity.decodeString(1302);
	static final String OTHER_AUDIO = MainActivity.decodeString(1319);

	/**
	 * JUnit gives each test a new folder and removes it afterwards, so every test's song list
	 * starts absent.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	File songList;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void newProcess()
	{
		// Within one test, repeated newProcess calls keep the same folder, so a second start finds
		// the list the first one wrote, as StartTest relies on.
		songList = new File(tmp.getRoot(), "songs.txt");
		// These fields are static, so rebuilding an activity does not reset them; each is set back
		// to what a fresh process has, or a test would start on the previous test's song,
		// position, play state or mode.
		MainActivity.songListPath = songList.getPath();
		MainActivity.currentIndex = 0;
		MainActivity.savedPosition = 0;
		MainActivity.playState = 0;
		MainActivity.playableMode = 0;
		MainActivity.currentSong = null;
		MainActivity.lyricLines.clear();
		// New fragment objects, so no rootView from an earlier test is reused; nowPlaying() reads
		// rootView from whichever object is stored here.
		MainActivity.nowPlayingFragment = new MainActivity.NowPlayingFragment();
		MainActivity.playlistFragment = new MainActivity.PlaylistFragment();
		// A player used outside its states goes to its error state, as a device's does.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// A new PlaybackService, so no player or track carries over from the previous test.
		MainActivity.player = new PlaybackService();
		NotificationService.playbackState = 0;
	}

	/** Leaves the app as a user does, so that this test's activity hears none of the next test's broadcasts. */
	@After
	public void leave()
	{
		// Skips tests that never called start, and tests that already destroyed the activity
		// themselves, as NotificationTest does.
		if (controller != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Lays a song file of the given length and tags, and lists it in the media store. */
	static String addSong(String fileName, String title, String artist, int ms) throws IOException
	{
		// Only the display name and title are inserted; the file's path is then read back from the
		// row's DATA column rather than chosen here.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		// With no title tag, the media store row still gets the file name as its title.
		row.put(MediaStore.MediaColumns.TITLE, title == null ? fileName : title);
		Cursor cursor = resolver.query(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row),
			new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		// The folder in the returned path may not exist yet, so it is created before the file is
		// written.
		new File(path).getParentFile().mkdirs();
		// The content is never decoded; duration and tags come from the shadow registrations
		// below, keyed by this path.
		new FileWriter(path).append("audio").close();
		// MediaInfo(ms, 0) makes the shadow player report a length of ms for this path, with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		// A fixed 128000 bit/s for every song, which PlaylistTest expects to see shown as 128.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");
		// A null artist or title registers no tag, so MediaTrack's own fallbacks get exercised.
		if (artist != null)
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
		if (title != null)
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
		return path;
	}

	MainActivity start()
	{
		// setup() takes the activity through create, start and resume and makes it visible; idle()
		// then runs whatever those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	static void idle()
	{
		// Runs only the tasks already due on the main looper and does not move its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void play(int ms)
	{
		// Moves the main looper's clock on by ms and runs everything due up to then, so the shadow
		// player's position and the timed progress updates advance by that much; for example,
		// play(3000) after pressing play leaves the position at 3000.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static int icon(int id)
	{
		// Gives the resource id the button's drawable was made from, so tests can compare it with
		// R.drawable ids.
		return shadowOf(((ImageView) nowPlaying(id)).getDrawable()).getCreatedFromResId();
	}

	static void click(int id)
	{
		// The view is looked up in Now Playing only, and idle() runs the handler's posted work
		// before the caller checks anything.
		nowPlaying(id).performClick();
		idle();
	}

	/** Shows a page of the pager; without the scroll, the pages left behind are really dropped. */
	void showPage(int page)
	{
		activity.viewPager.setCurrentItem(page, false);
		idle();
	}

	static void tap(ListView list, int position)
	{
		// Fires the list's item-click listener for the given row position.
		shadowOf(list).performItemClick(position);
		idle();
	}

	static ShadowMediaPlayer player()
	{
		// Reads MainActivity.player at call time, so it follows the PlaybackService set in
		// newProcess.
		return shadowOf(MainActivity.player.player);
	}

	NotificationService service;

	/** Runs every service intent the app sent since the last call through a real NotificationService. */
	NotificationService runNotificationService()
	{
		// Built once per test object and then reused, so foreground state and pressed actions
		// build up on a single service.
		if (service == null)
			service = Robolectric.buildService(NotificationService.class).create().get();
		Intent sent;
		// getNextStartedService removes each intent it returns, so every intent is handled once;
		// intents for other services are dropped.
		while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (sent.getComponent().getClassName().equals(NotificationService.class.getName()))
				service.onStartCommand(sent, 0, 1);
		return service;
	}

	static Notification foregroundNotification(Service service)
	{
		// The notification last passed to startForeground on this service.
		return shadowOf(service).getLastForegroundNotification();
	}

	static View nowPlaying(int id)
	{
		// After showPage rebuilds Now Playing, this finds the view in the new rootView.
		return MainActivity.nowPlayingFragment.rootView.findViewById(id);
	}

	static String text(int id)
	{
		return ((TextView) nowPlaying(id)).getText().toString();
	}
}
