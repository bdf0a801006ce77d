package com.welravia.mainapp.sollarix.model

/** A device that a scene can hold. */
interface SceneAccessory
