/*
 * Checks the settings page, which is the pager's third page: its three rows and what a tap on each
 * does. Row 0 rescans the media store into the saved song list, row 1 picks a background image and
 * row 2 opens FacebookActivity. openSettings starts the app with one song only when the test has
 * not started it yet, then shows page 2.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class SettingsTest extends AppCase
{
	ListView openSettings() throws Exception
	{
		// activity stays null until start, so the scan test can start with its own songs and still
		// use this.
		if (activity == null)
		{
			addSong("a" + MP3, "Alpha", "Ann", 60000);
			start();
		}
		showPage(2);
		return (ListView) activity.findViewById(R.id.cfg_lvw);
	}

	@Test
	public void settingsListsItsThreeEntriesWithIconNameAndDescription() throws Exception
	{
		ListView list = openSettings();
		assertEquals(3, list.getCount());
		// Keys into MainActivity.decodeString for the three row names, in row order.
		int[] names = {5060, 5079, 5098};
		int[] icons = {R.drawable.ic_playlist_plus, R.drawable.ic_script, R.drawable.ic_config};
		for (int i = 0; i < 3; i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(MainActivity.decodeString(names[i]), ((TextView) row.findViewById(R.id.config_name)).getText().toString());
			// The description only has to be non-empty.
			assertTrue(((TextView) row.findViewById(R.id.config_description)).getText().length() > 0);
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img_config)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void scanFilesRewritesTheSavedListAndThePlaylistShowsTheNewSong() throws Exception
	{
		String first = addSong("a" + MP3, "Alpha", "Ann", 60000);
		start();
		// Songs added after start are not seen until a scan; c.wav has a suffix the scan does not
		// keep.
		String added = addSong("b" + OTHER_AUDIO, "Beta", "Bob", 60000);
		addSong("c.wav", "Gamma", "Cy", 60000);
		// Row 0 shows a toast and rewrites the saved list with the kept paths, each followed by a
		// newline.
		tap(openSettings(), 0);
		assertEquals(MainActivity.decodeString(5287), ShadowToast.getTextOfLatestToast());
		assertEquals(first + "\n" + added + "\n", new String(Files.readAllBytes(songList.toPath())));

		showPage(1);
		assertEquals(2, MainActivity.playlistView.getCount());
		assertEquals("Beta", ((MediaTrack) MainActivity.playlistView.getItemAtPosition(1)).getTitle());
		showPage(0);
		click(R.id.np_ib_next);
		// After the scan the label counts two songs, so next from the first reads 2 of 2.
		assertEquals("2" + MainActivity.decodeString(4205) + "2", text(R.id.np_tv_playlist_pos));

		// Row id 2 is the second song inserted here; after it is deleted, a rescan leaves one song
		// and the label reads 1 of 1.
		RuntimeEnvironment.getApplication().getContentResolver().delete(
			ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2), null, null);
		tap(openSettings(), 0);
		showPage(0);
		assertEquals("1" + MainActivity.decodeString(4205) + "1", text(R.id.np_tv_playlist_pos));
	}

	@Test
	public void backgroundEntryPicksAnImageThatBecomesNowPlayingsBackground() throws Exception
	{
		// Row 1 starts a GET_CONTENT pick for a result rather than a plain activity.
		tap(openSettings(), 1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals(MainActivity.decodeString(5181), pick.getType());

		File image = tmp.newFile("picked.png");
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
		// The resolver then serves the PNG's bytes for this uri, which is where the app reads the
		// picked image.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(image));
		// Sends RESULT_OK with the uri back to the activity, as a picker returning would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		showPage(0);
		// 8 pixels is the picked image's width, so the background is that image decoded.
		assertEquals(8, ((BitmapDrawable) MainActivity.nowPlayingFragment.rootView.getBackground()).getBitmap().getWidth());
		// The tvTitle on screen sits directly in the fragment's rootView, the view that was given
		// the background.
		assertSame(MainActivity.nowPlayingFragment.rootView, activity.findViewById(R.id.tvTitle).getParent());
	}

	@Test
	public void thirdEntryOpensTheSignInPageWithItsConnectButton() throws Exception
	{
		tap(openSettings(), 2);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), opened.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(FacebookActivity.class, opened).setup().get();
		Button connect = (Button) page.findViewById(R.id.btn_fbconnect);
		// performClick returns true only when a click listener is set, so the button is wired.
		assertTrue(connect.performClick());
	}

	@Test
	public void signInIconLoadsAsABitmap()
	{
		// Loaded from the application context alone; 48 pixels is the width expected in this
		// configuration.
		Bitmap icon = BitmapLoader.loadSignInIcon(RuntimeEnvironment.getApplication());
		assertNotNull(icon);
		assertEquals(48, icon.getWidth());
	}
}
