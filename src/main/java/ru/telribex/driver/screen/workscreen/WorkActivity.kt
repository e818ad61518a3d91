/*
 * Hosts the work screen, where one container, fl_work_container, shows a single fragment at a
 * time, swapped by fragment transactions from the bottom menu frames and from a popup menu dialog.
 * A Moxy presenter, built through a Hilt Provider, talks back through the WorkScreenView
 * overrides: addFragment shows the main fragment, initParams receives a Profile and wires the
 * profile and orders/chat buttons, and createNotificationChannel registers a channel. The intent's
 * "force" extra decides whether the first MainWorkFragment gets a force argument, and that flag is
 * cleared after the first replacement. Back presses pop the back stack or return to the main
 * fragment.
 */
package ru.telribex.driver.screen.workscreen

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.app.MenuItem
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.screen.communication.CommunicationFragment
import ru.telribex.driver.screen.dialogs.AppMenuDialog
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.income.IncomeFragment
import ru.telribex.driver.screen.workscreen.browser.InfoFragment
import ru.telribex.driver.screen.workscreen.cars.CarsFragment
import ru.telribex.driver.screen.workscreen.main.MainWorkFragment
import ru.telribex.driver.screen.workscreen.ownorders.ReservedOrdersFragment
import ru.telribex.driver.screen.workscreen.profile.ProfileFragment
import ru.telribex.driver.screen.workscreen.settings.PreferencesFragment
import ru.telribex.driver.screen.workshiftscreen.trips.TripListFragment
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.GlideApp
import ru.telribex.driver.utils.ext.getDrawableResFromAttr
import ru.telribex.driver.utils.ext.isNotShowing
import ru.telribex.driver.utils.ui.KeyboardManager

@AndroidEntryPoint
class WorkActivity : Hilt_WorkActivity(), WorkScreenView {

    /**
     * The presenter comes through a Provider because the moxyPresenter factory lambda calls get()
     * whenever Moxy needs a new presenter instance.
     */
    @Inject
    lateinit var presenterProvider: Provider<WorkPresenter>
    private val presenter: WorkPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Holds the last menu dialog built. The click handler checks it with isNotShowing before
     * building another, so repeated taps do not stack dialogs.
     */
    internal var dialogMenu: DialogFragment? = null

    /**
     * While true, the next replaceMainFragment passes force=1 to MainWorkFragment. It starts true,
     * is cleared by an explicit "force"=false extra, and is always cleared after
     * replaceMainFragment runs.
     */
    private var forcedProfileLoading = true

    override fun layoutResId() = R.layout.activity_work

    companion object {
        private const val MENU_IS_HIDDEN: Int = 0x0
        private const val MENU_IS_SHOW: Int = 0x1
    }

    /**
     * Extras are read before presenter.init(), so any main fragment created afterwards sees the
     * final flag value.
     */
    override fun initViews() {
        // Only an explicit false turns forced loading off. Example: extras {force=false} gives
        // false, while no extras or {force=true} keep it true.
        intent.extras?.also { bundle ->
            if (bundle.containsKey("force") && !bundle.getBoolean("force")) {
                forcedProfileLoading = false
            }
        }
        presenter.init()

        findViewById<FrameLayout>(R.id.fl_mainmenu_1)
            .setOnClickListener(object : DebouncingOnClickListener(400) {
                override fun doClick(view: View) {
                    // The keyboard is hidden first, anchored on the focused view or, when nothing
                    // has focus, on the container. The dialog is built in the completion callback.
                    KeyboardManager.hideKeyboard(currentFocus ?: findViewById<FrameLayout>(R.id.fl_work_container)) {
                        if (dialogMenu.isNotShowing()) {
                            // The dialog is created inside the hideKeyboard callback, and
                            // runOnUiThread keeps creation and showNow on the main thread whatever
                            // thread calls back.
                            runOnUiThread {
                                // A fresh menu list and listener are built on every open, so the
                                // dialog reflects the current prepareMenuList and presenter
                                // profile.
                                dialogMenu = AppMenuDialog(
                                    prepareMenuList(),
                                    object : AppMenuDialog.MenuClickedListener {

                                        override fun onItemSelected(item: MenuItem) {
                                            when (item) {
                                                MenuItem.PROFILE -> {
                                                    // Profile, order list, info and settings use replace
                                                    // without a back stack entry. Back from them
                                                    // therefore lands in the else branch of
                                                    // onBackPressed and shows the main fragment.
                                                    supportFragmentManager.beginTransaction()
                                                        .replace(
                                                            R.id.fl_work_container,
                                                            ProfileFragment(),
                                                            "ftProfile"
                                                        )
                                                        .commit()
                                                }
                                                MenuItem.ORDER_LIST -> {
                                                    supportFragmentManager.beginTransaction()
                                                        .replace(
                                                            R.id.fl_work_container,
                                                            ReservedOrdersFragment(),
                                                            "ftOrdersWork"
                                                        )
                                                        .commit()
                                                }
                                                MenuItem.EARNINGS -> {
                                                    // Earnings is added to the back stack, so back pops
                                                    // to the fragment it replaced instead of rebuilding
                                                    // the main fragment.
                                                    supportFragmentManager.beginTransaction()
                                                        .replace(
                                                            R.id.fl_work_container,
                                                            IncomeFragment(),
                                                            "ftIncome"
                                                        )
                                                        .addToBackStack(null)
                                                        .commit()
                                                }
                                                MenuItem.TRIPS -> {
                                                    // Trips opens only when the presenter reports it
                                                    // available; otherwise a snackbar explains the
                                                    // module is off. It uses add rather than replace, so
                                                    // the current fragment stays beneath it, and the
                                                    // commit tolerates state loss.
                                                    if (presenter.checkTripAvailable()) {
                                                        supportFragmentManager.beginTransaction()
                                                            .add(
                                                                R.id.fl_work_container,
                                                                TripListFragment(),
                                                                "ftTripList"
                                                            )
                                                            .addToBackStack(null)
                                                            .commitAllowingStateLoss()
                                                    } else {
                                                        showSnackbar(getString(R.string.error_module_disabled))
                                                    }
                                                }
                                                MenuItem.INFO -> {
                                                    supportFragmentManager.beginTransaction()
                                                        .replace(
                                                            R.id.fl_work_container,
                                                            InfoFragment(),
                                                            "ftInfo"
                                                        )
                                                        .commit()
                                                }
                                                MenuItem.SOS -> {

                                                }
                                                MenuItem.SETTINGS -> {
                                                    // Settings needs a loaded profile. A null profile
                                                    // shows a retry snackbar, the same check as the
                                                    // fl_mainmenu_5 shortcut.
                                                    if (presenter.getProfile() != null) {
                                                        supportFragmentManager.beginTransaction()
                                                            .replace(
                                                                R.id.fl_work_container,
                                                                PreferencesFragment(),
                                                                "ftSettings"
                                                            )
                                                            .commit()
                                                    } else {
                                                        showSnackbar(getString(R.string.error_try_again))
                                                    }
                                                }
                                                MenuItem.END_WORKSHIFT -> {
                                                    // EntranceActivity is started and this activity
                                                    // finished, so back cannot return to the work
                                                    // screen.
                                                    startActivity(Intent(this@WorkActivity, EntranceActivity::class.java))
                                                    finish()
                                                }
                                            }
                                        }

                                        // With no profile loaded, the dialog gets an empty string
                                        // as the avatar.
                                        override fun getProfileAvatar() = presenter.getProfile()?.workerPhoto ?: ""
                                    }
                                )
                                // showNow runs the dialog transaction synchronously, so dialogMenu
                                // is already showing when the next debounced click checks it.
                                dialogMenu?.showNow(supportFragmentManager, "dMenuDialog")
                            }
                        }
                    }
                }
            })
        // Direct shortcut to Info, using the same transaction as the menu item.
        findViewById<FrameLayout>(R.id.fl_mainmenu_4)
            .setOnClickListener {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_work_container, InfoFragment(), "ftInfo")
                    .commit()
            }
        // Direct shortcut to Settings, guarded by the same null-profile check as the menu item.
        findViewById<FrameLayout>(R.id.fl_mainmenu_5)
            .setOnClickListener {
                if (presenter.getProfile() != null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_work_container, PreferencesFragment(), "ftSettings")
                        .commit()
                } else {
                    showSnackbar(getString(R.string.error_try_again))
                }
            }
    }

    /**
     * Builds the seven entries in display order, and the dialog shows them in that order.
     */
    internal fun prepareMenuList(): List<MenuItem> {
        return mutableListOf<MenuItem>()
            .apply {
                add(MenuItem.PROFILE)
                add(MenuItem.ORDER_LIST)
                add(MenuItem.EARNINGS)
                add(MenuItem.TRIPS)
                add(MenuItem.INFO)
                add(MenuItem.SETTINGS)
                add(MenuItem.END_WORKSHIFT)
            }
    }

    /**
     * Delegates to replaceMainFragment, so this path also consumes the forced-loading flag.
     */
    override fun addFragment() {
        replaceMainFragment()
    }

    /**
     * The channel is registered only if none with the same id exists, so repeated calls keep the
     * first registered settings.
     */
    override fun createNotificationChannel(sound: Sound, channel: NotificationChannel) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.getNotificationChannel(channel.id) == null) {
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * One profile flag picks both the icon and the target of the third button. When true, the chat
     * attribute and CommunicationFragment are used; when false, the orders attribute and
     * ReservedOrdersFragment. The buttons fl_mainmenu_2 and fl_mainmenu_3 get listeners only here,
     * so they have none from this class until a profile arrives. Each call replaces the listeners
     * and captures the new profile.
     */
    override fun initParams(profile: Profile) {
        val drawableResId = getDrawableResFromAttr(
            if (profile.showChatWithDispatcherBeforeStartShift)
                R.attr.chat
            else
                R.attr.orders
        )

        findViewById<ImageView>(R.id.iv_sec_menu_3).setImageResource(drawableResId)

        findViewById<FrameLayout>(R.id.fl_mainmenu_2).setOnClickListener {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_work_container, ProfileFragment(), "ftProfile")
                .commit()
        }

        findViewById<FrameLayout>(R.id.fl_mainmenu_3).setOnClickListener {
            // The branch only chooses which replace to queue. The single commit after also covers
            // both cases.
            supportFragmentManager.beginTransaction().also { beginTransaction ->
                if (profile.showChatWithDispatcherBeforeStartShift) {
                    beginTransaction.replace(
                        R.id.fl_work_container,
                        CommunicationFragment(),
                        "ftCommunication"
                    )
                } else {
                    beginTransaction.replace(
                        R.id.fl_work_container,
                        ReservedOrdersFragment(),
                        "ftOrdersWork"
                    )
                }
            }.commit()
        }
    }

    /**
     * Replaces the container with the cars list without a back stack entry, so back then shows the
     * main fragment.
     */
    fun showCarsFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_work_container, CarsFragment(), "ftCars")
            .commit()
    }

    fun replaceMainFragment() {
        // Example: the first call with the flag true gives arguments {force=1}. The flag then
        // becomes false, so later calls create the fragment with no arguments.
        MainWorkFragment().apply {
            if (forcedProfileLoading) {
                arguments = bundleOf("force" to 1)
            }
        }.also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_work_container, it)
                .commit()
        }
        // Cleared unconditionally, so force is passed at most once per activity instance.
        forcedProfileLoading = false
    }

    fun updateDriver(profile: Profile) {
        // A non-empty photo string is parsed as a Uri and loaded circle-cropped by Glide. An empty
        // one falls back to the theme's profile drawable.
        if (profile.workerPhoto.isNotEmpty()) {
            GlideApp.with(this)
                .load(Uri.parse(profile.workerPhoto))
                .circleCrop()
                .into(findViewById<ImageView>(R.id.iv_profile_main))

        } else {

            findViewById<ImageView>(R.id.iv_profile_main).setImageResource(
                getDrawableResFromAttr(R.attr.profile)
            )
        }
        // The worker's full name is passed on to the presenter after the avatar is set.
        presenter.updateServiceName(profile.workerFio)
    }

    override fun onDestroy() {
        // The presenter is notified after the activity's own teardown has run.
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun onBackPressed() {
        // Back pops a stack entry if one exists, such as earnings or trips, and otherwise shows
        // the main fragment. super is never called, so back never closes this activity through
        // this method.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            replaceMainFragment()
        }
    }
}
