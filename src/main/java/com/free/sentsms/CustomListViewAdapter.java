/*
 * Binds each RowItem to one row: getView reuses the recycled row the list passes in, or inflates
 * the layout id given to the constructor, then fills its image and two texts from the item at that
 * position.
 */
package com.free.sentsms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.smspakistan.R;

import java.util.List;

/**
 * Shows each RowItem in the given row layout (iv, title, message).
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

	private final int resourceId;

	public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false so the layout's own size parameters apply while the list adds
			// the row itself.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
		}
		RowItem rowItem = getItem(position);
		((ImageView) convertView.findViewById(R.id.iv)).setImageResource(rowItem.getImageId());
		((TextView) convertView.findViewById(R.id.title)).setText(rowItem.getTitle());
		((TextView) convertView.findViewById(R.id.message)).setText(rowItem.getDesc());
		return convertView;
	}
}
