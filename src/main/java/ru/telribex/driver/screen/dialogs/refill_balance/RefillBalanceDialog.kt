/*
 * Shows a bottom sheet where the driver enters a balance refill sum, keeps that input formatted as
 * digits plus a currency suffix, and sends a sum in the 10 to 10000 range to the moxy presenter.
 * The presenter answers through the view methods: showScreenState locks or unlocks the sheet while
 * a request runs, and showRefillUrl closes the sheet and passes the returned URL to the listener.
 * The root view is inflated in onCreateDialog, and every view method reads from it afterwards. The
 * allowCloseDialog flag is shared between showScreenState and the back-key handler.
 */
package ru.telribex.driver.screen.dialogs.refill_balance

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.screen.base.views.TouchableEditText
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class RefillBalanceDialog() : Hilt_RefillBalanceDialog(), RefillBalanceView {

    /**
     * Resolved lazily by the moxyPresenter factory below, so a presenter is only built when moxy
     * asks for one.
     */
    @Inject
    lateinit var presenterProvider: Provider<RefillBalancePresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    interface RefillBalanceCallback {
        fun showWebScreen(url: String)
    }

    /**
     * The framework recreates fragments through the no-argument constructor; this one also stores
     * the callback that receives the payment URL.
     */
    constructor(listener: RefillBalanceCallback) : this() {
        this.listener = listener
    }

    private var listener: RefillBalanceCallback? = null

    private lateinit var root: View
    /**
     * Both bounds are whole currency units; the text watcher enforces only maxValue, while the
     * confirm button checks both.
     */
    private val minValue = 10
    private val maxValue = 10000

    /**
     * Set to false by showScreenState during Loading and read by the back-key listener, so back
     * cannot close the sheet mid-request.
     */
    private var allowCloseDialog = true

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        root = View.inflate(dialog.context, R.layout.dialog_refill_personal_balance, null)
        dialog.setContentView(root)
        // The inflated layout's parent is the sheet container; making it transparent leaves only
        // the layout's own background visible.
        val parent = root.parent as View
        parent.setBackgroundColor(dialog.context.getColorCompat(R.color.transparent))
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }
        // Called after root is inflated, so presenter-driven calls such as showPriceEditHint find
        // the views.
        presenter.init()
        dialog.setOnShowListener {
            val sheetDialog = it as BottomSheetDialog
            val bottomSheet = sheetDialog.findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(
                        bottomSheet: View,
                        slideOffset: Float
                    ) {
                        // Hides the keyboard on every slide callback, so dragging the sheet never
                        // leaves the keyboard floating over it.
                        UiUtils.hideKeyboard(
                            requireActivity(),
                            dialog.currentFocus
                        )
                    }

                    override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int
                    ) {
                    }
                })
            }
        }

        // Consumes back on ACTION_UP even when closing is blocked, so during Loading the press is
        // swallowed instead of reaching the dialog.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (allowCloseDialog) {
                    dismiss()
                }
                true
            } else {
                false
            }
        }

        // Keeps the sum formatted as "<number> <currency>" and not above maxValue
        root.findViewById<TouchableEditText>(R.id.ed_sum)
            .addTextChangedListener(object : TextWatcher {

                // Digits of the field before the current edit, used to roll back an entry that
                // exceeds maxValue.
                var beforeValue = ""
                var beforeText = ""

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    beforeText = root.findViewById<TouchableEditText>(R.id.ed_sum).text.toString()
                    beforeValue = beforeText.trim().replace("[^0123456789]".toRegex(), "")
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // The watcher detaches itself before rewriting the text, otherwise each setText
                // would re-enter this method. It reattaches at the end and also on any exception.
                override fun afterTextChanged(s: Editable) {
                    try {
                        // Falls back to "RUB" when the driver has no currency; the result is used
                        // only as the visible suffix.
                        val currency = BusinessUtils.currency(root.context, presenter.currentDriver.currency?: "RUB")
                        root.findViewById<TouchableEditText>(R.id.ed_sum).removeTextChangedListener(this)
                        var text: String = root.findViewById<TouchableEditText>(R.id.ed_sum).text.toString()
                        // Only the suffix is left when the user has deleted every digit, so the
                        // field is emptied rather than showing a bare unit.
                        if (text == " $currency") {
                            root.findViewById<TouchableEditText>(R.id.ed_sum).text?.clear()
                        } else if (text.isNotEmpty()) {
                            val value = root.findViewById<TouchableEditText>(R.id.ed_sum).text.toString().trim()
                                .replace("[^0123456789]".toRegex(), "")
                            
                            // The length test rejects strings longer than "10000" before toInt can
                            // overflow. For example, "0050" becomes "50 <currency>" with the
                            // cursor at 8−6−1... more simply, at the end of "50", before the
                            // space.
                            if (value.isNotEmpty() && maxValue.toString().length >= value.length && value.toInt() <= maxValue) {
                                root.findViewById<TouchableEditText>(R.id.ed_sum).setText(value.toInt().toString() + " " + currency)
                                root.findViewById<TouchableEditText>(R.id.ed_sum).setSelection(
                                    root.findViewById<TouchableEditText>(R.id.ed_sum).text.toString().length - currency.length - 1
                                )
                            } else if (beforeValue.isNotEmpty()) {
                                root.findViewById<TouchableEditText>(R.id.ed_sum).setText(beforeValue.toInt().toString() + " " + currency)
                                root.findViewById<TouchableEditText>(R.id.ed_sum).setSelection(beforeValue.toInt().toString().length)
                                UiUtils.showSnackBar(
                                    requireActivity(),
                                    getString(R.string.error_max_value_is, maxValue.toString()),
                                    root
                                )
                            } else {
                                val st = getString(R.string.error_wrong_number)
                                UiUtils.showSnackBar(requireActivity(), st, root)
                            }
                            // Anything no longer than the space plus the suffix has no number
                            // left, so it is cleared to let the hint show.
                            text = root.findViewById<TouchableEditText>(R.id.ed_sum).text.toString()
                            if (text.length <= currency.length + 1) {
                                root.findViewById<TouchableEditText>(R.id.ed_sum).setText("")
                            }
                        }
                        // The button tracks whether the field has any text; the range itself is
                        // checked only on click.
                        root.findViewById<Button>(R.id.btn_confirm_refill_sum).isEnabled =
                            root.findViewById<TouchableEditText>(R.id.ed_sum).text.isNullOrEmpty().not()
                        root.findViewById<TouchableEditText>(R.id.ed_sum).addTextChangedListener(this)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        root.findViewById<TouchableEditText>(R.id.ed_sum).removeTextChangedListener(this)
                        root.findViewById<TouchableEditText>(R.id.ed_sum).addTextChangedListener(this)
                    }
                }
            })
        // Keeps the cursor inside the numeric part, before the currency suffix
        val selectionListener: TouchableEditText.ISelectionChangedListener = object : TouchableEditText.ISelectionChangedListener {
            // Keeps the cursor out of the suffix by capping it at the digit count; in "50
            // <currency>", a selection of 4 is pulled back to 2.
            override fun selectionChanged(selection: Int) {
                if (selection > 0) {
                    val onlyDigits = root.findViewById<TouchableEditText>(R.id.ed_sum)
                        .text.toString().trim().replace("[^0123456789]".toRegex(), "")
                    if (selection > onlyDigits.length) {
                        root.findViewById<TouchableEditText>(R.id.ed_sum).setSelection(onlyDigits.length)
                    }
                }
            }
        }
        root.findViewById<TouchableEditText>(R.id.ed_sum).addOnSelectionChangedListener(selectionListener)
        root.findViewById<TouchableEditText>(R.id.ed_sum).setOnEditorActionListener { textView, i, keyEvent ->
            when (i) {
                EditorInfo.IME_ACTION_DONE -> {
                    root.findViewById<TouchableEditText>(R.id.ed_sum).clearFocus()
                    UiUtils.hideKeyboard(
                        requireActivity(),
                        root.findViewById<TouchableEditText>(R.id.ed_sum)
                    )
                }
            }
            // Returning false lets the default Done handling run after focus is cleared.
            return@setOnEditorActionListener false
        }
        // Strips the suffix, parses the digits and checks them against minValue and maxValue; for
        // example, 5 shows the minimum-value error, while 500 is sent to the presenter as the
        // string "500".
        root.findViewById<Button>(R.id.btn_confirm_refill_sum).setOnClickListener {
            if (root.findViewById<TouchableEditText>(R.id.ed_sum).text.isNullOrEmpty()) {
                UiUtils.showSnackBar(
                    requireActivity(),
                    getString(R.string.error_wrong_number),
                    root
                )
            } else {
                val value = root.findViewById<TouchableEditText>(R.id.ed_sum).text.toString().trim()
                    .replace("[^0123456789]".toRegex(), "").toInt()
                if (value !in minValue..maxValue) {
                    if (value < minValue) {
                        UiUtils.showSnackBar(
                            requireActivity(),
                            getString(R.string.error_min_value_is, minValue.toString()),
                            root
                        )
                    }
                    if (value > maxValue) {
                        UiUtils.showSnackBar(
                            requireActivity(),
                            getString(R.string.error_max_value_is, maxValue.toString()),
                            root
                        )
                    }
                } else {
                    presenter.refill(value.toString())
                }
            }
        }
        return dialog
    }

    override fun showPriceEditHint(hint: String) {
        root.findViewById<TouchableEditText>(R.id.ed_sum).hint = hint
    }

    /**
     * Closes the sheet before handing over the URL; if no listener was supplied, the URL is simply
     * dropped.
     */
    override fun showRefillUrl(url: String) {
        dialog?.dismiss()
        dismiss()
        listener?.showWebScreen(url)
    }

    /**
     * Runs on the main dispatcher tied to the fragment lifecycle. Any state other than Loading
     * re-enables closing, cancelling and editing, and swaps the progress bar back for the confirm
     * button. Only Warning adds a snackbar with its message.
     */
    override fun showScreenState(screenState: ScreenState) {
        lifecycleScope.launch(Dispatchers.Main) {
            this@RefillBalanceDialog.allowCloseDialog = screenState !is ScreenState.Loading
            dialog?.setCancelable(screenState !is ScreenState.Loading)
            root.findViewById<TouchableEditText>(R.id.ed_sum).isEnabled =
                screenState !is ScreenState.Loading
            root.findViewById<ProgressBar>(R.id.progress).visibility =
                if (screenState is ScreenState.Loading) View.VISIBLE else View.GONE
            root.findViewById<Button>(R.id.btn_confirm_refill_sum).visibility =
                if (screenState is ScreenState.Loading) View.GONE else View.VISIBLE
            if (screenState is ScreenState.Warning) {
                UiUtils.showSnackBar(requireActivity(), screenState.errorMessage, root)
            }
        }
    }
}
