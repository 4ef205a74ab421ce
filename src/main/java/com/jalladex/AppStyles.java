package com.jalladex;

import com.readyeducation.vistacollege.R;

/**
 * The app's own view attribute sets; the views read their attributes by index.
 */
public final class AppStyles {

    /**
     * Each field is the app's own generated attribute array, so attribute indices line up only
     * with this app's resources.
     */
    public static final class MainViewBottomTabStyleable {
        public static final int[] TileOptionView = R.styleable.TileOptionView;
        public static final int[] AbstractUIBVRowItem = R.styleable.AbstractUIBVRowItem;
        public static final int[] UIBVThumbIcon = R.styleable.UIBVThumbIcon;
        public static final int[] UIBlocksContainer = R.styleable.UIBlocksContainer;
        public static final int[] REViewPagerWrapper = R.styleable.REViewPagerWrapper;
    }
}
