/*
 * Runs a two-step registration screen. First the driver enters a phone number with a country
 * picker and ticks a policy checkbox, then enters a six-digit SMS code. initViews wires the
 * listeners, and the continue button asks for location permission before handleInput asks the
 * presenter to send an SMS; showCodeFrame, showError, showDriverExistAlert and startWorkActivity
 * are the RegistrationSmsView overrides that update the screen. presenter.phone is shared state:
 * updateButtonState writes it, showCodeFrame reformats it, and sending, resending and
 * authentication read it. The visible frame and the partial code are saved in onSaveInstanceState
 * and replayed by restoreViewValues, which shows the phone frame when there is no saved state.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_registration_sms.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.events.NewSmsCodeEvent
import ru.telribex.driver.screen.base.views.PinView
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity
import ru.telribex.driver.screen.income.webview.BrowserActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ext.hasPermissions
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

@AndroidEntryPoint
class RegistrationSmsFragment : Hilt_RegistrationSmsFragment(), RegistrationSmsView {
    /**
     * Hilt injects a Provider, so a presenter instance is built only when the moxyPresenter
     * factory lambda calls get().
     */
    @Inject
    lateinit var presenterProvider: Provider<RegistrationSmsPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Bundle keys and values for saved state: CONTENT_FRAME holds one of the two frame tags and
     * CONTENT_TEXT_CODE holds the partially typed PIN.
     */
    companion object {
        const val CONTENT_FRAME = "FRAME"
        const val CONTENT_FRAME_PHONE = "FRAME_PHONE"
        const val CONTENT_FRAME_CODE = "FRAME_CODE"
        const val CONTENT_TEXT_CODE = "TEXT_CODE"
    }

    override fun initViews() {
        textview_entrance_notice.text = "Если у вас нет аккаунта, зарегистрируйтесь водителем"
        button_site_registration.text = "Стать водителем"
        // Opens the external sign-up page in any app that handles ACTION_VIEW. With no such app,
        // startActivity throws ActivityNotFoundException, which is shown as a snackbar and
        // recorded in Crashlytics.
        button_site_registration.setOnClickListener {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://driver-signup.example/"))
                startActivity(browserIntent)
            } catch (activityNotFoundException: ActivityNotFoundException) {
                showSnackbar(R.string.error_has_no_browser_app)
                FirebaseCrashlytics.getInstance().log("Нет приложения для просмотра ссылки")
                FirebaseCrashlytics.getInstance().recordException(activityNotFoundException)
                activityNotFoundException.printStackTrace()
            }
        }

        textview_entrance_notice.text = "Если у вас нет аккаунта, зарегистрируйтесь водителем"

        // LinkMovementMethod lets link spans in tv_policy receive clicks. stripUnderlines
        // recolours them and routes taps to requestPrivatePolicySource.
        tv_policy.movementMethod = LinkMovementMethod.getInstance()

        UiUtils.stripUnderlines(tv_policy, tv_policy.context.getColorCompat(R.color.colorAccent)) {
            presenter.requestPrivatePolicySource()
        }

        // The back button is offered only when the presenter's service list has entries; otherwise
        // it is hidden and addition_notice is shown instead.
        if (presenter.getServiceList().isNotEmpty()) {
            showBackButton(true)
        } else {
            showBackButton(false)
            val cycledRegInfo = addition_notice
            cycledRegInfo.show()
        }

        btn_back.setOnClickListener {
            startEntranceListActivity()
        }

        // Without fine location permission, the request is made with code 9003, and
        // onRequestPermissionsResult continues into handleInput once it is granted.
        btn_continue.setOnClickListener {
            if (!it.context.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Tools.requestPermissionProcedure(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION, 9003
                )
            } else {
                handleInput()
            }
        }

        // The tag holds the selected dialing prefix followed by a space; it is refreshed on each
        // country change and replaced by a single space once the text itself contains a plus.
        edt_phone_number.tag = "${ccp.selectedCountryCodeWithPlus} "

        edt_phone_number.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.hideKeyboard(requireActivity(), edt_phone_number)
                true
            } else {
                false
            }
        }

        ccp.setOnCountryChangeListener {
            // A selection of kz is switched to RU before the tag is recomputed.
            if (ccp.selectedCountryNameCode.equals("kz", true)) {
                ccp.setCountryForNameCode("RU")
            }

            edt_phone_number.tag = "${ccp.selectedCountryCodeWithPlus} "
        }

        val tempEdit = edt_phone_number
        tempEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().contains("+"))
                    edt_phone_number.tag = " "

                //Заменяет 11 номер на 10
                if (s.toString().startsWith("+") || s.toString().startsWith("8")) {
                    if (s.toString().length > 11) {
                        s?.delete(0, 1)
                        ccp.setFullNumber(s.toString())
                    }
                }

                // The clear icon appears only while the field has text; passing null removes it.
                var drawableEnd: Drawable? = null

                if (s.toString().isNotEmpty())
                    drawableEnd = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_close_material)

                edt_phone_number.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    drawableEnd,
                    null
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Index 2 of compoundDrawables is the end drawable. An ACTION_UP whose rawX falls within
        // the icon's width of the field's right edge clears the text and consumes the touch; other
        // touches fall through.
        edt_phone_number.setOnTouchListener { v, event ->
            val DRAWABLE_RIGHT = 2
            val drawableEnd = edt_phone_number.compoundDrawables[DRAWABLE_RIGHT]
            if (drawableEnd != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (event.rawX >= edt_phone_number.right - drawableEnd.bounds.width()) {
                        edt_phone_number.text?.clear()
                        return@setOnTouchListener true
                    }
                }
            }
            return@setOnTouchListener false
        }

        btn_send.setOnClickListener {
            // The code is sent only when exactly six digits are entered. The keyboard is hidden
            // first, and the number used is the presenter.phone stored earlier.
            if (pin_view.value.length == 6) {
                val inputMethodManager: InputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager
                    .hideSoftInputFromWindow(pin_view.windowToken, 0)

                presenter.authBySms(presenter.phone, pin_view.value)
            } else {
                showSnackbar(getString(R.string.error_sms_code_invalid))
            }
        }

        // Clears the PIN by sending one DEL key per PIN position to the focused child before
        // requesting a new SMS. With no focused child, nothing is cleared and only a warning is
        // logged.
        btn_resent_code.setOnClickListener {
            val focusedView = pin_view.getFocusedChild()
            if (focusedView != null) {
                for (index in 0 until pin_view.pinLength) {
                    pin_view.onKey(focusedView, KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                }
            } else {
                Timber.w("Focused child null")
            }

            presenter.sendSms(presenter.phone, requireActivity())
        }

        // Registering the field lets ccp read the carrier number, which isValidFullNumber and the
        // validity listener depend on.
        ccp.registerCarrierNumberEditText(edt_phone_number)

        ccp.setPhoneNumberValidityChangeListener {
            updateButtonState()
        }

        checkbox.setOnCheckedChangeListener { _, _ ->
            updateButtonState()
        }
    }

    /**
     * presenter.phone is updated from ccp.fullNumber only while the number is valid and the box is
     * checked, so it keeps the last valid number once the input turns invalid.
     */
    private fun updateButtonState() {
        btn_continue.isEnabled = buttonEnabled()

        if (buttonEnabled()) {
            presenter.phone = ccp.fullNumber
            btn_continue.background = getActivity()?.getDrawableCompat(R.drawable.custom_button_green)
        } else {
            btn_continue.background = getActivity()?.getDrawableCompat(R.drawable.custom_button_gray)
        }
    }

    private fun buttonEnabled(): Boolean {
        return ccp.isValidFullNumber && checkbox.isChecked
    }

    /**
     * Hands the policy HTML to BrowserActivity through extras that mark it as an HTML browser
     * page.
     */
    override fun showPrivatePolicy(html: String) {
        startActivity(
            Intent(context, BrowserActivity::class.java)
                .putExtra("web_activity_type", "activity_type_browser")
                .putExtra("browser_type", "browser_type_html")
                .putExtra("browser_type_html", html)
        )
    }


    /**
     * Disabling continue blocks a second SMS request; showError and showDriverExistAlert re-enable
     * it via buttonEnabled.
     */
    private fun handleInput() {
        btn_continue.isEnabled = false
        presenter.sendSms(presenter.phone, requireActivity())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request 9003 with a granted first result proceeds; a denial or an empty result
        // leaves the screen unchanged.
        if (grantResults.isNotEmpty()
            && requestCode == 9003
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            handleInput()
        }
    }

    override fun showBackButton(flag: Boolean) {
        val backButton = btn_back
        backButton.visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * finish() removes this activity, so back does not return here after the entrance screen
     * opens.
     */
    private fun startEntranceListActivity() {
        startActivity(
            Intent(activity, EntranceActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        requireActivity().finish()
    }

    /**
     * Reached from the toolbar home item and from restoreViewValues. It hides the code layout and
     * recomputes the continue button instead of forcing it on.
     */
    fun showPhoneFrame() {
        (activity as RegistrationActivity).setToolbarTitle(
            false,
            getString(R.string.entrance_registration_sms_enter_pnumber_title)
        )
        ll_code_input.hide()
        ll_phone_input.show()

        btn_continue.isEnabled = buttonEnabled()
    }

    @Subscribe
    fun onEvent(newSmsCodeEvent: NewSmsCodeEvent) {
        // Fills the PIN view with the received SMS body; a null body clears it.
        pin_view.value = newSmsCodeEvent.smsBody ?: ""
    }

    override fun onResume() {
        super.onResume()

        // In portrait, focus and a forced keyboard are posted after 200 ms. The code layout gets
        // focus when it is visible, and the phone field otherwise.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            handler.postDelayed({
                val fieldToFocusOn = if (ll_code_input.isVisible) {
                    ll_code_input
                } else {
                    edt_phone_number
                }
                fieldToFocusOn.requestFocus()
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(fieldToFocusOn, InputMethodManager.SHOW_FORCED)
            }, 200)
        }
    }

    override fun onPause() {
        super.onPause()
        UiUtils.hideKeyboard(requireActivity())
    }


    /**
     * Launches the work screen with the same clearing flags and finishes this activity.
     */
    override fun startWorkActivity() {
        startActivity(
            Intent(activity, WorkActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        requireActivity().finish()
    }

    override fun showDriverExistAlert() {
        showSnackbar(requireActivity().getString(R.string.error_driver_exist))
        btn_continue.isEnabled = buttonEnabled()
    }

    override fun showError(message: Int) {
        showSnackbar(message)
        btn_continue.isEnabled = buttonEnabled()
    }

    override fun showCodeFrame() {
        (activity as RegistrationActivity).setToolbarTitle(
            true,
            getString(R.string.entrance_registration_sms_enter_code)
        )

        ll_code_input.show()
        ll_phone_input.hide()

        // The number is first run through PhoneNumberUtils.formatNumber, and that result
        // overwrites presenter.phone and later reaches authBySms. It is then prefixed with "+" and
        // parsed with no default region. On NumberParseException, the first-step string is shown
        // instead of the international format.
        if (presenter.phone.isNotEmpty()) {
            presenter.phone = PhoneNumberUtils.formatNumber(presenter.phone)

            val phoneUtil = PhoneNumberUtil.getInstance()
            var formattedPhone: String? = null
            try {
                val phoneProto = phoneUtil.parse(
                    "+" + presenter.phone,
                    null /* default country region not required */
                )
                formattedPhone =
                    phoneUtil.format(phoneProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            } catch (e: NumberParseException) {
                e.printStackTrace()
            }

            val internationalOrInputPhone = formattedPhone ?: presenter.phone

            tv_description.text = getString(
                R.string.entrance_registration_sms_inputcode_desctiption_text,
                internationalOrInputPhone
            )
        }

        pin_view.requestFocus()
        // Auto-submits when six digits are entered, but only in portrait; in landscape the user
        // must press btn_send.
        pin_view.setPinViewEventListener(object : PinView.PinViewEventListener {
            override fun onDataEntered(pinView: PinView, fromUser: Boolean, count: Int) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    && count == 6
                ) {
                    UiUtils.hideKeyboard(requireActivity(), pinView)
                    presenter.authBySms(presenter.phone, pinView.value)
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showPhoneFrame()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The code frame is saved only when the code layout is visible and the phone layout is
        // not; every other combination saves the phone frame.
        val frameStatus = when {
            ll_code_input.isVisible && !ll_phone_input.isVisible -> CONTENT_FRAME_CODE
            ll_phone_input.isVisible -> CONTENT_FRAME_PHONE
            else -> CONTENT_FRAME_PHONE
        }
        outState.putString(CONTENT_FRAME, frameStatus)
        outState.putString(CONTENT_TEXT_CODE, pin_view.value)

        super.onSaveInstanceState(outState)
    }

    override fun restoreViewValues(view: View, savedInstanceState: Bundle?) {
        // Any saved frame other than the phone tag shows the code frame, and a saved code is
        // restored only when non-empty.
        savedInstanceState?.let {
            if (it.getString(CONTENT_FRAME) == CONTENT_FRAME_PHONE) {
                showPhoneFrame()
            } else {
                showCodeFrame()
            }
            val code = it.getString(CONTENT_TEXT_CODE)
            if (code != null && code.isNotEmpty()) {
                pin_view.value = code
            }
        }

        // Enables the options menu so the home item reaches onOptionsItemSelected and returns to
        // the phone frame.
        setHasOptionsMenu(true)
        if (savedInstanceState == null) {
            showPhoneFrame()
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_registration_sms
}
