/*
 * Shows a full-width dialog at the top of the screen with a five-column grid of app shortcuts,
 * holding at most 15 of them, plus an extra "add" cell while there is room. initDialog must supply
 * the app and host activity before the dialog is shown, because the view setup and the shortcut
 * loading use both. Every change goes through reloadShortcut: adding from the
 * LockInstalledAppsDialog picker, or removing after a long-press confirmation. reloadShortcut
 * builds a new Shortcut from app.preference, switches between the intro and the grid, shows or
 * hides the add button, and pushes the list into ShortcutAdapter. Tapping an app icon launches
 * that app and finishes the host activity.
 */
package com.zenvitec.adhours.locker.fragment

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.afollestad.materialdialogs.AlertDialogWrapper
import com.zenvitec.adhours.BilliApp
import com.zenvitec.adhours.R
import com.zenvitec.adhours.locker.shortcut.Shortcut

class LockShortcutDialog : DialogFragment() {
    /**
     * Set by initDialog; it is the context for the adapter and layout manager, and its fragment
     * manager hosts the picker.
     */
    lateinit var hostActivity : AppCompatActivity
    lateinit var app : BilliApp
    /**
     * Stays null until onViewCreated, and reloadShortcut skips the adapter update while it is
     * null.
     */
    private var shortcutAdapter: ShortcutAdapter? = null
    /**
     * Replaced with a new instance on every loadShortcut, so no other object should keep an old
     * reference to it.
     */
    lateinit var shortcut: Shortcut
    /**
     * Kept so that a second tap does not stack another picker, and so that onDestroy can close it.
     */
    private var installedAppsDialog: LockInstalledAppsDialog? = null

    companion object {
        val TAG = "LockShortcutDialog"
        /**
         * With SPAN_COUNT at 5, a full list fills exactly three rows.
         */
        val MAX_SHORTCUT_COUNT = 15
        val SPAN_COUNT = 5
        // Placeholder entry that is shown as the "add shortcut" button in the grid
        val SHORTCUT_PACKAGE_STRING = "add_shortcut"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LockShortcutDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_shortcut, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shortcutAdapter = ShortcutAdapter(hostActivity)
        requireView().findViewById<RecyclerView>(R.id.rvGridShortcut)!!.layoutManager = GridLayoutManager(hostActivity, LockShortcutDialog.SPAN_COUNT)
        // getDimension returns pixels as a float, and toInt truncates the value.
        val spacingInPixels = resources.getDimension(R.dimen.lock_shortcut_dialog_padding).toInt()
        requireView().findViewById<RecyclerView>(R.id.rvGridShortcut)!!.addItemDecoration(SpacesItemDecoration(spacingInPixels))
        requireView().findViewById<RecyclerView>(R.id.rvGridShortcut)!!.adapter = shortcutAdapter

        // Runs after the adapter is attached, so the first updateShortcut fills the grid straight
        // away.
        reloadShortcut()

        // This button, the intro button and the grid's plus cell all lead to openAppPicker.
        requireView().findViewById<ImageView>(R.id.btnAddShortcut)!!.setOnClickListener {
            openAppPicker()
        }
        requireView().findViewById<ImageView>(R.id.btnAddShortcutIntro)!!.setOnClickListener {
            openAppPicker()
        }
    }

    override fun onDestroy() {
        // Closes the picker with this fragment so that the picker does not outlive it.
        dismissAppPicker()
        super.onDestroy()
    }

    private fun openAppPicker() {
        // An app picker whose dialog still exists is not opened a second time
        if(installedAppsDialog != null && installedAppsDialog!!.dialog != null) {
            installedAppsDialog!!.dialog.isShowing
            return
        }

        // A full list opens no picker at all.
        if (shortcut.size() >= MAX_SHORTCUT_COUNT) {
            return
        }

        installedAppsDialog = LockInstalledAppsDialog()
        // The picker gets the current entries through shortcut.all.
        installedAppsDialog!!.initDialog(shortcut.all, object : LockInstalledAppsDialog.LockInstalledAppDialogListener{
            override fun onAdded(packageName: String) {
                // Checked again at the moment of adding, so once the list holds 15 entries,
                // further picks from an open picker are ignored.
                if (shortcut.size() < MAX_SHORTCUT_COUNT) {
                    addNewItemToShortcut(packageName)
                    reloadShortcut()
                }

            }
        })
        installedAppsDialog!!.show(hostActivity.supportFragmentManager, "LockInstalledAppsDialog")
    }

    private fun dismissAppPicker() {
        if(installedAppsDialog != null && installedAppsDialog!!.dialog != null) {
            installedAppsDialog!!.dialog.isShowing
            installedAppsDialog?.dismiss()
        }
    }

    // support-fragment 28 has no Fragment.requireView()
    private fun requireView(): View = view!!

    /**
     * Must be called before show, since onViewCreated and loadShortcut dereference these lateinit
     * properties.
     */
    fun initDialog(app: BilliApp, activity: AppCompatActivity) {
        this.app = app
        this.hostActivity = activity
    }

    private fun loadShortcut() {
        // Reads the stored list again, so the grid shows what app.preference holds.
        shortcut = Shortcut(app.preference)
        val shortcutCount = shortcut.size()
        // Drop empty entries from the stored shortcuts
        for (i in 0 until shortcutCount) {
            if (shortcut.get(i) == null || shortcut.get(i).isEmpty()) {
                shortcut.remove(i)
            }
        }
    }

    private fun refreshViews() {
        updateIntroVisibility()
        updateAddButtonVisibility()
    }

    private fun updateAddButtonVisibility() {
        val btnAddShortcut = requireView().findViewById<ImageView>(R.id.btnAddShortcut)
        // INVISIBLE keeps the button's layout space, so the surrounding views do not shift when
        // the list fills up.
        btnAddShortcut?.visibility = if(shortcut.size() >= MAX_SHORTCUT_COUNT) View.INVISIBLE else View.VISIBLE
    }

    private fun updateIntroVisibility() {
        // An empty list shows the intro group in place of the grid.
        if (shortcut.size() == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvGridShortcut)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vgShortcutIntro)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvGridShortcut)!!.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.vgShortcutIntro)!!.visibility = View.GONE
        }
    }

    /**
     * Called from the positive button of the long-press confirmation.
     */
    fun removeItemFromShortcut(packageName: String) {
        shortcut.remove(packageName)
        reloadShortcut()
    }

    /**
     * loadShortcut has to run first, because refreshViews and the adapter both read the shortcut
     * field it replaces.
     */
    private fun reloadShortcut() {
        loadShortcut()
        refreshViews()
        shortcutAdapter?.updateShortcut(shortcut)
    }

    /**
     * Does not refresh anything itself; onAdded calls reloadShortcut right after.
     */
    fun addNewItemToShortcut(packageName: String) {
        shortcut.add(packageName)
    }

    override fun onResume() {
        super.onResume()
        // The window size is set again each time the dialog resumes.
        updateWindowLayout()
    }

    /**
     * The last setLayout wins, so the window ends up full width, as tall as its content, and
     * pinned to the top with a margin.
     */
    private fun updateWindowLayout() {
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setLayout(width, height)
        }
        dialog.window!!.setGravity(Gravity.TOP)
        // With TOP gravity, y is an offset measured down from the top edge.
        dialog.window!!.attributes.y = resources.getDimension(R.dimen.lock_shortcut_dialog_margin_top).toInt()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onPause() {
        super.onPause()
        // Closes the dialog whenever the fragment pauses, for example when a tapped app is
        // launched.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    inner class ShortcutAdapter(val activity: AppCompatActivity) : RecyclerView.Adapter<ShortcutAdapter.ViewHolder>() {
        /**
         * Copies the shortcut entries, with SHORTCUT_PACKAGE_STRING appended as the last item
         * while there is room.
         */
        var packages = ArrayList<String>()

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Nullable because the item layout may lack the id; onBindViewHolder then leaves the
            // row unbound.
            val ivShortcutIcon: ImageView? = itemView.findViewById<ImageView>(R.id.ivShortcutIcon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutAdapter.ViewHolder {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.view_fragment_dialog_shortcut_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return packages.size
        }

        /**
         * For example, 3 shortcuts give 4 items (three apps and the plus cell), while 15 shortcuts
         * give 15 items and no plus cell.
         */
        fun updateShortcut(shortcut: Shortcut) {
            packages.clear()
            for (i in 0 until shortcut.size()) {
                packages.add(shortcut.get(i))
            }

            if (packages.size < MAX_SHORTCUT_COUNT) {
                packages.add(SHORTCUT_PACKAGE_STRING)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val ivShortcutIcon = holder?.ivShortcutIcon
            val packageName = packages[position]
            if (ivShortcutIcon == null) {
                return
            }
            // The long-click listener is cleared because a recycled view may still carry the
            // remove handler from an app cell.
            if (packageName == SHORTCUT_PACKAGE_STRING) {
                ivShortcutIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_shortcut_plus))
                ivShortcutIcon.setBackgroundResource(R.drawable.bg_shortcut_plus)
                ivShortcutIcon.scaleType = ImageView.ScaleType.CENTER
                ivShortcutIcon.setOnClickListener { openAppPicker() }
                ivShortcutIcon.setOnLongClickListener(null)
            } else {
                try {
                    // getApplicationIcon throws NameNotFoundException for a package that is no
                    // longer installed, and the default activity icon is used in that case.
                    ivShortcutIcon.setImageDrawable(activity.packageManager.getApplicationIcon(packageName))
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    ivShortcutIcon.setImageDrawable(activity.packageManager.defaultActivityIcon)
                }
                // Resets the background and scale type, which may still be those of the plus cell
                // on a recycled view.
                ivShortcutIcon.setBackgroundResource(0)
                ivShortcutIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                ivShortcutIcon.setOnClickListener {
                    // A package with no launch intent makes the tap do nothing.
                    val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent)
                        activity.finish()
                    }
                }
                // A long press vibrates, then asks for confirmation before the shortcut is
                // removed.
                ivShortcutIcon.setOnLongClickListener{
                    val alertDialog: Dialog
                    var message: String
                    try {
                        val appName = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(packageName, 0)).toString()
                        message = String.format(activity.getString(R.string.shortcut_remove), appName)
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Without a label, the message is formatted with an empty app name.
                        message = String.format(activity.getString(R.string.shortcut_remove), "")
                    }
                    val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // Vibrates for 50 milliseconds.
                    vibrator.vibrate(50)
                    alertDialog = AlertDialogWrapper.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok) { dialog, which ->
                                removeItemFromShortcut(packageName)
                                dialog.dismiss()
                            }
                            .setNegativeButton(R.string.cancel, DismissOnClickListener)
                            .create()
                    alertDialog.show()
                    // Returning true consumes the long press, so no click follows it.
                    true
                }
            }
        }
    }

    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter
            // For example, 11 items give lastRow = 10 / 5 = 2, so items 0 to 9 get bottom spacing
            // and item 10 gets none.
            val lastRow = (adapter!!.itemCount - 1) / LockShortcutDialog.SPAN_COUNT
            // Every row but the last gets spacing below it
            if (parent.getChildAdapterPosition(view) / LockShortcutDialog.SPAN_COUNT != lastRow) {
                outRect.bottom = space
            } else {
                outRect.bottom = 0
            }
        }
    }
}
