/*
 * Chooses the layout and ECardBean list for the current index of AdapterResolver, with one list
 * per layout slot. setEcardDataList sets layoutCount to the number of lists and resets the index
 * to 0, so it has to run before getList.
 */
package com.renrilia.ecard.activity.adapter;

import com.renrilia.ecard.data.ECardBean;

import java.util.ArrayList;
import java.util.List;

public abstract class MainAdapterResolver extends AdapterResolver {

	protected final int TYPE_MESSAGE = 0;
	protected final int TYPE_PHOTO = 1;
	protected final int TYPE_MOVIE = 2;

	private ArrayList<List<ECardBean>> ecardDataList;

	public void setEcardDataList(ArrayList<List<ECardBean>> ecardDataList) {
		this.ecardDataList = ecardDataList;
		this.layoutCount = ecardDataList.size();
		this.setIndex(0);
	}

	protected int getCurrentLayout() {
		return getLayoutArr()[getIndex()];
	}

	protected List<ECardBean> getList() {
		return ecardDataList.get(getIndex());
	}
}
