/*
 * Request listener that only prints the stack traces of errors other than UnknownHostException.
 * Its pre- and post-execute hooks are empty, and no success callback is overridden here.
 */
package ru.telribex.driver.data.services

import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import ru.telribex.driver.data.network.RequestCallbackListener

class MainServiceRequestCallback : RequestCallbackListener {

    override fun onError(throwable: Throwable) {

        if (throwable !is UnknownHostException) {
            throwable.printStackTrace()
        }
    }

    override fun onPreExecute(disposable: Disposable) {
    }

    override fun onPostExecute() {
    }
}
