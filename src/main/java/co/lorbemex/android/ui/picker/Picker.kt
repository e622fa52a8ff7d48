/*
 * Custom RelativeLayout that inflates a picker layout holding a scrolling list, a panel behind it
 * and two separator views, then colors and fills the list. Colors come from XML attributes or from
 * a PickerSettings object, and the color setters accept either a color resource ID or a raw color,
 * trying the ID lookup first. setSettings applies a whole settings object and shows the panel at
 * the stored position, while onSaveInstanceState and onRestoreInstanceState carry those settings,
 * the panel flag and the centered item through a Bundle. Item clicks and center changes from the
 * list are forwarded to one registered listener.
 */
package co.lorbemex.android.ui.picker

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import co.lorbemex.android.ui.R

@Suppress("MemberVisibilityCanBePrivate")
class Picker : RelativeLayout {
    private var pickerListView: PickerListView? = null
    private var pickerListener: PickerItemClickListener? = null
    private var pickerUISettings: PickerSettings? = null
    private var hiddenPanelView: View? = null
    private var topSeparator: View? = null
    private var bottomSeparator: View? = null
    /**
     * Holds either a color resource ID or a raw color; setBackgroundPanel decides which when the
     * panel is shown.
     */
    @ColorInt
    private var backgroundColorPanel: Int = 0
    @ColorInt
    private var colorTextCenterListView: Int = 0
    @ColorInt
    private var colorTextNoCenterListView: Int = 0
    @ColorInt
    private var separatorColor: Int = 0
    /**
     * Index selected when the panel is shown; setSettings sets it from PickerSettings.position
     * before showPanelPicker reads it.
     */
    private var position: Int = 0

    interface PickerItemClickListener {
        fun onItemClickPicker(index: Int, position: Int, item: String)
        fun onCenterItemChanged(item: Int)
    }

    companion object {
        private val LOG_TAG = Picker::class.java.simpleName
    }

    /**
     * Built without attributes, so getAttributes is skipped and the three color fields stay 0
     * until a setter or setSettings assigns them. In the layout editor only the layout is
     * inflated, with no view lookups.
     */
    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            createEditModeView()
        } else {
            createView(null)
        }
    }

    /**
     * createView must run before getAttributes, because an entries attribute leads to setItems,
     * which needs pickerListView already found.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            createEditModeView()
        } else {
            createView(attrs)
            getAttributes(attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (isInEditMode) {
            createEditModeView()
        } else {
            createView(attrs)
            getAttributes(attrs)
        }
    }

    private fun createEditModeView() {
        val mInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mInflater.inflate(R.layout.ujet_picker, this, true)
    }

    private fun createView(attrs: AttributeSet?) {
        val mInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns this Picker itself, so the lookups below search
        // the children just added.
        val rootView = mInflater.inflate(R.layout.ujet_picker, this, true)
        this.hiddenPanelView = rootView.findViewById(R.id.hidden_panel)
        this.pickerListView = rootView.findViewById(R.id.picker_ui_listview)
        this.topSeparator = rootView.findViewById(R.id.tv_top_separator)
        this.bottomSeparator = rootView.findViewById(R.id.tv_bottom_separator)
    }

    private fun getAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.UjetPickerUI, 0, 0)
        try {
            backgroundColorPanel = a.getColor(R.styleable.UjetPickerUI_backgroundColor,
                    ContextCompat.getColor(context, R.color.ujet_background))
            colorTextCenterListView = a.getColor(R.styleable.UjetPickerUI_textCenterColor,
                    this.resources.getColor(R.color.ujet_primary))
            colorTextNoCenterListView = a.getColor(R.styleable.UjetPickerUI_textNoCenterColor,
                    this.resources.getColor(R.color.ujet_disabled))

            // -1 stands for no entries attribute; when present, the array is loaded and centered
            // at items.size / 2 through setItems.
            val itemsResID = a.getResourceId(R.styleable.UjetPickerUI_entries, -1)
            if (itemsResID != -1) {
                val items = this.resources.getStringArray(itemsResID).asList()
                setItems(this.context, items)
            }
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "Error while creating the view PickerUI: " + ex.message)
        } finally {
            a.recycle()
        }
    }

    private fun setBackgroundPanel() {
        // The stored value is first treated as a color resource ID; a value that is not one throws
        // NotFoundException and is used as the color itself.
        val backgroundColor =
                try {
                    this.resources.getColor(this.backgroundColorPanel)
                } catch (rexc: Resources.NotFoundException) {
                    this.backgroundColorPanel
                }

        hiddenPanelView?.setBackgroundColor(backgroundColor)
    }

    private fun setTextColorsListView() {
        setColorTextCenter(colorTextCenterListView)
        setColorTextNoCenter(colorTextNoCenterListView)
    }

    /**
     * The panel becomes visible before it is colored, the adapter receives handleSelectEvent with
     * position + 2, and the list is then moved so that position itself is selected.
     */
    private fun showPanelPicker() {
        hiddenPanelView?.visibility = View.VISIBLE
        setBackgroundPanel()
        pickerListView?.pickerUIAdapter?.handleSelectEvent(position + 2)
        pickerListView?.setSelection(position)
    }

    /**
     * Reads the Bundle written by onSaveInstanceState. A state that is not a Bundle goes straight
     * to super, and a Bundle whose instanceState cannot be read is handed to super whole.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        var preparedState: Parcelable? = state

        if (preparedState is Bundle) {
            val instanceState: Parcelable? = try {
                preparedState.getParcelable("instanceState")
            } catch (e: Exception) {
                super.onRestoreInstanceState(preparedState)
                return
            }

            try {
                // Saved settings get the saved center position, then setSettings refills, recolors
                // and shows the panel; a null entry, written when setSettings never ran before
                // saving, skips this. Exceptions in this block are dropped so the view state below
                // is still restored.
                val settings = preparedState.getParcelable<PickerSettings>("stateSettings")
                if (settings != null) {
                    settings.position = preparedState.getInt("statePosition", 0)
                    this.setSettings(settings)
                }
                if (preparedState.getBoolean("stateIsPanelShown")) {
                    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        @SuppressWarnings("deprecation")
                        override fun onGlobalLayout() {
                            /*
                             * Remove the layout listener, otherwise we will get a lot of
                             * onGlobalLayout calls.
                             */
                            this@Picker.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        }
                    })
                }
            } catch (ex: Exception) {
            }
            // super receives the nested state saved by the View superclass, not the wrapper
            // Bundle.
            preparedState = instanceState
        }
        super.onRestoreInstanceState(preparedState)
    }

    override fun onSaveInstanceState(): Parcelable {
        // Wraps the superclass state with the settings, panel visibility and currently centered
        // item, under the keys onRestoreInstanceState reads; the position falls back to 0 when
        // there is no list view.
        val bundle = Bundle()
        bundle.putParcelable("instanceState", super.onSaveInstanceState())
        bundle.putParcelable("stateSettings", pickerUISettings)
        bundle.putBoolean("stateIsPanelShown", isPanelShown)
        bundle.putInt("statePosition", pickerListView?.getItemInListCenter() ?: 0)
        return bundle
    }

    fun setColorTextCenter(@ColorInt colorTextCenter: Int) {
        // Does nothing without a list view. The argument is tried as a color resource ID first and
        // used raw if the lookup fails; the resolved color is stored so setTextColorsListView can
        // reapply it after items change.
        if (pickerListView != null) {
            @ColorInt val foo =
                    try {
                        ContextCompat.getColor(context, colorTextCenter)
                    } catch (rexc: Resources.NotFoundException) {
                        colorTextCenter
                    }

            this.colorTextCenterListView = foo
            pickerListView?.pickerUIAdapter?.setColorTextCenter(foo)
        }
    }

    /**
     * Same resolution and storage as setColorTextCenter, for items away from the center.
     */
    fun setColorTextNoCenter(@ColorInt colorTextNoCenter: Int) {
        if (pickerListView != null) {
            @ColorInt val foo =
                    try {
                        ContextCompat.getColor(context, colorTextNoCenter)
                    } catch (rexc: Resources.NotFoundException) {
                        colorTextNoCenter
                    }

            this.colorTextNoCenterListView = foo
            pickerListView?.pickerUIAdapter?.setColorTextNoCenter(foo)
        }
    }

    /**
     * Sets the numberPicker items with an initial position of numberPicker items.size() / 2
     */
    fun setItems(context: Context, items: List<String>) {
        // For example, 5 items start centered on index 2, and an empty list on 0.
        setItems(context, items, 0, items.size / 2)
    }

    /**
     * The wrapper reads pickerListener on each callback and throws IllegalStateException when it
     * is null, so passing null installs a listener that throws on the first event. Nothing is
     * installed when there is no list view.
     */
    fun setOnClickItemPickerListener(mClickItemPicker: PickerItemClickListener?) {
        this.pickerListener = mClickItemPicker

        pickerListView?.setOnClickItemPickerUIListener(object : PickerListView.PickerUIItemClickListener {
            override fun onItemClickItemPickerUI(index: Int, position: Int, item: String?) {
                pickerListener?.let {
                    // A null item is dropped without calling the listener and without throwing.
                    if (item == null) return
                    it.onItemClickPicker(index, position, item)
                } ?: throw IllegalStateException("You must assign a valid PickerUI.PickerUIItemClickListener first!")

            }

            override fun onCenterItemChanged(index: Int) {
                pickerListener?.onCenterItemChanged(index) ?: throw IllegalStateException("You must assign a valid PickerUI.PickerUIItemClickListener first!")
            }
        })
    }

    /**
     * Works even without a list view, and each separator that was not found is skipped. Resolution
     * follows setColorTextCenter.
     */
    fun setSeparatorColor(@ColorInt separatorColor: Int) {
        @ColorInt val foo =
                try {
                    ContextCompat.getColor(context, separatorColor)
                } catch (rexc: Resources.NotFoundException) {
                    separatorColor
                }

        this.separatorColor = foo

        topSeparator?.setBackgroundColor(foo)
        bottomSeparator?.setBackgroundColor(foo)
    }

    /**
     * showPanelPicker reads both the background field and position, so those must be set before it
     * runs. Text colors are stored before the items, and setItems reapplies them to the new
     * contents.
     */
    fun setSettings(pickerUISettings: PickerSettings) {
        this.pickerUISettings = pickerUISettings
        setColorTextCenter(pickerUISettings.colorTextCenter)
        setColorTextNoCenter(pickerUISettings.colorTextNoCenter)
        setItems(this.context, pickerUISettings.getItems(), pickerUISettings.position)
        setBackgroundColorPanel(pickerUISettings.backgroundColor)
        position = pickerUISettings.position
        showPanelPicker()
        setSeparatorColor(pickerUISettings.separatorColor)
    }

    /**
     * Sets the numberPicker items with the median position sent in the parameter
     */
    fun setItems(context: Context, items: List<String>?, position: Int) {
        // Null items leave the current list untouched.
        items ?: return
        setItems(context, items, 0, position)
    }

    /**
     * toMutableList hands the list view its own copy, so later changes to the caller's list do not
     * reach it. Text colors are reapplied after each call.
     */
    fun setItems(context: Context, items: List<String>, start: Int, middlePosition: Int) {
        pickerListView?.setItems(context, items.toMutableList(), start, middlePosition)
        setTextColorsListView()
    }

    /**
     * False when the panel view was not found as well as when it is hidden; saved as
     * stateIsPanelShown.
     */
    private val isPanelShown: Boolean
        get() = hiddenPanelView?.visibility == View.VISIBLE

    /**
     * Only stores the value; it reaches the screen the next time showPanelPicker runs.
     */
    private fun setBackgroundColorPanel(@ColorInt backgroundColorPanel: Int) {
        this.backgroundColorPanel = backgroundColorPanel
    }

    fun setTypeFace(typeFace: Typeface?) {
        // Forwarded to the adapter, null included; nothing happens without a list view or adapter.
        pickerListView?.pickerUIAdapter?.setTypeFace(typeFace)
    }
}
