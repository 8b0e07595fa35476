/*
 * Holds the views of one timeline item for a RecyclerView: a header with today's event image, a
 * barcode area with before-login and after-login variants and a smile-pay section, top, middle,
 * bottom and normal event slots, and a footer. The constructor looks each view up once and sends
 * the clicks of the clickable ones to a single listener, which must tell them apart by the clicked
 * view. Each looked-up id must exist in the item layout, since listeners are set on the results
 * without null checks.
 */
package com.renrilia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.R;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout layoutHeader, layoutFooter, layoutLinearBarcode;
    public RelativeLayout layoutBarcode, layoutNormal;
    public RelativeLayout layoutTopEvent;
    public RelativeLayout layoutMiddleEvent;
    public RelativeLayout layoutBottomEvent;
    public RelativeLayout layoutAnimation;
    public RelativeLayout layoutAfterLoginBarcode;
    public LinearLayout layoutBeforeLoginBarcode;
	public LinearLayout layoutBarcodeSmilePay;
	public ImageView ivBarcodeLogo;
    public TextView tvBarcodeNo;
    public Button btnLogin;
    public ImageView ivTodayEvent;
    public ImageView ivEventType, ivEvent;
    public TimeLineViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        layoutHeader = (LinearLayout) itemView.findViewById(R.id.layout_header);
        ivTodayEvent = (ImageView) itemView.findViewById(R.id.iv_today_event);
        layoutBarcode = (RelativeLayout) itemView.findViewById(R.id.layout_barcode);
        layoutTopEvent = (RelativeLayout) itemView.findViewById(R.id.layout_img_top);
        layoutMiddleEvent = (RelativeLayout) itemView.findViewById(R.id.layout_img_middle);
        layoutBottomEvent = (RelativeLayout) itemView.findViewById(R.id.layout_img_bottom);
        layoutAnimation = (RelativeLayout) itemView.findViewById(R.id.layout_flip_animation);

        layoutAfterLoginBarcode = (RelativeLayout) itemView.findViewById(R.id.layout_after_login);
        layoutBeforeLoginBarcode = (LinearLayout) itemView.findViewById(R.id.layout_before_login);
		layoutLinearBarcode = (LinearLayout) itemView.findViewById(R.id.linear_barcode);
		layoutBarcodeSmilePay = (LinearLayout) itemView.findViewById(R.id.layout_barcode_smilepay);
		ivBarcodeLogo = (ImageView) itemView.findViewById(R.id.iv_barcode_logo);

        tvBarcodeNo = (TextView) itemView.findViewById(R.id.tv_barcode_card_no);
        btnLogin = (Button) itemView.findViewById(R.id.btn_login);
        layoutNormal = (RelativeLayout) itemView.findViewById(R.id.layout_normal_event);
        // The event type and image are looked up inside the normal-event layout, so only that
        // subtree's ids are searched.
        ivEventType = (ImageView) layoutNormal.findViewById(R.id.tv_event_type);
        ivEvent = (ImageView) layoutNormal.findViewById(R.id.iv_common_event);
        layoutFooter = (LinearLayout) itemView.findViewById(R.id.layout_footer);



        ivTodayEvent.setOnClickListener(listener);
        layoutAfterLoginBarcode.setOnClickListener(listener);
        layoutBeforeLoginBarcode.setOnClickListener(listener);
        layoutTopEvent.setOnClickListener(listener);
        layoutMiddleEvent.setOnClickListener(listener);
        layoutBottomEvent.setOnClickListener(listener);
        layoutNormal.setOnClickListener(listener);
		// The smile-pay view is not kept as a field; it only forwards clicks.
		itemView.findViewById(R.id.view_smile_pay).setOnClickListener(listener);
        // The barcode close button is found within the barcode layout and likewise only forwards
        // clicks.
        layoutBarcode.findViewById(R.id.btn_barcode_close).setOnClickListener(listener);
        layoutFooter.setOnClickListener(listener);
        btnLogin.setOnClickListener(listener);
    }
}
