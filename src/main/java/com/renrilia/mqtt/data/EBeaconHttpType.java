/*
 * Numbers the beacon request kinds consecutively from 20000, so HTTP_CALL_API_CONNECT is 20004.
 */
package com.renrilia.mqtt.data;

public enum EBeaconHttpType {

	/**
	 * Each constant adds one to the value of the constant before it, which is already built, so
	 * reordering them would break this chain.
	 */
	HTTP_ACTION_ALARM_LIST(20000), HTTP_ACTION_UPDATE_BEACON_INFO(
			HTTP_ACTION_ALARM_LIST.getValue() + 1), HTTP_BEACON_INFO_CONNECT(
			HTTP_ACTION_UPDATE_BEACON_INFO.getValue() + 1), HTTP_CALL_API_SUCCESS_LOG(
			HTTP_BEACON_INFO_CONNECT.getValue() + 1), HTTP_CALL_API_CONNECT(
			HTTP_CALL_API_SUCCESS_LOG.getValue() + 1);

	private final int value;

	private EBeaconHttpType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
