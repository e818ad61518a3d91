/*
 * Shows a bottom sheet with an address field that asks AutocompletePresenter for suggestions and
 * lists them in an AutocompleteAdapter. onCreateDialog makes the sheet 90% of the screen height
 * and expands it when it shows. setupDialog inflates the layout, restores the initial text, opens
 * the keyboard and wires up the field. Typed text of 3 or more characters is sent to the
 * presenter, as is the initial text once initParams runs, and results come back through
 * showAddressList. Picking an item reports it to listener and closes the dialog.
 */
package ru.telribex.driver.screen.dialogs.autocomplete

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.dialog_autocomplete_bottom.view.*
import moxy.MvpBottomSheetDialogFragment
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.screen.dialogs.autocomplete.list.AutocompleteAdapter
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class AutocompleteDialog : Hilt_AutocompleteDialog(), AutocompleteView {

    /**
     * Created in setupDialog and null until then, so showAddressList does nothing before the view
     * exists.
     */
    private var addressAdapter: AutocompleteAdapter? = null
    private var addressList = mutableListOf<Point>()

    /**
     * Runs the delayed autocomplete requests from the text watcher; onDestroyView removes its
     * pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Becomes true once the sheet has slid to fully expanded; after that, any slide hides the
     * keyboard.
     */
    private var isDataPrepared = false

    var listener: OnAddressSelectedListener? = null
    private var forOrders = true
    private var text = ""

    @Inject
    lateinit var presenterProvider: Provider<AutocompletePresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val view = View.inflate(context, R.layout.dialog_autocomplete_bottom, null)
        dialog.setContentView(view)
        // Делаем фон контейнера прозрачным
        (view.parent as View).setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                android.R.color.transparent,
                requireActivity().theme
            )
        )
        // The text is set before the watcher is attached, so it triggers no request here; the
        // first search for it goes through initParams.
        view.ed_street.setText(text)
        view.ed_street.setSelection(text.length)

        // Focus and keyboard are requested 200 ms later; if the activity is gone or returns no
        // input method service, the block exits.
        Handler(Looper.getMainLooper()).postDelayed({
            view.ed_street.requestFocus()
            val imm: InputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?: return@postDelayed
            imm.showSoftInput(view.ed_street, InputMethodManager.SHOW_FORCED)
        }, 200)

        // On selection, listener is notified first, then the field loses focus, the keyboard is
        // hidden and the dialog is dismissed.
        addressAdapter = AutocompleteAdapter(addressList, object : AutocompleteAdapter.AddressSelectedListener {
            override fun onAddressSelected(address: Point) {
                listener?.onAddressSelected(address)
                view.ed_street.clearFocus()
                UiUtils.hideKeyboard(requireContext(), view.ed_street)
                dismiss()
            }
        })
        view.rv_addresses.adapter = addressAdapter

        //Клик по крестику очищает содержимое поля ввода
        view.ed_street.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // compoundDrawables[2] is the end (right) icon, and the hit zone reaches twice its
                // width in from the field's right edge; e.g. right 1000 and icon width 48 accept
                // rawX from 904 up.
                if (event.rawX >= (view.ed_street.right - view.ed_street.compoundDrawables[2].bounds.width() * 2)) {
                    //Если набранный текст был пустой, то просто закрываем диалог (как по кнопке назад)
                    if (view.ed_street.text == null || view.ed_street.text?.isEmpty() == true) {
                        dismiss()
                    } else {
                        view.ed_street.text?.clear()
                        addressList.clear()
                    }
                }
            }
            // Returning false lets the field still handle the touch as usual.
            false
        }

        view.ed_street.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if ((text?.length ?: 0) >= 3) { //Введено хотя бы 3 символа
                    // Each change that leaves at least 3 characters posts its own request with
                    // that text, which runs 500 ms later.
                    handler.postDelayed({
                        presenter.fetchAutocompleteAddress(forOrders, text.toString())
                    }, 500)
                }
            }

        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container is looked up once the dialog is shown, so its height and state are
        // set here; skipCollapsed with STATE_EXPANDED makes a downward drag go straight to hidden.
        dialog.setOnShowListener { dialog1 ->
            val bottomSheet = (dialog1 as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

            bottomSheet.let {
                setupFullHeight(it)
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(view: View, dist: Float) {
                        if (isDataPrepared) {
                            UiUtils.hideKeyboard(requireActivity(), dialog.getCurrentFocus())
                        }
                        if (dist == 1.0f) {
                            isDataPrepared = true
                        }
                    }

                    override fun onStateChanged(view: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }
                    }
                })
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Back is handled only on key release, and returning true consumes it so the dialog's own
        // back handling does not also run.
        dialog.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                this.dismiss()
                true
            } else {
                false
            }
        }

        return dialog
    }

    override fun onDestroyView() {
        // Clears pending requests so none reaches the presenter after the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun setupFullHeight(bottomSheet: View) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Keeps 90% of the screen height: 2000 px gives 2000 - 200 = 1800.
        val height: Int = displayMetrics.heightPixels - (displayMetrics.heightPixels / 10)
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = height
        bottomSheet.layoutParams = layoutParams
    }

    /**
     * Called by the presenter after it loads the driver and profile, which
     * fetchAutocompleteAddress needs; a length above 2 matches the watcher's 3-character minimum.
     */
    override fun initParams(profile: Profile) {
        if (text.length > 2) { //Введено больше 2 символов
            presenter.fetchAutocompleteAddress(forOrders, text)
        }
    }

    override fun showAddressList(addressList: List<Point>) {
        // Hands the latest result to the adapter, even when it is empty.
        addressAdapter?.setItems(addressList)
    }

    /**
     * The caller sets it on listener; it is called once per selection, just before the dialog
     * dismisses.
     */
    interface OnAddressSelectedListener {
        fun onAddressSelected(address: Point)
    }

    companion object {
        /**
         * Создаёт диалог с начальным текстом поиска; forOrders передаётся в запрос подсказок
         */
        fun newInstance(forOrders: Boolean, text: String): AutocompleteDialog {
            val autocompleteDialog = AutocompleteDialog()
            autocompleteDialog.forOrders = forOrders
            autocompleteDialog.text = text
            return autocompleteDialog
        }
    }
}
