/*
 * Shows a social group thread whose message is rendered from its HTML field in a web view. This
 * class provides the layout, finds the web view after the base initView, and implements the
 * setBodyTextFromSGT hook for the thread body.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.readyeducation.vistacollege.R;

public class UIBSocialGroupThreadHTML extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadHTML.Params> {
	
	public static final class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadHTML> {public Params(@NonNull Context context, @NonNull SocialGroupThread socialGroupThread) {super(context, socialGroupThread);}}

	UIBSocialGroupThreadHTML(@NonNull Context context) throws Throwable {super(context);}

	@Override protected int getLayoutResId() {return R.layout.component_ui_block_social_group_thread_html;}
	
	private UIBVWebViewWithLocalHTML mBodyWebView;
	
	@Override protected void initView(View v) {
		super.initView(v);
		
		mBodyWebView = (UIBVWebViewWithLocalHTML) v.findViewById(R.id.component_ui_block_social_group_thread_body_webview);

	}

	@Override
	protected void setBodyTextFromSGT(@NonNull SocialGroupThread socialGroupThread) {
		// Reads the message_html field instead of the plain message used by the raw variant. Each
		// call builds new web-view Params that hold only that HTML.
		mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(socialGroupThread.message_html));
	}

}
