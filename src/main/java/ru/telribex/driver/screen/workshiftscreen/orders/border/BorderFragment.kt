/*
 * Lets the driver build a list of route points, choose a tariff and extra options, enter a client
 * phone and start an order, while a Moxy presenter does the data work and calls back into this
 * view. New points come from the autocomplete dialog or from an AutocompleteEvent on EventBus.
 * Each is appended to presenter.addressList, redrawn through showAddresses and repriced with
 * getEstimatedCost, and drag reordering takes the same path through onDragFinished. The
 * presenter's addressList, currentTariffId, phoneNumber and tariffOptionList are state that both
 * sides read and write. initViews calls presenter.init() only after every view, adapter and
 * listener is wired.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.hbb20.CountryCodePicker

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_tab_border.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.border.TariffInfo
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.events.AutocompleteEvent
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.dialogs.RadioButtonPickerDialog
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompleteDialog
import ru.telribex.driver.screen.dialogs.border_options.BorderOptionsDialog
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.SimpleItemTouchHelperCallback
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list.OrderPointsAdapter
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.isNotShowing
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

/**
 * Serves as the BorderView the presenter renders into and as the adapter's drag-start listener,
 * which hands drags to its ItemTouchHelper.
 */
@AndroidEntryPoint
class BorderFragment : Hilt_BorderFragment(), BorderView, OrderPointsAdapter.OnDragStartListener {

    /**
     * moxyPresenter pulls the presenter instance from this provider when it first creates it.
     */
    @Inject
    lateinit var presenterProvider: Provider<BorderPresenter>

    /**
     * Lazy, so the helper and the adapter it wraps are first built when initViews attaches them to
     * rv_border.
     */
    private val touchHelper: ItemTouchHelper by lazy { ItemTouchHelper(SimpleItemTouchHelperCallback(adapter, false)) }
    private val adapter: OrderPointsAdapter by lazy {
        // Starts from the presenter's address list at first access; showAddresses later pushes
        // newer lists through setAddressList.
        OrderPointsAdapter(this, presenter.addressList, false, "MODE_WITHOUT_FIRST_EDITABLE")
    }

    val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Held so that showAutocompleteDialog opens a new dialog only when this one is not already
     * showing.
     */
    private var autocompleteDialog: AutocompleteDialog? = null
    private var optionsDialog: BorderOptionsDialog? = null

    override fun initViews() {

        rv_border.adapter = adapter
        rv_border.setHasFixedSize(true)
        touchHelper.attachToRecyclerView(rv_border)

        tv_tariff.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.onClickTariff()
            }
        })

        button_add_address.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.addPoint()
            }
        })

        // Restores the last saved picker country; when nothing is stored, it falls back to "RU"
        // and saves that so later runs read it back.
        var defCountry: String = appPreferences.getText("default_codepicker_country")

        if (defCountry.isEmpty()) {
            defCountry = "RU"
            appPreferences.saveText("default_codepicker_country", defCountry)
        }
        code_picker.setCountryForNameCode(defCountry)

        fillPhone()
        // Only the Done action hides the keyboard and is consumed with true; other actions return
        // false and get default handling.
        phone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.hideKeyboard(requireActivity(), phone)
                true
            } else {
                false
            }
        }
        code_picker.setOnCountryChangeListener {
            // Choosing kz in any letter case switches the picker back to RU before saving, and the
            // phone field is then reset to the new prefix, dropping typed digits.
            if (code_picker.selectedCountryNameCode.equals("kz", true)) {
                code_picker.setCountryForNameCode("RU")
            }
            appPreferences.saveText("default_codepicker_country", code_picker.selectedCountryNameCode)
            fillPhone()
        }

        iv_back.setOnClickListener {
            (activity as BaseActivity).backToRootScreen()
        }
        btn_start_work.setOnClickListener {
            UiUtils.hideKeyboard(requireActivity(), phone)
            if (presenter.workerOnOrder) {
                showSnackbar(getString(R.string.error_worker_has_active_order))
                return@setOnClickListener
            } else {
                // Keeps digits only, e.g. "+7 " becomes "7", which equals selectedCountryCode "7",
                // so phoneNumber is set to "000000"; only input with digits beyond the code is
                // sent as typed.
                val phoneText = phone.text.toString().replace("\\D+".toRegex(), "")
                presenter.phoneNumber =
                    if (phoneText.isEmpty() || phoneText == code_picker.selectedCountryCode)
                        "000000"
                    else
                        phoneText
                val currentTariffId = presenter.currentTariffId
                if (currentTariffId.isNotEmpty()) {
                    // Both buttons stay disabled while the start request runs; showError enables
                    // them again.
                    btn_start_work.isEnabled = false
                    add_opt_btn.isEnabled = false
                    presenter.startBorder(presenter.addressList, presenter.phoneNumber ?: "000000", currentTariffId)
                } else {
                    showSnackbar(getString(R.string.error_bad_tariff))
                }
            }
        }
        // A new dialog is built on each tap; it reads the option list live from the presenter and
        // refreshes the count badge on save.
        add_opt_btn.setOnClickListener {
            // Создание диалога для дополнительных опций
            optionsDialog = BorderOptionsDialog(object : BorderOptionsDialog.BorderOptionSelectListener {
                override val optionList: List<IHasId> get() = presenter.tariffOptionList
                override fun saveSelectedOptions() = setupIndicator()
            })
            optionsDialog?.show(requireActivity().supportFragmentManager, "ftBorderOptions")
        }

        showAddresses(presenter.addressList)

        presenter.init()
    }

    private fun fillPhone() {
        // Prefills the field with the code and a space and moves the cursor to the end, e.g. "+7 "
        // with the cursor at 3, so typing continues after the prefix.
        phone.setText(code_picker.selectedCountryCodeWithPlus + " ")
        phone.setSelection(phone.text.toString().length)
    }

    /**
     * Any language other than RU (case-insensitive) switches the picker to English; RU leaves the
     * picker's default language.
     */
    override fun initLanguage(language: String) {
        when {
            language.equals("RU", true) || "taxi".equals("okay", true) -> {

            }
            else -> {
                code_picker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
            }
        }
    }

    override fun showAutocompleteDialog(profile: Profile, currentDriver: CurrentDriver) {
        if (isNotShowing(autocompleteDialog)) {
            autocompleteDialog = AutocompleteDialog.newInstance(true, "")
            autocompleteDialog?.listener = object : AutocompleteDialog.OnAddressSelectedListener {
                // The chosen point goes to the end of the list, then the list is redrawn and the
                // cost is re-estimated with the current tariff.
                override fun onAddressSelected(address: Point) {
                    presenter.addressList.add(address)
                    showAddresses(presenter.addressList)
                    presenter.getEstimatedCost(presenter.addressList, presenter.currentTariffId)
                }
            }
            autocompleteDialog?.show(requireActivity().supportFragmentManager, "dAutocompleteDialog")
        }
    }

    /**
     * Delivered only between onStart and onStop; the pushed point is handled exactly as a dialog
     * selection.
     */
    @Suppress("unused")
    @Subscribe
    fun onEvent(networkAutocompleteEvent: AutocompleteEvent) {
        presenter.addressList.add(networkAutocompleteEvent.point)
        showAddresses(presenter.addressList)
        presenter.getEstimatedCost(presenter.addressList, presenter.currentTariffId)
    }

    /**
     * Also makes the passed list the presenter's list. The list shows only from two points up, so
     * a lone start point shows the empty hint; INVISIBLE keeps the layout space in both cases.
     */
    fun showAddresses(pointList: ArrayList<Point>) {
        presenter.addressList = pointList
        adapter.setAddressList(pointList)
        tv_empty_point.visibility = if (pointList.size > 1) View.INVISIBLE else View.VISIBLE
        rv_border.visibility = if (pointList.size > 1) View.VISIBLE else View.INVISIBLE
        // Sets 10 px top padding and 35 px bottom padding whenever the list is visible.
        if (pointList.size > 1) rv_border.setPadding(0, 10, 0, if (presenter.addressList.size > 1) 35 else 0)
    }

    override fun showEstimatedCost(show: Boolean, cost: String) {
        // The cost text is only written when shown; hiding uses GONE, so the summary takes no
        // space.
        layout_summary.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            tv_summary.text = cost
        }
    }

    /**
     * The progress bar and the add-address button swap places, so no point can be added while an
     * estimate loads.
     */
    override fun showEstimatedCostBar(enabled: Boolean) {
        p_bar_call_cost.visibility = if (enabled) View.VISIBLE else View.GONE
        button_add_address.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    // Обновление индикатора в UI
    fun setupIndicator() {
        // The badge counts options with selectedCount above zero, e.g. two of three selected shows
        // "2"; with none selected it is GONE.
        val optionList = presenter.tariffOptionList.filter { it.selectedCount > 0 }
        indicator.visibility = if (optionList.isEmpty()) View.GONE else View.VISIBLE
        indicator.text = "${optionList.size}"
    }

    /**
     * Showing is immediate, but hiding waits 400 ms on the handler, and any exception thrown
     * inside that delayed block is ignored.
     */
    override fun showProgressDialog(enabled: Boolean) {
        when (enabled) {
            true -> {
                show(fullscreen_dialog)
                hide(root)
            }
            false -> {
                handler.postDelayed(Runnable {
                    try {
                        hide(fullscreen_dialog)
                        show(root)
                    } catch (e: Exception) {
                    }
                }, 400)
            }
        }
    }

    /**
     * The progress bar replaces the start button; stopping also clears the shimmer's background.
     */
    override fun showProgressBar(flag: Boolean) {
        progressBar.visibility = if (flag) View.VISIBLE else View.GONE
        btn_start_work.visibility = if (flag) View.GONE else View.VISIBLE
        when (flag) {
            true -> shimmer.startShimmerAnimation()
            false -> {
                shimmer.stopShimmerAnimation()
                shimmer.background = null
            }
        }
    }

    override fun showOptionsLoading(loading: Boolean, showBtn: Boolean) {
        // The options button shows only when loading has ended and showBtn is true.
        add_opt_btn.visibility = if (!loading && showBtn) View.VISIBLE else View.GONE
        when {
            loading -> shimmer.startShimmerAnimation()
            else -> {
                shimmer.stopShimmerAnimation()
                shimmer.background = null
            }
        }
    }

    override fun showError(textResID: Int) {
        showSnackbar(textResID)
        // Re-enables the buttons that the start tap disabled.
        btn_start_work.isEnabled = true
        add_opt_btn.isEnabled = true
        shimmer.stopShimmerAnimation()
        shimmer.background = null
    }

    override fun beginOrder(profile: Profile, costForSpeaking: String) {
        //озвучка
        val message = profile.speakAfterTurningTaximeter
        if (message.isNotEmpty()) {
            // E.g. "150.50" yields "150", and a "#PRICE#" token (matched case-sensitively) becomes
            // "150 " plus the ending from Tools.getCurrencyEnding; a cost without a period is used
            // whole.
            val cost = costForSpeaking.split(".").toTypedArray()
            val resultPrice = cost[0]
            val text = if (message.contains("#PRICE#")) {
                message.replace(
                    "#PRICE#",
                    resultPrice + " " + Tools.getCurrencyEnding(
                        resultPrice,
                        1,
                        profile.workerCurrency
                    ), false
                )
            } else {
                message
            }
            (activity as WorkShiftActivity).speak(text)
        }
        (activity as WorkShiftActivity).replaceMainActiveOrderFragment()
    }

    /**
     * Hides the keyboard for the focused view and zeroes every option's selectedCount; any
     * exception here is printed rather than thrown.
     */
    override fun onPause() {
        super.onPause()
        try {
            val view = requireActivity().currentFocus
            if (view != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            presenter.tariffOptionList.forEach { it.selectedCount = 0 }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The start button stays disabled while the options button is enabled, and the tariff label
     * reverts to the empty-tariff text.
     */
    override fun showNetworkError(errorDescription: Int) {
        showSnackbar(errorDescription)
        shimmer.stopShimmerAnimation()
        shimmer.background = null
        btn_start_work.isEnabled = false
        add_opt_btn.isEnabled = true
        tv_tariff.setText(R.string.text_tariff_empty)
    }

    /**
     * Each tariff update clears option selections and the badge, and start is enabled only for a
     * non-empty label. The estimate is requested only with two or more points, using this tariff's
     * id; currentTariffId takes that id only when empty, so an earlier choice is kept.
     */
    override fun showTariff(tariff: TariffInfo?) {
        // Выбор тарифа
        presenter.tariffOptionList.forEach { it.selectedCount = 0 }
        setupIndicator()
        btn_start_work.isEnabled = tariff != null && tariff.tariffLabel.isNotEmpty()
        if (tariff == null || tariff.tariffLabel.isEmpty()) {
            tv_tariff.setText(R.string.text_tariff_empty)
        } else {
            tv_tariff.text = tariff.tariffLabel
            if (presenter.addressList.size > 1) presenter.getEstimatedCost(presenter.addressList, tariff.tariffId)
            if (presenter.currentTariffId.isEmpty()) presenter.currentTariffId = tariff.tariffId
        }
    }

    override fun showTariffsDialog(tariffInfoList: ArrayList<TariffInfo>, clientTariffDialogTitle: String, defItemNum: Int) {
        // An empty list opens nothing; labels are mapped in list order, so selectedIndex points
        // back to the matching TariffInfo.
        if (tariffInfoList.size > 0) {
            val values = tariffInfoList.map { it.tariffLabel }
            UiUtils.showRadioButtonPickerDialog(
                requireActivity().supportFragmentManager,
                values,
                clientTariffDialogTitle,
                defItemNum,
                object : RadioButtonPickerDialog.PickerListener {
                    override fun onPickerConfirmClicked(selectedIndex: Int) {
                        // The tariff returned by onSelectedTariff becomes the current one, and its
                        // additional options are loaded right after.
                        presenter.currentTariffId = presenter.onSelectedTariff(tariffInfoList[selectedIndex]).tariffId
                        // загружаем дополнительные опции
                        presenter.getAdditionalOptions(presenter.currentTariffId)
                    }

                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so onEvent fires only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        UiUtils.hideKeyboard(requireActivity())
        EventBus.getDefault().unregister(this)
    }

    override fun layoutResId(): Int = R.layout.fragment_tab_border

    override fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {
        // Lets a drag handle in the adapter start a drag on the shared touch helper.
        touchHelper.startDrag(viewHolder)
    }

    override fun onDragFinished(viewHolder: RecyclerView.ViewHolder, addressList: ArrayList<Point>, onlyFirstAddress: Boolean) {
        // The reordered list becomes the presenter's list, is redrawn and is repriced with the
        // current tariff.
        presenter.addressList = addressList
        showAddresses(addressList)
        presenter.getEstimatedCost(addressList, presenter.currentTariffId)
    }
}
