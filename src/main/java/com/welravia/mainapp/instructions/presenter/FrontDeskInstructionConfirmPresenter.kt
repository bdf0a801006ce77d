/*
 * Loads one instruction by id when the screen starts and shows a confirmation message built from
 * it on the main thread. The message is always the base confirmation string. When the type
 * requires confirmation and has non-blank confirmation text, that text is appended after a blank
 * line. Load errors are swallowed, so no confirmation is shown then. performAction only reports
 * confirmation back to the view.
 */
package com.welravia.mainapp.instructions.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.CoreBasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class FrontDeskInstructionConfirmPresenter(private val instructionId: String) : CoreBasePresenter() {

    override fun onStart() {
        super.onStart()

        FrontDeskRepository.instance.getInstructionById(instructionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null type, or a requiresConfirmation of null or false, yields only the
                    // base string.
                    val message =
                    when (it.type?.requiresConfirmation) {
                        true -> when {
                            !it.type?.confirmationText.isNullOrBlank() -> R.string.instruction_confirmation_text.getString() +
                                    "\n\n" + it.type?.confirmationText
                            else -> R.string.instruction_confirmation_text.getString()
                        }
                        else -> R.string.instruction_confirmation_text.getString()
                    }

                    view().showConfirmation(message)
                }, NoOpErrorConsumer())
                .also(::addDisposable)

        // The snackbar shows at once, without waiting for the load.
        view().showSnackBar(R.string.confirmation_message_instruction)
    }

    override fun performAction() {
        view().onConfirmed()
    }

    /**
     * Errors are dropped on purpose, so a failed lookup leaves the view without a confirmation
     * message and does not crash the subscription.
     */
    private class NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) { }
    }
}
