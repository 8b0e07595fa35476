/*
 * Maps numeric library error codes to English text. A static HashMap is filled on the first
 * lookup, and codes without an entry yield "Unknown Error".
 */
package com.skt.o2o.client;

import java.util.HashMap;
import java.util.Map;

public final class ErrorMessages {

    static Map<Integer, String> messages;

    static {
        messages = new HashMap();
    }

    public static String getMessage(int code) {

        load();
        return  messages.containsKey(code) ? messages.get(code) : "Unknown Error";

    }

    static void load() {

        // The map is filled only while it is empty, so later calls reuse the entries. A key put
        // twice keeps its last value, so code 20 resolves to "Can not connect to Internet".
        if (messages.isEmpty()) {
            messages.put(0, "Success");
            messages.put(10, "Invalid UUID");
            messages.put(11, "UUID is unsable");
            messages.put(20, "Internet is not available");
            // getMessage returns this text with the %s placeholder unfilled; a caller has to
            // format a version into it itself.
            messages.put(1000, "Agent Version Too Low. Require least %s Version");
            messages.put(1002, "Agent api raise error on processing api");
            messages.put(1003, "Can not register callback");
            messages.put(1004, "Too many Places on there");
            messages.put(1005, "Too many Beacons on there");
            messages.put(1006, "Agent Database work error");
            messages.put(1007, "Agent do not has data about your app");
            messages.put(1999, "Agent don't know this api");
            messages.put(2200, "O2OServer API processed");
            messages.put(2201, "O2OServer can not find anything");
            messages.put(2211, "Invalid O2O API Key");
            messages.put(2300, "Loss Require parameter");
            messages.put(2301, "Loss Require header");
            messages.put(11, "UUID is unsable");
            messages.put(2998, "Invalid O2OServer Response");
            messages.put(2999, "O2OSrever Response Parsing Fail");
            messages.put(20, "Can not connect to Internet");
        }

    }
}
