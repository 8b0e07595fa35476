/*
 * Builds one home-menu category tile from its layout. The tag, set in XML or through
 * setCategoryTag, decides which of the service's banner lists fills the tile's pager. The header
 * shows the category's colour, downloaded title images and a promotion image. That image is
 * downloaded, shown and saved under the app's files folder, so setPromotionImage can later show it
 * from the file. Header clicks go to the caller's listener. startCategoryAnimation opens or closes
 * the sub depth, and settingSubDepth fills its pager.
 */
package com.renrilia.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.adapter.MainCategoryBannerAdapter;
import com.renrilia.data.CommonMainBannerData;
import com.renrilia.manager.ServiceManager;
import com.renrilia.network.RequestService;
import com.renrilia.util.LogUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A tile of the home menu: its header (the category's colour, title images and promotion image) opens
 * or closes the sub depth below it, which rolls the category's banners.
 */
public class CustomMainCategoryView extends LinearLayout {

	/**
	 * Told when the open or close animation starts and ends. endAnimation comes after the sub
	 * depth's final visibility is set, so isOpen already answers the new state.
	 */
	public interface CategroyAnimationListener {
		void startAnimation();

		void endAnimation();
	}

	private final RelativeLayout header;
	private final ImageView mainImage;
	private final ImageView subImage;
	private final ImageView promotionImage;
	private final LinearLayout subDepth;
	private final ViewPager bannerPager;
	/**
	 * Stored for the caller only; nothing in this view reads it.
	 */
	private String targetUrl;
	/** Picasso keeps its targets weakly: the download in flight is held here. */
	private Target promotionTarget;

	public CustomMainCategoryView(Context context) {
		this(context, null);
	}

	public CustomMainCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_main_category, this, true);
		header = (RelativeLayout) findViewById(R.id.relative_category_header);
		mainImage = (ImageView) findViewById(R.id.iv_category_main_title);
		subImage = (ImageView) findViewById(R.id.iv_category_sub_title);
		promotionImage = (ImageView) findViewById(R.id.iv_category_promotion);
		subDepth = (LinearLayout) findViewById(R.id.linear_category_sub_depth);
		bannerPager = (ViewPager) findViewById(R.id.viewpager_category_banner);
		((TextView) findViewById(R.id.tv_category_title)).setText(getContentDescription());
		header.setTag(getTag());
	}

	public void setOnCategoryClickListener(View.OnClickListener listener) {
		header.setOnClickListener(listener);
	}

	public void setCategoryTag(String tag) {
		setTag(tag);
		header.setTag(tag);
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setMenuBackgroundColor(int color) {
		header.setBackgroundColor(color);
	}

	public void setMenuMainImageDownload(String url) {
		Picasso.with(getContext()).load(url).into(mainImage);
	}

	public void setMenuMainSubImageDownload(String url) {
		Picasso.with(getContext()).load(url).into(subImage);
	}

	/** Downloads the promotion image into the app's image folder, shows it, then runs onSaved. */
	public void setPromotionImageDownload(String url, final Runnable onSaved) {
		// The file is named after the URL's last path segment, so ".../img/promo_01.png" is saved
		// as Images/promo_01.png. A URL with no slash uses the whole string, since lastIndexOf
		// gives -1 and the substring starts at 0.
		final File file = imageFile(url.substring(url.lastIndexOf('/') + 1));
		promotionTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				promotionImage.setImageBitmap(bitmap);
				promotionImage.setVisibility(View.VISIBLE);
				try {
					// mkdirs creates the Images folder on the first save. If writing fails, the
					// error is only logged and onSaved is not run, while the image stays shown.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					// onSaved runs only after the PNG is fully written and closed, so the file is
					// complete when it runs.
					onSaved.run();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				promotionImage.setVisibility(View.GONE);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		Picasso.with(getContext()).load(url).into(promotionTarget);
	}

	/** Shows a promotion image saved by an earlier download. */
	public void setPromotionImage(String fileName) {
		Bitmap bitmap = BitmapFactory.decodeFile(imageFile(fileName).getAbsolutePath());
		promotionImage.setImageBitmap(bitmap);
		// decodeFile gives null when the file is missing or can't be decoded. In that case the
		// image is hidden rather than left as an empty slot.
		promotionImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
	}

	public void setPromotionImageVisibility(int visibility) {
		promotionImage.setVisibility(visibility);
	}

	private File imageFile(String fileName) {
		return new File(getContext().getFilesDir(), "Images" + File.separator + fileName);
	}

	public boolean isOpen() {
		return subDepth.getVisibility() == View.VISIBLE;
	}

	public void closeSubDepth() {
		subDepth.setVisibility(View.GONE);
	}

	/** Fills the sub depth with the banners of this category that the service answered. */
	public void settingSubDepth() {
		String bannerType = null;
		ArrayList<CommonMainBannerData> banners = null;
		ServiceManager service = ServiceManager.getInstance(getContext());
		// The tag must be a String. It is matched without regard to case, and any other tag leaves
		// banners null.
		if ("celectory".equalsIgnoreCase((String) getTag())) {
			bannerType = RequestService.SERVICE_CELECTORY_PROMOTION_BANNER;
			banners = service.getCelectoryPromotionBanner();
		} else if ("happyorder".equalsIgnoreCase((String) getTag())) {
			bannerType = RequestService.SERVICE_HAPPYORDER_PROMOTION_BANNER;
			banners = service.getHappyorderPromotionBanner();
		} else if ("happyzone".equalsIgnoreCase((String) getTag())) {
			bannerType = RequestService.SERVICE_MEMBERSHIP_BANNER;
			banners = service.getMembershipBannerDatas();
		} else if ("event".equalsIgnoreCase((String) getTag())) {
			bannerType = RequestService.SERVICE_EVENT_PROMOTION_BANNER;
			banners = service.getEventPromotionBanner();
		}
		// An unknown tag or an empty banner list clears the pager's adapter, so no banners from an
		// earlier fill remain.
		bannerPager.setAdapter(banners == null || banners.isEmpty() ? null : new MainCategoryBannerAdapter(getContext(), banners, bannerType));
	}

	/** Opens the sub depth, or closes it when it is open. */
	public void startCategoryAnimation(final CategroyAnimationListener listener) {
		// The direction is decided once, from the visibility now. For example, a closed sub depth
		// gives open true and the slide_up_down animation; an open one gives the empty animation
		// and is hidden at its end.
		final boolean open = !isOpen();
		Animation animation = AnimationUtils.loadAnimation(getContext(), open ? R.anim.slide_up_down : R.anim.nothing);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				listener.startAnimation();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When closing, the sub depth stays visible through the animation and is hidden
				// only here.
				if (!open) {
					subDepth.setVisibility(View.GONE);
				}
				listener.endAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Made visible in both directions, since a view that isn't visible shows no animation.
		// Hiding it again when closing is left to onAnimationEnd.
		subDepth.setVisibility(View.VISIBLE);
		subDepth.startAnimation(animation);
	}
}
