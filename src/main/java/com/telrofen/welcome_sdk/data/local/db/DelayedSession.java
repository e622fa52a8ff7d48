package com.telrofen.welcome_sdk.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An onboarding session kept on the device until it is synced to the back end.
 */
@Entity(tableName = "delayed_session")
public class DelayedSession {
    @PrimaryKey
    @NonNull
    public String interviewId;
    public String token;

    public DelayedSession(@NonNull String interviewId, String token) {
        this.interviewId = interviewId;
        this.token = token;
    }
}
