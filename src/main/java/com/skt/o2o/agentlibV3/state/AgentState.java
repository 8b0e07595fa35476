package com.skt.o2o.agentlibV3.state;

/**
 * States of the library and of the agent's scanning, in rising order of priority; index() is the
 * slot of a state in the scanner's request counts.
 */
public enum AgentState {
    Ready, Creating, Created, Initialized,
    idle, search_place, one_time, just_after_enter_place, just_after_scan_beacon, pause;

    public int index() {
        return ordinal();
    }
}
