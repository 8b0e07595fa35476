/*
 * Offers four share buttons and an exit button. Each share button reports its choice through
 * OnSNSListener. Exit and the onFacebook button close the dialog; the onBand and onStroy buttons
 * leave it open for the listener to handle.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renrilia.R;

/**
 * Ecard 스토리지 SNS 팝업
 */
public class EcardShareStorageDialog extends Dialog implements View.OnClickListener {

    private View mFacebook;
    private View mStory;
    private View mExit;
    /**
     * Optional; with no listener set, the share buttons do nothing except the onFacebook button,
     * which still dismisses.
     */
    private OnSNSListener mSNSListener;

    public interface OnSNSListener {
        void onFacebook();
        void onStroy();
        void onBand();
    }

    public void setOnSNSListener(OnSNSListener listener) {
        this.mSNSListener = listener;
    }

    public EcardShareStorageDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        setContentView(R.layout.dialog_ecard_storage_share_sns);

        mFacebook = findViewById(R.id.ecard_share_sns_facebook);
        mStory = findViewById(R.id.ecard_share_sns_story);
        mExit = findViewById(R.id.ecard_share_sns_exit);

        mFacebook.setOnClickListener(this);
        mStory.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // This button has no field because nothing else refers to it after its listener is set.
        findViewById(R.id.ecard_share_sns_band).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ecard_share_sns_exit :
            dismiss();
            break;
        case R.id.ecard_share_sns_facebook :
            if ( mSNSListener != null ) {
                mSNSListener.onFacebook();
            }
            dismiss();
            break;
        // Unlike the onFacebook case, the onBand and onStroy cases do not dismiss, so the dialog
        // stays up unless the listener closes it.
        case R.id.ecard_share_sns_band :
            if ( mSNSListener != null ) {
                mSNSListener.onBand();
            }
            break;
        case R.id.ecard_share_sns_story :
            if ( mSNSListener != null ) {
                mSNSListener.onStroy();
            }
            break;
        default :
            break;
        }
    }
}
