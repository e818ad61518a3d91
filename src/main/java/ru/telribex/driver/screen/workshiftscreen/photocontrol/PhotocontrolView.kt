/*
 * Commands the photo control screen can receive from its presenter; each is delivered once and, if
 * no screen is attached, held until one is.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol

import java.util.ArrayList

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.photocontrol.PhotoType

interface PhotocontrolView : MvpView {

    @OneExecution
    fun initPassButton(photoList: ArrayList<PhotoType>, isNew: Boolean)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun close()

}
