package com.welravia.mainapp.sollarix.view.adapters

/** A row of the accessory picker. */
interface AdapterItem

/** A row of the device control list. */
interface AdapterItem2

/** A row of a guest's access screen. */
interface AdapterItem3

typealias GuestAccessAdapterItem = AdapterItem3
