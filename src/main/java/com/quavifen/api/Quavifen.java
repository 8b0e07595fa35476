/*
 * A static current gate is guarded by the class lock that BEGIN, END and the worker's answer step
 * share, so END gives back the place key the worker last stored. The worker builds one client with
 * opcode begin, then loops: it parses an answer, stores it and maps its code to an event. It then
 * either reports and stops, or updates the wait figures, reports, switches to check with the key
 * and sleeps. Stopping is a volatile flag plus an interrupt; a worker that sees the flag exits
 * without another report.
 */
package com.quavifen.api;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavifen.api.http.Client;
import com.quavifen.api.http.URL;

/**
 * The traffic-queue gate: BEGIN asks the traffic server for a place for an action of a service and
 * keeps asking, at the interval the server gives, while the user waits in line; each answer reaches
 * the listener on the main thread (ContinueInterval with the wait while in line, then how the gate
 * ended). Cancelling the waiting dialog stops the wait (UserStop). END gives the place back.
 * One gate runs at a time.
 */
public class Quavifen {

    public interface Listener {
        void quavifenMessage(Quavifen quavifen, EvnetCode eCode);
    }

    public enum EvnetCode {
        ContinueInterval, Success, NotUsed, Bypass, ErrorBypass, ExpressNumber, Block, IpBlock, UserStop, Error;

        public boolean isContinue() {
            return this == ContinueInterval;
        }

        /** The gate let the user through, whether admitted, not in use or passed by. */
        public boolean isSuccess() {
            return this == Success || this == NotUsed || this == Bypass || this == ErrorBypass || this == ExpressNumber;
        }

        public boolean isBlocking() {
            return this == Block || this == IpBlock;
        }

        public boolean isStop() {
            return this == UserStop;
        }
    }

    private static final String TAG = "Quavifen";
    private static final int TIMEOUT = 10;
    /**
     * Bounds handed to Response.getTTL; the result is taken as seconds, so a TTL of 30 sleeps
     * 30000 ms.
     */
    private static final int MAX_TTL = 30;
    private static final int MIN_TTL = 1;

    /**
     * The running gate, or null; read and written only under the class lock.
     */
    private static Quavifen current_ = null;

    private final Property property_;
    private final String actionId_;
    private final Listener listener_;
    private final ContinueData continueData_ = new ContinueData();
    private final Handler handler_ = new Handler(Looper.getMainLooper());
    private final Thread thread_ = new Thread(this::run, TAG);
    /**
     * Replaced whole by the worker; volatile so END and getResponse on other threads see the
     * newest answer.
     */
    private volatile Response response_ = new Response();
    private volatile boolean stopped_ = false;

    private Quavifen(String serviceId, String actionId, Dialog dialog, Listener listener) {
        property_ = new Property(serviceId);
        actionId_ = actionId;
        listener_ = listener;
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // The flag is set before the interrupt so the woken worker sees it; UserStop
                    // is reported from here.
                    stopped_ = true;
                    thread_.interrupt();
                    report(EvnetCode.UserStop);
                }
            });
        }
    }

    public static synchronized void BEGIN(String serviceId, String actionId, Dialog dialog, Listener listener) {
        // Ends any earlier gate first, giving its place back, so only one worker is current.
        END();
        current_ = new Quavifen(serviceId, actionId, dialog, listener);
        current_.thread_.start();
    }

    /** Ends the running gate and gives its place in the queue back to the server. */
    public static synchronized void END() {
        final Quavifen quavifen = current_;
        // Cleared before interrupting so a worker answering later sees it is no longer current and
        // ends a key END could not see.
        current_ = null;
        if (quavifen == null) {
            return;
        }
        quavifen.stopped_ = true;
        quavifen.thread_.interrupt();
        final String key = quavifen.response_.getKey();
        // Without a key there is no place to give back.
        if (key.isEmpty()) {
            return;
        }
        // The network call runs on its own thread, so END does not wait for the server while
        // holding the class lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Client client = quavifen.client("end");
                    client.addParam("key", key);
                    client.execute();
                } catch (Exception e) {
                    Log.w(TAG, "END: " + e);
                }
            }
        }, TAG).start();
    }

    public Response getResponse() {
        return response_;
    }

    public Property getProperty() {
        return property_;
    }

    public ContinueData getContinueData() {
        return continueData_;
    }

    private Client client(String opcode) {
        Client client = new Client();
        client.setURL(URL.make(property_));
        client.setTimeout(TIMEOUT);
        client.addParam("opcode", opcode);
        client.addParam("sid", property_.getServiceID());
        client.addParam("aid", actionId_);
        return client;
    }

    /**
     * Gives back a key that arrived after END had already read the previous one.
     */
    private void end(final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Client client = client("end");
                    client.addParam("key", key);
                    client.execute();
                } catch (Exception e) {
                    Log.w(TAG, "END: " + e);
                }
            }
        }, TAG).start();
    }

    private void run() {
        try {
            Client client = client("begin");
            while (true) {
                Response response = Response.Parser(client.execute());
                // The lock orders this step with END: either END reads this answer's key, or this
                // step finds the gate no longer current.
                synchronized (Quavifen.class) {
                    String previousKey = response_.getKey();
                    response_ = response;
                    if (stopped_) {
                        String key = response.getKey();
                        // Example: END read key A, then this answer brings B, so B is ended here;
                        // if B equals A, END already gave it back. A gate still current, as after
                        // a dialog cancel, keeps its key for a later END.
                        if (current_ != this && !key.isEmpty() && !key.equals(previousKey)) {
                            end(key);
                        }
                        return;
                    }
                }
                EvnetCode code = event(response_.getCode());
                // Any code other than Continue is reported once and ends the worker.
                if (!code.isContinue()) {
                    report(code);
                    return;
                }
                // Updated before the report so the listener reads fresh figures through
                // getContinueData.
                continueData_.update(response_);
                report(code);
                client.addParam("opcode", "check");
                client.addParam("key", response_.getKey());
                // An interrupt from END or a cancel during this sleep lands in the
                // InterruptedException branch.
                Thread.sleep(response_.getTTL(MAX_TTL, MIN_TTL) * 1000L);
            }
        } catch (InterruptedException e) {
            // stopped while waiting for the next ask
        } catch (Exception e) {
            // the server can't be reached or read: the gate lets the user through
            if (!stopped_) {
                // ErrorData in the response and ErrorBypass, which isSuccess counts, tell the
                // listener the user passes because the server failed.
                Response error = new Response();
                error.setCode(Code.ErrorData);
                response_ = error;
                report(EvnetCode.ErrorBypass);
            }
        }
    }

    /**
     * None, TsErrorNoAction, ErrorData and any other code become Error.
     */
    private static EvnetCode event(Code code) {
        switch (code) {
            case Continue:
                return EvnetCode.ContinueInterval;
            case Success:
                return EvnetCode.Success;
            case Bypass:
                return EvnetCode.Bypass;
            case Block:
                return EvnetCode.Block;
            case IpBlock:
                return EvnetCode.IpBlock;
            default:
                return EvnetCode.Error;
        }
    }

    /**
     * The handler is bound to the main looper, so the listener runs on the main thread in the
     * order of posting.
     */
    private void report(final EvnetCode code) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                listener_.quavifenMessage(Quavifen.this, code);
            }
        });
    }
}
