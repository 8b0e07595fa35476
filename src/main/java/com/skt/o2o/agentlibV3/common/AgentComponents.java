/*
 * Bundles the context, logger, shared AgentGlobal, database manager and the caller's callback into
 * one object, all filled once in the constructor.
 */
package com.skt.o2o.agentlibV3.common;

import android.content.Context;

import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.manager.AgentDbManager;

public class AgentComponents {
    public Context context = null;
    public AppLogger logger = null;
    public AgentGlobal global = null;
    public AgentCallback listener = null;
    public AgentDbManager agentManager = null;

    public AgentComponents(Context context, AgentCallback callback)
    {
        initComponents(context);
        this.listener = callback;
    }

    private void initComponents(Context context)
    {
        this.context = context;
        logger = AppLogger.getInstance(context);
        // Passes nulls, so AgentGlobal must already exist, because its constructor reads the
        // content resolver from the context it receives.
        global = AgentGlobal.getInstance(null, null);
        agentManager = AgentDbManager.getInstance(null, null, null);
    }
}
