/*
 * Shows an image row item as a card inside a frame, positioned with a gravity and margins. The
 * card's width is the available width minus its side margins, capped at 500 dp. That width is
 * recomputed when params are applied and again whenever the root view's size changes. Clicks go to
 * a dedicated card click view rather than to the whole row.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.readyeducation.vistacollege.R;

public abstract class AbstractUIBHorizontalCard<P extends AbstractUIBHorizontalCard.Params> extends AbstractUIBImageRowItem<P> {
	
	private static final int CARD_DISPLAY_MAX_WIDTH_DIP = 500;

	private int cardContainerMaxWidth;
	
	private View cardContainer;
	private View cardClickView;
	
	@UiThread
	private void updateCardContainerWidth() {
		ViewGroup.LayoutParams cardLayoutParams = cardContainer.getLayoutParams();
		if (cardLayoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) cardLayoutParams;
			cardLayoutParams.width = Math.min(getInflatedView().getMeasuredWidth() - marginParams.leftMargin - marginParams.rightMargin, cardContainerMaxWidth);
			cardContainer.setLayoutParams(cardLayoutParams);
		}
	}
	
	@Override
	protected void applyParams(@NonNull P _params) {
		super.applyParams(_params);
		
		// The cast requires the card container's parent in the layout to be a FrameLayout.
		FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
		cardParams.gravity = _params.cardGravity;
		cardParams.leftMargin = _params.cardLeftMargin;
		cardParams.rightMargin = _params.cardRightMargin;
		cardParams.topMargin = _params.cardTopMargin;
		cardParams.bottomMargin = _params.cardBottomMargin;
		cardContainer.setLayoutParams(cardParams);
		
		// Runs after the margins are set, because the width is computed from them.
		updateCardContainerWidth();
	}
	
	public AbstractUIBHorizontalCard(@NonNull Context _context) throws Throwable {
		super(_context);
	}

	@Override
	protected int getBaseRowItemUIBVResId() {
		return R.id.component_ui_block_list_item_image_base;
	}
	
	@Override
	protected @LayoutRes final int getLayoutResId() {
		return R.layout.ui_block_horizontal_card;
	}
	
	/**
	 * Clicks and ripple go to the card click view, while the background stays on the root view.
	 */
	@Override
	@NonNull
	View getOnClickListenerTargetView() {
		return cardClickView;
	}

	@Override
	protected int getThumbImageUIBVResId() {
		return R.id.component_ui_block_list_item_image_thumb_image;
	}
	
	@Override
	protected void initView(View _mainInflatedView) {
		super.initView(_mainInflatedView);
		
		// Converted to pixels once, using this block's context.
		cardContainerMaxWidth = Math.round(UiUtils.dpToPx(context, CARD_DISPLAY_MAX_WIDTH_DIP));
		
		cardContainer = _mainInflatedView.findViewById(R.id.ui_block_horizontal_card_container);
		cardClickView = _mainInflatedView.findViewById(R.id.ui_block_horizontal_card_click_view);
		
		// The observer is not stored. Its callback keeps the card width in step with size changes,
		// including the first real measurement.
		new ViewSizeObserver(_mainInflatedView) {
			@Override
			protected void viewSizeChanged(int _width, int _height) {
				updateCardContainerWidth();
			}
		};
	}
	
	public static abstract class Params <B extends AbstractUIBHorizontalCard> extends AbstractUIBImageRowItem.Params<B> {

		private static final int DEFAULT_LEFT_MARGIN_DIP = 16;
		private static final int DEFAULT_RIGHT_MARGIN_DIP = 16;
		private static final int DEFAULT_TOP_MARGIN_DIP = 8;
		private static final int DEFAULT_BOTTOM_MARGIN_DIP = 8;
		
		int cardGravity;
		int cardLeftMargin;
		int cardRightMargin;
		int cardTopMargin;
		int cardBottomMargin;
		
		/**
		 * The default margins of 16 dp left and right and 8 dp top and bottom are converted to
		 * pixels right away, so the margin fields always hold pixels.
		 */
		public Params(@NonNull Context _context) {
			super(_context);
			
			cardGravity = Gravity.CENTER;
			setCardLeftMarginDip(DEFAULT_LEFT_MARGIN_DIP);
			setCardRightMarginDip(DEFAULT_RIGHT_MARGIN_DIP);
			setCardTopMarginDip(DEFAULT_TOP_MARGIN_DIP);
			setCardBottomMarginDip(DEFAULT_BOTTOM_MARGIN_DIP);
		}
		
		public Params<B> setCardGravity(int _cardGravity) {
			cardGravity = _cardGravity;
			return this;
		}

		/**
		 * Each margin setter rounds the dp-to-px conversion at call time, using the params'
		 * context. For example, 16 dp at density 2.5 becomes 40 px.
		 */
		public Params<B> setCardLeftMarginDip(@Nullable int _leftMarginDIP) {
			this.cardLeftMargin = Math.round(UiUtils.dpToPx(context, _leftMarginDIP));
			return this;
		}

		public Params<B> setCardRightMarginDip(@Nullable int _rightMarginDIP) {
			this.cardRightMargin = Math.round(UiUtils.dpToPx(context, _rightMarginDIP));
			return this;
		}

		public Params<B> setCardTopMarginDip(@Nullable int _topMarginDIP) {
			this.cardTopMargin = Math.round(UiUtils.dpToPx(context, _topMarginDIP));
			return this;
		}

		public Params<B> setCardBottomMarginDip(@Nullable int _bottomMarginDIP) {
			this.cardBottomMargin = Math.round(UiUtils.dpToPx(context, _bottomMarginDIP));
			return this;
		}
	}
}
