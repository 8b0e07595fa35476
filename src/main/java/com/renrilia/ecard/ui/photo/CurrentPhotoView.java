/*
 * Holds a photo's original bitmap, an optional filtered version and the id of the filter that made
 * it, and displays the original. getFilePostfix turns the stored filter id into a name suffix.
 */
package com.renrilia.ecard.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CurrentPhotoView extends ImageView {

    private Bitmap mOrgBitmap = null;

    private Bitmap mFilterBitmap = null;

    private int mFilterIndex;

    public CurrentPhotoView(Context context) {
        super(context);
    }

    public CurrentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view shows bm itself, while mOrgBitmap keeps the bitmap that Bitmap.createBitmap
     * returns, which setOrgBitmapReflash can display again.
     */
    public void setOrgBitmap(Bitmap bm) {
        mOrgBitmap = Bitmap.createBitmap(bm);
        this.setImageBitmap(bm);
    }

    public void setOrgBitmap(String ImagePath) {
        // decodeFile returns null for an unreadable path; the view then shows nothing.
        Bitmap bmp = BitmapFactory.decodeFile(ImagePath);
        mOrgBitmap = bmp == null ? null : Bitmap.createBitmap(bmp);
        this.setImageBitmap(bmp);
    }

    public void setOrgBitmapReflash() {
        this.setImageBitmap(mOrgBitmap);
    }

    public Bitmap getOrgBitmap() {
        return mOrgBitmap;
    }


    /**
     * Leaves mFilterIndex as it was, so the postfix still names the filter set earlier.
     */
    public void setFilterBitmap(Bitmap bmp) {
        mFilterBitmap = bmp;
    }

    public void setFilterBitmap(Bitmap bmp, int filterIdx) {
        mFilterBitmap = bmp;
        mFilterIndex = filterIdx;
    }

    public Bitmap getFilterBitmap() {
        return mFilterBitmap;
    }

    /**
     * Maps filter ids 11000 to 11005 to name suffixes, so 11001 gives "_warm"; any other id,
     * including the initial 0, gives an empty string.
     */
    public String getFilePostfix() {
        String ret = "";
        switch (mFilterIndex) {
            case 11000:
                ret = "_bright";
                break;
            case 11001:
                ret = "_warm";
                break;
            case 11002:
                ret = "_cool";
                break;
            case 11003:
                ret = "_lonely";
                break;
            case 11004:
                ret = "_dark";
                break;
            case 11005:
                ret = "_mono";
                break;
        }
        return ret;
    }


}
