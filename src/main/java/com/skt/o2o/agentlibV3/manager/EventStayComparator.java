/*
 * Orders events by ascending stayDuration, so loadEvents can sort the stay group with the shortest
 * required stay first.
 */
package com.skt.o2o.agentlibV3.manager;

import com.skt.o2o.agentlibV3.entity.Event;

import java.util.Comparator;

final class EventStayComparator implements Comparator {
  public int compareStayDuration(Event p1, Event p2) {
    return p1.stayDuration - p2.stayDuration;
  }

  @Override
  public int compare(Object p1, Object p2) {
    return compareStayDuration((Event) p1, (Event) p2);  // ascending
  }  
}
