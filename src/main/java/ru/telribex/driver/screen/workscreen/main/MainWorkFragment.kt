/*
 * Runs the driver's main work screen. It shows a grid of menu items (city, position, car, tariff,
 * balance, order filter), the company logo and name, and a button that starts a work shift. A
 * press on the button runs a chain of checks, each of which either sends the user to a settings
 * screen and stops, or calls the next: battery optimisation exemption, GPS on, location
 * permission, the MIUI background popup setting, the overlay permission, and finally
 * presenter.checkCarMileage. The presenter answers through the view methods here, for example
 * showCarMileageDialog, whose confirmation calls presenter.startWorkShift and leads to
 * startWorkShiftActivity. Menu items live in the presenter and are changed in place by onStart,
 * initParams and showBalance; showDriverMenu pushes their visible subset to the adapter, and
 * buttonState keeps the last button state so it can be saved and restored.
 */
package ru.telribex.driver.screen.workscreen.main

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Position
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.services.MainService
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.base.views.CustomToast
import ru.telribex.driver.screen.base.views.GridItemDecoration
import ru.telribex.driver.screen.dialogs.CarMileageDialog
import ru.telribex.driver.screen.dialogs.OldVersionDialog
import ru.telribex.driver.screen.dialogs.RadioButtonPickerDialog
import ru.telribex.driver.screen.income.balance.BalanceFragment
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workscreen.main.list.DriverMenu
import ru.telribex.driver.screen.workscreen.main.list.DriverMenuItem
import ru.telribex.driver.screen.workscreen.tariff.TariffFragment
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.GlideApp
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getDp
import ru.telribex.driver.utils.manufacter.XiaomiTools
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

/**
 * Moxy view of MainWorkPresenter, with Hilt supplying the presenter and the base class supplying
 * preferences, snackbars and the view lifecycle hooks used below.
 */
@AndroidEntryPoint
class MainWorkFragment : Hilt_MainWorkFragment(), MainWorkView {
    /**
     * Hilt provider that the moxyPresenter delegate calls when it needs a presenter instance, so
     * the presenter is not built directly by this fragment.
     */
    @Inject lateinit var presenterProvider: Provider<MainWorkPresenter>
    /**
     * Kept so the dialog's own success callback can dismiss it; each call to showCarMileageDialog
     * replaces it with a new dialog.
     */
    private var carMileageDialog: CarMileageDialog? = null
    /**
     * Built on first access, which happens in initViews or showDriverMenu. Clicks on anything
     * other than a DriverMenuItem, and on menu types not listed below, do nothing.
     */
    private val adapter : BaseItemsAdapter by lazy {
        BaseItemsAdapter(object : OnItemClickListener {
            override fun onItemClick(item: IHasId?) {
                if(item !is DriverMenuItem) return
                when(item.type) {
                    DriverMenu.CITY -> { presenter.onClickCity() }
                    DriverMenu.POSITION -> { presenter.onClickPosition() }
                    // Car selection is handled by the host activity and only when that host is a
                    // WorkActivity; with any other host the click is ignored.
                    DriverMenu.CAR -> { (activity as? WorkActivity)?.showCarsFragment() }
                    DriverMenu.TARIFF -> startTariffActivity()
                    DriverMenu.BALANCE -> showBalanceFragment()
                    // The filter opens a separate activity, while TARIFF and BALANCE swap a
                    // fragment into this screen's container.
                    DriverMenu.FILTER -> startActivity(
                        Intent(activity, OrderFilterActivity::class.java)
                    )
                    else -> {}
                }
            }
        })
    }
    val presenter by moxyPresenter { presenterProvider.get() }
    override fun layoutResId(): Int = R.layout.fragment_mainwork

    /**
     * Returns before wiring anything when the host is not a WorkActivity, so in that case the
     * button, list and refresh gesture stay inert and presenter.init is not called.
     */
    override fun initViews() {
        val workActivity = activity as? WorkActivity ?: return
        // Writes "1" only when the stored text is empty, so any other stored value is left as it
        // is.
        if (appPreferences.getText("settings_forced_volume") == "")
            appPreferences.saveText("settings_forced_volume", "1")
        // Only an int argument "force" equal to 1 requests a forced profile refresh; a missing
        // bundle or key gives 0 and so false. Clearing the arguments right after consumes the
        // flag, so a later initViews on the same fragment reads 0.
        val isForceRefresh = (arguments?.getInt("force", 0) ?: 0) == 1
        presenter.isProfileForceRefreshRequired = isForceRefresh
        arguments?.clear()
        // A pull-to-refresh hides the start button behind the progress bar and reloads the driver
        // profile with force = true; the presenter is then the one that sets the button state
        // again through startButtonState.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work).isRefreshing = true
            startButtonState(WORKSHIFT_BUTTON_HIDDEN)
            // загружаем данные профиля
            presenter.loadDriver(force = true)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work).isRefreshing = false
        }
        // The button starts visible but disabled until the presenter sets another state.
        startButtonState(WORKSHIFT_BUTTON_DISABLED)
        requireView().findViewById<RecyclerView>(R.id.rv_driver_menu).adapter = adapter
        // Removes item animations, so rebinding items after their text or visibility changes
        // redraws them without change animations.
        requireView().findViewById<RecyclerView>(R.id.rv_driver_menu).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rv_driver_menu)
            .addItemDecoration(GridItemDecoration(getDp(14)))
        // The click handler is built with 400 as its debouncing interval.
        requireView().findViewById<Button>(R.id.btn_start_work).setOnClickListener(
            object : DebouncingOnClickListener(400) {
                override fun doClick(v: View) {
                    // On API 23 and above the app must first be exempt from battery optimisation;
                    // only when it is does the flow go on to the GPS and permission checks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val powerManager
                                : PowerManager =
                            workActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        val packageName = workActivity.packageName
                        // Not exempt: the user is sent to a power settings screen and the chain
                        // ends here, so the button has to be pressed again after the user changes
                        // the setting.
                        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                            val activityManager
                                    : ActivityManager =
                                workActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            // Only logged, on API 28 and above, where isBackgroundRestricted
                            // exists; the value does not change the flow.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                Timber.d(
                                    "ActivityManager is background restricted: %s",
                                    activityManager.isBackgroundRestricted
                                )
                            }
                            val isMinimumAndroid11: Boolean =
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            // On Android 11 or newer under MIUI the MIUI hidden-apps settings
                            // screen is opened for this package, with its name and label as
                            // extras, plus a notice toast; everywhere else Tools.openPowerSettings
                            // is used.
                            if (isMinimumAndroid11 && XiaomiTools.isMIUI()) {
                                val intent: Intent = Intent()
                                intent.setClassName(
                                    "com.miui.powerkeeper",
                                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                                )
                                intent.putExtra("package_name", workActivity.packageName)
                                intent.putExtra("package_label", getText(R.string.app_name))
                                startActivity(intent)
                                CustomToast.showMessage(
                                    workActivity,
                                    getString(R.string.diag_background_activity_notice)
                                )
                            } else {
                                // Show settings
                                Tools.openPowerSettings(workActivity)
                            }
                        } else {
                            // Once exempt, the GPS provider must be on before permissions are
                            // checked; otherwise the location source settings are started through
                            // the activity with request code 5000, so any result is delivered to
                            // WorkActivity rather than to this fragment.
                            val locationManager
                                    : LocationManager =
                                workActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                verifyLocationPermissions()
                            } else {
                                val onGPS
                                        : Intent =
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                workActivity.startActivityForResult(onGPS, 5000)
                            }
                        }
                    } else {
                        // Below API 23 there is no battery optimisation step, and the GPS check is
                        // the same as in the branch above.
                        val locationManager
                                : LocationManager =
                            workActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            verifyLocationPermissions()
                        } else {
                            val onGPS
                                    : Intent =
                                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            workActivity.startActivityForResult(onGPS, 5000)
                        }
                    }
                }
            })
        // Runs after the force flag has been handed to the presenter and after all listeners are
        // set.
        presenter.init()
        // Shows whatever menu the presenter holds right now; later changes arrive through further
        // showDriverMenu calls.
        showDriverMenu()
    }

    /**
     * Items with isVisible false are left out, so adapter positions can differ from indices in
     * presenter.driverMenu. Items are edited in place elsewhere, and this call is what pushes
     * those edits to the list.
     */
    override fun showDriverMenu() {
        val listMenu = presenter.driverMenu.filter { it.isVisible }
        adapter.setItem(listMenu)
    }

    /**
     * Errors are shown as a snackbar with the given string resource.
     */
    override fun showError(textResID: Int) { showSnackbar(textResID) }

    /**
     * The dialog is shown on the activity's fragment manager under the tag "dOldVersionDialog".
     */
    override fun showUpdateAppDialog() {
        OldVersionDialog().show(requireActivity().supportFragmentManager, "dOldVersionDialog")
    }

    /**
     * A null or empty logo string falls back to the launcher icon; either image is cropped to a
     * circle, and the company name is set as given.
     */
    override fun showCompanyLogo(companyLogo: String, companyName: String) {
        GlideApp
            .with(this)
            .load(if (!companyLogo.isNullOrEmpty()) Uri.parse(companyLogo) else R.mipmap.ic_launcher)
            .circleCrop()
            .into(requireView().findViewById<ImageView>(R.id.iv_profile_domain))
        requireView().findViewById<TextView>(R.id.tv_company_name).text = companyName
    }

    /**
     * Starts the service first, then resets both location permission flags to "0" so the next
     * permission flow starts by asking again instead of going to app settings, then marks
     * "on_shift" as "1". The shift activity is opened with CLEAR_TOP and NEW_TASK, and the host
     * activity is finished so this screen does not stay behind it.
     */
    override fun startWorkShiftActivity() {
        startService()
        appPreferences.saveText("pref_is_user_was_notified_about_location_permissions", "0")
        appPreferences.saveText("pref_is_user_cancelled_location_permissions_request", "0")
        appPreferences.saveText("on_shift", "1")
        val intent = Intent(activity, WorkShiftActivity::class.java)
            .putExtra("called_from", "main_work_fragment")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        activity?.finish()
    }

    /**
     * On API 26 and above the service is started as a foreground service, which Android requires
     * to call startForeground soon after it starts; older versions use a plain startService.
     * Nothing happens when the fragment is detached.
     */
    private fun startService() {
        val serviceIntent = Intent(activity, MainService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity?.startForegroundService(serviceIntent)
        else activity?.startService(serviceIntent)
    }

    /**
     * The network state dialog is built by UiUtils on the host activity.
     */
    override fun showNetworkStateDialog() {
        UiUtils.networkDialog(requireActivity())
    }

    /**
     * The mileage text entered by the user goes to presenter.startWorkShift with the flag true and
     * the host activity, and then the dialog dismisses itself through the stored field.
     */
    override fun showCarMileageDialog(car: Car?) {
        carMileageDialog = CarMileageDialog(object : CarMileageDialog.CarMileageListener {
            override fun onSuccess(mileage: String) {
                presenter.startWorkShift(mileage, true, requireActivity())
                carMileageDialog?.dismiss()
            }
        })
        carMileageDialog?.show(requireActivity().supportFragmentManager, "dCarMileageDialog")
    }

    /**
     * Sets the filter item's label and then hands the profile to WorkActivity on the UI thread;
     * nothing at all happens when the host is not a WorkActivity.
     */
    override fun initParams(profile: Profile) {
        val workActivity = activity as? WorkActivity ?: return
        // FILTER label
        val filterItem = presenter.getMenuItem(DriverMenu.FILTER)
        filterItem?.text = workActivity.getString(R.string.workscreen_menu_btn_filter)
        profile ?: return
        workActivity.runOnUiThread{ workActivity.initParams(profile) }
    }

    /**
     * Runs on every return to the screen: the filter item gets its label again and is shown only
     * when profile.allowChoosePaymentTypes is exactly "1". A null profile or any other value hides
     * it, and the list is then pushed again so the change shows.
     */
    override fun onStart() {
        super.onStart()
        // FILTER label & visibility
        val filterItem = presenter.getMenuItem(DriverMenu.FILTER)
        if(filterItem != null) {
            filterItem.text = activity?.getString(R.string.workscreen_menu_btn_filter) ?: ""
            filterItem.isVisible = presenter.profile?.allowChoosePaymentTypes == "1"
        }
        showDriverMenu()
    }

    /**
     * The fullscreen progress view and the content are always opposite: enabled shows the overlay
     * and removes the content, disabled does the reverse.
     */
    override fun showProgressDialog(enabled: Boolean) {
        requireView().findViewById<View>(R.id.fullscreen_dialog).visibility = if (enabled) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.content).visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * Records the state for onSaveInstanceState, then maps it to views. HIDDEN (3) shows the
     * progress bar and removes the button; any other value shows the button and removes the bar.
     * The button is enabled only for ENABLED (1), so DISABLED (2), or an unknown value such as 0,
     * gives a visible but disabled button.
     */
    override fun startButtonState(state: Int) {
        buttonState = state
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = if (state == WORKSHIFT_BUTTON_HIDDEN) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_start_work).visibility = if (state != WORKSHIFT_BUTTON_HIDDEN) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_start_work).isEnabled = state == WORKSHIFT_BUTTON_ENABLED
        requireView().findViewById<ProgressBar>(R.id.progressBar).isEnabled = state == WORKSHIFT_BUTTON_ENABLED
    }

    /**
     * Formats the balance with its currency and writes it into the BALANCE item; this method only
     * changes the item's text and does not call showDriverMenu itself. With no BALANCE item
     * nothing changes.
     */
    override fun showBalance(balance: Balance) {
        val balanceText = Round.costWithCurrency(requireContext(), balance)
        val balanceItem = presenter.getMenuItem(DriverMenu.BALANCE)
        balanceItem?.text = balanceText
    }

    /**
     * Profile updates go only to a WorkActivity host; with any other host they are dropped.
     */
    override fun updateDriver(profile: Profile) {
        val workActivity = activity as? WorkActivity
        workActivity?.updateDriver(profile)
    }

    /**
     * With an empty list no dialog is shown. Otherwise defItemNum is the preselected index, and
     * the confirmed index is read back from the same list to find the chosen city.
     */
    override fun showCityDialog(cityList: MutableList<City>, cityDialogTitle: String, defItemNum: Int) {
        if (cityList.isNotEmpty()) {
            UiUtils.showRadioButtonPickerDialog(
                requireActivity().supportFragmentManager,
                cityList,
                cityDialogTitle,
                defItemNum,
                object : RadioButtonPickerDialog.PickerListener {
                    override fun onPickerConfirmClicked(pickedPosition: Int) {
                        presenter.onSelectedCity(cityList[pickedPosition])
                    }
                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                })
        }
    }

    /**
     * Works the same way as the city picker: an empty list shows nothing, and the confirmed index
     * is looked up in positionList.
     */
    override fun showPositionDialog(positionList: MutableList<Position>, positionDialogTitle: String, defItemNum: Int) {
        if (positionList.isNotEmpty()) {
            UiUtils.showRadioButtonPickerDialog(
                requireActivity().supportFragmentManager,
                positionList,
                positionDialogTitle,
                defItemNum,
                object : RadioButtonPickerDialog.PickerListener {
                    override fun onPickerConfirmClicked(pickedPosition: Int) {
                        presenter.onSelectedPosition(positionList[pickedPosition])
                    }
                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                })
        }
    }

    /**
     * Works the same way as the city picker: an empty list shows nothing, and the confirmed index
     * is looked up in carList.
     */
    override fun showCarDialog(carList: MutableList<Car>, carDialogTitle: String, defItemNum: Int) {
        if (carList.isNotEmpty()) {
            UiUtils.showRadioButtonPickerDialog(
                requireActivity().supportFragmentManager,
                carList,
                carDialogTitle,
                defItemNum,
                object : RadioButtonPickerDialog.PickerListener {
                    override fun onPickerConfirmClicked(pickedPosition: Int) {
                        presenter.onSelectedCar(carList[pickedPosition])
                    }
                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                })
        }
    }

    /**
     * Replaces this screen's container with a new TariffFragment tagged "ftTariffs"; no back stack
     * entry is added in this transaction, and nothing happens when the fragment is detached.
     */
    override fun startTariffActivity() {
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(
                R.id.main_work_fragment,
                TariffFragment(),
                "ftTariffs"
            )
            ?.commit()
    }

    /**
     * Replaces the same container with a new BalanceFragment tagged "ftBalance", in the same way
     * as the tariff screen.
     */
    override fun showBalanceFragment() {
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(
                R.id.main_work_fragment,
                BalanceFragment(),
                "ftBalance"
            )
            ?.commit()
    }

    /**
     * Требуем доступность геолокации.
     */
    private fun verifyLocationPermissions() {
        // The permission asked for is background location on API 29 and above and fine location
        // below that.
        if (!Tools.isLocationPermissionsGranted(requireActivity())) {
            val permission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            else
                Manifest.permission.ACCESS_FINE_LOCATION
            // A stored "1" means an earlier request was permanently denied; in that case no system
            // dialog is tried and the app details settings screen is opened, with an extra toast
            // above API 29.
            var isUserWasNotifiedAboutLocationPermissions =
                appPreferences.getText("pref_is_user_was_notified_about_location_permissions")
            if (isUserWasNotifiedAboutLocationPermissions == "1") {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${requireActivity().packageName}")
                    )
                )
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                    CustomToast.showMessage(
                        requireActivity(),
                        getString(R.string.permission_request_background_location_from_settings)
                    )
            } else
                Dexter.withContext(activity)
                    .withPermission(permission)
                    .withListener(object : PermissionListener {
                        // Granted: the denial flag is reset and the chain goes on to the MIUI
                        // check.
                        override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                            appPreferences.saveText("pref_is_user_was_notified_about_location_permissions", "0")
                            verifyMiuiPopupOnBackgroundForOfferIntents()
                        }

                        // Only a permanent denial stores "1", which sends the next button press
                        // straight to app settings; an ordinary denial leaves the flag alone, so
                        // the next press asks again. The chain stops in both cases.
                        override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                            // verify if user denied
                            if (permissionDeniedResponse.isPermanentlyDenied)
                                appPreferences.saveText("pref_is_user_was_notified_about_location_permissions", "1")
                        }

                        // On API 30 and above the explanation always describes background
                        // location; below that it describes the permission chosen above.
                        override fun onPermissionRationaleShouldBeShown(
                            permissionRequest: PermissionRequest,
                            permissionToken: PermissionToken
                        ) {
                            val message: String =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Tools.getPermissionDescription(
                                        requireActivity(),
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    )
                                } else {
                                    Tools.getPermissionDescription(
                                        requireActivity(),
                                        permission
                                    )
                                }
                            // Cancel only closes the dialog. OK shows an extra toast above API 29
                            // and then lets Dexter go on with the system request through the
                            // token.
                            val dialog = AlertDialog.Builder(
                                requireActivity(),
                                R.style.DialogStyleAccent
                            )
                                .setTitle(getString(R.string.entrance_exit_title))
                                .setMessage(message)
                                .setNegativeButton(
                                    getString(R.string.permission_dialog_cancel)
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .setPositiveButton(
                                    getString(R.string.permission_dialog_ok)
                                ) { dialog, _ ->
                                    // can ask user to enable this permission
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                                        CustomToast.showMessage(
                                            requireActivity(),
                                            getString(R.string.permission_request_background_location_additional)
                                        )
                                    permissionToken.continuePermissionRequest()

                                    dialog.dismiss()
                                }
                                .create()
                            // The button colours are set in the show listener, where the dialog's
                            // positive and negative buttons exist.
                            dialog.setOnShowListener {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTextColor(
                                        requireActivity().getColorCompat(R.color.colorAccent)
                                )
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setTextColor(
                                        requireActivity().getColorCompat(R.color.colorAccent)
                                )
                            }
                            dialog.show()
                        }
                    })
                    .check()
        } else { // Требуемые разрешения на гео предоставлены
            // Permissions are already present: the denial flag is reset and the chain goes on as
            // in the granted case.
            appPreferences.saveText("pref_is_user_was_notified_about_location_permissions", "0")
            verifyMiuiPopupOnBackgroundForOfferIntents()
        }

    }

    /**
     * Требуем разрешение "Отображение поверх других окон" на API >= 29, кроме Android Go-Edition.
     */
    private fun verifyOverlayPermission() {
        // Only on API 29 and above, and not on Android Go, can this step stop the chain, by
        // opening the overlay permission screen with request code 5469 on this fragment. Every
        // other path calls presenter.checkCarMileage, which is the last check started from this
        // class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Не Android Go-EDITION: требуем разрешение "Отображение поверх других окон"
            if (!Tools.isAndroidGoEdition(requireActivity())) {
                if (!Tools.canDrawOverlays(requireActivity())) {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${requireActivity().packageName}")
                        ),
                        5469
                    )
                    // The extra hint naming the application is shown only above API 29.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                        CustomToast.showMessage(
                            requireActivity(),
                            getString(
                                R.string.diag_window_overlay_find_notice,
                                Tools.getApplicationName(requireActivity())
                            )
                        )
                } else presenter.checkCarMileage(requireActivity()) // Да, можно рисовать поверх других окон
            } else presenter.checkCarMileage(requireActivity()) // Android Go-Edition: разрешение не запрашиваем
        } else presenter.checkCarMileage(requireActivity()) // API < Q | 29: разрешение не запрашиваем
    }
    /**
    MIUI
    В MIUI есть специальная настройка, разрешающая отображать всплывающие окна в фоновом режиме.
    Если она не включена, направляем пользователя в настройки разрешений MIUI.
     */
    private fun verifyMiuiPopupOnBackgroundForOfferIntents() {
        // MIUI
        if (XiaomiTools.isMIUI() && Build.VERSION.SDK_INT > 23) {
            // The redirect to the MIUI permissions screen happens only when this value equals 2
            // and the permission checked below is not granted; any other combination continues to
            // the overlay check.
            val miuiOptimization: Int = XiaomiTools.isMiuiOptimizationDisabledOrNull()
            // проверяем настройку 10021 - Запуск в фоновом режиме
            val miuiPermissionBackgroundPopup: Boolean = XiaomiTools.isMiuiPermissionGranted(
                requireActivity(),
                10021
            )
            // When the redirect happens the chain ends here, and the button has to be pressed
            // again afterwards.
            if (miuiOptimization == 2 && !miuiPermissionBackgroundPopup) {
                CustomToast.showMessage(
                    requireActivity(),
                    getString(R.string.permission_miui_popup_windows_at_background_mode)
                )
                startActivity(XiaomiTools.getXiaomiPermissionsIntent(requireActivity()))
            } else {
                verifyOverlayPermission()
            }
        } else {
            verifyOverlayPermission()
        }
    }

    /**
     * Saves the button state only while attached to an activity; any exception is logged to
     * Crashlytics with a fixed message, and super is called in every case.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (activity != null) {
            try {
                outState.putInt(CONTENT_BUTTON_STATE, buttonState)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("mainWorkFrag views is null")
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Without a saved bundle nothing is restored. With a bundle that lacks the key, getInt returns
     * 0, which startButtonState shows as a visible but disabled button. The company logo is then
     * requested again from the presenter.
     */
    override fun restoreViewValues(view: View, savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        startButtonState(savedInstanceState.getInt(CONTENT_BUTTON_STATE))
        presenter.refreshCompanyLogo()
    }

    /**
     * Keys for saved instance state; CONTENT_BUTTON_STATE is the key under which buttonState is
     * saved and read.
     */
    companion object {
        const val CONTENT_BUTTON_STATE = "BUTTON_STATE"
        const val CONTENT_TEXT_CITY = "TEXT_CITY"
        const val CONTENT_CITY_ENABLED = "CITY_ENABLED"
        const val CONTENT_TEXT_POSITION = "TEXT_POSITION"
        const val CONTENT_POSITION_ENABLED = "POSITION_ENABLED"
        const val CONTENT_TEXT_CAR = "TEXT_CAR"
        const val CONTENT_CAR_ENABLED = "CAR_ENABLED"
        const val CONTENT_TEXT_TARIFF = "TEXT_TARIFF"
        const val CONTENT_TARIFF_ENABLED = "TARIFF_ENABLED"
        const val CONTENT_TEXT_BALANCE = "BALANCE"
        const val CONTENT_BALANCE_ENABLED = "BALANCE_ENABLED"

        /**
         * The three values that startButtonState understands, and that can be stored in
         * buttonState.
         */
        const val WORKSHIFT_BUTTON_ENABLED = 1
        const val WORKSHIFT_BUTTON_DISABLED = 2
        const val WORKSHIFT_BUTTON_HIDDEN = 3
    }
    /**
     * Holds the last state given to startButtonState; it starts as ENABLED, but initViews sets it
     * to DISABLED straight away.
     */
    private var buttonState = WORKSHIFT_BUTTON_ENABLED
}
