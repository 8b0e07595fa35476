package com.skt.o2o.agentlibV3.spt;

import android.os.Environment;

import java.io.File;

public class DBConstant {

	/**
	 * Kept equal to the newest DB_VERSION_n constant; when it is raised, a matching DB_VERSION_n
	 * is added for the upgrade comparison.
	 */
	public static final int DB_VERSION = 12;
	// DB update할 때 DB_VERSION_n 불러서 버전비교 사용
	public static final int DB_VERSION_11 = 11;
	public static final int DB_VERSION_12 = 12;
	public static final String DB_NAME = "O2OData.dat";
	public static final String DB_NAME_C = "O2OData_c.dat";

	/**
	 * Both paths are resolved once, when the class loads, from external storage.
	 */
	public static final String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator +"wizCheckinLib";
	/**
	 * Not final, so it can be changed at runtime, unlike DB_PATH.
	 */
	public static String DB_OUTPATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/o2oDb";

	// Site Contract Info Table
	public static final String SITE_CREATE_TABLE_QUERY =
			"CREATE TABLE SITE ("
			+"o2oclientId \tTEXT PRIMARY KEY, "

			// 사이트 타입
			+"siteType \tTEXT DEFAULT '', "

			// 사이트 URL
			+"siteUrl\t \tTEXT DEFAULT '', "

			// 서비스 OP 중지/재기동 최신 상황
			+"opStatus   NUMERIC DEFAULT 0, "

			// 게이트웨이 지오펜스 유형
			+"gfRecogType   NUMERIC DEFAULT 0, "

			// 블루투스 On/Off 제어 여부
			+"bleControl   NUMERIC DEFAULT 0, "

			// 블루투스 OP start 시간
			+"bleOpSTime   NUMERIC DEFAULT 0, "

			// 블루투스 OP end 시간
			+"bleOpETime   NUMERIC DEFAULT 0, "

			// 게이트웨이 지오펜스 마케팅정보 사용여부
			+"gfMarketing   NUMERIC DEFAULT 0, "

			// 스위트 스팟 마케팅정보 사용여부
			+"sfMarketing   NUMERIC DEFAULT 0, "

			+"mfMarketing   NUMERIC DEFAULT 0, "

			// 계약번호
			+"contractNo   TEXT DEFAULT '', "

			+"gcmRegId     TEXT DEFAULT '', "

			// 에이전트 설치여부
			+"installNoti  NUMERIC DEFAULT 0, "

			// 레코드 상태 구분
			+"isActive  \tNUMERIC DEFAULT 0, "

			// 레코드 업데이트 시간
			+"updateDate TEXT DEFAULT '' "
			+")";

	/**
	 * IF EXISTS lets the drop run on a fresh install or a repeated upgrade without failing.
	 */
	public static final String SITE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS SITE";


	/**
	 * The composite key allows a package under several routers, but each router and package pair
	 * appears only once.
	 */
	public static final String AGENT_ROUTE_CREATE_TABLE_QUERY =
			"CREATE TABLE AGENT_ROUTE ("

			// 맵핑 라우터
			+"routerName\tTEXT DEFAULT '', "

			// 라우터체크인 대상앱
			+"pkgName \t\tTEXT DEFAULT '', "

			// insert/delete 시간
			+"updateDate \tTEXT DEFAULT '', "
			+"PRIMARY KEY(routerName, pkgName) "
			+")";

	public static final String AGENT_ROUTE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS AGENT_ROUTE";


	/**
	 * isNoti defaults to 1, unlike isActive, so a new row is set to send messages unless this is
	 * turned off.
	 */
	public static final String APP_CREATE_TABLE_QUERY =
			"CREATE TABLE APP ("

			// 어플 앱 id
			+"id \t\t\tTEXT PRIMARY KEY, "

			+"apiKey \t\tTEXT DEFAULT '', "

			// 어플 인증 키
			+"acKey\t \tTEXT DEFAULT '', "

			// 어플 패키지명
			+"pkgName \t\tTEXT DEFAULT '', "

			+"o2oclientId \tTEXT DEFAULT '', "

			// apps ability 정보
			// dock, aa, aa_dock
			+"appType \t\tTEXT DEFAULT '', "

			// 프로토콜 버전
			+"protocolVer \tTEXT DEFAULT '', "

			// 앱스 어플 고유키
			+"appsAppId \tTEXT DEFAULT '', "

			// 어플 명
			+"name \t\tTEXT DEFAULT '', "

			// 마지막 업데이트 시간
			+"updateDate \tTEXT DEFAULT '', "

			+"bfpUpdateDate \tTEXT DEFAULT '', "

			+"broadcastMsg TEXT DEFAULT '',"

			+"args\t\t \tTEXT DEFAULT '', "

			+"installNoti    NUMERIC DEFAULT 0, "

			// 레코드 상태 구분
			+"isActive  \tNUMERIC DEFAULT 0, "

			// 마케팅 지오펜스 앱 중지/재기동 메세지 전송여부
			+"isNoti  \t\tNUMERIC DEFAULT 1 "
			+")";

	public static final String APP_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS APP";

	// APP RELATED INDEX
	public static final String APP_CREATE_INDEX_QUERY1 = "CREATE INDEX appidx_apikey ON APP(apiKey)";
	public static final String APP_CREATE_INDEX_QUERY2 = "CREATE INDEX appidx_pkgname ON APP(pkgName)";
	/**
	 * The plain CREATE INDEX statements fail if the index already exists, so they run only right
	 * after their table is created or after a drop.
	 */
	public static final String APP_CREATE_INDEX_QUERY3 = "CREATE INDEX appidx_installnoti ON APP(installNoti)";



	// 빌딩(cellid) 개념
	public static final String PLACE_CREATE_TABLE_QUERY =
			"CREATE TABLE PLACE ("

			+"id \t\t\t\t\t\t\tTEXT PRIMARY KEY, "

			// 빌딩 명
			+"name \t\t\t\t\t\tTEXT DEFAULT '', "

			+"o2oclientId \t\t\t\t\tTEXT DEFAULT '', "

			+"geofenceCenterLatitude \t\tREAL DEFAULT 0.0, "

			+"geofenceCenterLongitude \t\tREAL DEFAULT 0.0, "

			+"geofenceRadius \t\tINTEGER DEFAULT 0, "

			+"major\t\t\t \t\tINTEGER DEFAULT 0, "

			// 게이트웨이지오펜스 타입 값저장
			+"TGeofenceId\t      \tINTEGER DEFAULT 0, "

			+"rssiImmediateIn      \tINTEGER DEFAULT 0, "
			+"rssiImmediateOut     \tINTEGER DEFAULT 0, "

			+"rssiNearIn      \t\tINTEGER DEFAULT 0, "
			+"rssiNearOut     \t\tINTEGER DEFAULT 0, "

			+"rssiFarIn \t     \t\tINTEGER DEFAULT 0, "
			+"rssiFarOut     \t\tINTEGER DEFAULT 0, "

			// 마지막 업데이트 시간
			+"updateDate  \t\t\tTEXT DEFAULT '', "

			// 레코드 상태 구분
			+"isActive  \t\t\tNUMERIC DEFAULT 0 "
			+")";

	public static final String PLACE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS PLACE";

	// PLACE RELATED INDEX
	public static final String PLACE_CREATE_INDEX_QUERY1 = "CREATE INDEX place_loc_idx01 ON PLACE(o2oclientId,geofenceCenterLatitude,geofenceCenterLongitude)";
	public static final String PLACE_CREATE_INDEX_QUERY2 = "CREATE INDEX place_o2oclientid_idx ON PLACE(o2oclientId)";



	public static final String FENCE_CREATE_TABLE_QUERY =
			"CREATE TABLE FENCE ("

			+"id \t\t\tTEXT PRIMARY KEY, "

			// 지오펜스 명
			+"name \t\tTEXT DEFAULT '', "

			// 참조키
			+"placeId \t\tTEXT DEFAULT '', "

			+"o2oclientId \tTEXT DEFAULT '', "

			+"fenceType      NUMERIC DEFAULT 0, "

			// 방 경계개념
			+"isBoundary     NUMERIC DEFAULT 0, "

			// 마지막 업데이트 시간
			+"updateDate  \tTEXT DEFAULT '', "

			// 레코드 상태 구분
			+"isActive  \tNUMERIC DEFAULT 0 "
			+")";

	public static final String FENCE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS FENCE";

	// FENCE RELATED INDEX
	public static final String FENCE_CREATE_INDEX_QUERY1 = "CREATE INDEX fenceix01 ON FENCE(placeId)";
	/**
	 * Drop-index statements let a schema upgrade rebuild these indexes without failing when they
	 * are absent.
	 */
	public static final String FENCE_DROP_INDEX_QUERY1 = "DROP INDEX IF EXISTS fenceix01";



	public static final String BEACON_CREATE_TABLE_QUERY =
			"CREATE TABLE BEACON ("

			+"id \t\t\tTEXT PRIMARY KEY, "

			// 비콘 명
			+"name \t\tTEXT DEFAULT '', "

			// 비콘 맥어드레스
			+"mac \t\t\tTEXT DEFAULT '', "

			// 비콘 uuid
			+"uuid \t\tTEXT DEFAULT '', "

			// 비콘 메이저 값
			+"major \t\tINTEGER DEFAULT 0, "

			// 비콘 마이너 값
			+"minor \t\tINTEGER DEFAULT 0, "

			// 비콘 출력 정보
			+"tx \t\t\tINTEGER DEFAULT 0, "

			// 참조 FENCE ID
			+"fenceId \tTEXT DEFAULT '', "

			+"placeId  \tTEXT DEFAULT '', "

			// 비콘 하드웨어 아이디
			+"beacon_hw_id   TEXT DEFAULT '', "

			+"o2oclientId \tTEXT DEFAULT '', "

			// 마지막 업데이트 시간
			+"updateDate  \tTEXT DEFAULT '', "

			// 비콘 기기 setup
			+"isFirst    NUMERIC DEFAULT 0, "

			// 레코드 상태 구분
			+"isActive  \tNUMERIC DEFAULT 0 "
			+")";

	public static final String BEACON_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS BEACON";

	// BEACON RELATED INDEX
	public static final String BEACON_CREATE_INDEX_QUERY1 = "CREATE INDEX beaconix01 ON BEACON(fenceId)";
	/**
	 * Matches the column order for lookups by uuid, then major, then minor.
	 */
	public static final String BEACON_CREATE_INDEX_QUERY2 = "CREATE INDEX beaconix02 ON BEACON(uuid,major,minor)";
	public static final String BEACON_DROP_INDEX_QUERY1 = "DROP INDEX IF EXISTS beaconix01";
	public static final String BEACON_DROP_INDEX_QUERY2 = "DROP INDEX IF EXISTS beaconix02";


	// 비콘 기기 배터리 정보를 디스크에 저장
	public static final String BEACON_BATTERY_TABLE_QUERY =
			"CREATE TABLE BEACON_BATTERY ("
			// 비콘 맥어드레스
			+"mac \tTEXT PRIMARY KEY, "
			// 배터리 파워 업데이트시간
			+"updateTime\tINTEGER DEFAULT 0, "
			// 배터리 전압 값
			+"voltage \tINTEGER DEFAULT 0"
			+")";


	/**
	 * beacon_hw_id has no default and is not unique, so several RSSI rows can share one beacon.
	 */
	public static final String RSSI_CREATE_TABLE_QUERY =
			"CREATE TABLE RSSI ("

			+"id \t\t\tINTEGER PRIMARY KEY AUTOINCREMENT, "

			// 비콘 하드웨어 아이디
			+"beacon_hw_id TEXT, "

			// 비콘 미터당 rssi 수신 감도
			+"measuredpower \tINTEGER, "

			// 비콘 기기 출력 정보
			+"txPower \t\t\tINTEGER, "

			// 입실 시 최고 rssi 값
			+"checkin \t\t\tINTEGER, "

			// 퇴실 시 최저 rssi 값
			+"checkout \t\t\tINTEGER, "

			// phone 모델 명
			+"phoneModel \t\tTEXT DEFAULT '', "

			// 마지막 업데이트 시간
			+"updateDate  \t\tTEXT DEFAULT '', "

			// 레코드 상태 구분
			+"isActive  \t\tNUMERIC DEFAULT 1 "
			+")";

	public static final String RSSI_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS RSSI";

	// RSSI RELATED INDEX
	public static final String RSSI_CREATE_INDEX_QUERY = "CREATE INDEX rssi_idx01 ON RSSI(beacon_hw_id)";



	/**
	 * The autoincrement key means one beacon_id can have many rows, for example one per model.
	 */
	public static final String BEACON_RSSI_CREATE_TABLE_QUERY =
			"CREATE TABLE BEACON_RSSI ("

			+"autoIncId \tINTEGER PRIMARY KEY AUTOINCREMENT , "

			// 참조 : Beacon(id)
			+"beacon_id\tTEXT DEFAULT '', "

			+"mac \t\t\tTEXT DEFAULT '', "

			+"model \t\tTEXT DEFAULT '', "

			// rssi 최저값
			+"lowRssi \t\tINTEGER DEFAULT 0, "

			// rssi 최고값
			+"highRssi \tINTEGER DEFAULT 0 "
			+")";

	public static final String BEACON_RSSI_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS BEACON_RSSI";

	// BEACON_RSSI RELATED INDEX
	public static final String BEACON_RSSI_CREATE_INDEX_QUERY = "CREATE INDEX beacon_rssi_ix01 ON BEACON_RSSI(beacon_id)";




	// 지오펜스 리스트 체크인된 마지막 1개의 장소만 유지하도록 함.
	public static final String LAST_FENCE_CREATE_TABLE_QUERY =
			"CREATE TABLE LAST_FENCE ("

			// 참조 : Fence id
			+"id \t\t\tTEXT PRIMARY KEY, "

			// 참조 : Place(id)
			+"placeId\t\tTEXT DEFAULT '', "

			+"o2oclientId\t\tTEXT DEFAULT '', "

			// 업데이트 시간
			+"timeOfCheckIn \t\tINTEGER DEFAULT 0 "
			+")";

	public static final String LAST_FENCE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS LAST_FENCE";

	// LAST_FENCE RELATED INDEX
	public static final String LAST_FENCE_CREATE_INDEX_QUERY1 = "CREATE INDEX IF NOT EXISTS lastfenceidx_id ON LAST_FENCE(placeId)";


	// 지오펜스 리스트 체크인된 마지막 장소를 유지하도록 함.
	public static final String LAST_PLACE_CREATE_TABLE_QUERY =
			"CREATE TABLE LAST_PLACE ("

			+"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , "

			// 참조 : Place id
			+"placeId\t\t\tTEXT, "

			// 업데이트 시간
			+"timeOfCheckIn \tINTEGER DEFAULT 0, "

			+"detectMode     INTEGER DEFAULT 0, "

			+"o2oclientId \tTEXT DEFAULT '' "
			+")";

	public static final String LAST_PLACE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS LAST_PLACE";

	// LAST_PLACE RELATED INDEX
	public static final String LAST_PLACE_CREATE_INDEX_QUERY1 = "CREATE INDEX IF NOT EXISTS lastplaceidx_id ON LAST_PLACE(placeId)";


	public static final String EVENT_CREATE_TABLE_QUERY =
			"CREATE TABLE EVENT ("

			+"id \t\t\tTEXT PRIMARY KEY, "

			+"name \t\tTEXT DEFAULT '', "

			+"description \tTEXT DEFAULT '', "

			+"type \t\tTEXT DEFAULT '', "

			+"runType \t\tTEXT DEFAULT '', "

			+"status \t\tTEXT DEFAULT '', "

			// 상태 전이 조건
			+"eventSendCondition  \t\t\tTEXT DEFAULT '', "

			// 체류시간
			+"stayDurationMinute  \t\t\tINTEGER DEFAULT 0, "

			+"EventResendCondition  \t\tTEXT DEFAULT '', "

			// 재전송 후 기다림 시간
			+"ResendWaitDurationMinute  \tINTEGER DEFAULT 0, "

			+"FromDate  \t\t\tTEXT DEFAULT '', "

			+"ToDate  \t\t\t\tTEXT DEFAULT '', "

			+"WeekDay  \t\t\tTEXT DEFAULT '', "

			+"systemNotification  \t\tTEXT DEFAULT '', "

			+"customContentsImageUrl  \tTEXT DEFAULT '', "

			+"customContentsText  \t\tTEXT DEFAULT '', "

			+"customContentsMetadata  \tTEXT DEFAULT '', "

			+"linkedAppExclusive   NUMERIC DEFAULT 0, "

			+"linkedAppId  \t\t\tTEXT DEFAULT '', "

			// 선행지오펜스 존재하면 0보다 크고 그렇지 않다면 0이다.
			+"precedenceFenceCnt   INTEGER DEFAULT 0, "

			+"updateDate  \t\t\t\tTEXT DEFAULT '', "

			+"preEventSendTime  \t\tINTEGER DEFAULT 0, "

			+"o2oclientId \t\t\t\tTEXT DEFAULT '', "

			// 레코드 상태 구분
			+"isActive  \t\t\t\tNUMERIC DEFAULT 0 "
			+")";

	public static final String EVENT_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS EVENT";

	// EVENT RELATED INDEX
	public static final String EVENT_DROP_INDEX_QUERY1 = "DROP INDEX IF EXISTS eventix01";


	/**
	 * seqNo holds the required order; checkInTime records when each precedence fence was entered.
	 */
	public static final String EVENT_PRECFENCE_CREATE_TABLE_QUERY =
			"CREATE TABLE EVENT_PRECFENCE ("

			+"id \t\t\tINTEGER PRIMARY KEY AUTOINCREMENT, "

			+"event_id \tTEXT DEFAULT '', "

			+"fenceId \tTEXT DEFAULT '', "

			// 참조키 Place.id
			+"placeId    TEXT DEFAULT '', "

			// 올바른 순서
			+"seqNo       INTEGER DEFAULT 0,"

			// 선행지오펜스 입장시간
			+"checkInTime INTEGER DEFAULT 0"
			+")";

	public static final String EVENT_PRECFENCE_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS EVENT_PRECFENCE";

	// EVENT_PRECFENCE RELATED INDEX
	public static final String EVENT_PRECFENCE_CREATE_INDEX_QUERY1 = "CREATE INDEX event_precfence_ix01 ON EVENT_PRECFENCE(event_id)";
	public static final String EVENT_PRECFENCE_CREATE_INDEX_QUERY2 = "CREATE INDEX event_precfence_ix02 ON EVENT_PRECFENCE(fenceId)";
	public static final String EVENT_PRECFENCE_CREATE_INDEX_QUERY3 = "CREATE INDEX event_precfence_ix03 ON EVENT_PRECFENCE(placeId)";


	// EVENT : FENCE  1:N
	public static final String EVENT_LINKEDFENCES_CREATE_TABLE_QUERY =
			"CREATE TABLE EVENT_LINKEDFENCES ("

			+"event_id \tTEXT , "

			+"fenceId \tTEXT , "
			+"PRIMARY KEY(event_id, fenceId) "
			+")";

	public static final String EVENT_LINKEDFENCES_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS EVENT_LINKEDFENCES";

	// EVENT_LINKEDFENCES RELATED INDEX
	public static final String EVENT_LINKEDFENCES_CREATE_INDEX_QUERY1 = "CREATE INDEX event_linked_fencesix01 ON EVENT_LINKEDFENCES(fenceId)";
	public static final String EVENT_LINKEDFENCES_DROP_INDEX_QUERY1 = "DROP INDEX IF EXISTS event_linked_fencesix01";


	// EVENT : PLACE  1:N
	public static final String EVENT_LINKEDPLACES_CREATE_TABLE_QUERY =
			"CREATE TABLE EVENT_LINKEDPLACES ("

			+"event_id \tTEXT , "

			+"placeId \tTEXT ,"
			+"PRIMARY KEY(event_id, placeId) "
			+")";

	public static final String EVENT_LINKEDPLACES_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS EVENT_LINKEDPLACES";

	// EVENT_LINKEDPLACES RELATED INDEX
	public static final String EVENT_LINKEDPLACE_CREATE_INDEX_QUERY1 = "CREATE INDEX event_linked_place_ix01 ON EVENT_LINKEDPLACES(placeId)";


	// EVENT : TIMERANGE  1:N
	public static final String EVENT_TIMERANGES_CREATE_TABLE_QUERY =
			"CREATE TABLE EVENT_TIMERANGES ("

			+"id \t\t\tINTEGER PRIMARY KEY AUTOINCREMENT, "

			+"event_id \tTEXT DEFAULT '', "

			+"from_time \tTEXT DEFAULT '', "

			+"to_time \t\tTEXT DEFAULT '' "
			+")";

	public static final String EVENT_TIMERANGES_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS EVENT_TIMERANGES";

	// EVENT_TIMERANGES RELATED INDEX
	public static final String EVENT_TIMERANGE_CREATE_INDEX_QUERY1 = "CREATE INDEX eventix01 ON EVENT_TIMERANGES(event_id)";


	// APP 이벤트 발생한 로그 데이타 보관.
	public static final String LOGEVENT_CREATE_TABLE_QUERY =
			"CREATE TABLE LOGEVENT ("

			+"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , "

			// 참조 Fence : Fence.id
			+"fenceId \t\t\tTEXT DEFAULT '', "

			// 참조 Place : Place.id
			+"placeId \t\t\tTEXT KEY DEFAULT '', "

			// 참조 Event : Event.id
			+"eventId \t\t\tTEXT DEFAULT '', "

			// 참조 App : App.id
			+"appId  \t\t\tTEXT DEFAULT '', "

			+"logType  \t\tTEXT DEFAULT '', "

			+"status  \t\t\tTEXT DEFAULT '', "

			+"stayTime  \t\tINTEGER DEFAULT 0, "

			// 로그 생성일자
			+"createDate  \t\tTEXT DEFAULT '', "

			+"contractNo\t\tTEXT DEFAULT '', "

			+"geofenceCheckinType NUMERIC DEFAULT 2, "

			// 체크인된 순서 번호
			+"seqNo\t\t\tINTEGER DEFAULT 0, "

			+"o2oclientId  \tTEXT DEFAULT '', "

			// 레코드 상태 구분
			+"isDel\t  \t\tNUMERIC DEFAULT 0 "
			+")";

	public static final String LOGEVENT_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS LOGEVENT";

	// LOGEVENT RELATED INDEX
	public static final String LOGEVENT_CREATE_INDEX_QUERY1 = "CREATE INDEX log_event_idx_placeid ON LOGEVENT(placeId)";
	public static final String LOGEVENT_DROP_INDEX_QUERY1 = "DROP INDEX IF EXISTS log_event_idx_placeid";


	/**
	 * statId is an INTEGER PRIMARY KEY, so it aliases the rowid.
	 */
	public static final String STAT_CREATE_QUERY =
			"CREATE TABLE STAT ("
			+"statId \t\tINTEGER PRIMARY KEY , "
			+"v1 \t\t\tINTEGER DEFAULT 0, "
			+"v2 \t\t\tINTEGER DEFAULT 0, "
			+"v3 \t\t\tINTEGER DEFAULT 0, "
			+"v4 \t\t\tINTEGER DEFAULT 0, "
			+"v5 \t\t\tINTEGER DEFAULT 0, "
			+"v6 \t\t\tINTEGER DEFAULT 0, "

			+"createTime    INTEGER DEFAULT 0 "
			+")";


	/**
	 * The key includes the version, so one package can have rows for several versions. remoteVer
	 * defaults to 100, which is below serviceVersion 306.
	 */
	public static final String REMOTE_VER_CREATE_TABLE_QUERY =
			"CREATE TABLE REMOTE_VER ("

			// 리모트 서비스 버전
			+"remoteVer \tNUMERIC DEFAULT 100, "

			// 리모트어플 패키지명
			+"pkgName \t\tTEXT DEFAULT '', "

			// 마지막 업데이트 시간
			+"updateDate \tTEXT DEFAULT '', "

			// 레코드 상태 구분
			+"isActive  \tNUMERIC DEFAULT 1,  "

			+"PRIMARY KEY(remoteVer, pkgName) "
			+")";

	public static final String REMOTE_VER_DROP_TABLE_QUERY = "DROP TABLE IF EXISTS REMOTE_VER";


	// 위치정보 관련 cellId 캐쉬정보를 디스크와 인메모리에 저장
	public static final String LOC_CACHE_CREATE_QUERY=
			"CREATE TABLE LOC_CACHE ("

			+"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , "

			+"radioType\t\tINTEGER DEFAULT 0, "

			+"cellId \t\t\tINTEGER DEFAULT 0, "

			// 위도
			+"latitude \t\tREAL DEFAULT 0.0, "

			// 경도
			+"longitude \t\tREAL DEFAULT 0.0, "

			// 업데이트 요청 시간
			+"insertTime    INTEGER DEFAULT 0, "

			// 마지막 접근 시간
			+"lastAccTime   INTEGER DEFAULT 0, "

			// 접근 카운트
			+"accCount      INTEGER DEFAULT 0, "

			// 무효화로 표시
			+"isValid       INTEGER DEFAULT 0 "
			+")";

	/**
	 * Unique on (radioType, cellId), so inserting a duplicate cell fails unless the insert
	 * replaces or ignores conflicts.
	 */
	public static final String LOC_CACHE_INDEX_CREATE_QUERY = "CREATE UNIQUE INDEX IF NOT EXISTS loc_cache_idx_cellId ON LOC_CACHE(radioType, cellId)";


	/**
	 * start and end are quoted nowhere; SQLite lets them be used as column names here.
	 */
	public static final String LOC_CACHE_OP_TIME_CREATE_QUERY=
			"CREATE TABLE LOC_CACHE_OP_TIME ("

			+"id         INTEGER PRIMARY KEY, "

			+"start\t\tINTEGER DEFAULT 0, "

			+"end \t\t\tINTEGER DEFAULT 0, "

			+"offset     INTEGER DEFAULT 0, "

			// server time
			+"syncTime    INTEGER DEFAULT 0 "
			+")";



	/**
	 * Result codes: 0 means success, -1 means failure.
	 */
	public interface DB_RESULT {
		int SUCCESS = 0;
		int FAIL = -1;
	}
}
