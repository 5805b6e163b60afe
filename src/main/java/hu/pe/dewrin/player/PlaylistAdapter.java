/*
 * Shows MediaTrack entries as rows with an icon, a title, an artist and a line joining duration
 * and bitrate. getView reuses a recycled row when given one and keeps its four child views in a
 * holder set as the view tag. It then fills them from the track at that position.
 */
package hu.pe.dewrin.player;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PlaylistAdapter extends ArrayAdapter {

    private Activity activity;
    private ArrayList list;

    static class PlaylistHolder {
        protected ImageView icon;
        protected TextView title, artist, bitrate;
    }

    public PlaylistAdapter(Activity activity, ArrayList list) {
        super(activity, R.layout.item, list);
        this.list = list;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = null;

        if(convertView == null){
            LayoutInflater inflator = activity.getLayoutInflater();
            view = inflator.inflate(R.layout.item, null);
            // configure view holder
            PlaylistHolder viewHolder = new PlaylistHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.img_playlist);
            viewHolder.title = (TextView) view.findViewById(R.id.playlist_title);
            viewHolder.artist = (TextView) view.findViewById(R.id.playlist_artist);
            viewHolder.bitrate = (TextView) view.findViewById(R.id.playlist_channel_bitrate);
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
        }

        PlaylistHolder holder = (PlaylistHolder) view.getTag();
        MediaTrack song = (MediaTrack)list.get(position);
        // Tracks without album art get the default music icon, so a recycled row never keeps an
        // earlier track's picture.
        if(song.albumArt == null){
            holder.icon.setImageResource(R.drawable.ic_file_music);
        }else{
            holder.icon.setImageBitmap(song.albumArt);
        }
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.artist);
        // Duration and bitrate go, in that order, into the format string from decodeString(475).
        holder.bitrate.setText(String.format(decodeString(475),song.duration,song.bitrate));

        return view;
    }

    /**
     * Returns a fixed string only for key 475, rebuilt by XOR-ing its bytes with the key; any
     * other key or a failure gives null.
     */
    static String decodeString(int k){
        try{
            if(k == 475){
                byte e[] = {-2,-88,-5,-12,-5,-2,-88,-112,-109,-95};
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
