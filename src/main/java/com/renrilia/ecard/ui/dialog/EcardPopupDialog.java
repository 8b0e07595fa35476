/*
 * Shared modal popup whose layout is chosen by a popup type given to the constructor and an icon
 * type. The type is applied once, in onCreate, through setPopupSetting. That step sets the
 * background, the bottom margin and which buttons and checkbox show. Title and icon can be set
 * before or after the dialog is created. Button taps and checkbox changes are reported through
 * OnPopupListener, and the yes and exit buttons also dismiss the dialog.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.R;

/**
 * Ecard 공통 팝업
 */
public class EcardPopupDialog extends Dialog implements View.OnClickListener {

    private View mBackground;
    private View mButtonLayout;
    private CheckBox mCheckBox;
    private TextView mTitle;
    private ImageView mIcon;
    private LinearLayout mMargin;
    private OnPopupListener mPopupListner;
    /**
     * These defaults stay in effect unless the matching setter runs; the button visibility setter
     * must run before the dialog is first shown.
     */
    private int mIconType = ICON_TYPE_SAVE;
    private int mPopupType = POPUP_TYPE_NOTICE;
    private String mStrTitle = "";
    private boolean mButtonVisible = true;

    /**
     * Icon choices for setIcon; any other value falls back to the save icon.
     */
    public static final int ICON_TYPE_SAVE = 0;
    public static final int ICON_TYPE_MUSIC = 1;
    public static final int ICON_TYPE_CANCEL = 2;
    public static final int ICON_TYPE_DELETE = 3;

    /**
     * Popup layouts for the constructor's type argument; any other value is laid out like
     * POPUP_TYPE_NOTICE.
     */
    public static final int POPUP_TYPE_NOTICE = 0;
    public static final int POPUP_TYPE_BUTTON = 1;
    public static final int POPUP_TYPE_SELECT = 2;
    public static final int POPUP_TYPE_BUTTON_SELECT = 3;

    public interface OnPopupListener {
        void onPopupLeftButton();
        void onPopupRightButton();
        void onPopupChecked(boolean check);
    }

    public void setOnPopupListener(OnPopupListener listener) {
        this.mPopupListner = listener;
    }

    public EcardPopupDialog(Context context, int type) {
        super(context, android.R.style.Theme_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Alpha 153 of 255 makes the window background a black scrim at about 60% opacity.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(153, 0, 0, 0)));
        mPopupType = type;
    }

    /**
     * Forwards each checkbox change to the listener; it is attached only for
     * POPUP_TYPE_BUTTON_SELECT, the one type that shows the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListenr =
            new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mPopupListner != null) {
                mPopupListner.onPopupChecked(isChecked);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        setContentView(R.layout.dialog_ecard_common_popup);

        mBackground = findViewById(R.id.ll_ecard_popup_background);
        mButtonLayout = findViewById(R.id.ll_ecard_popup_btn);
        mTitle = (TextView) findViewById(R.id.tv_ecard_popup_message);
        mIcon = (ImageView) findViewById(R.id.iv_ecard_popup_title_icon);
        mMargin = (LinearLayout) findViewById(R.id.ll_ecard_popup_margin);

        // Must run after the lookups above, since it uses mBackground, mMargin, mIcon and
        // mButtonLayout.
        setPopupSetting(mPopupType);

        findViewById(R.id.btn_ecard_popup_yes).setOnClickListener(this);
        findViewById(R.id.btn_ecard_popup_no).setOnClickListener(this);
        findViewById(R.id.btn_ecard_popup_exit).setOnClickListener(this);

        // Applies a title stored by setTitle before the views existed.
        mTitle.setText(mStrTitle);
    }

    private void setPopupSetting(int type) {

        float margin = 0;

        // Bottom margin by type: BUTTON and SELECT use height_52, BUTTON_SELECT uses height_25 to
        // make room for the checkbox row, and NOTICE or an unknown type uses height_100.
        switch (type) {
        case POPUP_TYPE_BUTTON :
            margin = getContext().getResources().getDimension(R.dimen.height_52);
            mBackground.setBackgroundResource(R.drawable.ecard_bg_popup_select);
            break;
        case POPUP_TYPE_NOTICE:
            margin = getContext().getResources().getDimension(R.dimen.height_100);
            mBackground.setBackgroundResource(R.drawable.ecard_bg_popup_notice);
            // Notice popups hide yes and no, leaving only the exit button.
            findViewById(R.id.btn_ecard_popup_yes).setVisibility(View.GONE);
            findViewById(R.id.btn_ecard_popup_no).setVisibility(View.GONE);
            break;
        case POPUP_TYPE_SELECT:
            mBackground.setBackgroundResource(R.drawable.ecard_bg_popup_select);
            margin = getContext().getResources().getDimension(R.dimen.height_52);
            break;
        case POPUP_TYPE_BUTTON_SELECT:
            margin = getContext().getResources().getDimension(R.dimen.height_25);
            findViewById(R.id.ll_ecard_popup_check).setVisibility(View.VISIBLE);
            mCheckBox = (CheckBox) findViewById(R.id.btn_ecard_popup_check);
            mCheckBox.setOnCheckedChangeListener(mCheckListenr);
            mBackground.setBackgroundResource(R.drawable.ecard_bg_popup_select_check);
            break;
        default :
            margin = getContext().getResources().getDimension(R.dimen.height_100);
            mBackground.setBackgroundResource(R.drawable.ecard_bg_popup_notice);
            findViewById(R.id.btn_ecard_popup_yes).setVisibility(View.GONE);
            findViewById(R.id.btn_ecard_popup_no).setVisibility(View.GONE);
            break;
        }

        // The cast requires mMargin's parent to be a LinearLayout; the float dimension is
        // truncated to whole pixels below.
        LinearLayout.LayoutParams param =
                (LinearLayout.LayoutParams) mMargin.getLayoutParams();
        param.bottomMargin = (int) margin;
        mMargin.setLayoutParams(param);

        setIconType(mIconType);

        // mButtonVisible is read only here, during onCreate.
        if ( mButtonVisible ) {
            mButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mButtonLayout.setVisibility(View.GONE);
        }
    }

    private void setIconType(int type) {

        switch (type) {
        case ICON_TYPE_SAVE :
            mIcon.setImageResource(R.drawable.ecard_ico_popup_save);
            break;
        case ICON_TYPE_MUSIC :
            mIcon.setImageResource(R.drawable.ecard_ico_popup_music);
            break;
        case ICON_TYPE_CANCEL :
            mIcon.setImageResource(R.drawable.ecard_ico_popup_cancel);
            break;
        case ICON_TYPE_DELETE :
            mIcon.setImageResource(R.drawable.ecard_ico_popup_delete);
            break;
        default :
            mIcon.setImageResource(R.drawable.ecard_ico_popup_save);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ecard_popup_yes :
            if (mPopupListner != null) {
                mPopupListner.onPopupRightButton();
            }
            dismiss();
            break;
        case R.id.btn_ecard_popup_no :
            if (mPopupListner != null) {
                mPopupListner.onPopupLeftButton();
            }
            dismiss();
        case R.id.btn_ecard_popup_exit :
            // The exit button reports onPopupLeftButton only for notice popups, where yes and no
            // are hidden; for other types it just dismisses.
            if (mPopupListner != null && mPopupType == POPUP_TYPE_NOTICE) {
                mPopupListner.onPopupLeftButton();
            }
            dismiss();
            break;
        default :
            break;
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument reaches this version and sets the
     * message text view, not a window title.
     */
    public void setTitle(String str) {
        mStrTitle = str;
        if ( mTitle != null ){
            mTitle.setText(mStrTitle);
        }
    }

    public void setIcon(int iconType) {
        // Before creation only the stored type changes and setPopupSetting applies it later; after
        // creation the icon is updated at once.
        mIconType = iconType;
        if ( mIcon != null ) {
            setIconType(mIconType);
        }
    }

    /**
     * Only stores the flag, so calling it after the dialog is first shown has no visible effect.
     */
    public void setButtonLayoutVisible(boolean isVisible) {
        mButtonVisible = isVisible;
    }
}
