/*
 * Mutable holder for a label and integer start and end values.
 */
package com.skt.o2o.agentlibV3.model;

public class Range {
    /**
     * 라벨
     */
	public String label;

	/**
	 * 시작
	 */
	public int start;
	
	/**
	 * 끝
	 */
	public int end;
}
