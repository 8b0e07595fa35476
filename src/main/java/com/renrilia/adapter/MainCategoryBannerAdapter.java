/*
 * Feeds banner pages to a ViewPager from a list of banner entries, reporting a count far larger
 * than the list so that positions wrap around it. Each page is inflated, added to the container
 * and returned as its own key, so isViewFromObject can compare by identity and destroyItem can
 * cast the key back to a View. Tapping a page passes the entry's link fields, index and title,
 * plus the banner type given at construction, to HPCUtil.moveEvent.
 */
package com.renrilia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrilia.R;
import com.renrilia.data.CommonMainBannerData;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainCategoryBannerAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater inflater;
	String bannerType;
	ArrayList<CommonMainBannerData> mData = null;
	public MainCategoryBannerAdapter(Context context, ArrayList<CommonMainBannerData> array, String type) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mData = array;
		bannerType = type;
	}
	
	
	@Override
	public int getCount() {
		// 무한 스크롤처럼 보이도록 실제 개수의 300배를 반환
		return mData.size() * 300;
	}
	
    //보여지는 페이지뷰 생성하는 메서드
    @Override
    public Object instantiateItem(ViewGroup container, final int position1) {
    	// Maps the virtual pager position onto the real list; with 4 banners, position 9 shows
    	// entry 1 and position 4 shows entry 0 again.
    	final int position = position1 % mData.size();
        View view = inflater.inflate(R.layout.layout_category_banner_item, null); //inflate 시킨다.
        
        ImageView img = (ImageView)view.findViewById(R.id.imageview_category_banner_item);
        final CommonMainBannerData data = mData.get(position);
        // Picasso loads the image path into this page's ImageView after the page has already been
        // returned.
        Picasso.with(mContext).load(data.imgpath).into(img);
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	LogUtil.e("banner click linkpage :: " + data.linkpage);
		    	LogUtil.e("banner click linkurl :: " + data.linkurl);
		    	HPCUtil.moveEvent(mContext, data.linkpage, data.linkurl, bannerType, data.idx, data.bannertitle);
			}
		});
        container.addView(view);   //inflate한 view를 뷰 페이저와 연결한다. 
        
        return view;
    }
	
    /**
	 * 뷰페이지 삭제
	 */
	@Override
	 public void destroyItem(ViewGroup container, int position, Object object) {
	    container.removeView((View)object);
	}
	/**
	 * 현재 보여지는 View 와, 비교 객체가 동일한 View 인지 확인하여 true / false 로 리턴
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
}
