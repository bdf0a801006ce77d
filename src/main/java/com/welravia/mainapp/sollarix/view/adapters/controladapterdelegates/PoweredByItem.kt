package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2

/** The "powered by" footer of the control list. */
object PoweredByItem : AdapterItem2
