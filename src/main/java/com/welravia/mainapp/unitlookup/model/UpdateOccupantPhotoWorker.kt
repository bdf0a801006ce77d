/*
 * Runs the repository's push of occupant photo updates as background work under WorkManager.
 * buildRequest makes a one-time request that waits for a connected network, merges inputs with
 * ArrayCreatingInputMerger and carries the class's simple name as its tag, so the work can be
 * looked up or cancelled by that tag.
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

class UpdateOccupantPhotoWorker(appContext: Context, workerParams: WorkerParameters) :
  RxWorker(appContext, workerParams) {

  // The work always reports success, whatever the updates returned
  override fun createWork(): Single<Result> {
    // Errors are also turned into success, so WorkManager never retries this work or marks it
    // failed.
    return UnitLookupRepository.pushOccupantPhotoUpdates()
      .flatMap { Single.just(Result.success()) }
      .onErrorReturn { Result.success() }
  }

  companion object WorkRequestFactory {
    fun buildRequest(): OneTimeWorkRequest =
      OneTimeWorkRequest.Builder(UpdateOccupantPhotoWorker::class.java).apply {
        setConstraints(Constraints.Builder().also { builder ->
          builder.setRequiredNetworkType(NetworkType.CONNECTED)
        }.build())
        setInputMerger(ArrayCreatingInputMerger::class.java)
        addTag(tag)
      }.build()

    val tag: String = UpdateOccupantPhotoWorker::class.java.simpleName
  }
}
