/*
 * Lists four radio kinds followed by maxRadioType, whose ordinal is 4.
 */
package com.skt.o2o.agentlibV3.entity;

public enum RadioType {
		gsm,
		cdma,
		wcdma,
		lte,
		maxRadioType
}
