/*
 * Click handler that swaps the work container's current fragment for a new BalanceFragment tagged
 * "ftBalance", only when the activity's check on that tag passes.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.view.View
import ru.telribex.driver.R
import ru.telribex.driver.screen.income.balance.BalanceFragment
import ru.telribex.driver.utils.DebouncingOnClickListener

class BalanceClickListener(interval: Long, private val activity: WorkShiftActivity) : DebouncingOnClickListener(interval) {
    override fun doClick(view: View) {
        if (activity.isFragmentNotInHistoryOrForeground("ftBalance")) {
            activity.removeCurrentFragment()
            // The null back-stack name lets Back pop this add, and commitAllowingStateLoss does
            // not throw if the activity's state is already saved.
            activity.supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_work_container, BalanceFragment(), "ftBalance")
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            activity.presenter.shownFragment = "ftBalance"
        }
    }
}
