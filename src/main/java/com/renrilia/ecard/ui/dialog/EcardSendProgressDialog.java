/*
 * Shows a sending screen with an arc that sweeps repeatedly and a percentage text, until stop() is
 * called. A Handler loop does the animation. Each START message advances a counter, updates the
 * arc and text, and posts the next START 100 ms later. Once stop() sets the flag, the next tick
 * posts STOP, which calls OnCompleteListener.onComplete. onStop clears all pending messages, so
 * the loop runs only while the dialog is started.
 */
package com.renrilia.ecard.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.ui.view.recode.CustomSendSeekArc;

/**
 * Ecard 카드 보내기 진행 팝업
 */
public class EcardSendProgressDialog extends ProgressDialog {

    private TextView mMessage;
    private TextView mProgress;
    private CustomSendSeekArc mSeekArc;
    private OnCompleteListener mCompleteListener;
    private Context mContext;
    /**
     * Tick counter shown on the arc, kept between 1 and mProgressMax.
     */
    private int mConunt;
    private final int MESSAGE_START = 0;
    private final int MESSAGE_STOP = 1;
    /**
     * Arc maximum; at 100 ms per tick a full sweep takes 60 ticks, about 6 seconds.
     */
    private int mProgressMax = 60;
    /**
     * Never reset to false, so once stop() is called any later start of the loop completes on its
     * first tick.
     */
    private boolean isStopRun = false;
    private boolean isKakao = false;

    public interface OnCompleteListener {
        void onComplete();
    }

    public EcardSendProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
    }

    public EcardSendProgressDialog(Context context, boolean _isKakao) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        isKakao = _isKakao;
        mContext = context;
    }

    public void setOnPopupListener(OnCompleteListener listener) {
        this.mCompleteListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.ecard_sending_common_card);

        mMessage = (TextView) findViewById(R.id.tv_ecard_send_message);
        mProgress = (TextView) findViewById(R.id.tv_ecard_send_progress);
        mSeekArc = (CustomSendSeekArc) findViewById(R.id.ecard_send_seekarc);

        mSeekArc.setProgressMax(mProgressMax);

        mSeekArc.setOnSeekArcChangeListener(new CustomSendSeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(CustomSendSeekArc seekArc) {}
            @Override
            public void onStartTrackingTouch(CustomSendSeekArc seekArc) {}
            @Override
            public void onProgressChanged(CustomSendSeekArc seekArc, int progress, boolean fromUser) {}
        });

        // A START queued here is removed by onStart before it sends its own, so only one loop runs
        // at a time.
        mHandler.sendEmptyMessage(MESSAGE_START);

        // Only the two-argument constructor can set isKakao; it hides the second message line and
        // swaps in the ecard_kakao_sending text.
        if (isKakao){
	        ((LinearLayout) findViewById(R.id.tv_ecard_send_message02)).setVisibility(View.GONE);
	        setMessage(mContext.getString(R.string.ecard_kakao_sending));
        }
    }

    public void setMessage(String msg) {
        mMessage.setText(msg);
    }

    @Override
    public void setProgress(int process) {
        mProgress.setText(String.valueOf(process));
    }

    /**
     * Only sets a flag; completion is reported on the next tick, up to 100 ms later, and only if
     * the loop is still running.
     */
    public void stop() {
        isStopRun = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing pending START messages first keeps a restart from adding a second loop.
        mHandler.removeMessages(MESSAGE_START);
        mHandler.sendEmptyMessage(MESSAGE_START);
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the dialog, so
     * construction must happen on a thread with a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

            case MESSAGE_START :

                if ( isStopRun ) {
                    mHandler.sendEmptyMessage(MESSAGE_STOP);
                    break;
                }

                // Wraps the counter so the arc restarts after reaching the maximum: 60 becomes 0,
                // then 1.
                if ( mConunt == mProgressMax ) {
                    mConunt = 0;
                }
                mConunt++;

                mSeekArc.setProgress(mConunt);
                // Integer percentage of the sweep; for example, tick 30 of 60 gives 30 * 100 / 60
                // = 50.
                mProgress.setText(
                        String.valueOf(mConunt * 100 / mProgressMax));

                mHandler.sendEmptyMessageDelayed(MESSAGE_START, 100);
                break;
            case MESSAGE_STOP :
                if ( mCompleteListener != null ) {
                    mCompleteListener.onComplete();
                }
                break;
            default :
                break;
            }
        }
    };
}
