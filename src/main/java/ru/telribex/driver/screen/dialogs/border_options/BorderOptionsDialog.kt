/*
 * Presents a near-full-height bottom sheet where the user sets a count for each border option,
 * then hands the result back through BorderOptionSelectListener. setupDialog builds the list and
 * the Save button, then passes the listener's options to BorderOptionsPresenter. The presenter
 * copies them and calls showOptionList, which makes the adapter display presenter.optionList.
 * Count changes are written straight onto the option objects. saveSelectedOptions is called on
 * Save, cancel and dismiss, and the listener reads the counts from those objects.
 */
package ru.telribex.driver.screen.dialogs.border_options

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.border.BorderOption
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.workshiftscreen.orders.border.list.OptionsViewHolder
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ext.getColorCompat

@AndroidEntryPoint
class BorderOptionsDialog() : Hilt_BorderOptionsDialog(), BorderOptionsView {

    private var listener: BorderOptionSelectListener? = null
    private var adapter: BaseItemsAdapter? = null

    @Inject
    lateinit var presenterProvider: Provider<BorderOptionsPresenter>

    private val presenter: BorderOptionsPresenter by moxyPresenter { presenterProvider.get() }

    interface BorderOptionSelectListener {
        val optionList: List<IHasId>?
        fun saveSelectedOptions()
    }

    /**
     * Only this constructor sets the listener. A dialog that the system recreates through the
     * no-argument constructor has no options to load or save, so it closes.
     */
    constructor(listener: BorderOptionSelectListener) : this() {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(context, R.layout.dialog_border_options, null)
        dialog.setContentView(contentView)
        // Makes the sheet's container transparent so only the inflated layout's own background is
        // drawn. The cast assumes setContentView has already given the view a parent.
        contentView.parent.let { it as View }.setBackgroundColor(dialog.context.getColorCompat(R.color.transparent))

        adapter = BaseItemsAdapter(object :
            OptionsViewHolder.BorderOptionListener {
            override fun onItemClick(item: IHasId?) {
                // not used
            }

            override fun onChangeOptionCount(item: BorderOption, count: Int) {
                // Nothing else records the count, so it must already be on the option object when
                // saveSelectedOptions runs.
                item.selectedCount = count
            }

        })

        contentView.findViewById<RecyclerView>(R.id.rv_options).adapter = adapter
        contentView.findViewById<Button>(R.id.btn_save).setOnClickListener(object :
            DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                // dismiss() also triggers onDismiss, which calls saveSelectedOptions again, so the
                // listener must tolerate repeated calls.
                listener?.saveSelectedOptions()
                dismiss()
            }
        })

        // With no listener this passes null, which the presenter turns into an empty list.
        presenter.init(listener?.optionList)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet view exists only once the dialog is shown, so its height and behavior are set
        // here. The !! throws if the dialog has no design_bottom_sheet view.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            setupFullHeight(bottomSheet)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(view: View, newState: Int) {
                    // Dragging the sheet down to its collapsed state closes the dialog rather than
                    // leaving it partly shown.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dismiss()
                    }
                }

                override fun onSlide(view: View, dist: Float) {}
            })
            behavior.isHideable = false
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        listener?.saveSelectedOptions()
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.saveSelectedOptions()
    }

    override fun showOptionList() {
        adapter?.setItem(presenter.optionList)
    }

    private fun setupFullHeight(bottomSheet: FrameLayout?) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Leaves 10% of the screen height uncovered: a 2000-pixel display gives an 1800-pixel
        // sheet.
        val height = displayMetrics.heightPixels - displayMetrics.heightPixels * 0.1
        val layoutParams = bottomSheet?.layoutParams
        layoutParams?.height = height.toInt()
        bottomSheet?.layoutParams = layoutParams
    }


}
