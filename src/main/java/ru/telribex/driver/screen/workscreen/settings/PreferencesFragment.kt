/*
 * Drives the driver's settings screen: initViews wires each settings row to a click handler that
 * either flips a "0"/"1" string flag in appPreferences and mirrors it on a switch, opens another
 * activity, or shows a picker whose choice goes to the presenter. The presenter feeds state back
 * through the PreferencesView callbacks, such as checkedStartNavi, showPaymentType and
 * refreshRouteList. checkDefaultSettings runs last in initViews to seed missing flags and sync the
 * switches with stored values. The route dialog shares reloadList and routeAdapter with
 * refreshRouteList. A scroll listener added in onStart and removed in onPause sets the title bar's
 * elevation.
 */
package ru.telribex.driver.screen.workscreen.settings

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.dialog_order_routes.view.*
import kotlinx.android.synthetic.main.fragment_settings.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.events.system.LanguageEvent
import ru.telribex.driver.data.events.system.ThemeEvent
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity
import ru.telribex.driver.screen.dialogs.RadioButtonPickerDialog
import ru.telribex.driver.screen.other.additional_options.AdditionalOptionsActivity
import ru.telribex.driver.screen.other.notifications.NotificationActivity
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workscreen.browser.InfoFragment
import ru.telribex.driver.screen.workscreen.settings.list.RouteAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

@AndroidEntryPoint
class PreferencesFragment : Hilt_PreferencesFragment(), PreferencesView {

    /**
     * The factory lambda reads the lateinit presenterProvider, so it may only run after Hilt has
     * injected this fragment.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    private var notificationManager: NotificationManager? = null
    private var routeDialog: Dialog? = null
    private var routeAdapter: RouteAdapter? = null

    @Inject
    lateinit var presenterProvider: Provider<PreferencesPresenter>

    /**
     * Orders shown in the route dialog, in reverse of the order presenter.orders gives; adapter
     * positions index straight into this list.
     */
    private var reloadList = mutableListOf<Order>()

    override fun layoutResId(): Int = R.layout.fragment_settings

    override fun initViews() {
        presenter.initCurrentDriver(requireActivity())
        notificationManager = requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        tv_ver.text = "${this@PreferencesFragment.getString(R.string.app_version)} ${Tools.getApplicationVersion(requireActivity())}"

        ll_navi.setOnClickListener {
            val naviList = mutableListOf<String>()
            // Each value in AppParams.MAPS is used as an index into ALL_MAPS, so picker positions
            // follow MAPS order, and that position is what onSelectedNavi receives.
            for (i in AppParams.MAPS) naviList.add(getString(AppParams.ALL_MAPS[i]))
            UiUtils.showRadioButtonPickerDialog(
                requireActivity().supportFragmentManager,
                naviList,
                getString(R.string.dialog_navi),
                presenter.navi,
                object : RadioButtonPickerDialog.PickerListener {
                    override fun onPickerConfirmClicked(selectedIndex: Int) {
                        presenter.onSelectedNavi(selectedIndex)
                    }

                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                }
            )
        }

        iv_exit.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                (activity as? BaseActivity)?.backToRootScreen()
            }
        })

        // On Android Go devices the floating-cost row is hidden and never gets a click handler.
        if (Tools.isAndroidGoEdition(requireActivity())) ll_show_floating_cost.hide()
        else ll_show_floating_cost.setOnClickListener {
            // Turning the flag off needs no permission; turning it on on API 23+ first requires
            // the overlay permission.
            if (appPreferences.getText("pref_need_show_floating_window_with_cost") == "1") {
                appPreferences.saveText("pref_need_show_floating_window_with_cost", "0")
                sw_show_floating_cost.isChecked = false
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(activity)) {
                        // The switch is turned on in onActivityResult once the overlay permission is granted
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${requireActivity().packageName}"))
                        startActivityForResult(intent, 5469)
                    } else {
                        appPreferences.saveText("pref_need_show_floating_window_with_cost", "1")
                        sw_show_floating_cost.isChecked = true
                    }
                } else {
                    appPreferences.saveText("pref_need_show_floating_window_with_cost", "1")
                    sw_show_floating_cost.isChecked = true
                }
            }
        }

        ll_expected_payment.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                if (presenter.currentDriver?.car.isNullOrEmpty()) {
                    showSnackbar(R.string.dialog_car_title)
                } else startActivity(Intent(activity, OrderFilterActivity::class.java))
            }
        })

        ll_driver_options.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                startActivity(Intent(activity, AdditionalOptionsActivity::class.java))
            }
        })

        ll_theme.setOnClickListener {
            // Any theme other than 0 counts as on, so a click switches it to 0; from 0 it goes to
            // 1.
            if (presenter.theme == 0) {
                sw_theme.isChecked = true
                presenter.onSelectedTheme(1)
                appPreferences.saveText("theme", "1")
            } else {
                sw_theme.isChecked = false
                presenter.onSelectedTheme(0)
                appPreferences.saveText("theme", "0")
            }
            (activity as BaseActivity).onEvent(ThemeEvent(appPreferences.getText("on_shift") == "1"))
            EventBus.getDefault().post(ThemeEvent(appPreferences.getText("on_shift") == "1"))
        }

        ll_language.setOnClickListener {
            val languages = UiUtils.getLanguageNames(it.context).toList()
            if (languages.isEmpty()) return@setOnClickListener

            UiUtils.showRadioButtonPickerDialog(
                requireActivity().supportFragmentManager,
                languages,
                getString(R.string.dialog_lang_title),
                presenter.language,
                object : RadioButtonPickerDialog.PickerListener {
                    override fun onPickerConfirmClicked(selectedIndex: Int) {
                        presenter.onSelectedLanguage(selectedIndex)
                        // The picked index is looked up in AppParams.LANGUAGES, so the names from
                        // getLanguageNames must come in the same order.
                        appPreferences.saveText("favorite_lang", AppParams.LANGUAGES[selectedIndex])
                        if (appPreferences.getText("on_shift") == "1") {
                            (activity as BaseActivity).onEvent(LanguageEvent())
                            EventBus.getDefault().post(LanguageEvent())
                        } else {
                            // Off shift the whole screen is rebuilt: this activity finishes and
                            // WorkActivity starts in a new task with "force" set to false.
                            requireActivity().finish()
                            startActivity(Intent(activity, WorkActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("force", false))
                        }
                    }

                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                }
            )
        }

        ll_diagnostics.setOnClickListener {
            // Started for a result, but onActivityResult only reacts to the overlay request code,
            // so this result is ignored.
            startActivityForResult(Intent(activity, DiagnosticsActivity::class.java), 1404)
        }

        ll_notifications.setOnClickListener {
            activity?.let {activity ->
                startActivity(Intent(activity, NotificationActivity::class.java))
            }
        }

        ll_routes.setOnClickListener {
            val mView = layoutInflater.inflate(R.layout.dialog_order_routes, null)
            // The cast does not copy, so reverse() reorders whatever list object presenter.orders
            // returns.
            reloadList = presenter.orders as MutableList<Order>
            reloadList.reverse()
            if (reloadList.size > 0) {
                routeAdapter = RouteAdapter(requireActivity(), reloadList, object : RouteAdapter.RouteChangedListener {
                    override fun onOrderSelected(position: Int) {
                        presenter.uploadRoute(requireActivity(), reloadList[position])
                    }
                })
                mView.lv_routes.adapter = routeAdapter
                // A dialog is shown only while the activity is not finishing and no earlier route
                // dialog is still visible, so repeated clicks do not stack dialogs.
                if (!requireActivity().isFinishing && !(routeDialog != null && routeDialog!!.isShowing)) {
                    routeDialog = AlertDialog.Builder(requireActivity(), R.style.DialogStyleAccent)
                        .setView(mView)
                        .setPositiveButton(getString(R.string.btn_close)) { dialog, _ -> dialog.dismiss() }.create()
                    routeDialog?.show()
                }

            } else showSnackbar(R.string.setting_upload_not_reqired)
        }

        ll_policy.setOnClickListener {
            // Assumes the host is either WorkActivity, which swaps in InfoFragment tagged
            // "ftInfo", or WorkShiftActivity, which gets a bundle with page "policy".
            if (activity is WorkActivity)
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.container, InfoFragment(), "ftInfo").commit()
            else {
                (activity as WorkShiftActivity).showInfoFragment(Bundle().apply { putString("page", "policy") })
            }
        }

        // These rows only ask the presenter to change the value; sw_nav and sw_volume are updated
        // through checkedStartNavi and checkedForcedVolume.
        ll_start_navi.setOnClickListener { presenter.changeStartNavi() }
        ll_forced_volume.setOnClickListener { presenter.changeForcedVolume() }
        ll_confirm_required.setOnClickListener {
            if (appPreferences.getText("pref_status_confirm_required") == "1") {
                appPreferences.saveText("pref_status_confirm_required", "0")
                sw_confirm_req.isChecked = false
            } else {
                appPreferences.saveText("pref_status_confirm_required", "1")
                sw_confirm_req.isChecked = true
            }
        }
        ll_remind_start_order.setOnClickListener {
            // Any stored value other than "1", including empty, counts as off, so a click stores
            // "1".
            val isRemind = appPreferences.getText("pref_remind_start") == "1"
            appPreferences.saveText("pref_remind_start", if (isRemind) "0" else "1")
            sw_remind_start_order.isChecked = !isRemind
        }

        // Must stay after the listeners and presenter.initCurrentDriver, since it reads
        // presenter.theme and seeds the stored flags.
        checkDefaultSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Grant is decided by checking canDrawOverlays again, not by resultCode; if still
            // denied, the flag and switch stay off.
            5469 -> if (Settings.canDrawOverlays(activity)) {
                appPreferences.saveText("pref_need_show_floating_window_with_cost", "1")
                sw_show_floating_cost.isChecked = true
            }
        }
    }

    override fun showPaymentSetting(show: Boolean) {
        ll_expected_payment.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showOptionsSelection(show: Boolean) {
        ll_driver_options.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun checkDefaultSettings() {
        // An unset confirm flag is stored as "1", so confirmation is on by default. The
        // floating-cost and reminder flags default to "0", and any value other than "1" shows as
        // off.
        sw_theme.isChecked = presenter.theme != 0
        when (appPreferences.getText("pref_status_confirm_required")) {
            "", "1" -> {
                if (appPreferences.getText("pref_status_confirm_required").isEmpty()) appPreferences.saveText("pref_status_confirm_required", "1")
                sw_confirm_req.isChecked = true
            }
            else -> sw_confirm_req.isChecked = false
        }

        when (appPreferences.getText("pref_need_show_floating_window_with_cost")) {
            "1" -> sw_show_floating_cost.isChecked = true
            else -> {
                if (appPreferences.getText("pref_need_show_floating_window_with_cost").isEmpty())
                    appPreferences.saveText("pref_need_show_floating_window_with_cost", "0")
                sw_show_floating_cost.isChecked = false
            }
        }

        when (appPreferences.getText("pref_remind_start")) {
            "1" -> sw_remind_start_order.isChecked = true
            else -> {
                if (appPreferences.getText("pref_remind_start").isEmpty())
                    appPreferences.saveText("pref_remind_start", "0")
                sw_remind_start_order.isChecked = false
            }
        }
    }

    override fun checkedStartNavi(isChecked: Boolean) {
        sw_nav.isChecked = isChecked
    }

    override fun checkedForcedVolume(isChecked: Boolean) {
        sw_volume.isChecked = isChecked
        // When forced volume is turned off, music volume set at the alarm stream's maximum is cut
        // to half of it, e.g. maximum 7 gives 3.5, which roundToInt makes 4. Any failure is sent
        // to Crashlytics and is not rethrown.
        if (!isChecked) {
            try {
                val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == maxVolume) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * 0.5f).roundToInt(), 0)
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                ex.printStackTrace()
            }
        }
    }

    override fun sendReport(intent: Intent) {
        when {
            intent == null -> showSnackbar(this.getString(R.string.status_error))
            // Starts the intent only if an installed activity can handle it; otherwise it just
            // logs, with no message to the user.
            activity?.let { intent.resolveActivity(it.packageManager) } != null -> startActivity(intent)
            else -> Timber.e("No Activity for sending email")
        }
    }

    override fun showPolicy(show: Boolean) {
        ll_policy_parent.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun refreshRouteList() {
        activity?.runOnUiThread {
            // Clears the old list before taking the fresh orders, reverses them to match the
            // dialog's order, and gives them to the adapter. Once no orders are left, an open
            // route dialog is closed.
            reloadList.clear()
            reloadList = presenter.orders as MutableList<Order>
            reloadList.reverse()
            routeAdapter?.orderList = reloadList
            routeAdapter?.notifyDataSetChanged()
            if (reloadList.isEmpty()) if (routeDialog != null && routeDialog!!.isShowing) routeDialog?.dismiss()
        }
    }

    override fun showPaymentType(type: String) {
        UiUtils.showRadioButtonPickerDialog(requireActivity().supportFragmentManager,
            arrayListOf(getString(R.string.setting_expected_orders_all), getString(R.string.setting_expected_orders_cash),
                getString(R.string.setting_expected_orders_nocash)), getString(R.string.setting_expected_orders),
            BusinessConstants.PAYMENT_TYPE.toList().indexOf(type),
            object : RadioButtonPickerDialog.PickerListener {
                override fun onPickerConfirmClicked(selectedIndex: Int) {
                    // activity is passed as is and may be null if the fragment has been detached
                    // by the time of confirmation.
                    presenter.setPaymentType(BusinessConstants.PAYMENT_TYPE[selectedIndex], activity)
                }

                override fun onDismiss(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<ScrollView>(R.id.scroll).viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ScrollView>(R.id.scroll).viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    // Lifts the title bar while the settings list is scrolled away from the top
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Returns early if the view is gone or has no scroll view, which keeps the non-null
        // assertions below from being reached.
        if (view?.findViewById<ScrollView>(R.id.scroll) == null) return@OnScrollChangedListener
        // More than 10 pixels from the top, e.g. scrollY 11, the title takes the space_small_ms
        // elevation; at 10 or less it lies flat.
        if (view?.findViewById<ScrollView>(R.id.scroll)!!.scrollY > 10) {
            view?.findViewById<ConstraintLayout>(R.id.title)!!.elevation = requireActivity().resources.getDimension(R.dimen.space_small_ms)
        } else {
            view?.findViewById<ConstraintLayout>(R.id.title)!!.elevation = 0f
        }
    }

}
