/*
 * Holds a sticker-group reply: a code, a total count, and a data wrapper whose spceDefStickerGrp
 * list holds StickerGroupData items. data is a non-static inner class, so it is created through an
 * enclosing response instance.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetStickerGroupResponse implements Serializable {

    private static final long serialVersionUID = -1699416726031790844L;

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
        // The data wrapper is printed twice, once as data and once under the label
        // spceDefStickerGrpList, so the full group list appears twice in every line.
        return "GetStickerGroupResponse [code=" + code + ", totCnt=" + totCnt + ", data=" + data
                + ", spceDefStickerGrpList=" + data + "]";
    }

    public class data implements Serializable {

        private static final long serialVersionUID = -6854619462506681353L;
        /**
         * Null until set. The getter returns the live list rather than a copy.
         */
        private ArrayList<StickerGroupData> spceDefStickerGrp;

        public ArrayList<StickerGroupData> getSpceDefStickerGrp() {
            return spceDefStickerGrp;
        }

        public void setSpceDefStickerGrp(ArrayList<StickerGroupData> spceDefStickerGrp) {
            this.spceDefStickerGrp = spceDefStickerGrp;
        }

        @Override
        public String toString() {
            return "data [spceDefStickerGrp=" + spceDefStickerGrp + "]";
        }

    }

}
