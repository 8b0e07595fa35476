/*
 * Holds one content entry of a card as a serializable bean with an int id and string-typed fields
 * for type, priority, color, font, URL, a start/end coordinate pair and dates. Every field has a
 * plain getter and setter, with no validation or conversion. CardListData keeps a list of these in
 * its spceDefContents field. toString prints every field, including the deprecated runTm.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;

public class CardDetailData implements Serializable
{

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds; changing it
     * makes previously serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2697345040570732073L;
    private int id;
    private String ctsType;
    private String priority;
    private String colorCode;
    private String fontKind;
    private String ctsUrl;
    /**
     * All four coordinates are stored as Strings, so callers that need numbers must parse them
     * themselves, and nothing here checks that the text is numeric or non-null.
     */
    private String strTopCoord;
    private String strLefCoord;
    private String endTopCoord;
    private String endLefCoord;
    private String regDt;
    private String modDt;
    /**
     * Although deprecated, runTm is still an ordinary field, so it is still serialized and still
     * appears in toString output.
     */
    @Deprecated
    private String runTm;
    private String prdEft;
    /**
     * useYn is kept as a String here, whereas spceDefBgm in GetBgmListResponse stores its useYn as
     * a boolean; the two are not interchangeable.
     */
    private String useYn;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getCtsType()
    {
        return ctsType;
    }

    public void setCtsType(String ctsType)
    {
        this.ctsType = ctsType;
    }

    public String getPriority()
    {
        return priority;
    }

    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    public String getColorCode()
    {
        return colorCode;
    }

    public void setColorCode(String colorCode)
    {
        this.colorCode = colorCode;
    }

    public String getFontKind()
    {
        return fontKind;
    }

    public void setFontKind(String fontKind)
    {
        this.fontKind = fontKind;
    }

    public String getCtsUrl()
    {
        return ctsUrl;
    }

    public void setCtsUrl(String ctsUrl)
    {
        this.ctsUrl = ctsUrl;
    }

    public String getStrTopCoord()
    {
        return strTopCoord;
    }

    public void setStrTopCoord(String strTopCoord)
    {
        this.strTopCoord = strTopCoord;
    }

    public String getStrLefCoord()
    {
        return strLefCoord;
    }

    public void setStrLefCoord(String strLefCoord)
    {
        this.strLefCoord = strLefCoord;
    }

    public String getEndTopCoord()
    {
        return endTopCoord;
    }

    public void setEndTopCoord(String endTopCoord)
    {
        this.endTopCoord = endTopCoord;
    }

    public String getEndLefCoord()
    {
        return endLefCoord;
    }

    public void setEndLefCoord(String endLefCoord)
    {
        this.endLefCoord = endLefCoord;
    }

    public String getRegDt()
    {
        return regDt;
    }

    public void setRegDt(String regDt)
    {
        this.regDt = regDt;
    }

    public String getModDt()
    {
        return modDt;
    }

    public void setModDt(String modDt)
    {
        this.modDt = modDt;
    }

    @Deprecated
    public String getRunTm()
    {
        return runTm;
    }

    @Deprecated
    public void setRunTm(String runTm)
    {
        this.runTm = runTm;
    }

    public String getPrdEft()
    {
        return prdEft;
    }

    public void setPrdEft(String prdEft)
    {
        this.prdEft = prdEft;
    }

    public String getUseYn()
    {
        return useYn;
    }

    public void setUseYn(String useYn)
    {
        this.useYn = useYn;
    }

    /**
     * Output is labelled "spceDefContents" rather than the class name, so log lines show that
     * label; null fields print as the text "null" through string concatenation.
     */
    @Override public String toString()
    {
        return "spceDefContents [id=" + id + ", ctsType=" + ctsType + ", priority=" + priority + ", colorCode=" + colorCode + ", fontKind=" + fontKind + ", ctsUrl=" + ctsUrl
                + ", strTopCoord=" + strTopCoord + ", strLefCoord=" + strLefCoord + ", endTopCoord=" + endTopCoord + ", endLefCoord=" + endLefCoord + ", regDt=" + regDt + ", modDt="
                + modDt + ", runTm=" + runTm + ", prdEft=" + prdEft + ", useYn=" + useYn + "]";
    }

}
