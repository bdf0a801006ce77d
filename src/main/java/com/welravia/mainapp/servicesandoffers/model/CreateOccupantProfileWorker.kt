/*
 * Runs a one-shot WorkManager job that asks ServicesAndOffersRepository to create the remote
 * occupant profile and reports success whatever happens. SuccessMapper discards the list of
 * results, and ErrorToSuccessMapper turns any error into success, so WorkManager never retries
 * this work or marks it failed.
 */
package com.welravia.mainapp.servicesandoffers.model

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import io.reactivex.functions.Function

class CreateOccupantProfileWorker(
	appContext: Context,
	workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

	companion object WorkRequestFactory {
		/**
		 * The simple class name is attached to each request, so the work can be queried or
		 * cancelled by tag.
		 */
		val Tag: String = CreateOccupantProfileWorker::class.java.simpleName

		fun buildRequest(): OneTimeWorkRequest {
			return OneTimeWorkRequest.Builder(CreateOccupantProfileWorker::class.java)
                .addTag(Tag)
				.build()
		}
	}

	override fun createWork(): Single<ListenableWorker.Result> {

		return ServicesAndOffersRepository
			.createRemoteMyOccupantProfile()
			.flatMap(SuccessMapper())
			.onErrorReturn(ErrorToSuccessMapper())
	}

	private class SuccessMapper : Function<List<com.welravia.mainapp.core.model.Result<OccupantProfile>>, Single<ListenableWorker.Result>> {

		override fun apply(it: List<com.welravia.mainapp.core.model.Result<OccupantProfile>>): Single<ListenableWorker.Result> {
			return Single.just(ListenableWorker.Result.success())
		}
	}

	private class ErrorToSuccessMapper : Function<Throwable, ListenableWorker.Result>  {
		override fun apply(error: Throwable): ListenableWorker.Result {
			return ListenableWorker.Result.success()
		}
	}
}
