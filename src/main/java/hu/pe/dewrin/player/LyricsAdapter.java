/*
 * Shows a list of LyricLine entries in an Android list view, one text row each. getView reuses a
 * row the list hands back when there is one. It keeps that row's TextView in a holder stored as
 * the view tag, so the lookup runs once per inflated row.
 */
package hu.pe.dewrin.player;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LyricsAdapter extends ArrayAdapter {

    private Activity activity;
    /**
     * The same list given to the superclass; getView casts every element to LyricLine.
     */
    private ArrayList list;

    static class LyricsHolder {
        protected TextView text;
    }

    public LyricsAdapter(Activity activity, ArrayList list) {
        super(activity, R.layout.item_lyrics, list);
        this.list = list;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = null;

        if(convertView == null){
            LayoutInflater inflator = activity.getLayoutInflater();
            view = inflator.inflate(R.layout.item_lyrics, null);
            // configure view holder
            LyricsHolder viewHolder = new LyricsHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.item_lyrics_value);
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
        }


        LyricsHolder holder = (LyricsHolder) view.getTag();
        LyricLine line = (LyricLine) list.get(position);
        holder.text.setText(line.getValue());


        return view;
    }


}
