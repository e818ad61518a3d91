/*
 * Asks for an SMS code sent to a phone number, showing the number in international format when it
 * can be parsed, and reports each completed PIN entry or resend request to a listener. phone and
 * listener are lateinit and are set only by the two-argument constructor, so they must be set this
 * way before onCreateDialog runs; reading an unset lateinit throws. After each completed entry and
 * each resend, clearPinView empties the PIN so that the next code starts from blank boxes. show
 * adds the fragment through a commit that tolerates state loss.
 */
package ru.telribex.driver.screen.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import ru.telribex.driver.R
import ru.telribex.driver.screen.base.views.PinView

class DialogSMS() : DialogFragment() {
	lateinit var phone: String
	lateinit var root: View
	lateinit var listener: DialogListener

	constructor(phone: String, listener: DialogListener) : this() {
		this.phone = phone
		this.listener = listener
	}

	interface DialogListener {
		fun onResendPressed()
		fun onDataEntered(value: String?)
	}

	@SuppressLint("InflateParams")
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val inflater = requireActivity().layoutInflater
		root = inflater.inflate(R.layout.dialog_sms, null)
		val builder = AlertDialog.Builder(activity, R.style.DialogStyleAccentRounded)
				.setView(root)

		// With an empty phone the formatting is skipped, and the description keeps the text
		// defined in the layout.
		if (phone.isNotEmpty()) {
			phone = PhoneNumberUtils.formatNumber(phone)
			var formattedNumber: String? = null
			val phoneUtil = PhoneNumberUtil.getInstance()
			try {
				// The number is parsed with a "+" prefix and no default region, so it must already
				// contain its country code; on a parse failure formattedNumber stays null and the
				// locally formatted string is shown instead.
				val phoneNumber = phoneUtil.parse("+$phone", null)
				formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
			} catch (e: NumberParseException) {
				e.printStackTrace()
			}

			// use international phone format if possible
			val formattedPhone = formattedNumber ?: phone
			root.findViewById<TextView>(R.id.tv_description).text = getString(R.string.entrance_registration_sms_inputcode_desctiption_text, formattedPhone)
		}
		root
				.findViewById<Button>(R.id.btn_resent_code)
				.setOnClickListener {
					// The old digits are cleared before the resend request, so they do not remain
					// in place for the new code.
					clearPinView()
					listener.onResendPressed()
				}
		root
				.findViewById<PinView>(R.id.peet_code)
				.setPinViewEventListener(object : PinView.PinViewEventListener {
					override fun onDataEntered(pinView: PinView, fromUser: Boolean, count: Int) {
						// Hides the keyboard, hands the entered value to the listener, then clears
						// the boxes for another attempt.
						val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
						imm.hideSoftInputFromWindow(pinView.windowToken, 0)
						listener.onDataEntered(pinView.value)
						clearPinView()
					}
				})
		val dialog = builder.create()
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		return dialog
	}

	private fun clearPinView() {
		// Sends pinLength DEL key releases through PinView.onKey to whichever child has focus; a
		// four-position PIN gets four of them.
		for (i in 0 until root.findViewById<PinView>(R.id.peet_code).pinLength) {
			root
					.findViewById<PinView>(R.id.peet_code)
					.onKey(root.findViewById<PinView>(R.id.peet_code).focusedChild, KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
		}
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		// After the fragment's own dismiss handling, the dialog object is also dismissed directly.
		dialog.dismiss()
	}

	override fun show(manager: FragmentManager, tag: String?) {
		try {
			manager
					.beginTransaction()
					.add(this, tag)
					.commitAllowingStateLoss()
		} catch (e: IllegalStateException) {
			e.printStackTrace()
		}

	}
}
