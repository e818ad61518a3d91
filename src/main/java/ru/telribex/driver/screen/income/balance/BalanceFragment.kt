/*
 * Runs the driver's balance screen: it shows the current balance, lets the driver type a refill
 * amount and send a bank card refill request, pick a card, and open refill or card binding pages
 * in a Custom Tab. The presenter does the loading and answers through the BalanceView callbacks,
 * such as showBalance, checkCards, showRefillButton, showProgressDialog and showScreenState.
 * initViews wires every listener before it calls presenter.init(). workerCurrency is the shared
 * state: showBalance sets it, and the amount field's text watcher appends it as a suffix.
 * Returning web and payment activities are told apart by request code in onActivityResult, which
 * then asks the presenter to reload.
 */
package ru.telribex.driver.screen.income.balance

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_balance.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.screen.dialogs.refill_balance.RefillBalanceDialog
import ru.telribex.driver.screen.income.cardlist.CardListFragment
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class BalanceFragment : Hilt_BalanceFragment(), BalanceView {

    @Inject
    lateinit var presenterProvider: Provider<BalancePresenter>
    /**
     * Moxy creates the presenter through the injected provider on first access, so it must not be
     * touched before Hilt has injected presenterProvider.
     */
    private val presenter: BalancePresenter by moxyPresenter { presenterProvider.get() }
    /**
     * Holds the currency suffix for the amount field. It stays empty until showBalance runs, so
     * earlier input is formatted as "amount " with only a trailing space.
     */
    private var workerCurrency = ""

    override fun layoutResId(): Int {
        return R.layout.fragment_balance
    }

    override fun initViews() {
        layout_card_container.visibility = View.GONE
        btn_action.isEnabled = true
        btn_action.setText(R.string.addition_cash_action)
        btn_action.setOnClickListener {
            UiUtils.hideKeyboard(requireActivity())
            val refillDialog = RefillBalanceDialog(object :
                RefillBalanceDialog.RefillBalanceCallback {
                override fun showWebScreen(url: String) {
                    showWebPage(url, false, true)
                }
            })
            refillDialog.show(requireActivity().supportFragmentManager, "")
        }
        tv_payment_type.setOnClickListener {
            val fragment = CardListFragment()
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, fragment, "ftIncomeCardList")
                .addToBackStack(null)
                .commitAllowingStateLoss()
            (activity as? WorkShiftActivity)?.setShownFragment("ftIncomeCardList")
        }
        btn_addition_cash.setOnClickListener {
            try {
                // Strips everything except digits and dots, then parses. For example "150 abc"
                // becomes 150, and an empty field becomes "0", which falls to the snackbar. A
                // leftover dot ("12.5") or a value beyond Int range throws NumberFormatException,
                // which is caught below.
                val amount = Regex("[^.0123456789]").replace(edittext_cash.text.toString().ifEmpty { "0" }, "").toInt()
                if (amount > 0) {
                    presenter.refillBankCardRequest(amount)
                    // Disabled after sending so the request cannot be repeated at once. The text
                    // watcher enables it again once a new amount is formatted.
                    btn_addition_cash.isEnabled = false
                } else {
                    showSnackbar(R.string.summary)
                }
            } catch (nfe: NumberFormatException) {
                showSnackbar(R.string.summary)
                nfe.printStackTrace()
            }
        }
        swipe_refresh_balance.setOnRefreshListener {
            swipe_refresh_balance.isRefreshing = true
            presenter.getBalanceRequest()
        }
        iv_exit.setOnClickListener {
            (activity as? BaseActivity)?.backToRootScreen()
        }
        edittext_cash.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                try {
                    // The watcher detaches itself because the setText calls below would otherwise
                    // re-enter afterTextChanged. It is reattached on both the normal path and the
                    // exception path.
                    edittext_cash.removeTextChangedListener(this)
                    val cashEnterAmount: String = edittext_cash.text.toString()
                    // This is left when the driver deletes every digit: only the space and suffix
                    // remain, so the field is emptied and sending is blocked.
                    if (cashEnterAmount == " $workerCurrency") {
                        edittext_cash.text.clear()
                        btn_addition_cash.isEnabled = false
                    } else if (cashEnterAmount.isNotEmpty()) {
                        // Reformats the raw text to "digits currency". Typing "05" yields "5 "
                        // plus the suffix, because toInt drops leading zeros. A dot in the text
                        // makes toInt throw, and the text is then left unchanged.
                        val amount = Regex("[^.0123456789]").replace(edittext_cash.text.toString(), "").toInt()
                        edittext_cash.setText("$amount $workerCurrency")
                        // Places the cursor just after the digits, before the space and suffix, so
                        // further typing extends the number.
                        edittext_cash.setSelection(
                            edittext_cash.text.toString().length - workerCurrency.length - 1
                        )
                        btn_addition_cash.isEnabled = true
                        if (edittext_cash.text.toString().length <= workerCurrency.length + 1) {
                            edittext_cash.setText("")
                        }
                    }
                    edittext_cash.addTextChangedListener(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                    edittext_cash.addTextChangedListener(this)
                }
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        edittext_cash.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // The keyboard's Done key hides the keyboard and reuses the refill button's
                // validation and request path.
                EditorInfo.IME_ACTION_DONE -> {
                    UiUtils.hideKeyboard(requireActivity(), edittext_cash)
                    btn_addition_cash.performClick()
                    true
                }
                else -> false
            }
        }
        // Called last, so any view callback the presenter triggers finds its listeners already in
        // place.
        presenter.init()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showWebPage(url: String?, readyToCardBinding: Boolean, isRefillBalanceSession: Boolean) {
        // When binding a card without an operation id or URL, a toast is shown and nothing opens.
        // A refill session skips this check and opens the page anyway.
        if (readyToCardBinding && (presenter.operationId.isNullOrEmpty() || url.isNullOrEmpty())) {
            if (!isRefillBalanceSession) {
                Toast.makeText(requireActivity(), getString(R.string.add_card_error), Toast.LENGTH_SHORT).show()
                return
            }
        }

        val builder = CustomTabColorSchemeParams.Builder()
        val params = builder
            .setNavigationBarColor(requireActivity().getColorFromAttr(R.attr.bg_main))
            .setSecondaryToolbarColor(ResourcesCompat.getColor(resources, R.color.colorAccent, activity?.theme))
            .setNavigationBarDividerColor(ResourcesCompat.getColor(resources, R.color.colorAccent, activity?.theme))
            .setToolbarColor(requireActivity().getColorFromAttr(R.attr.bg_main))
            .build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(params)
            .setUrlBarHidingEnabled(true)
            .setShowTitle(true)
            .build()
        // The plain Custom Tab intent keeps the page URL, so it can serve as the fallback launch
        // below.
        customTabsIntent.intent.data = Uri.parse(url)
        // 2565 reloads the balance on return, 2564 reloads the bank cards
        val resultCode = if (isRefillBalanceSession) 2565 else 2564
        try {
            // First tries a copy of the Custom Tab intent, with its extras, aimed at Chrome's
            // navigate scheme. If that launch throws, for example because no app handles the
            // scheme, the plain intent is started with the same request code.
            startActivityForResult(Intent(customTabsIntent.intent).setData(Uri.parse("googlechrome://navigate?url=$url")), resultCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
            startActivityForResult(customTabsIntent.intent, resultCode)
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        if (enabled) {
            swipe_refresh_balance.hide()
            fullscreen_dialog.show()
        } else {
            // Restoring the list is delayed by 500 ms, and views are only touched if the fragment
            // is still visible at that point.
            handler.postDelayed({
                if (isVisible) {
                    swipe_refresh_balance.isRefreshing = false
                    swipe_refresh_balance.show()
                    fullscreen_dialog.hide()
                }
            }, 500L)
        }
    }

    override fun showBalance(balance: String, currency: String?) {
        val context = tv_currency_balance.context
        // currency must not be null here, or the !! throws. The formatted currency becomes the
        // suffix the amount watcher appends.
        workerCurrency = BusinessUtils.currency(context, currency!!)
        tv_currency_balance.text = Round.costWithCurrency(
            context = tv_currency_balance.context,
            price = balance.toDouble(),
            currency = currency,
            fractional = presenter.profile.fractionalMoney
        )
    }

    override fun checkCards(flag: Boolean, card: String?) {
        (btn_addition_cash.parent as View).visibility = if (flag) View.VISIBLE else View.GONE
        tv_payment_type.isEnabled = flag
        if (flag) {
            if (!card.isNullOrEmpty()) {
                tv_payment_type.text =
                    Tools.getCardType(card) + " " + Tools.getLastDigitsOfCardNumber(card)
            }
            tv_payment_type.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                activity?.getDrawable(R.drawable.reorder), null
            )
            tv_title.text = activity?.getString(R.string.text_profile_card)
        } else {
            tv_payment_type.text = getString(R.string.empty_card_list)
            tv_payment_type.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // Any callback from the presenter ends a pull-to-refresh that is still spinning.
        btn_action.isEnabled = true
        swipe_refresh_balance.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Web returns are matched by request code alone: 2564 reloads and rechecks cards, and 2565
        // reloads the balance, whatever the result code.
        if (requestCode == 2564) {
            presenter.getBankCards()
            presenter.checkBankCardRequest()
        } else if (requestCode == 2565) {
            presenter.getBalanceRequest()
        } else if (requestCode == PAYMENT_ACT_REQ_CODE && resultCode == Activity.RESULT_OK) {
            if (data?.getStringExtra("card_activity.result_success_type") == "card_activity.result_success_card") {
                presenter.getBankCards()
                showSnackbar(R.string.add_card_success)
            }
        } else if (requestCode == PAYMENT_LIST_REQ_CODE && resultCode == Activity.RESULT_OK) {
            presenter.saveCard(data?.getStringExtra("pan"))
            presenter.getBankCards()
        } else if (requestCode == PAYMENT_ACT_REQ_CODE) {
            showSnackbar(R.string.add_card_error)
        }
    }

    override fun showRefillButton(flag: Boolean) {
        val visible = if (flag) View.VISIBLE else View.GONE
        btn_addition_cash.visibility = visible
        // The button and the header spinner are mutually exclusive. When the button returns, the
        // input is cleared, and the watcher then sees empty text and leaves the field unchanged.
        pbHeaderProgress.visibility = if (flag) View.GONE else View.VISIBLE
        if (flag) {
            edittext_cash.text.clear()
        }
    }

    override fun showScreenState(screenState: ScreenState) {
        // Posted to the main dispatcher so the presenter may report states from any thread. Only
        // Warning and Error show their errorMessage; other states are ignored.
        lifecycleScope.launch(Dispatchers.Main) {
            when (screenState) {
                is ScreenState.Warning,
                is ScreenState.Error -> UiUtils.showSnackBar(requireActivity(), screenState.errorMessage)
                else -> {}
            }
        }
    }

    companion object {
        /**
         * Request codes for the payment activities, kept distinct from the 2564 and 2565 web
         * session codes checked in onActivityResult.
         */
        const val PAYMENT_ACT_REQ_CODE = 6642
        const val PAYMENT_LIST_REQ_CODE = 6643
    }
}
