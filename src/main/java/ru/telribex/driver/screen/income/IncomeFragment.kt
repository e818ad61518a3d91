/*
 * Shows the driver's earnings for the current week, today's transaction count and the current
 * balance, each with its own progress bar and tappable tile. IncomePresenter loads all three when
 * initViews calls presenter.init and answers through the IncomeView methods, which swap spinners
 * for values or hide a tile when data is null. Tapping the exit icon, the withdraw button or a
 * loaded tile opens another screen through changeFragment, which adds it to the activity's
 * container. Between onStart and onStop the fragment also listens on EventBus for
 * WorkerDataUpdateEvent and redraws the balance from it.
 */
package ru.telribex.driver.screen.income

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.workshift.WorkerStatistics
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.income.balance.BalanceFragment
import ru.telribex.driver.screen.income.earnings.EarningsPagerFragment
import ru.telribex.driver.screen.income.transactions.IncomeTransactionsFragment
import ru.telribex.driver.screen.income.withdraw.WithdrawFragment
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide

/**
 * Hilt fills presenterProvider before the moxyPresenter delegate first asks it for a presenter.
 */
@AndroidEntryPoint
class IncomeFragment : Hilt_IncomeFragment(), IncomeView {

    @Inject
    lateinit var presenterProvider: Provider<IncomePresenter>

    /**
     * Moxy keeps one presenter per delegate across view recreation, so presenterProvider.get() is
     * called only when that presenter is first created.
     */
    private val presenter: IncomePresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_income
    }

    override fun initViews() {
        // Starting the loads here means every load begins once the layout exists, so the view
        // callbacks can find their views.
        presenter.init()
        requireView().findViewById<ImageView>(R.id.iv_exit)
            .setOnClickListener(object : DebouncingOnClickListener(400L) {
                override fun doClick(v: View) {
                    // Only a BaseActivity host offers backToRootScreen, so in any other host the
                    // tap does nothing.
                    if (activity is BaseActivity) {
                        (activity as BaseActivity).backToRootScreen()
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.withdraw).setOnClickListener {
            changeFragment("ftWithdraw", WithdrawFragment())
        }
    }

    /**
     * Earnings are rounded to a whole amount before the currency is added, while a null result
     * hides the tile's outer container, two levels above the value text.
     */
    override fun showStats(stats: WorkerStatistics?, currency: String?) {
        if (stats != null && activity != null) {
            requireView().findViewById<TextView>(R.id.tv_income_value).text = BusinessUtils.getCostWithCurrency(
                requireContext(),
                Round.getCostInteger(stats.earnings),
                currency!!
            )
            requireView().findViewById<TextView>(R.id.tv_orders_count).text = getString(R.string.income_completed, stats.countOrders)
        } else {
            (requireView().findViewById<TextView>(R.id.tv_income_value).parent.parent as View).hide()
        }
    }

    override fun showTransactionCount(count: String?) {
        if (count != null) {
            // For a count of "5" the text becomes "5 " followed by the localized orders label.
            requireView().findViewById<TextView>(R.id.transaction_count).text = count + " " + requireActivity().getString(R.string.text_orders_count)
        } else {
            (requireView().findViewById<TextView>(R.id.transaction_count).parent.parent as View).hide()
        }
    }

    /**
     * Spinner and values always have opposite visibility, and the week tile gets its click
     * listener only once a load has finished.
     */
    override fun showPBarIncome(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.p_bar_income).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_income_value).visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_orders_count).visibility = if (show) View.GONE else View.VISIBLE

        if (!show) {
            requireView().findViewById<LinearLayout>(R.id.income_week).setOnClickListener {
                changeFragment("ftIncomePager", EarningsPagerFragment())
            }
        }
    }

    override fun showPBarTransactions(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.p_bar_transactions).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.transaction_count).visibility = if (show) View.GONE else View.VISIBLE

        // The transactions tile stays disabled while loading, and its listener is set only after
        // loading ends.
        requireView().findViewById<LinearLayout>(R.id.transactions).isEnabled = !show

        if (!show) {
            requireView().findViewById<LinearLayout>(R.id.transactions).setOnClickListener {
                changeFragment("ftIncomeTransactions", IncomeTransactionsFragment())
            }
        }
    }

    /**
     * Visibility follows show, but clickable decides on its own whether the balance tile reacts,
     * because the presenter passes false while loading or after an error.
     */
    override fun showPBarBalance(show: Boolean, clickable: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.current_balance).isEnabled = clickable
        requireView().findViewById<ProgressBar>(R.id.p_bar_balance).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_balance).visibility = if (show) View.GONE else View.VISIBLE

        if (!show) {
            requireView().findViewById<LinearLayout>(R.id.current_balance).setOnClickListener {
                showBalanceFragment()
            }
        }
    }

    override fun showBalanceFragment() {
        changeFragment("ftBalance", BalanceFragment())
    }

    /**
     * Removing any fragment that already carries the tag, in the same transaction as the add,
     * keeps one instance per tag on screen, and the back stack entry lets Back close the new
     * screen.
     */
    private fun changeFragment(tag: String, targetFragment: BaseFragment) {
        activity?.let {
            val ft = it.supportFragmentManager.beginTransaction()

            for (f in it.supportFragmentManager.fragments) if (f != null && f.tag == tag) {
                ft.remove(f)
            }
            ft.add(R.id.container, targetFragment, tag)
                .addToBackStack(null)
                .commit()

            // WorkShiftActivity is told which tag is shown, while other hosts are not.
            if (it is WorkShiftActivity) {
                it.setShownFragment(tag)
            }
        }
    }

    /**
     * Balance updates pushed from elsewhere arrive here only while registered between onStart and
     * onStop.
     */
    @Subscribe
    fun onEvent(event: WorkerDataUpdateEvent) {
        showBalance(event.balance())
    }

    override fun showBalance(balance: Balance?) {
        if (balance != null) {
            // Formatting uses the presenter's profile, whose fractionalMoney setting decides how
            // the amount is rounded, and reading it loads that profile on first use.
            requireView().findViewById<TextView>(R.id.tv_balance).text = Round.costWithCurrency(
                requireView().findViewById<TextView>(R.id.tv_balance).context,
                balance.value,
                balance.currency,
                presenter.profile.fractionalMoney
            )
        } else {
            (requireView().findViewById<TextView>(R.id.tv_balance).parent.parent as View).hide()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart is undone by the unregister call in onStop, so events never
        // reach a stopped fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
