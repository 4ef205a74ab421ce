/*
 * Shows a social group comment whose body is rendered from its HTML text in a web view. This class
 * provides the layout, finds the web view after the base initView, and implements the
 * setBodyTextFromSGC hook by passing the comment's HTML to the web view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.readyeducation.vistacollege.R;

public class UIBSocialGroupCommentHTML extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentHTML.Params> {
	
	public static final class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentHTML> {public Params(@NonNull Context context, @NonNull WallComment wallComment) {super(context, wallComment);}}

	UIBSocialGroupCommentHTML(@NonNull Context context) throws Throwable {super(context);}

	@Override protected int getLayoutResId() {return R.layout.component_ui_block_social_group_comment_html;}
	
	private UIBVWebViewWithLocalHTML mBodyWebView;
	
	@Override protected void initView(View v) {
		super.initView(v);
		
		mBodyWebView = (UIBVWebViewWithLocalHTML) v.findViewById(R.id.component_ui_block_social_group_comment_body_webview);
	}

	@Override
	protected void setBodyTextFromSGC(@NonNull WallComment wallComment) {
		// Each call builds a new web-view Params object that has only the raw HTML set and applies
		// it.
		mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(wallComment.getCommentHtmlText()));
	}

}
