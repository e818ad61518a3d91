/*
 * Handles the parking-status request by ignoring its start, finish and success and only printing
 * errors.
 */
package ru.telribex.driver.data.services

import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

import ru.telribex.driver.data.network.RequestCallbackListener

/**
 * implements callback for updating parking status on server
 */
internal class SetParkingCallback : RequestCallbackListener {

    override fun onPreExecute(disposable: Disposable) {

    }

    override fun onPostExecute() {

    }

    override fun onError(throwable: Throwable) {
        // Unresolvable hosts, as when offline, are not printed.
        if(throwable !is UnknownHostException)
            throwable.printStackTrace()
    }
}
