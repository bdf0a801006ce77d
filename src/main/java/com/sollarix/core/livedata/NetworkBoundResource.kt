/*
 * Combines a database LiveData and a network call into one stream of Resource values. The
 * constructor emits loading, reads the database once, and asks shouldFetch whether to go to the
 * network. If not, database emissions pass through as success. Otherwise database values show as
 * loading during the call, a successful body is saved on the disk executor and the database is
 * re-read as success, and an error keeps showing database values with the error. The abstract
 * methods are called from the constructor, before any subclass property initialisers run.
 */
package com.sollarix.core.livedata

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.Resource

/**
 * A generic class that can provide a resource backed by both the local database and the network.
 */
@Suppress("UnnecessaryAbstractClass")
abstract class NetworkBoundResource<ResultType, RequestType>
@MainThread
constructor(private val executorProvider: AppExecutors2) {
    /**
     * Only this class writes to the mediator; callers see it read-only through resultLiveData.
     */
    private val result = MediatorLiveData<Resource<ResultType>>()

    val resultLiveData: LiveData<Resource<ResultType>>
        get() = result

    init {
        // Observers get a loading state before the database has produced anything.
        result.value = Resource.loading(null)
        val source = loadFromDb()
        // Only the first database value is used for the decision; the source is removed straight
        // away and re-added as needed.
        result.addSource(source) { data ->
            result.removeSource(source)
            if (shouldFetch(data)) {
                observeSources(source)
            } else {
                // Re-adding the source delivers its current value again, so the value just checked
                // is also emitted as success.
                result.addSource(source) { newData ->
                    setValue(Resource.success(newData))
                }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        // Resource is a data class, so a database emission equal to the current one does not
        // notify observers again.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun observeSources(source: LiveData<out ResultType?>) {
        // The call LiveData starts its request when it gains an active observer through the
        // mediator.
        val apiResponse = createCall()
        // we re-attach source as a new source, it will dispatch its latest value quickly
        result.addSource(source) { newData ->
            setValue(Resource.loading(newData))
        }
        // Both sources are dropped as soon as the response arrives, so database updates caused by
        // the save are not emitted as loading.
        result.addSource(apiResponse) { response: ApiResponse<RequestType> ->
            result.removeSource(apiResponse)
            result.removeSource(source)
            when (response) {
                is ApiSuccessResponse<RequestType> -> {
                    // saveCallResult runs on the disk executor, and addSource must run on the main
                    // thread, hence the post back.
                    executorProvider.diskIO().execute {
                        saveCallResult(processResponse(response))
                        executorProvider.mainThreadHandler().post {
                            // A fresh loadFromDb is observed rather than the old source, so the
                            // stored result is what gets emitted.
                            result.addSource(loadFromDb()) { newData: ResultType? ->
                                setValue(Resource.success(newData))
                            }
                        }
                    }
                }
                is ApiEmptyResponse<RequestType> -> {
                    // Empty responses (202, 204 or a null body) save nothing and only reload the
                    // database.
                    executorProvider.mainThreadHandler().post {
                        result.addSource(loadFromDb()) { newData: ResultType? ->
                            setValue(Resource.success(newData))
                        }
                    }
                }
                is ApiErrorResponse<RequestType> -> {
                    // The error state still carries whatever the database holds, so the screen can
                    // keep showing cached data.
                    onFetchFailed()
                    result.addSource(source) { newData ->
                        setValue(Resource.error(response.errorMessage, newData, response.errorCode))
                    }
                }
            }
        }
    }

    protected open fun onFetchFailed() {}

    /**
     * By default the body is saved unchanged; subclasses override to transform it first.
     */
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>) = response.body

    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<out ResultType?>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

}
