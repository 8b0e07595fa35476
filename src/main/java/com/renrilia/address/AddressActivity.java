/*
 * Loads phone contacts sorted by display name into one flat list, where a letter header row comes
 * before each run of names, and shows it through NamesAdapter. A tap toggles a contact's check
 * flag. OK gathers the checked rows in list order into matching lists of names and digit-only
 * numbers and returns them, while cancel or a refused permission returns RESULT_CANCELED. On
 * Android 6 and later the contacts permission is asked for first.
 */
package com.renrilia.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrilia.R;

import java.util.ArrayList;

/**
 * Picks recipients from the address book: the contacts by name under their first letter; a tap
 * picks or unpicks one, OK returns the picked names and numbers ("peopleName", "peopleNumber").
 */
public class AddressActivity extends Activity {

	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

	/**
	 * Shared with the adapter and changed in place; the list redraws only after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<Item> items = new ArrayList<Item>();
	private NamesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		ListView list = (ListView) findViewById(R.id.list_address);
		adapter = new NamesAdapter(this, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows ignore taps.
				if (!items.get(position).isSectionItem()) {
					Items contact = (Items) items.get(position);
					contact.setCheck(!contact.isCheck());
					adapter.notifyDataSetChanged();
				}
			}
		});

		findViewById(R.id.btn_address_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> numbers = new ArrayList<String>();
				for (Item item : items) {
					if (!item.isSectionItem() && ((Items) item).isCheck()) {
						names.add(((Items) item).getName());
						// Everything but digits is stripped, so "010-1234 5678" becomes
						// "01012345678".
						numbers.add(((Items) item).getPhoneNum().replaceAll("[^0-9]", ""));
					}
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("peopleName", names);
				data.putStringArrayListExtra("peopleNumber", numbers);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_address_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Below Android 6 the permission is granted at install, so contacts load at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
			// An empty result, as when the dialog is dismissed, counts as a refusal and closes the
			// screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadContacts();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	private void loadContacts() {
		// Cleared so that loading again doesn't duplicate rows.
		items.clear();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			// Starts at 0, which no ordinary first letter matches, so the first contact opens a
			// header.
			char section = 0;
			while (cursor.moveToNext()) {
				String name = cursor.getString(0) == null ? "" : cursor.getString(0);
				// Null or empty names fall under '#', and letters are upper-cased, so "anna" and
				// "Alex" share the header A.
				char letter = name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
				if (letter != section) {
					section = letter;
					items.add(new ItemsSelections(section));
				}
				// The phone table has one row per number, so a contact with two numbers gives two
				// rows.
				items.add(new Items(name, cursor.getString(1)));
			}
			cursor.close();
		}
		// Also runs when the query returned no cursor, so the list shows empty.
		adapter.notifyDataSetChanged();
	}
}
