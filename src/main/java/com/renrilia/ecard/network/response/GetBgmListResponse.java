/*
 * Describes a background-music list result: an int code, a total count and a nested data object
 * that holds a list of spceDefBgm entries, each with a name, URL, run time, dates and a boolean
 * use flag. data and spceDefBgm are inner (non-static) classes, so each instance holds a reference
 * to an enclosing GetBgmListResponse, must be created through one, and serializing it also
 * serializes that outer object.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBgmListResponse implements Serializable {

	private static final long serialVersionUID = 6463164229445325915L;
	
	private int code;
	private int totCnt;
	/**
	 * The field and its type share the name data; Java keeps type names and field names apart, so
	 * both resolve correctly.
	 */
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
	
	

	/**
	 * The data field is printed twice, once under each "data=" label.
	 */
	@Override
	public String toString() {
		return "GetBgmListResponse [code=" + code + ", totCnt=" + totCnt + ", data=" + data + ", " +
				"data=" + data + "]";
	}




  /**
   * Wraps the list in its own object, so reaching an entry takes getData().getSpceDefBgm(), and
   * getData() is null until setData is called.
   */
  public class data implements Serializable{
    private static final long serialVersionUID = 2156631504326577578L;
    private ArrayList<spceDefBgm> spceDefBgm;

    public ArrayList<spceDefBgm> getSpceDefBgm ()
    {
      return spceDefBgm;
    }

    public void setSpceDefBgm (ArrayList<spceDefBgm> spceDefBgm)
    {
      this.spceDefBgm = spceDefBgm;
    }

    @Override public String toString ()
    {
      return "data ["+
          "spceDefBgm=" + spceDefBgm+
          "]";
    }
  }
  public class spceDefBgm implements Serializable
	{
		private static final long serialVersionUID = 5049998414756890109L;
		private int id;
		
		private String bgmName;
		@Deprecated
		private String bgmArtist;
		private String bgmUrl;
		/**
		 * Unlike the String runTm in CardDetailData, run time here is a long and defaults to 0.
		 */
		private long runTm;
		private String regDt;
		private String modDt;
		/**
		 * useYn is a boolean read through getUseYn rather than an is-prefixed getter, and it
		 * defaults to false.
		 */
		private boolean useYn;
		
		
		
		
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getBgmName() {
			return bgmName;
		}
		public void setBgmName(String bgmName) {
			this.bgmName = bgmName;
		}
		@Deprecated
		public String getBgmArtist() {
			return bgmArtist;
		}
		@Deprecated
		public void setBgmArtist(String bgmArtist) {
			this.bgmArtist = bgmArtist;
		}
		public String getBgmUrl() {
			return bgmUrl;
		}
		public void setBgmUrl(String bgmUrl) {
			this.bgmUrl = bgmUrl;
		}
		public long getRunTm() {
			return runTm;
		}
		public void setRunTm(long runTm) {
			this.runTm = runTm;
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
		public boolean getUseYn() {
			return useYn;
		}
		public void setUseYn(boolean useYn) {
			this.useYn = useYn;
		}
		
		
		
		@Override
		public String toString() {
			return "spceDefBgm [id=" + id + ", bgmName=" + bgmName + ", bgmArtist=" + bgmArtist
					+ ", bgmUrl=" + bgmUrl + ", runTm=" + runTm + ", regDt=" + regDt + ", modDt=" + modDt
					+ ", useYn=" + useYn + "]";
		}
	}
}
