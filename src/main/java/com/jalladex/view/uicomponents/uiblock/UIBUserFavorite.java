/*
 * Renders a single favorite tile from a UserFavorite: card elevation, an optional coloured circle
 * behind the image, image size and source, title, accessibility description and click handling.
 * Each property comes from its own helper that branches on obj_id. The ids -1 and -2 mark the
 * synthetic Get Started and Add Favorite tiles, and any other id is treated as a campus link.
 * applyParams gets the page stack from the context and passes it with the favorite to
 * setUserFavorite, which computes every value first and then writes them to the views found in
 * initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.jalladex.view.page.favorite.list.UserFavoritesPage;
import com.readyeducation.vistacollege.R;

public class UIBUserFavorite extends AbstractUIB<UIBUserFavorite.Params> {
	
	/**
	 * Sentinel obj_id values for the two synthetic tiles. UIBUserFavorites creates them with the
	 * literal ids -1 and -2, so these constants must stay in step with it.
	 */
	static final int FAVORITE_ID_GET_STARTED = -1;
	static final int FAVORITE_ID_ADD_FAVORITE = -2;
	
	/**
	 * Input holding the one favorite to render. Here it is required to be non-null, although the
	 * helpers below still accept null.
	 */
	public static final class Params extends AbstractUIBParams<UIBUserFavorite> {
		@NonNull
		private final UserFavorite userFavorite;
		
		public Params(@NonNull Context _context, @NonNull UserFavorite _userFavorite) {
			super(_context);
			userFavorite = _userFavorite;
		}
	}
	
	private CardView cardViewContainer;
	private ViewWithFlatScaledBackground colorizedCircle;
	private WebRoundImageView imageView;
	private TextView textView;
	/**
	 * Receives both the click listener and the content description; setOnClickListener below is
	 * redirected to this view.
	 */
	private View overlayButton;
	
	UIBUserFavorite(@NonNull Context _context) throws Throwable {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user_favorite;
	}

	@Override
	protected void initView(View _v) {
		cardViewContainer = _v.findViewById(R.id.component_ui_block_user_favorite_cardview_container);
		colorizedCircle = _v.findViewById(R.id.component_ui_block_user_favorite_bg_colorized_circle);
		imageView = _v.findViewById(R.id.component_ui_block_user_favorite_image_view);
		textView = _v.findViewById(R.id.component_ui_block_user_favorite_textview);
		overlayButton = _v.findViewById(R.id.component_ui_block_user_favorite_overlay_button);
	}
	
	/**
	 * The Add Favorite tile gets zero elevation. Every other case, including null, gets a 2dp
	 * shadow converted to pixels.
	 */
	private float getCardViewElevation(@Nullable UserFavorite _userFavorite) {
		if (_userFavorite != null && _userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE)
			return 0;
		else
			return UiUtils.dpToPx(context, 2);
	}

	/**
	 * Null means no circle, so setUserFavorite hides it for a null favorite and for Add Favorite.
	 * Get Started gets orange and a real link gets white.
	 */
	@Nullable
	private Integer getFavoriteBGColor(@Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null)
			return null;
		else if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE)
			return null;
		else if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED)
			return UiUtils.getColorRes(context, R.color.color_palette_orange);
		else
			return UiUtils.getColorRes(context, R.color.white);
	}
	
	/**
	 * Synthetic and null tiles use a 24dp image and real campus links use 52dp, converted to
	 * pixels for the layout params.
	 */
	private float getFavoriteImageSize(@Nullable UserFavorite _userFavorite) {
		int pixels;
		if (_userFavorite == null || _userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE || _userFavorite.obj_id == FAVORITE_ID_GET_STARTED)
			pixels = 24;
		else
			pixels = 52;
		return UiUtils.dpToPx(context, pixels);
	}
	
	/**
	 * Static so it can be used without a view. Each synthetic tile uses its own fixed resource
	 * reference. A real favorite uses its campus link's img_url, or null when it does not resolve
	 * to a campus link.
	 */
	@Nullable
	public static String getFavoriteImageURL(@Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null)
			return null;
		else {
			String imgURL;
			if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE)
				imgURL = ImageLoader.resourceRef(2131231152);
			else if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED)
				imgURL = ImageLoader.resourceRef(2131231151);
			else {
				CampusLink campusLink = _userFavorite.getObjAsCampusLink();
				if (campusLink != null) {
					imgURL = campusLink.img_url;
				}
				else
					imgURL = null;
			}
			return imgURL;
		}
	}
	
	/**
	 * Follows the same branching as the image URL: localized strings for the synthetic tiles, the
	 * campus link name for a real favorite, and null when there is no favorite or no link.
	 */
	@Nullable
	public static String getFavoriteTitleText(@NonNull Context _context, @Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null)
			return null;
		else {
			String titleText;
			if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE)
				titleText = _context.getString(R.string.add_favorite);
			else if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED)
				titleText = _context.getString(R.string.get_started);
			else {
				CampusLink campusLink = _userFavorite.getObjAsCampusLink();
				if (campusLink != null) {
					titleText = campusLink.name;
				}
				else
					titleText = null;
			}
			return titleText;
		}
	}
	
	@Nullable
	private String getFavoriteTitleText(@Nullable UserFavorite _userFavorite) {
		return getFavoriteTitleText(context, _userFavorite);
	}
	
	/**
	 * Chooses which analytics event the ClickAction reports: add, get started, or a generic
	 * favorite click.
	 */
	private static IntProvider getFavoriteClickAnalyticsAction(@NonNull UserFavorite _userFavorite) {
		IntProvider analyticsAction;
		
		if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE)
			analyticsAction = AnalyticsAction.HOME_FAVORITE_ADD;
		else if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED)
			analyticsAction = AnalyticsAction.HOME_FAVORITE_GET_STARTED;
		else
			analyticsAction = AnalyticsAction.HOME_FAVORITE_CLICK;
		
		return analyticsAction;
	}
	
	/**
	 * Both synthetic tiles replace the top page with the favorites list page. A real favorite
	 * opens its campus link, and one without a campus link does nothing.
	 */
	private static void executeFavoriteClickAction(@NonNull MainViewController _mainView, @NonNull UserFavorite _userFavorite) {
		if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE || _userFavorite.obj_id == FAVORITE_ID_GET_STARTED)
			_mainView.replaceTopPage(new UserFavoritesPage(_mainView));
		else {
			CampusLink campusLink = _userFavorite.getObjAsCampusLink();
			if (campusLink != null)
				CampusLinkPage.openLink(_mainView, campusLink);
		}
	}

	/**
	 * A null favorite yields a null listener, which clears any earlier handler on the overlay.
	 * Otherwise the ClickAction navigates and then reports the favorite's id as extra data through
	 * its callback.
	 */
	private static View.OnClickListener getFavoriteOnClickListener(@NonNull MainViewController _mainView, @Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null)
			return null;
		else {
			return new ClickAction(getFavoriteClickAnalyticsAction(_userFavorite)) {
				@Override
				public void onClickImpl(View _v, @NonNull ActionCallback _onClickActionCallback) {
					executeFavoriteClickAction(_mainView, _userFavorite);
					_onClickActionCallback.performWithExtra(_userFavorite.id);
				}
			};
		}
	}
	
	/**
	 * Example for Get Started: elevation 2dp, circle shown in orange, image 24dp, and the Get
	 * Started string used as both title and content description.
	 */
	private void setUserFavorite(@NonNull MainViewController _mainView, @Nullable UserFavorite _userFavorite) {
		float cvElevation = getCardViewElevation(_userFavorite);
		Integer colorizedCircleColor = getFavoriteBGColor(_userFavorite);
		float imgSize = getFavoriteImageSize(_userFavorite);
		String imgURL = getFavoriteImageURL(_userFavorite);
		String titleText = getFavoriteTitleText(_userFavorite);
		View.OnClickListener onClickListener = getFavoriteOnClickListener(_mainView, _userFavorite);
		
		cardViewContainer.setCardElevation(cvElevation);
		
		// The normal and pressed paints get the same colour, so the circle looks identical when
		// pressed.
		if (colorizedCircleColor == null) {
			colorizedCircle.setVisibility(View.GONE);
		}
		else {
			colorizedCircle.setVisibility(View.VISIBLE);
			colorizedCircle.setPaintColor(colorizedCircleColor);
			colorizedCircle.setPaintPressedColor(colorizedCircleColor);
		}
		
		// Width and height are set from one value, which keeps the image square. The params are
		// reassigned so the new size is applied.
		ViewGroup.LayoutParams imgLP = imageView.getLayoutParams();
		imgLP.width = imgLP.height = (int)imgSize;
		imageView.setLayoutParams(imgLP);
		
		imageView.setBitmapUrl(imgURL);
		
		textView.setText(titleText);
		
		AccessibilityUtils.setContentDescription(overlayButton, titleText);
		
		setOnClickListener(onClickListener);
	}

	/**
	 * If no MainController is found from the context, there is no page stack to navigate with, so
	 * the tile stays unbound.
	 */
	@Override
	protected void applyParams(@NonNull Params _params) {
		MainController mainCtrl = MainController.fromContext(context);
		if (mainCtrl == null)
			return;
		
		setUserFavorite(mainCtrl.getPageStack(), _params.userFavorite);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener _onClickListener) {
		overlayButton.setOnClickListener(_onClickListener);
	}
}
