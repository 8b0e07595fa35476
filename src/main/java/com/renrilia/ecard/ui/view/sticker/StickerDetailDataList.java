/*
 * Pages a flat sticker list into fixed-size sublists, keeping only entries whose getUseYn is true.
 */
package com.renrilia.ecard.ui.view.sticker;

import com.renrilia.ecard.network.response.StickerDetailData;

import java.util.ArrayList;

public class StickerDetailDataList extends ArrayList<ArrayList<StickerDetailData>> {

	private static final long serialVersionUID = -4673205602948131404L;

	public StickerDetailDataList() {
		super();
	}

	/**
	 * For example, 23 usable items with maxCnt 10 give pages of 10, 10 and 3. 20 usable items give
	 * two full pages and no empty trailing page.
	 */
	public void addItemArrays(ArrayList<StickerDetailData> list, int maxCnt) {

		StickerDetailData data = null;
		ArrayList<StickerDetailData> detailDataList = new ArrayList<>();
		for (int idx = 0; idx < list.size(); idx++) {
			data = list.get(idx);
			if (data.getUseYn()) {
				detailDataList.add(data);
				if (detailDataList.size() == maxCnt) {
					super.add(detailDataList);
					detailDataList = new ArrayList<>();
				}
			}
		}

		if (!detailDataList.isEmpty()) {
			super.add(detailDataList);
		}

	}
}
