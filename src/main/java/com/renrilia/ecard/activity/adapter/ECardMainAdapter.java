/*
 * Fills the main card list. Each row shows an ECardBean's trimmed title, a thumbnail loaded
 * through the shared ImageLoader, a new or hot badge, and a tap handler chosen by the bean's main
 * code. Beans come from the list held by MainAdapterResolver and the row layout from its
 * getCurrentLayout, while the inherited index picks the row height and title margin. Row views are
 * recycled through a ViewHolder stored as each view's tag, so getView sets the badge, sizes and
 * listener on every call, not only when a view is first inflated.
 */
package com.renrilia.ecard.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.listener.ECardMainMessageListener;
import com.renrilia.ecard.activity.adapter.listener.ECardMainPhotoListener;
import com.renrilia.ecard.data.ECardBean;
import com.renrilia.ecard.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ECardMainAdapter extends MainAdapterResolver {
	private ImageLoader mImageLoader;
	private Context mContext;
	
	public ECardMainAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return super.getList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean's title string rather than the bean itself.
		return ((ECardBean) super.getList().get(position)).getEcardTitle();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views and their holder are built only when no recycled view is offered. The holder is
        // tagged on the view so later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(super.getCurrentLayout(), parent,false);

            holder.title = (TextView)convertView.findViewById(R.id.ecard_main_title);
            holder.image = (ImageView)convertView.findViewById(R.id.ecard_main_list_row);
            holder.benefit = (ImageView)convertView.findViewById(R.id.ecard_main_list_benefit);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.card_main_list_row_layout);

            convertView.setTag(holder);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The casts assume the row layout sits in a FrameLayout and the title in a RelativeLayout.
        // Index 2 uses the height_634 dimension and a height_50 bottom margin; any other index
        // uses height_694 and height_45.
        FrameLayout.LayoutParams param = (android.widget.FrameLayout.LayoutParams)holder.layout.getLayoutParams();
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
        if (super.getIndex() == 2) {
        	param.height = (int) mContext.getResources().getDimension(R.dimen.height_634);
        	titleParam.setMargins(0,0,0,mContext.getResources().getDimensionPixelSize(R.dimen.height_50));
        }else {
        	param.height = (int) mContext.getResources().getDimension(R.dimen.height_694);
        	titleParam.setMargins(0,0,0,mContext.getResources().getDimensionPixelSize(R.dimen.height_45));
        }
        holder.layout.setLayoutParams(param);
        holder.title.setLayoutParams(titleParam);
        String title = ((ECardBean) super.getList().get(position)).getEcardTitle();
        holder.title.setText(title.trim());
        mImageLoader.displayImage(((ECardBean) super.getList().get(position)).getEcardThumbnailUrl(),holder.image, ImageUtils.getImageOptions());
        // The badge is made visible first because a recycled row may have hidden it. New takes
        // precedence over hot, and a bean that is neither hides the badge again.
        holder.benefit.setVisibility(View.VISIBLE);
        if(((ECardBean) super.getList().get(position)).isNew())
        {
        	holder.benefit.setImageResource(R.drawable.ecard_ion_benefit_new);
        }
        else if(((ECardBean) super.getList().get(position)).isHot())
        {
        	holder.benefit.setImageResource(R.drawable.ecard_ion_benefit_hot);
        }
        else
        {
        	holder.benefit.setVisibility(View.INVISIBLE);
        }
        initLayoutSize(convertView, position);
        initItemClickListener(holder.image, position);
        return convertView;
    }

    
    private void initLayoutSize(View convertView, int position) {
    }

    /**
     * Main code 0 attaches an ECardMainMessageListener and 1 an ECardMainPhotoListener. Any other
     * code clears the listener, so a recycled image does not keep the handler of the row it showed
     * before.
     */
    private void initItemClickListener(ImageView image, int position) {
    	ECardBean bean = (ECardBean) super.getList().get(position);
    	switch(bean.getEcardMainCode()){
    	case 0 :
    		image.setOnClickListener(new ECardMainMessageListener(mContext,position));
    		break;
    	case 1:
    		image.setOnClickListener(new ECardMainPhotoListener(mContext,position));
    		break;
    	default:
    		image.setOnClickListener(null);
    		break;
    	}
    }


    /**
     * A single field reused across getView calls. It only holds the holder of the row being bound
     * at that moment.
     */
    private ViewHolder holder;
    class ViewHolder{
    	TextView title;
    	ImageView image;
    	ImageView benefit;
    	RelativeLayout layout;
    }
}
