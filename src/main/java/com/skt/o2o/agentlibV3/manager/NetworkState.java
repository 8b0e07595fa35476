/*
 * Finds the device position from its serving cell tower. Initialization fills the shared
 * requestBody template with radio type and operator codes. Each lookup reads the current tower,
 * which may switch the radio type, then checks an in-memory cache keyed by radio type ordinal and
 * cell id. On a miss, requestNetworkLocation POSTs a Volley request whose listener caches the
 * answer in memory and through agentManager. Cache hits, failed lookups and newly cached positions
 * are posted to CheckInManager with message 3. syncLocCache or reloadLocCache2 must run before any
 * lookup can hit, because an unloaded cache makes every lookup a miss.
 */
package com.skt.o2o.agentlibV3.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.entity.CacheOpTime;
import com.skt.o2o.agentlibV3.entity.CellTower;
import com.skt.o2o.agentlibV3.entity.GeoLocationRequestBody;
import com.skt.o2o.agentlibV3.entity.GeoLocationResponse;
import com.skt.o2o.agentlibV3.entity.LocCache;
import com.skt.o2o.agentlibV3.entity.LocCacheItem;
import com.skt.o2o.agentlibV3.entity.LocationInfo;
import com.skt.o2o.agentlibV3.entity.RadioType;
import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkState extends AgentComponents {
	/**
	 * Static and set from TelephonyManager during initialization; stays null when no
	 * TelephonyManager is available.
	 */
	public static String operatorCode = null;
	public static String operatorName = null;

	private RequestQueue requestQueue;
	/**
	 * Template shared by every lookup: initNetworkInfo fills radio type and codes, fetchCellTowers
	 * may switch the radio type, and each request sends a copy.
	 */
	GeoLocationRequestBody requestBody;
	Gson gson;

	private TelephonyManager telephonyManager;

	private LocCache locCache = null;
	private LocCacheItem locCacheItem = null;
	private CacheOpTime cacheOpTime = null;
	/**
	 * Reused list, cleared on every fetch; after a successful fetch it holds exactly one tower.
	 */
	private ArrayList<CellTower> cellTowers;
	/**
	 * Used only as a monitor guarding the cache, the stats updates and the shared locCacheItem.
	 */
	private LocationInfo cacheLock;

	public WifiManager wifiManager = null;
	private List<ScanResult> scanResults = null;
	private long lastScanRequestTime = 0;
	private long lastScanResponseTime = 0;

	private boolean initialized;

	private static volatile NetworkState instance = null;

	private NetworkState(Context context, AgentCallback callback) {
		super(context, callback);
		initialize();
	}

	public static NetworkState getInstance(Context context, AgentCallback callback) {
		if (instance==null) {
			synchronized (NetworkState.class) {
				if (instance == null) {
					instance = new NetworkState(context, callback);
				}
			}
		}
		return instance;
	}

	/**
	 * Loads the cache first if it was never loaded, so the put has a map to write to. firstTime is
	 * set only once, and the new lastTime is used as both times on the persisted row and on the
	 * item sent to the listener.
	 */
	private void cacheLocation(int detectMode, double lat, double lng, float accuracy, int seq, int radioType, long cellId) {

		synchronized (cacheLock) {
			if (locCache == null) {
				reloadLocCache2();
			}
			LocationInfo loc = new LocationInfo(detectMode, lat, lng, accuracy, seq);
			if (locCache.firstTime == 0) {
				locCache.firstTime = System.currentTimeMillis();
			}
			locCache.lastTime = System.currentTimeMillis();

			agentManager.insertLocCache2(radioType, cellId, lat, lng, locCache.lastTime, 1);

			locCache.put(radioType, cellId, loc);

			// The same locCacheItem instance is passed to the listener on every insert.
			locCacheItem.set(radioType, cellId, lat, lng, locCache.lastTime, locCache.lastTime, 1, 1);
			listener.onCacheUpdated(locCacheItem);

			logger.logInfo("GEOLOC", "INSERT CACHE : radioType="+radioType+", Lat="+lat+", Lon="+lng);

			CheckInManager.postMessage(3, loc);
		}
	}

	/**
	 * Counts the miss in a stats counter chosen by detect mode, then posts a LocationInfo built
	 * from the sequence number alone.
	 */
	private void recordCacheMiss(int detectMode, int seq) {
		synchronized (cacheLock) {
			LocationInfo loc = new LocationInfo(seq);
			if (detectMode == 3) {
				agentManager.updateStat2(1, 0, 0, 1, 0, 0, 0);
			} else {
				agentManager.updateStat2(1, 0, 0, 0, 1, 0, 0);
			}

			CheckInManager.postMessage(3, loc);
		}
	}

	private void recordCacheHit(LocationInfo loc) {
		synchronized (cacheLock) {
			agentManager.updateStat2(1, 0, 0, 0, 0, 1, 0);
			CheckInManager.postMessage(3, loc);
		}
	}

	private void initialize() {
		initialized = false;

		requestQueue = Volley.newRequestQueue(context);
		
		gson = new Gson();
		requestBody = new GeoLocationRequestBody();
		cellTowers = new ArrayList<> ();
		cacheLock = new LocationInfo();
		locCacheItem = new LocCacheItem();

		initTelephony();
	}

	/**
	 * Any network type other than CDMA or LTE, including unknown, is treated as WCDMA.
	 */
	private void initNetworkInfo() {
		int networkType = telephonyManager.getNetworkType();
		
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
				requestBody.radioType = RadioType.cdma;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				requestBody.radioType = RadioType.lte;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			default:
				requestBody.radioType = RadioType.wcdma;
				break;
		}
		
		logger.logInfo("GEOLOC", "initNetworkId() networkType="+networkType);
		operatorCode = telephonyManager.getNetworkOperator();
		operatorName = telephonyManager.getNetworkOperatorName();
		// The operator string splits into the first three digits and the rest, e.g. "12345" gives
		// 123 and 45. A trimmed length of three or less leaves both at 0, which fetchCellTowers
		// treats as no cellular identity.
		if (operatorCode!=null && operatorCode.trim().length()>3) {
			requestBody.homeMobileCountryCode = Integer.parseInt(operatorCode.substring(0, 3));
			requestBody.homeMobileNetworkCode = Integer.parseInt(operatorCode.substring(3));
		}
		else {
			requestBody.homeMobileCountryCode = 0;
			requestBody.homeMobileNetworkCode = 0;
		}
		logger.logInfo("GEOLOC", "initNetworkId() MCC="+requestBody.homeMobileCountryCode+", MNC="+requestBody.homeMobileNetworkCode);
	}

	private void initTelephony() {
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager==null) {
			// Without a TelephonyManager the body keeps its defaults and the listener gets
			// progress code 3.
			listener.onProgress(3);
		}
		else {	
			requestBody.carrier = telephonyManager.getNetworkOperatorName();
			initNetworkInfo();
		}
	}

	/**
	 * Returns null when there is no cell location or anything throws. Casting to the wrong
	 * location class (CDMA versus GSM) throws here, which lets fetchCellTowers retry with the
	 * other family. LTE and WCDMA both read GSM data.
	 */
	private CellTower readCellTower(int mcc, int mnc, RadioType curr) {
		try {
			long cellId;
			CellTower cell;
			switch (curr) {
				case cdma:
					CdmaCellLocation cellCdma = (CdmaCellLocation)telephonyManager.getCellLocation();
					if (cellCdma==null) {
						return null;
					}

					cellId = cellCdma.getBaseStationId();
					cell = new CellTower();
					cell.cellId = cellId;
					cell.locationAreaCode = cellCdma.getNetworkId();
					cell.mobileCountryCode = mcc;
					cell.mobileNetworkCode = mnc;
					break;
				default:
					GsmCellLocation cellGsm = (GsmCellLocation)telephonyManager.getCellLocation();
					if (cellGsm==null) {
						return null;
					}

					cellId = cellGsm.getCid();
					cell = new CellTower();
					cell.cellId = cellId;
					cell.locationAreaCode = cellGsm.getLac();
					cell.mobileCountryCode = mcc;
					cell.mobileNetworkCode = mnc;
					break;
			}

			logger.logDebug("GEOLOC", "getCellTowers() = "+cell.cellId);
			return cell;
		}
		catch (Exception e) {
			logger.logDebug("GEOLOC", "getCellTower()  "+e);
		}
		return null;
	}

 	/**
 	 * Returns null while the cache is unloaded, so callers treat that as a miss.
 	 */
 	private LocationInfo getCachedLocation(int radioType, Long cellId) {
		LocationInfo loc = null;
		synchronized (cacheLock) {
			if (locCache != null) {
				loc = locCache.get(radioType, cellId);
			}
		}
		return loc;
	}

	/**
	 * Returns false without touching telephony when both codes are 0. Example: lte reads GSM data,
	 * and if that fails it tries cdma. On success requestBody.radioType becomes cdma, so later
	 * cache keys and requests use the type that worked.
	 */
	private boolean fetchCellTowers() {
		cellTowers.clear();

		int mcc = requestBody.homeMobileCountryCode;
		int mnc = requestBody.homeMobileNetworkCode;

		if (mcc==0 && mnc==0) {
			logger.logWarn("GEOLOC", "getCurrCellTowers() invalid mcc,mnc");
			return false;
		}

		CellTower cell = readCellTower(mcc, mnc, requestBody.radioType);
		if (cell==null) {
			logger.logWarn("GEOLOC", "getCurrCellTowers() RETRY curr="+requestBody.radioType.ordinal());
			if (requestBody.radioType!=RadioType.cdma) {
				cell = readCellTower(mcc, mnc, RadioType.cdma);
				if (cell!=null) {
					requestBody.radioType = RadioType.cdma;
				}
			} else {
				cell = readCellTower(mcc, mnc, RadioType.wcdma);
				if (cell!=null) {
					requestBody.radioType = RadioType.wcdma;
				}
			}
			if (cell==null) {
				return false;
			}
		}
		cellTowers.add(cell);
		return true;
	}

	/**
	 * Returns 0 after starting a scan, or -1 when Wi-Fi is missing, scanning is unavailable or the
	 * call is throttled.
	 */
	public int requestWifiScan(long currTime) {
		if (wifiManager==null) {
			logger.logWarn("GEOLOC", "reqWifiScan() : not available");
			return -1;
		}
		if (!wifiManager.isScanAlwaysAvailable()) {
			logger.logWarn("GEOLOC", "reqWifiScan() : not isScanAlwaysAvailable");
			return -1;
		}

		synchronized (wifiManager) {
			// The gap is absolute, so a currTime earlier than the last request is throttled by its
			// distance too.
			long lastRequestDuration = Math.abs(currTime-lastScanRequestTime);

			// Throttling applies only for a positive currTime; 0 or less always starts a scan.
			// Within either interval of the last request the call returns -1.
			if (currTime>0) {
				if (lastRequestDuration<global.wifiScanMinInterval) {
					logger.logWarn("GEOLOC", "reqWifiScan() : skip curr(" + currTime + ") alreay response(" + (lastRequestDuration) + ")");
					return -1;
				}
				// Both checks test the same gap, so the larger interval governs. Example with min
				// 10000 and timeout 30000: a last request stored as 1001 and currTime 20000 give a
				// gap of 18999, which passes the first check and fails this one.
				if (lastRequestDuration<global.wifiScanResponseTimeout) {
					logger.logWarn("GEOLOC", "reqWifiScan() : skip curr(" + currTime + ") no response(" + (lastRequestDuration) + ")");
					return -1;
				}
			}
			lastScanRequestTime = currTime+1;
		}
		logger.logDebug("GEOLOC", "WiFi startScan() " + lastScanRequestTime);
		wifiManager.startScan();
		return 0;
	}

	/**
	 * Needs cacheOpTime loaded by syncLocCache. Once a day (86400000 ms) has passed since
	 * syncTime, the offset becomes the compact form of now; the change is made only in memory
	 * here.
	 */
	public void adjustCacheOffset2() {
		long currTime = System.currentTimeMillis();
		if (currTime-cacheOpTime.syncTime<86400000) {
			return;
		}

		int prevOffset = cacheOpTime.offset;
		cacheOpTime.offset = AgentUtil.toCompactTime(currTime);
		logger.logDebug("GEOLOC", "adjustCacheOffset() offset "+prevOffset+" -> "+cacheOpTime.offset);
	}

	/**
	 * Loads sync state on first use. Both values are split by 10000 into a high part and a
	 * four-digit low part. Example: with offset 151230, now 151245 moves the offset to
	 * 150000+1245+100 = 151345, persists it and returns false, while now 151200 returns true.
	 */
	public boolean shouldSyncCache(int nowHourMin) {
		if (cacheOpTime == null) {
			syncLocCache();
		}

		logger.logDebug("GEOLOC", "testLocCacheSync() ddhhmm="+nowHourMin+", offset="+cacheOpTime.offset);
		boolean isSynced = true;
		if ((nowHourMin/10000)!=(cacheOpTime.offset/10000) || (nowHourMin%10000)<(cacheOpTime.offset%10000)) {
			isSynced = true;
		}
		else {
			cacheOpTime.offset = ((cacheOpTime.offset/10000)*10000) + ((nowHourMin%10000)+100);
			agentManager.setLocCacheOpTime2(cacheOpTime);
			logger.logDebug("GEOLOC", "testLocCacheSync() next offset = " + cacheOpTime.offset);
			isSynced = false;
		}
		return isSynced;
	}

	/**
	 * Returns -1 when no tower was read (progress 1 and a miss are reported), 1 on a hit (hit and
	 * stats recorded, position posted), and 0 on a miss.
	 */
	public int locateFromCache(int seq) {
		int position = 0;

		if (!fetchCellTowers()) {
			listener.onProgress(1);
			recordCacheMiss(3, seq);
			return -1;
		}

		int radioType = requestBody.radioType.ordinal();
		long cellId = cellTowers.get(0).cellId;

		LocationInfo loc = getCachedLocation(radioType, cellId);
		if (loc != null) {
			agentManager.updateLocCacheHit2(radioType, cellId);
			position = 1;
			recordCacheHit(loc);
		}
		else {
			// On a miss this only records a zero-coordinate row for the tower; nothing is
			// requested or posted here.
			agentManager.insertLocCache2(radioType, cellId, 0.0, 0.0, System.currentTimeMillis(), 0);
			position = 0;
		}
		return position;
	}

	/**
	 * On the first run (syncTime 0) it stamps now, sets the offset to the compact form of now plus
	 * one day (86400000 ms) and persists both. The cache is reloaded in every case.
	 */
	public void syncLocCache() {
		cacheOpTime = agentManager.getLocCacheOpTime2();

		if (cacheOpTime.syncTime == 0) {
			cacheOpTime.syncTime = System.currentTimeMillis();
			cacheOpTime.offset = AgentUtil.toCompactTime(cacheOpTime.syncTime+(24*60*60*1000));
			agentManager.setLocCacheOpTime2(cacheOpTime);
			logger.logDebug("GEOLOC", "locCacheSync() @@@ start=" + cacheOpTime.start + ", end=" + cacheOpTime.end + ", offset=" + cacheOpTime.offset + ", syncTime="+cacheOpTime.syncTime);
		}
		else {
			logger.logDebug("GEOLOC", "locCacheSync() start=" + cacheOpTime.start + ", end=" + cacheOpTime.end + ", offset=" + cacheOpTime.offset + ", syncTime="+cacheOpTime.syncTime);
		}

		reloadLocCache2();
	}

	public void reloadLocCache2() {
		logger.logInfo("GEOLOC", "reloadLocCache()");
		if (locCache != null) {
			locCache.clear();
		}
		locCache = agentManager.selectLocCache();
		logger.logDebug("GEOLOC", "reloadLocCache() size=" + locCache.cellMap.size() + ", first=" + locCache.firstTime + ", last=" + locCache.lastTime);
	}

	/**
	 * A hit here skips updateLocCacheHit2 and only records stats and posts; a miss goes to the
	 * network.
	 */
	public void requestNetworkLocation(int seq) {
		if (!fetchCellTowers()) {
			listener.onProgress(1);
			recordCacheMiss(3, seq);
			return;
		}

		int radioType = requestBody.radioType.ordinal();
		long cellId = cellTowers.get(0).cellId;

		LocationInfo loc = getCachedLocation(radioType, cellId);
		if (loc != null) {
			recordCacheHit(loc);
			return;
		}

		// The request keeps its own copy of requestBody (and of the tower list), as Volley
		// serializes it only when it sends the request, on its own thread.
		requestBody.cellTowers = cellTowers;
		String url = "https://www.googleapis.com/geolocation/v1/geolocate?key=YOUR_API_KEY";
		GeoLocationRequest request =
				new GeoLocationRequest(this, new GeoLocationRequestBody(requestBody), Request.Method.POST,
						url,
						new ResponseListener(seq, radioType, cellId), new VolleyErrorListener(seq));

		// 5000 ms timeout, Volley's default retry count, and a backoff multiplier of 1, so every
		// retry waits the same 5000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
		requestQueue.add(request);
	}



    /**
     * Keeps the sequence number, radio type and cell id from request time, so the answer is cached
     * under the tower that was asked about even if requestBody changes meanwhile.
     */
    private class ResponseListener implements Response.Listener {

        int radioType;
		int requestId;
        long cellId;
            
        public ResponseListener(int requestSeq, int radioType, long cellId) {
            this.radioType = radioType;
			this.requestId = requestSeq;
			this.cellId = cellId;
        }
        
        public void parseResponse(String ret) {
            GeoLocationResponse db = gson.fromJson(ret, GeoLocationResponse.class);
			// Network answers are cached with detect mode 3, using the response's top-level
			// accuracy.
			cacheLocation(3, db.location.latitude, db.location.longitude, db.accuracy, requestId, radioType, cellId);
        }
 
		@Override
		public void onResponse(Object result) {
			parseResponse((String)result);
		}
    }
 
    /**
     * After logging the error kind, reports progress code 2 and records a miss, so a message is
     * still posted for the request's sequence number.
     */
    private class VolleyErrorListener implements Response.ErrorListener {
		int requestId;

		public VolleyErrorListener(int requestId) {
			this.requestId = requestId;
		}
 
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof TimeoutError) {
				logger.logWarn("GEOLOC", "ErrorResponse : TimeoutError");
            } else if(error instanceof NoConnectionError){
				logger.logWarn("GEOLOC", "ErrorResponse : NoConnectionError");
            } else if (error instanceof AuthFailureError) {   
				logger.logWarn("GEOLOC", "ErrorResponse : AuthFailureError");
            } else if (error instanceof ServerError) {
				logger.logWarn("GEOLOC", "ErrorResponse : ServerError");
            } else if (error instanceof NetworkError) {
				logger.logWarn("GEOLOC", "ErrorResponse : NetworkError");
            } else if (error instanceof ParseError) {
				logger.logWarn("GEOLOC", "ErrorResponse : ParseError");
            } else {
				logger.logWarn("GEOLOC", "ErrorResponse : ETC");
			}
			listener.onProgress(2);
            recordCacheMiss(3, requestId);
        }
    }

}
