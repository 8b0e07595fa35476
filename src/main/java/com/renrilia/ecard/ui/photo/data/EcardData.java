/*
 * Holds the state of one e-card being built: its kind, its template kind and background, the photo
 * slots and stickers placed on it, and a text message and audio path. Both setEcard overloads
 * change the kind and then empty the lists and strings through ClearData, while the background
 * value survives. The class is Serializable, so serializing a card with entries works only if
 * PhotoInfo and Sticker are serializable too.
 */
package com.renrilia.ecard.ui.photo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EcardData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int ECARD_KIND_MESSAGE  = 0;
    public static final int ECARD_KIND_PHOTO    = 1;
    public static final int ECARD_KIND_VIDEO    = 2;

    public static final int ECARD_TEMPLET_KIND_1   = 0;
    public static final int ECARD_TEMPLET_KIND_2   = 1;
    public static final int ECARD_TEMPLET_KIND_3   = 2;
    public static final int ECARD_TEMPLET_KIND_4   = 3;
    public static final int ECARD_TEMPLET_KIND_5  = 4;
    public static final int ECARD_TEMPLET_KIND_6  = 5;
	
    private int   ecardKind         = ECARD_KIND_PHOTO;    
    /**
     * Starts at 1, which equals ECARD_TEMPLET_KIND_2, not ECARD_TEMPLET_KIND_1.
     */
    private int   ecardTempletKind  = 1;
    private int   ecarTempletBg     = 0;
    
    List<PhotoInfo> TempletList = new ArrayList<PhotoInfo>();
    List<Sticker>   StikerList = new  ArrayList<Sticker>();
    
    private String  message = "";
    private String  audioPath = "";

    public  EcardData()
    {
    	
    }

    /**
     * Unlike the setEcard overloads, this sets the fields without calling ClearData; a new
     * object's lists and strings are empty anyway.
     */
    public  EcardData(int eKind, int etKind, int resId)
    {
    	this.ecardKind = eKind;
    	this.ecardTempletKind = etKind;
        this.ecarTempletBg = resId;
    }

    public void setEcard(int eKind, int etKind)
    {
    	this.ecardKind = eKind;
    	this.ecardTempletKind = etKind;
    	ClearData();
    }

    /**
     * Keeps the current template kind and background; only the kind changes before the content is
     * cleared.
     */
    public void setEcard(int eKind)
    {
        this.ecardKind = eKind;
        ClearData();
    }

    /**
     * Resets content only: ecardKind, ecardTempletKind and ecarTempletBg keep their values, and
     * both strings go back to empty rather than null.
     */
    public void ClearData()
    {
    	TempletList.clear();
    	StikerList.clear();
    	message     = "";
    	audioPath   = "";
    }

    public int getEcard_Kind()
    {
    	return ecardKind;
    }

    public int getEcard_Templet_Kind()
    {
    	return ecardTempletKind;
    }
    
    /**
     * Appends one slot per call, so passing the same viewID twice gives two entries.
     */
    public  void    addTempletList(int viewID)
    {
    	TempletList.add(new PhotoInfo(viewID));
    }
    
    /**
     * Returns the live list rather than a copy, so a caller's changes show up here and are wiped
     * by ClearData.
     */
    public  List<PhotoInfo> getTempletList()
    {
    	return TempletList;
    }
    
    public  List<Sticker>    getStikerList()
    {
    	return StikerList;
    }

    public void setAudioPath(String filepath)
    {
        audioPath = filepath;
    }

    public String getAudioPath()
    {
        return audioPath;
    }
    
    public void setmessage(String str)
    {
        message = str;
    }

    public String getmessage()
    {
        return message;
    }

    public int getEcarTempletBg() {
        return ecarTempletBg;
    }

    public void setEcarTempletBg(int ecarTempletBg) {
        this.ecarTempletBg = ecarTempletBg;
    }
}
