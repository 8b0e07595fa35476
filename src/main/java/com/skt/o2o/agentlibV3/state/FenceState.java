package com.skt.o2o.agentlibV3.state;

/**
 * Where the device stands to a place or a fence.
 */
public enum FenceState {
    entered, exited, dwell
}
