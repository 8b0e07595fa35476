/*
 * Coordinates an app's background data work. One work queue is handed to a worker thread, a
 * network queue runs inside a QueueExecutor, and a per-type array of DBAdapter objects is created
 * on demand through a DBAdapterProvider. Session ids can be cancelled, held or ended across both
 * queues. initialize must run before getAdapter, because it stores the static context and provider
 * and allocates the adapter array that the lookups index into. destroy tears these down in a fixed
 * order and clears the shared instance.
 */
package com.nhn.android.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.nhn.android.util.Assertion;

public class DataManager {
	
	/**
	 * Builds the request objects that cancel network sessions; they go to queueExecutor. While no
	 * creator is set, the three cancel helpers do nothing.
	 */
	public interface CancelSessionRequestCreator {
		public IDataObject createCancelAllNetworkSessionRequest();
		public IDataObject createCancelNetworkSessionRequestWithType(int nSessionType, boolean forced);
		public IDataObject createCancelNetworkSessionRequestWithKey(int nSessionKey, boolean forced);
	}
	
	public interface DBAdapterProvider {
		/**
		 * DBAdapter의 리스트 사이즈를 반환하도록 한다.
		 * <p>주어진 사이즈만큼 Array의 크기를 설정하게 된다.</p>
		 * 
		 * @return DB의 크기를 반환
		 */
		public int getDBSize();
		
		/**
		 * 주어진 타입의 DB 어댑터를 생성한다.
		 * 
		 * @param context 컨텍스트 정보
		 * @param dbType DB의 타입
		 * 
		 * @return 주어진 타입의 데이터베이스 어댑터
		 */
		public DBAdapter createDBAdapter(Context context, int dbType);
		
		/**
		 * 외부 메모리에 사용하기 위한 DBAdapter를 반환하도록한다.
		 *  
		 * @return 외부 메모리 DB 어댑터
		 */
		public DBAdapter getExternalDBAdapter(Context context, int dbType);
		
		/**
		 * 오프라인 데이터베이스가 있다면 그 DB 어댑터를 반환한다.
		 * 
		 * @return 오프라인 모드 DB 어댑터
		 */
		public DBAdapter getOfflineDBAdapterIfExist(Context context, int dbType);
		
		/**
		 * 주어진 타입에 외부 메모리를 사용하는 지 반환한다.
		 * 
		 * @param dbType DB 타입
		 * @return 외부 메모리 사용 여부
		 */
		public boolean isExternalMemory(int dbType);
	}
	
	
	/**
	 * Indexed by DB type. It is null until allocateAdapters runs, and closeAll sets it back to
	 * null.
	 */
	private DBAdapter adapters[];
	public DataWorker dataWorker = null;
    public WorkQueue dataQueue;
    public WorkQueue networkQueue;
    private QueueExecutor queueExecutor;
	private CancelSessionRequestCreator cancelRequestCreator;
	
    /**
     * Set by initialize and cleared by destroy; isDetached reports whether it is null.
     */
    public static Context context;
    private static DataManager instance = null;
    private static DBAdapterProvider dbProvider;

    /**
     * Creates the shared manager on first use. Since destroy nulls instance, the next call builds
     * a fresh manager with new queues and a new worker.
     */
    public static DataManager getInstance(){
    	if(instance == null){
    		instance = new DataManager();
    	}
    	return instance;
    }
	
	/**
	 * Starts the worker thread immediately, so every DataManager, including one built directly
	 * with new, keeps a live DataWorker until destroy calls quit.
	 */
	public DataManager(){
		dataQueue = new WorkQueue("DataQueue");
        dataWorker = new DataWorker(this);
        dataWorker.start();
        queueExecutor = new QueueExecutor(2);
        networkQueue = new WorkQueue("NetworkQueue");
        queueExecutor.addQueue(networkQueue);
	}
	/**
	 * The package name is recorded first because initDatabasePaths leads to
	 * StorageOpenHelper.initDirs, which reads it to build the database directories. Without a
	 * provider, no adapter array is allocated and later adapter lookups return null.
	 */
	public void initialize(Context context, IDataProcess dataProcess, DBAdapterProvider dbProvider, boolean isExternalMemory){
		AppInfo.setAppPackageName(context.getPackageName());
		if (dbProvider != null) {
			DBAdapter.initDatabasePaths(isExternalMemory);
			allocateAdapters(dbProvider.getDBSize());
		}
		setDataProcess(dataProcess);
    	DataManager.context = context;
    	DataManager.dbProvider = dbProvider;
    	// Fallback when the package lookup throws NameNotFoundException, which is swallowed here.
    	String version = "x.x";
    	String packageName = context.getPackageName();
    	AppInfo.setAppPackageName(packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo( packageName, 0 );
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        StringBuilder buffer = new StringBuilder();

        // For example, appName "App", version "1.2", release "10" and model "M1" give "App/1.2
        // (Android 10; M1)".
        buffer.append( AppInfo.appName ).append( "/" ).append( version )
            .append( " (" ).append( "Android" )
            .append( " " ).append( Build.VERSION.RELEASE ).append( "; " ).append( Build.MODEL ).append( ")" );
        AppInfo.setUserAgent(buffer.toString());
        // Empties the builder so the next string can reuse it.
        buffer.setLength( 0 );

        buffer.append( "client://" ).append( AppInfo.appName );
        AppInfo.setClientUri(buffer.toString());
        buffer.setLength( 0 );

        buffer.append( "android_Atlas_" ).append( version );
        AppInfo.setVersionTag(buffer.toString());
        buffer.setLength( 0 );

        // Same example values give the literal prefix followed by " (Android 10; M1; App; 1.2)".
        buffer.append( "nApps (" ).append( "Android" )
            .append( " " ).append( Build.VERSION.RELEASE ).append( "; " ).append( Build.MODEL )
            .append( "; " ).append( AppInfo.appName )
            .append( "; " ).append( version ).append( ")" );
        AppInfo.setAppsUserAgent(buffer.toString());
	}
	
	/**
	 * The callback and type are ignored. obj must be an IDataObject, or the cast throws
	 * ClassCastException.
	 */
	public void dispatchMessage(Handler callback, int type, Object obj){
		IDataObject object = (IDataObject)obj;
		enqueueData(object);
	}
	
	public void setCancelRequestCreator(CancelSessionRequestCreator cancelRequestCreator) {
		this.cancelRequestCreator = cancelRequestCreator;
	}
	
    /**
     * After destroy, dataQueue is null and the object is dropped.
     */
    public void enqueueData(IDataObject object){
    	if(Assertion.checkNotNull(dataQueue)){
	        dataQueue.enqueue(object);
    	}
    }
    public void setDataProcess(IDataProcess process){
        dataWorker.setProcess(process);
    }
    
    /**
     * The first call sets the size; later calls log and return false and leave the array alone,
     * until closeAll nulls it.
     */
    public boolean allocateAdapters(int dbCount){
    	boolean ret = false;
		if (adapters == null) {
			dbSize = dbCount;
			adapters = new DBAdapter[dbCount];
			ret = true;
		} else {
			Log.e("DataManager", "mDBAdapter is not null");
		}
		return ret;
    }

	/**
	 * Stores only when Assertion accepts type against the range 0..dbSize and the array exists.
	 */
	private void setAdapter(DBAdapter adapter, int type) {
		if (Assertion.checkBoundary(type, 0, dbSize)) {
			if (Assertion.checkNotNull(adapters)) {
				adapters[type] = adapter;
			}
		}
	}
    
    /**
     * When the provider marks this type as external memory and external storage is available, any
     * cached adapter is closed and discarded, and a new one is taken from getExternalDBAdapter on
     * every call. When storage is unavailable, the slot is cleared and null is returned. Other
     * types go through ensureAdapter for lazy creation. Any exception clears the slot and yields
     * null. With no provider, the cached slot is returned as is.
     */
    private DBAdapter fetchAdapter(int type, boolean openFlag) {
		DBAdapter adapter = null;
		if (Assertion.checkNotNull(adapters)) {
			adapter = adapters[type];
			try {
				if (dbProvider != null) {
					if (true == openFlag
							&& dbProvider.isExternalMemory(type)) {
						if (ExternalStorage.isAvailable()) {
							if (adapter != null) {
								if (adapter.isOpen())
									adapter.close();
								adapter = null;
								adapters[type] = null;
							}
							DBAdapter externalAdapter = dbProvider
									.getExternalDBAdapter(context, type);
							adapter = externalAdapter;
						} else {
							Log.e("getDBAdapter", "not available external memory " + type);
							adapter = null;
							adapters[type] = null;
						}
					} else {
						ensureAdapter(type);
						adapter = adapters[type];
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				adapter = null;
				adapters[type] = null;
			}
			
			// Writes a non-null result back into the slot so later lookups see it.
			if (null != adapter) {
				adapters[type] = adapter;
			} else if (null != adapters[type]) {
				adapter = adapters[type];
			}
		}
		return adapter;
	}
    
    /**
     * openFlag is always true here, so external-memory types are reopened on every call.
     */
    public DBAdapter getAdapter(int type){
    	return fetchAdapter( type, true );
    }
    /**
     * closeAll does not reset this; it is replaced only by the next allocateAdapters.
     */
    private int dbSize;
    
	/**
	 * Creates an adapter only for an empty slot. This needs the provider and context set by
	 * initialize.
	 */
	public void ensureAdapter(int type) {
		if (null != adapters) {
			if (adapters[type] == null) {
				setAdapter(dbProvider.createDBAdapter(context, type), type);
			}
			if (!Assertion.checkNotNull(adapters[type]))
				return;


		}
	}
	
	/**
	 * Closes every slot, then drops the array so allocateAdapters can run again.
	 */
	public void closeAll(){
    	for(int i=0;i<dbSize;i++){
    		closeAdapter(i);
    	}
    	adapters = null;
    }

	private void cancelAllNetworkSession() {
		if (null != cancelRequestCreator) {
			IDataObject object = cancelRequestCreator
					.createCancelAllNetworkSessionRequest();
			sendToNetwork(object);
		}
	}

	private void cancelNetworkSessionByType(int type, boolean rightNow) {
		if (null != cancelRequestCreator) {
			IDataObject object = cancelRequestCreator
					.createCancelNetworkSessionRequestWithType(type, rightNow);
			sendToNetwork(object);
		}
	}

	private void cancelNetworkSessionByKey(int key, boolean rightNow) {
		if (null != cancelRequestCreator) {
			IDataObject object = cancelRequestCreator
					.createCancelNetworkSessionRequestWithKey(key, rightNow);
			sendToNetwork(object);
		}
	}
	
	/**
	 * The executor also runs networkQueue.
	 */
	private void sendToNetwork(IDataObject object) {
		Assertion.checkNotNull(queueExecutor);
		queueExecutor.submit(object);
	}
    /**
     * The network side is paused and cancelled only when dataQueue exists. The cancel-all request
     * is sent after networkQueue is paused.
     */
    public synchronized void pause(){
    	if(Assertion.checkNotNull(dataQueue)){
	    	dataQueue.pause();
	    	if (Assertion.checkNotNull(networkQueue)) {
		    	networkQueue.pause();
		    	cancelAllNetworkSession();
	    	}
    	}    	
    }

	private void releaseQueueExecutor() {
		if (null != queueExecutor) {
			queueExecutor.shutdown();
			queueExecutor = null;
		}
	}
    public void closeAdapter(int type){    	
    	if(Assertion.checkNotNull(adapters)&&adapters[type]!=null){
    		adapters[type].close();
    		adapters[type] = null;
    	}
    }
    
    /**
     * Looks in dataQueue first, then networkQueue. Only when neither queue held the session is a
     * non-forced cancel-by-key request sent.
     */
    public synchronized void cancelSession(int session) {
		if(Assertion.checkNotNull(dataQueue) && !dataQueue.cancelSession(session)){
			if (Assertion.checkNotNull(networkQueue)) {
				if (!networkQueue.cancelSession(session)) {
					cancelNetworkSessionByKey(session, false);
				}
			}
		}
	}

	/**
	 * Same lookup as cancelSession, but no cancel request is ever sent.
	 */
	public synchronized void holdSession(int session) {
		if(Assertion.checkNotNull(dataQueue) && !dataQueue.cancelSession(session)){
			if (Assertion.checkNotNull(networkQueue)) {
				networkQueue.cancelSession(session);
			}
		}
	}
	
	/**
	 * Removes the session from both queues, then sends a forced cancel-by-type request, passing
	 * the session id as the type.
	 */
	public synchronized void endSession(int session) {
		if(Assertion.checkNotNull(dataQueue)){
			dataQueue.removeSession(session);
			if (Assertion.checkNotNull(networkQueue)) {
				networkQueue.removeSession(session);
				cancelNetworkSessionByType(session, true);
			}
		}
	}
	
	public boolean isDetached() {
		return null == context;
	}
	
	/**
	 * pause runs first so its cancel request can still reach the executor before
	 * releaseQueueExecutor shuts it down. Adapters are closed next, then the worker stops.
	 * Clearing the statics makes isDetached true and getInstance build anew.
	 */
	public void destroy()
	{
		pause();
		releaseQueueExecutor();
		closeAll();
		dataWorker.quit();
        dataWorker = null;
        networkQueue = null;
        dataQueue = null;
        context = null;
        instance = null;
        dbProvider = null;
	}
}
