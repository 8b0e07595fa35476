/*
 * Keeps one lazily created manager per process that holds a list of beacon data shared by every
 * caller of getInstance, so screens can record which beacon beans are in use.
 */
package com.renrilia.yapBeacon;

import android.content.Context;

import java.util.ArrayList;

public class YapBeaconManager {

    private static YapBeaconManager instance = null;
    private Context mContext = null;
    private transient ArrayList<YapBeaconData> mIPopconBeanList;

    /**
     * Keeps the application context of the context passed on the first call; contexts from later
     * getInstance calls are ignored.
     */
    private YapBeaconManager(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
        if (mIPopconBeanList == null) {
            mIPopconBeanList = new ArrayList<YapBeaconData>();
        }
    }

    public static YapBeaconManager getInstance(Context context) {

        if (instance == null) {
            instance = new YapBeaconManager(context);
        }

        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers' additions and removals change the shared
     * state; a list set to null is replaced by a new empty one here.
     */
    public ArrayList<YapBeaconData> getmIPopconBeanList() {
        if (mIPopconBeanList == null) {
            mIPopconBeanList = new ArrayList<YapBeaconData>();

        }
        return mIPopconBeanList;
    }

    public void setmIPopconBeanList(ArrayList<YapBeaconData> mIPopconBeanList) {
        this.mIPopconBeanList = mIPopconBeanList;
    }

}
