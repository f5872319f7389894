/*
 * Either method runs only after the request's tag is already marked FINISHED in the controller's
 * status map.
 */
package com.dalrotia.merci.app.home2

/**
 * Answers a request that handleResponse or handleError finished, with the caller's own parameters.
 */
interface ResponseListener {
    fun onSuccess(reqTag: String, response: String, returnParams: Array<Any?>)
    fun onError(reqTag: String, error: String, returnParams: Array<Any?>)
}
