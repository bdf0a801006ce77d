package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt

/**
 * Orders a form's prompts by their sort order; prompts without one go last.
 */
class PromptComparator : Comparator<ServiceRequestFormPrompt> {

    override fun compare(first: ServiceRequestFormPrompt, second: ServiceRequestFormPrompt): Int =
        (first.sortOrder ?: Int.MAX_VALUE).compareTo(second.sortOrder ?: Int.MAX_VALUE)
}
