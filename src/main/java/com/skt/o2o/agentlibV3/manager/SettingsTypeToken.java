package com.skt.o2o.agentlibV3.manager;

import com.google.gson.reflect.TypeToken;
import com.skt.o2o.agentlibV3.entity.SettorSetData;

/**
 * TypeToken subclass that keeps SettorSetData as a generic type for Gson, like
 * LogEventRecordTypeToken.
 */
class SettingsTypeToken extends TypeToken<SettorSetData> {
    final CheckInManager owner;

    SettingsTypeToken(CheckInManager owner) {
        this.owner = owner;
    }
}
