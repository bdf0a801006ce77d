/*
 * Logs in with the username and password held in ModelManager's stores, first through BLClient and
 * then through AuthService. When a building is selected and the AuthService result carries an
 * access token, it then fetches that building. An error anywhere in the chain becomes a failed
 * result whose output data holds the error's message under errorKey. The companion builds the
 * tagged one-time request.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welravia.mainapp.auth.AuthService
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

class LoginWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {
    override fun createWork(): Single<Result> {
        // A missing stored value becomes an empty string, so the login calls still run with it.
        val username = ModelManager.usernameStore.value ?: ""
        val password = ModelManager.passwordStore.value ?: ""

        return BLClient.login(username, password)
            .flatMap {
                val authedClient = AuthService.login(
                    username, password
                )
                authedClient
            }
            .flatMap {
                val building = BuildingRepository.instance.selectedBuilding
                val buildingId = building?.remoteId

                var response: Single<out Any>? = null

                // The building is fetched only when there is both a selected building's remote id
                // and a token. Otherwise the chain passes the AuthService result through
                // unchanged.
                if (buildingId != null && it.accessToken != null) {
                    response = BLClient.getBuilding(buildingId)
                }

                response ?: Single.just(it)
            }
            .flatMap {
                Single.just(Result.success())
            }
            .onErrorReturn {
                val data = Data.Builder()
                    .putString(errorKey, it.localizedMessage)
                    .build()
                Result.failure(data)
            }
    }

    companion object RequestFactory {
        private val TAG: String = LoginWorker::class.java.simpleName
        private val ERROR_KEY = "${TAG}.error"

        val tag: String
            get() = TAG
        val errorKey: String
            get() = ERROR_KEY

        fun buildRequest(): OneTimeWorkRequest {
            val builder = OneTimeWorkRequest.Builder(LoginWorker::class.java).addTag(tag)
            return builder.build()
        }
    }
}
