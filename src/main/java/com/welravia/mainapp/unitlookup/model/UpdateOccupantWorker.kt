/*
 * Runs the repository's push of occupant updates as background work under WorkManager.
 * buildRequest builds a one-time request that only runs with a connected network, merges inputs
 * with ArrayCreatingInputMerger, and is tagged with the class's simple name for later lookup or
 * cancellation.
 */
package com.welravia.mainapp.unitlookup.model

import android.content.Context
import androidx.work.ArrayCreatingInputMerger
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

class UpdateOccupantWorker(appContext: Context, workerParams: WorkerParameters) :
  RxWorker(appContext, workerParams) {

  // The work always reports success, whatever the updates returned
  override fun createWork(): Single<Result> {
    // Because errors map to success too, a failed push is neither retried nor reported as failed
    // by WorkManager.
    return UnitLookupRepository.pushOccupantUpdates()
      .flatMap { Single.just(Result.success()) }
      .onErrorReturn { Result.success() }
  }

  companion object WorkRequestFactory {
    fun buildRequest(): OneTimeWorkRequest =
      OneTimeWorkRequest.Builder(UpdateOccupantWorker::class.java).apply {
        setConstraints(Constraints.Builder().also { builder ->
          builder.setRequiredNetworkType(NetworkType.CONNECTED)
        }.build())
        setInputMerger(ArrayCreatingInputMerger::class.java)
        addTag(tag)
      }.build()

    val tag: String = UpdateOccupantWorker::class.java.simpleName
  }
}
