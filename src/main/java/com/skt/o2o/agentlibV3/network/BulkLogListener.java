/*
 * Handles the server reply to a bulk log upload and then prunes or flags the uploaded events in
 * the local store. It keys everything off the last record in the list and the ackey captured at
 * construction. On success it deletes events for that ackey up to one second past the record's
 * createDate. A non-200 code or unparsable JSON marks the events instead.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;
import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class BulkLogListener implements Response.Listener<String> {
	final ApiRequester owner;
	final List records;
	final String ackey;
	
	BulkLogListener(ApiRequester owner, List records, String ackey) {
		this.owner = owner;
		this.records = records;
		this.ackey = ackey;
	}
	
	public void handleBulkLogResponse(String response) {
		// records must be non-empty; the last element's createDate is the reference time for both
		// outcomes.
		LogEventRecordV3 item = (LogEventRecordV3)records.get(records.size() - 1);
		String ackeyCopy = new String(ackey);
		try {
			JSONObject root = new JSONObject(response);
			JSONObject result = root.getJSONObject("result"); 

			if (result == null || result.getInt("code") != 200) {
				BaseLogClient.logger.logError(owner.tag3, "requestBulkLogging("+item.createDate+") fail="+result.optString("msg"));
		        
				// 4.2 수집실패처리 
				owner.serviceManager.dataManager.markLogEventDeleted(ackeyCopy, "1", item.createDate);
		    }
		    else {
		    	// 4.3 수집성공처리  - 로그 데이터 삭제
				// 4.3.1 삭제시간 계산 (1초를 더함)
				String delTime = AgentUtil.formatTime(AgentUtil.toTimestamp(item.createDate) + 1000, null);

				BaseLogClient.logger.logError(owner.tag3, "requestBulkLogging("+item.createDate+") success --> delTime="+delTime);
				owner.serviceManager.dataManager.deleteLogEventsByPlace(ackeyCopy, delTime);
		    }		
		} catch(JSONException e) {
			// A missing result key or code field throws inside the try and takes this same
			// mark-as-failed path.
			BaseLogClient.logger.logError(owner.tag3, "requestBulkLogging("+item.createDate+") exception="+e.getMessage());
			
			// 4.5 수집실패처리 
			owner.serviceManager.dataManager.markLogEventDeleted(ackeyCopy, "1", item.createDate);
		}
	}
	
	@Override
	public void onResponse(String response) {
		handleBulkLogResponse(response);
	}
}
