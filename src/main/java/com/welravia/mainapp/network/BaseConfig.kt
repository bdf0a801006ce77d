package com.welravia.mainapp.network

/**
 * Which server the clients talk to: the environment, the branch, and the address they make.
 */
abstract class BaseConfig(val environment: Environment, val branch: Branch?) {
    abstract val url: String
}
