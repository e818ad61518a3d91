/*
 * Shows the earnings summary and a paged list of worker reports for the date range passed in the
 * "date_start" and "date_end" arguments. When the presenter signals it is ready, the fragment
 * requests the statistics and the first page of reports. For each page response the presenter
 * calls showPage and then showReport: showPage records the paging numbers and may queue a null
 * placeholder row, and showReport replaces the list contents. The adapter's load-more callback
 * asks for further pages. Tapping a row opens the order detail screen. An error shows a snackbar
 * and then navigates back.
 */
package ru.telribex.driver.screen.income.earnings.weekly

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_incomeweek.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.WorkerReport
import ru.telribex.driver.data.entity.workshift.WorkerReportData
import ru.telribex.driver.data.entity.workshift.WorkerStatistics
import ru.telribex.driver.screen.income.transactions.list.TransactionsAdapter.WrapContentLinearLayoutManager
import ru.telribex.driver.screen.income.earnings.detail_data.OrderDetailFragment
import ru.telribex.driver.screen.income.earnings.weekly.list.IncomeWeekAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.Round

@AndroidEntryPoint
class IncomeWeekFragment : Hilt_IncomeWeekFragment(), IncomeWeekView {
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * The adapter is given this same list, so every change here must be followed by a notify call;
     * a trailing null entry is the placeholder row for further pages.
     */
    private val workerReports: MutableList<WorkerReport?> = arrayListOf()

    @Inject
    lateinit var presenterProvider: Provider<IncomeWeekPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    private var adapter: IncomeWeekAdapter? = null
    /**
     * Both are updated from each page response; countPage stays 0 until the first response, so no
     * load-more request passes the check below before then.
     */
    private var currentPage = 1
    private var countPage = 0

    override fun layoutResId(): Int = R.layout.fragment_incomeweek

    override fun initViews() {
        val context = requireActivity()

        adapter = IncomeWeekAdapter(context, workerReports, currentPage, countPage)

        adapter?.listener = object : IncomeWeekAdapter.OnLoadMoreListener {
            override fun onLoadMore(page: Int) {
                // Pages up to and including the last are fetched; with lastPage 3, page 3 is
                // requested and page 4 is ignored.
                if (page <= countPage) {
                    rv_income.post {
                        adapter?.notifyItemChanged(workerReports.size - 1)
                        // Throws if the arguments lacked either date, since they are read only in
                        // onPresenterReady.
                        presenter.getWorkerReports(endDate!!, page, startDate!!)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onClickItem(orderId: Long) {
                val activity = context
                // Only WorkShiftActivity hosts the frgMain container and tracks the shown
                // fragment, so taps in any other host do nothing.
                if (activity is WorkShiftActivity) {
                    val fragment = OrderDetailFragment().apply {
                        arguments = bundleOf("orderId" to orderId)
                    }
                    activity.supportFragmentManager
                        .beginTransaction()
                        .add(R.id.frgMain, fragment, "ftIncomeDetail")
                        .addToBackStack(null)
                        .commit()
                    // The tag matches the one used in add, so the activity's record agrees with
                    // the fragment manager.
                    activity.setShownFragment("ftIncomeDetail")
                }
            }
        }


        rv_income.layoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rv_income.adapter = adapter
        rv_income.addItemDecoration(IncomeWeekAdapter.DividerCustomItemDecoration(context))
        adapter?.notifyDataSetChanged()

    }

    override fun onPresenterReady() {
        // These read the presenter's profile and driver, which are set in onFirstViewAttach just
        // before it calls onPresenterReady, so they must not run earlier.
        adapter?.currency = presenter.getCurrency()
        adapter?.fractionalMoney = presenter.profile.fractionalMoney

        arguments?.let {
            endDate = it.getString("date_end")
            startDate = it.getString("date_start")
            presenter.getWorkerStats(endDate, startDate)
            // Starts at currentPage, which is still 1 at this point.
            presenter.getWorkerReports(endDate!!, currentPage, startDate!!)
        }
    }

    override fun showError(message: Int) {
        showSnackbar(message)

        // The 800 ms delay lets the snackbar appear before leaving; if the fragment is detached by
        // then, requireActivity throws and the catch swallows it.
        handler.postDelayed({
            try {
                requireActivity().onBackPressed()
                val activity = activity
                if (activity is WorkShiftActivity) {
                    activity.setShownFragment("ftIncomePager")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 800)

    }

    override fun showStats(workerStatistics: WorkerStatistics, currency: String) {
        val context = income_money_summ.context
        val costSumm = workerStatistics.earnings ?: 0.0
        val costSumString =
            Round.costWithCurrency(context, costSumm, currency, presenter.profile.fractionalMoney)
        income_money_summ.text = costSumString

        // workingHours is split as seconds into whole hours and the remaining minutes.
        val hours = (workerStatistics.workingHours / 3600)
        val minutes = ((workerStatistics.workingHours % 3600) / 60)
        val sumTime = hours.toString() + " " + getString(R.string.text_time_hour) + " " +
                minutes + " " + getString(R.string.text_time_min_small)
        income_timesum_value.text = sumTime

        val ordersSummString = workerStatistics.countOrders.toString() + " " + getString(R.string.text_orders_count)
        income_orderssum_value.text = ordersSummString
    }

    override fun showReport(reportList: MutableList<WorkerReport>, currency: String) {
        workerReports.clear()
        workerReports.addAll(reportList)

        adapter?.notifyDataSetChanged()
    }

    override fun showPage(workerReportData: WorkerReportData?) {
        // Throws on a null response; lastPage becomes the upper bound for load-more.
        countPage = workerReportData!!.lastPage
        currentPage = workerReportData.currentPage

        // The placeholder row is added only while the current page is before the last.
        if (currentPage < countPage) {
            // Posting delays the insert until after showReport, which the presenter calls next and
            // which clears the list, so the placeholder ends up after the new rows instead of
            // being wiped.
            rv_income.post {
                workerReports.add(null)
                adapter?.notifyItemInserted(workerReports.size - 1)
            }
        }
    }

}
