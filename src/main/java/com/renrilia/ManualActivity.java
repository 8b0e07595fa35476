/*
 * Shows a two-page image guide in a ViewPager, with a row of dot indicators and a close button.
 * init converts the 7dp and 8dp sizes to pixels, builds one indicator view per image with
 * setRollingIcon, and swaps indicator drawables as pages change. The checkbox state is written to
 * the "manual" preference whenever it changes, whether the box itself or its parent row is tapped.
 */
package com.renrilia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrilia.adapter.ManualAdapter;
import com.renrilia.common.CommonActivity;

public class ManualActivity extends CommonActivity {
    
    ViewPager viewpager_manual;
    LinearLayout linear_manual_rolling_icon;
    RelativeLayout relative_manual_checkbox_parent;
    Button btn_manual_close;
    CheckBox checkbox_manual;
    
    ManualAdapter mManualAdapter;
    /**
     * Pixel sizes for 7dp and 8dp, set in init before setRollingIcon uses them. The float from
     * applyDimension is truncated, so at density 1.5 dp7 is 10 (from 10.5) and dp8 is 12.
     */
    int dp7 = 0;
    int dp8 = 0;
    
    View[] rollingIcons = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        init();
    }
    
    private void init() {
        dp7 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        
        viewpager_manual = (ViewPager)findViewById(R.id.viewpager_manual);
        linear_manual_rolling_icon = (LinearLayout)findViewById(R.id.linear_manual_rolling_icon);
        relative_manual_checkbox_parent = (RelativeLayout)findViewById(R.id.relative_manual_checkbox_parent);
        btn_manual_close = (Button)findViewById(R.id.btn_manual_close);
        checkbox_manual = (CheckBox)findViewById(R.id.checkbox_manual);
        
        relative_manual_checkbox_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the checkbox, and setChecked also fires the change
                // listener below, so the preference is written twice with the same value.
                checkbox_manual.setChecked(checkbox_manual.isChecked() ? false : true);
                pref.putSharedPreference("manual", checkbox_manual.isChecked());
            }
        });
        
        checkbox_manual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.putSharedPreference("manual", checkbox_manual.isChecked());                
            }
        });
        
        int[] imageRes = { R.drawable.manual_01, R.drawable.manual_02 };
        
        // The indicator count comes from the same imageRes array given to the adapter, so page
        // positions index rollingIcons directly.
        rollingIcons = setRollingIcon(linear_manual_rolling_icon, imageRes.length);
        
        mManualAdapter = new ManualAdapter(this, imageRes);
        viewpager_manual.setAdapter(mManualAdapter);
        viewpager_manual.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /* NOP */
            }
            
            @Override
            public void onPageSelected(int position) {
                // Turns every indicator off, then lights the one at the selected position.
                resetRollingIcon(rollingIcons);
                rollingIcons[position].setBackgroundResource(R.drawable.icon_rolling_on);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                /* NOP */
            }
        });
        
        btn_manual_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }
    
    /**
     * Clears the container, then adds rollingCount square 8dp views: the first uses the on
     * drawable and the rest the off drawable. Margins are zero only when there is a single
     * indicator; otherwise each gets 7dp on the left and right. All views share one LayoutParams
     * instance. The views are returned in page order for onPageSelected.
     */
    private View[] setRollingIcon(ViewGroup viewGroup, int rollingCount) {
        viewGroup.removeAllViews();
        View[] rollingIcons = new View[rollingCount];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp8, dp8);
        for (int i = 0; i < rollingCount; i++) {
            View view = new View(this);
            if(i == 0) {
                view.setBackgroundResource(R.drawable.icon_rolling_on);
            } else {
                view.setBackgroundResource(R.drawable.icon_rolling_off_02);
            }
            if(i == 0 && i == rollingCount-1) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(dp7, 0, dp7, 0);
            }
            viewGroup.addView(view, params);
            rollingIcons[i] = view;
        }
        return rollingIcons;
    }
    
    private void resetRollingIcon(View[] icons) {
        for (int i = 0; i < icons.length; i++) {
            icons[i].setBackgroundResource(R.drawable.icon_rolling_off_02);
        }
    }
    
}
