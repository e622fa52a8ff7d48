package co.lorbemex.android

/** Uploads the media of [uploadRepository] through [apiManager]. */
class UploadHelper(val apiManager: ApiManager, val uploadRepository: UploadRepository)
