package com.telrofen.welcome_sdk.data.remote.beans;

import java.io.File;

/**
 * A document of the session that the back end sent, saved to a file.
 */
public final class DocumentResponse {
    private final File file;

    public DocumentResponse(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
