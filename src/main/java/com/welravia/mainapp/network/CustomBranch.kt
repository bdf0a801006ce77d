/*
 * Branch that keeps whatever name it is given; fromName uses it for unrecognised names.
 */
package com.welravia.mainapp.network

class CustomBranch(
    branchName: String
) : Branch(
    branchName
)
