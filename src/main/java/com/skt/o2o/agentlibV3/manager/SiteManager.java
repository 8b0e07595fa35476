/*
 * Follows the device's location against the places of each geofence site and keeps their check-in
 * state in the shared global state and in agentManager's saved check-ins. Each location fix runs
 * detectPlaces for every site: a place inside its radius that the global state does not hold yet
 * becomes a candidate, a held one dwells, and a checked-in place of that site that is no longer
 * inside is checked out. Candidates are checked in later by onDeltaUpdated. Changes go to the
 * CheckInManager through onPlacesUpdated, and beacon silence goes through onPlacesLeft. After
 * stop, the location methods do nothing.
 */
package com.skt.o2o.agentlibV3.manager;

import android.content.Context;
import android.location.Location;

import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.entity.LastInPlace;
import com.skt.o2o.agentlibV3.entity.LocationInfo;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.state.FenceState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Places of the agent's sites around the device. A place whose geofence holds the location is a
 * candidate (placesInRange) until its site's data is synced; then it is checked in (placesOutside,
 * saved in LAST_PLACE). Later locations inside make it dwell, one outside checks it out, and a
 * checked-in place with fences whose beacons stay unseen for MAX_SCAN_MS is reported as left.
 */
public class SiteManager extends AgentComponents {

    /** Half the side of the square searched around the location, in 1/100000 degree (about 5.5 km). */
    static final int SEARCH_BOUNDARY = 5000;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile SiteManager instance = null;

    private final CheckInManager manager;
    private LocationInfo lastLocation = null;
    private boolean running = true;
    /**
     * Raised on every check-in and every restored place, so later check-ins get higher seqNo
     * values.
     */
    private int placeSeq = 0;

    private SiteManager(Context context, CheckInManager manager) {
        super(context, manager);
        this.manager = manager;
    }

    /**
     * Only the first call's context and manager are used; later calls return that same instance
     * and ignore their arguments.
     */
    public static SiteManager getInstance(Context context, CheckInManager manager) {
        if (instance == null) {
            synchronized (SiteManager.class) {
                if (instance == null) {
                    instance = new SiteManager(context, manager);
                }
            }
        }
        return instance;
    }

    public void onLocationChanged(LocationInfo info) {
        // Once stop has run, fixes are dropped, and lastLocation keeps the last fix taken before
        // it.
        if (!running) {
            return;
        }
        lastLocation = new LocationInfo(info);
        ArrayList<Place> changed = new ArrayList<Place>();
        for (String clientId : global.getGeofenceSiteIds()) {
            detectPlaces(clientId, lastLocation, changed);
        }
        report(changed);

        ArrayList<Place> left = new ArrayList<Place>();
        long now = System.currentTimeMillis();
        for (Place place : global.getOutsidePlaces()) {
            // A place counts as seen at its check-in or its last beacon touch, whichever is later.
            // It is reported once for each such time: with check-in at 1000, no touch and
            // noBleNotiSendTime 0, it is reported when now reaches 1000 + MAX_SCAN_MS. Then
            // noBleNotiSendTime becomes now, so it is skipped until a touch later than that moves
            // lastTouchTimeMillis past it. Places with no fences are never reported.
            long lastSeen = Math.max(place.timeOfCheckIn, place.lastTouchTimeMillis);
            if (place.fenceCnt > 0 && place.noBleNotiSendTime < lastSeen
                    && now - lastSeen >= BleBeaconScanner.MAX_SCAN_MS) {
                place.noBleNotiSendTime = now;
                left.add(place);
            }
        }
        if (left.size() > 0) {
            manager.onPlacesLeft(left);
        }
    }

    /** The places checked in before the agent stopped, with their fences. */
    public void loadPlaces() {
        for (LastInPlace last : agentManager.getLastInPlaces().values()) {
            // The place is read again from the stored data; one that is gone there also loses its
            // saved check-in.
            Place place = agentManager.selectPlace(last.placeId);
            if (place == null) {
                agentManager.clearLastCheckIn(last.placeId);
            } else if (global.getPlace(place.id) == null) {
                place.detectMode = last.detectMode;
                place.status = FenceState.dwell;
                place.timeOfCheckIn = last.checkInTime;
                // A restored place dwells from its saved check-in time, not from now, so
                // timeOfStay covers the time before the agent stopped.
                place.seqNo = ++placeSeq;
                place.initSfMeetSts(global.hasSfMarketing(place.site));
                global.addOutsidePlace(place);
                FenceDetector.getInstance(context, manager).getPrevCheckInFences2(place);
            }
        }
    }

    /** A site's data changed: its places are looked at again at the last location. */
    public void refreshSite(String clientId) {
        // Needs a fix taken before; sites whose recognition type is not 1 are skipped.
        if (running && lastLocation != null && global.getRecogType(clientId) == 1) {
            ArrayList<Place> changed = new ArrayList<Place>();
            detectPlaces(clientId, lastLocation, changed);
            report(changed);
        }
    }

    /** The site's data was synced: its candidates are checked in while the site operates. */
    public void onDeltaUpdated(String clientId) {
        ArrayList<Place> changed = new ArrayList<Place>();
        synchronized (global.placesInRange) {
            synchronized (global.placesSuspended) {
            // Matching candidates are removed through the iterator even when they are not checked
            // in, for example when stopped, no longer stored, or not eligible. Each candidate is
            // handled only once.
            Iterator<Place> it = global.placesSuspended.values().iterator();
            while (it.hasNext()) {
                Place candidate = it.next();
                if (candidate.clientId.equals(clientId)) {
                    it.remove();
                    Place place = agentManager.selectPlace(candidate.id);
                    if (running && place != null && global.isPlaceEligible(place, 1)) {
                        // The detect mode saved with the candidate is carried over to the freshly
                        // loaded place before the check-in.
                        place.detectMode = candidate.detectMode;
                        checkIn(place);
                        changed.add(place);
                    }
                }
            }
            }
        }
        report(changed);
    }

    /** Stops following the location; unless kept, the check-ins are forgotten. */
    public void stop(boolean keepCheckIns) {
        running = false;
        // With keepCheckIns true, the saved check-ins stay, so loadPlaces can restore them later.
        if (!keepCheckIns) {
            for (Place place : global.getOutsidePlaces()) {
                agentManager.clearLastCheckIn(place.id);
            }
            synchronized (global.placesOutside) {
                global.placesOutside.clear();
            }
        }
    }

    private void detectPlaces(String clientId, LocationInfo location, ArrayList<Place> changed) {
        long now = System.currentTimeMillis();
        HashSet<String> inside = new HashSet<String>();
        // A null or empty result leaves inside empty, so every checked-in place of this site is
        // checked out below.
        Place[] near = agentManager.selectPlacesNear(clientId, location.latitude, location.longitude, SEARCH_BOUNDARY);
        for (int i = 0; near != null && i < near.length; i++) {
            float[] distance = new float[1];
            Location.distanceBetween(location.latitude, location.longitude, near[i].latitude, near[i].longitude, distance);
            // distanceBetween gives metres, and the radius is compared with it as is; a place
            // exactly at its radius counts as inside.
            if (distance[0] > near[i].radius) {
                continue;
            }
            inside.add(near[i].id);
            Place place = global.getPlace(near[i].id);
            if (place == null) {
                global.addPlaceInRange(near[i], location.detectMode);
            } else {
                place.status = FenceState.dwell;
                // A known place inside is marked dwell and reported on every fix, with its stay
                // measured from check-in.
                place.timeOfStay = now - place.timeOfCheckIn;
                changed.add(place);
            }
        }
        for (Place place : global.getOutsidePlaces()) {
            // Only this site's places are looked at, so one site's fix never checks out another
            // site's places.
            if (place.clientId.equals(clientId) && !inside.contains(place.id)) {
                checkOut(place, now);
                changed.add(place);
            }
        }
    }

    private void checkIn(Place place) {
        place.status = FenceState.entered;
        place.timeOfCheckIn = System.currentTimeMillis();
        place.timeOfCheckOut = 0;
        place.timeOfStay = 0;
        place.seqNo = ++placeSeq;
        place.initSfMeetSts(global.hasSfMarketing(place.site));
        global.addOutsidePlace(place);
        // Saved as well as held in memory, which lets loadPlaces bring the check-in back.
        agentManager.saveCheckInPlace(false, place.id, place.clientId, place.timeOfCheckIn, place.detectMode);
    }

    private void checkOut(Place place, long now) {
        place.status = FenceState.exited;
        place.timeOfCheckOut = now;
        place.timeOfStay = now - place.timeOfCheckIn;
        synchronized (global.placesOutside) {
            global.placesOutside.remove(place.id);
        }
        agentManager.clearLastCheckIn(place.id);
    }

    private void report(ArrayList<Place> changed) {
        if (changed.size() > 0) {
            manager.onPlacesUpdated(changed);
        }
    }
}
