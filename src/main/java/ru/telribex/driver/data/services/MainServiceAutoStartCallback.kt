/*
 * Handles the server reply to an auto-start order request. A result of 2 posts a PushResponseEvent
 * on the default EventBus with the order's uuid, the reply text and the value 1, and any other
 * result is ignored. Error handling only prints stack traces, and the execute hooks do nothing.
 */
package ru.telribex.driver.data.services

import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import org.greenrobot.eventbus.EventBus
import ru.telribex.driver.data.events.PushResponseEvent
import ru.telribex.driver.data.events.taximeter.AutoStartOrderEvent
import ru.telribex.driver.data.network.RequestCallbackListener

class MainServiceAutoStartCallback(
    private val autoStartOrderEvent: AutoStartOrderEvent
) : RequestCallbackListener {

    override fun onSuccess(result: Int, info: String) {
        when (result) {
            2 -> EventBus.getDefault().post(
                PushResponseEvent(
                    autoStartOrderEvent.uuid,
                    info,
                    1
                )
            )
        }
    }

    override fun onError(throwable: Throwable) {
        // An UnknownHostException, raised when the host can't be resolved, is dropped silently.
        if (throwable !is UnknownHostException) {
            throwable.printStackTrace()
        }
    }

    override fun onPreExecute(disposable: Disposable) {
    }

    override fun onPostExecute() {
    }
}
