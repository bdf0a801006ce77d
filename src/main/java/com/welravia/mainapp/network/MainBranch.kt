/*
 * Fixed branches, each giving Branch its name: main, prelive, webservices.
 */
package com.welravia.mainapp.network

class MainBranch : Branch("main")

class PreliveBranch : Branch("prelive")

class WebservicesBranch : Branch("webservices")
