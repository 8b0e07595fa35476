/*
 * Contract supplying SQL statement arrays to create, drop, index and seed the database named and
 * versioned here.
 */
package com.evladex.smartpush.localmodel;

public interface DataBaseCreator {
	
	public static final String DB_NAME = "smartpush.db";
	public static final int DB_VERSION = 3;

	public String[] getCreateTableStmt();
	public String[] getDropTableStmt();
	public String[] getCreateIndexStmt();
	public String[] getInitDataInsertStmt();
}
