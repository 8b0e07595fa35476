package com.renrilia.data;

/**
 * One "today's chance" coupon offer entry.
 */
public class TodayChanceData {
    public String contents;             // 상세 내용
    public String happy1_img_path;      // 포인트 이미지 경로
    /**
     * Sort order used to arrange these entries.
     */
    public int category_seq;            // 행복발견 정렬 순서 번호
    public String img_path;             // 이미지 경로
    public String brand_name;           // 브랜드명
    public String camp_id;              // 캠페인ID
    public String ofer_id;              // 오퍼ID
    public String coupon_name;          // 쿠폰명
    public String coupon_message;       // 혜택 내용
    public int coupon_count;            // 쿠폰 수량
    public String coupon_type;          // 쿠폰 타입 1 : 브랜드, 2 : on-the-spot
    public String seq;                  // 순번
    public String regioncode;           // 브랜드코드
    public String start_date;           // 캠패인시작일자
    public String end_date;             // 캠패인종료일자

}
