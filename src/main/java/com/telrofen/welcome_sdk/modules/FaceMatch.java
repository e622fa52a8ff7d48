package com.telrofen.welcome_sdk.modules;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The face match module: which faces it compares, and whether the screen shows a badge for a user already known.
 */
@Keep
public class FaceMatch extends BaseModule implements Parcelable {
    /** The faces compared: the first ID's photo or the second ID's, each with the selfie. */
    @Keep
    public enum MatchType {
        ID_SELFIE, SECOND_ID_SELFIE
    }

    public static final Creator<FaceMatch> CREATOR = new Creator<FaceMatch>() {
        @Override
        public FaceMatch createFromParcel(Parcel in) {
            return new FaceMatch(MatchType.valueOf(in.readString()), in.readInt() != 0);
        }

        @Override
        public FaceMatch[] newArray(int size) {
            return new FaceMatch[size];
        }
    };

    private final MatchType matchType;
    private final boolean existingUserBadgeEnabled;

    public FaceMatch(MatchType matchType, boolean existingUserBadgeEnabled) {
        super(Modules.FACE_MATCH);
        this.matchType = matchType;
        this.existingUserBadgeEnabled = existingUserBadgeEnabled;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public boolean getExistingUserBadgeEnabled() {
        return existingUserBadgeEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchType.name());
        out.writeInt(existingUserBadgeEnabled ? 1 : 0);
    }
}
