/*
 * Shows a chosen photo with a horizontal strip of seven filter choices and passes the work on to
 * shared click listeners. onCreate reads the view id, result code and file path from the launching
 * intent, binds the views and wires the close and next buttons to one FilterClickListener. It then
 * calls setViewMode, which fills the filter list, builds the adapter and loads the bitmap into the
 * preview. The filter item listener is created only after that, because it takes the list and
 * adapter fields that setViewMode assigns. Any failure to load the photo finishes the activity.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardCameraFilterAdapter;
import com.renrilia.ecard.activity.adapter.listener.FilterClickListener;
import com.renrilia.ecard.activity.adapter.listener.FilterItemClickListener;
import com.renrilia.ecard.data.FilterData;
import com.renrilia.ecard.ui.photo.CurrentPhotoView;
import com.renrilia.ecard.ui.view.HorizontalListView;
import com.renrilia.ecard.util.BitmapUtil;

import java.util.ArrayList;

public class FilterActivity extends Activity {

    public static final String EXTRA_KEY_FILE_NAME 		= "extra_key_file_name";

    /**
     * Mode codes handled by setViewMode. Only the photo mode fills the filter list and loads a
     * bitmap.
     */
    private static final int VIEW_PHOTO_FILTER 			= 1;
    private static final int VIEW_VIDEO_FILTER 			= 3;

    private int mViewMode 								= VIEW_PHOTO_FILTER;
    private Context mContext;

    //layout
    private TextView mtextTitle = null;
    private HorizontalListView mFilterListView 			= null;
    private EcardCameraFilterAdapter mFilterAdapter 	= null;
    private ArrayList<FilterData> mFilterDataList 		= null;
    private HorizontalListView mThumbListView 			= null;
    private LinearLayout mFilterContainer 				= null;
    private CurrentPhotoView mFilterPreview 			= null;
    private ImageButton mCloseBtn 						= null;
    private Button mNextBtn 							= null;

    private String mFilePath 							= null;
    private int mViewId 								= 0;
    private int mResultCode 							= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_ecard_filter);

        // Missing int extras default to 0 and a missing path to null. The path goes unchecked to
        // the click listener here and to BitmapUtil.loadBitmap in setViewMode.
        mViewId 			= getIntent().getIntExtra("View",0);
        mResultCode 		= getIntent().getIntExtra("resultCode",0);
        String picturepath	= getIntent().getStringExtra("selectList");
        mFilePath 			= picturepath;

        mtextTitle = (TextView) findViewById(R.id.top_Title);
        mtextTitle.setText(R.string.ecard_filter_title_text);

        mFilterContainer = (LinearLayout) findViewById(R.id.ecard_camera_filter_container);
        mFilterListView = (HorizontalListView) findViewById(R.id.ecard_camera_filter_list);
        mThumbListView = (HorizontalListView) findViewById(R.id.ecard_camera_thumb_list);
        mCloseBtn = (ImageButton) findViewById(R.id.top_btn_close);
        mNextBtn = (Button) findViewById(R.id.top_btn_next);
        mFilterPreview = (CurrentPhotoView) findViewById(R.id.ecard_camera_filter_preview);

        // One listener instance serves both buttons and gets the path, preview view, view id and
        // result code captured at this point.
        View.OnClickListener clickListener = new FilterClickListener(mContext,mFilePath,mFilterPreview,mViewId,mResultCode);
        mNextBtn.setOnClickListener(clickListener);
        mCloseBtn.setOnClickListener(clickListener);

        setViewMode(VIEW_PHOTO_FILTER);

        // This must follow setViewMode, because mFilterDataList and mFilterAdapter are still null
        // before it runs, and the listener receives them by value here.
        FilterItemClickListener filterSelectedListener = new FilterItemClickListener(mContext, mFilterPreview,mFilterDataList, mFilterAdapter);
        mFilterListView.setOnItemClickListener(filterSelectedListener);

    }


    /**
     * Builds the filter entries in display order. The normal entry is the only one given true as
     * its third argument.
     */
    private void loadFilterData(){

        mFilterDataList = new ArrayList<FilterData>();
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_normal, R.string.ecard_photo_filter_normal,true));
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_bright, R.string.ecard_photo_filter_bright,false));
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_warm, R.string.ecard_photo_filter_wram,false));
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_cool, R.string.ecard_photo_filter_cool,false));
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_lonely, R.string.ecard_photo_filter_lonely,false));
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_dark, R.string.ecard_photo_filter_dark,false));
        mFilterDataList.add(new FilterData(R.drawable.btn_ecard_photo_filter_mono, R.string.ecard_photo_filter_mono,false));

    }

    /**
     * Must run after loadFilterData, since the adapter is built over mFilterDataList. Each call
     * replaces the adapter held in the field.
     */
    private void setAdapter() {

        mFilterAdapter = new EcardCameraFilterAdapter(this, mFilterDataList);
        mFilterListView.setAdapter(mFilterAdapter);

    }

    /**
     * Records the mode and sets visibilities. Photo mode also rebuilds the filter data and adapter
     * and loads the photo; a value other than the two codes only updates mViewMode.
     */
    private void setViewMode(final int viewMode) {

        mViewMode = viewMode;

        switch (mViewMode) {

            case VIEW_PHOTO_FILTER:

                mFilterContainer.setVisibility(View.VISIBLE);
                mThumbListView.setVisibility(View.GONE);
                mFilterPreview.setVisibility(View.VISIBLE);

                loadFilterData();
                setAdapter();

                try {
                    Bitmap bmp = BitmapUtil.loadBitmap(this, mFilePath);
                    // A null bitmap finishes the activity, and break leaves the switch at once so
                    // nothing is set on the preview.
                    if (bmp == null) {
                        finish();
                        break;
                    }

                    // Only a positive orientation value leads to rotation. A result of 0 or less
                    // uses the decoded bitmap as it is.
                    int degree = BitmapUtil.GetExifOrientation(mFilePath);

                    if(degree > 0)
                    {
                        Bitmap rotatedBmp = BitmapUtil.GetRotatedBitmap(bmp, degree);

                        // The same bitmap is set as both the original and the filtered image, so
                        // the preview starts out unfiltered.
                        mFilterPreview.setOrgBitmap(rotatedBmp);
                        mFilterPreview.setFilterBitmap(rotatedBmp);
                    }
                    else
                    {
                        mFilterPreview.setOrgBitmap(bmp);
                        mFilterPreview.setFilterBitmap(bmp);
                    }

                } catch (OutOfMemoryError e) {
                    // Decoding a large photo can exhaust the heap. Catching the error here closes
                    // the screen instead of letting the error propagate.
                    e.printStackTrace();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

                break; // VIEW_PHOTO_FILTER

            case VIEW_VIDEO_FILTER:
                // Video mode also shows the thumbnail strip, but it loads no filter data and no
                // bitmap.
                mFilterContainer.setVisibility(View.VISIBLE);
                mThumbListView.setVisibility(View.VISIBLE);
                mFilterPreview.setVisibility(View.VISIBLE);
                break; // VIEW_VIDEO_FILTER

            default:
                break;

        }
    }
}
