/*
 * Supplies the SQL for the single MSG_RETURN table: its create statement, with retryCount
 * defaulting to '0' and responseState to 'fail', a drop statement, and a unique index on _id.
 * DatabaseHelper runs create then index in onCreate and drop then create in onUpgrade, so an
 * upgrade discards stored rows.
 */
package com.evladex.smartpush.localmodel;

public class SmartPushDatabaseCreator implements DataBaseCreator {
   
   // 테이블 생성 
	private static final String TABLE_CREATE_DATATABLE = "CREATE TABLE "+ SmartPushDatabase.DataTable.TABLE_NAME+" ( " +
      SmartPushDatabase.DataTable.COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
      SmartPushDatabase.DataTable.COLUMN_TO_ID	+ " VARCHAR, " +
      SmartPushDatabase.DataTable.COLUMN_MSGTAG	+ " VARCHAR, " +
      SmartPushDatabase.DataTable.COLUMN_MESSAGE + " VARCHAR , " +
      SmartPushDatabase.DataTable.COLUMN_COUNT + " VARCHAR DEFAULT '0' , " +
      SmartPushDatabase.DataTable.COLUMN_RESPONSE_STATE + " VARCHAR DEFAULT 'fail' , " +
      SmartPushDatabase.DataTable.COLUMN_CREATE + " LONG); " ;
   
   // 테이블 삭제
   private static final String TABLE_DROP_DATATABLE = "DROP TABLE IF EXISTS "+ SmartPushDatabase.DataTable.TABLE_NAME ;

   // Index 생성 
   private static final String INDEX_CREATE_DATATABLE = "CREATE UNIQUE INDEX "+ SmartPushDatabase.DataTable.TABLE_NAME +
         "_pk" + " ON " + SmartPushDatabase.DataTable.TABLE_NAME + " (" + SmartPushDatabase.DataTable.COLUMN_ID + " " +");" ;
      
   /**
    * Each getter builds a new array per call, so a caller changing one cannot alter later results.
    */
   @Override
   public String[] getCreateTableStmt() {
       String[] tableStmt = {TABLE_CREATE_DATATABLE};
       return tableStmt;
   }
   
   @Override
   public String[] getDropTableStmt() {
       String[] tableStmt = {TABLE_DROP_DATATABLE};
       return tableStmt;
   }


    @Override
   public String[] getCreateIndexStmt() {
	   String[] indexStmt = {INDEX_CREATE_DATATABLE};
       return indexStmt;
   }
   
   /**
    * No seed rows; returns null, not an empty array.
    */
   @Override
   public String[] getInitDataInsertStmt() {
       return null;
   }

}
