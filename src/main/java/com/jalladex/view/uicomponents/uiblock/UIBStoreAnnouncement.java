/*
 * Shows a store announcement with the store logo, the store name, a formatted sent time, the
 * subject and the message. Link clicks in the message carry the announcement id as an analytics
 * parameter. Params hold the announcement, initView finds the five views once, and applyParams
 * fills them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

public class UIBStoreAnnouncement extends AbstractUIB<UIBStoreAnnouncement.Params> {
	
	public static class Params extends AbstractUIBParams<UIBStoreAnnouncement> {
		public Params(@NonNull Context context) {super(context);}
		
		@Nullable public StoreAnnouncement storeAnnouncement;
		
		public Params setStoreAnnouncement(@Nullable StoreAnnouncement storeAnnouncement) {this.storeAnnouncement = storeAnnouncement; return this;}
	}

	public UIBStoreAnnouncement(@NonNull Context context) throws Throwable {super(context);}
	
	@Override protected int getLayoutResId() {return R.layout.ui_block_store_announcement;}

	private AbstractWebImageView imageView;
	private TextView authorTextView;
	private TextView dateTextView;
	private TextView subjectTextView;
	private RETextView messageTextView;

	@Override protected void initView(View v) {
		imageView = (AbstractWebImageView) v.findViewById(R.id.component_ui_block_store_announcement_imageview);
		authorTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_author_textview);
		dateTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_date_textview);
		subjectTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_subject_textview);
		messageTextView = (RETextView) v.findViewById(R.id.component_ui_block_store_announcement_message_textview);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		final StoreAnnouncement storeAnnouncement = params.storeAnnouncement;
		// With no announcement the method returns early, and the views keep whatever they showed
		// before.
		if(storeAnnouncement == null) return;

		imageView.setBitmapUrl(storeAnnouncement.store_logo_url);
		authorTextView.setText(storeAnnouncement.store_name);
		// sent_time is read as epoch seconds and turned into a Moment before it is formatted as a
		// past message time.
		dateTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(storeAnnouncement.sent_time)));

		// The subject goes through the inherited setTextViewTextWithVisibily helper, not a direct
		// setText like the other text fields.
		setTextViewTextWithVisibily(subjectTextView, storeAnnouncement.subject);
		
		messageTextView.setText(storeAnnouncement.message);
		// The announcement id goes through Integer.valueOf and is wrapped in a ResolvedValue. That
		// value becomes the analytics parameter for link clicks in the message.
		messageTextView.setLinkClickAnalyticsActionParams(new ResolvedValue(Integer.valueOf(storeAnnouncement.id)));
	}
}
