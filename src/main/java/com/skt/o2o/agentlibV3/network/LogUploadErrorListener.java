/*
 * On a failed event-log upload, calls markLogEventDeleted for the place with "1" and the
 * createDate of the last event in the list that was sent. Because get reads the last element, the
 * list must hold at least one record.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;

import java.util.List;

class LogUploadErrorListener implements Response.ErrorListener {
    final ApiRequester owner;
    final List records;
    final String placeId;

    LogUploadErrorListener(ApiRequester refer, List e, String _placeId) {
        owner = refer;
        records = e;
        placeId = _placeId;

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // 실패가 나면 로그 업로드 상태를 실패로 변경한다.
        LogEventRecordV3 lastEvent = (LogEventRecordV3) records.get(records
                .size() - 1);
        String strPlaceId = new String(placeId);
        BaseLogClient.logger.logWarn(owner.tag3, "onErrorResponse() "
                + ((error != null) ? error.getMessage() : ""));
        ApiRequester.serviceManager.dataManager.markLogEventDeleted(strPlaceId, "1",
                lastEvent.createDate);
    }
}
