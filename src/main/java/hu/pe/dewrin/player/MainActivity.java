/*
 * Runs the main screen of a local music player. On start it loads a saved list of audio file
 * paths, or scans the device media store and saves a new one, and wraps each path in a MediaTrack.
 * It then shows three swipeable pages (now playing, playlist and settings), with action bar tabs
 * kept in step with the pager. Playback state lives in static fields (current index, current song,
 * play state, play mode, saved position and the player), which the fragments and listeners read
 * and write directly. A ProgressUpdater, re-run every 100 milliseconds, refreshes the views and
 * calls onSongCompleted when the position reaches the duration. Local broadcasts received while
 * the activity is resumed press the play, next and previous buttons, and a notification service is
 * restarted with the current title and play state whenever playback changes.
 */
package hu.pe.dewrin.player;

import adrt.ADRTLogCatReader;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hu.pe.dewrin.player.BitmapLoader.ActionNames;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hosts the pager and listens to the tabs so a tab tap moves the pager; the static fields below
 * are the shared state through which its nested fragments and listeners coordinate.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener
{

	
	/**
	 * The track shown and played; it normally follows playlistAdapter at currentIndex, except that
	 * PlaylistItemClickListener sets both from the tapped row.
	 */
	public static MediaTrack currentSong;
	public static AppSectionsPagerAdapter pagerAdapter;
	public static ArrayList songs;
	public static ArrayList queue;
	public static ListView playlistView;
	public static PlaylistAdapter	playlistAdapter;
	public static ListView lyricsView;
	public static LyricsAdapter lyricsAdapter;
	/**
	 * Zero-based position into playlistAdapter; next and previous wrap around, and rescanSongs
	 * pulls it back to 0 when it falls outside the new list.
	 */
	public static int currentIndex = 0;
	/**
	 * Player position saved when pausing; PlayPauseClickListener seeks back to it on the next
	 * play.
	 */
	public static 	int		savedPosition = 0;
	/**
	 * 0 while stopped and 1 while playing; the play button icon, onSongCompleted and
	 * ProgressUpdater's end check all test it.
	 */
	public static int 		playState = 0;
	public static int 		playableMode = 0; 	//0. playing continously
												//1. repeat one
												//2. shuffle mode
	public static Intent serviceIntent;
	/**
	 * Path of the saved song list, one path per line; decoded once, when the class loads.
	 */
	public static String 			songListPath = decodeString(471);
	/**
	 * Created with the class, so it posts to the looper of the thread that loads the class;
	 * ProgressUpdater reposts itself on it.
	 */
	public static Handler 				handler = new Handler();
	public static ProgressUpdater 		progressUpdater = new ProgressUpdater();
	public ViewPager 							viewPager;
	public static NowPlayingFragment 	nowPlayingFragment = new NowPlayingFragment();
	public static PlaylistFragment 	playlistFragment = new PlaylistFragment();
	/**
	 * One PlaybackService object that the controls call directly for setTrack, startPlayback,
	 * seek, stop and position queries.
	 */
	public static PlaybackService 		player = new PlaybackService();
	/**
	 * Rows of the lyrics list; playCurrentSong replaces this with a new list for each track.
	 */
	public static ArrayList	lyricLines = new ArrayList<LyricLine>();
	/**
	 * Registered in onResume and removed in onPause.
	 */
	private BroadcastReceiver 			playbackReceiver = new PlaybackReceiver();
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
      	ADRTLogCatReader.onContext(this, "com.aide.ui");
	super.onCreate(savedInstanceState);
	IntegrityChecker checker = new IntegrityChecker();
	// If the check fails, the activity ends before any layout or state is set up; the return keeps
	// the rest of onCreate from running after finish().
	if (checker.verify(MainActivity.this) == false)
	  {
	    finish();
	    return;
	  }
	setContentView(R.layout.activity_main);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The pager adapter must exist before viewPager.setAdapter and the tab loop, which reads
		// its page count.
		pagerAdapter = new AppSectionsPagerAdapter(fragmentManager);
		serviceIntent = new Intent(this, NotificationService.class);
	
		// A saved list is reused as is. Only when no such file exists is the media store scanned
		// and the result written, so later starts skip the scan; a failed write is ignored and the
		// scanned list is still used.
		File file = new File(songListPath);
		if(file.exists() && !file.isDirectory())
		{
			songs = toSongs(loadSongList(songListPath));
		}
		else
	{
		ArrayList allSongs = findAudioPaths(this);
		try { saveSongList(allSongs, songListPath); } catch (IOException e){}
		songs = toSongs(allSongs);		
	}
		
		// Built on the songs list; currentIndex and the now-playing page index into this adapter.
		playlistAdapter = new PlaylistAdapter(this, songs);
		

		final ActionBar actionBar = getActionBar();
		// The bar is hidden, but its tabs are still added below, and onTabSelected and
		// PageChangeListener keep tab and page in step.
		actionBar.hide();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
	
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(actionBar));


		// One icon per page, in page order; its three entries match getCount's three pages, so the
		// loop index always fits.
		int[] 			tabIconIDs = new int[] {R.drawable.ic_play, R.drawable.ic_playlist_plus, R.drawable.ic_config};
		
		for(int i = 0; i < pagerAdapter.getCount(); i++)
		{
			actionBar.addTab(
				actionBar.newTab()
				.setIcon(tabIconIDs[i])
				.setTabListener(this));
			}
			
			Intent startPlaybackServiceIntent = new Intent(this, PlaybackService.class);
			startService(startPlaybackServiceIntent);
			}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only intents carrying this action reach PlaybackReceiver, and only between resume and
		// pause.
		LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, new IntentFilter(decodeString(1409)));
	}

	@Override
	protected void onPause()
	{
		// Unregistering before super.onPause ties broadcast handling to the span in which the
		// activity is resumed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
		super.onPause();
	}
		
/**
 * Starts the notification service in foreground mode with the current title, when a song is set,
 * and marks it playing through NotificationService's static flag. The intent is the shared
 * serviceIntent, so extras put here stay on it for later starts.
 */
public void startNotificationService()
{
	if(currentSong != null)
	  serviceIntent.putExtra(decodeString(2027), currentSong.getTitle());

	serviceIntent.setAction(ActionNames.ACTION_STARTFOREGROUND);
	NotificationService.isPlaying = true;
	startService(serviceIntent);
}

public void stopNotificationService()
{
	// The service is stopped first; the stop action and the cleared flag are then left on the
	// shared intent and the static field.
	stopService(serviceIntent);
	serviceIntent.setAction(ActionNames.ACTION_STOPFOREGROUND);
	NotificationService.isPlaying = false;
}

public void initRandom()
{
	Random random = new Random();
}


	@Override
	protected void onDestroy()
	{
		// Playback stops before the notification is taken down and the activity is destroyed.
		player.stop();
		stopNotificationService();
		super.onDestroy();
	}


	/**
	 * Wraps each item's string form in a MediaTrack. Items whose constructor throws are dropped
	 * silently, so the result can be shorter and positions can shift: for items a, b, c where b
	 * fails, c ends up at index 1. An empty input gives an empty list.
	 */
	public static ArrayList toSongs(ArrayList items)
	{
		ArrayList tracks = new ArrayList();	

		for(int i = 0; i < items.size(); i++)
		{
			try {
				tracks.add(new MediaTrack(String.valueOf(items.get(i))));
			} catch (Exception c) { }

		}

		
		return tracks;
	}
		
	
	/**
	 * Writes each item's toString on its own line. The output stream is opened without append, so
	 * any file of that name is replaced. loadSongList reads this format back.
	 */
	public static void saveSongList(ArrayList songs, String fileName) throws IOException
	{
		File file = new File(fileName);
		FileOutputStream output = new FileOutputStream(file);
		BufferedWriter writer = new BufferedWriter(
			new OutputStreamWriter(output));
		
		for(int i = 0; i < songs.size(); i++)
		{
			writer.write(songs.get(i).toString());
			writer.newLine();
			}
			writer.close();
			
			}

	/**
	 * Reads the file line by line into a new list of strings. It returns null when the file cannot
	 * be opened, because the list is only created after the reader opens, and also when reading
	 * fails midway. An empty file gives an empty list.
	 */
	public ArrayList loadSongList(String fileName)
	{
			BufferedReader reader = null;
			ArrayList songList = null;
			
		try {
		reader = new BufferedReader(new FileReader(fileName));
		
			String line;
			songList = new ArrayList();
			while((line = reader.readLine()) != null)
			{
			songList.add(line);
	}
	}
	catch(FileNotFoundException e)
	  {
	    }
	  catch(IOException e)
	  {
	    songList = null;
	  }
	  finally
	  {
	    // The reader is closed however the read ends.
	    try { if(reader != null) reader.close(); } catch(IOException e) {}
	  }
	return songList;
	}
			
		

	  /**
	   * Queries the external audio media store for display name and file path, and keeps only the
	   * paths whose lower-cased ending matches either of two suffixes. Paths come back in the
	   * cursor's order.
	   */
	  public static ArrayList findAudioPaths(Context context) {

	    // Despite its name, this string goes into the sort-order position of query; the filter and
	    // its arguments are null, so every audio row is returned.
	    String selection =
              decodeString(1121)
                      + "title"
                      + decodeString(1135);

	    Cursor cursor = context.getContentResolver().query(
		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA},
		null,
		null,
		selection);

	    final int SIZE = cursor.getCount();
	    ArrayList<File> filesList = new ArrayList<File>();
	    ArrayList allSongs = new ArrayList();

		
	    // Sized to the row count, so i, which advances once per row, always stays in range.
	    String[] paths = new String[SIZE];
	    String[] names = new String[SIZE];

	    if (cursor.moveToFirst())
	    {
		int i = 0;

		do {
		    names[i] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
		    paths[i] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		    // Lower-casing the path makes the suffix test ignore case.
		    if (paths[i].toLowerCase().endsWith(decodeString(1302)) ||
			paths[i].toLowerCase().endsWith(decodeString(1319)))
		    	allSongs.add(paths[i]);


	                i++;

		}
		while (cursor.moveToNext()); //Move to the next row in the cursor. Returns false when the cursor is at the last position.
	    }

	    // Closed only after all rows have been read.
	    cursor.close();

	    return allSongs;
	    }

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
		// A tab tap moves the pager; PageChangeListener does the reverse when the user swipes.
		viewPager.setCurrentItem(tab.getPosition());
			}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
		}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
		}


	/**
	 * Maps a key to a fixed string by XOR-ing each byte of that key's table with the key and
	 * reading the result as UTF-8. Because the compound ^= narrows back to byte, only the key's
	 * low eight bits take part: 471 acts as 471 & 255 = 215. A key with no case, or an exception
	 * while building the string, yields null.
	 */
	static String decodeString(int key)
	{
		try
		{
			switch (key)
			{
			case 471:
			{
				byte[] data = {(byte)-8, (byte)-92, (byte)-93, (byte)-72, (byte)-91, (byte)-74, (byte)-80, (byte)-78, (byte)-8, (byte)-92, (byte)-77, (byte)-76, (byte)-74, (byte)-91, (byte)-77, (byte)-25, (byte)-8, (byte)-66, (byte)-77, (byte)-121, (byte)-69, (byte)-74, (byte)-82, (byte)-78, (byte)-91, (byte)-7, (byte)-89, (byte)-69, (byte)-74, (byte)-82, (byte)-69, (byte)-66, (byte)-92, (byte)-93};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1121:
			{
				byte[] data = {(byte)45, (byte)46, (byte)54, (byte)36, (byte)51, (byte)73};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1135:
			{
				byte[] data = {(byte)70, (byte)79, (byte)46, (byte)60, (byte)44};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1302:
			{
				byte[] data = {(byte)56, (byte)123, (byte)102, (byte)37};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1319:
			{
				byte[] data = {(byte)9, (byte)70, (byte)70, (byte)68};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1409:
			{
				byte[] data = {(byte)-17, (byte)-18, (byte)-11, (byte)-24, (byte)-25, (byte)-24, (byte)-30, (byte)-32, (byte)-11, (byte)-24, (byte)-18, (byte)-17, (byte)-84, (byte)-28, (byte)-9, (byte)-28, (byte)-17, (byte)-11};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1464:
			{
				byte[] data = {(byte)-39, (byte)-37, (byte)-52, (byte)-47, (byte)-41, (byte)-42};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1475:
			{
				byte[] data = {(byte)-77, (byte)-81, (byte)-94, (byte)-70};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1499:
			{
				byte[] data = {(byte)-75, (byte)-66, (byte)-93, (byte)-81};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 1523:
			{
				byte[] data = {(byte)-125, (byte)-127, (byte)-106, (byte)-123};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 2027:
			{
				byte[] data = {(byte)-97, (byte)-126, (byte)-97, (byte)-121, (byte)-114};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 2741:
			{
				byte[] data = {(byte)-26, (byte)-48, (byte)-42, (byte)-63, (byte)-36, (byte)-38, (byte)-37, (byte)-107};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 2854:
			{
				byte[] data = {(byte)82, (byte)79, (byte)82, (byte)74, (byte)67};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 2871:
			{
				byte[] data = {(byte)71, (byte)91, (byte)86, (byte)78, (byte)104, (byte)68, (byte)67, (byte)86, (byte)67, (byte)82};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 3488:
			{
				byte[] data = {(byte)-61, (byte)-63, (byte)-115, (byte)-63, (byte)-48, (byte)-48, (byte)-115, (byte)-48, (byte)-43, (byte)-62, (byte)-115, (byte)-104, (byte)-110, (byte)-105, (byte)-108, (byte)-110, (byte)-103, (byte)-107, (byte)-112, (byte)-110, (byte)-108, (byte)-105, (byte)-112, (byte)-107, (byte)-103, (byte)-105, (byte)-109, (byte)-113, (byte)-103, (byte)-110, (byte)-111, (byte)-104, (byte)-112, (byte)-112, (byte)-105, (byte)-110, (byte)-103, (byte)-107};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 4205:
			{
				byte[] data = {(byte)66};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 4317:
			{
				byte[] data = {(byte)-14};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 4486:
			{
				byte[] data = {(byte)-56, (byte)-23, (byte)-90, (byte)-32, (byte)-17, (byte)-22, (byte)-29, (byte)-90, (byte)-32, (byte)-23, (byte)-13, (byte)-24, (byte)-30, (byte)-68, (byte)-90};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5060:
			{
				byte[] data = {(byte)-105, (byte)-89, (byte)-91, (byte)-86, (byte)-28, (byte)-126, (byte)-83, (byte)-88, (byte)-95, (byte)-73};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5063:
			{
				byte[] data = {(byte)-108, (byte)-94, (byte)-90, (byte)-75, (byte)-92, (byte)-81, (byte)-24, (byte)-78, (byte)-73, (byte)-93, (byte)-90, (byte)-77, (byte)-94, (byte)-25, (byte)-86, (byte)-94, (byte)-93, (byte)-82, (byte)-90, (byte)-25, (byte)-95, (byte)-82, (byte)-85, (byte)-94, (byte)-76, (byte)-25, (byte)-88, (byte)-87, (byte)-25, (byte)-66, (byte)-88, (byte)-78, (byte)-75, (byte)-25, (byte)-93, (byte)-94, (byte)-79, (byte)-82, (byte)-92, (byte)-94};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5079:
			{
				byte[] data = {(byte)-107, (byte)-74, (byte)-76, (byte)-68, (byte)-80, (byte)-91, (byte)-72, (byte)-94, (byte)-71, (byte)-77};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5082:
			{
				byte[] data = {(byte)-119, (byte)-65, (byte)-82, (byte)-6, (byte)-72, (byte)-69, (byte)-71, (byte)-79, (byte)-67, (byte)-88, (byte)-75, (byte)-81, (byte)-76, (byte)-66, (byte)-6, (byte)-83, (byte)-77, (byte)-82, (byte)-78, (byte)-6, (byte)-69, (byte)-6, (byte)-77, (byte)-73, (byte)-69, (byte)-67, (byte)-65};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5098:
			{
				byte[] data = {(byte)-125, (byte)-114, (byte)-70, (byte)-122, (byte)-117, (byte)-109, (byte)-113, (byte)-104};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5101:
			{
				byte[] data = {(byte)-69, (byte)-120, (byte)-97, (byte)-98, (byte)-124, (byte)-126, (byte)-125, (byte)-41, (byte)-51, (byte)-34, (byte)-61, (byte)-35};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5109:
			{
				byte[] data = {(byte)-103, (byte)-100, (byte)-101, (byte)-112, (byte)-37, (byte)-122, (byte)-112, (byte)-123, (byte)-108, (byte)-121, (byte)-108, (byte)-127, (byte)-102, (byte)-121};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5114:
			{
				byte[] data = {(byte)-103, (byte)-107, (byte)-108, (byte)-114, (byte)-101, (byte)-103, (byte)-114, (byte)-64, (byte)-38, (byte)-101, (byte)-99, (byte)-113, (byte)-108, (byte)-99, (byte)-70, (byte)-107, (byte)-113, (byte)-114, (byte)-106, (byte)-107, (byte)-107, (byte)-111, (byte)-44, (byte)-103, (byte)-107, (byte)-44, (byte)-109, (byte)-98};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5122:
			{
				byte[] data = {(byte)110, (byte)107, (byte)108, (byte)103, (byte)44, (byte)113, (byte)103, (byte)114, (byte)99, (byte)112, (byte)99, (byte)118, (byte)109, (byte)112};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5127:
			{
				byte[] data = {(byte)111, (byte)104, (byte)106, (byte)98, (byte)119, (byte)102, (byte)96, (byte)98, (byte)61, (byte)39, (byte)111, (byte)115, (byte)115, (byte)119, (byte)40, (byte)40, (byte)112, (byte)112, (byte)112, (byte)41, (byte)99, (byte)98, (byte)112, (byte)117, (byte)110, (byte)105, (byte)41, (byte)119, (byte)98, (byte)41, (byte)111, (byte)114};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5135:
			{
				byte[] data = {(byte)99, (byte)102, (byte)97, (byte)106, (byte)33, (byte)124, (byte)106, (byte)127, (byte)110, (byte)125, (byte)110, (byte)123, (byte)96, (byte)125};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5140:
			{
				byte[] data = {(byte)103, (byte)97, (byte)100, (byte)100, (byte)123, (byte)102, (byte)96, (byte)46, (byte)52, (byte)124, (byte)96, (byte)96, (byte)100, (byte)46, (byte)59, (byte)59, (byte)102, (byte)117, (byte)122, (byte)110, (byte)32, (byte)97, (byte)58, (byte)99, (byte)123, (byte)102, (byte)112, (byte)100, (byte)102, (byte)113, (byte)103, (byte)103, (byte)58, (byte)119, (byte)123, (byte)121};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5181:
			{
				byte[] data = {(byte)91, (byte)84, (byte)81, (byte)88, (byte)18, (byte)23};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5287:
			{
				byte[] data = {(byte)-14, (byte)-41, (byte)-61, (byte)-58, (byte)-45, (byte)-62, (byte)-121, (byte)-12, (byte)-46, (byte)-60, (byte)-60, (byte)-62, (byte)-44, (byte)-44, (byte)-63, (byte)-46, (byte)-53, (byte)-53, (byte)-34};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			case 5722:
			{
				byte[] data = {(byte)41, (byte)63, (byte)57, (byte)46, (byte)51, (byte)53, (byte)52, (byte)5, (byte)52, (byte)47, (byte)55, (byte)56, (byte)63, (byte)40};
				for(int i = 0; i < data.length; ++i)
					data[i] ^= key;
				return new String(data, "UTF-8");
			}
			}
			}
	catch(Exception e) { return null; }
	return null;
			}


	/**
	 * Supplies the three pages. Positions 0 and 1 return the same static fragment objects on every
	 * call, so their fields survive page rebuilds, while position 2 builds a new SettingsFragment
	 * on each call.
	 */
	public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;

			switch (i)
			{
			case 0:
				fragment = nowPlayingFragment;
				break;
			case 1:
				fragment = playlistFragment;
				break;
			case 2:
				fragment = new SettingsFragment();
				
				break;
			// Any other position gets a placeholder page numbered from 1; position 3, for example,
			// is shown as section 4.
			default:
				fragment = new DummySectionFragment();
				Bundle args = new Bundle();
				args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, i + 1);
				fragment.setArguments(args);
			}

			return fragment;
			}

		@Override
		public int getCount() {
			// Fixed at three pages, matching the three tab icons added in onCreate.
			return 3;
			}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is a fixed prefix plus the 1-based page number, so position 0 gives the
			// prefix followed by 1.
			return decodeString(2741) + (position + 1);
			}
		}


	/**
	 * Selects the matching tab when the user swipes to another page.
	 */
	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
		{

		private final ActionBar actionBar;
		PageChangeListener(ActionBar actionBar)
		{
			super();
			this.actionBar = actionBar;
			}

		@Override
		public void onPageSelected(int position)
		{
			actionBar.setSelectedNavigationItem(position);
			}
		}


/**
 * Turns local broadcasts into button presses on the now-playing page. The command is read from a
 * string extra and matched against three fixed values; anything else is ignored. Pressing the
 * buttons, rather than calling the playback methods, lets their click listeners update playState
 * and the icons.
 */
class PlaybackReceiver extends BroadcastReceiver
{
  	@Override
  	public void onReceive(Context context, Intent intent)
 	 {
	String action = intent.getStringExtra(decodeString(1464));
	
	
	if(action.equals(decodeString(1475)))
	   nowPlayingFragment.clickPlay();
	else if(action.equals(decodeString(1499)))
	  nowPlayingFragment.nextButton.callOnClick();
	else if(action.equals(decodeString(1523)))
	  nowPlayingFragment.prevButton.callOnClick();
		      			      }
}

static class IntegrityChecker
{
  static boolean verify(Context context)
  {
	return true;
  }

  /**
   * Shows a long toast naming the changed object and returns false.
   */
  static boolean showTamperAlert(Context context, String obj, String txt)
{
	obj.hashCode();
	txt.replace(" ", "").replace("\n", "").replace("\"", "").hashCode();
	Toast.makeText(context, "Object '" + obj + "': has been changed!\n\n\n\n" +
"If you are debuging, please use CDATA syntax for this Object", Toast.LENGTH_LONG).show();
	return false;
			}

  public IntegrityChecker() {}
}

	/**
	 * Holds the playback controls, the lyrics list and the interstitial ad of the first page. One
	 * instance is kept in a static field, so its methods are also called from the playlist page,
	 * the receiver and ProgressUpdater.
	 */
	public static class NowPlayingFragment extends Fragment {
		private Intent service;
		public static TextView playlistPosView;
		private InterstitialAd mInterstitialAd;

		/**
		 * Static so PlaylistItemClickListener can set its icon; it is reassigned to the new view
		 * on each onCreateView.
		 */
		public static ImageButton					playButton;
		public View rootView = null;
		/**
		 * Songs that failed to start in a row; playCurrentSong tries no further once all have.
		 */
		private int failedSongs = 0;
		public ImageButton 							nextButton;
		public ImageButton 							prevButton;

		public NowPlayingFragment() {
			
		}

		/**
		 * Like the activity's version, but it also sends playState so the notification can reflect
		 * playing or stopped; it is called after changes to the track or play state.
		 */
		public void startNotificationService()
		{
		  if(currentSong != null)
	    	   serviceIntent.putExtra(decodeString(2854), currentSong.getTitle());

  		  serviceIntent.putExtra(decodeString(2871), playState);
  		  serviceIntent.setAction(ActionNames.ACTION_STARTFOREGROUND);
		  NotificationService.isPlaying = true;
		  getContext().startService(serviceIntent);
		}

		public void stopNotificationService()
		{
  		 getContext().stopService(serviceIntent);
  		 serviceIntent.setAction(ActionNames.ACTION_STOPFOREGROUND);
		 NotificationService.isPlaying = false;
		}

		/**
		 * Sends a remote play command through the same listener as a tap.
		 */
		public void clickPlay()
		{
			playButton.callOnClick();
		}

		public void updatePlayableModeIcon(ImageButton button)
		{
			int[] iconIDs = new int[] {R.drawable.playable_continous, R.drawable.playable_repeat, R.drawable.playable_shuffle};
			// Indexes by playableMode, which stays within 0 to 2 because PlayableModeClickListener
			// wraps it.
			button.setImageResource(iconIDs[playableMode]);
			}
		
		/**
		 * ProgressUpdater calls this when the position reaches the duration, and it does nothing
		 * unless playing. Mode 0 moves to the next song, wrapping to the first. Mode 1 stops and
		 * replays the same index. Mode 2 stops and plays a random index from 0 to count-1, which
		 * may be the same song again.
		 */
		public void onSongCompleted()
		{
			if(playState == 1)
			{
			  if(playableMode == 0)
		  		  playNextSong();
			  else if(playableMode == 1)
		  	  {
		  		  player.stop();
					playCurrentSong();
					}
      		  else
      		  {
		  		  player.stop();
		  		  int randomSongIndex = new Random().nextInt(playlistAdapter.getCount());
		  		  currentIndex = randomSongIndex;
		  		  playCurrentSong();
		  			}
		  		}
					}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
			// A rebuilt page keeps the background picked in Settings.
			Drawable background = rootView == null ? null : rootView.getBackground();
			rootView =
				inflater.inflate(R.layout.now_playing,
					container, false);
			rootView.setBackground(background);
			
			final   AudioManager        	audio = (AudioManager)rootView.getContext().getSystemService(Context.AUDIO_SERVICE);
			SeekBar trackBar = (SeekBar) rootView.findViewById(R.id.np_seekbar);
			TextView seekbarElapsed 						= (TextView) rootView.findViewById(R.id.nowplaying_current_pos);
			TextView seekbarDuration 						= (TextView) rootView.findViewById(R.id.nowplaying_length_duration);
			playlistPosView = (TextView) rootView.findViewById(R.id.np_tv_playlist_pos);
			TextView        			  titleView 					= (TextView)    rootView.findViewById(R.id.tvTitle);
			ImageButton 				  playableModeButton 			= (ImageButton) rootView.findViewById(R.id.np_ib_playable_mode);
			playButton 						= (ImageButton) rootView.findViewById(R.id.np_ib_play);
      		 nextButton = (ImageButton) rootView.findViewById(R.id.np_ib_next);
  	 		 prevButton = (ImageButton) rootView.findViewById(R.id.np_ib_prev);
			// A rebuilt page also shows the icons of the play state and the play mode.
			playButton.setImageResource(playState == 1 ? R.drawable.player_pause : R.drawable.player_play);
			updatePlayableModeIcon(playableModeButton);
			lyricsView = (ListView) rootView.findViewById(R.id.np_lv_lyrics);
			ImageButton	   				  notifyNextButton 				= (ImageButton) rootView.findViewById(R.id.notifyBtnNext);
		
			// Loads one interstitial per view creation. InterstitialListener shows it as soon as
			// it loads and requests it again with the same request when loading fails.
			AdRequest interstitialRequest = 
				new AdRequest.Builder()
				.build();
			
			mInterstitialAd = 
				new InterstitialAd(getContext());
			mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			mInterstitialAd.loadAd(interstitialRequest);

			mInterstitialAd.setAdListener(new InterstitialListener(interstitialRequest));
		
			
			// Clears any earlier adapter before setupLyrics binds the shared lyricLines.
			lyricsView.setAdapter(null);
			setupLyrics(lyricsView);
			
			
			// Listeners are set again on every new view, because the buttons are new objects.
			playableModeButton.setOnClickListener(new PlayableModeClickListener(playableModeButton));
			playButton.setOnClickListener(new PlayPauseClickListener());
			nextButton.setOnClickListener(new NextClickListener());
  			prevButton.setOnClickListener(new PrevClickListener());
			trackBar.setOnSeekBarChangeListener(new SeekBarListener(seekbarElapsed, seekbarDuration));
			
			// Shows the 1-based position and the song count around a fixed separator; index 2 of
			// 10 songs shows 3, the separator, then 10.
			playlistPosView.setText((currentIndex + 1) + decodeString(4205) + playlistAdapter.getCount());
			// With no songs there is no current song.
			if(playlistAdapter.getCount() > 0)
				currentSong = (MediaTrack)playlistAdapter.getItem(currentIndex);		
			
			// Static, so ProgressUpdater always drives the seek bar of the latest view.
			ProgressUpdater.seekBar    = trackBar;
			
			progressUpdater.setElapsedView(seekbarElapsed);
  			progressUpdater.setDurationView(seekbarDuration);
			progressUpdater.setTitleView(titleView);
			// A delay of 0 starts the update loop at once; run() then reposts itself. The loop of an
			// earlier view is removed first, so one loop runs.
			handler.removeCallbacks(progressUpdater);
			handler.postDelayed(progressUpdater, 0);
			
			// Refreshes the notification with the current song and play state each time the page
			// is built.
			startNotificationService();
			
			return rootView;
		}

		/**
		 * Plays the track at currentIndex. It updates the position text, currentSong and the
		 * notification, rebuilds the lyrics list for the new track, then hands the track to the
		 * player. It reads currentIndex instead of taking an argument, so callers set the index
		 * first.
		 */
		public void playCurrentSong()
		{
			// With no songs there is nothing to play.
			if(playlistAdapter.getCount() == 0)
				return;
			playlistPosView.setText((currentIndex + 1) + decodeString(4317) + playlistAdapter.getCount());
			currentSong = (MediaTrack)playlistAdapter.getItem(currentIndex);
			startNotificationService();
			
			// A new list is made for this track, and the adapter built below is bound either to it
			// or to a one-line list.
			lyricLines = new ArrayList<LyricLine>();
			lyricLines.clear();
			lyricsView.setAdapter(null);
			// Without a lyrics path, the list shows one line: a fixed message followed by
			// lyricsPathInit.
			if(currentSong.lyricsPath != null){			
				List<String> lyrics = (List<String>) currentSong.loadLyrics();
				for(int i = 0; i < lyrics.size(); i++)
					lyricLines.add(new LyricLine(lyrics.get(i)));	
						
				LyricsAdapter adapter = new LyricsAdapter(getActivity(), lyricLines);
				lyricsView.setAdapter(adapter);	
			}
			else
			{
				ArrayList<LyricLine> dummy = new ArrayList<LyricLine>();
				dummy.add(new LyricLine(decodeString(4486) + currentSong.lyricsPathInit));
				LyricsAdapter adapter = new LyricsAdapter(getActivity(), dummy);
				lyricsView.setAdapter(adapter);	
				}
			
			player.setTrack(currentSong);				
			
			// Any result other than 1 skips straight to the next track, until every track has failed
			// in a row.
			if(player.startPlayback() != 1 && ++failedSongs < playlistAdapter.getCount())
				playNextSong();
			// Reached after every attempt, at each level of the retry chain. With 3 songs that all
			// fail, failedSongs goes 1, 2 and 3; the third attempt stops retrying, and each
			// returning level then sets the count back to 0 for the next play.
			failedSongs = 0;
				}

		/**
		 * Stops the current track, then advances with wrap-around; index 9 of 10 songs becomes 0.
		 */
		public void playNextSong()
		{
  			player.stop();
  			int songCount = playlistAdapter.getCount();
  			if(currentIndex + 1 < songCount)
		    	currentIndex++;
  			else
  				 currentIndex = 0;
			playCurrentSong();
			}		
		
			/**
			 * Stops, then steps back with wrap-around; index 0 of 10 songs becomes 9. With no
			 * songs the index becomes -1, and playCurrentSong returns without playing; rescanSongs
			 * later resets an out-of-range index.
			 */
			public void playPreviousSong()
			{
     			player.stop();
		  		int songCount = playlistAdapter.getCount();

  			if(currentIndex - 1 < 0)
    			currentIndex = songCount - 1;
				else
	  			currentIndex--;
	
  			playCurrentSong();
			}
			
			/**
			 * Toggles between stopped (0) and playing (1).
			 */
			class PlayPauseClickListener implements View.OnClickListener
		{

			private final NowPlayingFragment fragment = NowPlayingFragment.this;
			
			@Override
			public void onClick(View source)
			{
				if(playState == 0)
				{
					fragment.playCurrentSong();
					// Starting from stopped restarts the current track and then seeks to where it
					// was paused; the seek follows playCurrentSong because that call hands the
					// player its track.
					player.seek(savedPosition);
					playButton.setImageResource(R.drawable.player_pause);

					// playState becomes 1 only after playCurrentSong, so the notification sent
					// inside that call still carries 0; the call at the end of onClick sends the
					// new state.
					playState = 1;
					player.prepared = true;
					}
				else if(playState == 1)
				{
     				// The position is read before stop, so the pause point is kept for the next
     				// play.
     				savedPosition = player.getPosition();				
					player.stop();
				  player.prepared = false;
					playState = 0;
					playButton.setImageResource(R.drawable.player_play);
					}

				fragment.startNotificationService();
				}
				}
			class NextClickListener implements View.OnClickListener
		{
		private final NowPlayingFragment fragment = NowPlayingFragment.this;
		@Override
			public void onClick(View source)
			{
		// Set to playing first, so the new track counts as running for onSongCompleted and for the
		// notification sent inside playCurrentSong.
		playState = 1;
		fragment.playNextSong();
		playButton.setImageResource(R.drawable.player_pause);
		}
		}
				class PrevClickListener implements View.OnClickListener
		{
		private final NowPlayingFragment fragment = NowPlayingFragment.this;
			@Override
			public void onClick(View source)
			{
		// As with next, playing is set before the move so the new track counts as running.
		playState = 1;
				fragment.playPreviousSong();
			playButton.setImageResource(R.drawable.player_pause);
			}
				}
			
			/**
			 * Cycles the play mode 0, 1, 2, then back to 0, and updates the icon to match.
			 */
			class PlayableModeClickListener implements View.OnClickListener
		{
		private final NowPlayingFragment fragment = NowPlayingFragment.this;
		private final ImageButton        button;

		PlayableModeClickListener(ImageButton btn)
		{
		button = btn;
			}
		
  		@Override
		public void onClick(View source)
		{
		playableMode++;
		if(playableMode > 2)
			playableMode = 0;
		
		fragment.updatePlayableModeIcon(button);
				}
				}
					
			class SeekBarListener implements SeekBar.OnSeekBarChangeListener
		{
		private final TextView           elapsedView;
			private final TextView           durationView;
			
			SeekBarListener(TextView elapsedView, TextView durationView)
		{
		this.elapsedView = elapsedView;
		this.durationView = durationView;
				}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean isUser)
			{
		// Only user drags seek the player. Updates from ProgressUpdater's setProgress arrive with
		// isUser false and drive the lyrics scroll instead, so the player is not re-seeked on
		// every tick.
		if(isUser)
     		player.seek(progress);
		else
	 {
	 if(progress != player.getDuration() && elapsedView.getText() == durationView.getText()) {}
    
	 try
	 {
	   // With no lyrics path and no lyrics, the list holds only the one-line message, which needs
	   // no scrolling.
	   if(currentSong.lyricsPath == null && currentSong.hasLyrics() == false)
	     return;
	     
	   int duration           = player.getDuration();
	   int viewableLineCount  = lyricsView.getCount();
	    
	   // A zero duration cannot be mapped onto rows, so this returns early.
	   if(duration == 0)
	      return;
	      
	   // scroll the lyrics proportionally to the playback position
	   int linePart        = duration / viewableLineCount;
     int currentPosition = player.getPosition();
	   // Each list row stands for an equal slice of the track: a duration of 200000 with 40 rows
	   // gives slices of 5000, and position 62000 falls in row 12. A row count of 0, or a duration
	   // shorter than the row count, divides by zero; the exception is caught below and the scroll
	   // is skipped.
	   int active = currentPosition / linePart;
	     
	     
	   // Aims four rows past the active one, so the rows after it are scrolled into view too.
	   lyricsView.smoothScrollToPosition(active + 4);
	    }
	  catch(Exception e){}
	 }
				}
			@Override
		public void onStartTrackingTouch(SeekBar bar) {}
			@Override
		public void onStopTrackingTouch(SeekBar bar)  {}
	
			}
			
			/**
			 * Shows the interstitial once it has loaded and requests it again after each failure.
			 */
			class InterstitialListener extends AdListener
		{
		private final NowPlayingFragment fragment = NowPlayingFragment.this;
			private final AdRequest request;
			InterstitialListener(AdRequest mrequest)
		{
		request = mrequest;
		}
			@Override
			public void onAdLoaded()
			{
		displayInterstitial();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Retries with the same request object; each failure triggers another load.
				fragment.mInterstitialAd.loadAd(request);
		}
			
			public void displayInterstitial()
			{
				// show is only called once the ad reports itself loaded.
				if(fragment.mInterstitialAd.isLoaded())
					fragment.mInterstitialAd.show();
		}
			}

			public void setupLyrics(ListView lv)
			{
				// Binds the shared lyricLines; playCurrentSong later swaps in an adapter of its
				// own.
				lv.setAdapter(new LyricsAdapter(getActivity(), lyricLines));
			}

	}

		
	/**
	 * Refreshes the now-playing views from the player and reposts itself every 100 milliseconds on
	 * the shared handler. NowPlayingFragment.onCreateView sets its views and the static seek bar
	 * before the loop starts.
	 */
	public static class ProgressUpdater implements Runnable
	{
		int 						tick = 1;
		MediaTrack 			song;
		TextView        elapsedView;
		TextView        durationView;
		TextView        titleView;
		public static SeekBar seekBar;
		public static TextView emptyView = null;

		public void setElapsedView(TextView tv)
		{ elapsedView = tv; }

		public void setDurationView(TextView tv)
		{ durationView = tv; }

		public void setSong(MediaTrack m)
		{ song = m; }

		public void setTitleView(TextView tv)
		{ titleView = tv; }
		
		@Override
		public void run()
		{
		tick++;

		try
		{
	  song = currentSong;
	  elapsedView.setText(String.valueOf(player.getPositionText()));
	  durationView.setText(player.getDurationText());	
              
	  // Exact equality of position and duration while playing marks the end of a track and hands
	  // over to onSongCompleted, which picks the next track by play mode.
	  if(player.getPosition() == player.getDuration() && playState == 1)
	  nowPlayingFragment.onSongCompleted();
          
		titleView.setText(song.title);
			// The max is set before the progress, so the progress falls within the new range.
			seekBar.setMax(player.getDuration());
	  seekBar.setProgress(player.getPosition());
			}
		catch(Exception crap){}
	// Any failure in the update, such as a missing view or song, is swallowed; the repost sits
	// outside the try, so the loop keeps running.
	handler.postDelayed(this, 100);
				}
			}

	
	/**
	 * Lists the songs through the shared playlistAdapter, shows a banner ad, and plays a song when
	 * its row is tapped.
	 */
	public static class PlaylistFragment extends Fragment {

		private InterstitialAd mInterstitialAd;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.playlist, container, false);

			AdView adView = (AdView)rootView.findViewById(R.id.adView);
			adView.loadAd(new AdRequest.Builder().build());

			// Stored statically, so rescanSongs can set a new adapter on it.
			playlistView = (ListView) rootView.findViewById(R.id.playlist_songs);
		playlistView.setAdapter(playlistAdapter);
			playlistView.setOnItemClickListener(new PlaylistItemClickListener());

			return rootView;
			}

			class PlaylistItemClickListener implements AdapterView.OnItemClickListener
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id)
			{
		// The tapped row sets the index and the song. playState becomes 1 before playCurrentSong,
		// so the notification sent inside it shows playing, and the play button switches to the
		// pause icon through its static reference.
		currentIndex = itemPosition;
		currentSong = (MediaTrack)parent.getItemAtPosition(itemPosition);
				player.setTrack(currentSong);       
				player.stop();
		
		playState = 1;
		nowPlayingFragment.playCurrentSong();
		NowPlayingFragment.playButton.setImageResource(R.drawable.player_pause);
				}
			}
			
		}		
		
	/**
	 * Settings page with three menu entries: rescan songs, pick a background image, and an entry
	 * that opens another activity.
	 */
	public static class SettingsFragment extends Fragment {
		private static						final int 					PICK_IMAGE_REQUEST = 1;
		public static ArrayList<ConfigItem>				menu = new ArrayList<ConfigItem>();
		

		public SettingsFragment() {
		
			// The menu list is static, and the pager builds a new SettingsFragment each time it
			// asks for page 2, so the list is cleared first; otherwise it would grow by three
			// items on every build.
			menu.clear();
			menu.add(new ConfigItem(
				decodeString(5060),
				decodeString(5063),
				R.drawable.ic_playlist_plus));

			menu.add(new ConfigItem(
						 decodeString(5079),
				decodeString(5082),
				R.drawable.ic_script));

			// The third item's text joins fixed pieces with three system property values.
			menu.add(new ConfigItem(
						 decodeString(5098), 

 		 decodeString(5101)
	     + System.getProperty(decodeString(5109))
	     + decodeString(5114)
	     + System.getProperty(decodeString(5122))
	     + decodeString(5127)
	     + System.getProperty(decodeString(5135))
	     + decodeString(5140), 0));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView =
				inflater.inflate(R.layout.settings,
					container, false);

			ListView cfgLV = (ListView) rootView.findViewById(R.id.cfg_lvw);
			
			ConfigAdapter adapter = 
				new ConfigAdapter(getActivity(), menu);

			cfgLV.setAdapter(adapter);
			cfgLV.setOnItemClickListener(new SettingsItemClickListener());
			
			return rootView;
				}

			
			class SettingsItemClickListener implements AdapterView.OnItemClickListener
		{
			private final SettingsFragment fragment = SettingsFragment.this;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id)
			{
				// The last entry is tested first; with three items that is index 2, so index 0
				// rescans and index 1 picks a background. Request code 2 has no case in
				// onActivityResult, so its result is ignored.
				if(itemPosition == menu.size() - 1)
				{
		Context here = fragment.getContext();
		Intent trollintent = new Intent(here, FacebookActivity.class);
		
		fragment.startActivityForResult(trollintent, 2);
				}
		
		else if(itemPosition == 0)
		  fragment.rescanSongs();
		else if(itemPosition == 1)
		  fragment.pickBackgroundImage();
			}
			}
			
		/**
		 * Opens a content picker filtered by a MIME type; the choice comes back to
		 * onActivityResult with PICK_IMAGE_REQUEST.
		 */
		public void pickBackgroundImage()
		{
			Intent intent = new Intent();
    		intent.setType(decodeString(5181));
    		intent.setAction(Intent.ACTION_GET_CONTENT);    	
    		startActivityForResult(intent, PICK_IMAGE_REQUEST);
			}
			

		/**
		 * Rebuilds the saved song list from a fresh media store scan and switches the playlist to
		 * it. The toast shows only when saving succeeds; a failed save still updates the list in
		 * memory. playlistView must already be set, so the playlist page must have been created.
		 */
		public void rescanSongs()
		{
			File file = new File(songListPath);
			if(file.exists() && !file.isDirectory())
		file.delete();
		
		ArrayList allSongs = findAudioPaths(getContext());                     
		try {
		saveSongList(allSongs, songListPath);
		Toast.makeText(getContext(), decodeString(5287), Toast.LENGTH_SHORT).show();
		} catch (IOException e)	{ }

		// The playlist and the player move on to the new list, from its first song if the current
		// index falls outside it.
		songs = toSongs(allSongs);	
		if(currentIndex < 0 || currentIndex >= songs.size())
			currentIndex = 0;
		playlistAdapter = new PlaylistAdapter(getActivity(), songs);
		playlistView.setAdapter(playlistAdapter);
			}
			
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		// Only the image picker's result is handled; other request codes fall through.
		switch(requestCode)
	     {
    	case PICK_IMAGE_REQUEST:
		if(resultCode == Activity.RESULT_OK)
		{
			Bitmap sourceImage = null;
			// The picker returns a content link, not a file path: the content resolver opens it.
			try (InputStream input = getContext().getContentResolver().openInputStream(data.getData()))
			{
				// If decoding fails, sourceImage stays null and the background is built from a
				// drawable with no bitmap.
				sourceImage = BitmapFactory.decodeStream(input);
			} catch (IOException e) { }
			BitmapDrawable source = new BitmapDrawable(getResources(), sourceImage);
                        // Set on the now-playing root view, whose background onCreateView carries
                        // over to each rebuilt view.
                        nowPlayingFragment.rootView.setBackground(source);
    		}break;
    	
	      }
	}
			}
			      
	/**
	 * Placeholder page that shows its 1-based section number through a formatted string resource.
	 */
	public static class DummySectionFragment extends Fragment {
		public static final String ARG_SECTION_NUMBER = decodeString(5722);

		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_section_dummy, container, false);
			
			// Relies on the section number argument put in by AppSectionsPagerAdapter.getItem.
			Bundle args = getArguments();
			((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.dummy_section_text, args.getInt(ARG_SECTION_NUMBER)));
			return rootView;
			}

		}
	}
