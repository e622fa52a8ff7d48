package co.lorbemex.android

/** The media the end user sends during a session; one per communication service. */
class UploadRepository
