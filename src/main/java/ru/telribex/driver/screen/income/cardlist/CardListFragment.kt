/*
 * Shows the driver's saved bank cards in a list, lets the user pick or delete one, and opens a
 * browser screen to add a new one. The presenter comes from Moxy via an injected provider. Each
 * resume asks it for the cards, and its results come back as showBankCards, refresh and
 * showSnackbar calls. Row selection and deletion in the adapter are passed back to the presenter.
 */
package ru.telribex.driver.screen.income.cardlist

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.ListView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.screen.income.cardlist.list.CardAdapter
import ru.telribex.driver.screen.income.webview.BrowserActivity

@AndroidEntryPoint
class CardListFragment : Hilt_CardListFragment(), CardListView {

    override fun layoutResId() = R.layout.fragment_card_list

    /**
     * The lambda reads presenterProvider only when Moxy first asks for the presenter, so the
     * injected provider must be set by then.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }
    @Inject
    lateinit var presenterProvider: Provider<CardListPresenter>

    /**
     * Replaced by a fresh copy on every non-empty result; the adapter is built around this list.
     */
    private var cards = mutableListOf<String>()
    private var cardAdapter: CardAdapter? = null

    override fun initViews() {
        // The view!! calls require initViews to run after the fragment's view exists.
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener { requireActivity().onBackPressed() }
        view!!.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            val browserIntent = Intent(activity, BrowserActivity::class.java)
                .putExtra("web_activity_type", "activity_type_card_binding")
            // 6643 is the request code for adding a card
            startActivityForResult(browserIntent, 6643)
        }
    }

    override fun showBankCards(cardList: List<String>, currentDriver: CurrentDriver) {
        cards.clear()

        // An empty result leaves the screen instead of showing an empty list.
        if (cardList.isEmpty()) {
            requireActivity().onBackPressed()
        } else {
            cards = cardList.toMutableList()
            cardAdapter = CardAdapter(activity, cards, currentDriver, object : CardAdapter.CardListener {
                // The position indexes cardList, which has the same order as the cards copy given
                // to the adapter.
                override fun onSelect(position: Int) = presenter.saveCard(cardList[position])

                override fun onDelete(pan: String) = presenter.deleteCard(pan)
            })
            view!!.findViewById<ListView>(R.id.lv_cards).adapter = cardAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again whenever the user comes back to this
        // screen.
        presenter.getBankCards()
    }

    override fun refresh() {
        // Only redraws the existing rows; the adapter and its list stay the same.
        cardAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 6643 is examined; any other request code or result
        // code, such as a cancel, shows the add-card error.
        if (requestCode == 6643 && resultCode == Activity.RESULT_OK) {
            val action = data?.getStringExtra("card_activity.result_success_type")
            if (action != null) {
                // Only the card-added action is handled; any other value does nothing.
                when (action) {
                    "card_activity.result_success_card" -> {
                        presenter.getBankCards()
                        showSnackbar(R.string.add_card_success)
                    }
                }
            }
        } else {
            showSnackbar(R.string.add_card_error)
        }
    }
}
