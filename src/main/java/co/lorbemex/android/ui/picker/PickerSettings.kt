/*
 * Holds the picker's list items, selected position and colors, and lets them travel through an
 * Android Parcel. Callers set values on the Builder and call build, which copies each builder
 * field into a new instance. writeToParcel and the Parcel constructor handle the same six values
 * in the same order, and CREATOR uses that constructor to rebuild an instance.
 */
package co.lorbemex.android.ui.picker

import android.os.Parcel
import android.os.Parcelable
import co.lorbemex.android.ui.R

/**
 * Settings of the picker.
 */
class PickerSettings : Parcelable {
    private var items: List<String>? = null
    var colorTextCenter = 0
    var colorTextNoCenter = 0
    var backgroundColor = 0
    var position = 0
    var separatorColor = 0

    /**
     * Builder of the [PickerSettings].
     */
    class Builder {
        var mItems: List<String>? = null
        var position = 0
        var separatorColor = 0
        /**
         * The color defaults are color resource ids from R.color, not resolved color values;
         * position and separatorColor start at 0.
         */
        var colorTextCenter = R.color.ujet_primary
        var colorTextNoCenter = R.color.ujet_disabled
        var backgroundColor = R.color.ujet_background

        fun withItems(mItems: List<String>, position: Int): Builder {
            this.mItems = mItems
            this.position = position
            return this
        }

        fun withItems(mItems: Array<String>, position: Int): Builder {
            // The spread copies the array, so later writes to the caller's array don't change the
            // stored list.
            this.mItems = listOf(*mItems)
            this.position = position
            return this
        }

        fun build(): PickerSettings {
            return PickerSettings(this)
        }

        fun withBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }
    }

    private constructor(builder: Builder) {
        // The items list is stored as given rather than copied, so it stays shared with the
        // builder and its caller.
        items = builder.mItems
        colorTextCenter = builder.colorTextCenter
        colorTextNoCenter = builder.colorTextNoCenter
        backgroundColor = builder.backgroundColor
        position = builder.position
        separatorColor = builder.separatorColor
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel values have no names, so this order must match the order the Parcel constructor reads
     * them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(items)
        dest.writeInt(colorTextCenter)
        dest.writeInt(colorTextNoCenter)
        dest.writeInt(backgroundColor)
        dest.writeInt(position)
        dest.writeInt(separatorColor)
    }

    private constructor(`in`: Parcel) {
        if (items != null) {
            `in`.readStringList(items as MutableList<String>)
        } else {
            // readStringList fills an existing mutable list rather than returning one, so an empty
            // ArrayList is created first.
            items = ArrayList()
            `in`.readStringList(items as MutableList<String>)
        }
        colorTextCenter = `in`.readInt()
        colorTextNoCenter = `in`.readInt()
        backgroundColor = `in`.readInt()
        position = `in`.readInt()
        separatorColor = `in`.readInt()
    }

    fun setItems(items: List<String>?) {
        this.items = items
    }

    fun getItems(): List<String>? {
        return items
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickerSettings> = object : Parcelable.Creator<PickerSettings> {
            override fun createFromParcel(source: Parcel): PickerSettings {
                // Rebuilds an instance from data written by writeToParcel.
                return PickerSettings(source)
            }

            override fun newArray(size: Int): Array<PickerSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
