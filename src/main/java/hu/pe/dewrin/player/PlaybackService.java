/*
 * Wraps one MediaPlayer that plays a single file at a time, using prepared to track whether the
 * player may be queried or moved. setTrack stops playback and records the new path, startPlayback
 * resets, loads and starts it, and stop halts it again. Position, duration and their text forms
 * return fixed fallbacks while nothing is prepared. currentTrack is static, so the chosen track is
 * reached through the class rather than through one instance.
 */
package hu.pe.dewrin.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlaybackService extends Service {

    public static MediaTrack currentTrack = null;
    public final int mode = 2;
    MediaPlayer player;
    String file;
    public boolean prepared;
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    public PlaybackService(){
        // The player is created with the object and released only in onDestroy.
        player = new MediaPlayer();
        file = null;
        prepared = false;
        context = null;
    }

    @Override
    public void onDestroy(){
        player.release();
        super.onDestroy();
    }

    public void setTrack(MediaTrack track){
        this.stop();
        currentTrack = track;
        // Only records the path; nothing plays until startPlayback runs.
        this.file = track.getPath();
    }

    public boolean stop(){
        // Rewinds before stopping, only while a track is prepared: an idle or stopped player
        // rejects both. After stop, the player needs reset and prepare, which only startPlayback
        // performs.
        if(prepared){
            player.seekTo(0);
            player.stop();
        }
        prepared = false;
        return true;
    }

    /**
     * Ignored while no track is prepared.
     */
    public void seek(int pos){
        if(prepared){
            player.seekTo(pos);
        }
    }

    public int getDuration(){
        if(!prepared){
            return 0;
        }
        return player.getDuration();
    }

    public int getPosition(){
        if(!prepared){
            return 0;
        }
        return player.getCurrentPosition();
    }

    public String getPositionText(){
        if(!prepared){
            // Fixed placeholder text while nothing is prepared.
            return decodeString(467);
        }
        int m = player.getCurrentPosition();
        // Whole minutes and leftover seconds of the position in milliseconds, so 125000 gives 2
        // and 5.
        String ret = String.format(decodeString(491),
                TimeUnit.MILLISECONDS.toMinutes(m),
                TimeUnit.MILLISECONDS.toSeconds(m) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(m))
        );
        return ret;
    }

    public String getDurationText(){
        if(!prepared){
            return decodeString(571);
        }
        int m = player.getDuration();
        String ret = String.format(decodeString(594),
                TimeUnit.MILLISECONDS.toMinutes(m),
                TimeUnit.MILLISECONDS.toSeconds(m) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(m))
                );

        return ret;
    }

    /**
     * Returns 1 when playback started and 0 otherwise. prepare runs synchronously on the calling
     * thread.
     */
    public int startPlayback(){
        int result = 1;
        try {
            player.reset();
            player.setDataSource(file);
        }catch(IllegalStateException | SecurityException | IllegalArgumentException | IOException e){

        }
        // Errors from setting the source are swallowed above. The player then stays idle, prepare
        // throws IllegalStateException and the result becomes 0.
        try {
            player.prepare();
            player.start();
            prepared = true;
        }catch(IllegalStateException | IOException e){
            result = 0;
            prepared = false;
        }
        return result;
    }

    /**
     * Returns the fixed string for a known key, rebuilt by XOR-ing the stored bytes with the key,
     * and null for any other key or on failure.
     */
    static String decodeString(int k){
        try{
            if(k == 467){
                byte e[] = {-29,-29,-23,-29,-29};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 491){
                byte e[] = {-50,-37,-39,-113,-47,-50,-37,-39,-113};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 571){
                byte e[] = {11,11,1,11,11};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 594){
                byte e[] = {119,98,96,54,104,119,98,96,54};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else{
                return null;
            }
        }catch(Exception e){
            return null;
        }
    }

}
