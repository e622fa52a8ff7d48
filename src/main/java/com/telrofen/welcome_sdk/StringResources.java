/*
 * Re-exports string ids from R for the form's country, nationality, cpf and ssn fields: titles for
 * all four, error texts for cpf and ssn only.
 */
package com.telrofen.welcome_sdk;

/**
 * Strings of the personal-data form.
 */
public final class StringResources {
    public static final int countryTitle = R.string.welcome_country_title;
    public static final int cpfError = R.string.welcome_cpf_error;
    public static final int cpfTitle = R.string.welcome_cpf_title;
    public static final int nationalityTitle = R.string.welcome_nationality_title;
    public static final int ssnError = R.string.welcome_ssn_error;
    public static final int ssnTitle = R.string.welcome_ssn_title;

    private StringResources() {
    }
}
