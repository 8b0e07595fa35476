package com.quavifen.api;

/**
 * Where and for what the queue is asked: the traffic server's protocol, host, port and query (the
 * path that URL.make puts after the host), the service id of the caller, and the waits below which
 * the caller need not show its waiting screen (seconds, users ahead, users behind).
 */
public class Property {

    private String protocol_ = "http";
    private String host_ = "traffic.quavifen.example";
    private int port_ = 80;
    private String query_ = "ts.wseq";
    private String serviceID_;
    private int uiWaitTimeLimit_ = 0;
    private int uiWaitCountLimit_ = 0;
    private int uiNextCountLimit_ = 0;

    public Property(String serviceID) {
        serviceID_ = serviceID;
    }

    public String getProtocol() {
        return protocol_;
    }

    public String getHost() {
        return host_;
    }

    public int getPort() {
        return port_;
    }

    public String getQuery() {
        return query_;
    }

    public String getServiceID() {
        return serviceID_;
    }

    public int getUiWaitTimeLimit() {
        return uiWaitTimeLimit_;
    }

    public int getUiWaitCountLimit() {
        return uiWaitCountLimit_;
    }

    public int getUiNextCountLimit() {
        return uiNextCountLimit_;
    }
}
