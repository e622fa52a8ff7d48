package com.telrofen.welcome_sdk.ui.tutorial;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.results.DocumentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.BaseActivity;

import javax.inject.Inject;

/**
 * Ends an ID or passport capture from its tutorial: the user left, so the capture is cancelled.
 */
public class ScanFlowController {
    private final BaseActivity screen;

    @Inject
    public ScanFlowController(BaseActivity screen) {
        this.screen = screen;
    }

    public void finishFlow() {
        IncodeWelcome.getInstance().getDocumentValidationSubject()
                .onNext(new DocumentValidationResult(ResultCode.USER_CANCELLED));
        screen.finish();
    }
}
