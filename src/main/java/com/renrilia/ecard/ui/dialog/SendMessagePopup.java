/*
 * Shows a small focusable popup with two send buttons below a given screen point. A tap on either
 * button builds the overlaid card image and hands off to EcardSendActivity. The constructor
 * inflates the layout, sets the two image paths and wires both buttons to onClick, and show() must
 * be called to display it. onClick writes the send image through BitmapUtil, then checks that the
 * file opens. If it does, the send screen starts for result 20001 with the card data and the
 * tapped button's id. If not, on Android 6.0 and later a dialog offers to open the app's settings
 * page.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.renrilia.R;
import com.renrilia.ecard.activity.EcardSendActivity;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.util.BitmapUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SendMessagePopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private View mPopupView;

    private Point mPoint;

    private CardListData mEcardData;
    
    private String mSendCardFile;
    private String mViewCardFile;

    /**
     * The context must be an Activity, because onClick casts it back to start the send screen for
     * a result; the card data can be replaced later with setData.
     */
    public SendMessagePopup(Activity context, Point point, CardListData ecardData) {
        super(context);
        mContext = context;
        mPopupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ecard_send_message_list, null);
        mPoint = point;
        mEcardData = ecardData;

        setContentView(mPopupView);
        setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is set so the PopupWindow handles outside touches and the back
        // key; making it transparent leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // Both paths default to SPCEnv constants; onClick hands both to BitmapUtil.createSendImage
        // and then opens the send path.
        if(mSendCardFile == null) {
        	mSendCardFile = SPCEnv.ECARD_SENDIMG_OVERLAY_FILEPATH;			// 메세지 카드가 적용된 이미지 생성 경로
        }
        
        if(mViewCardFile== null) {
        	mViewCardFile= SPCEnv.ECARD_SENDIMG_FILEPATH;
        }
        
        this.initChildView(mPopupView);
    }

    private void initChildView(final View view) {
        view.findViewById(R.id.iv_send_mms).setOnClickListener(this);
        view.findViewById(R.id.iv_send_kakao).setOnClickListener(this);
    }

    public void setData(CardListData ecardData) {
        mEcardData = ecardData;
    }

    public void show() {
        // Without an anchor point nothing is shown. The popup's top-left corner lands at the point
        // shifted down by the height_200 dimension, so a point (40, 300) with a 200px dimension
        // places it at (40, 500).
        if (mPopupView != null && mPoint != null) {
            final int OFFSET_Y = (int)mContext.getResources().getDimension(R.dimen.height_200);
            showAtLocation(mPopupView, Gravity.NO_GRAVITY, mPoint.x, mPoint.y + OFFSET_Y);
        }
    }

    @Override
    public void onClick(final View v) {
    	
    	// The send image is rebuilt on each tap, before the file check below.
    	BitmapUtil.createSendImage(mContext, mViewCardFile, mSendCardFile);    	
    	
        try {
			// Opening the stream only tests that the send image exists and can be opened; it is
			// closed at once and never read.
			FileInputStream fis = new FileInputStream(mSendCardFile);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        // res_id tells the send screen which button was tapped, iv_send_mms or iv_send_kakao.
	        final Intent intent = new Intent(mContext, EcardSendActivity.class);
	        intent.putExtra("cardListData", mEcardData);
	        intent.putExtra("res_id", v.getId());      

	        ((Activity)mContext).startActivityForResult(intent, 20001);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
            // Below Android 6.0 a missing file only logs the stack trace, and the tap does nothing
            // more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            	try {
            		final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
                     
            		alertDialog.setMessage(mContext.getString(R.string.dialog_message_005));                   
            		alertDialog.setPositiveButton(mContext.getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();

            				// Opens this app's details page in system settings; if no activity
            				// handles that, it falls back to the general application list.
            				try {
            					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            					intent.setData(Uri.parse("package:" + mContext.getApplicationContext().getPackageName()));
            					mContext.startActivity(intent);
            				} catch (ActivityNotFoundException e) {
            					Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            					mContext.startActivity(intent);
            				}
            			}
            		}); 
            		alertDialog.setNegativeButton(mContext.getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            			}
            		});
            		// Because the dialog is not cancelable, the back key would otherwise do
            		// nothing; this listener dismisses the dialog on back and lets other keys
            		// through.
            		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            				if (keyCode == KeyEvent.KEYCODE_BACK) {
            					dialog.dismiss();
            					return true;
            				} else
            					return false;
            			}
            		});
            		alertDialog.setCancelable(false);
            		alertDialog.show();
            	} catch(Exception e1) {
                    final Intent intent = new Intent(mContext, EcardSendActivity.class);
                    intent.putExtra("cardListData", mEcardData);
                    intent.putExtra("res_id", v.getId());      

                    ((Activity)mContext).startActivityForResult(intent, 20001);
            	}
            }
		}
    }
}
