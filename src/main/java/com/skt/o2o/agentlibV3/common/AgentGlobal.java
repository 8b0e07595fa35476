/*
 * Holds the agent's process-wide state in one lazily created singleton: tuning values, site
 * records keyed by client id, per-client check-in/out criteria sorted by a threshold key, and
 * place maps keyed by place id. addPlaceInRange refuses a place id already held in placesInRange,
 * placesSuspended or placesOutside, and moveToSuspended moves places from in range to suspended.
 * Each collection is guarded by synchronizing on the collection itself. Every updateSites call
 * recomputes an aggregate of the operating ASP sites onto the default site, which isInBleWindow
 * then reads.
 */
package com.skt.o2o.agentlibV3.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.skt.o2o.agentlibV3.entity.CheckInOutCriteria;
import com.skt.o2o.agentlibV3.entity.Fence;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.entity.Site;
import com.skt.o2o.agentlibV3.spt.ServiceConstant;
import com.skt.o2o.agentlibV3.state.AgentState;
import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

public class AgentGlobal {
    /**
     * Each interval is a count of seconds times 1000: 60 s, 10 s, 3 min and 10 min.
     */
    public int pollIntervalMs = 60 * 1000;
    public int wifiScanMinInterval = 10 * 1000;
    public int wifiScanResponseTimeout = 3 * 60 * 1000;
    public int locationUpdateInterval = 10 * 60 * 1000;

    private Context context = null;
    private Handler handler = null;

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile AgentGlobal instance = null;
    /**
     * Keyed by Site.clientId; the constructor replaces this initial map with a fresh one.
     */
    public HashMap<String, Site> sites = new HashMap<String, Site>();

    /**
     * Set only by resetAgentActions; stays null until updateSites runs with a site stored under
     * "com.skt.o2o.client", and isInBleWindow returns false while it is null.
     */
    private Site defaultSite = null;

    /**
     * Each client's TreeMap is keyed by the criterion's maxVal, so entries iterate in ascending
     * key order, which getCriteria relies on.
     */
    public HashMap<String, TreeMap<Integer, CheckInOutCriteria>> criteriaByClient = new HashMap<String, TreeMap<Integer, CheckInOutCriteria>>();

    public long lastSyncTime = 0;
    public boolean running = false;
    public boolean paused = false;
    public boolean ready = false;

    public AgentState state = AgentState.idle;

    public int checkInRetries = 6;
    public int checkOutRetries = 5;
    public int placeBatchSize = 3;
    public int smoothingWindow = 3;
    /**
     * Read once, when the singleton is created.
     */
    public String deviceModel = Build.MODEL;
    public String androidId = null;

    public HashMap<String, Place> placesInRange;
    public HashMap<String, Place> placesSuspended;
    /**
     * requestedKeys and pendingKeys are lists used as sets: the try-add methods check contains
     * before adding.
     */
    public ArrayList<String> requestedKeys;
    public ArrayList<String> pendingKeys;
    public HashMap<String, Place> placesOutside;

    private HashMap<String, Fence> fences;

    /**
     * Double-checked locking: the arguments matter only on the call that creates the instance and
     * are ignored afterwards, so later callers may pass null. The creating call needs a non-null
     * context because the constructor reads the content resolver from it.
     */
    public static AgentGlobal getInstance(Context context, Handler handler)
    {
        if (instance == null) {
            synchronized (AgentGlobal.class) {
                if (instance == null) {
                    instance = new AgentGlobal(context, handler);
                }
            }
        }
        return instance;
    }

    private AgentGlobal(Context context, Handler handler)
    {
        this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // this.context and this.handler start null in a new object, so each is kept only when a
        // non-null argument is given.
        if(this.context == null && context != null)
        {
            this.context = context;
        }

        if(this.handler == null && handler != null)
        {
            this.handler = handler;
        }

        placesInRange = new HashMap<String, Place>();
        placesSuspended = new HashMap<String, Place>();
        requestedKeys = new ArrayList<String>();
        pendingKeys = new ArrayList<String>();
        placesOutside = new HashMap<String, Place>();
        fences = new HashMap<String, Fence>();
        sites = new HashMap<String, Site>();
    }

    /**
     * Deletes every entry whose place clientId equals the given id, removing through the iterator
     * so deletion during iteration is legal; the caller holds the map's lock. Each stored Place
     * needs a non-null clientId.
     */
    private void removePlacesByClient(HashMap<String, Place> data, String clientId)
    {
        Iterator<Entry<String, Place>> it = data.entrySet().iterator();

        while (it.hasNext()) {
            Entry<String, Place> pairs = it.next();

            Place place = pairs.getValue();

            if(place.clientId.equals(clientId) == true)
            {
                it.remove();
            }
        }
    }

    /**
     * Rebuilds the aggregate on the default site: its flags are zeroed and its BLE window set to
     * -1, then every ASP-type site that is active with opStatus 3 ORs in its recognition bit, adds
     * its bleControl and marketing counts, and for recognition type 2 widens the window to the
     * earliest start and latest end. Because the default site's own opStatus becomes 0, it never
     * contributes to itself. Called under the sites lock from updateSites.
     */
    private void resetAgentActions()
    {
        // Looked up on every call; if absent, defaultSite becomes null and the method returns
        // before any aggregation.
        defaultSite = sites.get("com.skt.o2o.client");

        if(defaultSite == null)
        {
            Log.e("AgentGlobal", "agentActionReset() not found default site");
            return;
        }

        defaultSite.opStatus = 0;
        defaultSite.gfRecogType = 0;
        defaultSite.bleControl = 0;
        defaultSite.mfMarketing = 0;
        defaultSite.gfMarketing = 0;
        defaultSite.sfMarketing = 0;
        // -1 marks that no start or end has been parsed yet.
        defaultSite.bleOpStart = -1;
        defaultSite.bleOpEnd = -1;

        Site site = null;
        long begin = 0;
        long end = 0;

        Iterator<String> it = sites.keySet().iterator();

        while (it.hasNext())
        {
            String clientId = it.next();
            site = sites.get(clientId);

            if(site.siteType.equals("AspSiteType") == false)
            {
                continue;
            }

            if(site.isActive == 0 || site.opStatus != 3)
            {
                Log.d("AgentGlobal", "agentActionReset() ignore site:" + site.clientId);
                continue;
            }

            // Other recognition values add no bit, but the site's counts below are still summed.
            if(site.gfRecogType == 1)
            {
                defaultSite.gfRecogType |= 1;
            }
            else if(site.gfRecogType == 2)
            {
                defaultSite.gfRecogType |= 2;

                // A negative parse result is skipped; the cap at 235959 below and the scaling in
                // isInBleWindow treat these times as integers between 0 and 235959.
                begin = AgentUtil.parseTime(site.bleOpSTime, "HH:mm:ss");

                if(begin >= 0)
                {
                    // Keeps the minimum start: if two sites yield 90000 and 73000, bleOpStart ends
                    // at 73000.
                    if(defaultSite.bleOpStart == -1)
                    {
                        defaultSite.bleOpStart = begin;
                    }
                    else if(defaultSite.bleOpStart > begin)
                    {
                        defaultSite.bleOpStart = begin;
                    }
                }

                end = AgentUtil.parseTime(site.bleOpETime, "HH:mm:ss");

                // Keeps the maximum end; the initial -1 is replaced by any valid end.
                if(end >= 0 && defaultSite.bleOpEnd < end)
                {
                    defaultSite.bleOpEnd = end;
                }
                Log.d("AgentGlobal", "agentActionReset() begin=" + site.bleOpSTime + "(" + begin + ")" + " end=" + site.bleOpETime + "(" + end + ")");
            }

            // Summed over every contributing site whatever its recognition type.
            defaultSite.bleControl += site.bleControl;
            defaultSite.gfMarketing += site.gfMarketing;
            defaultSite.sfMarketing += site.sfMarketing;
            defaultSite.mfMarketing += site.mfMarketing;
        }

        // Only with the BLE bit set: a start still at -1 becomes 0 and an end above 235959 is
        // capped. An end still at -1 stays, leaving a window that no non-negative time falls in.
        if((defaultSite.gfRecogType & 2) != 0)
        {
            if(defaultSite.bleOpStart < 0)
            {
                defaultSite.bleOpStart = 0;
            }

            if(defaultSite.bleOpEnd > 235959)
            {
                defaultSite.bleOpEnd = 235959;
            }
        }

        Log.d("AgentGlobal", "agentActionReset() -----------------");
        Log.d("AgentGlobal", "- opStatus=" + defaultSite.opStatus);
        Log.d("AgentGlobal", "- gfRecogType=" + defaultSite.gfRecogType);
        Log.d("AgentGlobal", "- bleOpStart=" + defaultSite.bleOpStart);
        Log.d("AgentGlobal", "- bleOpEnd=" + defaultSite.bleOpEnd);
        Log.d("AgentGlobal", "- bleControl=" + defaultSite.bleControl);
        Log.d("AgentGlobal", "- gfMarketing=" + defaultSite.gfMarketing);
        Log.d("AgentGlobal", "- sfMarketing=" + defaultSite.sfMarketing);
        Log.d("AgentGlobal", "- mfMarketing=" + defaultSite.mfMarketing);
    }

    /**
     * Appends each distinct client id of the in-range places to siteIds, skipping ids it already
     * holds, and every in-range place id to ids when ids is non-null. The return is
     * siteIds.size(), which also counts entries the caller passed in.
     */
    public int collectPlaceIds(ArrayList<String> siteIds, ArrayList<String> ids)
    {
        synchronized (placesInRange) {
            Iterator<String> it = placesInRange.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                Place place = placesInRange.get(key);

                if(siteIds.contains(place.clientId) == false)
                {
                    siteIds.add(place.clientId);
                }

                if(ids != null)
                {
                    ids.add(key);
                }
            }
        }

        return siteIds.size();
    }

    /**
     * Returns null for an unknown client or an empty map, and otherwise prefers an exact key
     * match. Example with keys -90, -70 and -50: rssi -60 gives the -70 entry, -95 gives the -90
     * entry, and -40 gives the -50 entry.
     */
    public CheckInOutCriteria getCriteria(String clientId, int rssi)
    {
        synchronized (criteriaByClient) {
            TreeMap<Integer, CheckInOutCriteria> criterias = criteriaByClient.get(clientId);

            if (criterias == null) {
                return null;
            }
            CheckInOutCriteria other = criterias.get(rssi);

            if (other != null) {
                return other;
            }
            CheckInOutCriteria target = null;

            // Falls back to the last entry below rssi, or the first entry if none is below
            for (Entry<Integer, CheckInOutCriteria> e : criterias.entrySet()) {
                if (e.getKey() > rssi) {
                    if (target == null) {
                        target = e.getValue();
                    }
                    return target;
                }
                target = e.getValue();
            }
            return target;
        }
    }

    /**
     * Falls back to ServiceConstant.O2OServerUrl when the id is null or unknown; a known site's
     * url is returned as stored, even if null.
     */
    public String getSiteUrl(String siteId)
    {
        synchronized (sites) {
            if (siteId == null) {
                return ServiceConstant.O2OServerUrl;
            }
            Site site = sites.get(siteId);

            if (site == null) {
                return ServiceConstant.O2OServerUrl;
            }
            return site.url;
        }
    }

    public void clearSites()
    {
        synchronized (sites) {
            sites.clear();
        }
    }

    /**
     * put replaces any site already stored under the same clientId; site must be non-null.
     */
    public void putSite(Site site)
    {
        synchronized (sites) {
            if (!sites.containsKey(site.clientId)) {
                sites.remove(site.clientId);
            }
            sites.put(site.clientId, site);
        }
    }

    /**
     * Criteria are keyed by maxVal: a new maxVal adds an entry, while an existing one only takes
     * the new RSSI values and ignores minVal. The client's map is created on first use.
     */
    public void putCriteria(String clientId, int minVal, int maxVal, int minRssiVal, int maxRssiVal)
    {
        synchronized (criteriaByClient) {
            TreeMap<Integer, CheckInOutCriteria> criterias = criteriaByClient.get(clientId);

            if (criterias == null) {
                criterias = new TreeMap<Integer, CheckInOutCriteria>();
                criteriaByClient.put(clientId, criterias);
            }
            CheckInOutCriteria criteria = criterias.get(maxVal);

            if (criteria == null) {
                criterias.put(maxVal, new CheckInOutCriteria(minVal, maxVal, minRssiVal, maxRssiVal));
            } else {
                criteria.rssiCheckIn = minRssiVal;
                criteria.rssiCheckOut = maxRssiVal;
            }
        }
    }

    /**
     * A null or unknown siteId is ignored without error.
     */
    public void setSiteUpdateTime(String siteId, long time)
    {
        synchronized (sites) {
            if (siteId != null) {
                Site site = sites.get(siteId);

                if (site != null) {
                    site.updateTime = time;
                }
            }
        }
    }

    /**
     * Unknown ids are ignored; url must be non-null because new String(url) dereferences it.
     */
    public void setSiteUrl(String siteId, String url)
    {
        if (sites == null) {
            return;
        }
        synchronized (sites) {
            Site site = sites.get(siteId);

            if (site != null) {
                site.url = new String(url);
            }
        }
    }

    /**
     * Copies each update into the site already stored under its clientId; updates for unknown ids
     * are logged and dropped, not added, so sites must be put first. The aggregate is recomputed
     * even when updates is null or empty, still under the sites lock.
     */
    public void updateSites(Site[] updates)
    {
        Site site = null;
        synchronized (sites) {
            for (int i = 0; updates != null && i < updates.length; ++i)
            {
                site = sites.get(updates[i].clientId);

                if(site == null)
                {
                    Log.e("AgentGlobal", "updateSite() not found clientId:" + updates[i].clientId);
                }
                else
                {
                    site.copySiteVal(updates[i]);
                }
            }
            resetAgentActions();
        }
    }

    /**
     * Scales time by 10000 and tests it inclusively against the aggregated window; false without a
     * default site or without the BLE bit. Example: with a window of 73000 to 183000, time 9 gives
     * 90000 and true, and time 19 gives 190000 and false. defaultSite is read without the sites
     * lock.
     */
    public boolean isInBleWindow(int time)
    {
        boolean result = false;

        if(defaultSite == null)
        {
            return result;
        }

        if((defaultSite.gfRecogType & 2) == 0)
        {
            return result;
        }

        int currTime = time * 10000;

        Log.d("AgentGlobal", "checkPlaceRecWithBle() start=" + defaultSite.bleOpStart + " end=" + defaultSite.bleOpEnd + " curr=" + currTime);
        if(currTime >= defaultSite.bleOpStart && currTime <= defaultSite.bleOpEnd)
        {
            result = true;
        }

        return result;
    }

    /**
     * Looks up place.id in the in-range, suspended and outside maps in turn, each under its own
     * lock, stopping at the first hit.
     */
    public boolean isPlaceKnown(Place place)
    {
        boolean result = false;

        synchronized (placesInRange) {
            if(placesInRange.containsKey(place.id) == true)
            {
                result = true;
            }
        }

        if(result == false)
        {
            synchronized (placesSuspended) {
                if(placesSuspended.containsKey(place.id) == true)
                {
                    result = true;
                }
            }
        }

        if(result == false)
        {
            synchronized (placesOutside) {
                if(placesOutside.containsKey(place.id) == true)
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Needs an attached site with opStatus 3; serviceType 3 also needs mfMarketing above 0 and
     * serviceType 2 needs sfMarketing above 0, while any other type passes on opStatus alone.
     */
    public boolean isPlaceEligible(Place place, int serviceType)
    {
        boolean result = false;

        if(place.site == null || place.site.opStatus != 3)
        {
            return result;
        }

        if(serviceType == 3 && place.site.mfMarketing <= 0)
        {
            return result;
        }

        if(serviceType == 2 && place.site.sfMarketing <= 0)
        {
            return result;
        }
        return true;
    }

    /**
     * 0 for a null or unknown id.
     */
    public long getSiteUpdateTime(String siteId)
    {
        synchronized (sites) {
            if (siteId == null) {
                return 0;
            }
            Site site = sites.get(siteId);

            if (site == null) {
                return 0;
            }
            return site.updateTime;
        }
    }

    /**
     * Collects client ids of sites with opStatus 3 and bit 1 set in gfRecogType; the order follows
     * HashMap iteration and is unspecified.
     */
    public ArrayList<String> getGeofenceSiteIds()
    {
        ArrayList<String> ids = new ArrayList<String>();

        synchronized (sites) {
            Iterator<String> it = sites.keySet().iterator();

            while (it.hasNext()) {
                String clientId = it.next();
                Site site = sites.get(clientId);
                if(site.opStatus != 3)
                {
                    continue;
                }
                if((site.gfRecogType & 1) != 0)
                {
                    ids.add(site.clientId);
                }
            }
        }

        return ids;
    }

    /**
     * The first Place stored for an id is kept and later ones with the same id are ignored; the
     * other place maps are not checked.
     */
    public void addOutsidePlace(Place place)
    {
        synchronized (placesOutside) {
            if(placesOutside.containsKey(place.id) == false)
            {
                placesOutside.put(place.id, place);
            }
        }
    }

    /**
     * Adds only when the id is absent from all three place maps, and sets detectMode only on
     * success; the suspended and outside maps are read while holding just the in-range lock.
     * Returns whether the place was added.
     */
    public boolean addPlaceInRange(Place place, int detectMode)
    {
        boolean result = false;

        synchronized (placesInRange) {
            if(placesInRange.containsKey(place.id) == false
                    && placesSuspended.containsKey(place.id) == false
                    && placesOutside.containsKey(place.id) == false)
            {
                place.detectMode = detectMode;

                placesInRange.put(place.id, place);

                result = true;
            }
        }
        return result;
    }

    /**
     * False for a null site or one whose opStatus is not 3; true when mfMarketing or sfMarketing
     * is positive.
     */
    public boolean hasMarketing(Site site) {
        boolean result = false;

        if(site == null)
        {
            return result;
        }

        if(site.opStatus != 3)
        {
            return result;
        }

        if(site.mfMarketing > 0 || site.sfMarketing > 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * 0 for a null, unknown or non-operating site; 1 when bit 1 of gfRecogType is set, else 2.
     * Example: gfRecogType 3 gives 1, and 0 gives 2.
     */
    public int getRecogType(String siteId)
    {
        synchronized (sites) {
            if (siteId == null) {
                return 0;
            }
            Site site = sites.get(siteId);

            if (site == null) {
                return 0;
            }
            if (site.opStatus != 3) {
                return 0;
            }

            if ((site.gfRecogType & 1) != 0) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * Returns the first ASP-type site met in HashMap iteration order, so with several such sites
     * the choice is unspecified; null when there is none.
     */
    public String getAspSiteId()
    {
        String result = null;
        synchronized (sites) {
            Iterator<String> it = sites.keySet().iterator();

            while (it.hasNext()) {
                String clientId = it.next();
                Site site = sites.get(clientId);

                if(site.siteType.equals("AspSiteType") == true)
                {
                    result = site.clientId;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * place must be non-null; only its site's opStatus and gfMarketing are consulted.
     */
    public boolean hasGfMarketing(Place place) {
        boolean result = false;

        if(place.site == null)
        {
            return result;
        }

        if(place.site.opStatus != 3)
        {
            return result;
        }

        if(place.site.gfMarketing > 0)
        {
            result = true;
        }
        return result;
    }

    public boolean hasSfMarketing(Site site) {
        boolean result = false;

        if(site == null)
        {
            return result;
        }

        if(site.opStatus != 3)
        {
            return result;
        }

        if(site.sfMarketing > 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * 0 for a null, unknown or non-operating site; otherwise the site's stored bleControl.
     */
    public int getBleControl(String siteId)
    {
        synchronized (sites) {
            if (siteId == null) {
                return 0;
            }
            Site site = sites.get(siteId);

            if (site == null) {
                return 0;
            }
            if (site.opStatus != 3) {
                return 0;
            }
            return site.bleControl;
        }
    }

    /**
     * Element 0 sums fenceCnt and element 1 sums bleControl over the outside places; an empty map
     * yields {0, 0}.
     */
    public int[] getFenceStats()
    {
        int[] res = new int[]{0, 0};
        synchronized (placesOutside) {
            Iterator<Entry<String, Place>> it = placesOutside.entrySet().iterator();

            while (it.hasNext()) {
                Entry<String, Place> pairs = it.next();
                Place place = pairs.getValue();
                res[0] += place.fenceCnt;
                res[1] += place.bleControl;
            }
        }
        return res;
    }

    public Site getSite(String siteId)
    {
        Site res = null;
        synchronized (sites) {
            res = sites.get(siteId);
        }
        return res;
    }

    /**
     * Copies the values into a new list under the lock, so later map changes do not alter it.
     */
    public ArrayList<Place> getOutsidePlaces()
    {
        synchronized (placesOutside) {
            ArrayList<Place> list = new ArrayList<Place>(placesOutside.values());
            return list;
        }
    }

    /**
     * Takes a client id: drops every place of that client from the three maps and then the site
     * record, one lock at a time. The client's criteria stay in criteriaByClient.
     */
    public void removePlace(String clientId)
    {
        synchronized (placesInRange) {
            removePlacesByClient(placesInRange, clientId);
        }
        synchronized (placesSuspended) {
            removePlacesByClient(placesSuspended, clientId);
        }
        synchronized (placesOutside) {
            removePlacesByClient(placesOutside, clientId);
        }
        synchronized (sites) {
            if (sites.containsKey(clientId)) {
                sites.remove(clientId);
            }
        }
    }

    /**
     * Returns true only when placeId was not yet listed and has now been added; removeRequest
     * undoes it.
     */
    public boolean tryAddRequest(String placeId)
    {
        boolean result = false;

        synchronized (requestedKeys) {
            if(requestedKeys.contains(placeId) == false)
            {
                requestedKeys.add(placeId);
                result = true;
            }
        }

        return result;
    }

    public void removeRequest(String placeId)
    {
        synchronized (requestedKeys) {
            try {
                // Uses the Object overload of remove, since placeId is a String; an absent id
                // leaves the list unchanged.
                requestedKeys.remove(placeId);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Locks are taken in the order pendingKeys, placesInRange, placesSuspended. The string is
     * first handed to moveToSuspended, which compares it with place client ids, then added to
     * pendingKeys if absent; returns whether it was added.
     */
    public boolean tryAddPending(String placeId)
    {
        boolean result = false;

        synchronized (pendingKeys) {
            moveToSuspended(placeId);

            if(pendingKeys.contains(placeId) == false)
            {
                pendingKeys.add(placeId);
                result = true;
            }
        }
        return result;
    }

    public void removePending(String placeId)
    {
        synchronized (pendingKeys) {
            try {
                pendingKeys.remove(placeId);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Matches on clientId, not place id; the suspended map is written under the in-range lock
     * and its own lock.
     */
    public void moveToSuspended(String clientId)
    {
        synchronized (placesInRange) {
            Iterator<Entry<String, Place>> it = placesInRange.entrySet().iterator();

            while (it.hasNext()) {
                Entry<String, Place> pairs = it.next();
                Place place = pairs.getValue();

                if(place.clientId.equals(clientId) == true)
                {
                    // Nested inside the in-range lock, so in-range then suspended is the order
                    // wherever both are held. An existing suspended entry with the same id is
                    // replaced.
                    synchronized (placesSuspended) {
                        placesSuspended.put(place.id, place);
                    }

                    // Removing through the iterator keeps iteration valid after the entry moves.
                    it.remove();
                }
            }
        }
    }

    /**
     * Searches only placesOutside; in-range and suspended places are not found here.
     */
    public Place getPlace(String placeId)
    {
        synchronized (placesOutside) {
            return placesOutside.get(placeId);
        }
    }

    /**
     * Empties the client's map but keeps it in criteriaByClient, so getCriteria then returns null
     * through its empty loop.
     */
    public void clearCriteria(String siteId)
    {
        synchronized (criteriaByClient) {
            TreeMap<Integer, CheckInOutCriteria> map = criteriaByClient.get(siteId);

            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * Returns the TreeMap's live values view in ascending maxVal order, not a copy; iterating it
     * after return happens outside the criteriaByClient lock.
     */
    public Collection<CheckInOutCriteria> getCriteriaValues(String siteId) {
        synchronized (criteriaByClient) {
            TreeMap<Integer, CheckInOutCriteria> map = criteriaByClient.get(siteId);

            if (map == null) {
                return null;
            }
            return map.values();
        }
    }
}
