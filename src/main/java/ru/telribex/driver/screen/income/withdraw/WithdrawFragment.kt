/*
 * Shows the driver's withdrawable balance, an amount field and the list of past withdrawal
 * requests, with loading and submission handed to a Moxy presenter that answers through the
 * WithdrawView callbacks. initViews wires the controls and calls presenter.init(). showBalance
 * sets workerCurrency, which the amount formatter and the limit warning then use.
 * showCurrentDriver attaches an adapter over withdrawList, which showWithdrawList refills in
 * place. Pull-to-refresh, a successful withdrawal and a WorkerDataUpdateEvent received between
 * onStart and onStop all trigger reloads.
 */
package ru.telribex.driver.screen.income.withdraw

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.DividerItemDecoration

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_withdraw.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.workshift.Withdraw
import ru.telribex.driver.data.entity.workshift.WithdrawLimit
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.income.withdraw.list.WithdrawAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class WithdrawFragment: Hilt_WithdrawFragment(), WithdrawView {

    private var adapter: WithdrawAdapter? = null
    /**
     * Filled in place rather than reassigned, so the adapter built in showCurrentDriver keeps
     * pointing at the current rows.
     */
    private val withdrawList = ArrayList<Withdraw>()
    /**
     * Stays empty until showBalance runs, so earlier input is formatted as "<sum> " with only a
     * trailing space.
     */
    private var workerCurrency = ""
    @Inject lateinit var presenterProvider: Provider<WithdrawPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }
    private var textWatcher: TextWatcher? = null

    override fun layoutResId(): Int = R.layout.fragment_withdraw

    override fun initViews() {
        iv_back.setOnClickListener {
            requireActivity().onBackPressed()
            if (activity is WorkShiftActivity)
                (activity as WorkShiftActivity).setShownFragment("ftIncome")
        }

        iv_exit.setOnClickListener(object :
            DebouncingOnClickListener(
                400
            ) {
            override fun doClick(internalView: View) {
                (activity as? BaseActivity)?.backToRootScreen()
            }
        })
        swipe_refresh.setOnRefreshListener { updateList() }
        btn_withdraw.setOnClickListener {
            // Disabled until showSuccessWithdraw reports the result, so repeated taps can't send
            // duplicate requests.
            btn_withdraw.isEnabled = false
            // Keeps only digits and dots, so a field reading "150 X" sends "150".
            presenter.withdraw(et_sum.text.toString().trim().replace("[^.0123456789]".toRegex(), ""))
        }
        // Keeps the input formatted as "<sum> <currency>" with the cursor before the currency
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                try {

                    // Detached while the text is rewritten, because setText and clear would
                    // otherwise call afterTextChanged again recursively.
                    et_sum.removeTextChangedListener(this)
                    val sum = et_sum.text.toString()
                    // This is what remains when the user deletes every digit, leaving only the
                    // currency suffix.
                    if (sum == " $workerCurrency") {
                        et_sum.text.clear()
                        btn_withdraw.isEnabled = false
                    } else if (sum.isNotEmpty()) {
                        // Parsing as Int collapses leading zeros, so "007 X" becomes "7 X". A dot,
                        // or a value beyond Int range, throws and falls into the catch below.
                        val summ = et_sum.text.toString().trim().replace("[^.0123456789]".toRegex(), "").toInt()
                        et_sum.setText("$summ $workerCurrency")
                        // Places the cursor before the space and currency. For "123 X" with a
                        // one-character currency, that is 5 - 1 - 1 = 3, right after "123".
                        et_sum.setSelection(et_sum.text.toString().length - workerCurrency.length - 1)
                        btn_withdraw.isEnabled = true
                        if (et_sum.text.toString().length <= workerCurrency.length + 1)
                            et_sum.setText("")
                    }

                    et_sum.addTextChangedListener(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // Re-attaching here keeps later edits formatted even after a parse failure;
                    // the unparsable text is left as typed.
                    et_sum.addTextChangedListener(this)
                }
            }
        }

        et_sum.addTextChangedListener(textWatcher)
        et_sum.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.hideKeyboard(requireActivity(), et_sum)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        presenter.init()
    }

    override fun showBalance(balance: Double?, currency: String) {
        workerCurrency = BusinessUtils.currency(requireContext(),currency)
        // A null balance is displayed as zero.
        tv_available.text = getString(R.string.income_withdraw_available) + ": " + Round.costWithCurrency(tv_available.context, balance ?: 0.0, currency, presenter.profile.fractionalMoney)
        et_sum.hint = "0 $workerCurrency"
    }

    /**
     * Delivered only while the fragment is started, since registration is tied to onStart and
     * onStop.
     */
    @Subscribe
    fun onEvent(e : WorkerDataUpdateEvent) {
        presenter.loadBalance()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun showCurrentDriver(currentDriver: CurrentDriver) {
        val currencySymbol = BusinessUtils.currency(requireContext(),presenter.currentDriver.currency ?: "RUB")
        adapter = WithdrawAdapter(withdrawList, currencySymbol)
        // Because the adapter wraps the shared withdrawList, rows loaded before this call appear
        // once it is attached.
        rv_withdraw_list.adapter = adapter
        rv_withdraw_list.addItemDecoration(DividerItemDecoration(activity,DividerItemDecoration.VERTICAL))
    }

    override fun showSuccessWithdraw(success: Boolean, limit: WithdrawLimit?) {
        if (success) {
            et_sum.text.clear()
            UiUtils.hideKeyboard(requireActivity())
            et_sum.clearFocus()
            showSnackbar(requireActivity().getString(R.string.income_withdraw_request_sent))
            updateList()
            tv_warn.hide()
        } else if (limit != null) {
            tv_warn.text =
                getString(R.string.income_withdraw_limits_size, limit.min, limit.max, workerCurrency, limit.minBalance)
            tv_warn.show()
        }
        btn_withdraw.isEnabled = true
    }

    override fun showWithdrawList(withdrawList: MutableList<Withdraw>) {
        swipe_refresh.isRefreshing = false
        this.withdrawList.clear()
        this.withdrawList.addAll(withdrawList)
        adapter?.notifyDataSetChanged()
        // The list is hidden when the presenter returns no requests.
        rv_withdraw_list.visibility = if(withdrawList.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateList() {
        // The spinner is turned off again by showWithdrawList when the new list arrives.
        swipe_refresh.isRefreshing = true
        presenter.loadBalance()
        presenter.getWithdrawList()
    }

}
