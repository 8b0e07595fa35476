/*
 * Shows album items in a grid, lets the user pick one photo, and hands the camera, next and close
 * buttons to one shared click listener. Items and a bitmap cache arrive from a background
 * AlbumLoadTask, whose callback stores the cache and builds the adapter through setAdapter. The
 * adapter's single-selection callback records the chosen path in mSelectPhoto and shows or hides
 * the next button. The listener reads that path on each click, and isClick blocks repeat clicks
 * until onResume clears it.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardAlbumGridAdapter;
import com.renrilia.ecard.activity.adapter.listener.AlbumClickListener;
import com.renrilia.ecard.data.AlbumData;
import com.renrilia.ecard.ui.photo.task.AlbumLoadTask;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends Activity {
	public static final int VIEW_PHOTO_SHOT = 0;

	private Context mContext = null;
	private GridView mGridView = null;
	private EcardAlbumGridAdapter mAlbumAdapter = null;
	private ArrayList<AlbumData> mSelectedVideoList = new ArrayList<AlbumData>();
	private String mSelectPhoto = "";
	private Button mAlbumNextbtn = null;
	private int mViewId = 0;
	private int mViewMode =0;
	private HashMap<String, Bitmap> movieCashList;
	private boolean isClick = false; // 더블 클릭 방지
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		
		setContentView(R.layout.activity_ecard_album);
		mViewId = getIntent().getIntExtra("View", VIEW_PHOTO_SHOT);
		mViewMode = getIntent().getIntExtra("cardMode", 0);
		// The listener is built while mSelectPhoto is still empty, so each onClick first copies
		// the latest selection in through setSelectPhoto and only then runs the shared handling.
		View.OnClickListener onClick = new AlbumClickListener(mContext, mViewId,
				mViewMode, mSelectPhoto) {

			/* (non-Javadoc)
			 * @see com.renrilia.ecard.activity.adapter.listener.AlbumClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				setSelectPhoto(AlbumActivity.this.mSelectPhoto);
				// The first click sets the flag and is handled; any later click is dropped until
				// onResume resets it.
				if (!AlbumActivity.this.isClick) {
					AlbumActivity.this.isClick = true;
					super.onClick(v);
				}
			}

			
		};
		mGridView = (GridView) findViewById(R.id.ecard_album_grid);

		LinearLayout mCameraBtn = (LinearLayout) findViewById(R.id.ecard_photo_card_camera_btn);
		mCameraBtn.setOnClickListener(onClick);

		mAlbumNextbtn = (Button) findViewById(R.id.top_btn_next);
		mAlbumNextbtn.setOnClickListener(onClick);
		ImageButton mCloseBtn = (ImageButton) findViewById(R.id.top_btn_close);
		mCloseBtn.setOnClickListener(onClick);

		// In onCreate both selections are still empty at this point, so this branch always hides
		// the next button until an item is picked.
		if (mSelectPhoto.isEmpty() && mSelectedVideoList.isEmpty()) {
			mAlbumNextbtn.setVisibility(View.INVISIBLE);
		} else {
			mAlbumNextbtn.setVisibility(View.VISIBLE);
		}
		AlbumLoadTask task = new AlbumLoadTask(mContext, mViewMode);
		task.setCallback(new AlbumLoadTask.IAlbumTaskCallback() {

			@Override
			public void postExecute(ArrayList<AlbumData> result,
					HashMap<String, Bitmap> movieCacheList) {
				// The cache is stored before setAdapter because setAdapter passes it on to the new
				// adapter.
				movieCashList = movieCacheList;
				setAdapter(result);
			}
		});
		task.execute("");
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Re-enables the buttons when the user comes back from a screen that a click opened.
		isClick = false;
		super.onResume();
	}


	@SuppressWarnings("unchecked")
	private void setAdapter(final ArrayList<AlbumData> dataList) {
		mAlbumAdapter = new EcardAlbumGridAdapter(this, dataList,
				mSelectedVideoList);
		
		mAlbumAdapter.setCallback(new EcardAlbumGridAdapter.AlbumeAdapterCallback() {
			
			@Override
			public void OnSingleSelected(int position, boolean isSelected) {
				// The stored value joins path and filename, e.g. "/a/" and "b.jpg" give
				// "/a/b.jpg"; deselecting hides next but leaves the last path in mSelectPhoto.
				if (isSelected) {
					AlbumData data = dataList.get(position);
					String dataSave = data.getPath() + data.getFilename();
					if (!mSelectPhoto.equals(dataSave)) {
						mSelectPhoto = dataSave;
					}
					
					mAlbumNextbtn.setVisibility(View.VISIBLE);
				} else {
					mAlbumNextbtn.setVisibility(View.INVISIBLE);
				}
			}			
			@Override
			public void OnMultiSelected(int position, int selectIndex,
					boolean isSelected) {

			}
		});
		mAlbumAdapter.setHashMap(movieCashList);
		// Single-choice mode, so OnMultiSelected is left empty.
		mAlbumAdapter.setMumtiChoice(false);
		mGridView.setAdapter(mAlbumAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result code pair is forwarded: the result data goes back to this
		// screen's caller under its own code, and this screen closes.
		if (requestCode == 10005
				&& resultCode == 10000) {
			setResult(10004, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
