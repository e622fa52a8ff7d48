package co.lorbemex.android

/** The sign-off screen's presenter: leaving goes through its [view]. */
class SurveySuccessPresenter(@JvmField val view: SurveySuccessView)
