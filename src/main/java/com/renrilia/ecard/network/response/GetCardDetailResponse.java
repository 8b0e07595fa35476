/*
 * Holds a card-detail reply as a chain of nested objects. The top level has a numeric code and a
 * data wrapper, the wrapper holds one spceDefFrame, and that frame holds a list of spceDefContents
 * and one spceDefVideoSet. Besides the fields with paired getters and setters, the frame carries
 * extra state: a template kind, a list of PhotoInfo built from view IDs, a Sticker list, a message
 * and an audio path. Every nested class is a non-static inner class, so each instance can only be
 * created through an enclosing instance and keeps a reference to it. Serializing any level
 * therefore also writes the objects that enclose it.
 */
package com.renrilia.ecard.network.response;

import com.renrilia.ecard.ui.photo.data.PhotoInfo;
import com.renrilia.ecard.ui.photo.data.Sticker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCardDetailResponse implements Serializable {

    /**
     * Java serialization checks this number against the stream, so changing it makes earlier
     * serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5101405249614457985L;

    private int code;
    /**
     * The field's type is the inner class named data, which has the same name as the field. The
     * field is null until it is set, and toString then prints "null".
     */
    private data data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The label reads GetCardListResponse even though this class is GetCardDetailResponse, so
        // search logs for that text. The nested data prints through its own toString.
        return "GetCardListResponse [code=" + code + ", data=" + data + "]";
    }

    /**
     * This is a non-static inner class, so an instance must be created through an outer response,
     * as in response.new data().
     */
    public class data implements Serializable {

        private static final long serialVersionUID = -5738807031828391923L;

        private spceDefFrame spceDefFrame;

        /**
         * The fully qualified return type names the same inner class spceDefFrame that the field
         * uses.
         */
        public com.renrilia.ecard.network.response.GetCardDetailResponse.spceDefFrame getSpceDefFrame() {
            return spceDefFrame;
        }

        public void setSpceDefFrame(com.renrilia.ecard.network.response.GetCardDetailResponse.spceDefFrame spceDefFrame) {
            this.spceDefFrame = spceDefFrame;
        }

        @Override
        public String toString() {
            return "data [spceDefFrame=" + spceDefFrame + "]";
        }

    }

    /**
     * Holds the frame definition together with editing state. As an inner class, each instance is
     * bound to an outer GetCardDetailResponse.
     */
    public class spceDefFrame implements Serializable {

        private static final long serialVersionUID = 7021966252102764378L;

        /**
         * Kinds are numbered from zero: ECARD_TEMPLET_KIND_n has the value n-1, so KIND_1 is 0 and
         * KIND_6 is 5.
         */
        public static final int ECARD_TEMPLET_KIND_1 = 0;
        public static final int ECARD_TEMPLET_KIND_2 = 1;
        public static final int ECARD_TEMPLET_KIND_3 = 2;
        public static final int ECARD_TEMPLET_KIND_4 = 3;
        public static final int ECARD_TEMPLET_KIND_5 = 4;
        public static final int ECARD_TEMPLET_KIND_6 = 5;
        /**
         * Starts at 1, which equals ECARD_TEMPLET_KIND_2. setEcardTempletKind stores any int
         * without checking that it lies in 0..5.
         */
        private int ecardTempletKind = 1;


        private int id;
        private String defTitle;
        private String defType;
        private String defUrl;
        private String defThumbUrl;
        private int ctsCnt;
        private int imgCnt;
        private int useCnt;
        private int viewCnt;
        private String regDt;
        private String modDt;
        /**
         * runTm is a long here, while spceDefContents keeps its own runTm as a String.
         */
        private long runTm;
        private boolean isNew;
        private boolean isHot;
        private String useYn;
        /**
         * Null until set. getSpceDefContents hands back this same list, so edits made through it
         * change this frame.
         */
        private ArrayList<spceDefContents> spceDefContents;
        private spceDefVideoSet spceDefVideoSet;

        public int getEcardTempletKind() {
            return ecardTempletKind;
        }

        public void setEcardTempletKind(int ecardTempletKind) {
            this.ecardTempletKind = ecardTempletKind;
        }

        /**
         * Package-private and created up front, so getTempletList returns an empty list rather
         * than null on a new frame. Serializing the frame also writes this list, so that only
         * succeeds if its PhotoInfo elements are serializable.
         */
        List<PhotoInfo> TempletList = new ArrayList<PhotoInfo>();
        /**
         * There is no adder for stickers. Callers fill this list through getStikerList, which
         * returns the live field rather than a copy.
         */
        List<Sticker> StikerList = new ArrayList<Sticker>();

        public List<PhotoInfo> getTempletList() {
            return TempletList;
        }

        /**
         * Wraps the view ID in a new PhotoInfo and appends it, so list order follows call order
         * and nothing removes duplicates. For example, calling addTempletList(7) twice leaves two
         * entries for 7.
         */
        public void addTempletList(int viewID) {

            // The field is package-visible and can be reassigned to null, so the list is recreated
            // before adding to it.
            if (TempletList == null)
                TempletList = new ArrayList<PhotoInfo>();

            TempletList.add(new PhotoInfo(viewID));
        }

        public List<Sticker> getStikerList() {
            return StikerList;
        }

        /**
         * Both message and audioPath start as empty strings rather than null, so they can be read
         * before any set. toString prints neither.
         */
        private String message = "";
        private String audioPath = "";

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAudioPath() {
            return audioPath;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDefTitle() {
            return defTitle;
        }

        public void setDefTitle(String defTitle) {
            this.defTitle = defTitle;
        }

        public String getDefType() {
            return defType;
        }

        public void setDefType(String defType) {
            this.defType = defType;
        }

        public String getDefUrl() {
            return defUrl;
        }

        public void setDefUrl(String defUrl) {
            this.defUrl = defUrl;
        }

        public String getDefThumbUrl() {
            return defThumbUrl;
        }

        public void setDefThumbUrl(String defThumbUrl) {
            this.defThumbUrl = defThumbUrl;
        }

        public int getCtsCnt() {
            return ctsCnt;
        }

        public void setCtsCnt(int ctsCnt) {
            this.ctsCnt = ctsCnt;
        }

        public int getImgCnt() {
            return imgCnt;
        }

        public void setImgCnt(int imgCnt) {
            this.imgCnt = imgCnt;
        }

        public int getUseCnt() {
            return useCnt;
        }

        public void setUseCnt(int useCnt) {
            this.useCnt = useCnt;
        }

        public int getViewCnt() {
            return viewCnt;
        }

        public void setViewCnt(int viewCnt) {
            this.viewCnt = viewCnt;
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


        /**
         * Because the accessor pair is isNew/setNew, bean-style tools see a property named new
         * rather than isNew.
         */
        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public boolean isHot() {
            return isHot;
        }

        public void setHot(boolean hot) {
            isHot = hot;
        }

        public long getRunTm() {
            return runTm;
        }

        public void setRunTm(long runTm) {
            this.runTm = runTm;
        }


        /**
         * useYn is a String here, while GetNotiResponse's board entries keep useYn as a boolean.
         */
        public String getUseYn() {
            return useYn;
        }

        public void setUseYn(String useYn) {
            this.useYn = useYn;
        }

        public ArrayList<com.renrilia.ecard.network.response.GetCardDetailResponse.spceDefFrame.spceDefContents> getSpceDefContents() {
            return spceDefContents;
        }

        public void setSpceDefContents(ArrayList<com.renrilia.ecard.network.response.GetCardDetailResponse.spceDefFrame.spceDefContents> spceDefContents) {
            this.spceDefContents = spceDefContents;
        }

        public com.renrilia.ecard.network.response.GetCardDetailResponse.spceDefFrame.spceDefVideoSet getSpceDefVideoSet() {
            return spceDefVideoSet;
        }

        public void setSpceDefVideoSet(com.renrilia.ecard.network.response.GetCardDetailResponse.spceDefFrame.spceDefVideoSet spceDefVideoSet) {
            this.spceDefVideoSet = spceDefVideoSet;
        }

        @Override
        public String toString() {
            // Leaves out the template kind, the PhotoInfo and Sticker lists, message and
            // audioPath. The nested contents and video set print through their own toString
            // methods.
            return "spceDefFrame [id=" + id + ", defTitle=" + defTitle
                    + ", defType=" + defType + ", defUrl=" + defUrl
                    + ", defThumbUrl=" + defThumbUrl + ", ctsCnt=" + ctsCnt
                    + ", imgCnt=" + imgCnt + ", useCnt=" + useCnt + ", viewCnt="
                    + viewCnt + ", regDt=" + regDt + ", modDt=" + modDt
                    + ", runTm=" + runTm + ", isNew=" + isNew + ", isHot=" + isHot + ", useYn=" + useYn
                    + ", spceDefContents=" + spceDefContents
                    + ", spceDefVideoSet=" + spceDefVideoSet
                    + "]";
        }

        /**
         * An item entry of the frame. It is an inner class of spceDefFrame, so creating one
         * requires a frame instance.
         */
        public class spceDefContents implements Serializable {

            private static final long serialVersionUID = 7937705043679491920L;

            private int id;
            private String ctsType;
            /**
             * priority and all four coordinates are kept as text and nothing here parses them.
             * Callers must convert them and handle null or non-numeric values.
             */
            private String priority;
            private String colorCode;
            private String fontKind;
            private String ctsUrl;
            /**
             * Positions come as top/left pairs: strTopCoord goes with strLefCoord, and endTopCoord
             * goes with endLefCoord.
             */
            private String strTopCoord;
            private String strLefCoord;
            private String endTopCoord;
            private String endLefCoord;
            private String regDt;
            private String modDt;
            /**
             * runTm is a String here, unlike the long runTm of the enclosing frame.
             */
            private String runTm;
            private String prdEft;
            private String useYn;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCtsType() {
                return ctsType;
            }

            public void setCtsType(String ctsType) {
                this.ctsType = ctsType;
            }


            public String getPriority() {
                return priority;
            }

            public void setPriority(String priority) {
                this.priority = priority;
            }

            public String getColorCode() {
                return colorCode;
            }

            public void setColorCode(String colorCode) {
                this.colorCode = colorCode;
            }

            public String getFontKind() {
                return fontKind;
            }

            public void setFontKind(String fontKind) {
                this.fontKind = fontKind;
            }

            public String getCtsUrl() {
                return ctsUrl;
            }

            public void setCtsUrl(String ctsUrl) {
                this.ctsUrl = ctsUrl;
            }

            public String getStrTopCoord() {
                return strTopCoord;
            }

            public void setStrTopCoord(String strTopCoord) {
                this.strTopCoord = strTopCoord;
            }

            public String getStrLefCoord() {
                return strLefCoord;
            }

            public void setStrLefCoord(String strLefCoord) {
                this.strLefCoord = strLefCoord;
            }

            public String getEndTopCoord() {
                return endTopCoord;
            }

            public void setEndTopCoord(String endTopCoord) {
                this.endTopCoord = endTopCoord;
            }

            public String getEndLefCoord() {
                return endLefCoord;
            }

            public void setEndLefCoord(String endLefCoord) {
                this.endLefCoord = endLefCoord;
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


            public String getRunTm() {
                return runTm;
            }

            public void setRunTm(String runTm) {
                this.runTm = runTm;
            }


            public String getPrdEft() {
                return prdEft;
            }

            public void setPrdEft(String prdEft) {
                this.prdEft = prdEft;
            }

            public String getUseYn() {
                return useYn;
            }

            public void setUseYn(String useYn) {
                this.useYn = useYn;
            }

            @Override
            public String toString() {
                return "spceDefContents [id=" + id + ", ctsType=" + ctsType
                        + ", priority=" + priority
                        + ", colorCode=" + colorCode + ", fontKind=" + fontKind
                        + ", ctsUrl=" + ctsUrl + ", strTopCoord=" + strTopCoord
                        + ", strLefCoord=" + strLefCoord + ", endTopCoord="
                        + endTopCoord + ", endLefCoord=" + endLefCoord
                        + ", regDt=" + regDt + ", modDt=" + modDt
                        + ", runTm=" + runTm + ", prdEft=" + prdEft + ", useYn=" + useYn + "]";
            }
        }

        /**
         * Video settings for the frame. It is an inner class of spceDefFrame, so each instance is
         * created through a frame.
         */
        public class spceDefVideoSet implements Serializable {

            private static final long serialVersionUID = -1242947062087631564L;

            private int id;
            private String introFile;
            private int introTransFrameCnt;
            private int outroTransFrameCnt;
            private String outroFile;
            private String stopImgFile;
            private long stopImgDuration;
            private String introTransEft;
            private String outroTransEft;
            private String ucTrancEft;
            private String ucMotionEft;
            /**
             * Both file lists are null until set. toString prints a null list as null and any
             * other list in ArrayList's bracketed form, for example [a, b].
             */
            private ArrayList<String> introFileList;
            private ArrayList<String> outroFileList;
            private String introFileDownload;
            private String outroFileDownload;
            private String zipfileUrl;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIntroFile() {
                return introFile;
            }

            public void setIntroFile(String introFile) {
                this.introFile = introFile;
            }

            public int getIntroTransFrameCnt() {
                return introTransFrameCnt;
            }

            public void setIntroTransFrameCnt(int introTransFrameCnt) {
                this.introTransFrameCnt = introTransFrameCnt;
            }

            public int getOutroTransFrameCnt() {
                return outroTransFrameCnt;
            }

            public void setOutroTransFrameCnt(int outroTransFrameCnt) {
                this.outroTransFrameCnt = outroTransFrameCnt;
            }

            public String getOutroFile() {
                return outroFile;
            }

            public void setOutroFile(String outroFile) {
                this.outroFile = outroFile;
            }

            public String getStopImgFile() {
                return stopImgFile;
            }

            public void setStopImgFile(String stopImgFile) {
                this.stopImgFile = stopImgFile;
            }

            public long getStopImgDuration() {
                return stopImgDuration;
            }

            public void setStopImgDuration(long stopImgDuration) {
                this.stopImgDuration = stopImgDuration;
            }

            public String getIntroTransEft() {
                return introTransEft;
            }

            public void setIntroTransEft(String introTransEft) {
                this.introTransEft = introTransEft;
            }

            public String getOutroTransEft() {
                return outroTransEft;
            }

            public void setOutroTransEft(String outroTransEft) {
                this.outroTransEft = outroTransEft;
            }

            public String getUcTrancEft() {
                return ucTrancEft;
            }

            public void setUcTrancEft(String ucTrancEft) {
                this.ucTrancEft = ucTrancEft;
            }

            public String getUcMotionEft() {
                return ucMotionEft;
            }

            public void setUcMotionEft(String ucMotionEft) {
                this.ucMotionEft = ucMotionEft;
            }

            public ArrayList<String> getIntroFileList() {
                return introFileList;
            }

            public void setIntroFileList(ArrayList<String> introFileList) {
                this.introFileList = introFileList;
            }

            public ArrayList<String> getOutroFileList() {
                return outroFileList;
            }

            public void setOutroFileList(ArrayList<String> outroFileList) {
                this.outroFileList = outroFileList;
            }

            public String getIntroFileDownload() {
                return introFileDownload;
            }

            public void setIntroFileDownload(String introFileDownload) {
                this.introFileDownload = introFileDownload;
            }

            public String getOutroFileDownload() {
                return outroFileDownload;
            }

            public void setOutroFileDownload(String outroFileDownload) {
                this.outroFileDownload = outroFileDownload;
            }

            public String getZipfileUrl() {
                return zipfileUrl;
            }

            public void setZipfileUrl(String zipfileUrl) {
                this.zipfileUrl = zipfileUrl;
            }

            @Override
            public String toString() {
                return "spceDefVideoSet [id=" + id + ", introFile=" + introFile
                        + ", introTransFrameCnt=" + introTransFrameCnt
                        + ", outroTransFrameCnt=" + outroTransFrameCnt
                        + ", outroFile=" + outroFile + ", stopImgFile="
                        + stopImgFile + ", stopImgDuration=" + stopImgDuration
                        + ", introTransEft=" + introTransEft
                        + ", outroTransEft=" + outroTransEft + ", ucTrancEft="
                        + ucTrancEft + ", ucMotionEft=" + ucMotionEft
                        + ", introFileList=" + introFileList
                        + ", outroFileList=" + outroFileList
                        + ", introFileDownload=" + introFileDownload
                        + ", outroFileDownload=" + outroFileDownload
                        + ", zipfileUrl=" + zipfileUrl + "]";
            }
        }

    }
}
