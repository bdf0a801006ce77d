package com.welravia.mainapp.mvp.states

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategy

/**
 * Moxy view state written by hand: each view call becomes a command that goes to the attached
 * views. A state command (the default) is kept, the latest one per name, and replayed to a view
 * that attaches later; a one-shot command (navigation, messages) reaches only the views attached
 * now.
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {

    protected fun state(tag: String, block: (V) -> Unit) = command(tag, LatestByTagStrategy::class.java, block)

    protected fun once(tag: String, block: (V) -> Unit) = command(tag, SkipStrategy::class.java, block)

    private fun command(tag: String, strategy: Class<out StateStrategy>, block: (V) -> Unit) {
        val command = object : ViewCommand<V>(tag, strategy) {
            override fun apply(view: V) = block(view)
        }
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        mViews.toList().forEach(block)
        mViewCommands.afterApply(command)
    }

    /** Keeps only the latest command of each name. */
    class LatestByTagStrategy : StateStrategy {
        override fun <View : MvpView> beforeApply(currentState: MutableList<ViewCommand<View>>, incomingCommand: ViewCommand<View>) {
            currentState.removeAll { it.tag == incomingCommand.tag }
            currentState.add(incomingCommand)
        }

        override fun <View : MvpView> afterApply(currentState: MutableList<ViewCommand<View>>, incomingCommand: ViewCommand<View>) {
        }
    }
}
