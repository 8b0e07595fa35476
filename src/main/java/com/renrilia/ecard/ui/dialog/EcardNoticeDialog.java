/*
 * Shows the server's notices in a translucent full-screen dialog. onCreate fills the header, wires
 * the back button to dismiss and starts the notice request with this dialog as its callback. A
 * success fills the list with one row per board entry, its title over its text. A failure closes
 * the dialog.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.request.GetNotiListRequest;
import com.renrilia.ecard.network.response.GetNotiResponse;

/**
 * Ecard 공지사항 팝업: the server's notices, title over text, in the layout of the information
 * popup.
 */
public class EcardNoticeDialog extends Dialog implements INetworkResponse {

	public EcardNoticeDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_information_list);

		((TextView) findViewById(R.id.tv_top_end_title)).setText(R.string.ecard_top_noti);
		// INVISIBLE rather than GONE keeps the button's room in the header row.
		findViewById(R.id.top_btn_end).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_top_end_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Sent after setContentView, so the list view already exists when onSucess looks it up.
		// 1016 comes back as reqId in both callbacks, which ignore it.
		new GetNotiListRequest(getContext(), 1016, this, GetNotiListRequest.KIND_NOTI).execute();
	}

	@Override
	public void onSucess(int reqId, Object data) {
		ListView list = (ListView) findViewById(R.id.ecard_info_list);
		// The row resource id 0 is never used for inflating, since getView is overridden. A
		// recycled convertView is reused as it is, and both of its texts are overwritten for the
		// new position.
		list.setAdapter(new ArrayAdapter<GetNotiResponse.data.spceBoard>(getContext(), 0,
				((GetNotiResponse) data).getData().getSpceBoard()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.ecard_information_list_row, parent, false);
				((TextView) view.findViewById(R.id.tv_ecard_info_question)).setText(getItem(position).getBoardTitle());
				((TextView) view.findViewById(R.id.tv_ecard_info_answer)).setText(getItem(position).getBoardText());
				return view;
			}
		});
	}

	@Override
	public void onFailed(int reqId, Object data) {
		// Any failed request closes the whole dialog instead of leaving an empty notice list open.
		dismiss();
	}
}
