/*
 * Progress toggles are delivered once, and only the latest document list is kept for views that
 * attach later.
 */
package ru.telribex.driver.screen.workscreen.profile.documents

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.profile.WorkerDocument

interface DocumentsView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @AddToEndSingle
    fun showDocuments(documentList: List<WorkerDocument>)

}
