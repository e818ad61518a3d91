/*
 * Lets the driver change their own additional options and their car's. Hilt injects a provider,
 * Moxy builds the presenter from it, and initViews sets up the toolbar before it asks the
 * presenter to init. The presenter then calls back into this view. showProfileOptions appends one
 * row per option, either a switch or a minus/plus counter. Every change writes the new count into
 * the option object and calls presenter.setWorkerOptionsRequest with the presenter's
 * workerOptionList and carOptionList. showScreenState turns the presenter's state into the
 * fullscreen dialog or a snackbar.
 */
package ru.telribex.driver.screen.other.additional_options

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.activity_additional_options.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.profile.other.ProfileAdditionalOption
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.utils.ext.getDp
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class AdditionalOptionsActivity : Hilt_AdditionalOptionsActivity(), AdditionalOptionsView {

    @Inject
    lateinit var presenterProvider: Provider<AdditionalOptionsPresenter>
    /**
     * moxyPresenter calls the provider only when Moxy needs a new presenter instance for this
     * view.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun layoutResId() = R.layout.activity_additional_options

    override fun initViews() {
        initToolbar()
        presenter.init()
    }

    /**
     * Keeps the first child of each container and removes everything after it, which is where
     * showProfileOptions appends its option rows.
     */
    override fun removeAddedViews() {
        if (layout_driver.childCount > 1) {
            layout_driver.removeViews(1, layout_driver.childCount - 1)
        }
        if (layout_car.childCount > 1) {
            layout_car.removeViews(1, layout_car.childCount - 1)
        }
    }

    override fun showProfileOptions(
        driverOptionList: List<ProfileAdditionalOption>,
        carOptionList: List<ProfileAdditionalOption>
    ) {
        //скрытие или отображение заголовков
        val driverOptions = driverOptionList.toMutableList()
        val carOptions = carOptionList.toMutableList()
        driverOptionList.forEach {
            val view = generateListItem(it, driverOptions)
            layout_driver.addView(view)
            // Padding is set after the row is inflated: the left side gets 16dp and the other
            // sides keep their values.
            view.setPadding(16.getDp(), view.paddingTop, view.paddingRight, view.paddingBottom)
        }
        // Each container is hidden when its list is empty.
        layout_driver.visibility = if (driverOptionList.isNotEmpty()) View.VISIBLE else View.GONE
        carOptions.forEach {
            val view = generateListItem(it, carOptions)
            layout_car.addView(view)
            view.setPadding(16.getDp(), view.paddingTop, view.paddingRight, view.paddingBottom)
        }
        layout_car.visibility = if (carOptions.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun generateListItem(
        option: ProfileAdditionalOption,
        itemList: List<ProfileAdditionalOption>
    ) : View{
        //переключатель
        val isCheck = option.maxCount <= 1
        // An option that can be taken at most once becomes an on/off switch, so maxCount 1 gives a
        // switch and maxCount 3 gives a counter.
        val res = if (isCheck) R.layout.item_custom_switch else R.layout.item_options_list
        // The row is inflated with no parent, so the root layout params from the XML are not
        // applied.
        val item = View.inflate(this, res,null)

        if (isCheck){
            // Tapping anywhere on the row clicks the switch, which toggles it and fires its
            // checked listener.
            item.setOnClickListener { item.findViewById<SwitchCompat>(R.id.sw_switch).performClick() }
            item.findViewById<TextView>(R.id.tv_switch_text).text = option.name

            // The initial state is set before the listener is attached, so filling the row does
            // not send a request.
            item.findViewById<SwitchCompat>(R.id.sw_switch).isChecked = option.count == 1
            item.findViewById<SwitchCompat>(R.id.sw_switch).setOnCheckedChangeListener { swCompat, isChecked ->
                itemList[itemList.indexOf(option)].count = if(isChecked) 1 else 0
                presenter.setWorkerOptionsRequest(presenter.workerOptionList, presenter.carOptionList)
            }
        }
        else{     //кнопки  - / + и счетчик
            item.findViewById<TextView>(R.id.tv_name).text = option.name
            item.findViewById<EditText>(R.id.et_count).setText(option.count.toString())
            item.findViewById<ImageButton>(R.id.btn_minus).setOnClickListener {
                // The count never goes below 0, and a decrement always re-enables the plus icon
                // because the count is now below maxCount.
                if (option.count > 0){
                    option.count = option.count - 1
                    item.findViewById<EditText>(R.id.et_count).setText(option.count.toString())
                    item.findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(getDrawableCompat(R.drawable.ic_plus_enabled))
                    presenter.setWorkerOptionsRequest(presenter.workerOptionList, presenter.carOptionList)
                }
                // The minus icon is chosen after the click either way: for example, a count of 1
                // drops to 0 and the minus icon turns disabled.
                val drawable2 = if (option.count == 0)
                    R.drawable.ic_minus_disabled
                else
                    R.drawable.ic_minus_enabled
                item.findViewById<ImageButton>(R.id.btn_minus).setImageDrawable(getDrawableCompat(drawable2))
            }
            item.findViewById<ImageButton>(R.id.btn_plus).setOnClickListener {
                // The count never goes above maxCount: with maxCount 3, a count of 2 rises to 3,
                // the plus icon turns disabled, and further taps change nothing.
                if (option.count < option.maxCount){
                    option.count = option.count + 1
                    item.findViewById<EditText>(R.id.et_count).setText(option.count.toString())
                    item.findViewById<ImageButton>(R.id.btn_minus).setImageDrawable(getDrawableCompat(R.drawable.ic_minus_enabled))
                    presenter.setWorkerOptionsRequest(presenter.workerOptionList, presenter.carOptionList)
                }
                val drawable2 = if (option.count == option.maxCount)
                    R.drawable.ic_plus_disabled
                else
                    R.drawable.ic_plus_enabled
                item.findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(getDrawableCompat(drawable2))
            }
            // Sets the starting icons from the current count, so a row that opens at 0 or at
            // maxCount already shows the matching disabled button.
            val drawable0 = if (option.count == 0)
                R.drawable.ic_minus_disabled
            else
                R.drawable.ic_minus_enabled
            item.findViewById<ImageButton>(R.id.btn_minus).setImageDrawable(getDrawableCompat(drawable0))
            val drawable1 = if (option.count == option.maxCount)
                R.drawable.ic_plus_disabled
            else
                R.drawable.ic_plus_enabled
            item.findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(getDrawableCompat(drawable1))
        }
        return item
    }

    override fun showScreenState(screenState: ScreenState) {
        // Loading shows the loading dialog. Warning shows a snackbar and hides the dialog. Error
        // puts the title and message into the dialog. Any other state hides it.
        when (screenState) {
            is ScreenState.Loading -> UiUtils.changeFullscreenDialogState(fullscreen_dialog, "LOADING")
            is ScreenState.Warning -> {
                UiUtils.showSnackBar(this, screenState.errorMessage)
                UiUtils.changeFullscreenDialogState(fullscreen_dialog, "HIDDEN")
            }
            is ScreenState.Error -> {
                UiUtils.changeFullscreenDialogState(
                    fullscreen_dialog, "WARNING",
                    screenState.title, screenState.errorMessage
                )
            }
            else -> UiUtils.changeFullscreenDialogState(fullscreen_dialog, "HIDDEN")
        }
    }

    private fun initToolbar() {
        toolbar.elevation = 0f
        // The cast lets the synthetic toolbar view be installed as the support action bar, which
        // then shows the title and an up arrow.
        setSupportActionBar(toolbar as Toolbar)
        supportActionBar?.title = getString(R.string.setting_options)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

}
