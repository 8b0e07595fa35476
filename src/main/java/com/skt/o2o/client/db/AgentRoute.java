/*
 * Row holder from AGENT_ROUTE; name is a package or router name, depending on the query.
 */
package com.skt.o2o.client.db;

public class AgentRoute {

    public String name;
    public long updateDate;
}
