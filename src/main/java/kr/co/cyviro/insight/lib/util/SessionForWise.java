/*
 * Keeps process-wide session state through one lazily created instance. init() resets a map that
 * holds a bounded queue of pnc/exhibit pairs recorded by noteExhibit, and getExhibit reads that
 * queue back as an array aligned to the requested pnc values. Separately, putInitSessionData
 * collects string key/value pairs that applySessionData later pushes into the Profiler for a given
 * context; init() does not clear these.
 */
package kr.co.cyviro.insight.lib.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kr.co.cyviro.insight.lib.tracker.Profiler;

public class SessionForWise {
	
	
	private static SessionForWise sessionForWise = null;
	Profiler profiler;
	private Map<String, Object> sessionData = null;
	private final String DATA_TP_EXHIBIT = "exhibit";
	/**
	 * Cap on stored pairs, so the 41st note evicts the oldest one.
	 */
	private final int MAX_COUNT_FOR_EXHIBIT_QUEUE_SIZE = 40; 
	private Map<String, Object> sessionInitData = null;
	
	public static SessionForWise getInstance(){
		if(sessionForWise == null){
			sessionForWise = new SessionForWise();
		}
		return sessionForWise;
	}
	
	/**
	 * Must run before noteExhibit or getExhibit, because until then sessionData is null and both
	 * calls fall into their catch blocks. A second call empties the existing map, which drops the
	 * exhibit queue.
	 */
	public void init(){
		if(sessionData != null){
			sessionData.clear();
		} else {
			sessionData = new HashMap<String, Object>();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void noteExhibit(String pnc, String fullExhibit){
		try{
			// queue 생성
			if(  !sessionData.containsKey(DATA_TP_EXHIBIT) ){
				sessionData.put(DATA_TP_EXHIBIT, new LinkedList<String[]>());
			}
			Queue<String[]> exhibitQueue = (Queue<String[]>)sessionData.get(DATA_TP_EXHIBIT);
			String[] tmp = {pnc, fullExhibit};
			exhibitQueue.offer(tmp);
			// queue 제어
			if( exhibitQueue.size() > MAX_COUNT_FOR_EXHIBIT_QUEUE_SIZE ){
				exhibitQueue.poll();
			}
		} catch(Exception e){}
	
	}
	
	@SuppressWarnings("unchecked")
	public String[] getExhibit(List<String> pncList){
		try{
			List<String> exhibitArray = new ArrayList<String>();
			// A null or empty pncList skips the lookup and returns a zero-length array.
			if( pncList != null && pncList.size() > 0 ){
				// queue 불러오기
				Queue<String[]> exhibitQueue = (Queue<String[]>)sessionData.get(DATA_TP_EXHIBIT);
				// pnc, exhibit 쌍 생성
				Map<String, String> exhibitMap = new HashMap<String, String>();
				//쌍 채우기
				if( exhibitQueue != null && exhibitQueue.size() > 0){
					// Walks a snapshot from oldest to newest, so when a pnc was noted twice the
					// later exhibit overwrites the earlier one in the map.
					Object[] tmp = exhibitQueue.toArray();
					if( tmp != null &&  tmp.length > 0){
						for(Object obj: tmp){
							try{
								obj = (String[])obj;
								exhibitMap.put(((String[])obj)[0], ((String[])obj)[1]);
							}catch(Exception e){ continue; }
						}
					}
				}
				if(exhibitMap != null){
					// Output keeps the order and length of pncList, and a pnc with no noted
					// exhibit gets an empty string; for example ["a","b"] with only "b" noted
					// gives ["", exhibitB].
					for(String pnc: pncList ){
						if( exhibitMap.containsKey(pnc) ){
							exhibitArray.add( exhibitMap.get(pnc) );
						} else {
							exhibitArray.add( "" );
						}
					}
				}
			}
			BSDebugger.log("DEBUG_CYVIRO_EXHIBIT", "EXHIBIT DATA : "+ exhibitArray.toString());
			String[] exhibitList = new String[exhibitArray.size()];
			for(int i = 0; i <  exhibitArray.size(); i++){
				exhibitList[i] =  exhibitArray.get(i);
			}
			return exhibitList;
		} catch(Exception e){
			
			// Any failure, such as sessionData not yet being initialized, falls back to one empty
			// string per requested pnc.
			String[] exhibitList = new String[pncList.size()];
			for(int i = 0; i <  pncList.size(); i++){
				exhibitList[i] =  "";
			}
			return exhibitList;
		}
	}
	
	public void applySessionData(Context context){
		profiler = Profiler.getInstance(context);
		// init session data 적용
		if( sessionInitData != null && sessionInitData.size() > 0 ){
			Iterator<String> iterator = sessionInitData.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				// Values are cast to String; putInitSessionData only stores strings, so the cast
				// holds for entries added through it.
				profiler.putSessionData(key, (String)sessionInitData.get(key));
			}
		}
		BSDebugger.log("DEBUG_CYVIRO_INIT_DATA", "APPLY_SESSION_DATA END");
	}
	
	/**
	 * Creates the map on first use, and a repeated key replaces its earlier value. Entries survive
	 * init() and are not removed when applied.
	 */
	public void putInitSessionData(String key, String value){
		if(sessionInitData == null){
			sessionInitData = new HashMap<String, Object>();
		}
		sessionInitData.put(key, value);
	}
}
