/*
 * Screen where the driver edits order filters. The presenter comes from an injected Provider and
 * is held by Moxy. initViews calls presenter.init, and the presenter answers through the
 * OrderFilterView commands, which build the payment and tariff rows and drive the fullscreen
 * dialog. Each choice the user makes goes straight back to the presenter. A payment choice is sent
 * as an entry of BusinessConstants.PAYMENT_TYPE. A tariff switch sends the whole edited class
 * list, so there is no separate save step on this screen.
 */
package ru.telribex.driver.screen.other.order_filter_settings

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.OrderClassType
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.screen.base.views.CustomRadioGroup
import ru.telribex.driver.utils.ext.dp
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class OrderFilterActivity : Hilt_OrderFilterActivity(), OrderFilterView {

    @Inject
    lateinit var presenterProvider: Provider<OrderFilterPresenter>

    /**
     * The lambda runs only when Moxy has to create the presenter. Moxy may instead reuse one it
     * already holds, so the Provider is not called on every access.
     */
    private val presenter: OrderFilterPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun layoutResId() = R.layout.activity_order_filter

    override fun initViews() {
        initToolbar()
        presenter.init()
    }

    override fun showPaymentType(type: String) {
        val textValues = listOf(
            getString(R.string.setting_expected_orders_all),
            getString(R.string.setting_expected_orders_cash),
            getString(R.string.setting_expected_orders_nocash)
        )

        // Label i is shown for PAYMENT_TYPE[i], so the order of the labels must match the
        // constant. If type is PAYMENT_TYPE[1], the cash row starts checked. If type is not in the
        // constant, indexOf returns -1 and no row starts checked.
        val index = BusinessConstants.PAYMENT_TYPE.toList().indexOf(type)
        textValues.forEachIndexed { i, s ->
            val view = View.inflate(this, R.layout.item_custom_radio_group, null)
            // A tap anywhere on the row is forwarded to its radio button.
            view.setOnClickListener { view.findViewById<RadioButton>(R.id.radio).performClick() }
            view.findViewById<TextView>(R.id.tv_text).text = s
            view.findViewById<RadioButton>(R.id.radio).isChecked = i == index
            // Rows are appended to whatever the group already holds.
            findViewById<CustomRadioGroup>(R.id.radiogroup_variants).addView(view)
        }
        findViewById<LinearLayout>(R.id.layout_payment).show()
        findViewById<CustomRadioGroup>(R.id.radiogroup_variants).run {
            setOnCheckListener(object : CustomRadioGroup.OnCheckListener {
                // The index is the position of the checked row and is mapped back through
                // PAYMENT_TYPE. A null index sends nothing to the presenter.
                override fun onChecked(view: Checkable?, index: Int?) {
                    index?.let {
                        presenter.setPaymentType(BusinessConstants.PAYMENT_TYPE[it])
                    }
                }
            })
        }
    }

    override fun showCallTypeList(classTypeList: List<OrderClassType>) {
        // toMutableList copies the list but keeps the same OrderClassType objects. Changing
        // checked here therefore also changes the entries of classTypeList, and the presenter
        // always receives the whole list.
        val typesList = classTypeList.toMutableList()
        classTypeList.forEach { orderType ->
            View.inflate(this, R.layout.item_custom_switch, null).apply {
                // Non-editable types get grey text, no background and a hidden switch. Taps on
                // their row are ignored by the click listener below.
                if (!orderType.editable) {
                    findViewById<TextView>(R.id.tv_switch_text).setTextColor(
                        this@OrderFilterActivity.getColorFromAttr(R.attr.text_subscribe)
                    )
                    background = null
                }

                setOnClickListener {
                    if (orderType.editable) {
                        findViewById<SwitchCompat>(R.id.sw_switch).performClick()
                    }
                }
                findViewById<TextView>(R.id.tv_switch_text).text = orderType.name
                findViewById<SwitchCompat>(R.id.sw_switch).isChecked = orderType.checked
                findViewById<SwitchCompat>(R.id.sw_switch).visibility =
                    if (orderType.editable) View.VISIBLE else View.GONE
                // The listener is attached after isChecked is set, so the initial state is not
                // reported to the presenter.
                findViewById<SwitchCompat>(R.id.sw_switch).setOnCheckedChangeListener { _, isChecked ->

                    typesList[typesList.indexOf(orderType)].checked = isChecked
                    presenter.setOrderClassType(typesList)
                }

                this@OrderFilterActivity.findViewById<LinearLayout>(R.id.layout_tariff).addView(this)
                // Only the left padding is changed, to 16 dp. The other sides keep the values from
                // the inflated layout.
                setPadding(
                    16.dp,
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
            }
        }
        // The tariff section is shown only after every row has been added.
        findViewById<LinearLayout>(R.id.layout_tariff).show()
    }

    /**
     * Maps each state to a dialog mode given as a string. Loading maps to LOADING and Error to
     * WARNING with its title and message. Warning shows a snackbar and hides the dialog, and every
     * other state hides the dialog.
     */
    override fun showScreenState(screenState: ScreenState) {
        when (screenState) {
            is ScreenState.Loading -> {
                UiUtils.changeFullscreenDialogState(findViewById(R.id.fullscreen_dialog), "LOADING")
            }
            is ScreenState.Warning -> {
                UiUtils.showSnackBar(this, screenState.errorMessage)
                UiUtils.changeFullscreenDialogState(findViewById(R.id.fullscreen_dialog), "HIDDEN")
            }
            is ScreenState.Error -> {
                UiUtils.changeFullscreenDialogState(
                    findViewById(R.id.fullscreen_dialog),
                    "WARNING",
                    screenState.title,
                    screenState.errorMessage
                )
            }
            else -> {
                UiUtils.changeFullscreenDialogState(findViewById(R.id.fullscreen_dialog), "HIDDEN")
            }
        }
    }

    /**
     * supportActionBar stays null until setSupportActionBar runs, so the title and the up button
     * must be set after that call.
     */
    private fun initToolbar() {
        findViewById<View>(R.id.toolbar).elevation = 0f
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = getString(R.string.activity_order_filter_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }
}
