/*
 * Process-wide SQL access built on BaseDatabaseManager, covering two tables. REMOTE_VER holds
 * version numbers per package, with an active flag and a timestamp. AGENT_ROUTE links router names
 * to package names, with a timestamp. Writes go through executeQuery and reads through executeRaw,
 * each built as a string with text values passed through escapeSql. Reads map cursor rows into
 * RemoteVersionData or AgentRoute lists and close the cursor.
 */
package com.skt.o2o.client.db;

import android.content.Context;
import android.database.Cursor;

import com.skt.o2o.agentlibV3.db.BaseDatabaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientDataBaseManager extends BaseDatabaseManager {

    /**
     * volatile makes the instance written inside the lock visible to threads doing the
     * unsynchronized first check.
     */
    private static volatile ClientDataBaseManager instance = null;

    /**
     * Double-checked locking: only the first call constructs the manager, so the Context passed on
     * later calls is ignored.
     */
    public static ClientDataBaseManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ClientDataBaseManager.class) {
                if (instance == null)
                    instance = new ClientDataBaseManager(ctx);
            }
        }
        return instance;
    }

    private ClientDataBaseManager(Context ctx) {
        super(ctx, null);
    }

    // doubles single quotes so a value cannot end its SQL string literal; null stays null
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // ///////////////////////
    // Remote Version
    // ///////////////////////
    public int addRemoteVersion(int remoteVersion, String pkgName, int isActive) {
        // updateDate is the current time in epoch milliseconds; every value, numeric ones
        // included, is written inside single quotes.
        return executeQuery("INSERT INTO REMOTE_VER (remoteVer, pkgName, updateDate, isActive) "
                + "VALUES ('"
                + remoteVersion
                + "','"
                + escapeSql(pkgName)
                + "','"
                + new Date().getTime() + "','" + isActive + "' )");
    }

    public int replaceRemoteVersion(int remoteVersion, String pkgName, long updateDate) {
        // Unlike addRemoteVersion, the caller supplies updateDate and isActive is fixed at 1.
        // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing.
        return executeQuery("INSERT OR REPLACE INTO REMOTE_VER (remoteVer, pkgName, updateDate, isActive)"
                + "VALUES ('"
                + remoteVersion
                + "','"
                + escapeSql(pkgName)
                + "','"
                + updateDate + "','1' )");
    }

    /**
     * Returns only active rows (isActive above 0), highest remoteVer first and, among equal
     * versions, oldest updateDate first. For example, versions 3 and 5, with two rows of version 5
     * stamped at times 20 and 10, come back in the order 5@10, 5@20, 3.
     */
    public List<RemoteVersionData> getRemoteVersion() {
        List<RemoteVersionData> remoteVerList = new ArrayList<RemoteVersionData>();
        String query = "SELECT * FROM REMOTE_VER"
                + " WHERE isActive > 0"
                + " ORDER BY remoteVer DESC, updateDate ASC";
        Cursor c = executeRaw(query);
        // A null or empty cursor yields an empty list, never null.
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            return remoteVerList;
        }

        int col1 = c.getColumnIndex("remoteVer");
        int col2 = c.getColumnIndex("pkgName");
        int col3 = c.getColumnIndex("updateDate");
        int col4 = c.getColumnIndex("isActive");
        while (c.moveToNext()) {
            RemoteVersionData remoteVer = new RemoteVersionData();
            remoteVer.remoteVersion = c.getInt(col1);
            remoteVer.pkgName = c.getString(col2);
            remoteVer.updateDate = c.getLong(col3);
            remoteVer.isActive = c.getInt(col4);
            remoteVerList.add(remoteVer);
        }
        c.close();
        return remoteVerList;
    }

    /**
     * Matches on remoteVer alone, so every row with that version changes, across all packages.
     */
    public int updateRemoteVersion(int remoteVer, int isActive) {
        return executeQuery("UPDATE REMOTE_VER"
                + " SET isActive = "
                + isActive
                + " WHERE "
                + " remoteVer = "
                + remoteVer
        );
    }

    /**
     * Returns how many REMOTE_VER rows name the package, or 0 when there are none; ORDER BY has no
     * effect on a single count row.
     */
    public int isPackageRemoteVersion(String pkgName) {
        String query = "SELECT count(*) as CNT FROM REMOTE_VER"
                + " WHERE pkgName = '" + escapeSql(pkgName)
                + "' ORDER BY remoteVer DESC";
        Cursor c = executeRaw(query);
        int cnt = 0;
        if (c.moveToNext()) {
            cnt = c.getInt(c.getColumnIndex("CNT"));
        }
        c.close();
        return cnt;
    }

    public void deleteRemoteVer(String pkgName) {
        executeQuery("DELETE FROM REMOTE_VER WHERE pkgName='" + escapeSql(pkgName) + "'");
    }

    // ///////////////////////
    // Router name
    // ///////////////////////

    public int addAgentRoute(String routerName, String pkgNmae) {
        // Uses INSERT OR REPLACE with the current time, so re-adding a route whose unique key
        // already exists replaces that row and refreshes updateDate.
        return executeQuery("INSERT OR REPLACE INTO AGENT_ROUTE (routerName, pkgName, updateDate) VALUES ('" + escapeSql(routerName) + "','" + escapeSql(pkgNmae) + "','" + new Date().getTime() + "')");
    }

    public void deleteAgentRoute(String pkgName) {
        executeQuery("DELETE FROM AGENT_ROUTE WHERE pkgName='" + escapeSql(pkgName) + "'");
    }

    /**
     * Lists the packages registered under one router name; here AgentRoute.name holds pkgName.
     */
    public List<AgentRoute> getAgentRouteDataAll(String ourRoute) {
        String rawQuery = "SELECT pkgName, updateDate FROM AGENT_ROUTE WHERE routerName='" + escapeSql(ourRoute) + "'";
        Cursor cursor = executeRaw(rawQuery);

        ArrayList<AgentRoute> arrayList = new ArrayList<AgentRoute>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AgentRoute route = new AgentRoute();
                route.name = cursor.getString(cursor.getColumnIndex("pkgName"));
                route.updateDate = cursor.getLong(cursor.getColumnIndex("updateDate"));
                arrayList.add(route);
            }
            cursor.close();
        }

        return arrayList;
    }

    /**
     * Reverse lookup of getAgentRouteDataAll: lists the router names a package is registered
     * under, so AgentRoute.name holds routerName.
     */
    public List<AgentRoute> getAgentRouter(String pkgName) {
        String rawQuery = "SELECT routerName, updateDate FROM AGENT_ROUTE WHERE pkgName='" + escapeSql(pkgName) + "'";
        Cursor cursor = executeRaw(rawQuery);

        ArrayList<AgentRoute> arrayList = new ArrayList<AgentRoute>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AgentRoute route = new AgentRoute();
                route.name = cursor.getString(cursor.getColumnIndex("routerName"));
                route.updateDate = cursor.getLong(cursor.getColumnIndex("updateDate"));
                arrayList.add(route);
            }
            cursor.close();
        }

        return arrayList;
    }
}
