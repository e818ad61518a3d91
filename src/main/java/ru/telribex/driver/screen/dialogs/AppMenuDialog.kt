/*
 * Shows a list of menu items in a bottom sheet that opens fully expanded. The sheet is made taller
 * when fewer items are given. setupDialog inflates the layout, makes the sheet container
 * transparent, handles Back, and attaches an AppMenuAdapter with a divider decoration. Later, the
 * show listener from onCreateDialog sizes the sheet and hands itemList to that adapter. A tap on
 * an item dismisses the sheet and passes the item to MenuClickedListener, which also supplies the
 * profile avatar the adapter asks for. The no-argument constructor leaves the list empty and the
 * listener null.
 */
package ru.telribex.driver.screen.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Canvas
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.app.MenuItem
import ru.telribex.driver.screen.base.dialog.BottomSheetStyledDialog
import ru.telribex.driver.screen.dialogs.list.AppMenuAdapter
import ru.telribex.driver.utils.ext.getDp

class AppMenuDialog : BottomSheetStyledDialog {

    companion object {
        const val HEIGHT_PERCENT_OFFSET_TOP = 10
    }

    interface MenuClickedListener {
        fun onItemSelected(item: MenuItem)
        fun getProfileAvatar(): String?
    }


    /**
     * This list is set only through the two-argument constructor. It is given to the adapter when
     * the sheet is shown, and its size also decides the sheet height.
     */
    private var itemList: List<MenuItem> = listOf()
    private lateinit var root: View

    constructor(itemList: List<MenuItem>, listener: MenuClickedListener) {
        this.listener = listener
        this.itemList = itemList
    }

    constructor()

    private var listener: MenuClickedListener? = null

    private var adapter: AppMenuAdapter? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        root = View.inflate(context, R.layout.dialog_app_menu, null)
        dialog.setContentView(root)
        // In a BottomSheetDialog, the content's parent is the sheet container. Making the
        // container transparent lets the layout's own background and shape show.
        val parent = root.getParent() as View
        parent.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                android.R.color.transparent,
                requireActivity().theme
            )
        )
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                keyCode: Int,
                event: KeyEvent
            ): Boolean {
                // Back is handled on key-up and only while the dialog is cancelable. Returning
                // false lets every other key, and the key-down event, reach the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && isCancelable) {
                    dismiss()
                    return true
                }
                return false
            }
        })


        adapter = AppMenuAdapter(object : AppMenuAdapter.AppMenuListener {
            override fun onItemClick(item: MenuItem) {
                // The sheet is dismissed before the listener hears about the item, so it is
                // already closing when the listener reacts.
                dismiss()
                listener?.onItemSelected(item)
            }

            // The adapter asks for the avatar through this method. With no listener, it gets null.
            override fun getProfileAvatar(): String? {
                return listener?.getProfileAvatar()
            }

        })
        val verticalDecoration =
            object : RecyclerView.ItemDecoration() {
                override fun onDraw(
                    c: Canvas,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The divider drawable is loaded again on every draw pass. If it cannot be
                    // found, no dividers are drawn.
                    val divider = ContextCompat.getDrawable(parent.context, R.drawable.divider)
                    divider?.let {
                        val dividerLeft = parent.paddingLeft + resources.getDimensionPixelSize(R.dimen.space_small_l)
                        val dividerRight = parent.width - parent.paddingRight - resources.getDimensionPixelSize(R.dimen.space_small_l)

                        val childCount = parent.childCount
                        // For each child currently laid out, this draws a horizontal divider along
                        // the child's bottom edge, inset by space_small_l on both sides. It then
                        // draws a vertical strip of the same thickness on the child's right edge.
                        for (i in 0 until childCount - 0) {
                            val child: View = parent.getChildAt(i)
                            val dividerTop = child.bottom
                            val dividerBottom = dividerTop + it.intrinsicHeight
                            it.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                            it.draw(c)
                            it.setBounds(child.right, child.top, child.right + it.intrinsicHeight, child.bottom)
                            it.draw(c)
                        }
                    }
                }
            }

        root.findViewById<RecyclerView>(R.id.rv_menu_list).addItemDecoration(verticalDecoration)
        root.findViewById<RecyclerView>(R.id.rv_menu_list).adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            // This is the container the material library wraps the sheet content in. The non-null
            // assertion crashes here if the view is not found.
            val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(bottomSheet)
            setupFullHeight(bottomSheet)

            // With the collapsed state skipped, the sheet opens straight to expanded, and dragging
            // it down hides it instead of stopping half way.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // The items are set only once the dialog is shown, by which time setupDialog has
            // created the adapter.
            adapter?.setItems(itemList)

        }
        return dialog
    }

    private fun setupFullHeight(bottomSheet: View) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val defOffset = getDp(60)
        // Fewer items subtract more from the screen height, so the sheet is shorter. For example,
        // if defOffset were 120 and heightPixels 2000, then 3 items give 2000 − 6 × 120 = 1280, 5
        // or 6 items give 2000 − 480 = 1520, and 7 or more give 2000 − 240 = 1760.
        val showCount = if(itemList.size <= 4) 6 else if(itemList.size in 5..6) 4 else 2
        val height = displayMetrics.heightPixels - defOffset * showCount
        val layoutParams = bottomSheet.layoutParams
         (layoutParams as CoordinatorLayout.LayoutParams).height = height
        bottomSheet.layoutParams = layoutParams
    }

}
