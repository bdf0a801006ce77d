/*
 * Holds the category name that SectionViewHolder shows as a section header.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.adapters

class SectionItem(val categoryName: String) : ListItem()
