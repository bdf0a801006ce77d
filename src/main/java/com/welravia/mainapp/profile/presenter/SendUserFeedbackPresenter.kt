/*
 * Drives a feedback form whose view type is ChangePasswordView2. On start it shows a trimmed
 * occupant name and disables the send button. The subject and message setters turn the button on
 * only when both are non-blank. A click sends the feedback through FeedbackRepository on the io
 * scheduler, shows a progress indicator while the request runs and maps failures to one error
 * text.
 */
package com.welravia.mainapp.profile.presenter

import com.welravia.clancyquay.R
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.profile.model.FeedbackRepository
import com.welravia.mainapp.profile.model.UserFeedback
import com.welravia.mainapp.profile.view.ChangePasswordView2
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SendUserFeedbackPresenter : BasePresenter<ChangePasswordView2>() {
    private var subject: String? = null
    private var message: String? = null

    override fun onStart() {
        super.onStart()

        val currentOccupant = UnitLookupRepository.instance.getCurrentOccupant()
        if (currentOccupant != null) {
            currentOccupant.name?.let {
                // Only the part before the first ", " is shown
                val occupantName = if (it.contains(", ")) {
                    // For example, a name of "North, Unit 4" is shown as "North".
                    it.split(", ")[0]
                } else {
                    it
                }
                view.showEmail(occupantName)
            }
        }

        // Sending stays disabled until both setters have supplied non-blank text.
        view.showSaveButton(false)
    }

    fun onSendUserFeedbackClick() {
        val disposable = FeedbackRepository.sendFeedback(UserFeedback(subject, message, devicePlatform = "2"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.hideKeyboard()
                    view.showProgressIndicator(true)
                }
                .doFinally { view.showProgressIndicator(false) }
                .subscribe({
                    view.onUserFeedbackSent()
                }, {
                    val error = it as RetrofitException
                    // Network failures use the connectivity text; other kinds show the exception's
                    // own message, or the unknown-error text when that message is null or blank.
                    val errorMessage = when (error.kind) {
                        RetrofitException.Kind.NETWORK -> R.string.no_connectivity_text.getString()
                        else -> error.message.letIfNotBlank { errorMessage ->
                            errorMessage
                        } ?: R.string.error_unknown.getString()
                    }

                    view.showError(errorMessage)
                })

        addDisposable(disposable)
    }

    private fun updateSendEnabled() {
        // Both fields must hold non-whitespace text; clearing either one disables sending again.
        val canSend = !subject.isNullOrBlank() && !message.isNullOrBlank()
        view.showSaveButton(canSend)
    }

    fun setSubject(subject: String?) {
        this.subject = subject
        updateSendEnabled()
    }

    fun setMessage(message: String?) {
        this.message = message
        updateSendEnabled()
    }
}
