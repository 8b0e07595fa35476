/*
 * Provides a debug screen that sends each payment-service request from its own button and shows
 * the raw reply. onClick maps the pressed button to a request id. The barcode button is the
 * exception: it opens SmilePayBarcode with fixed sample extras and sends nothing. The "otc" id
 * encrypts the password field with RSACipherUtil and calls requestSmilePayOtcService, and every
 * other id calls requestSmilePayService. Each reply or error text is copied to the clipboard and
 * shown in an alert. For OTC errors and service successes, dismissing that alert parses the text
 * for an rpsTokn and opens SmilePayWebview when one is found.
 */
package com.renrilia.smilepay;

import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.SmilePayOTCServiceResData;
import com.renrilia.data.SmilePayServiceResData;
import com.renrilia.manager.SmilepayManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.ui.AlertMessage;
import com.renrilia.util.LogUtil;
import com.renrilia.util.RSACipherUtil;

/**
 * SmilePayTestActivity
 * 스마일페이 연동 테스트용 화면.
 */
public class SmilePayTestActivity extends CommonActivity implements View.OnClickListener {

    EditText edit_smile_pay_password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smile_pay_test);

        edit_smile_pay_password = (EditText)findViewById(R.id.edit_smile_pay_password);
        // Prefilled so the OTC button can be tried without typing; this text is what gets
        // encrypted.
        edit_smile_pay_password.setText("000000");
    }

    @Override
    public void onClick(View v) {



        // Stays null for the barcode button. The switch only picks an id, and the request itself
        // is sent after it.
        String requestId = null;
        switch(v.getId()){
            // The ids "20", "30", "31" and "90" go unchanged to requestSmilePayService. "otc" is
            // never sent as an id; it only selects the OTC branch.
            case R.id.btn_join:
                requestId = "20";
                break;
            case R.id.btn_home:
                requestId = "30";
                break;
            case R.id.btn_refer:
                requestId = "31";
                break;
            case R.id.btn_termination:
                requestId = "90";
                break;
            case R.id.btn_otc:
                requestId = "otc";
                break;

            case R.id.btn_barcode:

                // Opens the barcode screen with hard-coded sample values for the card image, name,
                // masked number and OTC number, so that screen can be checked without a real OTC.
                Intent intent = new Intent(SmilePayTestActivity.this, SmilePayBarcode.class);
                intent.putExtra("INTENT_DATA_CARD_IMG_PATH", "http://www.psdgraphics.com/wp-content/uploads/2009/08/credit-card-icon.jpg");
                intent.putExtra("INTENT_DATA_CARD_NAME", "신용카드 이름");
                intent.putExtra("INTENT_DATA_CARD_N0", "1234 1324 1234 ***1");
                intent.putExtra("INTENT_DATA_OTC_N0", "1234123412341234");

                startActivity(intent);
                break;
        }


        // 바코드가 아니면 선택에 따라서 서비스를 요청한다.
        if(v.getId() != R.id.btn_barcode){

            // Compared, ignoring case, against the literal assigned in the switch.
            if("otc".equalsIgnoreCase(requestId) ){

            // rsa encoding
            final String rsaEncoding = RSACipherUtil.encoding(edit_smile_pay_password.getText().toString());

                showLoading();

                // The RSA-encrypted password is passed, not the plain text, and the result arrives
                // through the listener.
                new SmilepayManager().requestSmilePayOtcService(this, rsaEncoding, new IRequestTaskListener() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtil.d("requestSmilePayOTC onSuccess :: " + obj.toString());
                        hideLoading();
                        // The fixed success text is used only when obj is null.
                        String msg = "성공하였습니다.";
                        if(obj != null){
                            msg = obj.toString();
                        }
                        // Copied before the alert appears, so the raw reply can be pasted
                        // elsewhere while the dialog is open.
                        copyToClipboard(msg);
                        AlertMessage.show(SmilePayTestActivity.this, getString(R.string.dialog_title), msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(int resultCode, final String msg) {

                        LogUtil.d("requestSmilePayOTC onError :: " + resultCode + " / " + msg);
                        hideLoading();

                        // An empty or null server text is replaced by str_err_msg, both for the
                        // clipboard and for the alert.
                        String errMsg = msg;
                        if(TextUtils.isEmpty(errMsg)){
                            errMsg = getString(R.string.str_err_msg);
                        }
                        copyToClipboard(errMsg);
                        // 값이 없으면 서버에서 받아오면 노출을 시켜준다.
                        AlertMessage.show(SmilePayTestActivity.this, getString(R.string.dialog_title), errMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                try{
                                    // Parses the raw msg, not errMsg. With an empty or null msg,
                                    // Gson returns null and the toast appears; a JSON error body
                                    // that holds rpsTokn opens the web view instead.
                                    SmilePayOTCServiceResData smilePayOTCServiceResData = new Gson().fromJson(msg, SmilePayOTCServiceResData.class);
                                    if(smilePayOTCServiceResData != null && !TextUtils.isEmpty(smilePayOTCServiceResData.rpsTokn)){
                                        Intent intent = new Intent(SmilePayTestActivity.this, SmilePayWebview.class);
                                        intent.putExtra(SmilePayWebview.INTENT_DATA_PAGE_TOKEN, smilePayOTCServiceResData.rpsTokn);
                                        // Only the token is passed. SmilePayWebview therefore
                                        // posts an empty PageIndex and, without the reload flag,
                                        // just finishes when closed.
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(SmilePayTestActivity.this, "오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                                    }
                                }catch(Exception e){
                                    // A non-JSON error text lands here and is only printed,
                                    // because the alert is already dismissed.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

            } else {
                showLoading();
                // 서비스를 요청하고 결과 토큰으로 웹뷰를 호출한다.
                new SmilepayManager().requestSmilePayService(this, requestId, new IRequestTaskListener() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSuccess(final Object obj) {
                        LogUtil.d("requestSmilePayJson onSuccess :: " + obj.toString());
                        hideLoading();
                        String msg = "성공하였습니다.";
                        if(obj != null){
                            msg = obj.toString();
                        }
                        copyToClipboard(msg);
                        AlertMessage.show(SmilePayTestActivity.this, getString(R.string.dialog_title), msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();


                                try{
                                    // The cast relies on the manager delivering a String; any
                                    // other type throws and is only printed.
                                    SmilePayServiceResData smilePayOTCServiceResData = new Gson().fromJson((String)obj, SmilePayServiceResData.class);
                                    if(smilePayOTCServiceResData != null && !TextUtils.isEmpty(smilePayOTCServiceResData.rpsTokn)){
                                        Intent intent = new Intent(SmilePayTestActivity.this, SmilePayWebview.class);
                                        intent.putExtra(SmilePayWebview.INTENT_DATA_PAGE_TOKEN, smilePayOTCServiceResData.rpsTokn);
                                        // Sends the join page number but no reload flag, unlike
                                        // the terms screen, so closing the web view skips the
                                        // state refresh.
                                        intent.putExtra(SmilePayWebview.INTENT_DATA_PAGE_NO, SmilePayWebview.SMILE_PAY_WEBVIEW_NO_JOIN);
                                        startActivity(intent);
                                    } else {
                                        // A parsed reply without rpsTokn shows a second, generic
                                        // alert.
                                        AlertMessage.show(SmilePayTestActivity.this, getString(R.string.dialog_title), getString(R.string.str_err_msg), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });


                    }

                    @Override
                    public void onError(int resultCode, String msg) {

                        LogUtil.d("requestSmilePayJson onError :: " + resultCode + " / " + msg);
                        hideLoading();
                        String errMsg = msg;
                        if(TextUtils.isEmpty(errMsg)){
                            errMsg = getString(R.string.str_err_msg);
                        }
                        // The error text is copied, but unlike OTC errors it is not parsed for a
                        // token after dismissal.
                        copyToClipboard(errMsg);
                        // 값이 없으면 서버에서 받아오면 노출을 시켜준다.
                        AlertMessage.show(SmilePayTestActivity.this, getString(R.string.dialog_title), errMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
            }
        }
    }

    public void copyToClipboard(String msg){

        // Below Honeycomb only the older android.text clipboard exists; newer versions set a
        // ClipData labelled "result". Either way the previous clipboard content is replaced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            clipboard.setText(msg);

        }

        else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("result", msg);

            clipboard.setPrimaryClip(clip);

        }

        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(this, "복사되었습니다.", 0).show();

    }

}
