/*
 * Tracks the status request sent after a border order is saved: it shows the progress dialog while
 * the request runs and prints errors other than UnknownHostException.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

import ru.telribex.driver.data.network.RequestCallbackListener

class StatusChangeListener(private val presenter: BorderPresenter) : RequestCallbackListener {
    override fun onPreExecute(disposable: Disposable) {
        presenter.viewState.showProgressDialog(true)
    }

    override fun onPostExecute() {
        presenter.viewState.showProgressDialog(false)
    }

    override fun onError(throwable: Throwable) {
        if (throwable !is UnknownHostException) {
            throwable.printStackTrace()
        }
    }

}
