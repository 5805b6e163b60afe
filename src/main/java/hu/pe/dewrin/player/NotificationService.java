/*
 * Keeps a foreground notification with previous, play and next buttons whose PendingIntents target
 * this same service, and turns each of those starts into a local broadcast. The file name and
 * playback state shown are static fields updated from incoming intent extras. The latest values
 * appear only when ACTION_STARTFOREGROUND rebuilds the notification. ACTION_STOPFOREGROUND removes
 * it and stops the service, after which onDestroy clears isPlaying.
 */
package hu.pe.dewrin.player;

import adrt.ADRTLogCatReader;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import hu.pe.dewrin.player.BitmapLoader.ActionNames;
import hu.pe.dewrin.player.BitmapLoader.NotificationIds;

public class NotificationService extends Service
{
    private static final String LOG_TAG = decryptString(139);
	/**
	 * Within this class it is only reset, in onDestroy.
	 */
	public static boolean isPlaying = false;
	/**
	 * Shown as the notification's content text; onStartCommand replaces it only when the intent
	 * carries the extra, while onBind assigns whatever it finds, null included.
	 */
	public static String filename = decryptString(163);
	// 0 shows the play icon, any other value the pause icon
	public static int playbackState = 0; 
	
	/**
	 * One Intent is reused for every broadcast; each button puts an extra under its own key
	 * constant, so extras from earlier presses stay on it unless those keys coincide.
	 */
	public Intent broadcastIntent = new Intent(decryptString(194));
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// getStringExtra returns null when the extra is absent, and that null is stored; returning
		// null from onBind means clients get no binding interface.
		NotificationService.filename = intent.getStringExtra(decryptString(1020));
		return null;
	}
	
	@Override
	public void onCreate() {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
	}
	
	Notification notification;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts a sticky service after its process was
		// killed, and that case returns a restart mode without touching state.
		if (intent != null) {
			
			String newFilename = intent.getStringExtra(decryptString(296));
			if(newFilename != null)
				filename = newFilename;
			
			// Defaulting to the current state leaves playbackState unchanged when the extra is
			// missing.
			int newPb = intent.getIntExtra(decryptString(326), playbackState);
			if(newPb != playbackState)
				playbackState = newPb;
			
			// Every intent arriving here must carry an action, because a null from getAction()
			// would throw on equals. An action matching none of the branches changes only the two
			// fields above.
			if (intent.getAction().equals(ActionNames.ACTION_STARTFOREGROUND)) {
				showForegroundNotification();
			} else if(intent.getAction().equals(ActionNames.ACTION_PREV)) {
				// Previous, play and next are not handled here. Each is forwarded as a local
				// broadcast, which reaches only receivers registered with LocalBroadcastManager in
				// this process.
				broadcastIntent.putExtra(decryptString(417), decryptString(420));
				LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
			} else if(intent.getAction().equals(ActionNames.ACTION_PLAY)) {
				broadcastIntent.putExtra(decryptString(467), decryptString(470));
				LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
			} else if(intent.getAction().equals(ActionNames.ACTION_NEXT)) {
				broadcastIntent.putExtra(decryptString(517), decryptString(520));
				LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
			} else if (intent.getAction().equals(ActionNames.ACTION_STOPFOREGROUND)) {
				// The notification is removed before stopSelf so no foreground notice is left
				// behind; stopSelf then leads to onDestroy.
				stopForeground(true);
				stopSelf();
			}
			return START_STICKY;
		}
		return START_STICKY_COMPATIBILITY;
	}
	
	/**
	 * Builds the notification from the current static state and promotes the service to the
	 * foreground.
	 */
	private void showForegroundNotification () {
		Intent showTaskIntent = new Intent(this, MainActivity.class);
		// SINGLE_TOP makes a tap reuse MainActivity when it is already on top instead of stacking
		// a new copy; FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
		// PendingIntent.
		showTaskIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(
		        this,
		        0,
		        showTaskIntent, 
		        PendingIntent.FLAG_UPDATE_CURRENT
		);

		// All three service PendingIntents share request code 0 yet stay distinct, because their
		// actions differ and the action is part of Intent matching; with equal actions they would
		// collapse into one.
		Intent iPrev = new Intent(this, NotificationService.class);
		iPrev.setAction(ActionNames.ACTION_PREV);
		PendingIntent piPrev = PendingIntent.getService(this, 0, iPrev, 0);

		Intent iPlay = new Intent(this, NotificationService.class);
		iPlay.setAction(ActionNames.ACTION_PLAY);
		PendingIntent piPlay = PendingIntent.getService(this, 0, iPlay, 0);
		
		Intent iNext = new Intent(this, NotificationService.class);
		iNext.setAction(ActionNames.ACTION_NEXT);
		PendingIntent piNext = PendingIntent.getService(this, 0, iNext, 0);

		BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		
		// The icon is fixed when the notification is built, so a later playbackState change shows
		// only after the next ACTION_STARTFOREGROUND.
		int expIconRes = playbackState == 0 ? R.drawable.player_play : R.drawable.player_pause;
		
		notification = new Notification.Builder(this)
		    .setContentTitle(decryptString(876))
		    .setContentText(filename)
		    .setSmallIcon(R.drawable.ic_play)
		    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_circle))
		    .setContentIntent(pendingIntent)
		    .addAction(R.drawable.player_prev, decryptString(920), piPrev)
		    .addAction(expIconRes, decryptString(932), piPlay)
		    .addAction(R.drawable.player_next, decryptString(944), piNext)
		    .build();
		
		// Reusing NOTIFICATION_ID 101 on each call replaces the existing notification instead of
		// adding another.
		startForeground(NotificationIds.NOTIFICATION_ID, notification);
	}
	
	@Override
	public void onDestroy() {
		// Clears the static flag so code reading it after the service ends sees false.
		isPlaying = false;
		super.onDestroy();
	}

    // Decodes the XOR-obfuscated string constants by id
    static String decryptString(int id) {
        // Separate ifs with distinct ids mean at most one branch runs; an id not listed here
        // returns null.
        String msg = null;
        try {
        	if (id == 139) {
				byte[] bytes = new byte[]{(byte)-51, (byte)-28, (byte)-7, (byte)-18, (byte)-20, (byte)-7, (byte)-28, (byte)-2, (byte)-27, (byte)-17, (byte)-40, (byte)-18, (byte)-7, (byte)-3, (byte)-30, (byte)-24, (byte)-18};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 163) {
				byte[] bytes = new byte[]{};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 194) {
				byte[] bytes = new byte[]{(byte)-84, (byte)-83, (byte)-74, (byte)-85, (byte)-92, (byte)-85, (byte)-95, (byte)-93, (byte)-74, (byte)-85, (byte)-83, (byte)-84, (byte)-17, (byte)-89, (byte)-76, (byte)-89, (byte)-84, (byte)-74};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 296) {
				byte[] bytes = new byte[]{(byte)92, (byte)65, (byte)92, (byte)68, (byte)77};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 326) {
				byte[] bytes = new byte[]{(byte)54, (byte)42, (byte)39, (byte)63, (byte)25, (byte)53, (byte)50, (byte)39, (byte)50, (byte)35};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 417) {
				byte[] bytes = new byte[]{(byte)-64, (byte)-62, (byte)-43, (byte)-56, (byte)-50, (byte)-49};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 420) {
				byte[] bytes = new byte[]{(byte)-44, (byte)-42, (byte)-63, (byte)-46};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 467) {
				byte[] bytes = new byte[]{(byte)-78, (byte)-80, (byte)-89, (byte)-70, (byte)-68, (byte)-67};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 470) {
				byte[] bytes = new byte[]{(byte)-90, (byte)-70, (byte)-73, (byte)-81};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 517) {
				byte[] bytes = new byte[]{(byte)100, (byte)102, (byte)113, (byte)108, (byte)106, (byte)107};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 520) {
				byte[] bytes = new byte[]{(byte)102, (byte)109, (byte)112, (byte)124};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 876) {
				byte[] bytes = new byte[]{(byte)5, (byte)8, (byte)60, (byte)0, (byte)13, (byte)21, (byte)9, (byte)30};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 920) {
				byte[] bytes = new byte[]{};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 932) {
				byte[] bytes = new byte[]{};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 944) {
				byte[] bytes = new byte[]{};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        	if (id == 1020) {
				byte[] bytes = new byte[]{(byte)-120, (byte)-107, (byte)-120, (byte)-112, (byte)-103};
        		for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] ^= id;
                }
				msg = new String(bytes, "UTF-8");
			}
        } catch(Exception e) {
        	return null;
        }
        return msg;
    }
}
