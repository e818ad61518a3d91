/*
 * Shows the driver's transactions for a two-week window as a paged list, with back and exit
 * buttons. When the presenter first attaches, it calls initCalendar, which computes the window and
 * requests the first page. Each response arrives as showPage and then showTransactionList.
 * Together they update the page counters and rebuild the adapter rows from workerTransactions,
 * adding date headers. The adapter asks for later pages through onLoadMore, which reuses the
 * stored window, and an error shows a snackbar and then closes the screen.
 */
package ru.telribex.driver.screen.income.transactions

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_transactions.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.adapteritems.BottomControl
import ru.telribex.driver.data.entity.workshift.income.TransactionData
import ru.telribex.driver.data.entity.workshift.income.WorkerTransactionsReportData
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.income.transactions.list.TransactionsAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class IncomeTransactionsFragment : Hilt_IncomeTransactionsFragment(), IncomeTransactionsView {

    /**
     * Hilt injects this provider, and moxyPresenter takes its instance from it when Moxy needs a
     * presenter for this view.
     */
    @Inject
    lateinit var presenterProvider: Provider<IncomeTransactionsPresenter>
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Holds the transactions of the latest page received, because showTransactionList clears it
     * before adding a page; getDifferentDatesCount reads it to build rows.
     */
    private val workerTransactions = mutableListOf<TransactionData?>()
    private var adapter: TransactionsAdapter? = null
    /**
     * Both dates are set by initCalendar in yyyy-MM-dd form and are reused for every later page
     * request.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Both counters are copied from each response; onLoadMore requests a page only if it is not
     * above countPage.
     */
    private var currentPage = 1
    private var countPage = 0

    override fun layoutResId(): Int = R.layout.fragment_transactions

    override fun initViews() {
        // Going back also tells a hosting WorkShiftActivity that the income fragment is shown
        // again.
        iv_back.setOnClickListener {
            requireActivity().onBackPressed()
            if (activity is WorkShiftActivity) {
                (activity as WorkShiftActivity).setShownFragment("ftIncome")
            }
        }

        iv_exit.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                if (activity != null && activity is BaseActivity) {
                    (activity as BaseActivity).backToRootScreen()
                }
            }
        })

        // View.setOnScrollChangeListener needs API 23. The header bar gets elevation once the list
        // is scrolled more than 10 pixels and goes flat again near the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rv_transactions.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (rv_transactions.computeVerticalScrollOffset() > 10) {
                    (iv_exit.parent as View).elevation = requireActivity().resources.getDimensionPixelOffset(R.dimen.space_small_ms).toFloat()
                } else {
                    (iv_exit.parent as View).elevation = 0f
                }
            }
        }
        // Pages above countPage are ignored. The posted block rebinds the item at the last index
        // of workerTransactions and then requests the page with the stored window.
        val onLoadMoreListener: TransactionsAdapter.OnLoadMoreListener = object : TransactionsAdapter.OnLoadMoreListener {
            override fun onLoadMore(page: Int) {
                if (page <= countPage) {
                    rv_transactions.post {
                        adapter?.notifyItemChanged(workerTransactions.size - 1)
                        presenter.getWorkerTransactions(endDate, page, startDate)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        adapter = TransactionsAdapter(onLoadMoreListener)
        rv_transactions.layoutManager = TransactionsAdapter.WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rv_transactions.adapter = adapter
        rv_transactions.addItemDecoration(TransactionsAdapter.DividerCustomItemDecoration(requireActivity()))
    }

    /**
     * If today is a Wednesday, the calendar moves to this Monday, then back 7 days to last Monday
     * for startDate, then forward 13 days to this Sunday for endDate.
     */
    override fun initCalendar(currency: String) {
        val dateFormatWithParams = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDate: Calendar = Calendar.getInstance()
        currentDate.firstDayOfWeek = Calendar.MONDAY
        currentDate.set(Calendar.DAY_OF_WEEK, currentDate.firstDayOfWeek)
        currentDate.add(Calendar.DATE, -7)
        startDate = dateFormatWithParams.format(currentDate.time)
        currentDate.add(Calendar.DATE, 13)
        endDate = dateFormatWithParams.format(currentDate.time)

        // The currency is set on the adapter before the first request, which asks for page 0.
        adapter?.currency = BusinessUtils.currency(requireContext(), currency)
        presenter.getWorkerTransactions(endDate, 0, startDate)
    }
    override fun showPage(data: WorkerTransactionsReportData) {
        // An empty page shows the warning dialog with the empty-list text and hides the list,
        // leaving the counters unchanged.
        if (data.data.isEmpty()) {
            UiUtils.changeFullscreenDialogState(fullscreen_dialog, "WARNING", null, getString(R.string.error_empty_list))
            hide(rv_transactions)
        } else {
            UiUtils.changeFullscreenDialogState(fullscreen_dialog, "HIDDEN", null, null)
            show(rv_transactions)

            countPage = data.lastPage
            currentPage = data.currPage

            // The posted null entry is appended after showTransactionList has already replaced the
            // list, because that call runs right after this one. The adapter holds its own copy,
            // which gains no row, so it is only told to rebind.
            if (currentPage < countPage) {
                rv_transactions.post {
                    workerTransactions.add(null)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun showTransactionList(data: WorkerTransactionsReportData, currency: String?) {
        // An empty response leaves the current rows in place. Otherwise the page replaces the
        // previous one rather than being appended to it.
        if (data.data.isNotEmpty()) {
            workerTransactions.clear()
            workerTransactions.addAll(data.data)
            countPage = data.lastPage
            adapter?.setItems(getDifferentDatesCount(workerTransactions, data.lastPage), data.lastPage)
        }
    }

    // Inserts a date header before each group of transactions from the same day
    private fun getDifferentDatesCount(list: List<TransactionData?>, lastPage: Int): MutableList<Any> {
        // The first row is always a header placeholder. For transactions on days 5, 5 and 6, the
        // rows are header, t1, t2, header, t3, and a BottomControl follows when lastPage is above
        // 1.
        val resultData = mutableListOf<Any>()
        resultData.add(Any())
        for (i in list.indices) {
            if (i != 0) {
                val nowTime = Calendar.getInstance()
                val previewCalendar = Calendar.getInstance()
                nowTime.time = getTransactionDate(workerTransactions[i - 1])
                previewCalendar.time = getTransactionDate(workerTransactions[i])
                // A new header is added only when the day-of-month of neighbouring transactions
                // differs.
                if (nowTime[Calendar.DAY_OF_MONTH] != previewCalendar[Calendar.DAY_OF_MONTH]) {
                    resultData.add(Any())
                }
            }
            // Entries must be non-null here, or the !! throws.
            resultData.add(workerTransactions[i]!!)
        }

        if (lastPage > 1) {
            resultData.add(BottomControl())
        }

        return resultData
    }

    /**
     * The date is parsed as yyyy-MM-dd HH:mm:ss in the device time zone; a ParseException is
     * printed and null is returned.
     */
    private fun getTransactionDate(transactionData: TransactionData?): Date? {
        var date: Date? = null
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getDefault()
            date = dateFormat.parse(transactionData?.date)
        } catch (e: ParseException) { e.printStackTrace() }

        return date
    }

    override fun showProgressDialog(enabled: Boolean) {
        val state = if (enabled) {
            "LOADING"
        } else {
            "HIDDEN"
        }
        // The same empty-list text is passed for both the LOADING and HIDDEN states.
        UiUtils.changeFullscreenDialogState(fullscreen_dialog, state, null, getString(R.string.error_empty_list))
    }

    override fun showError(message: Int) {
        showSnackbar(message)
        // After 800 ms the screen is closed. The catch covers requireActivity throwing if the
        // fragment has been detached by then.
        handler.postDelayed({
            try {
                requireActivity().onBackPressed()
                if (activity is WorkShiftActivity) {
                    (activity as WorkShiftActivity).setShownFragment("ftIncome")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 800)
    }
}
