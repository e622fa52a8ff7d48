package co.lorbemex.android

/** The co-browse session control of a call screen. */
interface CobrowseController
