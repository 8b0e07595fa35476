/*
 * Grid adapter that shows sticker thumbnails of one sticker type, loaded by URL through the image
 * loader. Each time a cell is bound it also makes sure the full sticker is stored through
 * StickerManager. If one is already stored, the item's sticker path is set from it. Otherwise a
 * Volley ImageRequest downloads it, saves it and then sets the path. Type 2002 uses the border
 * item layout, and any other value uses the standard sticker layout.
 */
package com.renrilia.ecard.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.renrilia.R;
import com.renrilia.ecard.network.manager.NetworkManager;
import com.renrilia.ecard.network.response.StickerDetailData;
import com.renrilia.ecard.storage.StickerManager;
import com.renrilia.ecard.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EcardGridStickerAdapter extends BaseAdapter {
	private ArrayList<StickerDetailData> mDataList = null;
	private Context mContext = null;
	private int mTypeSticker = 2000;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public EcardGridStickerAdapter(Context c,
			ArrayList<StickerDetailData> data, int type) {
		mContext = c;
		mDataList = data;
		mTypeSticker = type;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public StickerDetailData getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View oldV, ViewGroup parents) {
		View view = oldV;
		ViewHolder viewHolder;
		final StickerDetailData data = mDataList.get(position);
		
		if (view == null) {
			// 2002: border sticker type
			if (mTypeSticker == 2002)
				view = LayoutInflater.from(mContext).inflate(
					R.layout.item_ecard_photo_card_sticker_border, parents, false);
			else
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_ecard_photo_card_sticker, parents, false);
			viewHolder = new ViewHolder();

			viewHolder.ivStickerItem = (ImageView) view
					.findViewById(R.id.ecard_sticker_item_image);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
	
		// Nothing records pending downloads, so each bind of an item not yet saved queues its own
		// request.
		if(StickerManager.hasTemplet(data.getStickerUrl(), data.getGrpIdx())){
			data.setStickerPath(StickerManager.getBitmap(data.getStickerUrl(), data.getGrpIdx()));
		}else{
			// Max width and height of 0 ask Volley not to scale the image; no error listener is
			// given, so a failed download leaves the sticker path unset.
			ImageRequest ir = new ImageRequest(data.getStickerUrl(), new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					StickerManager.saveTemplate(response, data.getStickerUrl(), data.getGrpIdx());
					data.setStickerPath(StickerManager.getBitmapPath(data.getStickerUrl(), data.getGrpIdx()));
				}
			}, 0,0,null,null);
			NetworkManager.getInstance(mContext).getQueue().add(ir);
		}
		
		// The thumbnail is shown from its own URL whether or not the full sticker has been stored
		// yet.
		imageLoader.displayImage(data.getStickerThumbUrl(),
				viewHolder.ivStickerItem, ImageUtils.getImageOptions());
		
		return view;
	}

	class ViewHolder {
		ImageView ivStickerItem;
	}
}
