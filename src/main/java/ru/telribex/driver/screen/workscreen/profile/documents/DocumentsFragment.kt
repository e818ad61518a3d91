/*
 * Displays the driver's documents in a RecyclerView and wires the screen's back and exit buttons.
 * The Moxy presenter pushes the list through showDocuments, which filters it into the adapter
 * created in initViews. Back calls the activity's back press and, under WorkShiftActivity, marks
 * "ftProfile" as shown. Exit returns to the root screen.
 */
package ru.telribex.driver.screen.workscreen.profile.documents

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.profile.WorkerDocument
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.workscreen.profile.documents.list.DocumentListAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener

@AndroidEntryPoint
class DocumentsFragment : Hilt_DocumentsFragment(), DocumentsView {

    @Inject lateinit var presenterProvider: Provider<DocumentsPresenter>
    /**
     * Moxy obtains an instance from the injected Provider only when it holds no retained
     * presenter, so one presenter survives view recreation.
     */
    private val presenter: DocumentsPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Null until initViews runs, so showDocuments before then does nothing.
     */
    private var adapter: DocumentListAdapter? = null

    override fun layoutResId(): Int = R.layout.fragment_documents

    override fun initViews() {
        adapter = DocumentListAdapter()

        requireView().apply {
            findViewById<RecyclerView>(R.id.rv_document_list).apply {
                // Qualified because inside apply, a bare adapter means the RecyclerView's own
                // property.
                adapter = this@DocumentsFragment.adapter
            }

            findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                activity?.onBackPressed()
                val parentFragment = activity
                if (parentFragment is WorkShiftActivity) {
                    parentFragment.setShownFragment("ftProfile")
                }
            }

            findViewById<ImageView>(R.id.iv_exit).setOnClickListener(object : DebouncingOnClickListener(400) {
                override fun doClick(v: View) {
                    (activity as? BaseActivity)?.backToRootScreen()
                }
            })

        }
    }

    // Only documents whose first URL is present and non-empty are shown
    override fun showDocuments(documentList: List<WorkerDocument>) {
        // The emptiness check runs first, so urlList[0] is never read on an empty list: [] and
        // ["", "b"] are dropped, ["a"] is kept.
        adapter?.setItems(documentList.filter { it.urlList.isNotEmpty() && it.urlList[0].isNotEmpty() })
    }

}
