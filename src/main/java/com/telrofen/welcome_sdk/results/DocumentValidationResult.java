package com.telrofen.welcome_sdk.results;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

import java.util.Map;

/**
 * The result of an ID, passport or document capture: with success, the captured images (by document type, the
 * image files kept on the device).
 */
@Keep
public class DocumentValidationResult extends BaseResult {
    public final Map<DocumentType, String> images;

    public DocumentValidationResult(ResultCode resultCode) {
        this(resultCode, null);
    }

    public DocumentValidationResult(ResultCode resultCode, Map<DocumentType, String> images) {
        super(resultCode);
        this.images = images;
    }

    @Override
    public String toString() {
        return "DocumentValidationResult(" + resultCode + (images == null ? "" : ", " + images) + ")";
    }
}
