/*
 * A non-cancelable dialog that lists, in HTML text, why each device permission is used. On Android
 * M and later, OK checks six permissions and asks the hosting Activity to request, in one call,
 * those not yet granted. Every button, including close and cancel, stores false under
 * device_permission in a named shared preference file and then dismisses. The context must be an
 * Activity for the permission request.
 */
package com.renrilia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.util.SharedPref;

import java.util.ArrayList;

/**
 * 단말기 권한 팝업
 * 
 *
 */
public class DevicePermissionPopup extends Dialog{
	
	/**
	 * Rendered through Html.fromHtml, so the b and br tags become bold headings and line breaks.
	 */
	String text ="<b>마이크</b>" +
				 "<br>- 고주파를 사용하는 비콘 서비스 수신<br>(내 주변/혜택 알림)" +
				 "<br><b>위치</b>" +
				 "<br>- 주변 매장 검색/혜택 알림" +
				 "<br>- 해피오더 매장 검색" +
				 "<br>- 날씨 정보 확인" +
				 "<br><b>저장공간</b>" +
				 "<br>- 쿠폰 선물 기능을 위한 쿠폰 이미지 저장" +
				 "<br><b>전화</b>" +
				 "<br>- SPC 브랜드 매장에 전화" +
				 "<br>- 해피오더 서비스 제공 매장에 전화" +
				 "<br><b>주소록</b>" +
				 "<br>- 해피오더 주문 시 수령자 전화번호 입력";
	Context mContext;
	
	TextView textview_device_permission_popup_text2;
	Button btn_device_permission_popup_close;
	Button btn_device_permission_popup_bottom_cancel;
	Button btn_device_permission_popup_bottom_ok;
	
	public DevicePermissionPopup(Context context) {
          this(context, R.style.CustomDialog);
      }

      public DevicePermissionPopup(Context context, int themeResId) {
          super(context, R.style.CustomDialog);
          mContext = context;
          init();
      }

    private void init(){
    	setContentView(R.layout.layout_device_permission_popup);
		
		textview_device_permission_popup_text2 = (TextView)findViewById(R.id.textview_device_permission_popup_text2);
		textview_device_permission_popup_text2.setText(Html.fromHtml(text));
		
		btn_device_permission_popup_close = (Button)findViewById(R.id.btn_device_permission_popup_close);
		btn_device_permission_popup_bottom_cancel = (Button)findViewById(R.id.btn_device_permission_popup_bottom_cancel);
		btn_device_permission_popup_bottom_ok = (Button)findViewById(R.id.btn_device_permission_popup_bottom_ok);
		
		btn_device_permission_popup_close.setOnClickListener(mOnClickListener);
		btn_device_permission_popup_bottom_cancel.setOnClickListener(mOnClickListener);
		btn_device_permission_popup_bottom_ok.setOnClickListener(mOnClickListener);
		
		// The back key and outside touches cannot close the dialog; only its buttons can.
		setCancelable(false);
    }
    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_device_permission_popup_bottom_ok:

                // checkSelfPermission and requestPermissions exist only from API 23; on earlier
                // versions nothing is requested and only the preference write below happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Collects only the permissions that are denied; for example, if just fine and
                    // coarse location are missing, the request has two entries.
                    ArrayList<String> permssionDenine = new ArrayList<String>();
                    if(mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        permssionDenine.add(Manifest.permission.READ_CONTACTS);
                    }
                    if(mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permssionDenine.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if(mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permssionDenine.add(Manifest.permission.RECORD_AUDIO);
                    }
                    if(mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permssionDenine.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    if(mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permssionDenine.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        permssionDenine.add(Manifest.permission.READ_PHONE_STATE);
                    }

                    // When everything is already granted, no request is made; otherwise the
                    // Activity receives the result with the request code given here.
                    if(permssionDenine.size() > 0){
                        String[] permssionList = permssionDenine.toArray(new String[permssionDenine.size()]);
                        ((Activity)mContext).requestPermissions(permssionList,12345);
                    }
                }

				break;

			default:
				break;
			}
            // Runs after the switch for every button and does not wait for the permission result.
            SharedPref sPref = new SharedPref(mContext, "HPC-mobile");
            sPref.putSharedPreference("device_permission",false);
			dismiss();
		}
	};
}
