/*
 * Wraps a plain database helper and an optional cipher-keyed one behind forwarding methods for
 * subclasses. Methods with the Cipher suffix use the keyed helper; the rest use the plain one.
 */
package com.skt.o2o.agentlibV3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.skt.o2o.agentlibV3.log.AppLogger;

public class BaseDatabaseManager {
    /**
     * getClass() sees the runtime object, so each subclass logs under its own name.
     */
    protected String TAG = this.getClass().getSimpleName();

    private DBHelper mHelper = null;

    /**
     * Null when the key is null; each Cipher method then returns -1 or null.
     */
    private CipherDbHelper mCipherHelper = null;

    protected AppLogger logger;

    protected BaseDatabaseManager(Context context, String cipher_key) {
        mHelper = DBHelper.getInstance(context);
        if(cipher_key != null) {
            mCipherHelper = CipherDbHelper.getInstance(context, cipher_key);
        }

        logger = AppLogger.getInstance(context);
    }

    /**
     * Checks only the plain helper; a missing cipher helper does not make this false.
     */
    public boolean isValid() {
        if(mHelper == null) {
            return false;
        }
        return mHelper.isValid();
    }

    public int executeInsert(String sql, ContentValues values){
        return mHelper.executeInsert(sql, values);
    }

    public int executeInsertCipher(String sql, ContentValues values) {
        long val = executeInsertCipherRaw(sql, values);
        // A raw 42 becomes 0; a raw -1, also given when no cipher helper exists, stays -1.
        return (val != -1 ? 0 : -1);
    }

    public long executeInsertCipherRaw(String sql, ContentValues values) {
        if(mCipherHelper == null) {
            return -1;
        }
        return mCipherHelper.executeInsert(sql, values);
    }

    /***
     * sql 쿼리를 실행한다.
     * @param sql
     */
    public int executeQuery(String sql) {
        // Gives -1 instead of throwing when no plain helper exists.
        if(mHelper == null) {
            return -1;
        }

        return mHelper.executeQuery(sql);
    }

    /***
     * sql 쿼리를 한번에 수행하는메소드
     * @param sqls
     */
    public int executeQuery(String[] sqls){
        if(mHelper == null) {
            return -1;
        }

        return mHelper.executeQuery(sqls);
    }

    public int executeQueryCipher(String sql) {
        if(mCipherHelper == null) {
            return -1;
        }

        return mCipherHelper.executeQuery(sql);
    }

    public int executeQueryCipher(String[] sqls){
        if(mCipherHelper == null) {
            return -1;
        }

        return mCipherHelper.executeQuery(sqls);
    }



    /**
     * Null here when no plain helper exists; this method does not close the Cursor it returns.
     */
    public Cursor executeRaw(String sql) {
        if(mHelper == null) {
            return null;
        }

        return mHelper.executeRaw(sql);
    }

    public Cursor executeRawCipher(String sql) {
        if(mCipherHelper == null) {
            return null;
        }

        return mCipherHelper.executeRaw(sql);
    }

}
