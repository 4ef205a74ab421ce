/*
 * Hosts an embedded YouTube player in a UI block, restores its play position and playing flag from
 * a static shared slot, hands inline fullscreen over to a separate page, and pauses the video when
 * the block is not sufficiently visible. initView wires the listeners; onReady stores the player
 * and calls applyParams, which calls setPlayerState to cue the video and possibly start a play
 * retry loop. onStateChange and onCurrentSecond update currentState and publish it through
 * broadCastStateChanged, gated by the broadCastStateChanges and broadCastStateChangesLocked flags.
 * A fullscreen page for the same video id reads the published state back through
 * UIBYoutubePlayerState.getStateForVideoId.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.common.YoutubeFullscreenPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class UIBYoutubePlayer extends AbstractUIB<UIBYoutubePlayer.Params> {

	/**
	 * 86400 seconds; onVideoDuration treats longer durations as live video and shows the live UI
	 * instead of the seek controls.
	 */
	private final static long MAX_VIDEO_DURATION = 60*60*24; //in seconds
	/**
	 * Delay between play() calls in retryPlayUntilItWorks.
	 */
	private final static long PLAYER_COMMAND_RETRY_INTERVAL_MILLIS = 100;

	/**
	 * Maintained by the attach listener; when false, the play retry loop stops and state changes
	 * are not recorded.
	 */
	private boolean playerViewAttached = false;
	
	/**
	 * While true, onStateChange cannot switch broadcasting back on; set on fullscreen handoff or
	 * exit and cleared when the fullscreen page closes.
	 */
	private boolean broadCastStateChangesLocked = false;
	/**
	 * Switched on by the first PLAYING while the view is shown and off on detach or handoff; when
	 * false, play time is not stored and nothing is published.
	 */
	private boolean broadCastStateChanges = false;
	
	/**
	 * May be the very instance held in the shared static slot, because getStateForVideoId can
	 * return it, so writes here also change the shared state.
	 */
	private @NonNull UIBYoutubePlayerState currentState = new UIBYoutubePlayerState();
	
	private @Nullable YouTubePlayerView youTubePlayerView; 
	private @Nullable DisplayRatioFittedFrameLayout youTubePlayerViewContainer;
	private @Nullable YouTubePlayer youTubePlayer;
	private @Nullable DefaultPlayerUiController playerUiController;
	private @Nullable View waitIndicator;
	
	/**
	 * Set by attemptPlayUntilItWorks and cleared when PLAYING follows BUFFERING or UNSTARTED;
	 * while true the retry loop keeps calling play().
	 */
	private boolean hasUnfullfilledPlayingAttempt = false;

	public UIBYoutubePlayer(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_youtube_player;
	}
	
	@Override
	protected void initView(View rootView) throws Throwable {
		// Without a controller no view references are set, so the later null checks make the block
		// inert.
		MainController controller = MainController.fromContext(context);
		if (controller == null) {
			return;
		}

		youTubePlayerViewContainer = rootView.findViewById(R.id.ui_block_youtube_player_view_container);
		youTubePlayerView = rootView.findViewById(R.id.ui_block_youtube_player_view);
		waitIndicator = rootView.findViewById(R.id.page_wait_component);
		
		setWaitIndicatorVisible(false);
		
		// The library's own fullscreen is reverted in both directions; the inline player pushes a
		// separate page instead, and the fullscreen page routes exit through
		// performFullScreenExit.
		youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
			@Override
			public void onYouTubePlayerEnterFullScreen() {
				// Fullscreen-page instances ignore this; only the inline player hands off.
				if(params == null || params.isFullScreenView) {
					return;
				}
				String videoId = currentState.videoId;
				if(videoId == null) {
					return;
				}
				// The current state is published before locking, so the latest play time and
				// playing flag are stored under this video id.
				youTubePlayerView.exitFullScreen();
				broadCastStateChanged();
				
				// Locks this inline player out of publishing while the fullscreen page owns the
				// shared state.
				broadCastStateChangesLocked = true;
				broadCastStateChanges = false;
				
				BasePage.switchSystemUiToImmersiveLandscapeFullScreen(controller.getActivity());
				
				// Read before pushPage, so the analytics event uses the context as it was before
				// the push.
				IntSource source = controller.getCurrentContext();
				controller.getPageStack().pushPage(new YoutubeFullscreenPage(controller.getPageStack(), videoId) {
					@Override
					protected void onYoutubeFullScreenPlayerPageClosed() {
						// Reloads from the shared slot: the fullscreen player's state if it was
						// published within 2 s, otherwise a fresh state starting at 0.
						broadCastStateChangesLocked = false;
						setPlayerState(UIBYoutubePlayerState.getStateForVideoId(videoId), false);
					}
				});
				
				MainController.trackAnalyticsEvent(context, source, AnalyticsAction.YOUTUBE_PLAYER_ENTER_FULLSCREEN, null);
			}
			@Override
			public void onYouTubePlayerExitFullScreen() {
				if(currentState.videoId == null ||
						params == null ||
						! params.isFullScreenView) {
					return;
				}
				
				// Keeps the view in library fullscreen; the page-level exit is signalled through
				// performFullScreenExit.
				youTubePlayerView.enterFullScreen();
				
				IntSource source = controller.getCurrentContext();
				performFullScreenExit();
				
				MainController.trackAnalyticsEvent(context, source, AnalyticsAction.YOUTUBE_PLAYER_EXIT_FULLSCREEN, null);
			}
		});
		// Registers the player view with the activity lifecycle.
		controller.getActivity().getLifecycle().addObserver(youTubePlayerView);
		
		this.youTubePlayerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				playerViewAttached = true;
			}
			@Override
			public void onViewDetachedFromWindow(View view) {
				// Detaching stops publishing; the next PLAYING while shown turns it back on unless
				// locked.
				playerViewAttached = false;
				broadCastStateChanges = false;
				if(youTubePlayer != null) {
					youTubePlayer.pause();
				}
			}
		});
		
		youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
			@Override
			public void onReady(@NonNull YouTubePlayer _youTubePlayer) {
				// Both the player and playerUiController are set here, which is why setPlayerState
				// can use the controller once youTubePlayer is non-null.
				UIBYoutubePlayer.this.youTubePlayer = _youTubePlayer;
				playerUiController = new DefaultPlayerUiController(youTubePlayerView, _youTubePlayer);
				youTubePlayerView.setCustomPlayerUi(playerUiController.getRootView());

				youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
					@Override
					public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
						// Duration is in seconds, e.g. 300 shows the seek bar, time and duration,
						// and 90000 switches to the live UI; setPlayerState hides these controls
						// before cueing.
						if(duration > MAX_VIDEO_DURATION) {
							playerUiController.enableLiveVideoUi(true);
						} else {
							playerUiController.enableLiveVideoUi(false);
							playerUiController.showSeekBar(true);
							playerUiController.showCurrentTime(true);
							playerUiController.showDuration(true);
						}
						playerUiController.showFullscreenButton(true);
					}
				});

				// Params applied before the player was ready stopped early in setPlayerState, so
				// they are applied again now.
				if(UIBYoutubePlayer.this.params != null) {
					applyParams(UIBYoutubePlayer.this.params);
				}
			}

			@Override
			public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
				//only store the time while state changes are being broadcast
				if(broadCastStateChanges) {
					// Each tick overwrites playTime and publishes, keeping the shared slot fresh
					// within its 2 s TTL.
					currentState.playTime = second;

					broadCastStateChanged();
				}
				
				// The visibility check runs on every tick, but only while the state says playing.
				if(! currentState.isPlaying) {
					return;
				}
				
				checkAndPauseIfNeeded();
			}

			@Override
			public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
				// The last two states are kept so that a PLAYING coming after BUFFERING or
				// UNSTARTED counts as a completed play attempt.
				currentState.secondLastState = currentState.latestState;
				currentState.latestState = state;
				if(state == PlayerConstants.PlayerState.PLAYING) {
					setWaitIndicatorVisible(false);
					if(currentState.secondLastState == PlayerConstants.PlayerState.BUFFERING ||
							currentState.secondLastState == PlayerConstants.PlayerState.UNSTARTED) {
						hasUnfullfilledPlayingAttempt = false;
					}
				}
				
				//was this the first play? if yes start accepting state changes for broadcasting
				if(!broadCastStateChanges &&
						!broadCastStateChangesLocked &&
						state == PlayerConstants.PlayerState.PLAYING) {
					// isShown requires this view and all its ancestors to be visible, so a hidden
					// block never starts broadcasting.
					if(youTubePlayerView.isShown()) {
						broadCastStateChanges = true;
					}
				}
				
				if(broadCastStateChanges) {
					// While detached, state changes are neither recorded nor tracked.
					if(! playerViewAttached) {
						return;
					}

					if(state == PlayerConstants.PlayerState.PLAYING) {
						currentState.isPlaying = true;
						MainController.trackAnalyticsEvent(context, null, AnalyticsAction.YOUTUBE_PLAYER_PLAY_BUTTON, null);
						
						if(currentState.secondLastState == PlayerConstants.PlayerState.BUFFERING ||
								currentState.secondLastState == PlayerConstants.PlayerState.UNSTARTED) {
							hasUnfullfilledPlayingAttempt = false;
						}
					} else if(state == PlayerConstants.PlayerState.PAUSED) {
						currentState.isPlaying = false;
						MainController.trackAnalyticsEvent(context, null, AnalyticsAction.YOUTUBE_PLAYER_PAUSE_BUTTON, null);
					} else {
						//ignore other states
						return;
					}
					
					broadCastStateChanged();
				}
			}
		});
	}
	
	private void setPlayerState(@NonNull UIBYoutubePlayerState state, boolean fullScreenAfterExit) {

		// Assigned even when the player is not ready yet, so the listeners record into the new
		// state.
		currentState = state;
		
		if(youTubePlayerView == null ||
				youTubePlayer == null) {
			return;
		}

		String videoId = currentState.videoId;
		if(videoId == null) {
			return;
		}
				
		// Controls stay hidden until onVideoDuration shows the right set for the cued video.
		playerUiController.showSeekBar(false);
		playerUiController.showCurrentTime(false);
		playerUiController.showDuration(false);
		playerUiController.showFullscreenButton(false);
		
		// Below API 17 nothing is cued; the Params constructor carries the same API requirement.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			youTubePlayer.cueVideo(videoId, currentState.playTime);
		}
		
		if(fullScreenAfterExit) {
			//full screen view: restore the playback state right away
			setWaitIndicatorVisible(false);
			youTubePlayerView.enterFullScreen(); 
			// Playing: the wait indicator stays visible until PLAYING hides it. Paused: play then
			// pause, so the cued video loads at its position.
			if(currentState.isPlaying) {
				setWaitIndicatorVisible(true);
				attemptPlayUntilItWorks(false);
			} else {
				attemptPlayUntilItWorks(true);
			}
		} else {
			// Posted, so the top-page check runs after the current UI work.
			youTubePlayerView.post(new Runnable() {
				@Override
				public void run() {
					setWaitIndicatorVisible(false);
					
					//a full screen page is on top, do not operate on this player now
					MainViewPagesContainer topPagesContainer = UiUtils.findFirstView(youTubePlayerView, MainViewPagesContainer.class);
					BasePage topPage = topPagesContainer == null ? null : topPagesContainer.getTopPage();
					if(topPage instanceof YoutubeFullscreenPage) {
						return;
					}
					
					if(currentState.isPlaying) {
						setWaitIndicatorVisible(true);
						attemptPlayUntilItWorks(false);
					} else {
						// A paused state at time 0 needs no loading; the cued video stays at its
						// start.
						if(currentState.playTime != 0) {
							//play then pause to "load" the seeked video
							attemptPlayUntilItWorks(true);
						}
					}
				}
			});
		}
	}
	
	@UiThread
	private void setWaitIndicatorVisible(boolean visible) {
		if(waitIndicator == null) {
			return;
		}
		waitIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void broadCastStateChanged() {
		// Only blocks configured with a video id publish; the same instance is stored, not a copy.
		if(params != null &&
				params.initialState.videoId != null) {
			UIBYoutubePlayerState.updateActivePlayerState(currentState);
		}
	}
	
	
	/**
	 * Applies only to fullscreen instances with a video: publishes the final state, locks further
	 * publishing, then runs the exit callback.
	 */
	void performFullScreenExit() {
		if(currentState.videoId == null ||
				params == null ||
				! params.isFullScreenView) {
			return;
		}

		broadCastStateChanged();

		broadCastStateChangesLocked = true;
		broadCastStateChanges = false;

		if(params != null &&
				params.onFullScreenExited != null) {
			params.onFullScreenExited.run();
		}
	}
	
	private void applyVideoViewAlignment(@NonNull UIBYoutubePlayer.Params params) {
		if(youTubePlayerView == null) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = youTubePlayerView.getLayoutParams();
		// Gravity only takes effect when the player view sits in a FrameLayout.
		if(!(layoutParams instanceof FrameLayout.LayoutParams)) {
			return;
		}

		((FrameLayout.LayoutParams)layoutParams).gravity = params.videoAlignment;
		// Setting the layout params again makes the gravity change take effect.
		youTubePlayerView.setLayoutParams(layoutParams);
	}
	
	private void applyVideoViewPadding(@NonNull UIBYoutubePlayer.Params params) {
		if(youTubePlayerViewContainer == null) {
			return;
		}
		
		// Values are already in pixels, converted by the Params setters.
		youTubePlayerViewContainer.setPadding(
				params.paddingLeft,
				params.paddingTop,
				params.paddingRight,
				params.paddingBottom
		);
	}
	
	@Override
	protected void applyParams(@NonNull UIBYoutubePlayer.Params params) {
		// Called from onReady as well, so every step here must cope with being repeated.
		super.applyParams(params);
		
		applyVideoViewAlignment(params);
		applyVideoViewPadding(params);
		
		boolean fullScreenAfterExit = params.isFullScreenView;
		setPlayerState(params.initialState, fullScreenAfterExit);
	}
	
	/**
	 * Does nothing while detached or before the player is ready; the fields are copied to locals
	 * so the loop keeps using the same instances.
	 */
	private void attemptPlayUntilItWorks(final boolean pauseAfter) {
		if(! playerViewAttached) {
			return;
		}
		
		final YouTubePlayerView youTubePlayerView = this.youTubePlayerView;
		final YouTubePlayer youTubePlayer = this.youTubePlayer;
		if(youTubePlayerView == null ||
				youTubePlayer == null) {
			return;
		}
		
		hasUnfullfilledPlayingAttempt = true;
		retryPlayUntilItWorks(youTubePlayerView, youTubePlayer, pauseAfter);
	}
	
	/**
	 * Calls play(), checks again after 100 ms, and repeats while the attempt stays unfulfilled.
	 * Only a detach or the cleared flag ends it, e.g. PLAYING after BUFFERING at about 250 ms
	 * stops it on the third check. Once it ends with the flag cleared, pauseAfter pauses the
	 * video.
	 */
	private void retryPlayUntilItWorks(final YouTubePlayerView youTubePlayerView, final YouTubePlayer youTubePlayer, final boolean pauseAfter) {
		
		youTubePlayer.play();
		
		youTubePlayerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(! playerViewAttached) {
					return;
				}
				
				if(hasUnfullfilledPlayingAttempt) {
					retryPlayUntilItWorks(youTubePlayerView, youTubePlayer, pauseAfter);
				} else {
					if(pauseAfter) {
						youTubePlayer.pause();
					}
				}
			}
		}, PLAYER_COMMAND_RETRY_INTERVAL_MILLIS);
	}

	
	/**
	 * Returns false only when the block is in the top page of its page container and at least half
	 * its height is visible; every other case pauses.
	 */
	private boolean shouldPausePlayer() {
		View rootView = getInflatedView();
		if(rootView == null) {
			return true;
		}
		List<View> parentViewList = UiUtils.findAncestors(rootView, MainViewPagesContainer.class);
		if(parentViewList == null ||
				parentViewList.isEmpty()) {
			return true;
		}
		
		VDrawer drawerChild = UiUtils.findInViewList(parentViewList, VDrawer.class);
		// A VDrawer among the ancestors that is closed means the block is not on screen.
		if(drawerChild != null &&
				!drawerChild.isDrawerOpen()) {
			return true;
		}
		
		// The last ancestor must be the page container; the list is consumed from the end as the
		// code walks back toward the block.
		View parent = parentViewList.remove(parentViewList.size()-1);
		if(! (parent instanceof MainViewPagesContainer)) {
			return true;
		}
		
		BasePage topPage = ((MainViewPagesContainer) parent).getTopPage();
		if(topPage == null) {
			return true;
		}
		View topView = topPage.getView();
		
		if(parentViewList.isEmpty()) {
			return true;
		}
		// The entry between the container and the page view is skipped without checking it.
		parentViewList.remove(parentViewList.size()-1); 
		
		if(parentViewList.isEmpty()) {
			return true;
		}
		parent = parentViewList.remove(parentViewList.size()-1);
		
		//the player must be inside the top page
		if(topView != parent) {
			return true;
		}

		//check actual visiblity
		//check rectangle of video
		int viewTargetHeight = rootView.getMeasuredHeight();
		Rect rootRect = new Rect();
		// Returns false when the view is fully clipped.
		if(! rootView.getLocalVisibleRect(rootRect)) {
			return true;
		}
		int viewVisibleHeight = rootRect.bottom - rootRect.top;
		// E.g. a measured height of 400 with 150 visible pauses, since 150 < 200; exactly 200
		// visible keeps playing.
		if(viewVisibleHeight < viewTargetHeight/2) {
			return true;
		}
		
		return false;
	}
	
	private void checkAndPauseIfNeeded() {
		if(! shouldPausePlayer()) {
			return;
		}
		
		if(youTubePlayer != null) {
			youTubePlayer.pause();
		}
	}
	
	/**
	 * Fluent configuration; every setter returns this.
	 */
	public final static class Params extends AbstractUIBParams<UIBYoutubePlayer> {
		private @NonNull UIBYoutubePlayerState initialState = new UIBYoutubePlayerState();
		private boolean isFullScreenView;
		private @Nullable Runnable onFullScreenExited;
		/**
		 * Video is centered unless setVideoAlignment overrides it.
		 */
		private int videoAlignment = Gravity.CENTER;
		private int paddingTop = 0;
		private int paddingLeft = 0;
		private int paddingBottom = 0;
		private int paddingRight = 0;
		
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setFullScreenView(boolean _isFullScreenView) { this.isFullScreenView = _isFullScreenView; return this; }
		/**
		 * A null id leaves the previous state in place; a non-null id may pick up the shared state
		 * for that video.
		 */
		public Params setVideoId(@Nullable String videoId) { 
			if(videoId != null) {
				this.initialState = UIBYoutubePlayerState.getStateForVideoId(videoId);
			}
			return this;
		}

		public Params setOnFullScreenExited(@Nullable Runnable onFullScreenExited) { this.onFullScreenExited = onFullScreenExited; return this; }
		public Params setVideoAlignment(int videoAlignment) { this.videoAlignment = videoAlignment; return this; }
		/**
		 * Converted with UiUtils.dpToPx and rounded to pixels when set, using the Params context.
		 */
		public Params setPaddingTopDip(int paddingTop) { this.paddingTop = Math.round(UiUtils.dpToPx(context, paddingTop)); return this; }
		public Params setPaddingLeftDip(int paddingLeft) { this.paddingLeft = Math.round(UiUtils.dpToPx(context, paddingLeft)); return this; }
		public Params setPaddingBottomDip(int paddingBottom) { this.paddingBottom = Math.round(UiUtils.dpToPx(context, paddingBottom)); return this; }
		public Params setPaddingRightDip(int paddingRight) { this.paddingRight = Math.round(UiUtils.dpToPx(context, paddingRight)); return this; }

	}
	
	/**
	 * Playback state for a single player, plus one static slot holding the most recently published
	 * state of any player in the process.
	 */
	private final static class UIBYoutubePlayerState {
		/**
		 * A published state older than this is not reused.
		 */
		private final static long PLAYER_STATE_TTL = 2_000L; //2 seconds

		private static @NonNull UIBYoutubePlayerState activePlayerStatePlayerState = new UIBYoutubePlayerState();
		
		
		private @Nullable String videoId;
		/**
		 * Starts at creation time and is restamped on each publish.
		 */
		private long lastEditTimeEpochMillis = System.currentTimeMillis();
		private float playTime = 0;
		private boolean isPlaying = false;
		private @Nullable PlayerConstants.PlayerState latestState;
		private @Nullable PlayerConstants.PlayerState secondLastState;
		
		UIBYoutubePlayerState() {
		}
		UIBYoutubePlayerState(@Nullable String videoId) {
			this.videoId = videoId;
		}
		
		/**
		 * The shared instance comes back only for the same non-null id published within 2 s. E.g.
		 * published at 10000 ms and asked at 11500 gives 10000 < 9500, false, so the shared
		 * instance; asked at 12500 gives 10000 < 10500, true, so a fresh state at 0.
		 */
		static @NonNull UIBYoutubePlayerState getStateForVideoId(@Nullable String videoId) {
			if( videoId != null &&
					CommonUtils.equalsNullSafe(activePlayerStatePlayerState.videoId, videoId)) {
				long currentTimeMillis = System.currentTimeMillis();
				if(activePlayerStatePlayerState.lastEditTimeEpochMillis < currentTimeMillis - PLAYER_STATE_TTL) {
					//outdated state
					return new UIBYoutubePlayerState(videoId);
				} else {
					return activePlayerStatePlayerState;
				}
			}
			return new UIBYoutubePlayerState(videoId);
		}
		
		/**
		 * Stores the given reference and stamps it with the current time.
		 */
		static void updateActivePlayerState(@NonNull UIBYoutubePlayerState _activePlayerStatePlayerState) {
			activePlayerStatePlayerState = _activePlayerStatePlayerState;
			activePlayerStatePlayerState.lastEditTimeEpochMillis = System.currentTimeMillis();
		}
	}
}
