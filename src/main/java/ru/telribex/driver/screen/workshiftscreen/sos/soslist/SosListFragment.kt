/*
 * Shows the list the presenter builds in a RecyclerView, with a fullscreen state view that reads
 * LOADING at first, WARNING with the empty-list message when the list is empty, and HIDDEN
 * otherwise. When Moxy reports the presenter ready, the fragment asks it for the list, and asks
 * again for each SosMapEvent received while started. Tapping an item opens SosInfoDialog, whose
 * removeDriverInfo deletes that item and reloads the list.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.MoxyKtxDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.DarkwingDuck
import ru.telribex.driver.data.events.maps.SosMapEvent
import ru.telribex.driver.screen.dialogs.SosInfoDialog
import ru.telribex.driver.screen.workshiftscreen.sos.soslist.list.SosListAdapter
import ru.telribex.driver.utils.ext.isNotShowing
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class SosListFragment : Hilt_SosListFragment(), SosListView {
    /**
     * Last dialog opened, kept so that a later tap can check whether it is still showing.
     */
    private var dialog : SosInfoDialog? = null
    override fun layoutResId(): Int {
        return R.layout.fragment_soslist
    }

    @Inject
    lateinit var presenterProvider: Provider<SosListPresenter>

    private val presenterDelegate: MoxyKtxDelegate<SosListPresenter>

    /**
     * The lambda runs only when the delegate first needs the presenter, so presenterProvider is
     * read after field injection; the class name plus ".presenter" is the tag the delegate keeps
     * this presenter under.
     */
    init {
        presenterDelegate = MoxyKtxDelegate(
            mvpDelegate,
            SosListPresenter::class.java.getName() + ".presenter"
        ) { presenterProvider.get() }
    }

    private val presenter by presenterDelegate

    private var adapter: SosListAdapter? = null

    override fun initViews() {
        val fullscreenDialog = requireView().findViewById<View>(R.id.fullscreen_dialog)
        UiUtils.changeFullscreenDialogState(
            fullscreenDialog,
            "LOADING",
            null,
            getString(R.string.error_empty_list)
        )
        adapter = SosListAdapter(emptyList(), object : SosListAdapter.ItemClickListener {
            override fun itemSelected(darkwingDuck: DarkwingDuck) {
                // Builds and shows a new dialog only when isNotShowing(dialog) holds for the one
                // kept from an earlier tap.
                if (isNotShowing(dialog)){
                    dialog = SosInfoDialog(object : SosInfoDialog.SosInfoListener{
                        // These are getters, so the dialog gets the tapped item, the location and
                        // presenter.navi as they are when it reads them, not when it is built.
                        override val sosInfo: DarkwingDuck
                            get() = darkwingDuck

                        override val driverPosition: LatLng
                            get() = App.workerLocation!!

                        override val mapType: Int
                            get() = presenter.navi

                        override fun removeDriverInfo() {
                            darkwingDuck.delete()
                            presenter.updateList()
                        }
                    })
                    dialog?.show(childFragmentManager, "dSosInfoDialog")
                }
            }
        })
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_soslist)
        rv.setAdapter(adapter)
    }

    override fun onPresenterReady() {
        presenter.updateList()
    }

    override fun showDarkwingDuckList(list : List<DarkwingDuck>) {
        // Posted to the UI thread because updateList, which calls this, also runs from the
        // EventBus handler on the posting thread; adapter stays null until initViews runs, and ?.
        // then skips it.
        requireActivity().runOnUiThread {
            adapter?.setItems(list)
            val rv = requireView().findViewById<RecyclerView>(R.id.rv_soslist)
            rv.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE

            val fullscreenDialog = requireView().findViewById<View>(R.id.fullscreen_dialog)
            if (list.isEmpty()) {
                UiUtils.changeFullscreenDialogState(
                    fullscreenDialog,
                    "WARNING",
                    null,
                    getString(R.string.error_empty_list)
                )
            } else {
                UiUtils.changeFullscreenDialogState(fullscreenDialog, "HIDDEN", null, null)
            }

        }
    }



    @Subscribe
    fun onEvent(sosMapEvent: SosMapEvent){
        presenter.updateList()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
