/*
 * Holds a notice-board reply in three levels: a code and total count at the top, a data wrapper,
 * and inside that a list of spceBoard entries. data and spceBoard are non-static inner classes, so
 * each spceBoard needs a data instance, which in turn needs a GetNotiResponse. Serializing any
 * level also writes the instances that enclose it. Each toString calls the next level's toString,
 * so printing the response prints every board entry.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNotiResponse implements Serializable {

    private static final long serialVersionUID = 8638546831423206077L;

    private int code;
    /**
     * Stored as given, without any check against the number of spceBoard entries.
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
        return "GetNotiResponse [code=" + code + ", totCnt=" + totCnt + ", data=" + data + "]";
    }

    /**
     * A non-static inner class, so instances are created through an outer response, as in
     * response.new data().
     */
    public class data implements Serializable {

        private static final long serialVersionUID = 6033335260193864094L;

        /**
         * Null until set. A null list prints as null in toString.
         */
        private ArrayList<spceBoard> spceBoard;

        /**
         * The fully qualified return and parameter types both name the spceBoard inner class
         * declared below.
         */
        public ArrayList<com.renrilia.ecard.network.response.GetNotiResponse.data.spceBoard> getSpceBoard() {
            return spceBoard;
        }

        public void setSpceBoard(ArrayList<com.renrilia.ecard.network.response.GetNotiResponse.data.spceBoard> spceBoard) {
            this.spceBoard = spceBoard;
        }

        @Override
        public String toString() {
            return "data [spceBoard=" + spceBoard + "]";
        }

        /**
         * Inner class of data, so building one takes a data instance, as in wrapper.new
         * spceBoard().
         */
        public class spceBoard implements Serializable {

            private static final long serialVersionUID = 4373161867835953325L;

            private String boardTitle;
            /**
             * boardKind is a plain int. No constants for its values are declared here.
             */
            private int boardKind;
            private String boardText;
            /**
             * Images are kept as three separate fields rather than a list, and each one can be
             * null on its own.
             */
            private String boardImg;
            private String boardImg2;
            private String boardImg3;

            private String regDt;
            private String modDt;
            private long runTm;
            /**
             * useYn is a boolean here, unlike the String useYn in GetCardDetailResponse's frame
             * and contents.
             */
            private boolean useYn;

            public String getBoardTitle() {
                return boardTitle;
            }

            public void setBoardTitle(String boardTitle) {
                this.boardTitle = boardTitle;
            }

            public int getBoardKind() {
                return boardKind;
            }

            public void setBoardKind(int boardKind) {
                this.boardKind = boardKind;
            }

            public String getBoardText() {
                return boardText;
            }

            public void setBoardText(String boardText) {
                this.boardText = boardText;
            }

            public String getBoardImg() {
                return boardImg;
            }

            public void setBoardImg(String boardImg) {
                this.boardImg = boardImg;
            }

            public String getBoardImg2() {
                return boardImg2;
            }

            public void setBoardImg2(String boardImg2) {
                this.boardImg2 = boardImg2;
            }

            public String getBoardImg3() {
                return boardImg3;
            }

            public void setBoardImg3(String boardImg3) {
                this.boardImg3 = boardImg3;
            }

            public String getRegDt() {
                return regDt;
            }

            public void setRegDt(String regDt) {
                this.regDt = regDt;
            }

            public String getModDt() {
                return modDt;
            }

            public void setModDt(String modDt) {
                this.modDt = modDt;
            }

            public long getRunTm() {
                return runTm;
            }

            public void setRunTm(long runTm) {
                this.runTm = runTm;
            }

            /**
             * The boolean getter is named isUseYn, so bean-style tools see a property named useYn.
             */
            public boolean isUseYn() {
                return useYn;
            }

            public void setUseYn(boolean useYn) {
                this.useYn = useYn;
            }

            @Override
            public String toString() {
                // Prints every field. boardText is printed in full, so a long text makes a long
                // log line.
                return "spceBoard [boardTitle=" + boardTitle
                        + ", boardKind=" + boardKind + ", boardText="
                        + boardText + ", boardImg="
                        + boardImg + ", boardImg2="
                        + boardImg2 + ", boardImg3="
                        + boardImg3 + ", regDt=" + regDt + ", modDt="
                        + modDt + ", runTm=" + runTm + ", useYn=" + useYn
                        + "]";
            }

        }

    }
}
