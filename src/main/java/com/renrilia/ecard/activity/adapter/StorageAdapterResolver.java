package com.renrilia.ecard.activity.adapter;

import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.network.response.StorageDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage tabs: index DRAFT_BOX_INDEX comes from draftBoxList. Indexes below it come from
 * storageDataList at the same index, and indexes above it come from the index one lower.
 */
public abstract class StorageAdapterResolver extends AdapterResolver {

	public final int DRAFT_BOX_INDEX = 1;

	private List<Card> draftBoxList;
	private ArrayList<List<StorageDetailData>> storageDataList;

	protected List<?> getList() {
		// The draft box takes index 1, so later storage lists sit one index lower in
		// storageDataList.
		if (getIndex() == DRAFT_BOX_INDEX) {
			return draftBoxList;
		} else {
			return storageDataList.get(getIndex() > DRAFT_BOX_INDEX ? getIndex() - 1 : getIndex());
		}
	}

	public int getCurrentListCount(int index) {
		if (index == DRAFT_BOX_INDEX) {
			return draftBoxList.size();
		} else {
			return storageDataList.get(index > DRAFT_BOX_INDEX ? index - 1 : index).size();
		}

	}

	/**
	 * This overwrites layoutCount, so call it before setDrafeBoxDataList. For example, 3 storage
	 * lists plus the draft box gives 4.
	 */
	public void setStorageDataList(
			ArrayList<List<StorageDetailData>> storageDataList) {
		this.storageDataList = storageDataList;
		this.layoutCount += storageDataList.size();
		this.layoutCount = storageDataList.size();
		setIndex(0);
	}

	/**
	 * Counts the draft box as one extra layout on top of the storage lists.
	 */
	public void setDrafeBoxDataList(List<Card> draftBoxList) {
		this.draftBoxList = draftBoxList;
		this.layoutCount++;
		setIndex(0);
	}

	protected int getCurrentLayout() {
		return getLayoutArr()[getIndex()];
	}
}
