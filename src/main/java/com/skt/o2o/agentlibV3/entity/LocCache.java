/*
 * Cache of LocationInfo per radio type and cell id. It keeps one map per RadioType ordinal in a
 * list; put creates a map only on first use. clear nulls each slot but keeps the list size, so put
 * works afterwards.
 */
package com.skt.o2o.agentlibV3.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocCache {
	public long firstTime;
	public long lastTime;

	public List<HashMap<Long,LocationInfo>> cellMap;

	public LocCache()
	{
		cellMap = new ArrayList<HashMap<Long,LocationInfo>>();
		// This makes maxRadioType.ordinal() slots, so a radioType passed to get or put must lie
		// from 0 up to one less than that, or the list throws.
		for (int i = 0; i < RadioType.maxRadioType.ordinal(); i++)
			cellMap.add(i, null);

		firstTime = 0;
		lastTime = 0;
	}

	public void clear()
	{
		for (int i = 0; i < cellMap.size(); i++) {
			HashMap<Long, LocationInfo> m = cellMap.get(i);
			if (m != null)
				m.clear();
			cellMap.set(i, null);
		}
	}
	public LocationInfo get(int radioType, long cellId)
	{
		HashMap<Long, LocationInfo> cells = cellMap.get(radioType);
		if (cells == null)
			return null;

		return cells.get(cellId);
	}

	public boolean put(int radioType, long cellId, LocationInfo li)
	{
		HashMap<Long,LocationInfo> cells = cellMap.get(radioType);
		if (cells == null) {
			cells = new HashMap<Long, LocationInfo>();
			cellMap.set(radioType, cells);
		}

		try {
			// cellId is boxed to a Long key; a repeated id replaces the earlier entry.
			cells.put(cellId, li);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
}
