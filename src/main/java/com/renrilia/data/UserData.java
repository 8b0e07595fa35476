/*
 * Caches the signed-in member's profile in memory and mirrors the core identity fields into shared
 * preferences, so a fresh instance can recover them. Getters for those fields return the field
 * when it is filled and otherwise load it from preferences; the matching setters write both the
 * field and the preference. The password is stored encrypted, with an encType marker that
 * getUserPwd reads to pick a decryption path. getLinkParam and getHappyOrderStoreDetailParam build
 * query strings from the profile, GPS or fallback coordinates, and a Base64 member number.
 */
package com.renrilia.data;

import android.content.Context;
import android.util.Base64;

import com.renrilia.manager.ServiceManager;
import com.renrilia.util.GpsInfo;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SEEDUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -1718459654503062101L;
	
	private String userId;
	private String userPwd;
	private String userName;
	private String grade;
	private String gradeName;
	private String userNo;
	private String userCl;
	private String userClName;
	private String idNumber;
	private String phoneNumber;
	private String mobileCardNo;
	private String ci;
	private String userClMent;
	private String mbCardProdNo;
    /**
     * Stored by reference: setCardsNo keeps the caller's array, so later changes to that array
     * show here.
     */
    private String[] cardsNo;


	/**
	 * The mb_ fields are public and held only in memory; nothing here saves them, so a new
	 * instance starts with them null and mb_smilepay false.
	 */
	public String mb_point;
	public String mb_lvdtPlnHapt;
	public String mb_lvdtPlnCspt;
	public String mb_haveCpnCnt;
	public String mb_gradeIcon;
	public String mb_gradeName;
	public String mb_birth;
	public String mb_sex;
	public String mb_samsungpay;	// P:결제가능 F:진행 중 Y:등록 완료
	public boolean mb_smilepay;		// 결제수단 등록여부

	private int accessType;
	/**
	 * The Context and SharedPref fields are transient: a serialized copy carries only the values.
	 */
	private transient SharedPref mSharedPref;
	/**
	 * Getters that fall back to preferences and the setters that write them use these fields, so a
	 * deserialized copy, where both are null, can only return values already in its fields.
	 */
	private transient Context mContext;

    /**
     * Public and memory-only like the mb_ fields.
     */
    public String HPC_AUT;

    public String getHPC_AUT() {
        return HPC_AUT;
    }

    public void setHPC_AUT(String HPC_AUT) {
        this.HPC_AUT = HPC_AUT;
    }

    /**
     * Opens the preference store named HPC-mobile; profile fields then fill lazily through the
     * getters.
     */
    public UserData(Context context){
		mContext = context;
		mSharedPref = new SharedPref(context, "HPC-mobile");
	}
	
	/**
	 * Blank here means empty or whitespace per StringUtils.isEmptyOrWhiteSpace; only then is the
	 * id read, through SharedPref's static helper rather than mSharedPref, and cached in the
	 * field.
	 */
	public String getUserId() {
		if(StringUtils.isEmptyOrWhiteSpace(userId)){
			userId = SharedPref.getUserID(mContext);
		}
		return userId;
	}
	/**
	 * Field and preference are written together; the same pattern, under the keys userName, grade,
	 * gradeName, hpcNo, class and mdn, backs the other setters.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		SharedPref.setUserID(mContext, userId);
	}
	public String getUserName() {
		if(StringUtils.isEmptyOrWhiteSpace(userName)){
			userName = mSharedPref.getSharedPreference("userName");
		}
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
		mSharedPref.putSharedPreference("userName", userName);
	}
	public String getGrade() {
		if(StringUtils.isEmptyOrWhiteSpace(grade)){
			grade = mSharedPref.getSharedPreference("grade");
		}
		return grade;
	}
	public void setGrade(String grade) {
		mSharedPref.putSharedPreference("grade", grade);
		this.grade = grade;
	}
	public String getGradeName() {
		if(StringUtils.isEmptyOrWhiteSpace(gradeName)){
			gradeName = mSharedPref.getSharedPreference("gradeName");
		}
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		mSharedPref.putSharedPreference("gradeName", gradeName);
		this.gradeName = gradeName;
	}

	public String[] getCardsNo(){
	    return cardsNo;
    }

    public void setCardsNo(String[] cardsNo){
	    this.cardsNo = cardsNo;
    }

	/**
	 * The member number lives under the preference key hpcNo; getUserNoEncode relies on this
	 * getter.
	 */
	public String getUserNo() {
		if(StringUtils.isEmptyOrWhiteSpace(userNo)){
			userNo = mSharedPref.getSharedPreference("hpcNo");
		}
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
		mSharedPref.putSharedPreference("hpcNo", userNo);
	}
	public String getUserCl() {
		if(StringUtils.isEmptyOrWhiteSpace(userCl)){
			userCl = mSharedPref.getSharedPreference("class");
		}
		return userCl;
	}
	public void setUserCl(String userCl) {
		this.userCl = userCl;
		mSharedPref.putSharedPreference("class", userCl);
	}
	/**
	 * userClName, idNumber, ci and userClMent have no preference backing and start null in every
	 * new instance.
	 */
	public String getUserClName() {
		return userClName;
	}
	public void setUserClName(String userClName) {
		this.userClName = userClName;
	}
	/**
	 * Loads and decrypts the stored password only when the field is blank; after that the plain
	 * value stays cached in userPwd.
	 */
	public String getUserPwd() {
		
		if(StringUtils.isEmptyOrWhiteSpace(userPwd)){
			userPwd = mSharedPref.getSharedPreference("pwd");
            String encType = mSharedPref.getSharedPreference("encType");
            // A missing or non-AES encType, including the BASE64 marker from setUserPwd's
            // fallback, selects SEEDUtil.decrypt; only the value AES selects decryptAES.
            if(StringUtils.isEmpty(encType) || !"AES".equals(encType)) {
                userPwd = SEEDUtil.decrypt(userPwd);
            } else {
                // If decryptAES throws, the stack trace is printed and userPwd keeps the raw
                // stored preference value.
                try {
                    userPwd = SEEDUtil.decryptAES(userPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
		
		return userPwd;
	}
	
	/**
	 * Encrypts with SEEDUtil.encrypt, not the AES path, then URL-encodes in UTF-8 so that +, / and
	 * = become %2B, %2F and %3D. UTF-8 is always supported in Java, so the catch path, which would
	 * return the unencoded text, is not expected to run.
	 */
	public String getEncryptUserPwd(){
        String retPw;

		if(StringUtils.isEmptyOrWhiteSpace(userPwd)){
			userPwd = getUserPwd();
		}
		retPw = SEEDUtil.encrypt(userPwd);
		try {
			retPw = URLEncoder.encode(retPw, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retPw;
	}
	
	/**
	 * Only an encrypted form is stored. AES is tried first; if encryptAES throws, SEEDUtil.encrypt
	 * is used and encType becomes BASE64. pwd and encType must change together, or getUserPwd
	 * picks the wrong decryption.
	 */
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
        try {
		    mSharedPref.putSharedPreference("pwd", SEEDUtil.encryptAES(userPwd));
            mSharedPref.putSharedPreference("encType", "AES");
        } catch (Exception e) {
            mSharedPref.putSharedPreference("pwd", SEEDUtil.encrypt(userPwd));
            mSharedPref.putSharedPreference("encType", "BASE64");
            e.printStackTrace();
        }
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getPhoneNumber() {
		if(StringUtils.isEmptyOrWhiteSpace(phoneNumber)){
			phoneNumber = mSharedPref.getSharedPreference("mdn");
		}
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		mSharedPref.putSharedPreference("mdn", phoneNumber);
	}

	/**
	 * When blank, the number is read through SharedPref's static helper; any exception is logged,
	 * and the current field, possibly null, is returned.
	 */
	public String getMobileCardNo(){
		try {
			if(StringUtils.isEmptyOrWhiteSpace(mobileCardNo)){
				mobileCardNo = SharedPref.getMobileCardNo(mContext);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return mobileCardNo;
	}	

	/** The first 16 characters of the mobile card number, as the servers take it; empty without one. */
	public String getMobileCardNoPrefix(){
		// Example: a 19-character number yields its first 16 characters, while a 10-character
		// number comes back whole.
		String cardNo = getMobileCardNo();
		return cardNo == null ? "" : cardNo.substring(0, Math.min(16, cardNo.length()));
	}
	
	public void setMobileCardNo(String mobileCardNo) {
		this.mobileCardNo = mobileCardNo;
		SharedPref.setMobileCardNo(mContext, mobileCardNo);
	}
	public String getCi() {
		return ci;
	}
	public void setCi(String ci) {
		this.ci = ci;
	}
	public String getUserClMent() {
		return userClMent;
	}
	public void setUserClMent(String userClMent) {
		this.userClMent = userClMent;
	}
	
	public String getMemberCardProdNo() {
		return mbCardProdNo;
	}

	/**
	 * Empty input, per StringUtils.isEmpty, becomes HM001. The value is written to the
	 * memberCardProdNo preference, but the getter returns only the field, so a new instance
	 * returns null until this setter runs.
	 */
	public void setMemberCardProdNo(String cardProd) {
		if(!StringUtils.isEmpty(cardProd)){
			mbCardProdNo = cardProd;
		}else{
			mbCardProdNo = "HM001";
		}
		
		mSharedPref.putSharedPreference("memberCardProdNo", mbCardProdNo);
	}
	
	/**
	 * Returns {latitude, longitude} as strings. GPS values are used only when location agreement
	 * is on and GpsInfo has a fix; both other branches return the same fixed coordinates. Example:
	 * a fix at 37.5, 127.0 gives "37.5" and "127.0".
	 */
	private String[] getLocation() {
		
		String[] location = new String[2];
		
		if (ServiceManager.getInstance(mContext).getLocationAgree()) {
			
			GpsInfo gps = new GpsInfo(mContext);
			
			if (gps.isGetLocation()) {
				double latitude = gps.getLatitude();
				double longitude = gps.getLongitude();

				location[0] = String.valueOf(latitude);
				location[1] = String.valueOf(longitude);
			
			} else {
				location[0] = "37.4847429";
				location[1] = "127.0373528";
			}
		} else {
				location[0] = "37.4847429";
				location[1] = "127.0373528";
		}
		
		return location;
	}
	
	/**
	 * The first URL must match exactly and gets the user id, name and an encrypted 16-character
	 * card prefix. The order URL, or any URL under it, gets location, card product code, decYn and
	 * ownerId. Any other URL returns an empty string, and only ownerId is URL-encoded.
	 */
	public String getLinkParam(String url) {
		
		String result = "";
		
		if (url.equals("https://m.giftmall.example/shop/jsp/webview/gift/giftRanking.jsp")) {
			result = "userid=" + getUserId() + "&username=" + getUserName() + "&hpc_card=" + SEEDUtil.encrypt(getMobileCardNo().substring(0, 16));
		
		} else if (url.equals("https://order.giftmall.example/order/") || url.startsWith("https://order.giftmall.example/order/")) {
			String[] location = getLocation();
			// Example: product HM001 and member number 12 end the string with
			// &mb_card_prod_cd=HM001&decYn=Y&ownerId=MTI%3D.
			result = "latitude=" + location[0] + "&longitude=" + location[1] + "&mb_card_prod_cd=" + getMemberCardProdNo() + getHappyOrderEncoding() + "&ownerId=" + getUserNoEncode();
		
		}

		return result;
	}
	
	/**
	 * storeCode is inserted as given, without URL encoding.
	 */
	public String getHappyOrderStoreDetailParam(String storeCode) {
		return "storeCode=" + storeCode + getHappyOrderEncoding() + "&ownerId=" + getUserNoEncode();
	}
	
	public String getUserNoEncode() {
        
		return getUserNoEncode(true);
	}
        
	/**
	 * Encodes with NO_WRAP, so no line breaks appear, and the first getUserNo call fills the field
	 * from preferences when it is blank. Example: member number 123 gives MTIz, which URL encoding
	 * leaves unchanged; member number 12 gives MTI=, which becomes MTI%3D.
	 */
	public String getUserNoEncode(boolean urlEncoding) {        

		getUserNo();
		String encodedId = Base64.encodeToString(getUserNo().getBytes(), Base64.NO_WRAP);
		if (urlEncoding) {
			try {
				encodedId = URLEncoder.encode(encodedId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodedId;
	}
	
	/**
	 * Returns the fixed text &decYn=Y with its leading ampersand, so callers append it directly
	 * after another parameter.
	 */
	public String getHappyOrderEncoding() {
		
		return "&decYn=" + "Y";
	}

	public String getMb_point() {
		return mb_point;
	}

	public void setMb_point(String mb_point) {
		this.mb_point = mb_point;
	}

	public String getMb_lvdtPlnHapt() {
		return mb_lvdtPlnHapt;
	}

	public void setMb_lvdtPlnHapt(String mb_lvdtPlnHapt) {
		this.mb_lvdtPlnHapt = mb_lvdtPlnHapt;
	}

	public String getMb_lvdtPlnCspt() {
		return mb_lvdtPlnCspt;
	}

	public void setMb_lvdtPlnCspt(String mb_lvdtPlnCspt) {
		this.mb_lvdtPlnCspt = mb_lvdtPlnCspt;
	}

	public String getMb_haveCpnCnt() {
		return mb_haveCpnCnt;
	}

	public void setMb_haveCpnCnt(String mb_haveCpnCnt) {
		this.mb_haveCpnCnt = mb_haveCpnCnt;
	}

	public String getMb_gradeIcon() {
		return mb_gradeIcon;
	}

	public void setMb_gradeIcon(String mb_gradeIcon) {
		this.mb_gradeIcon = mb_gradeIcon;
	}

	public String getMb_gradeName() {
		return mb_gradeName;
	}

	public void setMb_gradeName(String mb_gradeName) {
		this.mb_gradeName = mb_gradeName;
	}

	public String getMb_birth() {
		return mb_birth;
	}

	public void setMb_birth(String mb_birth) {
		this.mb_birth = mb_birth;
	}

	public String getMb_sex() {
		return mb_sex;
	}

	public void setMb_sex(String mb_sex) {
		this.mb_sex = mb_sex;
	}

	public String getMb_samsungpay(){
       return mb_samsungpay;
    }

    public void setMb_samsungpay(String samsungPay){
        this.mb_samsungpay = samsungPay;
    }

	public boolean getMb_smilepay(){
		return mb_smilepay;
	}

	public void setMb_smilepay(boolean smilepay){
		this.mb_smilepay = smilepay;
	}
}
