/*
 * Header row that carries only the title text shown by SectionViewHolder.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3

class SectionItem(val sectionTitle: String) : AdapterItem3
