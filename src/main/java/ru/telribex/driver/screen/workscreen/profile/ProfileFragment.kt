/*
 * Shows the current driver's profile screen and opens the documents screen from it. The fragment
 * gets its presenter through the injected provider. initViews starts loading through
 * presenter.init() and wires up the back button. The presenter then answers through the three
 * ProfileView methods, which write straight into the inflated layout through view!!, so they
 * expect the fragment's view to exist when they run.
 */
package ru.telribex.driver.screen.workscreen.profile

import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_profile.view.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.workscreen.profile.documents.DocumentsFragment
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

@AndroidEntryPoint
class ProfileFragment: Hilt_ProfileFragment(), ProfileView {
  @Inject
  lateinit var presenterProvider: Provider<ProfilePresenter>
  /**
   * Moxy builds the presenter from the injected provider and attaches this fragment as its view.
   */
  private val presenter by moxyPresenter { presenterProvider.get() }

  override fun layoutResId() = R.layout.fragment_profile

  override fun initViews() {
    // init shows any cached profile first, then asks for fresh data; the results come back through
    // the ProfileView methods below.
    presenter.init()

    view!!.iv_back.setOnClickListener(object: DebouncingOnClickListener(400) {
      // Going back to the root screen happens only when the host activity is a BaseActivity;
      // otherwise the tap does nothing.
      override fun doClick(v: View) {
        (activity as? BaseActivity)?.backToRootScreen()
      }
    })
  }

  override fun showProgressDialog(enabled: Boolean) {
    try {
      // When enabled is true, the content root is hidden and fullscreen_dialog is shown; false
      // does the reverse, so exactly one of the two is visible.
      view!!.root.visibility = if (!enabled) View.VISIBLE else View.GONE
      view!!.fullscreen_dialog.visibility = if (!enabled) View.GONE else View.VISIBLE
    } catch (e: Exception){
      // A NullPointerException, such as one from view being null, is ignored silently; any other
      // exception is printed and also goes no further.
      if (e !is NullPointerException)
        e.printStackTrace()
    }
  }

  override fun showProfile(profile: Profile, car: Car?) {
    // An empty value leaves the text already in the layout in place rather than clearing it.
    if (profile.workerFio.isNotEmpty()) view!!.tv_title.text = profile.workerFio
    // The stored number gets a "+" prefix, so "123" is shown as "+123".
    if (profile.workerPhone.isNotEmpty()) view!!.tv_phone.text = "+${profile.workerPhone}"
    if (profile.workerEmail.isNotEmpty()) view!!.tv_email.text = profile.workerEmail
    view!!.tv_sign.text = profile.currentDriver?.driverSign
    // The rating row is hidden only when the average is exactly 0, but the rating text is set
    // either way.
    view!!.ll_profile_rate.visibility = if (profile.workerRatingAverage != 0) View.VISIBLE else View.GONE
    view!!.tv_rating.text = profile.workerRatingAverage.toString()
    // The car row is tv_auto's parent; it is hidden when car is null or its description is null or
    // empty.
    if (car?.workerCarDescr.isNullOrEmpty()) (view!!.tv_auto.parent as View).hide()
    else view!!.tv_auto.text = car?.workerCarDescr
    if (profile.promoCode.isNotEmpty()) view!!.tv_promo.text = profile.promoCode
    else view!!.ll_promocode.hide()
  }

  override fun showDocuments(show: Boolean, count: Int, isDriverOnShift: Boolean) {
    // The documents row appears only when there are photos and the driver is on shift.
    if (show && isDriverOnShift) {
      view!!.ll_photos.show()
      view!!.tv_count.text = "$count ${getString(R.string.text_orders_count)}"

      // Each call with show true replaces the previous listener. A tap adds DocumentsFragment over
      // containerLayout with the tag "ftDocuments" and puts it on the back stack, so Back removes
      // it.
      view!!.ll_photos.setOnClickListener {
        activity?.supportFragmentManager?.beginTransaction()
                ?.add(R.id.containerLayout, DocumentsFragment(), "ftDocuments")?.addToBackStack(null)
                ?.commit()
        // The same tag is passed to WorkShiftActivity so it knows which fragment is showing.
        if (activity is WorkShiftActivity) (activity as WorkShiftActivity).setShownFragment("ftDocuments")
      }
    } else {
      view!!.ll_photos.hide()
    }
  }
}
