/*
 * Client-side event built on the agent's Event, either copied from an Event object or parsed from
 * JSON with one shared Gson instance. It adds eventSendCondition, an int flag mapped from the
 * string field sendCondition.
 */
package com.skt.o2o.client.datamodel.v1;

import com.google.gson.Gson;
import com.skt.o2o.agentlibV3.entity.Event;

public class O2OEvent extends Event {

    private static Gson gson = new Gson();
    /**
     * Remains ENTER when sendCondition is null or the JSON cannot be parsed.
     */
    public int eventSendCondition = O2OEventSendConditions.ENTER;

    public O2OEvent() {
        super();
    }

    public O2OEvent(Event et) {
        this();
        if (et != null) {
            setDbValue(et);
        }
        // Runs even when et is null, using whatever sendCondition the default constructor left.
        updateSendCondition();
    }

    public O2OEvent(String jsonString) {
        this();
        try {
            Event e = gson.fromJson(jsonString, Event.class);
            if (e != null) {
                setDbValue(e);
                updateSendCondition();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Matching is exact and case-sensitive: "STAY" gives 4, while "stay" or any other unknown
     * non-null string gives NOBLE (16); null keeps the current value.
     */
    private void updateSendCondition() {
        if (sendCondition != null) {
            if (sendCondition.equals("ENTER")) {
                eventSendCondition = O2OEventSendConditions.ENTER;
            } else if (sendCondition.equals("STAY")) {
                eventSendCondition = O2OEventSendConditions.STAY;
            } else if (sendCondition.equals("EXIT")) {
                eventSendCondition = O2OEventSendConditions.EXIT;
            } else if (sendCondition.equals("IMMEDIATE")) {
                eventSendCondition = O2OEventSendConditions.IMM;
            } else {
                eventSendCondition = O2OEventSendConditions.NOBLE;
            }
        }
    }
}
