/*
 * Runs each action through a queue session. excute falls back to applogin_new for an empty action
 * id, shows a QuavifenDialog once, and starts a session for service_2. The callback logs every
 * event. Waiting events only log queue figures. A terminal event calls onSuccess or onFail, closes
 * the dialog and ends the session. An exception in the callback does the same cleanup and reports
 * a failure. When isCheck is false, the queue is skipped and onSuccess fires at once.
 */
package com.renrilia.quavifen;

import android.content.Context;
import android.util.Log;

import com.renrilia.util.StringUtils;
import com.quavifen.api.ContinueData;
import com.quavifen.api.Quavifen;

/**
 * Gates an action behind the Quavifen waiting queue and reports the outcome through a
 * ResultListener, once the queue finishes with success, block, stop or another end code.
 */
public class TrafficManager {

    /**
     * Created by checkConstructorData on the first excute and never cleared, so later calls pass
     * the same instance to BEGIN without calling Show again.
     */
    private QuavifenDialog dialog;

    // 부모 화면에서 넘어 온 액션ID
    private String actionId;

    /**
     * Used only to show the dialog.
     */
    private Context context;

    /**
     * Quavifen 참여 여부를 결정한다.
     */
    private boolean isCheck = true;

    /**
     * A null or empty action is accepted here and replaced by applogin_new when excute runs.
     */
    public TrafficManager(Context context, String action) {
        this.context = context;
        this.actionId = action;
    }

    public void excute(ResultListener listener) {

        // When false, no session starts, no dialog is shown, and onSuccess receives the action id
        // at once.
        if (isCheck) {

            if (StringUtils.isEmpty(actionId) || actionId.equals("") || actionId == null) {
                actionId = "applogin_new";
                LogMessageDev("actionId NULL");
            }

            // Must run before BEGIN so that the dialog passed to it already exists. It also
            // replaces a whitespace-only id.
            checkConstructorData();

            // The listener below receives every event of this session. Only terminal events reach
            // the ResultListener.
            Quavifen.BEGIN("service_2", actionId, dialog, new Quavifen.Listener() {

                @Override
                public void quavifenMessage(Quavifen nf,
                                             Quavifen.EvnetCode eCode) {

                    try {

                        // These reads of nf.getResponse() and getProperty() run for every event.
                        // If any of them throws, even while waiting, the catch block ends the
                        // session and reports a failure.
                        Log.e("quavifen",
                                "quavifenMessage -> code: "
                                        + eCode
                                        + " / "
                                        + nf.getResponse()
                                        .getCode()
                                        + " ttl="
                                        + nf.getResponse()
                                        .getTTL());
                        LogMessageDev(
                                "quavifenMessage -> code: "
                                        + eCode
                                        + " / "
                                        + nf.getResponse()
                                        .getCode()
                                        + " ttl="
                                        + nf.getResponse()
                                        .getTTL());


                        String continue_noti = "    서비스ID:"
                                + nf.getProperty().getServiceID()
                                + "\n    액션ID:" + actionId
                                + "\nHOST :" + nf.getResponse().getHost()
                                + " \nPORT :" + nf.getResponse().getPort()
                                + " \nKEY :" + nf.getResponse().getKey()
                                + " \n";
                        Log.d("quavifen",
                                "quavifenMessage -------------------------\n"
                                        + continue_noti);
                        LogMessageDev(
                                "quavifenMessage -------------------------\n"
                                        + continue_noti);


                        // A continue event means the caller is still queued. Nothing is reported
                        // to the listener and the dialog stays open.
                        if (eCode.isContinue()) {


                            ContinueData continueData = nf.getContinueData();

                            // 주기적 재요청(ContinueInterval)일 때는 대기 정보를 남기지 않는다.
                            if (eCode != Quavifen.EvnetCode.ContinueInterval) {

                                String continue_msg = "    예상대기시간:"
                                        + continueData
                                        .getCurrentWaitTimeSecond()
                                        + "초\n    진   행   율:"
                                        + continueData
                                        .getCurrentWaitPercent()
                                        + "%\n    대기자수(앞):"
                                        + continueData
                                        .getCurrentWaitCount()
                                        + "명"
                                        + "\n    대기자수(뒤):"
                                        + continueData
                                        .getCurrentNextCount()
                                        + "명"
                                        + "\n 초당처리량(TPS):"
                                        + nf.getResponse().getTPS()
                                        + "\n   확인주기(TTL):"
                                        + nf.getResponse().getTTL()
                                        + "초"
                                        + "\n   notice acount:"
                                        + continueData.getAcountNotice()
                                        + "\n   update acount:"
                                        + continueData.getUpdateAcount()
                                        + "\nUI     표시대기시간:"
                                        + nf.getProperty().getUiWaitTimeLimit()
                                        + "초"
                                        + "\nUI 표시대기자수(앞):"
                                        + nf.getProperty().getUiWaitCountLimit()
                                        + "명"
                                        + "\nUI 표시대기자수(뒤):"
                                        + nf.getProperty()
                                        .getUiNextCountLimit() + "명";

                                Log.d("quavifen", "-------------------------\n" + continue_msg);
                                LogMessageDev("-------------------------\n" + continue_msg);

                            }

                        } else {
                            // QUAVIFEN 동작이 종료된 상태
                            if (eCode.isSuccess()) {
                                // Every code whose isSuccess is true reaches onSuccess here,
                                // before the switch. The id passed is the one the session used,
                                // possibly the default.
                                listener.onSuccess(actionId);

                                switch (eCode) {
                                    case Success:
                                    case NotUsed:
                                    case Bypass:
                                    case ErrorBypass:
                                    case ExpressNumber:
                                        break;

                                }

                            } else if (eCode.isBlocking()) {
                                // Blocking and stop events report the event code's text. Any other
                                // terminal event reports the server's response code instead.
                                listener.onFail(eCode.toString());

                                switch (eCode) {
                                    case Block:
                                        break;
                                    case IpBlock:
                                        break;
                                }

                            } else if (eCode.isStop()) {
                                listener.onFail(eCode.toString());
                            } else {
                                listener.onFail(nf.getResponse().getCode().toString());
                            }

                            // The dialog is closed and the session ended after a terminal code.
                            // If an exception is thrown before this point, the catch block does both.
                            QuavifenDialog.Close();
                            Quavifen.END();

                        }
                    }  catch (Exception e) {
                        // Also reached when the listener's own onSuccess or onFail throws. So
                        // onFail can follow a listener call that has already been made.
                        QuavifenDialog.Close();
                        Quavifen.END();
                        // The check is on the event name, but the response code is what gets
                        // reported. If the response cannot be read, the event name is reported.
                        if (!StringUtils.isEmpty(eCode.toString())) {
                            String failCode = eCode.toString();
                            try {
                                failCode = nf.getResponse().getCode().toString();
                            } catch (Exception ignored) {
                            }
                            listener.onFail(failCode);
                        } else {
                            listener.onFail("Exception");
                        }
                        LogMessageDev("e : " + e.getMessage());
                        e.printStackTrace();
                    }
                }

            });
        }else
            listener.onSuccess(actionId);
    }

    /**
     * An empty or whitespace-only id such as "  " becomes applogin_new. The dialog is created only
     * if none exists yet.
     */
    private void checkConstructorData() {
        if (StringUtils.isEmptyOrWhiteSpace(this.actionId)) {

            this.actionId = "applogin_new";
        }

        // 커스텀 다이얼로그 클래스 생성 분기 처리

        if (this.dialog == null) {
            this.dialog = QuavifenDialog.Show(this.context);
        }
    }

    public void LogMessageDev(String message) {
    }


    /**
     * onSuccess receives the action id the session used, which may be the applogin_new default.
     * onFail receives an event name or a response code as text.
     */
    public interface ResultListener {
        void onSuccess(String actionId);

        void onFail(String code);
    }

}
