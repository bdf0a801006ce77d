/*
 * Builds and runs WorkManager jobs that push local service request changes through
 * ServicesAndOffersRepository.syncRemoteChanges. buildRequest requires a connected network and
 * sets an ArrayCreatingInputMerger, which gathers same-keyed outputs of parent work into arrays.
 * createWork reads a boolean flag from its input and syncs only when that flag is true; otherwise
 * it fails. Sync results are discarded, and sync errors are reported as success.
 */
package com.welravia.mainapp.servicesandoffers.model

import android.content.Context
import androidx.work.ArrayCreatingInputMerger
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.workers.SyncServiceRequestsWorker
import io.reactivex.Single
import io.reactivex.functions.Function

class CreateServiceRequestWorker(
	appContext: Context,
	workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

	companion object WorkRequestFactory {
		val Tag: String = CreateServiceRequestWorker::class.java.simpleName

		fun buildRequest(): OneTimeWorkRequest {
			val constraints = Constraints.Builder()

            constraints.setRequiredNetworkType(NetworkType.CONNECTED)

			return OneTimeWorkRequest.Builder(CreateServiceRequestWorker::class.java)
                .setConstraints(constraints.build())
                .setInputMerger(ArrayCreatingInputMerger::class.java)
                .addTag(Tag)
				.build()
		}
	}

	override fun createWork(): Single<ListenableWorker.Result> {

        // The flag is keyed by SyncServiceRequestsWorker.tag and defaults to true, so a request
        // with no such input still syncs.
        val isSyncingServiceRequests =
            inputData.getBoolean(SyncServiceRequestsWorker.tag,
            true
        )

        if (isSyncingServiceRequests) {
            return ServicesAndOffersRepository
                .syncRemoteChanges()
                .flatMap(SuccessMapper())
                .onErrorReturn(ErrorToSuccessMapper())
        }

        // A failure result also marks any work chained after this one as failed.
        return Single.just(ListenableWorker.Result.failure())
	}

	private class SuccessMapper : Function<List<com.welravia.mainapp.core.model.Result<ServiceRequestNote2>>, Single<ListenableWorker.Result>> {

        override fun apply(it: List<com.welravia.mainapp.core.model.Result<ServiceRequestNote2>>): Single<ListenableWorker.Result> {
            return Single.just(ListenableWorker.Result.success())
		}
	}

	private class ErrorToSuccessMapper : Function<Throwable, ListenableWorker.Result> {

		// Just return success in case of any error
		override fun apply(error: Throwable): ListenableWorker.Result {
			// Returning success rather than retry means a failed sync is not rescheduled.
			return ListenableWorker.Result.success()
		}
	}
}
