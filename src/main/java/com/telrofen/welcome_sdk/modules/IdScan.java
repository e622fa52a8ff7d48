/*
 * Holds the capture settings of one ID or passport module, made by its Builder and passed between
 * screens as a Parcelable. The Builder picks its initial type from the module, and build gives
 * both sides the same attempt count. useAttempt is the only mutator, lowering one side's counter.
 * writeToParcel and CREATOR must handle the same fields in the same order: the module, type and
 * category as enum names, four flags as one boolean array, the autocapture mode, the scan step,
 * then front and back attempts.
 */
package com.telrofen.welcome_sdk.modules;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.IdCategory;

/**
 * The ID (or passport) capture module: which document, its tutorials and review of the photo, the attempts each
 * side gets, manual capture, and how automatic capture shows itself. The capture screen keeps its own copy and
 * counts the attempts down on it.
 */
@Keep
public class IdScan extends BaseModule implements Parcelable {
    public enum IdType { ID, PASSPORT }

    /** Which sides are captured. */
    public enum ScanStep { FRONT, BACK, BOTH }

    private final IdType idType;
    private final IdCategory idCategory;
    private final boolean showTutorials;
    private final boolean showRetakeScreen;
    private final boolean manualCaptureAllowed;
    private final ScanSettings scanSettings;
    private final AutocaptureUXMode autocaptureUXMode;
    private final ScanStep scanStep;
    /**
     * Not final: useAttempt lowers them and writeToParcel writes the current values, so a
     * parcelled copy carries the attempts already used.
     */
    private int frontAttempts;
    private int backAttempts;

    /**
     * Only build() and CREATOR call this. The Builder sets both attempt counts from one value,
     * while CREATOR restores the two counts separately.
     */
    private IdScan(Modules module, IdType idType, IdCategory idCategory, boolean showTutorials, boolean showRetakeScreen,
                   boolean manualCaptureAllowed, ScanSettings scanSettings, AutocaptureUXMode autocaptureUXMode,
                   ScanStep scanStep, int frontAttempts, int backAttempts) {
        super(module);
        this.idType = idType;
        this.idCategory = idCategory;
        this.showTutorials = showTutorials;
        this.showRetakeScreen = showRetakeScreen;
        this.manualCaptureAllowed = manualCaptureAllowed;
        this.scanSettings = scanSettings;
        this.autocaptureUXMode = autocaptureUXMode;
        this.scanStep = scanStep;
        this.frontAttempts = frontAttempts;
        this.backAttempts = backAttempts;
    }

    public IdType getIdType() {
        return idType;
    }

    public IdCategory getIdCategory() {
        return idCategory;
    }

    public boolean isShowTutorials() {
        return showTutorials;
    }

    public boolean isShowRetakeScreen() {
        return showRetakeScreen;
    }

    public boolean isManualCaptureAllowed() {
        return manualCaptureAllowed;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public AutocaptureUXMode getAutocaptureUXMode() {
        return autocaptureUXMode;
    }

    public ScanStep getScanStep() {
        return scanStep;
    }

    /** The front's (or passport's) attempts left. */
    public int getFrontAttempts() {
        return frontAttempts;
    }

    public int getBackAttempts() {
        return backAttempts;
    }

    /** Takes one attempt of the side and tells how many are left. */
    public int useAttempt(boolean back) {
        // Pre-decrement returns the new count: with 3 attempts, the first call returns 2 and the
        // third returns 0. Nothing here stops at zero, so a fourth call returns -1.
        return back ? --backAttempts : --frontAttempts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The module type is written so the copy keeps the value the Builder was given, such as
        // PASSPORT_SCAN.
        out.writeString(getModule().name());
        out.writeString(idType.name());
        out.writeString(idCategory.name());
        // The skip flag rides as the fourth array element because ScanSettings is not Parcelable;
        // the reader rebuilds ScanSettings from flags[3].
        out.writeBooleanArray(new boolean[]{showTutorials, showRetakeScreen, manualCaptureAllowed,
                scanSettings.skipBackIdCapture});
        // The mode's own writeToParcel stores only 1 for Countdown or 0 otherwise, so the mode
        // carries no other data.
        out.writeParcelable(autocaptureUXMode, flags);
        out.writeString(scanStep.name());
        out.writeInt(frontAttempts);
        out.writeInt(backAttempts);
    }

    public static final Creator<IdScan> CREATOR = new Creator<IdScan>() {
        @Override
        public IdScan createFromParcel(Parcel in) {
            Modules module = Modules.valueOf(in.readString());
            IdType type = IdType.valueOf(in.readString());
            IdCategory category = IdCategory.valueOf(in.readString());
            // Must have length 4, the length written, because readBooleanArray throws when the
            // lengths differ.
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            AutocaptureUXMode mode = in.readParcelable(AutocaptureUXMode.class.getClassLoader());
            // Java evaluates arguments left to right, so the first readInt is front and the second
            // is back, matching the write order.
            return new IdScan(module, type, category, flags[0], flags[1], flags[2], new ScanSettings(flags[3]), mode,
                    ScanStep.valueOf(in.readString()), in.readInt(), in.readInt());
        }

        @Override
        public IdScan[] newArray(int size) {
            return new IdScan[size];
        }
    };

    /** Settings of the scan itself. */
    public static final class ScanSettings {
        public final boolean skipBackIdCapture;

        public ScanSettings(boolean skipBackIdCapture) {
            this.skipBackIdCapture = skipBackIdCapture;
        }
    }

    /**
     * How automatic capture shows itself: by a hint, or ({@link Countdown}) by counting down before it takes the
     * picture.
     */
    public static class AutocaptureUXMode implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Only the subclass is recorded, 1 for Countdown and 0 for anything else, so any
            // further subclass would come back as a plain AutocaptureUXMode.
            out.writeInt(this instanceof Countdown ? 1 : 0);
        }

        public static final Creator<AutocaptureUXMode> CREATOR = new Creator<AutocaptureUXMode>() {
            @Override
            public AutocaptureUXMode createFromParcel(Parcel in) {
                return in.readInt() == 1 ? new Countdown() : new AutocaptureUXMode();
            }

            @Override
            public AutocaptureUXMode[] newArray(int size) {
                return new AutocaptureUXMode[size];
            }
        };

        public static final class Countdown extends AutocaptureUXMode {
        }
    }

    @Keep
    public static final class Builder {
        private final Modules module;
        private IdType idType = IdType.ID;
        private IdCategory idCategory = IdCategory.FIRST;
        private boolean showTutorials = true;
        private boolean showRetakeScreen = true;
        private boolean manualCaptureAllowed = true;
        private boolean skipBackIdCapture;
        /**
         * Defaults to the plain, non-countdown mode; Countdown has to be passed to
         * setAutocaptureUXMode.
         */
        private AutocaptureUXMode autocaptureUXMode = new AutocaptureUXMode();
        private ScanStep scanStep = ScanStep.BOTH;
        /**
         * One value for both sides: build passes it as front and back attempts, so setAttempts(2)
         * gives each side 2.
         */
        private int attempts = 3;

        /** For {@link Modules#ID} or {@link Modules#PASSPORT_SCAN}; a passport scan is of the passport. */
        public Builder(Modules module) {
            this.module = module;
            // Only the initial type follows the module. A later setIdType can still change it, and
            // any module other than PASSPORT_SCAN starts with ID.
            if (module == Modules.PASSPORT_SCAN) {
                idType = IdType.PASSPORT;
            }
        }

        public Builder setIdType(IdType idType) {
            this.idType = idType;
            return this;
        }

        public Builder setIdCategory(IdCategory idCategory) {
            this.idCategory = idCategory;
            return this;
        }

        public Builder setShowTutorials(boolean showTutorials) {
            this.showTutorials = showTutorials;
            return this;
        }

        public Builder setShowRetakeScreen(boolean showRetakeScreen) {
            this.showRetakeScreen = showRetakeScreen;
            return this;
        }

        public Builder setManualCaptureAllowed(boolean manualCaptureAllowed) {
            this.manualCaptureAllowed = manualCaptureAllowed;
            return this;
        }

        public Builder setSkipBackIdCapture(boolean skipBackIdCapture) {
            this.skipBackIdCapture = skipBackIdCapture;
            return this;
        }

        public Builder setAutocaptureUXMode(AutocaptureUXMode autocaptureUXMode) {
            this.autocaptureUXMode = autocaptureUXMode;
            return this;
        }

        public Builder setScanStep(ScanStep scanStep) {
            this.scanStep = scanStep;
            return this;
        }

        /** The attempts each side gets. */
        public Builder setAttempts(int attempts) {
            this.attempts = attempts;
            return this;
        }

        public IdScan build() {
            // A new ScanSettings is made from the skip flag. The mode object is passed as is, so
            // modules built from one builder share it.
            return new IdScan(module, idType, idCategory, showTutorials, showRetakeScreen, manualCaptureAllowed,
                    new ScanSettings(skipBackIdCapture), autocaptureUXMode, scanStep, attempts, attempts);
        }
    }
}
