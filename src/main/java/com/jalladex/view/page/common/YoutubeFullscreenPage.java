/*
 * A full-screen page in immersive landscape mode that plays one YouTube video by ID.
 * initComponents finds the player block and, on API levels from JELLY_BEAN_MR1 up, sets it to
 * full-screen mode with the video ID and a callback that closes the page when full screen ends.
 * The system back button is forwarded to the player. closeSubPage closes the page and then calls
 * an empty hook that subclasses can override.
 */
package com.jalladex.view.page.common;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBVYoutubePlayer;
import com.jalladex.view.uicomponents.uiblock.UIBYoutubePlayer;
import com.readyeducation.vistacollege.R;

public class YoutubeFullscreenPage extends ClosableSubPage {

	@NonNull
	private final String videoId;

	private UIBVYoutubePlayer uibvYouTubePlayer;

	public YoutubeFullscreenPage(@NonNull MainViewController host, @NonNull String videoId) {
		super(host);
		this.videoId = videoId;
	}

	@Override protected int getLayoutID() {
		return R.layout.subpage_youtube_fullscreen_player;
	}

	@Override
	protected void initComponents(View view) {
		// The player is looked up before the version check so that interceptBackButtonAction has
		// it on every API level.
		uibvYouTubePlayer = (UIBVYoutubePlayer) view.findViewById(R.id.subpage_youtube_fullscreen_player_uib);
		// Below JELLY_BEAN_MR1 the player is found but never given its parameters.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;

		uibvYouTubePlayer.setParams(new UIBYoutubePlayer.Params(controller.getActivity())
				.setFullScreenView(true)
				.setVideoId(videoId)
				.setOnFullScreenExited(new Runnable() {
					@Override public void run() {
						closeSubPage();
					}
				}));
	}

	@Override public void closeSubPage() {
		super.closeSubPage();
		// The subclass hook runs after the base close, whether the close came from the player's
		// exit callback or from elsewhere.
		onYoutubeFullScreenPlayerPageClosed();
	}

	protected void onYoutubeFullScreenPlayerPageClosed() {}

	@Override public boolean isFullScreen() {
		return true;
	}

	/**
	 * Back presses go to the player, and returning true tells the caller the press was handled
	 * here.
	 */
	@Override public boolean interceptBackButtonAction() {
		uibvYouTubePlayer.onSystemBackButtonClicked();
		return true;
	}

	@Override protected boolean isImmersiveLandscapeFullScreen() {
		return true;
	}

	@Override
	public int getOutAnimation() {
		return 4;
	}

	@Override
	public int getInAnimation() {
		return 4;
	}

	@Override
	@NonNull public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.YOUTUBE_FULLSCREEN_PLAYER;
	}

}
