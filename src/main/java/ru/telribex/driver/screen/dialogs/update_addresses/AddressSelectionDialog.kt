/*
 * Shows an ordered list of Point addresses in a bottom sheet and, when Save is tapped, hands the
 * edited list to OnAddressUpdatedListener. The dialog's addressList goes to
 * AddressSelectionAdapter, and setItems pushes it again after each delete or add. A finished drag
 * instead replaces the field with the list the adapter reports, and Save sends that list. In edit
 * mode (isEditSupposed) rows can be dragged through an ItemTouchHelper, the button container is
 * shown, and new addresses come from a nested AutocompleteDialog. The empty-state text and the
 * list are always toggled from the same check, so one of them is visible and the other is gone.
 */
package ru.telribex.driver.screen.dialogs.update_addresses

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.dialog_address_selection.view.*

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.screen.base.dialog.BottomSheetStyledDialog
import ru.telribex.driver.screen.base.views.DividerItemDecorator
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompleteDialog
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperAdapter
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.SimpleItemTouchHelperCallback
import ru.telribex.driver.utils.ext.isNotShowing

class AddressSelectionDialog : BottomSheetStyledDialog {
    private var userLocation: LatLng? = null
    var adapter: AddressSelectionAdapter? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Working list of addresses. The constructor copies the caller's elements into it, so deletes
     * and adds here do not change the list the caller passed in.
     */
    var addressList = mutableListOf<Point>()
    private var autocompleteDialog: AutocompleteDialog? = null
    private var listener: OnAddressUpdatedListener? = null
    private var isEditSupposed: Boolean = false

    /**
     * The no-argument constructor leaves the list empty and the listener null, so Save then only
     * dismisses the sheet.
     */
    constructor() : super()

    constructor(addressList: List<Point>,
                userLocation: LatLng?,
                isEditSupposed: Boolean,
                listener: OnAddressUpdatedListener) : this() {
        this.userLocation = userLocation
        this.addressList.addAll(addressList)
        this.listener = listener
        this.isEditSupposed = isEditSupposed
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView: View = View.inflate(context, R.layout.dialog_address_selection, null)
        dialog.setContentView(contentView)
        (contentView.parent as View).setBackgroundColor(ResourcesCompat.getColor(contentView.resources, android.R.color.transparent, requireActivity().theme))
        val listener = object : AddressSelectionAdapter.OnUpdateListener {
            override fun onAddressDeleted(point: Point) {
                addressList.remove(point)
                adapter?.setItems(addressList)
                contentView.tv_empty.visibility = if (addressList.isEmpty()) View.VISIBLE else View.GONE
                contentView.rv_addresses.visibility = if (addressList.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun onDragStarted(holder: RecyclerView.ViewHolder) {
                mItemTouchHelper?.startDrag(holder)
            }

            // Replaces the field with the list the adapter reports after a drag, so saveAndClose
            // sends that list.
            override fun onDragFinished(addressList: ArrayList<Point>) {
                this@AddressSelectionDialog.addressList = addressList
                adapter?.notifyDataSetChanged()
            }
         }
        adapter = AddressSelectionAdapter(addressList, isEditSupposed, listener)
        if (isEditSupposed) {
            // The cast throws ClassCastException unless AddressSelectionAdapter implements
            // ItemTouchHelperAdapter. Drag support is attached only in edit mode; otherwise
            // mItemTouchHelper stays null and onDragStarted does nothing.
            val callback = SimpleItemTouchHelperCallback(adapter as ItemTouchHelperAdapter, true)
            mItemTouchHelper = ItemTouchHelper(callback)
            mItemTouchHelper?.attachToRecyclerView(contentView.rv_addresses)
        }
        contentView.rv_addresses.adapter = adapter
        contentView.rv_addresses.addItemDecoration(
            DividerItemDecorator(ContextCompat.getDrawable(contentView.context, R.drawable.divider), false, false))
        contentView.tv_empty.visibility = if (addressList.isEmpty()) View.VISIBLE else View.GONE
        contentView.button_container.visibility = if (isEditSupposed) View.VISIBLE else View.GONE
        contentView.rv_addresses.visibility = if (addressList.isEmpty()) View.GONE else View.VISIBLE
        contentView.btn_add_address.setOnClickListener {
            // A new autocomplete dialog opens only when isNotShowing is true for the current one,
            // which is still null before the first tap.
            if (autocompleteDialog.isNotShowing()){

                autocompleteDialog = AutocompleteDialog.newInstance(true, "")
                autocompleteDialog?.listener = object: AutocompleteDialog.OnAddressSelectedListener {
                    override fun onAddressSelected(address: Point) {
                        // A picked address is appended to the end of the list, and then the
                        // adapter and the empty-state views are refreshed.
                        addressList.add(address)
                        adapter?.setItems(addressList)
                        contentView.tv_empty.visibility = if (addressList.isEmpty()) View.VISIBLE else View.GONE
                        contentView.rv_addresses.visibility = if (addressList.isEmpty()) View.GONE else View.VISIBLE
                    }

                }
                autocompleteDialog?.show(requireActivity().supportFragmentManager, "dAutocompleteDialog")
            }
        }
        contentView.btn_save.setOnClickListener {
            saveAndClose()
        }
    }

    private fun saveAndClose() {
        // The listener gets the dialog's own addressList reference after dismiss is requested.
        // With no listener set, this only closes the sheet.
        dismiss()
        listener?.onAddressesUpdated(addressList)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Acting only on ACTION_UP handles each Back press once. The ACTION_DOWN event and all
        // other keys fall through to false and are not consumed.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            // To dismiss the fragment when the back-button is pressed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                return@OnKeyListener true
            }
            false
        })
        return dialog
    }

    /**
     * Any cancel of the sheet is turned into a plain dismiss, so the list is not delivered to the
     * listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }


    interface OnAddressUpdatedListener {
        fun onAddressesUpdated(addresses: List<Point>)
    }
}
