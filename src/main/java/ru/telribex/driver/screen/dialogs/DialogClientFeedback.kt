/*
 * Shows a rating-and-comment form in a dialog with a transparent window background, and passes the
 * rounded star rating and the comment text to a listener when the user sends it. onCreateDialog
 * inflates the layout into root and wires the rating bar, the comment field, the send and close
 * buttons and the back key. Every way out of the dialog goes through dismissDialog, which hides
 * the keyboard before dismissing. show adds the fragment through a commit that tolerates state
 * loss, in place of the default transaction.
 */
package ru.telribex.driver.screen.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.telribex.driver.R
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ui.UiUtils
import kotlin.math.roundToInt

class DialogClientFeedback() : DialogFragment() {
	lateinit var root: View
	/**
	 * Stays null when the fragment is built with the no-argument constructor; in that case the
	 * send button only dismisses the dialog.
	 */
	var listener: ClientFeedbackDialogListener? = null

	constructor(listener: ClientFeedbackDialogListener) : this() {
		this.listener = listener
	}

	interface ClientFeedbackDialogListener {
		fun onFeedbackSend(rating: Int, comment: String)
	}

	@SuppressLint("InflateParams")
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val inflater = requireActivity().layoutInflater
		root = inflater.inflate(R.layout.dialog_client_feedback, null)
		val builder = AlertDialog.Builder(root.context)
				.setView(root)

		// Send is enabled only for a rating above zero, and its background switches between green
		// and gray to match, so clearing the rating back to 0 disables it again.
		root.findViewById<RatingBar>(R.id.rating_bar_client).setOnRatingBarChangeListener { _, fl, _ ->
			root.findViewById<Button>(R.id.btn_send_feedback).isEnabled = fl > 0
			val background = if (fl > 0) R.drawable.custom_button_green else R.drawable.custom_button_gray
			root.findViewById<Button>(R.id.btn_send_feedback).background = activity?.getDrawableCompat(background)
		}
		root.findViewById<AppCompatEditText>(R.id.et_comment).setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				UiUtils.hideKeyboard(requireActivity(), root.findViewById<AppCompatEditText>(R.id.et_comment))
			}
			// Returning false leaves the editor action to its default handling after the keyboard
			// is hidden.
			false
		}
		root.findViewById<Button>(R.id.btn_send_feedback).setOnClickListener {
			// The float rating is rounded to a whole number of stars, so 3.5 is sent as 4.
			listener?.onFeedbackSend(root.findViewById<RatingBar>(R.id.rating_bar_client).rating.roundToInt(),
					root.findViewById<AppCompatEditText>(R.id.et_comment).text.toString())
			dismissDialog()
		}
		root.findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
			dismissDialog()
		}

		val dialog = builder.create()
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		// Back is acted on only at key release, and returning true consumes that release so the
		// dialog's own back handling does not run as well.
		dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
			if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
				dismissDialog()
				return@OnKeyListener true
			}
			false
		})
		return dialog
	}

	private fun dismissDialog() {
		// Hides the keyboard while the comment view is still present, then dismisses even if the
		// host's state is already saved.
		UiUtils.hideKeyboard(requireActivity(), root.findViewById<AppCompatEditText>(R.id.et_comment))
		dismissAllowingStateLoss()
	}

	override fun show(manager: FragmentManager, tag: String?) {
		// Showing can proceed after state is saved; an IllegalStateException is only printed, and
		// the dialog then does not appear.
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
