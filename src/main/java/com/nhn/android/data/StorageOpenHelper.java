package com.nhn.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.nhn.android.util.Assertion;

import java.io.File;

/**
 * Opens the database file in a chosen internal or external directory. External files bypass
 * SQLiteOpenHelper and are opened directly.
 */
public abstract class StorageOpenHelper extends SQLiteOpenHelper {

	/**
	 * 데이터 베이스 생성 버전
	 */
	private final int version;

	/**
	 * 파일 이름
	 */
	private final String name;

	/**
	 * 커서생성 팩토리
	 */
	private final SQLiteDatabase.CursorFactory cursorFactory;

	/**
	 * 파일 경로
	 */
	private final String filePath;

	/**
	 * open 인지 open 중인지 상태 파악용
	 */
	private boolean opening;

	/**
	 * 캐시된 database
	 */
	private SQLiteDatabase cachedDatabase;

	/**
	 * 외부 저장소 디렉터리 경로
	 */
	static private String externalDirPath;

	/**
	 * 내부저장소 디렉터리 경로	    
	 */
	static private String internalDirPath;

	/**
	 * SQLite의 OpenHelper 사용 여부
	 * <p>외부 저장소 경로를 사용하는 경우 OpenHelper를 사용하지 않고 직접 연다.</p>
	 */
	private boolean useOpenHelper = true;

	/**
	 * 생성자
	 */
	public StorageOpenHelper(Context context, final String name, SQLiteDatabase.CursorFactory cursorFactory,
			int version, boolean isExternalMemory) {
		super(context, name, cursorFactory, version);
		this.cachedDatabase = null;
		this.opening = false;
		this.cursorFactory = cursorFactory;
		this.version = version;
		this.name = name;

		if (name == null)
			this.filePath = null;
		else {
			String dirPath = getDirPath(isExternalMemory);
			// When the directory could not be set up, filePath is null.
			this.filePath = (null != dirPath) ? (dirPath + name) : null;

			// 외부 저장소 경로인 경우 OpenHelper를 사용하지 않음
			if (null != dirPath && dirPath == externalDirPath)
				useOpenHelper = false;
		}
	}

	/**
	 * 서브 클래스에서 호출할 경로 획득 함수
	 * 최초 호출시 초기화, 이하는 생성 된 경로를 반환한다.
	 * 
	 * @param isExternalMemory 외부 메모리 사용 여부
	 * @return 설정 경로
	 */
	static public String getDirPath(boolean isExternalMemory) {
		// Initialises both paths if either one is missing.
		if (null == internalDirPath || null == externalDirPath)
			initDirs(isExternalMemory);

		return isExternalMemory ? externalDirPath : internalDirPath;
	}

	/**
	 * 내부 저장소 디렉터리 설정 함수
	 */
	static private void initInternalDir(){
		String packageName = AppInfo.getAppPackageName();
		File root = Environment.getDataDirectory();
		File dir = new File(root, "data/" + packageName + "/databases/");
		// The mkdirs result is ignored; the exists check below decides the result.
		if (!dir.mkdirs())
		{
		}

		if (dir.exists())
		{
			internalDirPath = dir.getAbsolutePath()+"/";
		} else
		{
			internalDirPath = null;
		}
	}

	/**
	 * 저장소 디렉터리 설정
	 * <p>아직 설정되지 않은 경로만 초기화한다.</p>
	 */
	static public void initDirs(boolean isExternalMemory) {
		// Each path is set only once, unless it is still null after a failed attempt.
		if (externalDirPath == null) initExternalDir();
		if (internalDirPath == null)
		initInternalDir();
	}

	/**
	 * 외부 저장소 디렉터리 설정 함수
	 * 기존의 저장소에 파일이 있는 경우 이동시키지 위해 사용된다.
	 */
	static private void initExternalDir() {
		if (ExternalStorage.isAvailable()) {
			String packageName = AppInfo.getAppPackageName();
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root, "Android/data/" + packageName + "/databases/");
			// Files are moved from the old location only when the new directory was just created.
			// A null file list returns early and leaves externalDirPath null.
			if (dir.mkdirs()) {
				File oldDir = new File(root, "data/" + packageName + "/databases/");
				if (oldDir.exists() && oldDir.isDirectory()) {
					File[] flist = oldDir.listFiles();
					if( !Assertion.checkNotNull(flist) ){
						return;
					}
					for (File file : flist) {
						file.renameTo(new File(dir, file.getName()));
					}
				}
			}

			if (dir.exists()) {
				externalDirPath = dir.getAbsolutePath() + ("/");
			} else {
				externalDirPath = null;
			}
		}
	}

	/**
	 * 경로 반환
	 * 
	 * @return 경로
	 */
	public String getFilePath(){
		return filePath;
	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		if (useOpenHelper) {
			return super.getWritableDatabase();
		} else {
					
			SQLiteDatabase db = null;
			if (cachedDatabase != null && cachedDatabase.isOpen()
					&& !cachedDatabase.isReadOnly())
				return cachedDatabase;
			// Guards against re-entry from onCreate, onUpgrade or onOpen while an open is in
			// progress.
			if (this.opening) {
				throw new IllegalStateException(
						"getWritableDatabase called recursively");
			}
			boolean success = false;
			try {
				this.opening = true;
				db = SQLiteDatabase.openOrCreateDatabase(
						filePath, cursorFactory);
				int version = db.getVersion();
				if (version != this.version) {
					try {
						db.beginTransaction();
						// Version 0 means a new file. The version is stored only when the create
						// or upgrade transaction succeeds.
						if (version == 0) {
							onCreate(db);
						} else {
							onUpgrade(db, version, this.version);
						}
						db.setVersion(this.version);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
				onOpen(db);
				success = true;
			} finally {
				this.opening = false;
				if (!success) {
					if (db != null) {
						db.close();
					}
		
				} else {
					// On success the new handle replaces the cached one, and the old handle is
					// closed.
					if (cachedDatabase != null)
						try {
							cachedDatabase.close();
						}catch(Exception e){
						}
					cachedDatabase = db;
				}
			}
			return db;
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase()
	{
		if (useOpenHelper) {
			return super.getReadableDatabase();
		}
		return getWritableDatabase();
	}

	@Override
	public synchronized void close()
	{
		if (!useOpenHelper && cachedDatabase != null) {
			if (cachedDatabase.isOpen())
				cachedDatabase.close();
			cachedDatabase = null;
		}
		super.close();
	}
}
