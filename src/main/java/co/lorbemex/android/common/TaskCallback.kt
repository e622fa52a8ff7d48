package co.lorbemex.android.common

/** The result of a background task: its value, or that it failed. */
interface TaskCallback<T> {
    fun onTaskSuccess(result: T)

    fun onTaskFailure()
}
