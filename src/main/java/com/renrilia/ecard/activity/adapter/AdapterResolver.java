/*
 * Base list adapter that holds a layout inflater, a layout count and several layout-selection
 * values for subclasses. The fields are plain state behind getters and setters, and nothing here
 * reads them. Their meaning comes from the subclasses, which read getIndex to choose how rows are
 * built.
 */
package com.renrilia.ecard.activity.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class AdapterResolver extends BaseAdapter {

    protected LayoutInflater mInflater;
    private int layout;
    private int[] layoutArr;
    private int index;
    private int oldLayout;
    protected int layoutCount;


    public int getLayout() {
        return layout;
    }
    public void setLayout(int layout) {
        this.layout = layout;
    }
    public int[] getLayoutArr() {
        return layoutArr;
    }
    public void setLayoutArr(int[] layoutArr) {
        this.layoutArr = layoutArr;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    protected int getOldLayout() {
        return oldLayout;
    }
    protected void setOldLayout(int oldLayout) {
        this.oldLayout = oldLayout;
    }
}
