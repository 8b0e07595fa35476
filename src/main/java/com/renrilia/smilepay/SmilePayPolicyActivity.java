/*
 * Shows a terms page in a web view and lets the user agree or decline before payment enrollment
 * begins. All three buttons share one click listener. Closing finishes the screen, cancelling asks
 * for confirmation, and confirming checks the agreement radio group. Only when the "yes" radio
 * button is checked does it send service request "20" through SmilepayManager. A reply with a
 * non-empty rpsTokn opens SmilePayWebview on the join page with the reload flag set and then
 * finishes this screen, while missing tokens, parse failures and request errors end in an alert
 * and leave the user here.
 */
package com.renrilia.smilepay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.SmilePayServiceResData;
import com.renrilia.manager.SmilepayManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.ui.AlertMessage;
import com.renrilia.util.LogUtil;

/**
 * 패이먼트 가입 화면
 */
public class SmilePayPolicyActivity extends CommonActivity {


    WebView webView;
    RadioGroup radiogroup_agree;
    Button btn_smilepay_policy_cancel;
    Button btn_smilepay_policy_ok;

    /**
     * Dialog types passed to showAlert. The type decides whether the OK button only dismisses (0)
     * or also finishes the activity (1), and whether a second button is shown.
     */
    final int POLICY_OK_WITHOUT_AGREE = 0;
    final int POLICY_CANCEL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smile_pay_policy);


        init();
        initEvent();
    }

    private void init(){
        webView = (WebView)findViewById(R.id.webview);
        radiogroup_agree = (RadioGroup)findViewById(R.id.radiogroup_agree);

        btn_smilepay_policy_ok = (Button)findViewById(R.id.btn_smilepay_policy_ok);
        // mOnClickListener is set by a field initializer, so it already exists when onCreate wires
        // it here. The same listener serves every button and switches on the view id.
        btn_smilepay_policy_ok.setOnClickListener(mOnClickListener);
        btn_smilepay_policy_cancel = (Button)findViewById(R.id.btn_smilepay_policy_cancel);
        btn_smilepay_policy_cancel.setOnClickListener(mOnClickListener);


        // The web view keeps its default settings here, so JavaScript stays off for the terms
        // page.
        webView.loadUrl("http://api.loyalty-app.example/common/serviceClause/view.spc?page=10");
    }
    private void initEvent(){
        // Closing finishes the screen directly, with no confirmation dialog.
        Button btn = (Button)this.findViewById(R.id.btn_popup_gnb_close);
        btn.setOnClickListener(mOnClickListener);
    }

    /**
     * 버튼 클릭 이벤트 핸들러
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_popup_gnb_close:
                    finish();
                    break;

                case R.id.btn_smilepay_policy_ok:
                    // 동의를 하고 진행
                    if(radiogroup_agree.getCheckedRadioButtonId() == R.id.radiobutton_agree_y){
                        requestSmilePayJson();
                    } else {
                        showAlert(getString(R.string.smilepay_policy_ok_without_agree), POLICY_OK_WITHOUT_AGREE);
                    }
                    break;

                case R.id.btn_smilepay_policy_cancel:
                    // Cancelling asks first: OK in that dialog finishes the screen, and the second
                    // button keeps the user here.
                    showAlert(getString(R.string.smilepay_policy_cancel_agree), POLICY_CANCEL);
                    break;
            }
        }
    };


    /**
     * Alert 다이얼로그
     */
    private void showAlert(String message, final int type){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Any type other than POLICY_OK_WITHOUT_AGREE, which here means POLICY_CANCEL,
                // also finishes the activity after dismissing.
                if(type == POLICY_OK_WITHOUT_AGREE){
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                }
            }
        });

        // Only the cancel confirmation gets a negative button, and it merely dismisses; the
        // not-agreed alert has a single OK.
        if(type == POLICY_CANCEL){
            alert.setNegativeButton(R.string.ecard_photo_select_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        // Cancelable, so the back key dismisses the dialog without finishing the activity, even
        // for POLICY_CANCEL.
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * 스마일페이 서비스를 요청한다.
     */
    private void requestSmilePayJson(){

        // The loading indicator is shown here rather than in onPreExecute, and both onSuccess and
        // onError hide it first.
        showLoading();

        SmilepayManager manager = new SmilepayManager();
        // Request id "20" is the same id the test screen's join button sends. The reply comes back
        // through this listener.
        manager.requestSmilePayService(this, "20", new IRequestTaskListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object obj) {

                LogUtil.d("requestSmilePayJson onSuccess :: " + obj.toString());
                hideLoading();

                // 파싱한다.
                try{
                    // The cast assumes the listener delivers a String; a different type throws
                    // ClassCastException, which the catch reports with the generic error dialog.
                    SmilePayServiceResData smilePayOTCServiceResData = new Gson().fromJson((String)obj, SmilePayServiceResData.class);
                    // A null result or an empty rpsTokn counts as failure; only a token lets the
                    // flow move on.
                    if(smilePayOTCServiceResData != null && !TextUtils.isEmpty(smilePayOTCServiceResData.rpsTokn)){
                        Intent intent = new Intent(SmilePayPolicyActivity.this, SmilePayWebview.class);
                        intent.putExtra(SmilePayWebview.INTENT_DATA_PAGE_TOKEN, smilePayOTCServiceResData.rpsTokn);
                        intent.putExtra(SmilePayWebview.INTENT_DATA_PAGE_NO, SmilePayWebview.SMILE_PAY_WEBVIEW_NO_JOIN);
                        // The reload flag makes SmilePayWebview request the service state again
                        // when its close link fires, before it finishes.
                        intent.putExtra(SmilePayWebview.INTENT_DATA_RELOAD, true);
                        startActivity(intent);
                        // Finishing here removes the terms screen, so leaving the web view does
                        // not return to it.
                        finish();
                    } else {
                        AlertMessage.show(SmilePayPolicyActivity.this, getString(R.string.dialog_title), getString(R.string.str_err_msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    AlertMessage.show(SmilePayPolicyActivity.this, getString(R.string.dialog_title), getString(R.string.str_err_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onError(int resultCode, String msg) {

                LogUtil.d("requestSmilePayJson onError :: " + resultCode + " / " + msg);
                hideLoading();
                // The server text is shown as it is. For example, onError(500, null) or an empty
                // msg falls back to str_err_msg, and resultCode is only logged.
                String errMsg = msg;
                if(TextUtils.isEmpty(errMsg)){
                    errMsg = getString(R.string.str_err_msg);
                }
                // 값이 없으면 서버에서 받아오면 노출을 시켜준다.
                AlertMessage.show(SmilePayPolicyActivity.this, getString(R.string.dialog_title), errMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });

    }
}
