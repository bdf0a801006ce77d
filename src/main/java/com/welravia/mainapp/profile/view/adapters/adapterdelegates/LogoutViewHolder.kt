/*
 * Plain holder for the logout row; it adds nothing to BaseViewHolder.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class LogoutViewHolder (v: View) : BaseViewHolder(v)
