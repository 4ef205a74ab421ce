package com.jalladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.NoAnimationPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

// The stack of pages: one root page (a NoAnimationPage, the page of a bottom tab) and the sub pages opened above it.
public class MainViewPagesContainer extends FrameLayout {
  public interface PageChangeListener {
    /**
     * Called when a root page replaces the whole stack.
     */
    void onRootPageChanged(Class<? extends NoAnimationPage> rootPageClass);

    /**
     * Called after a sub page opens or after any close.
     */
    void onNonRootPageShown();

    void onPageOpened(BasePage page);
  }

  // top page first, root page last
  private final List<BasePage> pages = new ArrayList<>();

  @Nullable
  private PageChangeListener pageChangeListener;
  @Nullable
  private Runnable onOrientationChangeRunnable;

  public MainViewPagesContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setPageChangeListener(@Nullable PageChangeListener pageChangeListener) {
    this.pageChangeListener = pageChangeListener;
  }

  public void setOnOrientationChangeRunnable(@Nullable Runnable onOrientationChangeRunnable) {
    this.onOrientationChangeRunnable = onOrientationChangeRunnable;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only a change of width runs the runnable, posted so it runs after the current layout pass.
    if (w != oldw && onOrientationChangeRunnable != null) {
      post(onOrientationChangeRunnable);
    }
  }

  // a NoAnimationPage replaces the whole stack, any other page is pushed on top
  public void openPage(@NonNull BasePage page) {
    // Root pages never animate in, so they take the separate path.
    if (page instanceof NoAnimationPage) {
      openRootPage((NoAnimationPage) page);
      return;
    }

    // The page is in the list before animateIn and visibility are applied, because both read the
    // stack.
    attachPage(page);
    animateIn(page);
    updatePagesVisibility();
    page.viewDisplayed(false);

    if (pageChangeListener != null) {
      pageChangeListener.onNonRootPageShown();
      pageChangeListener.onPageOpened(page);
    }
  }

  public void openRootPage(@NonNull NoAnimationPage page) {
    // Every current page is killed before the new root is attached.
    killAllPages();

    attachPage(page);
    updatePagesVisibility();
    page.viewDisplayed(false);

    if (pageChangeListener != null) {
      pageChangeListener.onRootPageChanged(page.getClass());
      pageChangeListener.onPageOpened(page);
    }
  }

  private void attachPage(@NonNull BasePage page) {
    View view = page.getView();
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.bottomMargin = page.isFullScreen() ? 0
        : getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
    // A view can have only one parent, and addView throws otherwise, so it is detached from any
    // earlier parent first.
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    addView(view, layoutParams);

    // Index 0 is the top.
    pages.add(0, page);
    page.applySoftInputMode();
    page.viewAdded();
  }

  public void closePage(@NonNull BasePage page) {
    closePage(page, true);
  }

  // a page under the top one goes alone: its callers (form pages, onboarding) keep the top page
  public void closePageWithoutAnimation(@NonNull BasePage page) {
    removePage(page);
  }

  public void closeTopPage() {
    BasePage topPage = getTopPage();
    if (topPage != null) {
      closePage(topPage);
    }
  }

  // the upper sub pages go at once, the one just above the root page closes with its animation
  public void closeAllSubPages() {
    // With the root at the end, more than two pages means there are sub pages above the lowest
    // one. Those go without animation.
    while (pages.size() > 2) {
      detachPage(pages.get(0), false);
    }
    if (pages.size() == 2) {
      // With only a root page (size 1), nothing happens.
      closePage(pages.get(0), true);
    }
  }

  private void closePage(@NonNull BasePage page, boolean animate) {
    int index = pages.indexOf(page);
    // The root page is never closed this way.
    if (index < 0 || index == pages.size() - 1) {
      return; // not in the stack, or the root page, which is only replaced
    }

    // The pages above this one are detached first, which makes it the top so it can animate out.
    if (page.isApplyClosingToSubPages()) {
      while (pages.get(0) != page) {
        detachPage(pages.get(0), false);
      }
    }
    // Checked after that loop, since the loop may have made the page the top.
    boolean wasTop = (pages.get(0) == page);
    detachPage(page, animate && wasTop);

    updatePagesVisibility();
    if (wasTop) {
      // The root is still in the list, so a new top page always exists here.
      BasePage topPage = pages.get(0);
      BasePage.setVisibleToAccessibility(topPage, true);
      topPage.applySoftInputMode();
      topPage.viewDisplayed(true);
    }

    if (pageChangeListener != null) {
      pageChangeListener.onNonRootPageShown();
    }
  }

  // removes a page from the stack without animation and without touching the pages above it
  public void removePage(@NonNull BasePage page) {
    // Pages not in the stack, and the root page, are left alone.
    int index = pages.indexOf(page);
    if (index < 0 || index == pages.size() - 1) {
      return;
    }
    // The top page goes through closePage so the page below gets its top page state back.
    if (index == 0) {
      closePage(page, false);
      return;
    }
    detachPage(page, false);
    updatePagesVisibility();
  }

  private void detachPage(@NonNull final BasePage page, boolean animate) {
    // The page leaves the list at once. Only its view stays until the out animation ends.
    pages.remove(page);
    page.viewRemoved();
    page.kill();

    final View view = page.getView();
    // Without an animation, the view is removed now. Otherwise the animation's end action removes
    // it.
    if (!animate || !animateOut(page)) {
      removeView(view);
      page.viewAnimationRemovalOver();
    }
  }

  public void killAllPages() {
    // Kills and removes every view at once, without animating.
    for (BasePage page : new ArrayList<>(pages)) {
      page.viewRemoved();
      page.kill();
      removeView(page.getView());
    }
    pages.clear();
  }

  // the top page and, while a page is transparent, the pages seen through it
  private void updatePagesVisibility() {
    // For example, with a transparent top, an opaque page below it and then the root: the first
    // two are visible and the root is invisible.
    boolean visible = true;
    for (BasePage page : pages) {
      page.getView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      // Every page but the top is hidden from accessibility. closePage makes the new top visible
      // again.
      if (page != pages.get(0)) {
        BasePage.setVisibleToAccessibility(page, false);
      }
      visible = visible && page.isTransparent();
    }
  }

  private void animateIn(@NonNull BasePage page) {
    View view = page.getView();
    int animation = page.getInAnimation();
    if (animation == BasePage.ANIMATION_BOTH_PAGES_SLIDE_LEFT) {
      // The page starts offset by a full width or height, or at zero alpha, then animates back
      // into place.
      view.setTranslationX(getWidth());
    } else if (animation == BasePage.ANIMATION_BOTH_PAGES_SLIDE_RIGHT) {
      view.setTranslationX(-getWidth());
    } else if (animation == BasePage.ANIMATION_TOP_PAGE_SLIDES_UP) {
      view.setTranslationY(getHeight());
    } else if (animation == BasePage.ANIMATION_TOP_PAGE_SLIDES_DOWN) {
      view.setTranslationY(-getHeight());
    } else if (animation == BasePage.ANIMATION_TOP_PAGE_FADE) {
      view.setAlpha(0f);
    } else {
      // Unknown codes show the page in place, with no animation.
      return;
    }
    // X, Y and alpha are all reset, so a single call covers every animation kind.
    view.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(BasePage.PAGE_ANIMATION_DURATION);
  }

  // returns false when the page has no out animation
  private boolean animateOut(@NonNull final BasePage page) {
    final View view = page.getView();
    ViewPropertyAnimator animator = view.animate().setDuration(BasePage.PAGE_ANIMATION_DURATION);
    int animation = page.getOutAnimation();
    if (animation == BasePage.ANIMATION_BOTH_PAGES_SLIDE_LEFT) {
      animator.translationX(-getWidth());
    } else if (animation == BasePage.ANIMATION_BOTH_PAGES_SLIDE_RIGHT) {
      animator.translationX(getWidth());
    } else if (animation == BasePage.ANIMATION_TOP_PAGE_SLIDES_UP) {
      animator.translationY(-getHeight());
    } else if (animation == BasePage.ANIMATION_TOP_PAGE_SLIDES_DOWN) {
      animator.translationY(getHeight());
    } else if (animation == BasePage.ANIMATION_TOP_PAGE_FADE) {
      animator.alpha(0f);
    } else {
      return false;
    }
    // The leaving view is drawn above the page now on top while it animates out.
    view.bringToFront();
    animator.withEndAction(new Runnable() {
      @Override
      public void run() {
        removeView(view);
        page.viewAnimationRemovalOver();
      }
    });
    return true;
  }

  // lets the top page handle the back press itself (closing a search, going back in a web view...)
  public boolean interceptBackPress() {
    BasePage topPage = getTopPage();
    return topPage != null && topPage.interceptBackButtonAction();
  }

  // closes the top page if it can be closed with the back button
  public boolean handleBackPressed() {
    BasePage topPage = getTopPage();
    // Back never closes the root page, and never closes a page that refuses it.
    if (topPage == null || pages.size() <= 1 || !topPage.canBeClosedWithBackButton()) {
      return false;
    }
    closePage(topPage);
    return true;
  }

  public void focusAccessibility() {
    BasePage topPage = getTopPage();
    if (topPage != null) {
      topPage.focusAccessibilityOnFirstView();
    }
  }

  @Nullable
  public BasePage getTopPage() {
    return pages.isEmpty() ? null : pages.get(0);
  }

  @Nullable
  public BasePage getSecondTopPage() {
    return pages.size() < 2 ? null : pages.get(1);
  }

  // top page first
  @NonNull
  public List<BasePage> getPagesList() {
    // The live list, not a copy. Callers that change it change the stack.
    return pages;
  }

  // the pages the user can see, top page first
  @NonNull
  public Iterable<BasePage> getTopVisiblePages() {
    List<BasePage> visiblePages = new ArrayList<>();
    for (BasePage page : pages) {
      visiblePages.add(page);
      // Stops after the first opaque page, which is the last one that can be seen.
      if (!page.isTransparent()) {
        break;
      }
    }
    return visiblePages;
  }

  @Nullable
  public <T extends BasePage> T findPage(Class<T> pageClass) {
    // Searches from the top, so the highest matching page wins.
    for (BasePage page : pages) {
      if (pageClass.isInstance(page)) {
        return pageClass.cast(page);
      }
    }
    return null;
  }
}
