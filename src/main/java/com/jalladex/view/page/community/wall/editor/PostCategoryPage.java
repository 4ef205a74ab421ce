/*
 * Shows a picker of postable wall categories and opens the post composer for the category the user
 * taps. Categories that have a hint string are labelled with that hint plus a line naming the
 * category, and those without a hint show just their name. A horizontal separator is inserted
 * before the first category that lacks a hint. The list is built on setup and rebuilt whenever the
 * empty-page listener reports a collapse.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.jalladex.view.page.common.RecyclerListPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class PostCategoryPage extends RecyclerListPage<AbstractUIBParams> {
	
	public PostCategoryPage(@NonNull MainViewController controller) {
		super(controller);
	}
	
	@NonNull
	static CategoryCta ctaForCategory(@Nullable SocialPostCategory category) {
		if (category == null) {
			return CategoryCta.DEFAULT_CTA;
		}
		for (CategoryCta categoryCta : CategoryCta.values()) {
			if (categoryCta.categoryId == category.id) {
				return categoryCta;
			}
		}
		return CategoryCta.DEFAULT_CTA;
	}
	
	@Nullable
	private static Integer getCtaHintResId(@NonNull SocialPostCategory category) {
		return ctaForCategory(category).hintResId;
	}
	
	/**
	 * With no hint, the title is the category name and there is no description. With a hint, the
	 * title is the hint text and the description is the in_channel_x string formatted with the
	 * category name.
	 */
	private Pair<String, String> buildCategoryLabel(@NonNull SocialPostCategory category) {
		Integer hintResId = getCtaHintResId(category);
		if (hintResId == null) {
			return new Pair<>(category.name, null);
		} else {
			return new Pair<>(controller.getActivity().getString(hintResId), controller.getActivity().getString(R.string.in_channel_x, category.name));
		}
	}
	
	private void loadCategories() {
		List<SocialPostCategory> filterCategories = controller.getUserSession().getSectionModel().getPostCategories();
		List<SocialPostCategory> categories = new ArrayList<>();
		// Only categories with is_postable set are offered.
		for (SocialPostCategory category : filterCategories) {
			if (category.is_postable) {
				categories.add(category);
			}
		}
		// Inserts a null marker at the first category that has no hint. For example, with hint,
		// hint, no hint, no hint it becomes hint, hint, null, no hint, no hint. If the first
		// category has no hint, the marker goes at index 0, and if every category has a hint, no
		// marker is added.
		for (int i = 0; i < categories.size(); i++) {
			if (getCtaHintResId(categories.get(i)) == null) {
				categories.add(i, null); //split standard / with prompt CTA
				// Breaking right after the insert stops the index loop from running over the list
				// it just shifted, and keeps the marker count to one.
				break;
			}
		}
		
		ArrayList<AbstractUIBParams> items = new ArrayList<>();
		for (SocialPostCategory category : categories) {
			// A null entry becomes a separator row. Every other category becomes an image row that
			// carries the category as its associated object, which onItemSelected reads back.
			items.add((category == null ? new UIBHorizontalSeparator.Params(controller.getActivity())
					:
					new UIBImageRowItem.Params(controller.getActivity())
							.setImage(WallBasePage.getCategoryIcon(category))
							.setHasImageOutline(false)
							.setTitle(buildCategoryLabel(category).getFirst())
							.setDescription(buildCategoryLabel(category).getSecond())
							.setTitleMaxLines(Integer.MAX_VALUE)
							.setDescriptionMaxLines(Integer.MAX_VALUE)
							.setAssociatedObject(category)));
		}
		setItems(items);
	}
	
	@NonNull
	protected UIBParamsAdapter createBlockAdapter() {
		// The adapter is registered for exactly the two row types that loadCategories produces.
		return new UIBParamsAdapter(controller.getActivity(), UIBHorizontalSeparator.Params.class, UIBImageRowItem.Params.class);
	}
	
	public enum CategoryCta {
		/**
		 * DEFAULT_CTA uses -1 as its category id, has no hint, and uses the generic question as
		 * its title.
		 */
		DEFAULT_CTA(-1, null, R.string.whats_on_your_mind_question),
		
		STUDENT_FEED(1, R.string.share_something, R.string.whats_on_your_mind_question),
		BUY_AND_SELL(4, R.string.sell_something, R.string.describe_the_item),
		LOST_AND_FOUND(5, null, R.string.describe_the_item),
		HOUSING(6, null, R.string.whats_on_your_mind_question),
		NEWS(7, null, R.string.whats_new),
		RIDE_SHARING(8, null, R.string.going_somewhere_question);
		
		final int categoryId;
		@Nullable
		final Integer hintResId;
		public final int titleResId;
		
		CategoryCta(int categoryId, @Nullable Integer hintResId, int titleId) {
			this.categoryId = categoryId;
			this.hintResId = hintResId;
			titleResId = titleId;
		}
	}
	
	@Override
	protected void onItemSelected(@Nullable AbstractUIBParams item) {
		SocialPostCategory category = (SocialPostCategory) AbstractUIBParams.getAssociatedObject(item);
		// A row whose associated object is null, such as a separator without one, does nothing
		// when tapped.
		if (category == null) {
			return;
		}
		
		openPage(new NewCampusPostPage(mainView, category) {
			@Override
			protected void onComposerClosed() {
				// When the composer closes, this picker closes too, so the user does not come back
				// to a finished selection.
				PostCategoryPage.this.closeSubPage(); //Don't return to this page that is completed
			}
		});
	}
	
	@Override
	protected boolean canReuseAdapter() {
		// Returning false means a fresh adapter is built each time rather than reusing an earlier
		// one.
		return false;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.new_post;
	}
	
	@NonNull
	@Override
	protected HeaderFooterAdapter createAdapter() {
		return createBlockAdapter();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.WRITE_POST_CATEGORY_SELECTION;
	}
	
	@Override
	protected void initComponents(View mainView) {
		super.initComponents(mainView);
		
		// The list is rebuilt whenever the empty-page listener reports a collapse, as well as once
		// during setup below.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onCollapse() {
				loadCategories();
			}
		});
		loadCategories();
	}
	
}
