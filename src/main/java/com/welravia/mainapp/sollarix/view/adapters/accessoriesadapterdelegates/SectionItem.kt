/*
 * Header row that carries a numeric section id and a display name.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.view.adapters.AdapterItem

class SectionItem(val sectionId: Long, val name: String) : AdapterItem
