/*
 * Applies one of several BitmapFilter styles to a photo view's original bitmap on a new thread and
 * reports completion through a callback. The constructor starts the thread at once, so no further
 * call is needed. run reads the original bitmap, hands the filtered result and the index to the
 * view, then calls OnChangeDone.
 */
package com.renrilia.ecard.ui.photo.filter;

import android.graphics.Bitmap;

import cn.Ragnarok.BitmapFilter;

import com.renrilia.ecard.ui.photo.CurrentPhotoView;

public class ImageFilterChange implements Runnable
{
	public interface FilterChangeCallback
	{
		void OnChangeDone();
	}
	
	private int mIndex = 0;
	private FilterChangeCallback mCallback = null;
	private CurrentPhotoView mImage = null;
	
	public ImageFilterChange(int index, CurrentPhotoView imageview, FilterChangeCallback callback)
	{
		mIndex = index;
		mCallback = callback;
		mImage = imageview;
		new Thread(this).start();
	}
	
	@Override
	public void run() 
	{
		Bitmap orgBitmap = mImage.getOrgBitmap();
		// An index outside 11000 to 11006 sets no bitmap, but the callback still runs.
		switch(mIndex)
		{
		case 11006: // normal: unfiltered bitmap
			mImage.setFilterBitmap(orgBitmap, mIndex);
			break;
		case 11001: // black
			mImage.setFilterBitmap(BitmapFilter.changeStyle(orgBitmap, 16, 0.6), mIndex);
			break;
		case 11002: // log-in
			// The extra argument is 95 percent of half the width; for example, a 400-pixel-wide
			// image gives 400 / 2.0 * 95.0 / 100.0 = 190.0.
			mImage.setFilterBitmap(BitmapFilter.changeStyle(orgBitmap, 13, orgBitmap.getWidth() / 2.0 * 95.0 / 100.0), mIndex);
			break;
		case 11003: // edge
			mImage.setFilterBitmap(BitmapFilter.changeStyle(orgBitmap, 10), mIndex);
			break;
		case 11004: // relief
			mImage.setFilterBitmap(BitmapFilter.changeStyle(orgBitmap, 14), mIndex);
			break;
		case 11005: // original
			mImage.setFilterBitmap(BitmapFilter.changeStyle(orgBitmap, 1), mIndex);
			break;
		case 11000: // aged
			int width = orgBitmap.getWidth();
			int height = orgBitmap.getHeight();
			// These use integer division, so a 400 x 301 image passes 133, 150 and 200.
			mImage.setFilterBitmap(BitmapFilter.changeStyle(orgBitmap, 12, width/3, height/2, width/2), mIndex);
			break;
		}
		
		// Called on the worker thread, so an implementation that updates views has to post back to
		// the UI thread.
		mCallback.OnChangeDone();
	}	
	

}
