/*
 * Photo option sheet that sends the chosen action and the caller's view ID back through
 * ReturnCallback.ReturnCommon. Album, camera, delete and cancel map to codes 0, 1, 2 and -1. None
 * of its buttons dismisses it, and its back key override does nothing, so the callback owner has
 * to close it.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renrilia.R;
import com.renrilia.ecard.common.ReturnCallback;

public class ImageOptionDialog extends Dialog implements View.OnClickListener {

    private ReturnCallback rt = null;
    /**
     * Passed unchanged as the second argument of every ReturnCommon call, so the caller can tell
     * which view opened the dialog.
     */
    private int viewID = 0;

    public ImageOptionDialog(Context context,int viewID, ReturnCallback rt) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.rt = rt;
        this.viewID = viewID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ecard_image_option);

        findViewById(R.id.ecard_photo_select_album).setOnClickListener(this);
        findViewById(R.id.ecard_photo_select_camera).setOnClickListener(this);
        findViewById(R.id.ecard_photo_select_photo_delete).setOnClickListener(this);
        findViewById(R.id.ecard_photo_select_cancel).setOnClickListener(this);
    }

    /**
	 * Return key event
	 */
	 @Override
	 public void onBackPressed() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ecard_photo_select_album :
            // rt must be non-null because each button calls it directly.
            rt.ReturnCommon(0, viewID);
            break;
        case R.id.ecard_photo_select_camera :
            rt.ReturnCommon(1, viewID);
            break;
        case R.id.ecard_photo_select_photo_delete :
            rt.ReturnCommon(2, viewID);
            break;
        case R.id.ecard_photo_select_cancel :
            rt.ReturnCommon(-1, viewID);
            break;
        }
    }
}
