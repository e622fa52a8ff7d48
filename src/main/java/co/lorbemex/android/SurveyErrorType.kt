package co.lorbemex.android

/**
 * Why the survey's error screen shows: [SURVEY_DEFLECTION] the end user left the survey unanswered
 * (resend goes back to it), [ERROR_GENERIC] the answers were not sent (resend sends them again),
 * [NONE] there is no survey to answer (both buttons close).
 */
enum class SurveyErrorType {
    NONE,
    SURVEY_DEFLECTION,
    ERROR_GENERIC
}
