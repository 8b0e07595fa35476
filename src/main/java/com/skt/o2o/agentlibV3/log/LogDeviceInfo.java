package com.skt.o2o.agentlibV3.log;

/**
 * 로그 디바이스 정보를 취합하기 위한 클래스.
 */
public class LogDeviceInfo {
	public static String deviceId;
    public String deviceModel;
    public String logType;
    public String telecom;
}
