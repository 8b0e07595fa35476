/*
 * Backs a grid of album photos and videos, drawing their thumbnails and tracking which items the
 * user has picked. There are two selection modes. In single-choice mode the boolean array
 * isSelected holds at most one true entry, and only toggleSelected changes it. In multi-choice
 * mode mSelectArray maps grid position to a 1-based pick order, kept in step with
 * mSelectedDataList. The click listener set up in getView first decodes the item to check it is
 * readable, then updates the active mode's state, reports the change through AlbumeAdapterCallback
 * and calls notifyDataSetChanged so getView redraws borders and order badges.
 */
package com.renrilia.ecard.activity.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.ecard.activity.AlbumActivity;
import com.renrilia.ecard.data.AlbumData;
import com.renrilia.ecard.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EcardAlbumGridAdapter extends BaseAdapter {
	private ArrayList<AlbumData> mDataList = null;
	private ArrayList<AlbumData> mSelectedDataList = null;
	/**
	 * Maps grid position to that item's 1-based pick order. The values stay a gap-free run
	 * 1..size() because additions take size()+1 and deleteItemSelectArray shifts later picks down.
	 */
	private SparseIntArray mSelectArray = new SparseIntArray();
	/**
	 * Single-choice flags, one per item of mDataList, sized once in the constructor.
	 */
	private boolean[] isSelected = null;
	private Context mContext = null;
	private boolean isMultiChoice = false;
	/**
	 * In multi-choice mode, a click that would add a pick is ignored once mSelectArray holds this
	 * many entries.
	 */
	private static final int MAX_SELECT_COUNT = 5;

	private ViewHolder viewHolder;
	private Bitmap bitmap;
	private HashMap<String, Bitmap> hashMap;

	public interface AlbumeAdapterCallback {
		public void OnMultiSelected(int nPosition, int nThumnailNum,
				boolean bAdd);

		public void OnSingleSelected(int nPosition, boolean bState);
	}

	private AlbumeAdapterCallback mCallback;

	public void setHashMap(HashMap<String, Bitmap> hashMap) {
		this.hashMap = hashMap;
	}

	public void setCallback(AlbumeAdapterCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * Returns positions whose single-choice flag is set, in ascending order; multi-choice picks in
	 * mSelectArray are not included.
	 */
	public ArrayList<Integer> getSelectedItemList(){
		ArrayList<Integer> selectedList = new ArrayList<Integer>();
		for( int i=0; i<isSelected.length; i++){
			if( isSelected[i] ){
				selectedList.add(i);
			}
		}
		return selectedList;
	}

	/**
	 * Acts only in single-choice mode: it flips the flag at position and clears all others, so
	 * tapping the selected item again deselects it. For example, flags [F,T,F] toggled at 0 become
	 * [T,F,F].
	 */
	public void toggleSelected(int position) {
		if (!isMultiChoice) {
			for (int i = 0; i < isSelected.length; i++) {
				if (i == position) {
					isSelected[position] = !isSelected[position];
				} else {
					isSelected[i] = false;
				}
			}
		}
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public EcardAlbumGridAdapter(Context c, ArrayList<AlbumData> data,
			ArrayList<AlbumData> selectedData) {
		mContext = c;
		mDataList = data;
		mSelectedDataList = selectedData;
		isSelected = new boolean[mDataList.size()];
		for (int i = 0; i < isSelected.length; i++) {
			isSelected[i] = false;
		}

		// Prunes the caller's selection list in place. Entries that indexOf cannot find in
		// mDataList are removed, and the rest get consecutive orders from 1 in list order, e.g.
		// selected [A, X, B] with X absent gives A->1, B->2.
		mSelectArray.clear();
		if (mSelectedDataList != null && !mSelectedDataList.isEmpty()) {
			// put only existing selected data for reselect
			int idx = 1;
			for (Iterator<AlbumData> it = mSelectedDataList.iterator(); it.hasNext();) {
				int pos = mDataList.indexOf(it.next());
				if (pos < 0) {
					it.remove();
					continue;
				}
				mSelectArray.put(pos, idx++);
			}
		}
	}

	public void setMumtiChoice(boolean bChoice) {
		isMultiChoice = bChoice;
	}

	/**
	 * Looks up the entry whose order equals the number of picks, which is the newest pick given
	 * the 1..n numbering, and removes it like a click would.
	 */
	public void removeLastSelection() {
		int idx = mSelectArray.indexOfValue(mSelectArray.size());
		int pos = mSelectArray.keyAt(idx);

		deleteItemSelectArray(pos);
	}

	/**
	 * Removes one pick and closes the gap by moving every later pick down by one. It then removes
	 * mSelectedDataList entry value-1, which relies on that list holding picks in order. Example:
	 * {3:1, 7:2, 9:3} with key 7 deleted becomes {3:1, 9:2}, and list index 1 is removed.
	 */
	private void deleteItemSelectArray(int key) {
		int value = mSelectArray.get(key);
		for (int i = 0; i < mSelectArray.size(); i++) {
			int otherKey = mSelectArray.keyAt(i);
			int otherKeyValue = mSelectArray.valueAt(i);

			if (value < otherKeyValue) {
				otherKeyValue--;
				mSelectArray.put(otherKey, otherKeyValue);
			}
		}

		mSelectArray.delete(key);
		mSelectedDataList.remove(value - 1);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public AlbumData getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change if mDataList is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View oldV, ViewGroup parents) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		View view = oldV;
		final AlbumData data = mDataList.get(position);

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_ecard_album_item, parents, false);
			viewHolder = new ViewHolder();

			viewHolder.ivSelectBorderItem = (ImageView) view
					.findViewById(R.id.ecard_item_select_border);
			viewHolder.videoTypeImageLayout = (RelativeLayout) view
					.findViewById(R.id.ecard_video_type_image_layout);
			viewHolder.tvCount = (TextView) view
					.findViewById(R.id.ecard_video_album_count);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Clears the reused cell's previous picture so an earlier item's image is not shown while
		// the new one loads.
		viewHolder.ivSelectBorderItem.setImageBitmap(null);

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		// Video thumbnails are MediaStore micro thumbnails fetched by media id. They are cached in
		// hashMap under the id as a string, so each video is read from the content resolver once
		// per map; the map is created here if setHashMap never supplied one.
		if (data.isVideo()) {
			((AlbumActivity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (hashMap == null) {
						hashMap = new HashMap<String, Bitmap>();
					}

					Bitmap bitmap = (Bitmap) hashMap.get(String.valueOf(data.getId()));

					ContentResolver mCrThumb = mContext.getContentResolver();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;

					if(bitmap == null){
						bitmap = MediaStore.Video.Thumbnails.getThumbnail(mCrThumb, data.getId(),
								MediaStore.Images.Thumbnails.MICRO_KIND, options);
						hashMap.put(String.valueOf(data.getId()), bitmap);
					}
					viewHolder.ivSelectBorderItem.setImageBitmap(bitmap);
				}
			});
			
			viewHolder.videoTypeImageLayout.setVisibility(View.VISIBLE);
		} else {
			final String fileFullPath = "file://" + data.getPath()
					+ data.getFilename();
			imageLoader.displayImage(fileFullPath,
					viewHolder.ivSelectBorderItem,
					ImageUtils.getImageOptions(R.drawable.ecard_album_img));
			viewHolder.videoTypeImageLayout.setVisibility(View.GONE);
		}

		if(bitmap != null){
			bitmap.recycle();
		}
		// In single-choice mode only the border state comes from the flag; the order badge is
		// never shown.
		if (!isMultiChoice) {
			viewHolder.ivSelectBorderItem.setSelected(isSelected[position]);
			viewHolder.tvCount.setVisibility(View.GONE);
		} else {
			if (mSelectArray.size() <= 0 && !mSelectedDataList.contains(data)) {
				viewHolder.ivSelectBorderItem.setSelected(false);
				viewHolder.tvCount.setVisibility(View.GONE);
			} else {
				// SparseIntArray.get returns 0 for an unpicked position, so only a positive order
				// marks the cell and is shown as its badge number.
				final int index = mSelectArray.get(position);
				if (index > 0) {
					viewHolder.ivSelectBorderItem.setSelected(true);
					viewHolder.tvCount.setVisibility(View.VISIBLE);
					viewHolder.tvCount.setText(Integer.toString(index));
				} else {
					viewHolder.ivSelectBorderItem.setSelected(false);
					viewHolder.tvCount.setVisibility(View.GONE);
				}
			}
		}

		// The item is fully decoded, or a video thumbnail is generated, only to check it can be
		// read. A null result shows a toast and leaves every selection unchanged.
		viewHolder.ivSelectBorderItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumData data = mDataList.get(position);

				Bitmap bitmap = null;
				if (!data.isVideo()) {
					bitmap = BitmapFactory.decodeFile(data.getPath()
							+ data.getFilename());
				} else {
					bitmap = ThumbnailUtils.createVideoThumbnail(
							data.getPath() + data.getFilename(),
							MediaStore.Video.Thumbnails.MICRO_KIND);
				}

				if (bitmap != null) {
					if (isMultiChoice) {
						int nCnt = mSelectArray.size();
						boolean bAdd = false;
						int iThumbnailNum = -1;
						// A picked item is removed and its old order reported with bAdd false. An
						// unpicked item gets order size()+1, is appended to mSelectedDataList and
						// is reported with -1 and bAdd true.
						if (mSelectArray.get(position) > 0) {
							iThumbnailNum = mSelectArray.get(position);
							// remove item
							deleteItemSelectArray(position);
						} else {
							// add item
							if (nCnt >= MAX_SELECT_COUNT) {
								return;
							}
							mSelectArray.put(position, mSelectArray.size() + 1);
							mSelectedDataList.add(data);
							bAdd = true;
						}
						v.setSelected(mSelectArray.get(position) > 0 ? true
								: false);
						if (mCallback != null) {
							mCallback.OnMultiSelected(position, iThumbnailNum,
									bAdd);
						}
					} else {
						toggleSelected(position);
						v.setSelected(isSelected[position]);
						if (mCallback != null) {
							mCallback.OnSingleSelected(position,
									isSelected[position]);
						}
					}
					// Redraws all cells because removing a pick renumbers the badges of later
					// picks.
					notifyDataSetChanged();
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.ecard_album_photo_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return view;
	}

	/**
	 * Cached in each inflated view's tag so reused cells skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView ivSelectBorderItem;
		public TextView tvCount;
		public RelativeLayout videoTypeImageLayout;
	}
}
