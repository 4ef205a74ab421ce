/*
 * Lists help articles under section headings and opens an article page when a row is tapped.
 * Adding the view triggers a refresh, which loads articles in the background through
 * HelpArticleLoader. A failed or empty load closes the page; otherwise the list is rebuilt on the
 * UI thread. The list relies on the loader returning articles already grouped section by section,
 * because a heading is inserted only where the section name changes from one article to the next.
 */
package com.jalladex.view.page.help;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.help.data.HelpArticle;
import com.jalladex.view.page.help.data.HelpArticleLoader;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class HelpHomePage extends ClosableSubPage {

  /**
   * Holds heading and row params; created in initComponents and cleared and refilled by each
   * refresh.
   */
  private UIBParamsAdapter adapter;

  public HelpHomePage(@NonNull MainViewController controller) {
    super(controller);
  }

  @NonNull
  @Override
  public AnalyticsContext getAnalyticsCurrentContext() {
    return AnalyticsContext.HELP_FAQ;
  }

  /*************************
   *     UI management     *
   ************************/

  @Override
  protected int getLayoutID() {
    return R.layout.subpage_help_home;
  }

  @Override
  protected int getTitleStringResId() {
    return R.string.help;
  }

  @Override
  protected void initComponents(View view) {
    RecyclerView listView = view.findViewById(R.id.subpage_help_home_listview);
    // The adapter is given the two param classes it will hold: section headings and article rows.
    adapter = new UIBParamsAdapter(controller.getActivity(),
        UIBListSectionTitle.Params.class,
        UIBBaseRowItem.Params.class);
    listView.setAdapter(adapter);
  }

  @Override
  public void viewAdded() {
    super.viewAdded();
    refreshUI();
  }

  @Override
  protected void refreshUIImpl(@NonNull final Runnable callback) {
    setWaitViewVisible(true);
    HelpArticleLoader.loadArticles(controller, new ResultCallback<List<HelpArticle>>() {
      @Override
      public void result(@Nullable final List<HelpArticle> articles) {
        // Null means the load or parse failed, and empty means no article matched; both close the
        // page instead of showing an empty list.
        if (articles == null || articles.isEmpty()) {
          // there was a problem loading
          closeSubPage();
        } else {
          // The loader calls back from its background runnable, so the adapter is rebuilt via
          // runOnUiThread.
          controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              showSections(articles);
              // The refresh callback runs after the list is rebuilt and before the wait view is
              // hidden.
              callback.run();
              setWaitViewVisible(false);
            }
          });
        }
      }
    });
  }

  @UiThread
  private void showSections(@NonNull final List<HelpArticle> articles) {
    // Clearing first makes each refresh replace the rows instead of appending to them.
    adapter.clearItems();
    String lastSectionName = null;
    for (final HelpArticle article : articles) {
      // For articles in sections A, A, B the list becomes heading A, two rows, heading B, one row;
      // two adjacent sections with the same name would share one heading.
      if (!CommonUtils.equalsNullSafe(lastSectionName, article.sectionName)) {
        lastSectionName = article.sectionName;
        UIBListSectionTitle.Params paramsSectionTitle = new UIBListSectionTitle.Params(controller.getActivity())
            .setTitleText(lastSectionName);
        adapter.addItem(paramsSectionTitle);
      }
      // Promoted articles get a star prefix in their row title only; the article data itself is
      // unchanged.
      UIBBaseRowItem.Params paramsArticle = (UIBBaseRowItem.Params) new UIBBaseRowItem.Params(controller.getActivity())
          .setTitle((article.promoted ? "✪ " : "") + article.title)
          .setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
              // the list of articles is needed for link resolution
              openPage(new HelpArticlePage(mainView, articles, article));
              callback.performDefault();
            }
          });
      adapter.addItem(paramsArticle);
    }
    adapter.notifyDataSetChanged();
  }

}
