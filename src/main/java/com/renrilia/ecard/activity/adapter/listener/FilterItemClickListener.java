/*
 * Applies a photo filter when an item of the filter list is clicked. It marks only that item as
 * selected, shows a progress dialog and runs ImageFilterChange with a code chosen from the item's
 * image resource. When the filter reports done, the callback posts a message to a Handler, which
 * shows the filtered bitmap, dismisses the dialog and clears the busy flag.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardCameraFilterAdapter;
import com.renrilia.ecard.data.FilterData;
import com.renrilia.ecard.ui.photo.CurrentPhotoView;
import com.renrilia.ecard.ui.photo.filter.ImageFilterChange;

import java.util.ArrayList;

public class FilterItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Set on a click and cleared only by the handler, so clicks made while a filter runs are
	 * ignored.
	 */
	private boolean isProcessing = false;

	private ProgressDialog mDialog = null;

	private CurrentPhotoView mFilterPreview;
	private ArrayList<FilterData> mFilterDataList;
	private EcardCameraFilterAdapter mFilterAdapter = null;

	private Context mContext;

	/**
	 * The handler is bound to the looper of the thread that builds this listener, so the view and
	 * the dialog are touched on that thread whatever thread calls OnChangeDone.
	 */
	private Handler IFilterhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mFilterPreview.setImageBitmap(mFilterPreview.getFilterBitmap());
			mDialog.dismiss();
			isProcessing = false;
		};
	};

	public FilterItemClickListener(Context context, CurrentPhotoView preview, ArrayList<FilterData> list, EcardCameraFilterAdapter adapter) {
		mContext = context;
		mFilterPreview = preview;
		mFilterDataList = list;
		mFilterAdapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!isProcessing) {
			isProcessing = true;
			mDialog = ProgressDialog.show(mContext, "", "필터 적용 중...", true);

			int index = 0;
			for (FilterData data : mFilterDataList)
				data.setSelect(false);

			FilterData data = mFilterDataList.get(position);
			data.setSelect(true);
			
			mFilterAdapter.notifyDataSetChanged();

			// An image resource not listed here leaves the code at 0.
			switch (data.getImageResId()) {
			case R.drawable.btn_ecard_photo_filter_bright:
				index = 11000;
				break;

			case R.drawable.btn_ecard_photo_filter_cool:
				index = 11002;
				break;

			case R.drawable.btn_ecard_photo_filter_dark:
				index = 11004;
				break;

			case R.drawable.btn_ecard_photo_filter_lonely:
				index = 11003;
				break;

			case R.drawable.btn_ecard_photo_filter_mono:
				index = 11005;
				break;

			case R.drawable.btn_ecard_photo_filter_normal:
				index = 11006;
				break;

			case R.drawable.btn_ecard_photo_filter_warm:
				index = 11001;
				break;
			}

			new ImageFilterChange(index, mFilterPreview, new ImageFilterChange.FilterChangeCallback() {

				@Override
				public void OnChangeDone() {
					Message msg = IFilterhandler.obtainMessage();
					msg.setData(null);
					IFilterhandler.sendMessage(msg);
				}
			});
		}
	}
}
