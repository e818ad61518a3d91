/*
 * On the first view attach, the presenter reads the current driver and asks ProfileRepository for
 * that driver's documents. The callback toggles progress, shows errors as a toast and passes the
 * result to showDocuments, all through viewState, so calls made while no view is attached follow
 * the command strategies.
 */
package ru.telribex.driver.screen.workscreen.profile.documents

import android.content.Context
import android.widget.Toast

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.WorkerDocument
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class DocumentsPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<DocumentsView>() {

    /**
     * Assigned in onFirstViewAttach before the request that reads it.
     */
    private lateinit var currentDriver: CurrentDriver

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The !! throws if the repository has no current driver, so this screen requires one. The
        // request must come after this assignment.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        loadWorkerPhotos()
    }

    private fun loadWorkerPhotos() {
        profileRepository.getWorkerDocuments(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }
            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }
            // On failure the stack trace is printed and the error message is shown to the user.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                // localizedMessage can be null, so the throwable's toString is used as the
                // fallback text.
                Toast.makeText(context, throwable.localizedMessage ?: throwable.toString(), Toast.LENGTH_LONG).show()
            }
            override fun onSuccess(objectList: List<Any>) {
                // Assumes the repository delivers an ArrayList whose elements are WorkerDocument,
                // because element types are not checked by the cast.
                @Suppress("UNCHECKED_CAST")
                viewState.showDocuments(objectList as ArrayList<WorkerDocument>)
            }
        })
    }

}
