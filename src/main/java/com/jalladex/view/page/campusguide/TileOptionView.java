/*
 * Tile view for one campus guide grid cell: a colored background, an optional background image, an
 * optional title and an optional hint in a box colored with the branding color, covered by a
 * borderless ripple foreground. Each constructor calls initView, which reads optional XML
 * attributes, inflates the layout into this frame and applies the starting values; the public
 * setters then update single parts, and an empty title or hint hides its view.
 */
package com.jalladex.view.page.campusguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppStyles;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

public class TileOptionView extends FrameLayout
{
	private WebImageView  backgroundImageView;
	private View          backgroundView;
	private TextView      titleTextView;
	private View          hintTextViewContainer;
	private TextView      hintTextView;

	public TileOptionView(@NonNull final Context context)
	{
		super(context);
		initView(context, null);
	}
	
	public TileOptionView(@NonNull final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}
	
	public TileOptionView(@NonNull final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(@NonNull final Context context, final AttributeSet attrs)
	{
		// Drawing is turned on for this frame layout, which Android skips by default for view
		// groups.
		setWillNotDraw(false);

		// Load attributes
		int    bgColor           = Color.WHITE;
		// Defaults without XML attributes: white background, no background image (-1) and a hidden
		// title.
		int    bgImageResId      = -1;
		String tileViewTitleText = null;
		
		if(attrs != null) {
			final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppStyles.MainViewBottomTabStyleable.TileOptionView, 0, 0);
			try{
				
				// Styleable indexes: 0 is the background image resource, 1 the background color
				// and 2 the title text.
				bgColor           = typedArray.getColor(    1, Color.WHITE);
				bgImageResId      = typedArray.getResourceId(0, -1);
				
				final CharSequence text = typedArray.getText(2);
				tileViewTitleText = (text != null) ? text.toString() : null;
			}finally{
				// Recycled in finally so the typed array is returned even if reading an attribute
				// throws.
				typedArray.recycle();
			}
		}

		// Inflated with this as parent and attached, so the child lookups below search inside this
		// view.
		UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.component_campus_guide_option, this, true);

		backgroundImageView             = (WebImageView)findViewById(R.id.component_campus_guide_option_background_image_view);
		backgroundView                  = findViewById(             R.id.component_campus_guide_option_background_view);
		titleTextView                   = (TextView)   findViewById(R.id.component_campus_guide_option_title_textview);
		hintTextViewContainer           = findViewById(             R.id.component_campus_guide_option_hint_textview_container);
		hintTextView                    = (TextView)   findViewById(R.id.component_campus_guide_option_hint_textview);
		// The hint box always takes the branding color, whatever the tile's background color is.
		hintTextView.setBackgroundColor(AppBranding.getBrandingColor(context));
		
		RippleBackgroundDrawable.createBorderless(findViewById(R.id.component_campus_guide_option_foreground_view));
		
		setTileViewBackgroundColor(bgColor);
		setCampusGuideOptionViewBackgroundImageResId(bgImageResId);
		setTileViewTitleText(tileViewTitleText);
	}
	
	private void setCampusGuideOptionViewBackgroundImageResId(final int bgImageResId)
	{
		// -1 means no image was given, so the image view keeps whatever it already shows.
		if(bgImageResId != -1) {
			backgroundImageView.setImageResource(bgImageResId);
		}
	}
	
	public TextView getTitleTextView()
	{
		return titleTextView;
	}
	
	public void setTileViewBackgroundColor(final int color)
	{
		backgroundView.setBackgroundColor(color);
	}
	
	public void setTileViewBackgroundImageBitmapURL(final String backgroundImageBitmapURL)
	{
		backgroundImageView.setBitmapUrl(backgroundImageBitmapURL);
	}
	
	/**
	 * A null or empty hint hides the whole hint container; any other text shows it.
	 */
	public void setTileViewHintText(@Nullable final String hintText) 
	{
		if(CommonUtils.isEmpty(hintText)) {
			hintTextViewContainer.setVisibility(View.GONE);
		}else{
			hintTextViewContainer.setVisibility(View.VISIBLE);
			hintTextView.setText(hintText);
		}

	}
	
	public void setTileViewTitleText(@Nullable final String text)
	{
		// A null or empty title hides the title view, so the tile shows only its background and
		// image.
		if(CommonUtils.isEmpty(text)) {
			titleTextView.setVisibility(View.GONE);
		}else{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(text);
		}
	}
}
