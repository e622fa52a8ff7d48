package com.telrofen.welcome_sdk.ui.tutorial;

import javax.inject.Inject;

/**
 * The ID back's and the passport's tutorial: leaving it ends the capture.
 */
public class TutorialPresenter {
    private final ScanFlowController flow;

    @Inject
    public TutorialPresenter(ScanFlowController flow) {
        this.flow = flow;
    }

    public void onLeave() {
        flow.finishFlow();
    }
}
