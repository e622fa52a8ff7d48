/*
 * Declares reads, writes and deletes on delayed_session and delayed_record, whose rows belong
 * together through interviewId.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telrofen.welcome_sdk.data.local.db.DelayedRecord;
import com.telrofen.welcome_sdk.data.local.db.DelayedSession;

import java.util.List;

/**
 * Kept sessions and their module results.
 */
@Dao
public interface WelcomeDao {
    /**
     * A session whose key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSession(DelayedSession session);

    /**
     * Uses the default ABORT strategy, so a record with a clashing key fails the insert.
     */
    @Insert
    void insertRecord(DelayedRecord record);

    @Query("SELECT * FROM delayed_session")
    List<DelayedSession> getSessions();

    @Query("SELECT * FROM delayed_record WHERE interviewId = :interviewId ORDER BY id")
    List<DelayedRecord> getRecords(String interviewId);

    /**
     * Removes only the records; deleteSession removes the session row in a separate call.
     */
    @Query("DELETE FROM delayed_record WHERE interviewId = :interviewId")
    void deleteRecords(String interviewId);

    @Query("DELETE FROM delayed_session WHERE interviewId = :interviewId")
    void deleteSession(String interviewId);
}
