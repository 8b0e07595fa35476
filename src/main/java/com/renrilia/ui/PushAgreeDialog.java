/*
 * A themed dialog whose push-agree layout is inflated in the constructor; the OK and close buttons
 * share one listener that only dismisses, so neither button records a choice here.
 */
package com.renrilia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.renrilia.R;

/**
 * 푸시동의 팝업
 *
 */
public class PushAgreeDialog extends Dialog{

    Context mContext;

    Button btn_push_agree_popup_close,btn_push_agree_popup_ok;

    public PushAgreeDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public PushAgreeDialog(Context context, int themeResId) {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }

    private void init(){
        setContentView(R.layout.layout_push_agree_popup);
        btn_push_agree_popup_ok = findViewById(R.id.btn_push_agree_popup_ok);
        btn_push_agree_popup_close = findViewById(R.id.btn_push_agree_popup_close);

        btn_push_agree_popup_ok.setOnClickListener(mOnClickListener);
        btn_push_agree_popup_close.setOnClickListener(mOnClickListener);
    }

    /**
     * Both buttons lead here, and the view id is not checked, so OK and close behave the same.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
