/*
 * Shows one, two or three local drawable resources in a layout inflated from
 * activity_smart_image_view2. It mirrors SmartImageViewLayout but uses plain ImageViews and has no
 * size or placeholder. The constructor inflates the layout and keeps references to its child
 * views. Each putDrawables overload sets its images, then sets the visibility of textView,
 * linearlayout1 and frameLayout1 according to how many images it received.
 */
package com.jalravio.utils.views.multiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravio.R;

public class SmartImageViewLayout2 extends FrameLayout {
	
	private Context mContext;

	private ImageView mSmartImage1;
	private ImageView mSmartImage2;
	private ImageView mSmartImage3;
	private TextView textView;
	private FrameLayout frameLayout1;
	
	private LinearLayout linearlayout1;
	
	private int drawable;

	public SmartImageViewLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}	

	private void init (Context context) {

		mContext = context;
		
		View view;
		
		// Inflated without a parent and added here, making the inflated tree the sole child of
		// this view.
		view = View.inflate(context, R.layout.activity_smart_image_view2, null);
		this.addView(view);
		
		mSmartImage1 = (ImageView) view.findViewById(R.id.generalSmartImageView1);
		mSmartImage2 = (ImageView) view.findViewById(R.id.generalSmartImageView2);
		mSmartImage3 = (ImageView) view.findViewById(R.id.generalSmartImageView3);
		
		textView = (TextView) view.findViewById(R.id.textView);
		
		frameLayout1 = (FrameLayout) view.findViewById(R.id.frameLayout1);
		
		linearlayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);		
				
	}
	
	/**
	 * One resource: only mSmartImage1 is set, and both linearlayout1 and frameLayout1 are hidden.
	 */
	public void putDrawables (int drawable1) {
	
		
		mSmartImage1.setImageResource(drawable1);
				
		textView.setVisibility(View.GONE);
		
		linearlayout1.setVisibility(View.GONE);
		
		frameLayout1.setVisibility(View.GONE);
	}	
	
	/**
	 * Two resources: linearlayout1 becomes visible while frameLayout1 stays hidden.
	 */
	public void putDrawables (int drawable1, int drawable2) {
			
		mSmartImage1.setImageResource(drawable1);
		
		mSmartImage2.setImageResource(drawable2);
				
		textView.setVisibility(View.GONE);
		
		linearlayout1.setVisibility(View.VISIBLE);
		
		frameLayout1.setVisibility(View.GONE);
	}
	
	/**
	 * Three resources: both containers become visible; each overload hides textView.
	 */
	public void putDrawables (int drawable1, int drawable2, int drawable3) {
	
		mSmartImage1.setImageResource(drawable1);
		
		mSmartImage2.setImageResource(drawable2);
			
		mSmartImage3.setImageResource(drawable3);
				
		textView.setVisibility(View.GONE);
		
		linearlayout1.setVisibility(View.VISIBLE);
		
		frameLayout1.setVisibility(View.VISIBLE);
	}	
	
	public void setDrawable (int drawable) {
		this.drawable = drawable;
	}
}
