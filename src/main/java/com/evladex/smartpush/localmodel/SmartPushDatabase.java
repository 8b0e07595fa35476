package com.evladex.smartpush.localmodel;

/**
 * The constructor is package-private, so the class is only instantiated from inside this package.
 */
public class SmartPushDatabase {
	SmartPushDatabase() {}

	// PushDataTable

	// Table
	public static final class DataTable {
		private DataTable() {}

		// Table 명
		public static final String TABLE_NAME = "MSG_RETURN";
		   
	   // Column
	    public static final String COLUMN_ID = "_id";		// auto column
	    public static final String COLUMN_TO_ID = "to_id";			// push id 
	    public static final String COLUMN_MSGTAG = "msgTag";		// 수신 확인용
	    public static final String COLUMN_MESSAGE = "message";		// push 메시지
	    public static final String COLUMN_COUNT = "retryCount";		// retry count
	    public static final String COLUMN_RESPONSE_STATE = "responseState";		// 응답  
	    public static final String COLUMN_CREATE = "createTime";	// push 수신 시간
	    
		
		/**
		 * The array order matches the order of the columns in the CREATE statement.
		 */
		public String[] getColumNames(){
			
			String[] colimnNames = new String[]{
					COLUMN_ID, COLUMN_TO_ID, COLUMN_MSGTAG, COLUMN_MESSAGE, COLUMN_COUNT, COLUMN_RESPONSE_STATE ,COLUMN_CREATE
			};
			
			return colimnNames;
		}
	}
}
