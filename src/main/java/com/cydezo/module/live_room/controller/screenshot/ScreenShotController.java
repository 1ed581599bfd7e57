/*
 * Controller for screenshots that gets ScreenShotPresenter bound through its annotation and does
 * no view work of its own. It starts the presenter only when first shown, so detection and capture
 * begin after the controller appears.
 */
package com.cydezo.module.live_room.controller.screenshot;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(ScreenShotPresenter.class)
public class ScreenShotController extends BaseController<ScreenShotContract.Presenter2> implements ScreenShotContract.View2 {

    public ScreenShotController(ControllerActivity context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        presenter.init();
    }
}
