package kr.co.cyviro.insight;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.tracker.CyviRo;

/**
 * Facade whose public methods all start with the same two checks. If
 * CyviRoCore.FLAG_CONTEXT_STATUS is true (init got a null context), the call does nothing and
 * returns null, false or true. If FLAG_SDK_LOCK_STATE is true, it calls
 * CyviRoCore.iamLocked() and returns the same fallback. Only when neither flag is set does
 * the call reach BSTracker or CyviRoCore. Getters, init steps and some helpers check only the
 * first flag, as noted on each.
 */
public class WebTracker {


	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE1() {
		return "TYPE1";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE2() {
		return "TYPE2";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE3() {
		return "TYPE3";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE4() {
		return "TYPE4";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE5() {
		return "TYPE5";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE6() {
		return "TYPE6";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE7() {
		return "TYPE7";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE8() {
		return "TYPE8";
	}

	/**
	 * if productSubTp is singular, this is the value.
	 */
	public String PRODUCT_SUB_TYPE9() {
		return "TYPE9";
	}

	/**
	 * if user is member, this is the value.
	 */
	public String MEMBER() {
		return "Y";
	}

	/**
	 * if user is member, this is the key.
	 */
	public String MEMBER_LEVEL() {
		return "memLvl";
	}

	/**
	 * if user is member, this is the key.
	 */
	public String MEMBER_CODE() {
		return "memCd";
	}

	/**
	 * if user is not member, this is the value.
	 */
	public String NON_MEMBER() {
		return "N";
	}

	/**
	 * if user's gender is male, this is the value.
	 */
	public String GENDER_MALE() {
		return "M";
	}

	/**
	 * if user's gender is female, this is the value.
	 */
	public String GENDER_FEMALE() {
		return "F";
	}

	/**
	 * if user's gender is etc., this is the value.
	 */
	public String GENDER_ETC() {
		return "U";
	}

	/**
	 * if user's age is in 0 to 9, this is the value.
	 */
	public String AGE_0_TO_9() {
		return "A";
	}

	/**
	 * if user's age is in 10 to 19, this is the value.
	 */
	public String AGE_10_TO_19() {
		return "B";
	}

	/**
	 * if user's age is in 20 to 29, this is the value.
	 */
	public String AGE_20_TO_29() {
		return "C";
	}

	/**
	 * if user's age is in 30 to 39, this is the value.
	 */
	public String AGE_30_TO_39() {
		return "D";
	}

	/**
	 * if user's age is in 40 to 49, this is the value.
	 */
	public String AGE_40_TO_49() {
		return "E";
	}

	/**
	 * if user's age is in 50 to 59, this is the value.
	 */
	public String AGE_50_TO_59() {
		// Same letter as GENDER_FEMALE(). The two are told apart only by the key they are stored
		// under ("age" or "sex").
		return "F";
	}

	/**
	 * if user's age is in 60 to over, this is the value.
	 */
	public String AGE_60_OVER() {
		return "G";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Goal 형태

	public String GOAL_1() {
		return "g1";
	}

	public String GOAL_2() {
		return "g2";
	}

	public String GOAL_3() {
		return "g3";
	}

	public String GOAL_4() {
		return "g4";
	}

	public String GOAL_5() {
		return "g5";
	}

	public String GOAL_6() {
		return "g6";
	}

	public String GOAL_7() {
		return "g7";
	}

	public String GOAL_8() {
		return "g8";
	}

	public String GOAL_9() {
		return "g9";
	}

	public String GOAL_10() {
		return "g10";
	}

	public String GOAL_11() {
		return "g11";
	}

	public String GOAL_12() {
		return "g12";
	}

	public String GOAL_13() {
		return "g13";
	}

	public String GOAL_14() {
		return "g14";
	}

	public String GOAL_15() {
		return "g15";
	}

	public String GOAL_16() {
		return "g16";
	}

	public String GOAL_17() {
		return "g17";
	}

	public String GOAL_18() {
		return "g18";
	}

	public String GOAL_19() {
		return "g19";
	}

	public String GOAL_20() {
		return "g20";
	}

	public String GOAL_21() {
		return "g21";
	}

	public String GOAL_22() {
		return "g22";
	}

	public String GOAL_23() {
		return "g23";
	}

	public String GOAL_24() {
		return "g24";
	}

	public String GOAL_25() {
		return "g25";
	}

	public String GOAL_26() {
		return "g26";
	}

	public String GOAL_27() {
		return "g27";
	}

	public String GOAL_28() {
		return "g28";
	}

	public String GOAL_29() {
		return "g29";
	}

	/**
	 * Goal : PUSH 수신 처리 결과
	 */
	public String GOAL_30() {
		return "g30";
	}

	public String GOAL_31() {
		return "g31";
	}

	public String GOAL_32() {
		return "g32";
	}

	public String GOAL_33() {
		return "g33";
	}

	public String GOAL_34() {
		return "g34";
	}

	public String GOAL_35() {
		return "g35";
	}

	public String GOAL_36() {
		return "g36";
	}

	public String GOAL_37() {
		return "g37";
	}

	public String GOAL_38() {
		return "g38";
	}

	public String GOAL_39() {
		return "g39";
	}

	public String GOAL_40() {
		return "g40";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * An MVT Tag
	 */
	public String CUSTOM_MVT_TAG_1() {
		return "mvt1";
	}

	/**
	 * An MVT Tag
	 */
	public String CUSTOM_MVT_TAG_2() {
		return "mvt2";
	}

	/**
	 * An MVT Tag
	 */
	public String CUSTOM_MVT_TAG_3() {
		return "mvt3";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 사용자 속성 키

	public String USER_ATTRIBUTE_1() {
		return "uvp1";
	}

	public String USER_ATTRIBUTE_2() {
		return "uvp2";
	}

	public String USER_ATTRIBUTE_3() {
		return "uvp3";
	}

	public String USER_ATTRIBUTE_4() {
		return "uvp4";
	}

	public String USER_ATTRIBUTE_5() {
		return "uvp5";
	}

	/**
	 * Same key as MEMBER_LEVEL(), so setUserAttribute with either value writes the same session
	 * entry.
	 */
	public String USER_ATTRIBUTE_6() {
		return "memLvl";
	}

	/**
	 * Same key as MEMBER_CODE().
	 */
	public String USER_ATTRIBUTE_7() {
		return "memCd";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * init console. <br><br>
	 * if Context parameter is null, it will disable any api call.
	 *
	 * @param _context : Context parameter.
	 *
	 * @return BSTracker
	 */
	public BSTracker init(Context _context) {

		BSTracker tracker = null;

		// A context whose getApplicationContext() is null is treated like a null context, so both
		// disable tracking.
		boolean b = (_context == null || _context.getApplicationContext() == null);

		if (!b) {
			// Reads the log meta value before initStart so logging settings are in place for the
			// rest of initialisation.
			CyviRoCore.getPrintLogMetaValue(_context);
			tracker = CyviRoCore.initStart(_context);
			// initStart and initEnd run back to back here. Callers who need initPushSet or
			// putInitData in between must use the separate initStart/initEnd methods instead of
			// init.
			if (tracker != null) tracker.initEnd();
		} else {
			// This class only ever sets the flag to true, never back. After one init(null), every
			// later call on this facade is a no-op, including a later init with a valid context.
			CyviRoCore.FLAG_CONTEXT_STATUS = true;
			Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.FLAG_CONTEXT_STATUS : " + CyviRoCore.FLAG_CONTEXT_STATUS);
		}

		return tracker;
	}

	/**
	 * Split initialisation, first step. Checks only the context flag, not the lock flag. Returns
	 * null when tracking is disabled.
	 */
	public BSTracker initStart(Context _context) {

		BSTracker tracker = null;

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			CyviRoCore.getPrintLogMetaValue(_context);
			tracker = BSTracker.getInstance().initStart(_context);
		}

		return tracker;
	}

	/**
	 * Meant to run between initStart and initEnd. Returns null when tracking is disabled.
	 */
	public BSTracker initPushSet(String platform, String push_flag) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		return (b ? null : BSTracker.getInstance().initPushSet(platform, push_flag));
	}

	/**
	 * Adds init data on the BSTracker singleton. Meant to run between initStart and initEnd.
	 * Ignored when tracking is disabled.
	 */
	public void putInitData(String key, String value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			BSTracker.getInstance().putInitData(key, value);
		}
	}

	public void initEnd() {
		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			BSTracker.getInstance().initEnd();
		}
	}

	/**
	 * @return boolean : result of sending the transaction.
	 */
	public boolean sendTransaction() {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " sendTransaction ");
				return BSTracker.getInstance().sendTransaction(true);
			}
		}

		return true;
	}

	/**
	 * Run Tracker.
	 *
	 * @return BSMap
	 */
	public BSMap startPage(String _arguments) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().startPage(_arguments);
				return map;
			}
		}
		return null;
	}

	/**
	 * Stop Tracker.
	 */
	public void endPage(String _arguments) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSTracker.getInstance().endPage(_arguments);
			}
		}

	}

	/**
	 * If AnygoStoreData contains a key, it will be true.
	 *
	 * @param _key : AnygoStoreData key.
	 *
	 * @return boolean
	 */
	public boolean containsGoalData(String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.containsGoalData(_key);
			}
		}

		return false;
	}

	public boolean containsGoalDataById(String _id, String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.containsGoalData(_key);
			}
		}

		return false;
	}

	/**
	 * Put an AnygoStoreData item to AnygoStore.
	 *
	 * @param _key : AnygoStoreData key.
	 * @param _value : AnygoStoreData value.
	 *
	 * @return BSMap
	 */
	public BSMap putGoalData(String _key, String _value) {

		// Returns the map from BSMap.putGoalData, or null when tracking is disabled or locked.
		// Every put method in this class follows this pattern.
		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.putGoalData(_key, _value);
			}
		}

		return null;
	}

	public BSMap putGoalDataById(String _id, String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.putGoalData(_key, _value);
			}
		}

		return null;
	}

	/**
	 * The array is handed over as given. Empty or null arrays are passed on unchanged.
	 */
	public BSMap putGoalDataArray(String _key, String[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.putGoalDataArray(_key, _value);
			}
		}

		return null;
	}

	public BSMap putGoalDataArrayById(String _id, String _key, String[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.putGoalDataArray(_key, _value);
			}
		}

		return null;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * If AnygoStoreData contains a key, it will be true.
	 *
	 * @param _key : AnygoStoreData key.
	 *
	 * @return boolean
	 */
	public boolean containsPageData(String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.containsPageData(_key);
			}
		}

		return false;
	}

	public boolean containsPageDataById(String _id, String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.containsPageData(_key);
			}
		}

		return false;
	}

	/**
	 * Put an AnygoStoreData item to AnygoStore.
	 *
	 * @param _key : AnygoStoreData key.
	 * @param _value : AnygoStoreData value.
	 *
	 * @return BSMap
	 */
	public BSMap putPageData(String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.putPageData(_key, _value);
			}
		}

		return null;
	}

	public BSMap putPageDataById(String _id, String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.putPageData(_key, _value);
			}
		}

		return null;
	}

	/**
	 * Get values from AnygoStore.
	 *
	 * @param _key : AnygoStoreData key.
	 *
	 * @return Object
	 */
	public Object getPageData(String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.getPageData(_key);
			}
		}

		return null;
	}

	public Object getPageDataById(String _id, String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.getPageData(_key);
			}
		}

		return null;
	}

	/**
	 * Get values from AnygoStore.
	 *
	 * @param _key : AnygoStoreData key.
	 *
	 * @return String
	 */
	public String getPageDataString(String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.getPageDataString(_key);
			}
		}

		return null;
	}
	public String getPageDataStringById(String _id, String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.getPageDataString(_key);
			}
		}

		return null;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * If AnygoStoreData contains a key, it will be true.
	 *
	 * @param _key : AnygoStoreData key.
	 *
	 * @return boolean
	 */
	public boolean containsRevenueData(String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.containsRevenueData(_key);
			}
		}

		return false;
	}

	public boolean containsRevenueDataById(String _id, String _key) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.containsRevenueData(_key);
			}
		}

		return false;
	}

	/**
	 * Put an AnygoStoreData item to AnygoStore.
	 *
	 * @param _key : AnygoStoreData key.
	 * @param _value : AnygoStoreData value.
	 *
	 * @return BSMap
	 */
	public BSMap putRevenueData(String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.putRevenueData(_key, _value);
			}
		}

		return null;
	}

	public BSMap putRevenueDataById(String _id, String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.putRevenueData(_key, _value);
			}
		}

		return null;
	}

	public BSMap putRevenueDataArray(String _key, String[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.putRevenueDataArray(_key, _value);
			}
		}

		return null;
	}

	public BSMap putRevenueDataArrayById(String _id, String _key, String[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMapById(_id);

				return map.putRevenueDataArray(_key, _value);
			}
		}

		return null;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 세션데이터를 저장하고, 바로 updateDocument() 를 호출하여 갱신합니다.
	 *
	 * @param _key : SessionStoreData key.
	 * @param _value : SessionStoreData value.
	 */
	public void putSessionData(String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSTracker.getInstance().putSessionData(_key, _value);
				BSTracker.getInstance().updateDocument();
			}
		}
	}

	public BSMap putSessionReferrer(String _referrer) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSMap map = BSTracker.getInstance().getCurrentPageMap();

				return map.putSessionReferrer(_referrer);
			}
		}

		return null;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Put goal data.
	 */
	public void setGoal(String goalCode, int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setGoal " + " " + goalCode + "/" + _value);
				CyviRoCore.putGoalData(goalCode, _value);
			}
		}
	}

	public void setGoalById(String _id, String goalCode, int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataById(_id, goalCode, _value);
			}
		}
	}
	/**
	 * 푸시 수신 상태를 전달합니다
	 *
	 * @param acceptReceived : true 이면 수신승낙 상태입니다.
	 */
	public void setAcceptPushReceived(boolean acceptReceived) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if(acceptReceived == true) {
					CyviRoCore.putGoalData("g30", 1);
				}
			}
		}
	}

	public void setAcceptPushReceivedById(String _id, boolean acceptReceived) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if(acceptReceived == true) {
					CyviRoCore.putGoalDataById(_id, "g30", 1);
				}
			}
		}
	}

	/**
	 * 고유값에 해당하는 CVCD을 호출하면서 MVT Tag 항목을 추가합니다.
	 *
	 * @param goalCode : CVCD
	 * @param mvtTagValue : MVT Tag
	 */
	public void setGoalCustomMvtTag(String goalCode, String mvtTagValue) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalData(goalCode, mvtTagValue);
			}
		}
	}

	public void setGoalCustomMvtTagById(String _id, String goalCode, String mvtTagValue) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataById(_id, goalCode, mvtTagValue);
			}
		}
	}

	/**
	 * Put a goal data for a product code.
	 *
	 * @param _value : Product code.
	 */
	public void setGoalProduct(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalData("pnc", _value);

				// Wraps the single code in a one-element list so the same session lookup serves
				// single and array calls.
				if (_value != null && !_value.equals("")) {
					String[] products = new String[]{_value};
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(products));

					// exhibit is written only when the session has at least one entry for the
					// product. Otherwise any earlier exhibit value stays as it was.
					if (exhibit != null && exhibit.length > 0) CyviRoCore.putGoalDataArray("exhibit", exhibit);
				}
			}
		}
	}

	public void setGoalProductById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataById(_id, "pnc", _value);

				if (_value != null && !_value.equals("")) {
					String[] products = new String[]{_value};
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(products));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putGoalDataArrayById(_id, "exhibit", exhibit);
				}
			}
		}
	}

	/**
	 * A null array is still stored under pnc. Only the exhibit lookup is guarded against null or
	 * empty input.
	 */
	public void setGoalProductArray(String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataArray("pnc", _value);

				if (_value != null && _value.length > 0) {
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_value));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putGoalDataArray("exhibit", exhibit);
				}

			}
		}
	}

	public void setGoalProductArrayById(String _id, String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataArrayById(_id, "pnc", _value);

				if (_value != null && _value.length > 0) {
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_value));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putGoalDataArrayById(_id, "exhibit", exhibit);
				}
			}
		}
	}

	/**
	 * Put a goal data for a product type.
	 *
	 * @param _value : Product type.
	 */
	public void setGoalProductType(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsGoalData("pnc")) CyviRoCore.putGoalData("pncSubTp", _value);
			}
		}
	}

	public void setGoalProductTypeById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsGoalDataById(_id, "pnc")) CyviRoCore.putGoalDataById(_id, "pncSubTp", _value);
			}
		}
	}

	public void setGoalProductTypeArray(String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsGoalData("pnc")) CyviRoCore.putGoalDataArray("pncSubTp", _value);
			}
		}
	}

	public void setGoalProductTypeArrayById(String _id, String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsGoalDataById(_id, "pnc")) CyviRoCore.putGoalDataArrayById(_id, "pncSubTp", _value);
			}
		}
	}

	/**
	 * Put a goal data for a product category.
	 *
	 * @param _value : product category.
	 */
	public void setGoalProductCategory(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalData("png", _value);
			}
		}
	}

	public void setGoalProductCategoryById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataById(_id, "png", _value);
			}
		}
	}

	public void setGoalProductCategoryArray(String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataArray("png", _value);
			}
		}
	}

	public void setGoalProductCategoryArrayById(String _id, String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalDataArrayById(_id, "png", _value);
			}
		}
	}

	/**
	 * Put a data for a exhibit.
	 *
	 * @param _value : exhibit of a product code.
	 */
	public void setExhibit(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				String pnc = (String)CyviRoCore.getPageData("pnc");
				String pi = (String)CyviRoCore.getPageData("pi");

				if (pnc != null && !pnc.equals("") && !pnc.equals("_N_")) {
					if (pi != null && pi.equals("PDV")) {
						if (CyviRoCore.FLAG_OF_PRINT_LOG)
							Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setExhibit " + " " + _value);
						CyviRoCore.putPageData("exhibit", _value);
						// Records the exhibit in the session under the product code. The
						// setGoalProduct and setOrderProduct methods later read it back through
						// getExhibit to attach it to goal and order data.
						SessionForWise.getInstance().noteExhibit((String) CyviRoCore.getPageData("pnc"), _value);
					} else {
						Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up page identity data before to set up exhibit data.");
					}

				} else {
					Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up product data before to set up exhibit data.");
				}
			}
		}
	}


	/**
	 * Put a page data for a product.
	 *
	 * @param _code : product code.
	 * @param _name : product name.
	 */
	public void setProduct(String _code, String _name) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProduct " + " " + _code + "/" + _name);

				// The null check must come before equalsIgnoreCase, which would throw on null.
				if (_name == null) _name = "";
				if (_name.equalsIgnoreCase("undefined")) _name = "";

				CyviRoCore.putPageData("pnc", _code);
				CyviRoCore.putPageData("pncNm", _name);
			}
		}
	}

	public void setProductById(String _id, String _code, String _name) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (_name == null) _name = "";
				if (_name.equalsIgnoreCase("undefined")) _name = "";

				CyviRoCore.putPageDataById(_id, "pnc", _code);
				CyviRoCore.putPageDataById(_id, "pncNm", _name);
			}
		}
	}

	/**
	 * Put a product data for a product type.
	 *
	 * @param _value : Product type.
	 */
	public void setProductType(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsPageData("pnc")) CyviRoCore.putPageData("pncSubTp", _value);
			}
		}
	}

	public void setProductTypeById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsPageDataById(_id, "pnc")) CyviRoCore.putPageDataById(_id, "pncSubTp", _value);
			}
		}
	}

	/**
	 * Put a product data for a product category.
	 *
	 * @param _code : product category code.
	 * @param _name : product category name.
	 */
	public void setProductCategory(String _code, String _name) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProductCategory " + " " + _code + "/" + _name);

				if (_name == null) _name = "";
				if (_name.equalsIgnoreCase("undefined")) _name = "";

				CyviRoCore.putPageData("png", _code);
				CyviRoCore.putPageData("pngNm", _name);
			}
		}
	}

	public void setProductCategoryById(String _id, String _code, String _name) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (_name == null) _name = "";
				if (_name.equalsIgnoreCase("undefined")) _name = "";

				CyviRoCore.putPageDataById(_id, "png", _code);
				CyviRoCore.putPageDataById(_id, "pngNm", _name);
			}
		}
	}



	/**
	 * 고유값에 해당하는 주문 데이터를 호출하면서 MVT Tag 항목을 추가합니다.
	 *
	 * @param revenueCode : revenue code
	 * @param mvtTagValue : MVT Tag
	 */
	public void setOrderCustomMvtTag(String revenueCode, String mvtTagValue) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueData(revenueCode, mvtTagValue);
			}
		}
	}

	public void setOrderCustomMvtTagById(String _id, String revenueCode, String mvtTagValue) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataById(_id, revenueCode, mvtTagValue);
			}
		}
	}

	/**
	 * Put the order data set for a product code.
	 *
	 * @param _code : product code.
	 */
	public void setOrderProduct(String _code) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderProduct : " + _code);

				CyviRoCore.putRevenueData("pnc", _code);

				if (_code != null && !_code.equals("")) {
					String[] products = new String[]{_code};
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(products));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putRevenueDataArray("exhibit", exhibit);
				}
			}
		}
	}

	public void setOrderProductById(String _id, String _code) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataById(_id, "pnc", _code);

				if (_code != null && !_code.equals("")) {
					String[] products = new String[]{_code};
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(products));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putRevenueDataArrayById(_id, "exhibit", exhibit);
				}
			}
		}
	}

	/**
	 * _code must be non-null: the logging loop iterates over it before the null check below, and a
	 * null array throws there.
	 */
	public void setOrderProductArray(String _code[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				for (String c : _code) {
					if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderProductArray : " + c);
				}

				CyviRoCore.putRevenueDataArray("pnc", _code);

				if (_code != null && _code.length > 0) {
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_code));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putRevenueDataArray("exhibit", exhibit);
				}
			}
		}
	}

	public void setOrderProductArrayById(String _id, String _code[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataArrayById(_id, "pnc", _code);

				if (_code != null && _code.length > 0) {
					String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_code));

					if (exhibit != null && exhibit.length > 0) CyviRoCore.putRevenueDataArrayById(_id, "exhibit", exhibit);
				}
			}
		}
	}

	/**
	 * Put the order data set for a product type.
	 *
	 * @param _value : product type.
	 */
	public void setOrderProductType(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsRevenueData("pnc")) CyviRoCore.putRevenueData("pncSubTp", _value);
			}
		}
	}

	public void setOrderProductTypeById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsRevenueDataById(_id, "pnc")) CyviRoCore.putRevenueDataById(_id, "pncSubTp", _value);
			}
		}
	}

	public void setOrderProductTypeArray(String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsRevenueData("pnc")) CyviRoCore.putRevenueDataArray("pncSubTp", _value);
			}
		}
	}

	public void setOrderProductTypeArrayById(String _id, String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.containsRevenueDataById(_id, "pnc")) CyviRoCore.putRevenueDataArrayById(_id, "pncSubTp", _value);
			}
		}
	}

	/**
	 * Put the order data set for a product category.
	 *
	 * @param _value : product category.
	 */
	public void setOrderProductCategory(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueData("png", _value);
			}
		}
	}

	public void setOrderProductCategoryById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataById(_id, "png", _value);
			}
		}
	}

	public void setOrderProductCategoryArray(String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataArray("png", _value);
			}
		}
	}

	public void setOrderProductCategoryArrayById(String _id, String _value[]) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataArrayById(_id, "png", _value);
			}
		}
	}

	/**
	 * Put the order data set for a product price.
	 *
	 * @param _value : product price.
	 */
	public void setOrderAmount(int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderAmount : " + _value);

				CyviRoCore.putRevenueData("amt", _value);
			}
		}
	}

	public void setOrderAmountById(String _id, int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataById(_id, "amt", _value);
			}
		}
	}

	/**
	 * _value must be non-null: the logging loop iterates over it before the array is stored.
	 */
	public void setOrderAmountArray(int[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				for (int v : _value) {
					if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderAmountArray : " + v);
				}

				CyviRoCore.putRevenueDataArray("amt", _value);
			}
		}
	}

	public void setOrderAmountArrayById(String _id, int[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataArrayById(_id, "amt", _value);
			}
		}
	}

	/**
	 * Put the order data set for a product quantity.
	 *
	 * @param _value : product quantity.
	 */
	public void setOrderQuantity(int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderQuantity : " + _value);

				CyviRoCore.putRevenueData("ea", _value);
			}
		}
	}

	public void setOrderQuantityById(String _id, int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataById(_id, "ea", _value);
			}
		}
	}

	/**
	 * _value must be non-null: it is iterated for logging before it is stored.
	 */
	public void setOrderQuantityArray(int[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				for (int v : _value) {
					if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderQuantityArray : " + v);
				}

				CyviRoCore.putRevenueDataArray("ea", _value);
			}
		}
	}

	public void setOrderQuantityArrayById(String _id, int[] _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueDataArrayById(_id, "ea", _value);
			}
		}
	}

	/**
	 * Put a content data.
	 *
	 * @param _value : content name.
	 */
	public void setContents(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setContents " + " " + _value);
				CyviRoCore.putPageData("cp", _value);
			}
		}
	}

	public void setContentsById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageDataById(_id, "cp", _value);
			}
		}
	}

	/**
	 * Put a page identity.
	 *
	 * @param _value : page identity.
	 */
	public void setPageIdentity(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setPageIdentity " + " " + _value);
				CyviRoCore.putPageData("pi", _value);
			}
		}
	}

	public void setPageIdentityById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageDataById(_id, "pi", _value);
			}
		}
	}

	/**
	 * Put a search keyword.
	 *
	 * @param _value : search keyword.
	 */
	public void setSearchKeyword(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageData("ikwd", _value);
			}
		}
	}

	/**
	 * Put a search keyword.
	 *
	 * @param _value : search keyword.
	 */
	public void setGoalSearchKeyword(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putGoalData("ikwd", _value);
			}
		}
	}

	/**
	 * Put a search keyword.
	 *
	 * @param _value : search keyword.
	 */
	public void setOrderSearchKeyword(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putRevenueData("ikwd", _value);
			}
		}
	}

	public void setSearchKeywordById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageDataById(_id, "ikwd", _value);
			}
		}
	}

	/**
	 * Put a search keyword result.
	 *
	 * @param _value : search keyword result.
	 */
	public void setSearchKeywordResult(int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageData("ikwdRs", _value);
			}
		}
	}

	public void setSearchKeywordResultById(String _id, int _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageDataById(_id, "ikwdRs", _value);
			}
		}
	}

	/**
	 * Put a search keyword category.
	 *
	 * @param _value : search keyword category.
	 */
	public void setSearchKeywordCategory(String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageData("ikwdGrp", _value);
			}
		}
	}

	public void setSearchKeywordCategoryById(String _id, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageDataById(_id, "ikwdGrp", _value);
			}
		}
	}

	/**
	 * Put a member status.
	 *
	 * @param isMember : member status.
	 */
	public void setMember(String isMember) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putSessionData("mbr", isMember);
			}
		}
	}

	/**
	 * 회원가입 여부를 반환합니다.
	 *
	 * @return 회원가입 여부
	 */
	public String getMember() {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;

		return (b ? null : BSTracker.getInstance().getSessionStringData("mbr"));
	}

	/**
	 * Put a gender status.
	 *
	 * @param _gender : gender status.
	 */
	public void setGender(String _gender) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putSessionData("sex", _gender);
			}
		}
	}

	/**
	 * 성별을 반환합니다.
	 *
	 * @return 성별
	 */
	public String getGender() {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;

		return (b ? null : BSTracker.getInstance().getSessionStringData("sex"));
	}

	/**
	 * Put an age status.
	 *
	 * @param _age : age status.
	 */
	public void setAge(String _age) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putSessionData("age", _age);
			}
		}
	}

	/**
	 * 연령을 반환합니다.
	 *
	 * @return 연령
	 */
	public String getAge() {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;

		return (b ? null : BSTracker.getInstance().getSessionStringData("age"));
	}


	/**
	 * Put user attribute key/value.
	 *
	 * @param _key : user attribute key.
	 * @param _value : user attribute value.
	 */
	public void setUserAttribute(String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				switch (_key) {
					case "uvp1":
						CyviRoCore.putSessionData("uvp1", _value);
						break;
					case "uvp2":
						CyviRoCore.putSessionData("uvp2", _value);
						break;
					case "uvp3":
						CyviRoCore.putSessionData("uvp3", _value);
						break;
					case "uvp4":
						CyviRoCore.putSessionData("uvp4", _value);
						break;
					case "uvp5":
						CyviRoCore.putSessionData("uvp5", _value);
						break;
					case "memLvl":
						CyviRoCore.putSessionData("memLvl", _value);
						break;
					case "memCd":
						CyviRoCore.putSessionData("memCd", _value);
						break;
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Put a custom mvt item to AnygoStore.
	 *
	 * @param _key : Custom mvt key.
	 * @param _value : Custom mvt value.
	 */
	public void setCustomMvtTag(String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageData(_key, _value);
			}
		}
	}

	public void setCustomMvtTagById(String _id, String _key, String _value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				CyviRoCore.putPageDataById(_id, _key, _value);
			}
		}
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set an internalEvent for goal data.
	 *
	 * @param value : internal event value.
	 */
	public void setInternalEvent(String value) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) CyviRoCore.setInternalEventWithTime(value, 0);
	}

	/**
	 * Set an internalEvent for goal data.
	 *
	 * @param value : internal event value.
	 * @param time  : passed on to the tracker together with the event.
	 */
	public void setInternalEventWithTime(String value, int time) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setInnerEvent " + " " + value);
				BSTracker.getInstance().setInternalEvent(value, time);
			}
		}
	}

	/**
	 * 세션 종료 시간을 연장합니다.
	 *
	 * @param leftTime : 연장 시간
	 */
	public void extensionOfSessionTime(long leftTime) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
				CyviRoCore.iamLocked();
			} else {
				BSTracker.getInstance().extensionOfSessionTime(leftTime);
			}
		}
	}

	/**
	 * 결제수단 코드에 해당하는 goal 을 설정합니다.
	 *
	 * @param mCd : 결제수단 대분류 코드
	 * @param sCd : 결제수단 소분류 코드
	 */
	public void setPaymentTypeForOllehTv(String mCd, String sCd) {

		boolean b = CyviRoCore.FLAG_CONTEXT_STATUS;
		if (!b) {
			// Any exception from the goal calls is swallowed here, so a failed payment goal never
			// reaches the caller.
			try {
				if (mCd == null) mCd = "";
				if (sCd == null) sCd = "";

				if (mCd.equals("HP") && sCd.equals("")) {
					// Goes through the static CyviRo.setGoal, not this class's setGoal, so
					// the lock check here is whatever that method applies.
					CyviRo.setGoal(GOAL_11(), 1);
				} else if (mCd.equals("SA") && sCd.equals("")) {
					CyviRo.setGoal(GOAL_12(), 1);
				} else if (mCd.equals("DP") && sCd.equals("")) {
					CyviRo.setGoal(GOAL_13(), 1);
				} else if (mCd.equals("CD") && sCd.equals("")) {
					CyviRo.setGoal(GOAL_14(), 1);
				} else if (mCd.equals("NC") && sCd.equals("")) {
					CyviRo.setGoal(GOAL_15(), 1);
				} else if (mCd.equals("NP") && sCd.equals("TP")) {
					CyviRo.setGoal(GOAL_16(), 1);
				} else if (mCd.equals("HP") && sCd.equals("TP")) {
					CyviRo.setGoal(GOAL_17(), 1);
				} else if (mCd.equals("SA") && sCd.equals("TP")) {
					CyviRo.setGoal(GOAL_18(), 1);
				} else if (mCd.equals("DP") && sCd.equals("TP")) {
					CyviRo.setGoal(GOAL_19(), 1);
				} else if (mCd.equals("CD") && sCd.equals("TP")) {
					CyviRo.setGoal(GOAL_20(), 1);
				}
			} catch (Exception ex) {
			}
		}
	}
}
