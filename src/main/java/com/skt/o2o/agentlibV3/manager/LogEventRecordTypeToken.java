/*
 * A Gson TypeToken subclass whose type is LogEventRecordV3, so that type can be handed to Gson for
 * conversion.
 */
package com.skt.o2o.agentlibV3.manager;

import com.google.gson.reflect.TypeToken;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;

class LogEventRecordTypeToken extends TypeToken<LogEventRecordV3> {
    final AgentDbManager owner;

    LogEventRecordTypeToken(AgentDbManager agentDbManager) {
        owner = agentDbManager;
    }
}
