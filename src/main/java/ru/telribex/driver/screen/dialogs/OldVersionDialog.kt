/*
 * Tells the user that this app version is out of date and offers to open its store listing.
 */
package ru.telribex.driver.screen.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.telribex.driver.R

class OldVersionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return AlertDialog.Builder(requireActivity(), R.style.DialogStyleAccentRounded)
                .setMessage(getString(R.string.error_old_version))
                .setPositiveButton(getString(R.string.btn_update)) { dialog, _ ->
                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + requireActivity().packageName)
                    ))
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.btn_close)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
    }
}
