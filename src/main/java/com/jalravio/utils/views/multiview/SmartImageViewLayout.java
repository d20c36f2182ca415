/*
 * Shows one, two or three remote images in a layout inflated from activity_smart_image_view,
 * choosing a size string from the tablet option and a placeholder from a stored drawable resource.
 * The constructor inflates the layout and keeps references to its child views. setDrawable stores
 * the placeholder id, so it belongs before any putImages call. Each putImages overload then loads
 * its images and sets which containers are visible.
 */
package com.jalravio.utils.views.multiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.utils.AndroidUtilities;

public class SmartImageViewLayout extends FrameLayout {
	
	/**
	 * Kept so putImages can resolve the placeholder drawable long after construction.
	 */
	private Context mContext;
	private BackupImageView mSmartImage1;
	private BackupImageView mSmartImage2;
	private BackupImageView mSmartImage3;
	private TextView textView;
	private FrameLayout frameLayout1;
	
	private LinearLayout linearlayout1;
	
	/**
	 * Placeholder resource id passed to every setImage call; it stays 0 until setDrawable runs.
	 */
	private int drawable;

	public SmartImageViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}	

	private void init (Context context) {
		
		mContext = context;
		
		View view;
		
		// Inflated with a null parent and then added, so the whole inflated tree becomes the
		// single child of this FrameLayout.
		view = View.inflate(context, R.layout.activity_smart_image_view, null);
		this.addView(view);
		
		mSmartImage1 = (BackupImageView) view.findViewById(R.id.smartImageView1);
		mSmartImage2 = (BackupImageView) view.findViewById(R.id.smartImageView2);
		mSmartImage3 = (BackupImageView) view.findViewById(R.id.smartImageView3);
		
		textView = (TextView) view.findViewById(R.id.textView);
		
		frameLayout1 = (FrameLayout) view.findViewById(R.id.frameLayout1);
		
		linearlayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);		
				
	}
	
	/**
	 * Loads only mSmartImage1 and hides textView, linearlayout1 and frameLayout1.
	 */
	public void putImages (String url) {
	
		
		// Size by tablet option: 0 gives "48_48", 1 gives "60_60", and any other value, for
		// example 2, gives "65_65"; every overload repeats the same choice.
		String size = null;
		if(AndroidUtilities.getTabletOption() == 0)  
			size = "48_48";
		else if(AndroidUtilities.getTabletOption() == 1)
			size = "60_60";
		else
			size = "65_65";
		
		mSmartImage1.setImage(url, size, ContextCompat.getDrawable(mContext, drawable));
				
		textView.setVisibility(View.GONE);
		
		linearlayout1.setVisibility(View.GONE);
		
		frameLayout1.setVisibility(View.GONE);
	}	
	
	/**
	 * Two images: linearlayout1 is shown and frameLayout1 is hidden, the middle state between the
	 * one-image and three-image overloads.
	 */
	public void putImages (String url1, String url2) {
			
		String size = null;
		if(AndroidUtilities.getTabletOption() == 0)  
			size = "48_48";
		else if(AndroidUtilities.getTabletOption() == 1)
			size = "60_60";
		else
			size = "65_65";
		
		mSmartImage1.setImage(url1, size, ContextCompat.getDrawable(mContext, drawable));
		
		mSmartImage2.setImage(url2, size, ContextCompat.getDrawable(mContext, drawable));
				
		textView.setVisibility(View.GONE);
		
		linearlayout1.setVisibility(View.VISIBLE);
		
		frameLayout1.setVisibility(View.GONE);
	}
	
	/**
	 * Three images: both linearlayout1 and frameLayout1 become visible; every overload hides
	 * textView.
	 */
	public void putImages (String url1, String url2, String url3) {
	
		String size = null;
		if(AndroidUtilities.getTabletOption() == 0)  
			size = "48_48";
		else if(AndroidUtilities.getTabletOption() == 1)
			size = "60_60";
		else
			size = "65_65";
		
		mSmartImage1.setImage(url1, size, ContextCompat.getDrawable(mContext, drawable));
		
		mSmartImage2.setImage(url2, size, ContextCompat.getDrawable(mContext, drawable));
			
		mSmartImage3.setImage(url3, size, ContextCompat.getDrawable(mContext, drawable));
		
		textView.setVisibility(View.GONE);
		
		linearlayout1.setVisibility(View.VISIBLE);
		
		frameLayout1.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Call this before putImages, which reads this id each time it builds a placeholder.
	 */
	public void setDrawable (int drawable) {
		this.drawable = drawable;
	}
}
