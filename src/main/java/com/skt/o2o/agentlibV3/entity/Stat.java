/*
 * Holds one integer constant, STAT_GEO, equal to 1.
 */
package com.skt.o2o.agentlibV3.entity;

public class Stat {

    public static final int STAT_GEO = 1;
}
