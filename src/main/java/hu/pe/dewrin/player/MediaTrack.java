/*
 * Describes one audio file. The constructor fills display defaults, reads tags through
 * MediaMetadataRetriever, and looks for a lyrics file beside the audio file with the extension
 * swapped for a fixed suffix. hasLyrics rebuilds that lyrics path from the current path, and
 * loadLyrics hands it to LyricsParser, so hasLyrics should run first after any setPath. Fixed
 * strings come from decodeString, keyed by number, and formatDuration turns milliseconds into
 * minute and second text.
 */
package hu.pe.dewrin.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaTrack {

    private String size;
    private String fileName;
    private String path;
    /**
     * Null when no lyrics file was found; it holds the candidate path only while that file exists.
     */
    public String lyricsPath;

    /**
     * The candidate lyrics path worked out by the constructor, kept even when no file exists at
     * it.
     */
    public String lyricsPathInit;
    public String title, artist, duration, bitrate;
    public Bitmap albumArt;
    List<String> lyricLines;

    public MediaTrack(String f){
        //default values
        artist = decodeString(94);
        albumArt = null;
        bitrate = decodeString(156);
        duration = decodeString(165);
        lyricLines = new ArrayList<String>();
        try{
            path = f;
            File file = new File(f);
            fileName = file.getName();
            title = file.getName();

            // Metadata failures are swallowed, so the defaults above remain for any field not yet
            // read.
            try{
                readMetadata();
            }catch(Exception e){

            }

            // A dot at index 0, or no dot at all, leaves lyricsPath null; new File(null) then
            // throws, and the outer catch ends the constructor with lyricsPath still null.
            int dotPos = f.lastIndexOf(decodeString(280));
            if(dotPos > 0){
                lyricsPath = f.substring(0,dotPos);
                lyricsPath += decodeString(321);
                lyricsPathInit = lyricsPath;
            }
            file = new File(lyricsPath);
            if(!(file.exists() && !file.isDirectory())){
                lyricsPath = null;
            }

        }catch(Exception e){

        }

    }

    public boolean hasLyrics(){
        boolean b = false;
        // Rebuilds lyricsPath from the current path on every call, so a path changed through
        // setPath is honoured. It stays null while no lyrics file is there.
        int dotPos = path.lastIndexOf(decodeString(425));
        // With no usable dot, lyricsPath keeps whatever value it held before this call.
        if(dotPos > 0){
            lyricsPath = path.substring(0,dotPos);
            lyricsPath += decodeString(466);
        }
        File file = lyricsPath == null ? null : new File(lyricsPath);
        if(file != null && file.exists() && !file.isDirectory()){
            b = true;
        }else{
            lyricsPath = null;
        }
        return b;
    }

    /**
     * Splits on the separator from decodeString(547) and adds the terms from the last one back,
     * weighting them 1, 60, 3600 and 86400: terms 1, 02, 03 give 3 + 120 + 3600 = 3723. The table
     * covers up to four terms, and a term that is not an integer throws NumberFormatException.
     */
    public float parseTimeToSeconds(String time){
        String terms[] = time.split(decodeString(547));
        float seconds=0;
        int comp = 0;
        int multipliers[] = {1,60,3600,86400};
        for(int  i = terms.length ; i > 0; i--){
            seconds += (Integer.parseInt(terms[i - 1]) * multipliers[comp]);
            comp++;
        }
        return seconds;
    }

    public List loadLyrics(){
        LyricsParser.parse(this.lyricsPath);
        // Empties the list held so far, then takes the reference that LyricsParser.value holds.
        lyricLines.clear();
        lyricLines = LyricsParser.value;
        return lyricLines;
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, so 185000 gives 3 and 5, which
     * go into the format from decodeString(738).
     */
    public String formatDuration(int duration){
        return String.format(decodeString(738),
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );

    }

    public void readMetadata(){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The retriever is released however the reads below end.
        try{
            mmr.setDataSource(path);
            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // Bitrate arrives in bits per second and is shown in thousands, so 320000 gives 320. A
            // missing value makes Integer.decode throw, which skips every later read.
            bitrate = String.valueOf(Integer.decode(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))/1000);
            duration = formatDuration(Integer.decode(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            String t = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if(t == null){
                // Without a title tag, the last four characters of the file name are dropped, so
                // song.mp3 becomes song.
                title = title.substring(0, title.length() - 4);
            }else{
                title = t;
            }
            // With no embedded picture, art is null, the next line throws and albumArt keeps its
            // earlier value.
            byte[] art = mmr.getEmbeddedPicture();
            albumArt = BitmapFactory.decodeByteArray(art, 0, art.length);
        }finally{
            try{
                mmr.release();
            }catch(IOException e){

            }
        }
    }

    public String getFileName(){
        return this.fileName;
    }

    public String getPath(){
        return this.path;
    }

    public void setPath(String s){
        this.path = s;
    }

    public String getTitle(){
        return this.title;
    }

    /**
     * Builds a fixed string by XOR-ing each stored byte with the key, of which the byte keeps the
     * low eight bits, then reads the bytes as UTF-8. An unknown key or a failure gives null.
     */
    static String decodeString(int k){
        try{
            if(k == 94){
                byte e[] = {16,49,48,59};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 156){
                byte e[] = {-84};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 165){
                byte e[] = {-107,-107,-97,-107,-107};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 280){
                byte e[] = {54};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 321){
                byte e[] = {111,45,51,34};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 425){
                byte e[] = {-121};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 466){
                byte e[] = {-4,-66,-96,-79};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 547){
                byte e[] = {25};
                for(int i = 0; i < e.length; i++){
                    e[i] ^= k;
                }
                return new String(e, "UTF-8");
            }else if(k == 738){
                byte e[] = {-57,-46,-48,-122,-40,-57,-46,-48,-122};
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
