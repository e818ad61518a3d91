/*
 * Handles picks from the app menu dialog by mapping each MenuItem to a tagged fragment, mostly
 * through the activity's changeFragment. Guards read the presenter's shownFragment so an open
 * screen is not reopened. They also read the activity's rootFragment, which blocks ending the
 * shift during an order or trip. The earnings branch builds its transaction by hand, so it writes
 * shownFragment itself.
 */
package ru.telribex.driver.screen.workshiftscreen

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.app.MenuItem
import ru.telribex.driver.screen.dialogs.AppMenuDialog
import ru.telribex.driver.screen.income.IncomeFragment
import ru.telribex.driver.screen.workscreen.browser.InfoFragment
import ru.telribex.driver.screen.workscreen.profile.ProfileFragment
import ru.telribex.driver.screen.workscreen.settings.PreferencesFragment
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment
import ru.telribex.driver.screen.workshiftscreen.sos.SosFragment
import ru.telribex.driver.screen.workshiftscreen.trips.TripListFragment

//подписываемся на нажатия элементов в всплывающем меню
internal class MenuSelectionListener(private val activity: WorkShiftActivity) : AppMenuDialog.MenuClickedListener {
    /**
     * Gives the menu the worker photo from the presenter's profile; the result may be null.
     */
    override fun getProfileAvatar(): String? = activity.presenter.profile.workerPhoto

    //обрабатываем нажатие на соответствующий пункт
    override fun onItemSelected(item: MenuItem) {
        // Items are compared by identity with ===, so each branch matches only that exact MenuItem
        // value; an item with no branch does nothing.
        when {
            item === MenuItem.PROFILE -> {
                // Skipped when profile or documents is already shown; for example, shownFragment
                // "ftDocuments" leaves the current screen in place.
                if (activity.presenter.shownFragment != "ftProfile" && activity.presenter.shownFragment != "ftDocuments") {
                    activity.changeFragment("ftProfile", ProfileFragment())
                }
            }
            item === MenuItem.ORDER_LIST -> {
                activity.changeFragment("ftOrders", OrderListFragment())
            }
            item === MenuItem.EARNINGS -> {
                // Any of the five income-related tags counts as earnings already showing, so
                // picking it again from, for example, "ftWithdraw" does nothing.
                if (activity.presenter.shownFragment != "ftIncome" && activity.presenter.shownFragment != "ftIncomePager"
                        && activity.presenter.shownFragment != "ftIncomeTransactions"
                        && activity.presenter.shownFragment != "ftIncomeDetail" && activity.presenter.shownFragment != "ftWithdraw") {
                    activity.removeCurrentFragment()
                    if (activity.fragmentIncome == null) {
                        activity.fragmentIncome = IncomeFragment()
                    }
                    // Removes the held income fragment when it is attached; the fragment added
                    // below is a fresh IncomeFragment, not the held instance.
                    if (activity.fragmentIncome != null && activity.fragmentIncome!!.isAdded) {
                        activity.supportFragmentManager
                                .beginTransaction()
                                .remove(activity.fragmentIncome!!)
                                .commit()
                    }
                    activity.supportFragmentManager
                            .beginTransaction()
                            .add(R.id.fl_work_container, IncomeFragment(), "ftIncome")
                            .addToBackStack(null)
                            .setCustomAnimations(R.anim.slide_down, R.anim.slide_up)
                            .commitAllowingStateLoss()
                    activity.presenter.shownFragment = "ftIncome"
                }
            }
            item === MenuItem.TRIPS -> {
                if (activity.presenter.checkTripAvailable()) {
                    activity.changeFragment("ftTripList", TripListFragment())
                } else {//модуль отключен, показываем сообщение
                    activity.showSnackbar(activity.getString(R.string.error_module_disabled))
                }
            }
            item === MenuItem.INFO -> {
                activity.changeFragment("ftInfo", InfoFragment())
            }
            item === MenuItem.SOS -> {
                activity.changeFragment("ftSos", SosFragment())
            }
            item === MenuItem.SETTINGS -> {
                activity.changeFragment("ftSettings", PreferencesFragment())
            }
            item === MenuItem.END_WORKSHIFT -> {
                // Ending the shift is refused while the root screen is an active order, its
                // finishing step or an active trip. In that case the snackbar names either the
                // trip case or the on-order case.
                if (activity.rootFragment != "ftActiveOrder" && activity.rootFragment != "ftFinishOrder" && activity.rootFragment != "ftTripActive") {
                    activity.presenter.checkCarMileage()
                } else {
                    activity.showSnackbar(if (activity.rootFragment == "ftTripActive") R.string.error_worker_has_active_trip else R.string.status_on_order)
                }
            }
        }
    }

}
