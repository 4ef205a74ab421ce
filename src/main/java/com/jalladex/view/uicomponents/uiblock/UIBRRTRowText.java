/*
 * Renders a rich-text row as one styled, tappable TextView block. applyParams first joins the text
 * of every child span. It then lays per-child size, bold or italic, underline, color, background
 * and link spans over each child's character range, and finally sets gravity and margins from the
 * row. A child that has link_data gets the branding color, an underline and a ClickableSpan that
 * opens its CampusLink through handleCampusLinkClick. The text color, background, bold or italic
 * and underline helpers skip linked children, so link styling wins there. initView must run before
 * applyParams, because it assigns the text view and installs the movement method that makes the
 * links respond to taps.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.readyeducation.vistacollege.R;

public class UIBRRTRowText extends AbstractUIB<UIBRRTRowText.Params>{
	
	public static class Params extends AbstractUIBParams<UIBRRTRowText> {
		/**
		 * Extra analytics value passed unchanged to handleCampusLinkClick when a link in this row
		 * is tapped; may be null.
		 */
		@Nullable private Integer linkClickAnalyticsExtraInt;
		/**
		 * Only an RRTRowTextContent row produces text. A null row or any other content type leaves
		 * the text view with null text.
		 */
		@Nullable private RRTRow  textContent;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setLinkClickAnalyticsExtraInt(@Nullable Integer linkClickAnalyticsExtraInt) {
			this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
			return this;
		}
		
		public Params setTextContent(@Nullable RRTRow textContent) {
			this.textContent = textContent;
			return this;
		}
		
	}
	
	/**
	 * Assigned in initView; every apply step dereferences it.
	 */
	private RETextView textView;
	
	public UIBRRTRowText(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The text is built before alignment and padding. A non-text row still gets its margins
		// applied, because applyTextPadding returns early only for a null row.
		textView.setText(textContentToSpannable(context, params.textContent, params.linkClickAnalyticsExtraInt));
		
		applyTextAlign(params.textContent);
		applyTextPadding(params.textContent);
	}
	
	private void applyTextAlign(@Nullable RRTRow textContent) {
		// Gravity is computed from the whole row, which may be null. What a null row yields is
		// decided by CountFormatter.getGravity.
		int gravity = CountFormatter.getGravity(textContent);
		textView.setGravity(gravity);
	}
	
	/**
	 * The row's padding values become the text view's margins, not its padding. Each is converted
	 * with UiUtils.dpToPx and rounded to whole pixels.
	 */
	private void applyTextPadding(@Nullable RRTRow textContent) {
		if (textContent == null) {
			return;
		}
		
		ViewGroup.LayoutParams lp = textView.getLayoutParams();
		// Only MarginLayoutParams carry margins. Any other layout params, or none at all, make
		// this a no-op because instanceof is false for null.
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
		mlp.topMargin    = Math.round(UiUtils.dpToPx(context, textContent.padding_top));
		mlp.leftMargin   = Math.round(UiUtils.dpToPx(context, textContent.padding_left));
		mlp.bottomMargin = Math.round(UiUtils.dpToPx(context, textContent.padding_bottom));
		mlp.rightMargin  = Math.round(UiUtils.dpToPx(context, textContent.padding_right));
		
		// Setting the layout params again makes the view request a layout, so the changed margins
		// take effect.
		textView.setLayoutParams(mlp);
	}
	
	@Override protected int      getLayoutResId()            { return R.layout.ui_block_rrt_row_text; }
	
	@Override
	protected void initView(View v) {
		textView = (RETextView) v.findViewById(R.id.ui_block_rrt_row_text_textview);
		
		// LinkMovementMethod routes taps to the ClickableSpans added in applyHyperlinkIfNeeded.
		// Without it, links would be drawn but not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// RETextView's own link-click analytics is turned off; link taps in this block are handled
		// by the ClickableSpan instead.
		textView.setHandleLinkClickAnalytics(false);
	}
	
	/**
	 * No background is added for linked children, or when background_color does not parse. An
	 * absent or malformed color therefore leaves the range unhighlighted.
	 */
	private static void applyBackgroundColorIfNeeded(@NonNull SpannableString spannableString, int from, int to, @NonNull RRTRowTextContentSpan child) {
		if (child.link_data != null) {
			return;
		}
		
		Integer backColor = UiUtils.parseColor(child.background_color);
		if (backColor == null) {
			return;
		}
		
		spannableString.setSpan(new BackgroundColorSpan(backColor), from, to, Spanned.SPAN_COMPOSING);
	}
	
	private static void applyBoldItalicIfNeeded(@NonNull SpannableString spannableString, int from, int to, @NonNull RRTRowTextContentSpan child) {
		if (child.link_data != null) {
			return;
		}
		
		Integer styleSpan;
		// Both flags together map to the single BOLD_ITALIC style. Neither flag means no StyleSpan
		// is added at all.
		if (child.is_bold && child.is_italic) {
			styleSpan = Typeface.BOLD_ITALIC;
		}else if (child.is_bold) {
			styleSpan = Typeface.BOLD;
		}else if (child.is_italic) {
			styleSpan = Typeface.ITALIC;
		}else {
			styleSpan = null;
		}
		
		if (styleSpan == null) {
			return;
		}
		
		spannableString.setSpan(new StyleSpan(styleSpan), from, to, Spanned.SPAN_COMPOSING);
	}
	
	/**
	 * A linked range is drawn in the app branding color and underlined. The ClickableSpan captures
	 * the link and the analytics value for use at tap time. No analytics holding view is passed,
	 * so the IntProvider part of the ResolvedValue is null.
	 */
	private static void applyHyperlinkIfNeeded(@NonNull Context context, @NonNull SpannableString spannableString, int from, int to, @NonNull RRTRowTextContentSpan child, @Nullable Integer linkClickAnalyticsExtraInt) {
		final CampusLink campusLink = child.link_data;
		if (campusLink == null) {
			return;
		}
		
		spannableString.setSpan(new ForegroundColorSpan(AppBranding.getBrandingColor(context)), from, to, Spanned.SPAN_COMPOSING);
		spannableString.setSpan(new UnderlineSpan(), from, to, Spanned.SPAN_COMPOSING);
		
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View view) {
				handleCampusLinkClick(
						context,
						campusLink,
						null /* analyticsHoldingView */,
						linkClickAnalyticsExtraInt
				);
			}
		}, from, to, Spanned.SPAN_COMPOSING);
	}
	
	/**
	 * Resolves the MainController from the context and returns silently when there is none.
	 * Otherwise it reads the controller holder for the activity, opens the link on the page stack,
	 * then binds the stack's top page view to that holder. The bind passes the link's raw URL and
	 * a ResolvedValue built from both analytics arguments. The top page is read after openLink, so
	 * the bind targets whatever page is on top once the link has opened.
	 */
	public static void handleCampusLinkClick(@NonNull Context context, @NonNull CampusLink campusLink, @Nullable IntProvider analyticsHoldingViewIntProvider, @Nullable Integer linkClickAnalyticsExtraInt) {
		MainController mc = MainController.fromContext(context);
		if (mc == null) {
			return;
		}
		
		@Nullable IntSource ctrlHolder = ControllerHolder.getControllerFor(mc.getActivity());
		
		CampusLinkPage.openLink(mc.getPageStack(), campusLink);
		ControllerHolder.bindView(mc.getPageStack().getPagesContainer().getTopPage().getView(), ctrlHolder, campusLink.getRawLinkURL(),
				new ResolvedValue(analyticsHoldingViewIntProvider, linkClickAnalyticsExtraInt));
	}
	
	private static void applyTextColorIfNeeded(@NonNull SpannableString spannableString, int from, int to, @NonNull RRTRowTextContentSpan child) {
		if (child.link_data != null) {
			return;
		}
		
		// Every non-linked child gets an explicit foreground color: the parsed text_color, or the
		// fixed default when text_color is absent or does not parse.
		Integer textColor = UiUtils.parseColor(child.text_color);
		
		if (textColor == null) {
			//default textColor
			textColor = UiUtils.parseColorOrDefault("#333333", Color.BLACK);
		}
		
		spannableString.setSpan(new ForegroundColorSpan(textColor), from, to, Spanned.SPAN_COMPOSING);
	}
	
	/**
	 * text_size is clamped to 8..40 and applied as sp, so the user's font scale counts. The pixel
	 * result is then clamped again to the 8..40 dp range. Example: text_size 50 becomes 40 sp; at
	 * density 2 and font scale 1.5 that is 120 px, which is cut to the 40 dp maximum of 80 px.
	 */
	private static void applyTextSize(@NonNull Context context, @NonNull SpannableString spannableString, int from, int to, @NonNull RRTRowTextContentSpan child) {
		int fontSize = child.text_size;
		
		if (fontSize < 8) {
			fontSize = 8;
		}
		if (fontSize > 40) {
			fontSize = 40;
		}
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
		float fontSizeF = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, displayMetrics);
		
		if (fontSizeF < minSize) {
			fontSizeF = minSize;
		}
		if (fontSizeF > maxSize) {
			fontSizeF = maxSize;
		}
		
		// The single-argument AbsoluteSizeSpan takes pixels, which matches the rounded px value
		// computed above.
		spannableString.setSpan(new AbsoluteSizeSpan(Math.round(fontSizeF)), from, to, Spanned.SPAN_COMPOSING);
	}
	
	/**
	 * Linked children are skipped here because applyHyperlinkIfNeeded underlines them regardless
	 * of is_underlined.
	 */
	private static void applyUnderlineToSpanIfNeeded(@NonNull SpannableString spannableString, int from, int to, @NonNull RRTRowTextContentSpan child) {
		if (child.link_data != null) {
			return;
		}
		
		if (!child.is_underlined) {
			return;
		}
		
		spannableString.setSpan(new UnderlineSpan(), from, to, Spanned.SPAN_COMPOSING);
	}
	
	@Nullable
	private static Spanned textContentToSpannable(@NonNull Context context, @Nullable RRTRow textRow, @Nullable Integer linkClickAnalyticsExtraInt) {
		if (textRow == null || !(textRow.content instanceof RRTRowTextContent)) {
			return null;
		}
		
		RRTRowTextContent textContent = (RRTRowTextContent)textRow.content;
		
		StringBuilder allText = new StringBuilder();
		for (RRTRowTextContentSpan child: textContent.children) {
			allText.append(child.text);
		}
		
		SpannableString spannableString = new SpannableString(allText.toString());
		
		int pos = 0;
		for (RRTRowTextContentSpan child: textContent.children) {
			int from = pos;
			int to   = pos + child.text.length();
			
			// Every child gets a size span, including linked ones. The other style helpers each
			// decide for themselves whether to add a span.
			applyTextSize(context, spannableString, from, to, child);
			applyBoldItalicIfNeeded(spannableString, from, to, child);
			applyUnderlineToSpanIfNeeded(spannableString, from, to, child);
			applyTextColorIfNeeded(spannableString, from, to, child);
			applyBackgroundColorIfNeeded(spannableString, from, to, child);
			applyHyperlinkIfNeeded(context, spannableString, from, to, child, linkClickAnalyticsExtraInt);
			
			// Advancing by the child's length keeps the next range adjacent; an empty child gets
			// an empty range and adds no visible styling.
			pos = to;
		}
		
		return spannableString;
	}
	
}
