/*
 * Shows a bottom-sheet dialog where the user enters an amount to top up a rental car's balance,
 * and sends it through a Moxy presenter. setupDialog inflates the layout, asks the presenter to
 * load the car by carId, and wires the amount field and the refill button. The presenter then
 * calls back showCar, showProgress, showSnackbar and requestSuccess. currency stays empty until
 * showCar sets it, and the text watcher uses it as the field's suffix. On success the caller's
 * RefillCallback is notified and the dialog closes.
 */
package ru.telribex.driver.screen.dialogs.rental_cars

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.dialog_refill_car.view.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class RentalCarRefillDialog() : Hilt_RentalCarRefillDialog(), RentalCarRefillView {

    @Inject
    lateinit var presenterProvider: Provider<RentalCarRefillPresenter>
    /**
     * The presenter instance is taken from the injected provider when the moxyPresenter delegate
     * first needs it.
     */
    private val presenter: RentalCarRefillPresenter by moxyPresenter { presenterProvider.get() }

    private lateinit var root : View
    private var carId: String? = null
    private var listener: RefillCallback? = null
    private var currency: String = ""


    /**
     * carId and listener are set only here. With the no-argument constructor, presenter.init gets
     * null, the button click does nothing, and no callback is made.
     */
    constructor(carId: String, listener: RefillCallback) : this() {
        this.carId = carId
        this.listener = listener
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        root = View.inflate(context, R.layout.dialog_refill_car, null)
        dialog.setContentView(root)
        (root.parent as View).setBackgroundColor(dialog.context.getColorCompat(R.color.transparent))
        presenter.init(carId)


        root.btn_refill.setOnClickListener {
            // Takes the text before the first space, so "150 RUB" gives 150.0, which is sent as
            // "150.0". Empty or unparseable text gives 0.0.
            val amount = root.ed_balance.text.toString().split(" ")[0].toDoubleOrNull() ?: 0.0
            carId?.let { carId -> presenter.requestCarRefill(carId, amount.toString()) }
        }

        root.ed_balance.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Keeps the input formatted as "<amount> <currency>" with the cursor before the currency
            override fun afterTextChanged(s: Editable) {
                try {
                    // Detaching the watcher stops the setText and clear calls below from
                    // re-entering afterTextChanged. The finally block re-attaches it.
                    root.ed_balance.removeTextChangedListener(this)
                    val intKopeyki = root.ed_balance.text.toString()
                    // If the user deletes the digits and only the suffix is left, the field is
                    // emptied instead of keeping a bare currency.
                    if (intKopeyki == " $currency") {
                        root.ed_balance.text?.clear()
                    } else if (intKopeyki.isNotEmpty()) {

                        // Only digits and dots are kept, so the currency suffix and any other
                        // characters are stripped before the number is rebuilt. For example,
                        // typing "3" before the suffix of "12 RUB" gives "123 RUB", which becomes
                        // 123.
                        val intKopeykiFormatedEditable = Regex("[^.0123456789]")
                                .replace(root.ed_balance.text.toString().trim(), "")
                                .toInt()

                            root.ed_balance.setText("$intKopeykiFormatedEditable $currency")


                        // Puts the cursor just before the space and suffix. For "123 RUB" the
                        // position is 7 - 3 - 1 = 3, so new digits land before the currency.
                        root.ed_balance.setSelection(root.ed_balance.text.toString().length - currency.length - 1)

                        if (root.ed_balance.text.toString().length <= currency.length + 1) {
                            root.ed_balance.setText("")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // This runs even when formatting throws. The button is enabled only while the
                    // field holds text.
                    root.btn_refill.isEnabled = root.ed_balance.text.isNullOrEmpty().not()
                    root.ed_balance.addTextChangedListener(this)
                }
            }
        })

        // Returning false lets the default handling of the Done action still run after focus is
        // cleared and the keyboard is hidden.
        root.ed_balance.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                root.ed_balance.clearFocus()
                UiUtils.hideKeyboard(requireActivity(), root.ed_balance)
            }
            false
        }

    }

    /**
     * The listener is notified before dismissal. The snackbar is shown on the host activity
     * because the dialog window is gone by then. The host must be a WorkActivity, or the cast
     * throws.
     */
    override fun requestSuccess() {
        listener?.onPaidSuccess()
        UiUtils.hideKeyboard(requireActivity(), root.ed_balance)
        dismiss()
        (requireActivity() as WorkActivity).showSnackbar(getString(R.string.paid_success))
    }

    override fun showCar(car: Car, balance: String, availableForRefill: String, currency: String) {
        this.currency = currency
        root.tv_title.text = getString(R.string.worker_cars_rental_dialog_title, car.workerCarDescr)
        root.tv_balance.text = getString(R.string.worker_cars_rental_dialog_balance, balance, currency)
        root.tv_available_for_refill.text = getString(R.string.worker_cars_rental_dialog_available_replenishment, availableForRefill, currency)
    }

    /**
     * INVISIBLE rather than gone keeps the button's space in the layout while the progress
     * indicator shows.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            root.progress.show()
            root.btn_refill.visibility = View.INVISIBLE
        } else {
            root.progress.hide()
            root.btn_refill.show()
        }
    }

    override fun showSnackbar(text: String) {
        // The snackbar is anchored to the dialog's decor view, so it is tied to the sheet's window
        // rather than only the activity's.
        UiUtils.showSnackBar(requireActivity(), text, dialog?.window?.decorView)
    }


    interface RefillCallback {
        fun onPaidSuccess()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog =
            (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
                // Once shown, the sheet opens fully expanded. With skipCollapsed set, dragging it
                // down hides it instead of stopping at the collapsed height.
                setOnShowListener { dialogInterface ->
                    (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                        BottomSheetBehavior.from(bottomSheet).run {
                            skipCollapsed = true
                            state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                }
                // Back is handled only on key release and consumed there. The press event returns
                // false, so dismiss runs once per back press.
                setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        this@RentalCarRefillDialog.dismiss()
                        true
                    } else {
                        false
                    }
                }

            }

}
