/*
 * Room entity holding one module's result, as a JSON string, for a kept session, which it names by
 * the session's interviewId.
 */
package com.telrofen.welcome_sdk.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telrofen.welcome_sdk.modules.Modules;

/**
 * One module's result of a kept session, as JSON.
 */
@Entity(tableName = "delayed_record")
public class DelayedRecord {
    /**
     * The constructor leaves this at 0, so Room assigns the next row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @NonNull
    public String interviewId;
    @NonNull
    public Modules module;
    public String data;

    public DelayedRecord(@NonNull String interviewId, @NonNull Modules module, String data) {
        this.interviewId = interviewId;
        this.module = module;
        this.data = data;
    }
}
