/*
 * A list item for the adapter that carries one of three button kinds.
 */
package com.welravia.mainapp.sollarix.view.adapters

class ChooseButtonItem(
  val type: Type
) : AdapterDelegate() {
  enum class Type {
    TRIGGER,
    ACCESSORY,
    SCENE
  }
}
