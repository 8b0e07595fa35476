/*
 * Holds a card-list reply: a numeric code, a total count, and a data wrapper whose spceDefFrame
 * field is a list of CardListData. Unlike the wrappers in the sibling response classes, data here
 * is a static nested class, so it can be created without an enclosing GetCardListResponse.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCardListResponse implements Serializable {

    private static final long serialVersionUID = 7562862591706511234L;

    private int code;
    /**
     * totCnt is stored exactly as given and is never compared with the size of data's list.
     */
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


        // Prints to stdout on every toString call. A null data is printed as "null".
        System.out.println("GetCardListResponse >>>>>>>>>>>>>>>>>>>>>>>>>>>> data.toString() >>>>>>>>>>>>>>>>> " + data);
        String tempp = "GetCardListResponse [code=" + code + ", totCnt=" + totCnt + ", data=" + data + "]";

        return tempp;
    }

    public static class data implements Serializable {

        private static final long serialVersionUID = 4959963865811420963L;

        /**
         * Null until set. The getter returns the live list, so changes made through it change this
         * wrapper.
         */
        private ArrayList<CardListData> spceDefFrame;

        public ArrayList<CardListData> getSpceDefFrame() {
            return spceDefFrame;
        }

        public void setSpceDefFrame(ArrayList<CardListData> spceDefFrame) {
            this.spceDefFrame = spceDefFrame;
        }

        @Override
        public String toString() {
            return "data [spceDefFrame=" + spceDefFrame + "]";
        }
    }
}
