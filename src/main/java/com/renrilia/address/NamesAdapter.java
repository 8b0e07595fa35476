/*
 * Builds rows for a list that mixes section headers with contact entries, picking one of two
 * layouts for each row. isSectionItem decides the kind: section entries are cast to
 * ItemsSelections and show a letter, and the rest are cast to Items and show a name, a phone
 * number and a check state. A recycled view is reused only when its tag is the exact holder last
 * stored in the shared field for that kind. Otherwise a fresh view is inflated.
 */
package com.renrilia.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrilia.R;

import java.util.ArrayList;

public class NamesAdapter extends ArrayAdapter<Item> {

	private LayoutInflater vi;
	private ArrayList<Item> items;
	private Item objItem;

	/**
	 * Shared across getView calls, each field holds the most recent holder created or reused for
	 * its row kind.
	 */
	ViewHolderName holderName;
	ViewHolderSectionName holderSection;

	public NamesAdapter(Context context, ArrayList<Item> items) 
	{
		super(context, 0, items);

		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class ViewHolderSectionName
	{
		public TextView section;
	}

	public static class ViewHolderName
	{
		public TextView name;
		public CheckBox check;
		public TextView phone_num;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		objItem = items.get(position);

		if (objItem.isSectionItem()) 
		{
			ItemsSelections si = (ItemsSelections)objItem;

			// Holder classes do not override equals, so this compares identity. A recycled view
			// counts as matching only if it carries the same holder object stored last time.
			if (convertView == null ||
				!convertView.getTag().equals(holderSection))
			{
				// Inflates without a parent, so the new row is not attached to the list here.
				convertView = vi.inflate(R.layout.address_header, null);
				holderSection = new ViewHolderSectionName();
				convertView.setTag(holderSection);
			}
			else
			{
				holderSection = (ViewHolderSectionName) convertView.getTag();
			}

			// The view lookup runs on every call, not only when the view is created, so the holder
			// does not save the lookups.
			holderSection.section = (TextView)convertView.findViewById(R.id.list_header_title);
			holderSection.section.setText(String.valueOf(si.getSectionLetter()));
		} 
		else 
		{
			Items ei = (Items)objItem;

			if (convertView == null || 
				!convertView.getTag().equals(holderName))
			{
				convertView = 
					vi.inflate(R.layout.address_layout, 
							   null);
				holderName = new ViewHolderName();

				convertView.setTag(holderName);
			}
			else
			{
				holderName = (ViewHolderName) convertView.getTag();
			}

			// Re-fetches all three child views on each bind for the same reason as the section
			// row.
			holderName.name = 
				(TextView)convertView.findViewById(R.id.name);

			holderName.check =
				(CheckBox) convertView.findViewById(R.id.check);

			holderName.phone_num = 
				(TextView)convertView.findViewById(R.id.phone_num);

			// Only the name view is null-checked, so the address layout must contain the check and
			// phone_num views.
			if (holderName.name != null) 
			{
				holderName.name.setText(ei.getName());
			}

			holderName.check.setChecked(ei.isCheck());

			// The row itself handles clicks, so the checkbox only shows state
			holderName.check.setFocusable(false);
			holderName.check.setClickable(false);

			// Puts the entry's phone number text into its row.
			holderName.phone_num.setText(ei.getPhoneNum());
		}

		return convertView;
	}


	
}
