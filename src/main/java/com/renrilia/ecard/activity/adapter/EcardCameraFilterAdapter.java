/*
 * Shows each FilterData as a row with its image and name, and marks the chosen filter through the
 * views' selected state.
 */
package com.renrilia.ecard.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.data.FilterData;

import java.util.ArrayList;

/**
 * The row of photo filters, each its button and name; the chosen one shows selected.
 */
public class EcardCameraFilterAdapter extends ArrayAdapter<FilterData> {

	public EcardCameraFilterAdapter(Context context, ArrayList<FilterData> list) {
		// The base class never inflates resource 0, because getView builds its own rows.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item_ecard_camera_filter, parent, false);
		FilterData data = getItem(position);
		ImageView image = (ImageView) view.findViewById(R.id.iv_ecard_filter_item);
		image.setImageResource(data.getImageResId());
		// Selection is set on every bind, for the image and the name alike, because a recycled row
		// still carries the selected state of the item it last showed.
		image.setSelected(data.isSelect());
		TextView name = (TextView) view.findViewById(R.id.tv_ecard_filter_item);
		name.setText(data.getTextResId());
		name.setSelected(data.isSelect());
		return view;
	}
}
