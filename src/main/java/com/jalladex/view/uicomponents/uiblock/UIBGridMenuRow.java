/*
 * Builds one horizontal row of fixed-size menu tiles inside a LinearLayout. Each applyParams call
 * clears the row. For every entry it then gets a card or grid option block from the row's
 * recycler, adds that block's view at the given tile width and a fixed height, and inserts
 * weighted spacer views that split the leftover width. The even-padding flag decides whether
 * spacers surround every tile or sit only between tiles. initView must run before applyParams,
 * because applyParams uses the container that initView finds.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.readyeducation.vistacollege.R;

import java.util.List;

//A row of menu tiles laid out across the screen.
public class UIBGridMenuRow extends AbstractUIB<UIBGridMenuRow.Params> {
    /**
     * Tile height in dp, converted to pixels for each tile with UiUtils.dpToPx; tileWidth, by
     * contrast, goes to LayoutParams unconverted.
     */
    private static final int CARDS_DIP_HEIGHT = 108;

    public static final class Params extends AbstractUIBParams<UIBGridMenuRow> {
        @NonNull final List<AbstractUIBGridMenuOption.Params> menuEntries;
        final int tileWidth;
        final boolean shouldUseEvenPadding;

        public Params(@NonNull Context context, @NonNull List<AbstractUIBGridMenuOption.Params> menuEntries, int tileWidth, boolean shouldUseEvenPadding) {
            super(context);
            this.menuEntries = menuEntries;
            this.tileWidth = tileWidth;
            this.shouldUseEvenPadding = shouldUseEvenPadding;
        }
    }

    private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();

    private LinearLayout mainContainer;

    UIBGridMenuRow(@NonNull MainActivity activityContext) throws Throwable {
        super(activityContext);
    }

    /**
     * The spacer has zero width and weight 1, so all spacers share the row's leftover width
     * equally; the 1dp height only gives it a nonzero size.
     */
    private void addEmptySpacingView() {
        View emptyView = new View(context);
        LinearLayout.LayoutParams imageContainerLP = new LinearLayout.LayoutParams(0, (int) UiUtils.dpToPx(context, 1));
        imageContainerLP.weight = 1;
        mainContainer.addView(emptyView, imageContainerLP);
    }

    @Override protected void applyParams(@NonNull Params params) {
        // Clearing first means a repeated apply replaces the old tiles instead of appending to
        // them; an empty entry list leaves the row empty.
        mainContainer.removeAllViews();
        boolean isFirst = true;
        for (AbstractUIBGridMenuOption.Params menuEntryParams : params.menuEntries) {
            // With three entries and even padding, the row becomes spacer, tile, spacer, tile,
            // spacer, tile, spacer: four equal gaps, edges included. Without even padding it is
            // tile, spacer, tile, spacer, tile, so the outer tiles touch the row edges.
            if (isFirst) {
                isFirst = false;
                if (params.shouldUseEvenPadding) {
                    addEmptySpacingView();
                }
            } else {
                if (!params.shouldUseEvenPadding) {
                    /* Add in between spacing if shouldUseEvenPadding is false */
                    addEmptySpacingView();
                }
            }

            View cardView;
            // The cast of context to MainActivity holds because the constructor only accepts a
            // MainActivity.
            if (menuEntryParams instanceof UIBCardMenuOption.Params) {
                UIBCardMenuOption.Params cardMenuOptionParams = (UIBCardMenuOption.Params) menuEntryParams;
                UIBCardMenuOption optionUIB = uiBlockRecycler.createUIBlock((MainActivity) context, cardMenuOptionParams);
                cardView = optionUIB.getInflatedView();
            } else if (menuEntryParams instanceof UIBGridMenuOption.Params) {
                UIBGridMenuOption.Params gridMenuOptionParams = (UIBGridMenuOption.Params) menuEntryParams;
                UIBGridMenuOption optionUIB = uiBlockRecycler.createUIBlock((MainActivity) context, gridMenuOptionParams);
                cardView = optionUIB.getInflatedView();
            } else {
                //Unknown tile types get an empty placeholder view.
                cardView = new View(context);
            }

            LinearLayout.LayoutParams cardContainerLP = new LinearLayout.LayoutParams(params.tileWidth, (int) UiUtils.dpToPx(context, CARDS_DIP_HEIGHT));
            mainContainer.addView(cardView, cardContainerLP);

            if (params.shouldUseEvenPadding) {
                addEmptySpacingView();
            }
        }
    }

    @Override protected int getLayoutResId() {
        return R.layout.component_ui_block_card_menu_row;
    }

    @Override protected void initView(View inflatedView) {
        mainContainer = inflatedView.findViewById(R.id.component_ui_block_card_menu_row_container);
    }

}
