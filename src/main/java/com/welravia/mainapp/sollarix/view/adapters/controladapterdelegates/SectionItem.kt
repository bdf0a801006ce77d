/*
 * A section header row: id identifies it and name is its shown text.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2

class SectionItem(
    val id: Long,
    val name: String
) : AdapterItem2
