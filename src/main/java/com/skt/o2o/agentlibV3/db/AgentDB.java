/*
 * Defines the schema of the agent's local database as string constants. Each nested class holds
 * one table's name, its column names, and the CREATE TABLE and CREATE INDEX statements built from
 * them. Each statement is built by concatenating the column constants, so changing a constant's
 * value also changes the column name inside the generated SQL. Most tables are keyed by a text id:
 * RSSI is keyed by an integer, and the location, log, event link and time range tables by
 * autoincrement integers. Tables refer to each other only through shared text columns such as
 * placeId, fenceId, event_id and pkgName, and no foreign keys are declared.
 */
package com.skt.o2o.agentlibV3.db;

/**
 * Holds nested constant classes only: nothing here opens a database or runs a statement. Whoever
 * creates the schema must run each CREATE string, and only afterwards the CREATE_IDX strings of
 * the same table, since an index needs its table to exist.
 */
public class AgentDB {

    /***
     * APP 정보
     */
    public static final class TApp {
        public static final String TABLE_NAME = "APP";

        /**
         * Primary key with default '': an insert that omits id stores the empty string, so a
         * second insert that also omits it collides with the first on the key.
         */
        public static final String ID = "id";
        public static final String APIKEY = "apiKey";
        public static final String PKGNAME = "pkgName";
        public static final String O2OCLIENTID = "o2oclientId";
        public static final String APPTYPE = "appType";
        public static final String PROTOCOLVER = "protocolVer";
        public static final String APPSAPPID = "appsAppId";
        public static final String NAME = "name";
        public static final String UUID = "uuid";
        public static final String SERVICE_TYPE = "serviceType";
        /**
         * Kept as text with default '0', so the value is stored and compared as a string unless
         * the reader converts it.
         */
        public static final String PLACE_ACCESS_BLUETOOTH_TIME = "placeAccessBluetoothTime";
        public static final String PLACE_ACCESS_TYPE = "placeAccessType";
        public static final String SITE_URL = "siteUrl";
        public static final String UPDATEDATE = "updateDate";
        /**
         * isActive starts at 0 and isNoti at 1 when an insert leaves them out; both are declared
         * numeric.
         */
        public static final String ISACTIVE = "isActive";
        public static final String ISNOTI = "isNoti";

        /**
         * Builds create table APP(id text primary key default '', apiKey text default '', ... ,
         * isNoti numeric default 1); with the columns in the same order as the constants above.
         */
        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " text primary key default ''"
                + ", " + APIKEY + " text default ''"
                + ", " + PKGNAME + " text default ''"
                + ", " + O2OCLIENTID + " text default ''"
                + ", " + APPTYPE + " text default ''"
                + ", " + PROTOCOLVER + " text default ''"
                + ", " + APPSAPPID + " text default ''"
                + ", " + NAME + " text default ''"
                + ", " + UUID + " text default ''"
                + ", " + SERVICE_TYPE + " text default ''"
                + ", " + PLACE_ACCESS_BLUETOOTH_TIME + " text default '0'"
                + ", " + PLACE_ACCESS_TYPE + " text default 'geofence'"
                + ", " + SITE_URL + " text default ''"
                + ", " + UPDATEDATE + " long default 0"
                + ", " + ISACTIVE + " numeric default 0"
                + ", " + ISNOTI + " numeric default 1"
                + ");";
    }

    /**
     * Beacon 정보
     */
    public static final class TBeacon {

        public static final String TABLE_NAME = "BEACON";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String NAME = "name";
        public static final String MAC = "mac";
        public static final String UUID = "uuid";
        /**
         * major, minor and tx are the only integer columns in BEACON; an insert that leaves them
         * out stores 0, not null.
         */
        public static final String MAJOR = "major";
        public static final String MINOR = "minor";
        public static final String TX = "tx";
        public static final String FENCEID = "fenceId";
        public static final String PLACEID = "placeId";
        public static final String UPDATEDATE = "updateDate";
        public static final String ISACTIVE = "isActive";

        /**
         * Index names share one namespace across the whole schema, so each index in this file has
         * its own name; beaconix01 and beaconix02 both belong to BEACON.
         */
        public static final String IDX_FENCEID = "beaconix01";
        /**
         * Names the two-column index below; with mac leading, it can serve lookups that filter on
         * mac, with or without isActive as well.
         */
        public static final String IDX_MAC_ISACTIVE = "beaconix02";

        public static final String CREATE = "create table "
                + TABLE_NAME
                + "("
                + ID + " text primary key default ''"
                + ", " + PKGNAME + " text default ''"
                + ", " + NAME + " text default ''"
                + ", " + MAC + " text default ''"
                + ", " + UUID + " text default ''"
                + ", " + MAJOR + " integer default 0"
                + ", " + MINOR + " integer default 0"
                + ", " + TX + " integer default 0"
                + ", " + FENCEID + " text default ''"
                + ", " + PLACEID + " text default ''"
                + ", " + UPDATEDATE + " long default 0"
                + ", " + ISACTIVE + " numeric default 0"
                + ");";

        /**
         * Expands to CREATE INDEX beaconix01 ON BEACON(fenceId); and needs BEACON to exist, so it
         * runs after CREATE.
         */
        public static final String CREATE_IDX_FENCEID = "CREATE INDEX " + IDX_FENCEID + " ON " + TABLE_NAME + "(" + FENCEID + ");";
        /**
         * Expands to CREATE INDEX beaconix02 ON BEACON(mac,isActive);
         */
        public static final String CREATE_IDX_MAC_ISACTIVIE = "CREATE INDEX " + IDX_MAC_ISACTIVE + " ON " + TABLE_NAME + "(" + MAC + "," + ISACTIVE + ");";
    }

    /***
     * RSSI 정보
     */
    public static final class TRssi {
        public static final String TABLE_NAME = "RSSI";

        public static final String MEASUREDPOWER = "measuredpower"; // keyfield로 사용한다.
        public static final String TXPOWER = "txPower";
        public static final String CHECKIN = "checkin";
        public static final String CHECKOUT = "checkout";
        public static final String PHONEMODEL = "phoneModel";
        public static final String UPDATEDATE = "updateDate";
        /**
         * Unlike isActive in every other table that has one, this one defaults to 1.
         */
        public static final String ISACTIVE = "isActive";

        /**
         * measuredpower is an integer primary key, so each value can hold only one row, and a
         * second insert with the same value fails on the key. checkin and checkout have no default
         * and stay null when an insert omits them.
         */
        public static final String CREATE = "create table "
                + TABLE_NAME
                + "("
                + MEASUREDPOWER + " integer primary key"
                + ", " + TXPOWER + " text default ''"
                + ", " + CHECKIN + " integer"
                + ", " + CHECKOUT + " integer"
                + ", " + PHONEMODEL + " text default ''"
                + ", " + UPDATEDATE + " long default 0"
                + ", " + ISACTIVE + " numeric default 1"
                + ");";
    }


    /***
     * 위치정보 테이블
     */
    public static final class TLocation {
        /**
         * The table is named LASTLOCATION while the class is TLocation; SQL must use TABLE_NAME,
         * not the class name.
         */
        public static final String TABLE_NAME = "LASTLOCATION";

        public static final String AUTOINCID = "autoIncId";
        public static final String GEOFENCECENTERLATITUDE = "geofenceCenterLatitude";
        public static final String GEOFENCECENTERLONGITUDE = "geofenceCenterLongitude";

        /**
         * Holds just an autoincrement id and one coordinate pair, both real with default 0.0;
         * autoincrement keeps an id from being handed out again after its row is deleted.
         */
        public static final String CREATE = "create table "
                    + TABLE_NAME
                    + "("
                    + AUTOINCID + " integer primary key autoincrement"
                    + ", " + GEOFENCECENTERLATITUDE + " real default 0.0"
                    + ", " + GEOFENCECENTERLONGITUDE + " real default 0.0"
                    + ");";

    }


    /***
     * PLACE 정보 테이블
     */
    public static final class TPlace {
        public static final String TABLE_NAME = "PLACE";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String O2OCLIENTID = "o2oclientId";
        public static final String NAME = "name";
        public static final String GEOFENCECENTERLATITUDE = "geofenceCenterLatitude";
        public static final String GEOFENCECENTERLONGITUDE = "geofenceCenterLongitude";
        public static final String GEOFENCERADIUS = "geofenceRadius";
        public static final String UPDATEDATE = "updateDate";
        public static final String ISCHECKIN = "isCheckIn";
        public static final String ISACTIVE = "isActive";
        public static final String ACCTYPE = "accType";

        public static final String IDX_PLACELOC = "placeidx_loc";

        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " text primary key default ''"
                + ", " + PKGNAME + " text default ''"
                + ", " + O2OCLIENTID + " text default ''"
                + ", " + NAME + " text default ''"
                + ", " + GEOFENCECENTERLATITUDE + " real default 0.0"
                + ", " + GEOFENCECENTERLONGITUDE + " real default 0.0"
                + ", " + GEOFENCERADIUS + " integer default 0"
                + ", " + UPDATEDATE + " long default 0"
                + ", " + ISCHECKIN + " numeric default 0"
                + ", " + ISACTIVE + " numeric default 0"
                + ", " + ACCTYPE + " nemeric default 0"
                + ");";

        /**
         * Expands to CREATE INDEX placeidx_loc ON
         * PLACE(geofenceCenterLatitude,geofenceCenterLongitude); latitude leads, so a filter on
         * latitude, or on both, can use it.
         */
        public static final String CREATE_IDX_PLACELOC = "CREATE INDEX " + IDX_PLACELOC + " ON " + TABLE_NAME + "(" + GEOFENCECENTERLATITUDE + "," + GEOFENCECENTERLONGITUDE + ");";

    }


    /***
     * Fence 정보 테이블
     */
    public static final class TFence {
        public static final String TABLE_NAME = "FENCE";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String NAME = "name";
        public static final String PLACEID = "placeId";
        /**
         * Its value is o2oclientid in lower case, while APP, PLACE and LOGEVENT use o2oclientId.
         * SQL matches either spelling, but string comparisons in Java do not.
         */
        public static final String O2OCLIENTID = "o2oclientid";
        public static final String UPDATEDATE = "updateDate";
        public static final String ISACTIVE = "isActive";

        public static final String IDX_PLACEID = "fenceix01";

        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " text primary key default ''"
                + ", " + PKGNAME + " text default ''"
                + ", " + NAME + " text default ''"
                + ", " + PLACEID + " text default ''"
                + ", " + O2OCLIENTID + " text default ''"
                + ", " + UPDATEDATE + " long default 0"
                + ", " + ISACTIVE + " numeric default 0"
                + ");";

        /**
         * Expands to CREATE INDEX fenceix01 ON FENCE(placeId); for finding the fences that carry
         * one placeId.
         */
        public static final String CREATE_IDX_PLACEID = "CREATE INDEX " + IDX_PLACEID + " ON " + TABLE_NAME + "(" + PLACEID + ");";
    }

    /***
     * EVENT 정보 테이블
     */
    public static final class TEvent {
        public static final String TABLE_NAME = "EVENT";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String TYPE = "type";
        public static final String RUNTYPE = "runType";
        public static final String STATUS = "status";
        public static final String EVENTSENDCONDITON = "eventSendCondition";
        public static final String STAYDURATIONMINUTE = "stayDurationMinute";
        /**
         * These five values begin with a capital letter, unlike the other columns. SQL ignores the
         * case, but code that compares column names as Java strings must use these values exactly.
         */
        public static final String EVENTRESENDCONDITION = "EventResendCondition";
        public static final String RESENDWAITDURATIONMINUTE = "ResendWaitDurationMinute";
        /**
         * Both dates are text with default '', so an event inserted without them holds empty
         * strings rather than null.
         */
        public static final String FROMDATE = "FromDate";
        public static final String TODATE = "ToDate";
        public static final String WEEKDAY = "WeekDay";
        public static final String SYSTEMNOTIFICATION = "systemNotification";
        public static final String CUSTOMCONTENTSIMAGEURL = "customContentsImageUrl";
        public static final String CUSTOMCONTENTSTEXT = "customContentsText";
        public static final String CUSTOMCONTENTSMETADATA = "customContentsMetadata";
        public static final String LINKEDAPPID = "linkedAppId";
        public static final String UPDATEDATE = "updateDate";
        public static final String PREEVENTSENDTIME = "preEventSendTime";
        public static final String ISACTIVE = "isActive";

        public static final String IDX_ISACTIVE = "eventix01";

        /**
         * All 22 column constants above appear once here, in the same order; a new constant adds
         * no column until it is also appended to this statement.
         */
        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " text primary key default ''"
                + ", " + PKGNAME + " text default ''"
                + ", " + NAME + " text default ''"
                + ", " + DESCRIPTION + " text default ''"
                + ", " + TYPE + " text default ''"
                + ", " + RUNTYPE + " text default ''"
                + ", " + STATUS + " text default ''"
                + ", " + EVENTSENDCONDITON + " text default ''"
                + ", " + STAYDURATIONMINUTE + " integer default 0"
                + ", " + EVENTRESENDCONDITION + " text default ''"
                + ", " + RESENDWAITDURATIONMINUTE + " integer default 0"
                + ", " + FROMDATE + " text default ''"
                + ", " + TODATE + " text default ''"
                + ", " + WEEKDAY + " text default ''"
                + ", " + SYSTEMNOTIFICATION + " text default ''"
                + ", " + CUSTOMCONTENTSIMAGEURL + " text default ''"
                + ", " + CUSTOMCONTENTSTEXT + " text default ''"
                + ", " + CUSTOMCONTENTSMETADATA + " text default ''"
                + ", " + LINKEDAPPID + " text default ''"
                + ", " + UPDATEDATE + " long default 0"
                + ", " + PREEVENTSENDTIME + " integer default 0"
                + ", " + ISACTIVE + " numeric default 0"
                + ");";

        /**
         * Expands to CREATE INDEX eventix01 ON EVENT(id,isActive);
         */
        public static final String CREATE_IDX_ISACTIVE = "CREATE INDEX " + IDX_ISACTIVE + " ON " + TABLE_NAME + "(" + ID + "," + ISACTIVE + ");";
    }

    /***
     * EVENT_LINKEDFENCES 정보 테이블
     */
    public static final class TEventLinkedFences {
        /**
         * Link table: each row pairs one event_id with one fenceId, so an event tied to three
         * fences takes three rows. No unique constraint covers the pair, so the same pair can be
         * stored twice.
         */
        public static final String TABLE_NAME = "EVENT_LINKEDFENCES";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String EVENT_ID = "event_id";
        public static final String FENCEID = "fenceId";

        public static final String IDX_FENCEID = "eventlinkedfencesix01";

        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " integer primary key autoincrement"
                + ", " + PKGNAME + " text default ''"
                + ", " + EVENT_ID + " text default ''"
                + ", " + FENCEID + " text default ''"
                + ");";

        /**
         * Expands to CREATE INDEX eventlinkedfencesix01 ON EVENT_LINKEDFENCES(fenceId); it serves
         * going from a fence to the events linked to it.
         */
        public static final String CREATE_IDX_FENCEID = "CREATE INDEX " + IDX_FENCEID + " ON " + TABLE_NAME + "(" + FENCEID + ");";
    }

    /***
     * EVENT_LINKEDPLACES 정보 테이블
     */
    public static final class TEventLinkedPlaces {
        /**
         * Same shape as EVENT_LINKEDFENCES, with placeId in place of fenceId; no index is declared
         * for it.
         */
        public static final String TABLE_NAME = "EVENT_LINKEDPLACES";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String EVENT_ID = "event_id";
        public static final String PLACEID = "placeId";

        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " integer primary key autoincrement"
                + ", " + PKGNAME + " text default ''"
                + ", " + EVENT_ID + " text default ''"
                + ", " + PLACEID + " text default ''"
                + ");";
    }


    /***
     * EVENT_TIMERANGES 정보 테이블
     *  - Event 이벤트발생 타임범위
     */
    public static final class TEventTimeRanges {
        /**
         * Each row is one from_time to to_time range for an event_id. Nothing limits an event to
         * one row, so several ranges can share it. Both times are text with default ''.
         */
        public static final String TABLE_NAME = "EVENT_TIMERANGES";

        public static final String ID = "id";
        public static final String PKGNAME = "pkgName";
        public static final String EVENT_ID = "event_id";
        public static final String FROM_TIME = "from_time";
        public static final String TO_TIME = "to_time";

        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + ID + " integer primary key autoincrement"
                + ", " + PKGNAME + " text default ''"
                + ", " + EVENT_ID + " text default ''"
                + ", " + FROM_TIME + " text default ''"
                + ", " + TO_TIME + " text default ''"
                + ");";

    }

    /***
     * LOG_EVENT 정보 테이블
     */
    public static final class TLogEvent {
        public static final String TABLE_NAME = "LOGEVENT";

        public static final String AUTOINCID = "autoIncId";
        public static final String FENCEID = "fenceId";
        public static final String BEFOREFENCEID = "beforeFenceId";
        public static final String PLACEID = "placeId";
        public static final String EVENTID = "eventId";
        public static final String APPUUID = "appuuId";
        public static final String LOGTYPE = "logType";
        public static final String STATUS = "status";
        public static final String STAYTIME = "stayTime";
        public static final String CREATEDATE = "createDate";
        public static final String O2OCLIENTID = "o2oclientId";

        public static final String IDX_PLACEID = "logeventidx_placeid";


        /**
         * Every column except the key is text, stayTime included with default '0', so a row
         * inserted with only fenceId gets '0' there and '' in the rest.
         */
        public static final String CREATE = "create table "
                + TABLE_NAME
                + "(" + AUTOINCID + " integer primary key autoincrement"
                + ", " + FENCEID + " text default ''"
                + ", " + BEFOREFENCEID + " text default ''"
                + ", " + PLACEID + " text default ''"
                + ", " + EVENTID + " text default ''"
                + ", " + APPUUID + " text default ''"
                + ", " + LOGTYPE + " text default ''"
                + ", " + STATUS + " text default ''"
                + ", " + STAYTIME + " text default '0'"
                + ", " + CREATEDATE + " text default ''"
                + ", " + O2OCLIENTID + " text default ''"
                + ");";

        /**
         * Expands to CREATE INDEX logeventidx_placeid ON LOGEVENT(placeId);
         */
        public static final String CREATE_IDX_PLACEID = "CREATE INDEX " + IDX_PLACEID + " ON " + TABLE_NAME + "(" + PLACEID + ");";
    }

}
