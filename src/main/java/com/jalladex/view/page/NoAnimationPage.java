package com.jalladex.view.page;

import com.jalladex.view.MainViewController;

//this is to provide default no-animation implementations for BasePage in/out animation
public abstract class NoAnimationPage extends BasePage {

    protected NoAnimationPage(MainViewController mainView) {
        super(mainView);
    }

    /**
     * -1 means no animation; both getters are final, so subclasses cannot add an animation back.
     */
    @Override
    public final int getInAnimation() {
        return -1;
    }

    @Override
    public final int getOutAnimation() {
        return -1;
    }
}
