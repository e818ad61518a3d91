/*
 * Hosts the SOS screen as two swipeable tabs: the SOS button page first and the SOS list page
 * second. A back arrow returns to a screen that depends on the on_shift preference. The tab strip
 * is wired to the pager after the adapter is set, so it can take the adapter's two titles.
 */
package ru.telribex.driver.screen.workshiftscreen.sos

import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ru.telribex.driver.R
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.sos.sosbutton.SosButtonFragment
import ru.telribex.driver.screen.workshiftscreen.sos.soslist.SosListFragment

class SosFragment : BaseFragment() {

    override fun initViews() {

        val pager = view!!.findViewById<ViewPager>(R.id.sos_pager)
        pager.adapter = SosButtonFragmentPagerAdapter(childFragmentManager)

        val sosTabs = view!!.findViewById<TabLayout>(R.id.sos_tabs)
        sosTabs.setupWithViewPager(view!!.findViewById(R.id.sos_pager))

        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // A stored value of "1" means the host is cast to WorkShiftActivity, and any other
            // value casts it to WorkActivity, so the fragment must live in the matching activity
            // for the back arrow to work.
            if (appPreferences.getText("on_shift") == "1") {
                (activity as WorkShiftActivity).showRootFragment()
            } else {
                (activity as WorkActivity).replaceMainFragment()
            }
        }

    }

    override fun layoutResId() = R.layout.fragment_sos

    private inner class SosButtonFragmentPagerAdapter(fm: FragmentManager):
        FragmentPagerAdapter(fm) {

        /**
         * Titles are read when the adapter is built, so the fragment must be attached at that
         * point; indexes 0 and 1 line up with the pages returned by getItem.
         */
        private val sosTabTitles = arrayOf(
            getString(R.string.sos_tab_button),
            getString(R.string.sos_tab_list)
        )

        override fun getItem(position: Int): Fragment {
            if (position == 0) {
                return SosButtonFragment()
            }
            return SosListFragment()
        }

        override fun getPageTitle(position: Int): String {
            return sosTabTitles[position]
        }

        override fun getCount(): Int {
            return 2
        }

    }

}
