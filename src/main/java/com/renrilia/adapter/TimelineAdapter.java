/*
 * Lets a subclass supply a plain list of items while this adapter adds an optional header row
 * before them and an optional footer row after them. With the header on, the header takes position
 * 0 and every item position shifts down by one. The footer, when on, sits just past the last item.
 * Item view types are raised by TYPE_ADAPTEE_OFFSET so they cannot clash with the two reserved
 * header and footer types. The flags are read on every call, so switching one changes the count
 * and all later positions at once.
 */
package com.renrilia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class TimelineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    private boolean useHeader = false;
    private boolean useFooter = false;
    /**
     * Item view types are stored this much higher than the subclass returns them, and lowered
     * again before they reach onCreateBasicItemViewHolder.
     */
    private final static int TYPE_ADAPTEE_OFFSET = 2;
    /**
     * The two reserved types sit at the very bottom of the int range, well away from the small
     * item types a subclass would normally return.
     */
    private final static int TYPE_HEADER = Integer.MIN_VALUE;
    private final static int TYPE_FOOTER = Integer.MIN_VALUE + 1;


    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type that is not one of the two reserved values belongs to an item. For example,
        // subclass type 0 arrives here as 2 and is passed on as 0 again.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) :
                viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent, viewType) :
                        onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {

        // The header index is 0 when the header is on and -1 when it is off, so no real position
        // can match it. The footer index is the item count plus the header shift: with 5 items and
        // a header, the footer is at 6.
        int lastHeaderIndex = -1 + (useHeader ? 1 : 0);
        int firstFooterIndex = this.getBasicItemCount() + (useHeader ? 1 : 0);

        if (position == lastHeaderIndex && holder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(holder, position);
        }
        // If Footer.
        else if (position == firstFooterIndex && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        }
        // If Item.
        else {
            // Converts the adapter position back to the subclass's item index, so header position
            // 0 is skipped and adapter position 1 becomes item 0.
            onBindBasicItemView(holder, position - (useHeader ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        int count = getBasicItemCount();

        if (useHeader)
            count++;

        if (useFooter)
            count++;

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        int lastHeaderIndex = -1 + (useHeader ? 1 : 0);
        int firstFooterIndex = this.getBasicItemCount() + (useHeader ? 1 : 0);

        // Each check also tests the matching flag, because the computed indexes stay in range even
        // when header or footer is off.
        if (position == lastHeaderIndex && useHeader)
            return TYPE_HEADER;

        else if (position == firstFooterIndex && useFooter)
            return TYPE_FOOTER;

        else {
            if (this.getBasicItemType(position - (useHeader ? 1 : 0)) >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET)
                new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by " + TYPE_ADAPTEE_OFFSET + ".");

            // With the header on, adapter position 3 asks for item 2, and a subclass type of 1
            // becomes 3.
            return this.getBasicItemType(position - (useHeader ? 1 : 0)) + TYPE_ADAPTEE_OFFSET;
        }
    }

    public abstract TimeLineViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract TimeLineViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract TimeLineViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);


    public abstract void onBindHeaderView(TimeLineViewHolder holder, int position);

    public abstract void onBindFooterView(TimeLineViewHolder holder, int position);

    public abstract void onBindBasicItemView(TimeLineViewHolder holder, int position);


    /**
     * Drives both getItemCount and where the footer lands, so it must agree with the data that
     * onBindBasicItemView reads.
     */
    public abstract int getBasicItemCount();

    /**
     * Receives item indexes with the header already removed and must return types below
     * Integer.MAX_VALUE - 2.
     */
    public abstract int getBasicItemType(int position);


    public void setUseHeader(boolean header) {
        this.useHeader = header;
    }

    public boolean getUseHeader() {
        return this.useHeader;
    }

    public void setUseFooter(boolean footer) {
        this.useFooter = footer;
    }

    public boolean getUseFooter() {
        return this.useFooter;
    }


}
