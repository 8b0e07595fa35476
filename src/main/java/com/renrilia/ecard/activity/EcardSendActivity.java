/*
 * Registers a prepared card on the server and then sends it by MMS, by KakaoLink message or
 * through a generic share intent. onCreate picks the channel from the "res_id" extra: MMS first
 * opens AddressActivity to pick contacts, Kakao starts SendMessageTask at once, and any other id
 * starts nothing here. The task shows a progress dialog and calls registerCard in onPreExecute,
 * then its background thread waits until netResponse sets isNetwork. netResponse chains the
 * replies: 1022 leads to fileUpload, 1024 to sendRegConfirm, and 1023 stores
 * mRegCardConfirmResponse. onPostExecute dispatches by channel when that response exists and
 * cancels otherwise; Kakao and share results return through onActivityResult with SEND_REQUEST,
 * and onDestroy deletes both image files.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.address.AddressActivity;
import com.renrilia.common.CommonDefine;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.network.cardRegNew.response.RegCardDetailNew;
import com.renrilia.ecard.network.cardRegNew.response.RegCardResponseNew;
import com.renrilia.ecard.network.manager.EcardNetworkSend;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.request.SpceUserMsg;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.network.response.GetRegModCardResponse;
import com.renrilia.ecard.network.response.StorageDetailData;
import com.renrilia.ecard.ui.dialog.EcardSendProgressDialog;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.StringUtils;
import com.renrilia.manager.LoginManager;
import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EcardSendActivity extends Activity {

    private final String TAG = EcardSendActivity.class.getSimpleName();

    /**
     * Read from the "cardListData" extra; supplies the video and audio paths used during upload.
     */
    private CardListData mEcardData;

    private RegCardResponseNew mRegCardResponse;
    private SpceUserMsg mFileUploadResponse;
    /**
     * Non-null only after a 1023 reply; onPostExecute and the SEND_REQUEST branch treat null as a
     * failed send.
     */
    private GetRegModCardResponse mRegCardConfirmResponse;

    // 여기서 전송 요청
    private final int SEND_REQUEST = 100;

    /**
     * The card file is the image uploaded to the server and attached to the share intent; the view
     * file is the thumbnail and the fallback content path.
     */
    private File mCardFile;
    private File mViewFile;

    /**
     * Passed to EcardNetworkSend; it is set only on the Kakao path and stays empty otherwise.
     */
    private String mSendTo = "";

    private String mSendPhonNumber = "";

    // Send Address
    private ArrayList<String> mPeopleName;
    /**
     * Parallel to mPeopleName: index i of each list describes the same contact, and registerCard
     * reads both with the same index.
     */
    private ArrayList<String> mPeopleNumber;

    private Bitmap mCardImage;
    /**
     * 0 for MMS, 1 for Kakao and 9 for anything else; passed to addSpcelUser for each recipient.
     */
    private int mSelectType;
    private int mSelectResId;

    private EcardNetworkSend sendServer = null;
    // 백그라운드 작업에서 대기하며 읽으므로 volatile
    private volatile boolean isNetwork = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ecard_send_card);

        Intent intent = getIntent();
        mEcardData = (CardListData) intent.getExtras().get("cardListData");
        mSelectResId = intent.getIntExtra("res_id", -1);

        mCardFile = new File(SPCEnv.ECARD_SENDIMG_OVERLAY_FILEPATH);
        mViewFile = new File(SPCEnv.ECARD_SENDIMG_FILEPATH);
        // The decoded bitmap is used only for its width and height when the Kakao image is added.
        mCardImage = BitmapFactory.decodeFile(mCardFile.getAbsolutePath());

        // 핸드폰 번호 가져오기
        if (mSelectResId == R.id.iv_send_mms) {
            mSelectType = 0;
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may return null, so the value is normalised to an empty string before
            // dashes are stripped, for example "12-34" becomes "1234".
            mSendPhonNumber = telephonyManager.getLine1Number();
            if (mSendPhonNumber == null) {
                mSendPhonNumber = "";
            }
            mSendPhonNumber = mSendPhonNumber.replace("-", "");

            Intent i = new Intent(EcardSendActivity.this, AddressActivity.class);
            i.putExtra("key_spc_ecard_send_adress", true);
            // The picked contacts come back in onActivityResult under REQ_PICK_CONTACT, which then
            // starts the send task.
            startActivityForResult(i, CommonDefine.REQ_PICK_CONTACT);

        } else if (mSelectResId == R.id.iv_send_kakao) {
            mSendTo = getString(R.string.ecard_send_kakao_to);
            mSelectType = 1;
            showIntputDialog();
        } else {
            mSelectType = 9;
        }
    }

    /**
     * 종료함수
     * 
     * @param result
     */
    public void finish(int result) {
        // Sets the result code before finishing, so every exit path reports RESULT_OK or
        // RESULT_CANCELED to the caller.
        setResult(result);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rmFile runs first; existence is then checked and deleteFile tried for each file still
        // present, and an IOException from either helper is only printed.
        try {
            FileManager.rmFile(mCardFile.getAbsolutePath());
            FileManager.rmFile(mViewFile.getAbsolutePath());

            if (FileManager.isExist(mCardFile.getAbsolutePath())) {
                FileManager.deleteFile(mCardFile.getAbsolutePath());
            }
            if (FileManager.isExist(mViewFile.getAbsolutePath())) {
                FileManager.deleteFile(mViewFile.getAbsolutePath());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 카드 전송 작업 시작
     */
    private void showIntputDialog() {
        // Despite its name, this only starts SendMessageTask with the selected channel id.
        new SendMessageTask().execute(mSelectResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonDefine.REQ_PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                mPeopleNumber = data.getStringArrayListExtra("peopleNumber");
                mPeopleName = data.getStringArrayListExtra("peopleName");

                // An empty recipient list on the MMS path cancels the send before any server
                // request is made.
                if (mPeopleNumber.size() == 0 && mSelectResId == R.id.iv_send_mms) {
                    Toast.makeText(this, "1명 이상 선택하셔야 메시지가 보내집니다.", Toast.LENGTH_SHORT).show();
                    finish(RESULT_CANCELED);
                } else {
                    new SendMessageTask().execute(mSelectResId);
                }

            } else if (resultCode == RESULT_CANCELED) {
                finish(RESULT_CANCELED);
            }
        } else if (requestCode == SEND_REQUEST) {

            // Without a confirm response the send finishes as cancelled and the detail-screen code
            // below does not run.
            if (mRegCardConfirmResponse == null) {
                finish(RESULT_CANCELED);
                return;
            }

            if (mSelectResId != R.id.iv_send_kakao) {
                Intent iDetail = new Intent(EcardSendActivity.this, ECardStorageDetailActivity.class);
                iDetail.putExtra("key_storage_detail_entry", 2);
                iDetail.putExtra("res_id", mSelectResId);
                iDetail.putExtra("send_respon_data", mRegCardConfirmResponse);
                startActivity(iDetail);
                finish(RESULT_OK);
            } else {
                finish(RESULT_CANCELED);
            }
        }
    }

    /**
     * MMS 전송 완료 처리
     */
    private void setSendMMS() {
        // Starts no send intent of its own: it reports completion and opens the storage detail
        // screen with entry 2 and the confirm response, as the share path does.
        Toast.makeText(this, "MMS 전송 완료", Toast.LENGTH_SHORT).show();

        Intent iDetail = new Intent(EcardSendActivity.this, ECardStorageDetailActivity.class);
        iDetail.putExtra("key_storage_detail_entry", 2);
        iDetail.putExtra("res_id", mSelectResId);
        iDetail.putExtra("send_respon_data", mRegCardConfirmResponse);

        startActivity(iDetail);
        finish(RESULT_OK);

    }

    /**
     * 카카오톡 전송
     */
    private void setSendKakaoLink() {
        try {

            // Builds a message with text, a web link to the mobile URL, the shared image URL and
            // an app button whose execute parameter is "type=ECARD" for Android and iOS; the
            // result returns under SEND_REQUEST.
            final KakaoLink kakaoLink = KakaoLink.getKakaoLink(this);
            final KakaoTalkLinkMessageBuilder kakaoBuilder = kakaoLink
                    .createKakaoTalkLinkMessageBuilder();

            StorageDetailData storageDetail = mRegCardConfirmResponse.getData()
                    .getStorageDetailData();

            if (mRegCardConfirmResponse != null) {
                // 카카오톡 메세지 본문에 들어갈 이미지
                String imageSrc = storageDetail.getShrImgUrl();
                LogMessageDev("ctsUrl : " + storageDetail.getCtsUrl());
                LogMessageDev("thumbUrl : " + storageDetail.getThumbUrl());
                LogMessageDev("shrImgUrl : " + storageDetail.getShrImgUrl());

                // 가져온 이미지의 넓이와 높이
                int width = mCardImage.getWidth();
                int height = mCardImage.getHeight();

                String text = String.format(getString(R.string.ecard_send_message_kakao,
                        LoginManager.getInstance(this).getUser().getUserName()));

                kakaoBuilder.addText(text);

                kakaoBuilder.addWebLink(" " + getString(R.string.ecard_send_message_kakao_weblink),
                        storageDetail.getMobUrl());

                kakaoBuilder.addImage(imageSrc, width, height);
            }
            AppActionBuilder app = new AppActionBuilder();
            app.addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder()
                    .setExecuteParam("type=ECARD").setMarketParam("referrer=kakaotalklink")
                    .build());
            app.addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder()
                    .setExecuteParam("type=ECARD").build());
            kakaoBuilder.addAppButton(getString(R.string.ecard_send_message_kakao_appbutton),
                    app.build());

            final String linkContents = kakaoBuilder.build();

            kakaoLink.sendMessageResult(linkContents, this, SEND_REQUEST);
        } catch (KakaoParameterException e) {
            e.printStackTrace();
            finish(RESULT_CANCELED);
        }
    }

    /**
     * 기타 기능으로 전송
     */
    private void setSendEtc() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(mCardFile);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.putExtra(Intent.EXTRA_TEXT, "Text share example");

        setRequstStartActivity(shareIntent);
    }

    /**
     * 처리
     * 
     * @param sendIntent 보낼 인텐트 값
     * @throws android.content.ActivityNotFoundException 보낼 수 있을 애플리케이션 없는 예외처리
     */
    private void setRequstStartActivity(Intent sendIntent) throws ActivityNotFoundException {
        // An ActivityNotFoundException is not caught here and propagates to the caller,
        // onPostExecute.
        startActivityForResult(sendIntent, SEND_REQUEST);
    }

    /**
     * 카드 전송 요청
     */
    private void registerCard() {

        Log.e(TAG, "View File Path: " + mViewFile.getAbsolutePath());
        Log.e(TAG, "Card File Path" + mCardFile.getAbsolutePath());
        Log.e(TAG, "Video File Path: " + mEcardData.getVideoPath());
        Log.e(TAG, "Audio File Path" + mEcardData.getAudioPath());

        // netResponse receives every reply in the chain that sendRegCard starts below.
        sendServer = new EcardNetworkSend(this, netResponse, mSendTo, mEcardData);

        if (!mCardFile.getAbsolutePath().equals(""))
            sendServer.addEncodWebImage(mCardFile.getAbsolutePath());

        // mPeopleName is null on the Kakao path, so no recipients are added there; on the MMS path
        // each number has its dashes removed.
        if (mPeopleName != null) {
            for (int i = 0; i < mPeopleName.size(); i++)
                sendServer.addSpcelUser(mPeopleName.get(i), mSelectType, mPeopleNumber.get(i)
                        .replace("-", ""));
        }

        sendServer.sendRegCard();
    }

    /**
     * 네트워크 요청 결과값
     */
    private INetworkResponse netResponse = new INetworkResponse() {

        @Override
        public void onSucess(int reqId, Object response) {

            // Each branch feeds the next request: the 1022 reply supplies the auth key and message
            // id needed before fileUpload.
            if (reqId == 1022) {

                mRegCardResponse = (RegCardResponseNew) response;

                if (sendServer != null && mRegCardResponse != null) {
                    RegCardDetailNew cardDetailNew = mRegCardResponse.getData()
                            .getRegCardDetailNew();
                    sendServer.setAuthKey(cardDetailNew.getAuthKey());
                    sendServer.setMsgIdx(cardDetailNew.getId());

                    // The content path is the card's video when one exists, otherwise the view
                    // image, which is also always used as the thumbnail.
                    if (!StringUtils.isEmpty(mEcardData.getVideoPath()))
                        sendServer.setCtsPath(mEcardData.getVideoPath());
                    else
                        sendServer.setCtsPath(mViewFile.getAbsolutePath());

                    sendServer.setThumbPath(mViewFile.getAbsolutePath());
                    sendServer.setVoicePath(mEcardData.getAudioPath());

                    sendServer.fileUpload();
                }

            }

            // The 1024 reply is handed back to sendServer before sendRegConfirm, which produces
            // the 1023 reply.
            if (reqId == 1024) {

                mFileUploadResponse = (SpceUserMsg) response;

                if (sendServer != null && mFileUploadResponse != null) {
                    sendServer.setSpceUserMsg(mFileUploadResponse);
                    sendServer.sendRegConfirm();
                }
            }

            if (reqId == 1023) {

                mRegCardConfirmResponse = (GetRegModCardResponse) response;

                // Only the 1023 reply releases doInBackground; replies 1022 and 1024 keep it
                // waiting.
                isNetwork = true;

            }

        }

        @Override
        public void onFailed(int reqId, Object response) {

            // The activity finishes before the flag is released; onPostExecute then finds no
            // confirm response and calls finish with RESULT_CANCELED again.
            Toast.makeText(EcardSendActivity.this, "카드 보내기 실패", Toast.LENGTH_SHORT).show();

            EcardSendActivity.this.finish(RESULT_CANCELED);

            isNetwork = true;
        }

    };

    public void LogMessageDev(String msg) {
    }

    /**
     * The background step only waits for the network chain; the requests are started in
     * onPreExecute on the UI thread.
     */
    public class SendMessageTask extends AsyncTask<Integer, Integer, Integer> {

        private EcardSendProgressDialog mSendDialog;

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (mSendDialog != null) {
                mSendDialog.stop();
                mSendDialog.dismiss();
            }

            // Clears the flag so a later run of the task waits again instead of returning at once.
            isNetwork = false;

            if (mRegCardConfirmResponse == null) {

                finish(RESULT_CANCELED);

            } else {

                if (mSelectResId == R.id.iv_send_mms) {
                    setSendMMS();
                } else if (mSelectResId == R.id.iv_send_kakao) {
                    setSendKakaoLink();

                } else {
                    setSendEtc();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kakao uses the two-argument dialog constructor and MMS the one-argument one; any
            // other channel shows no dialog, so mSendDialog stays null.
            if (mSelectResId == R.id.iv_send_kakao) {
                mSendDialog = new EcardSendProgressDialog(EcardSendActivity.this, true);
                mSendDialog.setCancelable(false);
                mSendDialog.show();
            }

            if (mSelectResId == R.id.iv_send_mms) {
                mSendDialog = new EcardSendProgressDialog(EcardSendActivity.this);
                mSendDialog.setCancelable(false);
                mSendDialog.show();
            }

            // The flag is reset before registerCard starts the network chain, so an early callback
            // is not overwritten while doInBackground waits on the flag.
            isNetwork = false;
            registerCard();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Busy-waits on the volatile flag, which only netResponse sets, on success for 1023 or
            // on any failure.
            while (!isNetwork) {
            }
            // Returns the channel id passed to execute; onPostExecute ignores it and reads
            // mSelectResId instead.
            return params[0];
        }
    }
}
