/*
 * A themed dialog whose layout is inflated in the constructor, so its views exist before show is
 * called. The close button only dismisses. The OK button sends a configuration request that sets
 * seven consent flags to "Y" and dismisses when the request reports either success or error. The
 * context must be an Activity, because it is cast when the request is executed.
 */
package com.renrilia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestConfiguration;
import com.renrilia.util.LogUtil;

import java.util.HashMap;

/**
 * 환경설정 / 앱권한설정 팝업
 *
 */
public class ConfigAgreePopup extends Dialog {
    public static final int TYPE_LOCATION_agree_POPUP_1 = 100;
    public static final int TYPE_LOCATION_agree_POPUP_2 = 200;

    Button btn_location_agree_popup_close;
    TextView textview_location_agree_popup_text1;
    TextView textview_location_agree_popup_text2;
    TextView textview_location_agree_popup_text3;
    Button btn_location_agree_popup_bottom_ok;
    int mType = TYPE_LOCATION_agree_POPUP_1;

    Context mContext;

    public ConfigAgreePopup(Context context) {
        this(context, R.style.CustomDialog);
    }

    public ConfigAgreePopup(Context context, int themeResId) {
        super(context, R.style.CustomDialog);
        mContext = context;
        // Runs inside the constructor, so the content view and listeners are ready before the
        // caller shows the dialog.
        init();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_location_agree_popup_close:
                    dismiss();
                    break;
                case R.id.btn_location_agree_popup_bottom_ok:
                    // Every flag is sent as "Y", so one tap on OK opts in to push, marketing,
                    // event, beacon and location settings together.
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("pushuseyn", "Y");
                    param.put("marketingpushagreeyn", "Y");
                    param.put("eventpushuseyn", "Y");
                    param.put("beaconpushuseyn", "Y");
                    param.put("locationagreeyn", "Y");
                    param.put("locationusesktyn", "Y");
                    param.put("locationuseyn", "Y");

                    RequestConfiguration request = new RequestConfiguration(mContext, param);
                    // Both outcomes only log and then dismiss; no error message is shown to the
                    // user.
                    request.setRequestTaskListener(new IRequestTaskListener<Object>() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            LogUtil.e("onSuccess :: " + data);
                            dismiss();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            LogUtil.e("onError :: ...");
                            dismiss();
                        }
                    });
                    // The dialog stays open until a callback arrives, so each further tap on OK
                    // starts another request.
                    request.execute((Activity) mContext);
                    break;
            }
        }
    };

    /**
     * Looks up the views and attaches one shared listener, which branches on the view id.
     */
    private void init() {

        setContentView(R.layout.layout_config_agree_popup);

        btn_location_agree_popup_close = (Button) findViewById(R.id.btn_location_agree_popup_close);
        textview_location_agree_popup_text1 = (TextView) findViewById(R.id.textview_location_agree_popup_text1);
        textview_location_agree_popup_text2 = (TextView) findViewById(R.id.textview_location_agree_popup_text2);
        textview_location_agree_popup_text3 = (TextView) findViewById(R.id.textview_location_agree_popup_text3);
        btn_location_agree_popup_bottom_ok = (Button) findViewById(R.id.btn_location_agree_popup_bottom_ok);

        btn_location_agree_popup_close.setOnClickListener(mOnClickListener);
        btn_location_agree_popup_bottom_ok.setOnClickListener(mOnClickListener);
    }
}
