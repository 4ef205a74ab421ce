/*
 * Shows a YouTube video from a rich-text row by passing the row's video id, alignment and four dip
 * paddings to an embedded player view. applyParams returns without touching the player when the
 * row is null or its content is not RRTRowYoutubeVideoContent. In that case the player keeps
 * whatever params it had before.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalladex.CountFormatter;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.readyeducation.vistacollege.R;

public class UIBRRTRowYoutubeVideo extends AbstractUIB<UIBRRTRowYoutubeVideo.Params>{
	
	public static class Params extends AbstractUIBParams<UIBRRTRowYoutubeVideo> {
		/**
		 * Takes effect only when its content is RRTRowYoutubeVideoContent.
		 */
		@Nullable private RRTRow videoRRTRow;
		
		/**
		 * Constructing these Params is annotated as needing API level 17 or newer.
		 */
		@RequiresApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setVideoRRTRow(RRTRow videoRRTRow) {
			this.videoRRTRow = videoRRTRow;
			return this;
		}
	}
	
	private UIBVYoutubePlayer videoPlayerUIBV;
	
	public UIBRRTRowYoutubeVideo(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow videoRRTRow = params.videoRRTRow;
		if (videoRRTRow == null) {
			return;
		}
		
		if (!(videoRRTRow.content instanceof RRTRowYoutubeVideoContent)) {
			return;
		}
		
		RRTRowYoutubeVideoContent videoContent = (RRTRowYoutubeVideoContent)videoRRTRow.content;
		
		// Alignment uses the same CountFormatter.getGravity lookup as the text row block, here
		// applied to the video row.
		int alignment = CountFormatter.getGravity(videoRRTRow);
		
		// A new player Params is built on each apply, with the row's padding values passed through
		// as dip.
		videoPlayerUIBV.setParams(new UIBYoutubePlayer.Params(context)
				.setVideoId(videoContent.video_id)
				.setVideoAlignment(alignment)
				.setPaddingTopDip(videoRRTRow.padding_top)
				.setPaddingLeftDip(videoRRTRow.padding_left)
				.setPaddingBottomDip(videoRRTRow.padding_bottom)
				.setPaddingRightDip(videoRRTRow.padding_right)
		);
	}
	
	@Override protected int      getLayoutResId()            { return R.layout.ui_block_rrt_row_youtube_video; }
	
	@Override
	protected void initView(View v) {
		// applyParams dereferences this view, so initView must have run first.
		videoPlayerUIBV = (UIBVYoutubePlayer) v.findViewById(R.id.ui_block_rrt_row_youtube_video_player);
	}
	
}
