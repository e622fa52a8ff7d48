package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/** Sends the media of smart actions; init hands it the SDK's shared repository and client. */
object MediaSendHandler {
    lateinit var localRepository: LocalRepository
    lateinit var apiManager: ApiManager
    lateinit var uploadHelper: UploadHelper
}
