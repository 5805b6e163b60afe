/*
 * Binds a list of ConfigItem objects to rows of the item_config layout, one row per element. Row
 * views are recycled through a holder stored as the view's tag, so the findViewById lookups happen
 * once per inflated view.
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

public class ConfigAdapter extends ArrayAdapter {

	private Activity activity;
	private ArrayList list;

	public ConfigAdapter(Activity activity, ArrayList list) {
		super(activity, R.layout.item_config, list);
		this.list = list;
		this.activity = activity;
	}
	
	static class ViewHolder
	{
		protected ImageView icon;
		protected TextView name;
		protected TextView description;
	}

	/**
	 * A recycled convertView already carries its ViewHolder tag, so only new views are inflated
	 * and searched. Every element must be a ConfigItem or the cast throws, and an iconRes of 0
	 * shows the default config icon.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (convertView == null)
		{
			LayoutInflater inflator = activity.getLayoutInflater();
			view = inflator.inflate(R.layout.item_config, null);
			final ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.icon = (ImageView) view.findViewById(R.id.img_config);
			viewHolder.name = (TextView) view.findViewById(R.id.config_name);
			viewHolder.description = (TextView) view.findViewById(R.id.config_description);
			view.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		
		ConfigItem element = (ConfigItem) list.get(position);

		if(element.iconRes == 0)
			holder.icon.setImageResource(R.drawable.ic_config);
		else
			holder.icon.setImageResource(element.iconRes);
		
		holder.name.setText(element.name);
		holder.description.setText(element.description);
		
		return view;
	}
}
