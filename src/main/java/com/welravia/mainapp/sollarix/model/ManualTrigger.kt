package com.welravia.mainapp.sollarix.model

/**
 * A device that a scene or routine sets by hand.
 */
interface ManualTrigger : IotaPayload {
    fun getTriggerText(): String = ""

    override val summary: String
        get() = ""
}
