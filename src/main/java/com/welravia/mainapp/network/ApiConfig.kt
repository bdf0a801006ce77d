/*
 * Derives the base URL: with a branch, a test-portal host from the branch name and environment
 * subdomain; without one, the fixed portal host, whatever the environment.
 */
package com.welravia.mainapp.network

class ApiConfig(
    environment: Environment = Environment.LIVE,
    branch: Branch? = null
) : BaseConfig(
    environment,
    branch
) {

    override val url: String =
        if (branch != null) {
            "https://${branch.branchName}-${environment.subdomain}.test-portal.example/"
        } else {
            "https://www.resident-portal.example/"
        }
}
