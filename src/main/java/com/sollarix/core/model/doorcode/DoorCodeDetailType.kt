package com.sollarix.core.model.doorcode

/**
 * Kind of a door code detail, by the server's name for it; UNIT is the resident's own code.
 */
enum class DoorCodeDetailType {
    UNIT,
    GUEST,
    UNKNOWN
}
