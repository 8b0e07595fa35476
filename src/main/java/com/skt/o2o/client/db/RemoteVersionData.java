/*
 * Row holder for REMOTE_VER; remoteVersion stays 100 until filled from a cursor.
 */
package com.skt.o2o.client.db;

public class RemoteVersionData {
    public int remoteVersion = 100;
    public String pkgName;
    public long updateDate;
    public int isActive;
}
