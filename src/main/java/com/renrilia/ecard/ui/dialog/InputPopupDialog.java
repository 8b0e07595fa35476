/*
 * Text input popup with OK and close buttons that report through OnPopupListener and then dismiss.
 * setType and setDefaultText only store values, and initView reads them in onCreate. Both must
 * therefore be called before the dialog is first shown. INPUT_TYPE_MSG_LONG gives a multi-line
 * field with no example text. Any other type, including the default 0, shows the example text and
 * the send title and hint.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.util.StringUtils;

/**
 * Ecard Share 입력 팝업
 */
public class InputPopupDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle = null;
    private ImageButton mCloseBtn = null;
    private TextView mExampleTextView = null;
    private EditText mEditText = null;
    private OnPopupListener mPopupListner = null;
    /**
     * Defaults to 0, which takes the same non-long branch as INPUT_TYPE_MSG_EX.
     */
    private int mType = 0;
    private Button mOkBtn = null;
    /**
     * Starting text for the field; a null or empty value leaves the field blank so the hint shows.
     */
    private String mText = "";

    public static final int INPUT_TYPE_MSG_EX = 11;
    public static final int INPUT_TYPE_MSG_LONG = 12;

    public interface OnPopupListener {

        void onPopupOk(String text);
        void onPopupCancel();
    }

    public void setOnPopupListener(OnPopupListener listener) {
        this.mPopupListner = listener;
    }

    /**
     * Constructor
     * @param context    the context
     */
    public InputPopupDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_ecard_input_popup);

        mTitle = (TextView) findViewById(R.id.input_popup_title_textview);
        mCloseBtn = (ImageButton) findViewById(R.id.input_popup_close_btn);
        mEditText = (EditText) findViewById(R.id.input_popup_edittext);
        mExampleTextView = (TextView) findViewById(R.id.input_popup_example_textview);
        mOkBtn = (Button) findViewById(R.id.input_popup_ok_btn);
        // The two buttons are null-checked before their listeners are set; the other views are
        // used without checks.
        if ( mOkBtn != null ) {
            mOkBtn.setOnClickListener(this);
        }

        if ( mCloseBtn != null ) {
            mCloseBtn.setOnClickListener(this);
        }

        if ( mText != null && !StringUtils.isEmpty(mText) ) {
            mEditText.setText(mText);
        }

        if ( mType == INPUT_TYPE_MSG_LONG ) {

            mExampleTextView.setVisibility(View.GONE);
            mTitle.setText(R.string.ecard_popup_title_input);
            // Adding the multi-line flag lets the field accept line breaks for the long message
            // type.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEditText.setHint(R.string.ecard_messgae_card_message_hint);
        } else {
            // Any type other than INPUT_TYPE_MSG_LONG lands here and shows the example text.
            mExampleTextView.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.ecard_popup_title_send);
            mEditText.setHint(R.string.ecard_popup_edittext_hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.input_popup_close_btn :
            if ( mPopupListner != null ) {
                mPopupListner.onPopupCancel();
            }
            dismiss();
            break;
        case R.id.input_popup_ok_btn :
            if ( mPopupListner != null ) {
                // Reports the field's text as it is at the moment of the tap, which may be an
                // empty string.
                mPopupListner.onPopupOk(mEditText.getText().toString());
            }
            dismiss();
            break;
        }
    }

    /**
     * Read only in initView, so it has no effect once the dialog has been created.
     */
    public void setDefaultText(String text) {
        this.mText = text;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
