/*
 * Holds seven verify flags in one boolean array indexed by position: name 0, email 1, address 2,
 * phone 3, tax id 4, date of birth 5, nationality 6. Each Builder setter writes one slot and the
 * matching getter reads the same slot. A new field therefore needs its own index in both, and a
 * longer array literal.
 */
package com.telrofen.welcome_sdk.modules;

import androidx.annotation.Keep;

/**
 * The personal data verification module (module type EXTERNAL_VERIFICATION): which of the user's data its
 * form asks for.
 */
@Keep
public class EKYC extends BaseModule {
    private final boolean[] verify;

    private EKYC(Builder builder) {
        super(Modules.EXTERNAL_VERIFICATION);
        // Cloned, so changing the builder after build() does not change a module already built.
        verify = builder.verify.clone();
    }

    public boolean getVerifyName() {
        return verify[0];
    }

    public boolean getVerifyEmail() {
        return verify[1];
    }

    public boolean getVerifyAddress() {
        return verify[2];
    }

    public boolean getVerifyPhone() {
        return verify[3];
    }

    public boolean getVerifyTaxId() {
        return verify[4];
    }

    public boolean getVerifyDateOfBirth() {
        return verify[5];
    }

    public boolean getVerifyNationality() {
        return verify[6];
    }

    @Keep
    public static final class Builder {
        /**
         * All seven start true, so build() on a fresh builder asks for every field, as the sample
         * activity does.
         */
        private final boolean[] verify = {true, true, true, true, true, true, true};

        public Builder setVerifyName(boolean value) {
            verify[0] = value;
            return this;
        }

        public Builder setVerifyEmail(boolean value) {
            verify[1] = value;
            return this;
        }

        public Builder setVerifyAddress(boolean value) {
            verify[2] = value;
            return this;
        }

        public Builder setVerifyPhone(boolean value) {
            verify[3] = value;
            return this;
        }

        public Builder setVerifyTaxId(boolean value) {
            verify[4] = value;
            return this;
        }

        public Builder setVerifyDateOfBirth(boolean value) {
            verify[5] = value;
            return this;
        }

        public Builder setVerifyNationality(boolean value) {
            verify[6] = value;
            return this;
        }

        public EKYC build() {
            return new EKYC(this);
        }
    }
}
