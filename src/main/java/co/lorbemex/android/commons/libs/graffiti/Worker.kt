/*
 * Runs image jobs from a shared queue: enqueue appends a job and doNext takes the head, answering
 * from the memory cache on the main looper or handing the job to a thread pool. DoJob loads,
 * decodes, rounds corners, reports the result and feeds each of the job's caches. Each path that
 * finishes a job calls next to take the following one.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.graphics.Bitmap
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCache
import co.lorbemex.android.commons.util.MainLooper
import java.io.File
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object Worker {
    private val executorService: ExecutorService
    /**
     * Pending jobs, touched only inside synchronized(jobs) because enqueue and finished jobs run
     * on different threads.
     */
    private val jobs = LinkedList<Job>()

    private val processors = Runtime.getRuntime().availableProcessors()

    init {
        // Half the cores, but at least one: 8 cores give 4 threads, and 3 cores give 1.
        executorService = Executors.newFixedThreadPool(
                if (processors > 1) processors / 2 else 1
        )
    }

    private class DoJob(private val job: Job) : Runnable {
        override fun run() {
            try {
                // A job without a key gets no callback, but finally still calls next.
                val cacheKey = job.cacheKey ?: return
                BitmapMemCache.getCache(cacheKey)?.let {
                    notifyOnReady(it)
                    return
                }

                if (job.decoder == null) {
                    notifyOnFailed()
                    return
                }

                var file: File? = null
                // The first loader that returns a non-null file wins, and later loaders are not
                // called.
                for (loader in job.imageLoaders) {
                    file = loader.load()
                    file ?: continue
                    break
                }

                file ?: run {
                    notifyOnFailed()
                    return
                }

                var bitmap = job.decoder?.decode(file)
                bitmap ?: run{
                    notifyOnFailed()
                    return
                }

                // A non-null rounded result replaces the decode, both for onReady and for the
                // caches below.
                val roundedCornerBitmap = job.decoder?.getRoundedCornerBitmap(bitmap, job.radius)
                if (roundedCornerBitmap != null) {
                    bitmap = roundedCornerBitmap
                    notifyOnReady(roundedCornerBitmap)
                }

                for (cache in job.bitmapCaches) {
                    // A failing cache is logged and skipped, so the remaining caches still run.
                    try {
                        (bitmap ?: continue).also(cache::cache)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (ignore: Exception) {
                notifyOnFailed()
            } finally {
                // Runs on every exit, so the queue moves on even after an early return; the notify
                // helpers also call next after their callback.
                next()
            }
        }

        private fun notifyOnFailed() {
            MainLooper.post {
                job.callback?.onFailed()
                next()
            }
        }

        private fun notifyOnReady(bitmap: Bitmap) {
            MainLooper.post {
                job.callback?.onReady(bitmap)
                next()
            }
        }
    }

    private fun next() {
        synchronized(jobs) { doNext() }
    }

    private fun doNext() {
        if (jobs.isEmpty()) {
            return
        }

        val job = jobs.poll() ?: return

        // A job without a key is dropped here, and nothing more is taken from the queue in this
        // call.
        val cacheKey = job.cacheKey ?: return
        val cache = BitmapMemCache.getCache(cacheKey)
        if (cache == null) {
            executorService.execute(DoJob(job))
        } else {
            MainLooper.post {
                job.callback?.onReady(cache)
                next()
            }
        }
    }

    fun enqueue(job: Job) {
        synchronized(jobs) {
            jobs.add(job)
            doNext()
        }
    }
}
