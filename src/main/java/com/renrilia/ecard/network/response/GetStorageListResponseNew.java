/*
 * Has the same shape as GetStorageListResponse, but its spceUserMsg list holds StorageDetailData
 * instead of StorageListData. The data wrapper is again a non-static inner class.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetStorageListResponseNew implements Serializable {

    /**
     * The same number is used by GetStorageListResponse. Serialization also compares class names,
     * so sharing the value does not let a stream of one class be read as the other.
     */
    private static final long serialVersionUID = 3731646527826293037L;

    private int code;
    private int totCnt;
    private data data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(int totCnt) {
        this.totCnt = totCnt;
    }

    public data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Labelled GetCardListResponse; a null data is printed as null.
        return "GetCardListResponse [code=" + code + ", totCnt=" + totCnt + ", data=" + data + "]";
    }

    public class data implements Serializable {

        /**
         * Equal to the value in GetStorageListResponse's data. The two wrappers are still
         * different classes to serialization.
         */
        private static final long serialVersionUID = 4071931412534647272L;

        private ArrayList<StorageDetailData> spceUserMsg;


        public ArrayList<StorageDetailData> getSpceUserMsg() {
            return spceUserMsg;
        }

        /**
         * The parameter is named spceDefFrame but is stored into spceUserMsg. The list is kept as
         * passed, so later changes to it show through the getter.
         */
        public void setSpceUserMsg(ArrayList<StorageDetailData> spceDefFrame) {
            this.spceUserMsg = spceDefFrame;
        }

        @Override
        public String toString() {
            return "data [spceUserMsg=" + spceUserMsg + "]";
        }
    }
}
