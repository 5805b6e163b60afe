/*
 * Checks the foreground notification that NotificationService builds from the app's service
 * intents, and that its three actions, handed back to the same service, move the player just as
 * the Now Playing buttons do. notification() first feeds the service every pending intent, so each
 * check sees the state after the last click or press. The second test checks that destroying the
 * activity stops both the player and the notification service.
 */
package hu.pe.dewrin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class NotificationTest extends AppCase
{
	Notification notification()
	{
		return foregroundNotification(runNotificationService());
	}

	void press(int action)
	{
		// Takes action 0, 1 or 2, gets back the Intent its PendingIntent wraps and hands it
		// straight to the service, as a tap would; idle() then runs what that posted.
		service.onStartCommand(shadowOf(notification().actions[action].actionIntent).getSavedIntent(), 0, 1);
		idle();
	}

	void assertPlayingShown()
	{
		// 1 is the playing value of playState, so this ties the app's state, its play button and
		// the notification's middle action together.
		assertEquals(1, MainActivity.playState);
		assertEquals(R.drawable.player_pause, icon(R.id.np_ib_play));
		assertEquals(R.drawable.player_pause, notification().actions[1].icon);
	}

	@Test
	public void notificationShowsTheSongAndItsActionsMoveThePlayerWhileTheAppIsInFront() throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", 60000);
		addSong("b" + MP3, "Beta", "Bob", 60000);
		start();
		// Before anything plays, the middle action shows the play icon and the text is the first
		// song's title.
		Notification shown = notification();
		assertEquals(NotificationService.decryptString(876), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Alpha", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, shown.actions.length);
		assertEquals(R.drawable.player_play, shown.actions[1].icon);

		click(R.id.np_ib_play);
		assertEquals(R.drawable.player_pause, notification().actions[1].icon);
		click(R.id.np_ib_play);
		assertEquals(R.drawable.player_play, notification().actions[1].icon);

		// Action 2 moves to the next song and starts it even from pause, action 0 goes back, and
		// action 1 pauses.
		press(2);
		assertEquals(1, MainActivity.currentIndex);
		assertEquals("Beta", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertPlayingShown();
		press(0);
		assertEquals(0, MainActivity.currentIndex);
		press(1);
		assertEquals(0, MainActivity.playState);
		click(R.id.np_ib_next);
		assertPlayingShown();
		press(1);
		// Tapping the playlist row while paused starts song 0 again.
		tap(MainActivity.playlistView, 0);
		assertEquals(0, MainActivity.currentIndex);
		assertPlayingShown();

		// While the activity is paused, the next action leaves currentIndex unchanged.
		controller.pause();
		press(2);
		assertEquals(0, MainActivity.currentIndex);
		controller.resume();

		// This action makes the service leave the foreground, remove its notification and stop
		// itself.
		service.onStartCommand(new Intent(BitmapLoader.ActionNames.ACTION_STOPFOREGROUND), 0, 1);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertTrue(shadowOf(service).getNotificationShouldRemoved());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void leavingStopsPlaybackAndTheNotificationService() throws Exception
	{
		addSong("a" + MP3, "Alpha", "Ann", 60000);
		start();
		click(R.id.np_ib_play);
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
		// Tearing down the activity stops NotificationService, which the shadow application
		// records as a stopped service.
		assertEquals(NotificationService.class.getName(),
			shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(NotificationService.isPlaying);
	}
}
