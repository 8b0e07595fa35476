package com.renrilia.gcm;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defines Strings, sizes for popup layout, and common functions for NormalPush.
 */
public class PushPopupValue {

    private static final int NOT_ORDER_PUSH = -1;

    private static float sDensity;

    /**
     * Order matters: the index of a code here selects the row in popupSizes and orderNotiMsgs, so
     * all three arrays must stay the same length and aligned.
     */
    private final static String[] oTypes = new String[] { "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "10", "20", "30", "35", "36", "37" };

    // width, height in dp, one entry per oTypes index.
    private final static int[][] popupSizes = new int[][] { { 300, 267 },// 해피오더 픽업알림
            { 300, 262 },// 해피오더 픽업완료
            { 300, 369 },// 해피오더 알림
            { 300, 369 },// 해피오더 주문취소 안내
            { 300, 264 },// 해피오더 주문접수
            { 300, 302 },// 해피오더 주문취소
            { 300, 376 },// 해피오더 예약주문알림
            { 300, 354 },// 예약주문 1시간전
            { 300, 354 },// 예약주문 10분전
            { 300, 354 },// 예약주문 픽업안내
            { 300, 267 },// 해피오더 쿠폰도착
            { 300, 283 },// 해피오더 배달시작
            { 300, 262 },// 해피오더 배달완료
            { 300, 432 },// 해피오더 배송일 알림
            { 300, 414 }, // 해피오더 배달 1시간 전
    };

    // { title, message }, one entry per oTypes index.
    private final static String[][] orderNotiMsgs = new String[][] {
            {
                    "해피오더 픽업알림",
                    "상품준비가 완료되었습니다. 주문번호를 카운터에 제시하고, 상품을 찾아가세요." },
            { "해피오더 픽업완료", "고객님, 상품은 잘 찾아가셨나요? 오늘도 즐거운 하루 보내세요." },
            { "해피오더 알림", "해피오더 알림" },
            { "해피오더 주문취소 안내", "매장 사정으로 주문이 취소 되었습니다." },
            { "해피오더 주문접수", "고객님의 주문이 접수되었습니다." },
            { "해피오더 주문취소", "고객님의 주문이 취소 되었습니다." },
            { "해피오더 예약주문알림",
                    "오늘은 주문하신 해피오더 상품을 픽업하는 날입니다. 주문내역을 확인해주세요." },

            { "해피오더 예약주문알림", "주문하신 상품의 예약 픽업시간 1시간전입니다." },
            { "해피오더 예약주문알림", "주문하신 상품의 예약 픽업시간 10분전입니다." },
            { "해피오더 예약주문알림", "예약하신 상품을 픽업해 주세요." },

            { "해피오더 알림", "해피오더 단골회원님께 쿠폰이 도착하였습니다." },
            { "해피오더 주문알림", "고객님께서 주문하신 상품의 배달이 시작 되었습니다." },
            { "해피오더 배달완료", "고객님, 상품은 잘 받으셨나요? 오늘도 즐거운 하루 보내세요." },
            { "해피오더 주문알림", "오늘은 주문하신 해피오더 상품을 배송받는 날입니다. 주문내역을 확인해주세요." },
            { "해피오더 주문알림", "주문하신 상품의 배달시간 1시간 전입니다." }, };

    /**
     * Sets the view's existing layout params in place and returns the same view; the view must
     * already have layout params.
     */
    public static View setLayoutValuesForOType(String orderType, View v) {
        // Get the device specific density.
        sDensity = v.getContext().getResources().getDisplayMetrics().density;

        // Unknown or null orderType yields -1, which indexes popupSizes out of range, so callers
        // must pass a listed order type.
        int type = getTypeNum(orderType);

        ViewGroup.LayoutParams vLP = v.getLayoutParams();

        vLP.width = getPixel(popupSizes[type][0]);
        // Width and height both use sDensity from this call, e.g. 300 dp at density 2.0 gives 600
        // px.
        vLP.height = getPixel(popupSizes[type][1]);

        return v;
    }

    /**
     * Returns null when orderType is null or not listed, so callers can tell order pushes from
     * others.
     */
    public static String getNotiMessageText(String orderType) {
        int type = getTypeNum(orderType);
        return type == NOT_ORDER_PUSH ? null : orderNotiMsgs[type][1];
    }

    public static String getNotiTitleText(String orderType) {
        int type = getTypeNum(orderType);
        return type == NOT_ORDER_PUSH ? null : orderNotiMsgs[type][0];
    }

    /**
     * Exact string match, so "01" or " 1" are not order types; the first match wins.
     */
    private static int getTypeNum(String orderType) {
        int type = NOT_ORDER_PUSH;
        if (orderType != null) {
            for (int i = 0; i < oTypes.length; i++) {
                if (orderType.equals(oTypes[i])) {
                    type = i;
                    Log.d("TEST", "getTypeNum : " + type);
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Rounds to the nearest pixel and relies on sDensity set by setLayoutValuesForOType; before
     * that it is 0 and every size becomes 0.
     */
    private static int getPixel(int popupSize) {
        // dp to pixel.
        return Math.round(popupSize * sDensity);
    }
}
