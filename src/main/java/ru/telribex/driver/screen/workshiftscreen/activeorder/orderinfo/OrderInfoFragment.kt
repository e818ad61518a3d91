/*
 * Shows the details of an active order: title, client, phone, route points, tariff and payment
 * rows, cart totals, comment and cost per distance. It is the OrderInfoView of a Moxy presenter,
 * which pushes data into the show* callbacks, while the fragment sends user actions back to the
 * presenter. The editable list of route points lives in presenter.addressList. The drag and swipe
 * callbacks change that list in place, and the address adapter gets either the whole list or only
 * its first point, depending on presenter.isAllAddressesVisible(). initViews registers the
 * fragment on the default EventBus and binds adapters and buttons before presenter.init().
 * onDestroyView unregisters it. In between, an "order_is_updated" push makes the presenter reload
 * the order from the database. Address and cost edits go through dialogs whose results return to
 * the presenter.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Options
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.report.ItemReport
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.base.views.DividerItemDecorator
import ru.telribex.driver.screen.dialogs.AddressCodeConfirmDialog
import ru.telribex.driver.screen.dialogs.UpdateOrderCostDialog
import ru.telribex.driver.screen.dialogs.update_addresses.AddressSelectionDialog
import ru.telribex.driver.screen.orderofferscreen.adapters.CartItemAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list.OrderAddressViewMode
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list.PointViewHolder
import ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoFragment
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.isNotShowing
import ru.telribex.driver.utils.ext.show
import timber.log.Timber

@AndroidEntryPoint
class OrderInfoFragment : Hilt_OrderInfoFragment(),
    OrderInfoView {
    /**
     * A Provider rather than a direct instance, so that get() runs only inside the moxyPresenter
     * factory, which creates the presenter when Moxy asks for one.
     */
    @Inject
    lateinit var presenterProvider: Provider<OrderInfoPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }
    /**
     * The dialog references are kept so that isNotShowing() can stop a second copy from opening
     * while one is still visible.
     */
    private var addressSelectionDialog: AddressSelectionDialog? = null
    private var updateOrderCostDialog: UpdateOrderCostDialog? = null

    /**
     * Connects point row events to the presenter's address list and to addressAdapter, which is
     * created lazily the first time one of these methods touches it.
     */
    private val adapterListener = object : PointViewHolder.OrderPointListener {
        override fun onItemClick(item: IHasId?) {
        }

        override fun isShopOrder(): Boolean {
            // A missing tariff or tariff type falls back to "taxi", so only a type equal to
            // "shop", in any letter case, counts as a shop order.
            return (presenter.order.tariff?.type ?: "taxi").equals("shop", ignoreCase = true)
        }

        override fun onDragStarted(holder: PointViewHolder) {
            // The ?. call means no drag starts while mItemTouchHelper is null.
            mItemTouchHelper?.startDrag(holder)
        }

        override fun onConfirmationCodeClicked(position: Int) {
            // The closure captures position, so the code typed later in the dialog is confirmed
            // for the point whose row was tapped.
            confirmationCodeInputDialog = AddressCodeConfirmDialog(object :
                AddressCodeConfirmDialog.OnCodeConfirmedListener {
                override fun onCodeConfirmed(code: String) {
                    presenter.confirmOrderPoint(
                        position,
                        code
                    )
                }
            })
            confirmationCodeInputDialog?.show(requireActivity().supportFragmentManager, "dConfirmationCodeDialog")
        }

        // With a ready SIM it opens the dialer with the number filled in, and ACTION_DIAL does not
        // place the call itself; otherwise it copies the number to the clipboard and shows a
        // toast. The number is used as given, while onStartCalling adds a "+".
        override fun onPhoneClicked(phone: String) {
            val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simState = telephonyManager.simState
            if (simState == TelephonyManager.SIM_STATE_READY) {
                activity?.startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$phone")
                    )
                )
                return
            } else {
                val clipboardManager = activity?.getSystemService(
                    Context.CLIPBOARD_SERVICE
                ) as ClipboardManager
                val myClip = ClipData.newPlainText("phone", phone)
                clipboardManager.setPrimaryClip(myClip)
                Toast.makeText(context, activity?.getString(R.string.orderoffer_simcard_unavaidable), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        override fun viewType(): OrderAddressViewMode {
            return presenter.addressListViewMode
        }

        override fun itemCount(): Int {
            // When collapsed the list reports one row, so a four-point order shows only its first
            // point.
            return if (presenter.isAllAddressesVisible()) presenter.addressList.size else 1
        }

        // A move that touches index 0 in either direction is allowed only in
        // ModeAllWithoutFirstEditable; any other move always goes through. Example: fromPosition
        // 1, toPosition 3 on [A,B,C,D] removes B and inserts it at 3, giving [A,C,D,B].
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            try {
                if (toPosition == 0 || fromPosition == 0) {
                    if (presenter.addressListViewMode != OrderAddressViewMode.ModeAllWithoutFirstEditable) {
                        return
                    }
                }
                val addressToSwap = presenter.addressList.removeAt(fromPosition)
                presenter.addressList.add(toPosition, addressToSwap)
                addressAdapter.notifyItemMoved(fromPosition, toPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onItemDropped() {
            // After the drop, the adapter gets a fresh copy of the reordered list, cut to its
            // first point when collapsed, so rows match the presenter's order.
            val addressList = if (presenter.isAllAddressesVisible()) {
                presenter.addressList
            } else {
                presenter.addressList.take(1)
            }
            addressAdapter.setItem(addressList.toMutableList())
        }

        override fun onItemDismiss(position: Int) {
            try {
                // Removing is blocked when the list has one item or fewer, or when the first point
                // is swiped, unless the mode is ModeAllWithoutFirstEditable. Example: size 3,
                // position 0 in another mode is ignored.
                if (presenter.addressList.size <= 1 || position <= 0) {
                    if (presenter.addressListViewMode != OrderAddressViewMode.ModeAllWithoutFirstEditable) {
                        return
                    }
                }
                presenter.addressList.removeAt(position)
                addressAdapter.notifyItemRemoved(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onAddressRemoved(index: Int) {
        }
    }

    /**
     * Adapter for the tariff and payment rows. A click on any row opens TariffInfoFragment over
     * the main container.
     */
    private val adapter by lazy {
        BaseItemsAdapter(object :
            OnItemClickListener {
            override fun onItemClick(item: IHasId?) {
                val activity = activity as? WorkShiftActivity ?: return
                val fragTransaction = activity.supportFragmentManager
                    .beginTransaction()

                // Earlier fragments tagged "ftTariff" are removed in the same transaction, so
                // repeated taps leave a single tariff fragment attached.
                activity.supportFragmentManager.fragments
                    .filter {
                        it?.tag == "ftTariff"
                    }
                    .forEach {
                        fragTransaction.remove(it)
                    }

                // Adding it to the back stack lets the back button close the tariff view and
                // return here.
                fragTransaction.add(R.id.mainFragmentContainer, TariffInfoFragment(), "ftTariff")
                    .addToBackStack(null)
                    .commit()

                // Tells the activity which fragment is now shown, using the same tag as the
                // transaction.
                activity.setShownFragment("ftTariff")
            }
        })
    }

    private val addressAdapter: BaseItemsAdapter by lazy { BaseItemsAdapter(adapterListener) }
    /**
     * Replaced with a new adapter on each showCart call that has items.
     */
    private var adapterCart: CartItemAdapter? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    private var confirmationCodeInputDialog: AddressCodeConfirmDialog? = null

    /**
     * Returns before registering or binding anything if the host is not a WorkShiftActivity.
     * Registration here is undone in onDestroyView.
     */
    override fun initViews() {
        val activity = activity as? WorkShiftActivity ?: return
        EventBus.getDefault().register(this)
        // The adapters are attached before presenter.init(), so the lists the presenter sends land
        // in adapters already bound to their RecyclerViews.
        requireView().findViewById<RecyclerView>(R.id.addresses).adapter = addressAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_order_options).adapter = adapter

        presenter.init()


        requireView().findViewById<ImageButton>(R.id.btn_exit).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                activity.onBackPressed()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_contact).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.getTransportContractUri()
            }
        })

        // The popup is built again on every tap, so item visibility always reflects the current
        // presenter.profile.
        requireView().findViewById<ImageButton>(R.id.options).setOnClickListener {
            val popup = PopupMenu(activity, it)
            popup.setOnMenuItemClickListener { item ->
                when (item!!.itemId) {
                    R.id.action_change_address -> {
                        if (addressSelectionDialog.isNotShowing()) {
                            // The dialog edits only the points after the first: subList(1, size)
                            // is a view over presenter.addressList. On update the first point is
                            // put back in front. Example: [A,B,C] passes [B,C]; a result of [D]
                            // sends updateOrder([A,D]).
                            val addressList = presenter.addressList
                            addressSelectionDialog =
                                AddressSelectionDialog(
                                    addressList.subList(1, addressList.size),
                                    App.workerLocation,
                                    true,
                                    object :
                                        AddressSelectionDialog.OnAddressUpdatedListener {
                                        override fun onAddressesUpdated(addresses: List<Point>) {
                                            presenter.updateOrder(listOf(addressList[0]) + addresses)
                                        }
                                    }
                                )
                            addressSelectionDialog!!.show(activity.supportFragmentManager, "dAddressSelection")
                        }
                    }
                    R.id.action_change_cost -> {
                        if (updateOrderCostDialog.isNotShowing()) {
                            updateOrderCostDialog = UpdateOrderCostDialog(object : UpdateOrderCostDialog.DialogListener {
                                override fun onSuccess(updatedCost: String) {
                                    // The new cost goes to the presenter before the dialog is
                                    // dismissed.
                                    presenter.updateOrderCost(updatedCost)
                                    updateOrderCostDialog?.dismiss()
                                }
                            })
                            updateOrderCostDialog!!.show(activity.supportFragmentManager, "dUpdateCostDialog")
                        }
                    }
                }
                // Returning true marks the menu click as handled for PopupMenu.
                return@setOnMenuItemClickListener true
            }
            popup.menuInflater.inflate(R.menu.menu_order_options, popup.menu)
            // The address item follows the boolean allowEditOrder, while the cost item shows only
            // when allowEditCostOrder is exactly the string "1".
            popup.menu.findItem(R.id.action_change_address).isVisible = presenter.profile.allowEditOrder
            popup.menu.findItem(R.id.action_change_cost).isVisible =
                presenter.profile.allowEditCostOrder == "1"
            popup.show()
        }

        if ("taxi".equals("work", ignoreCase = true)) {
            requireView().findViewById<TextView>(R.id.tv_contact).show()
        }
    }

    override fun showOrderTitle(date: String, number: String) {
        // The template depends on which parts are non-empty. Example: date "" and number "42"
        // picks orderoffer_title_with_number with "42".
        val title = when {
            date.isNotEmpty() && number.isNotEmpty() -> {
                getString(R.string.orderoffer_title_full, number, date)
            }
            date.isNotEmpty() -> {
                getString(R.string.orderoffer_title_with_date, date)
            }
            number.isNotEmpty() -> {
                getString(R.string.orderoffer_title_with_number, number)
            }
            else -> {
                getString(R.string.orderoffer_title2)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_order_offer_title).text = title
    }

    override fun openTransportContract(orderId: String) {
        // The activity's info screen receives page "contract" plus the order id in a Bundle.
        val bundle = Bundle()
        bundle.putString("page", "contract")
        bundle.putString("orderId", orderId)
        (activity as WorkShiftActivity).showInfoFragment(bundle)
    }

    override fun showEditButtons(allowEditCost: Boolean, allowEditAddresses: Boolean) {
        // The options button is hidden only when both edit rights are false; either right alone
        // keeps it visible.
        requireView().findViewById<ImageButton>(R.id.options).visibility = if (!allowEditCost && !allowEditAddresses) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun showClientData(clientFio: String, averageRating: Float) {
        // An empty client name hides the whole client block. The rating text is written in every
        // case.
        requireView().findViewById<FrameLayout>(R.id.client_container).visibility =
            if (!TextUtils.isEmpty(clientFio)) View.VISIBLE else View.GONE

        if (!TextUtils.isEmpty(clientFio)) {
            requireView().findViewById<TextView>(R.id.tv_client).text =
                "${getString(R.string.orderinfo_order_client)} $clientFio"
        }

        requireView().findViewById<TextView>(R.id.tv_rating).text = "$averageRating"
    }

    override fun showPhone(phone: String?, canShowNumber: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_phone).show()
        // The "+" is added here because phone is stored without it. When the number may not be
        // shown, the hidden string appears instead, and a tap still goes through
        // presenter.callClient().
        if (canShowNumber) {
            requireView().findViewById<TextView>(R.id.tv_phone).text = "+$phone"
        } else {
            requireView().findViewById<TextView>(R.id.tv_phone).text = getString(R.string.hidden)
        }
        requireView().findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            presenter.callClient()
        }
    }

    /**
     * Same SIM check as onPhoneClicked, but the number gets a "+" both in the tel: URI and in the
     * clipboard text.
     */
    override fun onStartCalling(phone: String?) {
        val telephonyManager =
            requireActivity().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = telephonyManager.simState
        if (simState == TelephonyManager.SIM_STATE_READY) {
            startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:+$phone")
                )
            )
        } else {
            val clipboardManager = requireActivity().getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val myClip = ClipData.newPlainText("phone", "+$phone")
            clipboardManager.setPrimaryClip(myClip)
            Toast.makeText(activity, getString(R.string.orderoffer_simcard_unavaidable), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOrderUpdated() {
        // Both adapters are fully rebound, because the update can change any row.
        adapter.notifyDataSetChanged()
        addressAdapter.notifyDataSetChanged()
    }

    override fun showTariffAndPayType(params: List<IHasId>) {
        Timber.d("TEST111 showTariffAndPayType = $params")
        // A new mutable copy of params replaces the tariff rows.
        adapter.setItem(params.toMutableList())
    }

    override fun showPaymentType(paymentType: String) {
        if (!"taxi".equals("irfan", ignoreCase = true)) {
            requireView().findViewById<TextView>(R.id.tv_payment_status).text = paymentType
        } else {
            requireView().findViewById<TextView>(R.id.tv_payment_status).hide()
        }
    }

    /**
     * The presenter keeps a mutable copy of the points, which the drag and swipe handlers then
     * edit in place; the adapter gets all of them or only the first.
     */
    override fun showAddresses(pointList: List<Point>) {
        presenter.addressList = pointList.toMutableList()
        val addressList = if (presenter.isAllAddressesVisible()) {
            presenter.addressList
        } else {
            presenter.addressList.take(1)
        }
        addressAdapter.setItem(
            addressList.toMutableList()
        )
    }

    override fun showOptions(optionsList: List<Options>) {
        if (optionsList.isNotEmpty()) {
            for (i in optionsList.indices) {
                if (i != optionsList.size - 1) {
                    optionsList[i].name + if (optionsList[i].quantity > 1) {
                        optionsList[i].quantity
                    } else {
                        null
                    }
                } else {
                    optionsList[i].name + if (optionsList[i].quantity > 1) {
                        optionsList[i].quantity
                    } else {
                        null
                    }
                }
            }
        } else {
            getString(R.string.order_info_empty_options)
        }
    }

    override fun onPointCodeInputClose(success: Boolean) {
        if (success) {
            // On success the adapter gets presenter.addressList itself, without the collapsed-view
            // trimming that showAddresses applies.
            addressAdapter.setItem(
                presenter.addressList
            )
            val message = requireActivity().getString(R.string.address_code_confirmation_dialog_code_saved)
            showSnackbar(message)
        } else {
            val message = requireActivity().getString(R.string.error_wrong_code)
            showSnackbar(message)
        }
    }

    override fun showSummaryCost(
        isFix: Boolean,
        cost: String,
        currency: String,
        time: String,
        distance: String
    ) {
        // The sum and the profit line show only in the expanded address view.
        requireView().findViewById<TextView>(R.id.tv_sum).visibility = if (presenter.isAllAddressesVisible()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_sum).text = "$cost $currency"
        if (cost.toDouble() > 0 && distance.toDouble() > 1 &&
            presenter.isAllAddressesVisible()
        ) {
            requireView().findViewById<TextView>(R.id.tv_profit).show()
            requireView().findViewById<TextView>(R.id.tv_profit).text =
                Round.roundCost(cost.toDouble() / distance.toDouble()) + " " + currency + "/" +
                getString(R.string.text_dis)
        } else {
            requireView().findViewById<TextView>(R.id.tv_profit).hide()
        }
    }

    override fun layoutResId() = R.layout.fragment_order_info

    /**
     * An empty cart returns without touching the cart views, so they keep whatever they showed
     * before.
     */
    override fun showCart(cart: Cart, costWithDiscount: Double, bonusValue: Double?) {
        val activity = activity as? WorkShiftActivity ?: return
        if (cart.items.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_cart).show()
            requireView().findViewById<RecyclerView>(R.id.rv_list).show()
            adapterCart = CartItemAdapter(cart.items)
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapterCart
            // The divider is added only while the list has no decoration, so repeated calls do not
            // stack dividers.
            if (requireView().findViewById<RecyclerView>(R.id.rv_list).itemDecorationCount == 0) {
                requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
                    DividerItemDecorator(
                        ContextCompat.getDrawable(
                            activity, R.drawable.divider
                        ),
                        false,
                        false
                    )
                )
            }

            // A null driver currency falls back to "RUB" for every amount below.
            val currency = presenter.currentDriver.currency ?: "RUB"
            val reportItemList = ArrayList<ItemReport>()

            // Rows are built in a fixed order: subtotal, delivery, bonus only when present and
            // above zero, then total with discount. Each amount goes through Round.getCostInteger
            // before formatting.
            reportItemList.add(
                ItemReport(
                    getString(R.string.total_without_delivery),
                    SpannableString(
                        BusinessUtils.getCostWithCurrency(
                            activity, Round.getCostInteger(cart.cost), currency
                        )
                    )
                )
            )

            reportItemList.add(
                ItemReport(
                    getString(R.string.delivery_cost),
                    SpannableString(
                        BusinessUtils.getCostWithCurrency(
                            activity, Round.getCostInteger(cart.deliveryCost), currency
                        )
                    )
                )
            )

            if (bonusValue != null && bonusValue > 0) {
                reportItemList.add(
                    ItemReport(
                        getString(R.string.order_info_bonus_text),
                        SpannableString(
                            BusinessUtils.getCostWithCurrency(
                                activity, Round.getCostInteger(bonusValue), currency)
                        )
                    )
                )
            }

            reportItemList.add(
                ItemReport(
                    getString(R.string.total),
                    SpannableString(
                        BusinessUtils.getCostWithCurrency(
                            activity, Round.getCostInteger(costWithDiscount), currency)
                    )
                )
            )

            // The container is cleared first, so a repeated showCart rebuilds the summary instead
            // of adding duplicate rows.
            requireView().findViewById<LinearLayout>(R.id.cart_info_container).removeAllViews()
            for (itemReport in reportItemList) {
                // Inflated with no parent and not attached, then added to the container explicitly
                // below.
                val view = activity.layoutInflater.inflate(
                    R.layout.item_view_finish,
                    null,
                    false
                )

                view.findViewById<TextView>(R.id.textview_reportorder_label).text =
                    itemReport.label
                view.findViewById<TextView>(R.id.textview_reportorder_info).text =
                    itemReport.value

                requireView().findViewById<LinearLayout>(R.id.cart_info_container).addView(view)
            }
        }
    }

    override fun showComment(comment: String?) {
        // A null or empty comment hides the view and keeps its old text.
        requireView().findViewById<TextView>(R.id.tv_comment).visibility = if (!comment.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (!comment.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_comment).text = comment
        }
    }

    /**
     * An EventBus subscriber with the default thread mode, which runs on the thread that posts the
     * event. Only the "order_is_updated" command triggers a reload; other commands are ignored.
     */
    @Subscribe
    fun onEvent(pushOrderEvent: PushOrderEvent) {
        when (pushOrderEvent.command) {
            "order_is_updated" -> presenter.updateOrderFromDB()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in initViews, so pushes stop reaching the fragment once its
        // view is gone.
        EventBus.getDefault().unregister(this)
    }
}
