package com.skt.o2o.agentlibV3.spt;

/**
 * The agent's servers: the check-in server and the location cache server. The library's ini file
 * (wizCheckinLib/wizCheckInLib.ini in the app's own files directory, keys URL and CACHE_URL) sets them.
 */
public class ServiceConstant {
	public static String O2OServerUrl = "https://checkin.o2o.example";
	public static String LocCacheServerUrl = "https://loccache.o2o.example";
}
