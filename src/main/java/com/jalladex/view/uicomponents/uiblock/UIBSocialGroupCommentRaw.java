/*
 * Shows a social group comment with its body as plain text in a TextView. It matches the HTML
 * variant except for the layout, the body view, and using the comment's raw text instead of its
 * HTML.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.readyeducation.vistacollege.R;

public class UIBSocialGroupCommentRaw extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentRaw.Params> {
	
	public static final class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentRaw> {public Params(@NonNull Context context, @NonNull WallComment wallComment) {super(context, wallComment);}}

	UIBSocialGroupCommentRaw(@NonNull Context context) throws Throwable {super(context);}

	@Override protected int getLayoutResId() {return R.layout.component_ui_block_social_group_comment_raw;}
	
	private TextView bodyTextView;
	
	@Override protected void initView(View v) {
		super.initView(v);
		
		// The body view is looked up after super.initView. setBodyTextFromSGC writes into this
		// field, so the field must be assigned before that hook is used.
		bodyTextView = (TextView) v.findViewById(R.id.component_ui_block_social_group_comment_body_textview);
	}

	@Override
	protected void setBodyTextFromSGC(@NonNull WallComment wallComment) {
		bodyTextView.setText(wallComment.getCommentRawText());
	}
}
