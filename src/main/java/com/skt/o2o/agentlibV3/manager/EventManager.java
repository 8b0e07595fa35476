/*
 * Decides which stored marketing events to broadcast when the device enters, exits or stays in a
 * place or fence, and delivers them to linked apps. loadEvents reads each place's or fence's
 * events lazily and splits them into enter, exit and stay lists at indexes 0, 1 and 2. It caches
 * them in two static maps keyed by event id, and each event's idMap records which places or fences
 * still use it. onPlaceEvent and onFenceEvent pick the list by state and filter it by weekday,
 * date window, time range, precedence fences and resend rule, then sendEvent broadcasts an Intent
 * per eligible app and logs the send. getInstance must run before the static methods, since they
 * reach the database and logger through the singleton.
 */
package com.skt.o2o.agentlibV3.manager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;
import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.entity.Event;
import com.skt.o2o.agentlibV3.entity.EventApp;
import com.skt.o2o.agentlibV3.entity.EventPrecFence;
import com.skt.o2o.agentlibV3.entity.EventTimeRange;
import com.skt.o2o.agentlibV3.entity.Fence;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class EventManager extends AgentComponents {
  
  /**
   * Volatile so the double-checked locking in getInstance never sees a partly built manager.
   */
  private static volatile EventManager instance = null;
  /**
   * Shared by every place, so one Event object can sit in the groups of several places at once;
   * entries leave only through freePlaceEvent2.
   */
  private static HashMap<String, Event> placeEvents = null;  // <event.id, Event>
  /**
   * Same as placeEvents but for fences; the two maps are separate, so a fence's idMap only ever
   * gets fence ids.
   */
  private static HashMap<String, Event> fenceEvents = null;  // <event.id, Event>
  private long initTime = 0;

  /**
   * Used only to serialize the whole event as JSON for apps with their own receiver action.
   */
  private static Gson gson = new Gson();
  
  /**
   * The constructor runs once per process through getInstance, so init replaces the static caches
   * only that one time.
   */
  private EventManager(Context cp, AgentCallback cb) {
    super(cp, cb);
    init();
  }
  
  /**
   * Double-checked locking: cp and cb take effect only on the first call, and later calls return
   * the existing manager and ignore both.
   */
  public static EventManager getInstance(Context cp, AgentCallback cb) {
    if(instance == null) {
      synchronized(EventManager.class) {
        if(instance == null)
          instance = new EventManager(cp, cb);
      }
    }
    return instance;
  }
  
  /**
   * Always returns three lists (enter, exit, stay), empty for an unknown type or no matching ids.
   * Type 16 looks up a place and 32 a fence. Cached events are reused; new ones are read from the
   * database and cached only if their runType matches and their status is not PAUSE or FINISH.
   * Rejected events are not cached and are queried again on the next load.
   */
  private static ArrayList<ArrayList<Event>> loadEvents(int type, String id) {
    String[] eventIds = null;
    ArrayList<ArrayList<Event>> eventGroup = new ArrayList<ArrayList<Event>>();
    ArrayList<Event> enterEventGroup = new ArrayList<Event>();
    ArrayList<Event> exitEventGroup = new ArrayList<Event>();
    ArrayList<Event> stayEventGroup = new ArrayList<Event>();
    eventGroup.add(0, enterEventGroup);
    eventGroup.add(1, exitEventGroup);
    eventGroup.add(2, stayEventGroup);
    
    switch(type) {
    case 16: // place
      eventIds = instance.agentManager.selectEventIdsByPlace(id);
      instance.logger.logDebug("EVENT", "getEventInfo() place(" + id + ") eventIds=" + ((eventIds==null)? "empty" : eventIds.length));
      break;
    case 32: // fence
      eventIds = instance.agentManager.selectEventIdsByFence(id);
      instance.logger.logDebug("EVENT", "getEventInfo() fence(" + id + ") eventIds=" + ((eventIds==null)? "empty" : eventIds.length));
      break;
    default:
      return eventGroup;
    }
    
    Event event = null;
    if(eventIds != null && eventIds.length > 0) {
      for(int i=0; i < eventIds.length; i++) {
        if(type == 16) {
          event = placeEvents.get(eventIds[i]);
        } else {
          event = fenceEvents.get(eventIds[i]);
        }
        if(event == null) {
          event = instance.agentManager.selectEvent(eventIds[i]);
          // For example, an event returned for a place whose runType is "microfence" is skipped
          // here, and so is an id the database no longer has.
          if(event == null || (type==16 && !event.runType.equalsIgnoreCase("geofence")) || (type==32 && !event.runType.equalsIgnoreCase("microfence"))) {
            instance.logger.logDebug("EVENT", "Type="+type+" eventId=" + eventIds[i] + " ignored");
            continue;
          }
          
          if(event.status.equalsIgnoreCase("PAUSE") || event.status.equalsIgnoreCase("FINISH")) {
            instance.logger.logVerbose("EVENT", "EventId="+event.id+" Status="+event.status+" ignored");
            continue;
          }

          // load time range information
          event.timeRange = instance.agentManager.selectEventTimeRanges(event.id);
          
          instance.logger.logVerbose("EVENT", "Type="+type+" Condition="+event.sendCondition+" EventId="+event.id+" Status="+event.status);
          // add member variable
          event.idMap = new HashMap<String, Integer>(); // <placeId or fenceId, Type> used to determine if the event should be freed
          
          if(type == 16) {
            placeEvents.put(eventIds[i], event);
          } else {
            fenceEvents.put(eventIds[i], event);
          }
        }
        
        // Recording the id with its type keeps the event alive until this place or fence is freed;
        // loading the same id twice just overwrites the entry.
        event.idMap.put(id, type);
        
        // An event whose sendCondition is none of the three values stays cached but lands in no
        // group, so it is never checked.
        if(event.sendCondition.equalsIgnoreCase("ENTER")) {
          enterEventGroup.add(event);
        } else if(event.sendCondition.equalsIgnoreCase("EXIT")) {
          exitEventGroup.add(event);
        } else if(event.sendCondition.equalsIgnoreCase("STAY")) {
          stayEventGroup.add(event);
        }
      }
      
      // sort
      if(stayEventGroup.size() > 1) {
        // Ascending by stayDuration, so index 0 holds the shortest required stay, which
        // isListEventStay relies on.
        Collections.sort(stayEventGroup, new EventStayComparator());
      }
    }
    return eventGroup;
  }
  
  private void init() {
    initTime = System.currentTimeMillis();
    placeEvents = new HashMap<String, Event>();
    fenceEvents = new HashMap<String, Event>();
  }
  
  /**
   * Runs once per event object, then eventApp is reused. linkedAppId is split on commas and each
   * token loses its first and last character, so "\"a1\",\"a2\"" gives a1 and a2, the form
   * procImmEvent gets from JSONArray.join. A token of one character throws, which ends parsing but
   * keeps the ids read so far.
   */
  private void loadEventApps(Event event) {
    if(event.eventApp == null) { // load user app information
      ArrayList<String> eventAppsIds = new ArrayList<String>();
      Scanner sc = new Scanner(event.linkedAppId);
      sc.useDelimiter(",");
      try {
        while(sc.hasNext()) {
          String appId = sc.next();
          eventAppsIds.add(appId.substring(1, appId.length()-1)); // remove dquote
        }
      } catch(Exception e) {}
      event.eventApp = new EventApp[eventAppsIds.size()];
      for(int i=0; i < eventAppsIds.size(); i++) {
        logger.logDebug("EVENT", "Event("+event.name+") -> (" + eventAppsIds.get(i) + ")");
        event.eventApp[i] = agentManager.selectEventApp(eventAppsIds.get(i));
      }
    }
  }
  
  /**
   * The send time is set and stored before anything else, so even an event with no apps counts as
   * sent for the resend checks. Each app is skipped if it is missing from the database, not
   * installed, or has notifications off. When linkedAppExclusive is nonzero, only the first app
   * that gets a broadcast receives one. event.pkgName ends up holding the last app sent to.
   */
  private void sendEvent(Event event, int state, long currTimeMs) {
    event.lastTouchMillis = currTimeMs;
    event.preEventSendTime = currTimeMs;  // set current send time
    loadEventApps(event);
    if(event.eventApp.length == 0) {
      agentManager.updateEventPreSendTime(event.id, event.preEventSendTime); // save send time
      logger.logError("EVENT", "Event=" + event.name + " NO APP INFO");
      return;
    }

    for(int i = 0; i < event.eventApp.length; i++) {
      if(!event.eventApp[i].isExist) {
        logger.logError("EVENT", "Event=" + event.name+" App("+event.eventApp[i].id+") NOT EXIST IN DB");
        continue;
      }
      
      boolean exist = AgentUtil.isAppInstalled(context, event.eventApp[i].pkgName);
      if(!exist) {
        logger.logError("EVENT", "Event=" + event.name+" App("+event.eventApp[i].id+") NOT EXIST");
        continue;
      }
      
      if(event.eventApp[i].isNoti == 0) {
        logger.logError("EVENT", "Event=" + event.name+" App("+event.eventApp[i].pkgName+") NOTI PREVENT");
        continue;
      }

      event.pkgName = event.eventApp[i].pkgName;
      logEventInfo(event, event.eventApp[i].receiverInfo);
      Intent intent = null; 
      // A receiverInfo longer than five characters is used as the broadcast action, with the event
      // as JSON; an empty or short one falls back to the package's default action, with the event
      // object itself as the extra.
      if(event.eventApp[i].receiverInfo.length() > 5) {
        intent = new Intent(event.eventApp[i].receiverInfo);
        intent.setPackage(event.pkgName);
        intent.putExtra("beaconevent", gson.toJson(event));
      } else {
        intent = new Intent(event.pkgName + ".WIZTURN_EVENT");
        intent.setPackage(event.pkgName);
        intent.putExtra("com.skt.o2o.wizturn.extra.EVENT", event);        
      }
      // Lets the broadcast reach apps in the stopped state, which the platform otherwise skips.
      intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
      context.sendBroadcast(intent);
      // Logged once per app reached, and each call stores the send time again.
      saveSendLog("send", event);
      logger.logInfo("EVENT", event.name + " " + event.sendCondition);
      if(event.linkedAppExclusive != 0) {
        break;
      }
    }
  }
  
  private void logEventInfo(Event event, String receiverInfo) {
    // Skips the whole dump when logging is off, so this costs nothing in normal runs.
    if(!com.skt.o2o.agentlibV3.log.AppLogger.isLogFlagActive()) {
      return;
    }
    
    logger.logDebug("EVENT", "=====================================");
    logger.logDebug("EVENT", "event.clientId : " + event.clientId);
    logger.logDebug("EVENT", "event.placeId : " + event.placeId);
    logger.logDebug("EVENT", "event.fenceId : " + event.fenceId);
    logger.logDebug("EVENT", "event.pkgName : " + event.pkgName);
    logger.logDebug("EVENT", "event.fromDate : " + event.fromDate);
    logger.logDebug("EVENT", "event.toData : " + event.toDate);
    logger.logDebug("EVENT", "event.weekDay : " + event.weekDay);
    logger.logDebug("EVENT", "event.id : " + event.id);
    logger.logDebug("EVENT", "event.imgUrl : " + event.imgUrl);
    logger.logDebug("EVENT", "event.lastTouchMillis : " + event.lastTouchMillis);
    logger.logDebug("EVENT", "event.metaData : " + event.metaData);
    logger.logDebug("EVENT", "event.notification : " + event.notification);
    logger.logDebug("EVENT", "event.resendCondition : " + event.resendCondition);
    logger.logDebug("EVENT", "event.runType : " + event.runType);
    logger.logDebug("EVENT", "event.sendCondition : " + event.sendCondition);
    logger.logDebug("EVENT", "event.status : " + event.status);
    logger.logDebug("EVENT", "event.stayDuration : " + event.stayDuration);
    logger.logDebug("EVENT", "event.text : " + event.text);
    logger.logDebug("EVENT", "event.waitDuration : " + event.waitDuration);
    logger.logDebug("EVENT", "event.preEventSendTime : " + event.preEventSendTime);
    logger.logDebug("EVENT", "event.receiverInfo : " + receiverInfo);
    logger.logDebug("EVENT", "event.linkedAppExclusive : " + event.linkedAppExclusive);
    logger.logDebug("EVENT", "event.linkedApp : " + event.linkedAppId);
    logger.logDebug("EVENT", "=====================================");
  }
  
  /**
   * Drops the fence's groups so the next getFenceEventGroup reloads them, and removes this fence
   * from each cached event's idMap. Events that no longer have any id left are removed from
   * fenceEvents, so they are read fresh from the database next time. Removing through the iterator
   * avoids a ConcurrentModificationException while walking the map.
   */
  public static void freeFenceEvent2(Fence fence) {
    if(fence.eventGroup != null) { // clear the old event group
      fence.eventGroup.clear();
      fence.eventGroup = null;
    }
    
    Event event = null;
    for(Iterator<HashMap.Entry<String, Event>> iter = fenceEvents.entrySet().iterator(); iter.hasNext(); ) {
      HashMap.Entry<String, Event> entry = iter.next();
      event = entry.getValue();
      // A failure here, such as an event without an idMap, is ignored so one bad entry does not
      // stop the sweep.
      try {event.idMap.remove(fence.id);} catch(Exception e) {}
      if(event.idMap.size() == 0) { // if there is no related place and fence, then release the event
        instance.logger.logDebug("EVENT", "freeFenceEvent() fence=" + fence.name + " event=" + event.name );
        iter.remove();
      } 
    }
  }

  /**
   * Place counterpart of freeFenceEvent2; onPlaceEvent calls it after the exit check, so exit
   * events are still evaluated before the cache is dropped.
   */
  public static void freePlaceEvent2(Place place) {
    if(place.eventGroup != null) { // clear the old event group
      place.eventGroup.clear();
      place.eventGroup = null;
    }
    
    Event event = null;
    for(Iterator<HashMap.Entry<String, Event>> iter = placeEvents.entrySet().iterator(); iter.hasNext(); ) {
      HashMap.Entry<String, Event> entry = iter.next();
      event = entry.getValue();
      try {event.idMap.remove(place.id);} catch(Exception e) {}
      if(event.idMap.size() == 0) { // if there is no related place and fence, then release the event
        instance.logger.logDebug("EVENT", "freePlaceEvent() place=" + place.name + " event=" + event.name );
        iter.remove();
      } 
    }
  }
  
  /**
   * The record is always typed "send" and tagged with whichever app pkgName holds at the time. The
   * event's send time is also written back to the database.
   */
  private void saveSendLog(String status, Event event) {
    LogEventRecordV3 log = new LogEventRecordV3();
    log.createDate = AgentUtil.getCurrentDateTime();
    log.logType = "send";
    log.status = status;
    log.o2oclientId = event.clientId;
    log.eventId = event.id;
    log.placeId = event.placeId;
    log.fenceId = event.fenceId;
    log.appId = event.pkgName;
    agentManager.insertLogEvent(log);
    agentManager.updateEventPreSendTime(event.id, event.preEventSendTime); // save send time
  }
  
  /**
   * Returns null when the query gives no cursor or no rows; otherwise one package name per row, in
   * cursor order. The cursor is closed on both paths.
   */
  private String[] queryPkgNames(String clientId) {
    Cursor applicationCursor = agentManager.queryAppsByClient(clientId);
    if(applicationCursor != null && applicationCursor.getCount() != 0) {
      String[] pkgNames = new String[applicationCursor.getCount()];
      int index = 0;
      while(applicationCursor.moveToNext()) {
        pkgNames[index] = new String(applicationCursor.getString(applicationCursor.getColumnIndex("pkgName")));
        ++index;
      }
      applicationCursor.close();
      return pkgNames;
    } else {
      if(applicationCursor != null) applicationCursor.close();
      return null;
    } 
  }
  
  /**
   * state picks the group (0 enter, 1 exit, 2 stay) and must be in that range, or get throws. The
   * group is loaded on demand. An event is sent only if today's weekday code is in its weekDay
   * string, checkInMillis lies within fromDate..toDate inclusive, the current time is in one of
   * its ranges, its precedence test passes and its resend rule allows it. The return value is
   * always 0.
   */
  private int checkFenceEvent2(Fence fence, int state, long checkInMillis) {
    ArrayList<ArrayList<Event>> allEventsOfFence = getFenceEventGroup(fence);
    if(allEventsOfFence == null) {
      logger.logDebug("EVENT", "checkFenceEvent() no event " + fence.name);
      return 0;
    }
    
    Place place = null;
    ArrayList<Event> eventGroup = allEventsOfFence.get(state);
    if(eventGroup != null) {
      // The weekday code and the hour-minute value are read once, so every event in the pass is
      // checked against the same moment.
      String weekDay = AgentUtil.getWeekDayCode();
      int currTime = AgentUtil.getCurrentHourMinute();

      for(int i = 0; i < eventGroup.size(); i++) {
        Event event = eventGroup.get(i);
        
        if(!(event.weekDay.indexOf(weekDay) >= 0 && event.fromDate <= checkInMillis && event.toDate >= checkInMillis)) {
          continue;
        }

        // verify timeRange such as 0700 - 1000
        int idx = 0;
        // Stops at the first range that holds the current time; taking the HHMM form the comment
        // shows, a range of 700 to 1000 matches 930 but not 1015. An empty range list means the
        // event can never be sent.
        for(; idx < event.timeRange.length; idx++) {
          EventTimeRange timeRange = event.timeRange[idx];
          if(timeRange == null) continue;
          
          logger.logVerbose("EVENT", "checkFenceEvent() timeRange from="+timeRange.fromTime+" to="+timeRange.toTime+" curr="+currTime);
          if(timeRange.fromTime <= currTime  && timeRange.toTime >= currTime)
            break;
        }
        // when exit out of loop, check if the idx is same as length which means there is no event of current time
        if(idx == event.timeRange.length) {
          logger.logDebug("EVENT", "checkFenceEvent() timeRange not found");
          continue;
        }
        
        // if this event has precedence fence, test it
        if(event.precFenceCnt > 0) {
          // The result is worked out once and kept on the event (-1 untested, 0 fail, 1 pass)
          // until resetPrecFenceResult clears it on exit.
          if(event.precFenceTestRslt < 0) { // <= not yet tested in this entering session
            if(!testPrecFence2(event, checkInMillis)) {
              event.precFenceTestRslt = 0;  // 0: fail
            } else {
              event.precFenceTestRslt = 1;  // 1: pass
            }
          }
          if(event.precFenceTestRslt == 0) {  // fail
            logger.logDebug("EVENT", "checkFenceEvent() testPrecFence fail");
            continue;
          }
        }
        
        // These fields are written onto the shared, cached Event object, so every check overwrites
        // them with the current fence before sending.
        place = global.getPlace(fence.placeId);
        event.placeId = fence.placeId;
        event.placeName = (place!=null)? place.name : "none";
        event.clientId = fence.clientId;
        event.fenceId = fence.id;
        event.fenceType = fence.fenceType;
        logger.logDebug("EVENT", "checkFenceEvent() " + event.name);
        // ALWAYS sends each time the checks pass, but a stay event is sent at most once per
        // check-in and only after the required stay has been reached. Any other resendCondition is
        // never sent.
        if(event.resendCondition.equalsIgnoreCase("ALWAYS")) {
          if(state == 2) { // skip if already sent since this check-in
            if(event.preEventSendTime > fence.timeOfCheckIn) {
              logger.logDebug("EVENT", "checkFenceEvent() ignored prev="+event.preEventSendTime + " checkIn="+fence.timeOfCheckIn);
              continue;
            }
            if(!isEventStay2(event, fence.timeOfStay)) {
              logger.logDebug("EVENT", "checkFenceEvent() ignored stay="+fence.timeOfStay + " want="+(event.stayDuration * 60 * 1000));
              continue;
            }
          }
          sendEvent(event, state, checkInMillis);
        } else if(event.resendCondition.equalsIgnoreCase("AFTER_N_MINUTE")) {
          // For example, with waitDuration 10 and a last send 8 minutes ago, 480000 ms is below
          // 600000 ms and the event is skipped.
          if((checkInMillis - event.preEventSendTime) < (event.waitDuration * 60 * 1000)) {
            logger.logDebug("EVENT", "checkFenceEvent() ignored wait="+event.waitDuration + " elapsed="+ (checkInMillis-event.preEventSendTime)/60000);
            continue;
          }
          if(state == 2) { // skip if already sent since this check-in
            if(event.preEventSendTime > fence.timeOfCheckIn) {
              logger.logDebug("EVENT", "checkFenceEvent() ignored prev="+event.preEventSendTime + " checkIn="+fence.timeOfCheckIn);
              continue;
            }
            if(!isEventStay2(event, fence.timeOfStay)) {
              logger.logDebug("EVENT", "checkFenceEvent() ignored stay="+fence.timeOfStay + " want="+(event.stayDuration * 60 * 1000));
              continue;
            }
          }
          sendEvent(event, state, checkInMillis);
        }
      }
    } else {
      logger.logDebug("EVENT", "checkFenceEvent() no event " + fence.name);
      return 0;
    }
    return 0;
  }
  
  /**
   * Same filtering as checkFenceEvent2 without the precedence-fence test; state must be 0, 1 or 2,
   * and the return value is always 0.
   */
  private int checkPlaceEvent2(Place place, int state, long checkInMillis) {
    ArrayList<ArrayList<Event>> allEventsOfPlace = getPlaceEventGroup(place);
    if(allEventsOfPlace == null) {
      logger.logDebug("EVENT", "checkPlaceEvent() no event " + place.name);
      return 0;
    }
    
    ArrayList<Event> eventGroup = allEventsOfPlace.get(state);
    if(eventGroup != null) {
      String weekDay = AgentUtil.getWeekDayCode();
      int currTime = AgentUtil.getCurrentHourMinute();

      for(int i = 0; i < eventGroup.size(); i++) {
        Event event = eventGroup.get(i);
        
        if(!(event.weekDay.indexOf(weekDay) >= 0 && event.fromDate <= checkInMillis && event.toDate >= checkInMillis)) {
          logger.logDebug("EVENT", "checkPlaceEvent() condition reject name="+event.name +" ,week="+ event.weekDay + " ,from=" + event.fromDate +" ,toDate="+event.toDate);
          continue;
        }

        // verify timeRange such as 0700 - 1000
        int idx = 0;
        for(; idx < event.timeRange.length; idx++) {
          EventTimeRange timeRange = event.timeRange[idx];
          if(timeRange == null) continue;
          
          if(timeRange.fromTime <= currTime  && timeRange.toTime >= currTime) 
            break;
        }
        // when exit out of loop, check if the idx is same as length which means there is no event of current time
        if(idx == event.timeRange.length) {
          logger.logDebug("EVENT", "checkPlaceEvent() condition reject name="+event.name +" ,timeRange="+ event.timeRange.length);
          continue;
        }
        
        event.placeName = place.name;
        event.placeId = place.id;
        event.clientId = place.clientId;
        // A null fenceId marks the broadcast as coming from the place, not from a fence.
        event.fenceId = null;
        logger.logDebug("EVENT", "checkPlaceEvent() " + event.name);
        if(event.resendCondition.equalsIgnoreCase("ALWAYS")) {
          if(state == 2) { // skip if already sent since this check-in
            if(event.preEventSendTime > place.timeOfCheckIn) {
              logger.logDebug("EVENT", "checkPlaceEvent() ignored prev="+event.preEventSendTime + " checkIn="+place.timeOfCheckIn);
              continue;
            }
            if(!isEventStay2(event, place.timeOfStay)) {
              logger.logDebug("EVENT", "checkPlaceEvent() ignored stay="+place.timeOfStay + " want="+(event.stayDuration * 60 * 1000));
              continue;
            }
          }
          sendEvent(event, state, checkInMillis);
        } else if(event.resendCondition.equalsIgnoreCase("AFTER_N_MINUTE")) {
          if((checkInMillis - event.preEventSendTime) < (event.waitDuration * 60 * 1000)) {
            logger.logDebug("EVENT", "checkPlaceEvent() ignored wait="+event.waitDuration + " elapsed="+ (checkInMillis-event.preEventSendTime)/60000);
            continue;
          }
          if(state == 2) { // skip if already sent since this check-in
            if(event.preEventSendTime > place.timeOfCheckIn) {
              logger.logDebug("EVENT", "checkPlaceEvent() ignored prev="+event.preEventSendTime + " checkIn="+place.timeOfCheckIn);
              continue;
            }
            if(!isEventStay2(event, place.timeOfStay)) {
              logger.logDebug("EVENT", "checkPlaceEvent() ignored stay="+place.timeOfStay + " want="+(event.stayDuration * 60 * 1000));
              continue;
            }
          }
          sendEvent(event, state, checkInMillis);
        }
      }
    } else {
      logger.logDebug("EVENT", "checkPlaceEvent() no event " + place.name);
      return 0;
    }
    return 0;
  }  
  
  /**
   * Locking on the fence means concurrent callers load its events only once; the list is read
   * after the lock is released.
   */
  public static ArrayList<ArrayList<Event>> getFenceEventGroup(Fence fence) {
    synchronized(fence) {
      if(fence.eventGroup == null) { // load this fence related event
        fence.eventGroup = loadEvents(32, fence.id);
      }
    }
    return fence.eventGroup;
  }
  
  public static ArrayList<ArrayList<Event>> getPlaceEventGroup(Place place) {
    synchronized(place) {
      if(place.eventGroup == null) { // load this place centric event
        place.eventGroup = loadEvents(16, place.id);
      }
    }
    return place.eventGroup;
  }
  
  /**
   * Records are split into runs of consecutive equal seqNo. Each run's check-in times are tested
   * with isPrecedenceOK2, followed by testTimeMillis, and the first run that passes returns true.
   * For example, seq 1 with t1 and t2, then seq 2 with t3, tests [t1, t2, now] and then [t3, now].
   * A null or empty result, or a null first record, fails at once.
   */
  private boolean testPrecFence2(Event event, long testTimeMillis) {
    EventPrecFence[] eventPrecFence = agentManager.selectEventPrecFences(event.id);
    if(eventPrecFence == null || eventPrecFence.length==0 || eventPrecFence[0] == null) {
      int cnt = (eventPrecFence!=null)? eventPrecFence.length : -1;
      logger.logDebug("EVENT", "testPrecFence() getEventPrecFence() fail precFenceCnt= " + cnt);
      return false;
    }

    // At most 31 times are kept per run, so slot arrayIndex always has room for the test time that
    // isPrecedenceOK2 appends.
    long checkInTimeByseq[] = new long[32];
    int arrayIndex = 0;
    int prevSeqNo = eventPrecFence[0].seqNo;
    for(int i=0; i < eventPrecFence.length; i++) {
      if(eventPrecFence[i] == null) continue;
      
      if(prevSeqNo == eventPrecFence[i].seqNo) {  // if same, accumulate
        if(arrayIndex < checkInTimeByseq.length-1) {
          checkInTimeByseq[arrayIndex++] = eventPrecFence[i].checkInTime;
        }
      } else { // if not same, test precedence
        if(isPrecedenceOK2(checkInTimeByseq, arrayIndex, testTimeMillis)) { // success test precedence, then return true
          return true;
        }
        // start the next sequence
        prevSeqNo = eventPrecFence[i].seqNo;
        arrayIndex = 0; // clear
        // Together with the loop's i++ this stays on the same record; since prevSeqNo now matches,
        // the record becomes the first time of the new run.
        i--; // revisit this fence as the first of the new sequence
      }
    }
    
    // last test if cached
    if(arrayIndex > 0 && isPrecedenceOK2(checkInTimeByseq, arrayIndex, testTimeMillis)) {
      return true;
    }
    
    return false; // default fail
  }
  
  /**
   * Writes the test time into the caller's array at arrayOffset, then fails if any time is more
   * than 5000 ms later than the one after it. [1000, 20000, 50000] passes with differences -19000
   * and -30000; [20000, 10000] fails with 10000. With arrayOffset 0 no pair is compared and the
   * result is true.
   */
  private boolean isPrecedenceOK2(long[] checkInTimeByseq, int arrayOffset, long fence1Timems) {
    int current_check_in_index = arrayOffset + 1;
    checkInTimeByseq[arrayOffset] = fence1Timems;  
    
    for(int i=0; i < current_check_in_index-1; i++) {
      long diff = checkInTimeByseq[i] - checkInTimeByseq[i+1];
      logger.logDebug("EVENT", "isPrecedenceOK() ["+i+"] f1_time="+checkInTimeByseq[i] + " f2_time="+checkInTimeByseq[i+1] + " diff=" + diff);
      if(diff > 5000) {
        return false;
      }
    }
    logger.logDebug("EVENT", "isPrecedenceOK()");
    return true;
  }
  
  /**
   * Marks every event with precedence fences in all three groups as untested, so the next entry
   * into the fence runs testPrecFence2 again. Loads the groups if they are not cached yet.
   */
  private void resetPrecFenceResult(Fence fence) {
    ArrayList<ArrayList<Event>> allEventsOfFence = getFenceEventGroup(fence);
    if(allEventsOfFence == null) {  // no event group to send
      return;
    }
    
    for(int j=0; j <= 2; j++) {
      ArrayList<Event> eventGroup = allEventsOfFence.get(j);
      if(eventGroup != null) {
        for(int i = 0; i < eventGroup.size(); i++) {
          Event event = eventGroup.get(i);
          
          if(event.precFenceCnt > 0) {
            event.precFenceTestRslt = -1; // -1 : untested
          }
        }
      }
    }
  }
  
  /**
   * The exit check runs before the reset, so exit events still use the precedence results from
   * this visit. Fence events stay cached here, unlike place events.
   */
  public void onFenceEvent(Fence fence, int state) {
    long currTime = System.currentTimeMillis();
    checkFenceEvent2(fence, state, currTime); // one on one fence
    if(state == 1) {
      resetPrecFenceResult(fence); // clear precedence fence test flag
    }
  }
  
  /**
   * Places without geofence marketing are dropped before any check. On enter, the place's stored
   * precedence check-ins are cleared; on exit, its cached events are freed. Both happen after
   * checkPlaceEvent2, since freeing first would force a reload.
   */
  public void onPlaceEvent(Place place, int state) {
    long currTime = System.currentTimeMillis();
    
    if(!global.hasGfMarketing(place)) {
      logger.logError("EVENT", "Place("+place.name+") event not allowed");
      return;
    }
    
    checkPlaceEvent2(place, state, currTime);  // one on one place
    if(state == 0) {
      agentManager.clearPrecFenceCheckIn(place.id); // clear precedence fence test
    } 
    // free the place's events on exit
    else if(state == 1) {
      freePlaceEvent2(place);
    }
  }
  
  /**
   * True once the remaining stay is at most 5000 ms. With stayDuration 3 (180000 ms), a stay of
   * 176000 leaves 4000 and passes, while 170000 leaves 10000 and fails. Works without the
   * singleton; only the log line is skipped.
   */
  public static boolean isEventStay2(Event event, long timeOfStay) {
    long reminedTime = (event.stayDuration * 60 * 1000) - timeOfStay;
    if(instance != null) {
      instance.logger.logDebug("EVENT", "isEventStay() name="+event.name+" duration=" + event.stayDuration + " remain = " + reminedTime);
    }
    
    if(reminedTime > 5000) // 5 sec allowance for enter stay event
      return false;
    else 
      return true;
  }
  
  /**
   * Null or empty lists give false. Since loadEvents sorts the stay group ascending, this tests
   * only the shortest required stay, which answers whether any stay event could be due.
   */
  public static boolean isListEventStay(ArrayList<Event> events, long timeOfStay) {
    if(events == null || events.size() == 0) {
      return false;
    } 
    return isEventStay2(events.get(0), timeOfStay); // events is already sorted with stay time
  }
  
  /**
   * Sends a synthetic NOBLE event to every package registered for the place's client. Unlike
   * sendEvent, it does not check installation or notification settings and writes no send log.
   */
  public void castBleNotFoundEvent2(Place place) {
    String[] applicationList = queryPkgNames(place.clientId);
    if(applicationList != null) {
      for(int i = 0; i < applicationList.length; i++) {
        logger.logDebug("EVENT", "castBleNotFoundEvent() place(" + place.name + ") -> " + applicationList[i]);
        Event event = new Event();
        event.runType = "bleNotFound";
        event.sendCondition = "NOBLE";
        event.placeId = new String(place.id);
        event.pkgName = new String(applicationList[i]);
        Intent intent = new Intent(applicationList[i] + ".WIZTURN_EVENT");
        intent.putExtra("com.skt.o2o.wizturn.extra.EVENT", event);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
      }
    } else {
      logger.logError("EVENT", "castBleNotFoundEvent() not found " + place.name);
    }
  }
  
  /**
   * Builds a one-off IMMEDIATE event from the bundle's keys and ignores any other key. The "app"
   * JSON array is joined into the quoted, comma-separated form that loadEventApps parses.
   * Malformed JSON is logged and the other keys are still read. The event is sent only when it has
   * an id, an app list and a known place; it is never cached.
   */
  public void procImmEvent(Bundle bundle){
    Event event = new Event();

    event.runType = "geofence";
    event.sendCondition = "IMMEDIATE";
    event.name = "Immediate";
    
    Place place = null;
    for(String key : bundle.keySet()) {
      String value = null;
      try {
        if(key.equals("app")) {
          value = bundle.getString(key);
          JSONArray jArray = new JSONArray(value);
          if(jArray != null) {
            event.linkedAppId = jArray.join(",");
          }
        } else if(key.equals("text")) {
          value = bundle.getString(key);
          event.text = value;
        } else if(key.equals("metadata")) {
          value = bundle.getString(key);
          event.metaData = value;
        } else if(key.equals("image")) {
          value = bundle.getString(key);
          event.imgUrl = value;
        } else if(key.equals("eventId")) {
          value = bundle.getString(key);
          event.id = value;
        } else if(key.equals("placeId")) {
          value = bundle.getString(key);
          event.placeId = value;
          // clientId comes only from a known place, which is why the send below also requires
          // place.
          place = global.getPlace(event.placeId);
          if(place != null) event.clientId = place.clientId;
        }
        
        if(value != null) {
          logger.logDebug("procImmEvent", "onMessage. key = " + key + ", value=" + value);
        }
      } catch(JSONException je) {
        logger.logDebug("procImmEvent", "onMessage. key = " + key + ", exception=" + je);
      }
    }
    
    if(event.id != null && event.linkedAppId != null && place != null) {
      sendEvent(event, 0, System.currentTimeMillis());
    }
  }
  
} // end of class
