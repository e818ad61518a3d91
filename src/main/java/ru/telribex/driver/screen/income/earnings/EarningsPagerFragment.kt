/*
 * Shows the current week's earnings and the three weeks before it as four tabs. initViews wires
 * the back and exit buttons, asks the presenter to calculate, then gives its titles and request
 * dates to an adapter. The adapter builds one IncomeWeekFragment per tab, with date_start and
 * date_end arguments. The TabLayout takes its labels from the same adapter.
 */
package ru.telribex.driver.screen.income.earnings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.income.earnings.weekly.IncomeWeekFragment
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener

@AndroidEntryPoint
class EarningsPagerFragment : Hilt_EarningsPagerFragment(), EarningsPagerView {

    @Inject
    lateinit var presenterProvider: Provider<EarningsPagerPresenter>
    private val presenter: EarningsPagerPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Silences the lint check for one id being looked up twice, since incomepager is found again
     * for the tabs.
     */
    @SuppressLint("CutPasteId")
    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // The activity handles back first; only inside WorkShiftActivity is the shown fragment
            // then set to ftIncome.
            this.requireActivity().onBackPressed()
            if (activity is WorkShiftActivity) {
                (activity as WorkShiftActivity).setShownFragment("ftIncome")
            }
        }
        val exitButton: ImageView? = requireView().findViewById(R.id.iv_exit)
        // The layout must hold iv_exit or this throws; the debounce ignores repeat taps within 400
        // ms.
        exitButton!!.setOnClickListener(object : DebouncingOnClickListener(400L) {
            override fun doClick(v: View) {
                (activity as? BaseActivity)?.backToRootScreen()
            }
        })
        // Must run before the adapter reads titles and reqDates, because calculate swaps in new
        // lists and the adapter keeps the ones it is handed.
        presenter.calculate()

        val pager = requireView().findViewById<ViewPager>(R.id.incomepager)
        pager.adapter = IncomeWeekFragmentAdapter(childFragmentManager, presenter.titles, presenter.reqDates)

        val tabLayout = requireView().findViewById<TabLayout>(R.id.income_tabs)
        // Tab labels come from getPageTitle, so titlesList needs an entry for each of the four
        // pages.
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.incomepager))
    }

    override fun layoutResId() = R.layout.fragment_incomepager

    inner class IncomeWeekFragmentAdapter(fm: FragmentManager,
                                          var titlesList: List<String>,
                                          var reqDates: List<String>)
        : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): String {
            return titlesList[position]
        }

        override fun getCount(): Int {return EarningsPagerFragment.COUNT_INCOME_FRAGMENT}

        /**
         * Makes the pager treat every page as stale on a data change, so pages are rebuilt instead
         * of reused.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            val fragment = IncomeWeekFragment()
            val bundle = Bundle()
            // Page p reads reqDates[2p+1] as start and reqDates[2p] as end, matching the
            // presenter's end-then-start order; page 1, for example, gets indices 3 and 2, the
            // previous week's Monday and Sunday.
            when(position) {
                0 -> {
                    bundle.putString("date_start", reqDates[1])
                    bundle.putString("date_end", reqDates[0])
                }
                1 -> {
                    bundle.putString("date_start", reqDates[3])
                    bundle.putString("date_end", reqDates[2])
                }
                2 -> {
                    bundle.putString("date_start", reqDates[5])
                    bundle.putString("date_end", reqDates[4])
                }
                3 -> {
                    bundle.putString("date_start", reqDates[7])
                    bundle.putString("date_end", reqDates[6])
                }
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    companion object {
        private const val COUNT_INCOME_FRAGMENT = 4
    }

}
