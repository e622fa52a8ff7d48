/*
 * Shows the photos chosen for a smart action in a grid inside a dialog that cannot be cancelled by
 * back or outside taps. PhotoSelectedPresenter is created in onCreate with the current upload
 * repository and holds the photo list. It drives this fragment through PhotoSelectedView:
 * refreshAdapter, updateSendButton, setAddMoreEnabled and finishSelection. The adapter reads
 * photoCount and selectedPhotos from the presenter on every call instead of keeping its own copy.
 * Send moves selected photos to Pending and asks SmartActionManager to send them. Cancel and back
 * cancel the "photo" smart action, and add more closes this dialog and opens the photo source
 * dialog.
 */
package co.lorbemex.android.smartaction.ui.photo.selected

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import co.lorbemex.android.ActivityHelper
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.Logger2
import co.lorbemex.android.MediaType
import co.lorbemex.android.PhotoSelectedPresenter
import co.lorbemex.android.PhotoSelectedView
import co.lorbemex.android.R
import co.lorbemex.android.SmartActionManager
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.Graffiti
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity
import co.lorbemex.android.smartaction.ui.photo.source.PhotoSourceDialogFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

internal class PhotoSelectedDialogFragment @Keep constructor() : BaseDialogFragment(), PhotoSelectedView {
    /**
     * Stays null if onCreate ran without a context; every use below checks for null.
     */
    var presenter: PhotoSelectedPresenter? = null

    var gridView: GridView? = null
    var sendButton: FancyButton? = null
    var addMoreButton: FancyButton? = null
    var adapter: PhotoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context ?: return

        presenter = PhotoSelectedPresenter(UjetInternal.getCurrentUploadRepository(context), this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog's views are released once the view is destroyed.
        gridView = null
        sendButton = null
        addMoreButton = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Not cancelable, so back and outside taps don't dismiss it. Closing goes through the
        // send/cancel button or onBackPressed, which notify SmartActionManager.
        val dialog = dialogBuilder()
                .apply { layoutResId = R.layout.ujet_dialog_selected_photo }
                .setTitle(R.string.ujet_photo_title)
                .apply { gravity = Gravity.CENTER }
                .setCancelable(false)
                .build()

        // Without a context the dialog is returned without its buttons or grid set up.
        val context = context ?: return dialog

        sendButton = dialog.findViewById(R.id.send)
        UjetViewStyler.stylePrimaryButton(ujetStyle(), sendButton)

        addMoreButton = dialog.findViewById(R.id.add_more)
        UjetViewStyler.stylePrimaryButton(ujetStyle(), addMoreButton)
        // Only add more gets its listener here; the send button's listener is assigned in
        // updateSendButton.
        addMoreButton?.setOnClickListener(this::onAddMoreClick)

        gridView = dialog.findViewById(R.id.grid_view)
        gridView?.apply {
            // The adapter is stored both on the grid and in the field, so refreshAdapter can
            // notify it.
            adapter = PhotoAdapter(context).also {
                this@PhotoSelectedDialogFragment.adapter = it
            }
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume makes the grid match the repository after returning from
        // another screen.
        presenter?.refresh()
    }

    override fun updateSendButton(sendMode: Boolean) {
        val context = context ?: return
        // One button serves both roles: in send mode it is styled as primary and sends; otherwise
        // it is styled as inverted, reads cancel and cancels the smart action.
        if (sendMode) {
            UjetViewStyler.stylePrimaryButton(ujetStyle(), sendButton)
            sendButton?.setText(context.getString(R.string.ujet_common_send))
            sendButton?.setOnClickListener(this::onSendClick)
        } else {
            UjetViewStyler.styleInvertedButton(ujetStyle(), sendButton)
            sendButton?.setText(context.getString(R.string.ujet_common_cancel))
            sendButton?.setOnClickListener(this::onCancelClick)
        }
    }

    override fun showPhotoSourceDialog() {
        PhotoSourceDialogFragment().show(parentFragmentManager, "PhotoSourceDialogFragment")
    }

    override fun finishSelection(success: Boolean) {
        // The dialog is always dismissed. Only on success is the host SmartActionActivity finished
        // and the ongoing smart action cleared, so add more, which passes false, leaves the
        // activity open.
        dismiss()

        if (success) {
            val listener = activity ?: return

            if (listener is SmartActionActivity) {
                ActivityHelper.finishActivity(listener)
            }

            SmartActionManager.clearOngoingSmartAction(listener.applicationContext)
        }
    }

    override fun isAttached() = isAdded

    /**
     * Notify the data-set has been changed
     */
    override fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun setAddMoreEnabled(enabled: Boolean) {
        addMoreButton?.isEnabled = enabled
    }

    // Handling button callbacks
    private fun onSendClick(view: View) {
        val presenter = presenter ?: return

        // With no photos the click is logged and nothing is sent.
        if (presenter.photoCount() == 0) {
            Logger2.debug("No photo to send")
            return
        }

        // Selected photos of type Photo are marked Pending before SmartActionManager.sendMedia is
        // called.
        presenter.uploadRepository?.updateStatus(
                MediaFile.Status.Selected,
                MediaFile.Status.Pending,
                MediaFile.Type.Photo
        )
        SmartActionManager.sendMedia(MediaFile.Type.Photo)
        presenter.finish()
    }

    private fun onCancelClick(view: View) {
        presenter?.let {
            // Cancel has the same effect as onBackPressed: it cancels the "photo" smart action and
            // then finishes the presenter.
            SmartActionManager.cancelSmartAction("photo")
            it.finish()
        }
    }

    private fun onAddMoreClick(view: View) {
        presenter?.apply {
            // The presenter's view, which is this fragment, is used only while it is attached. It
            // closes without success, so the host activity stays, and then opens the source
            // dialog.
            if (this.view.isAttached()) {
                this.view.finishSelection(false)
                this.view.showPhotoSourceDialog()
            }
        }
    }

    override fun onBackPressed() {
        presenter?.let {
            SmartActionManager.cancelSmartAction("photo")
            it.finish()
        }
    }

    /**
     * The Adapter class backing up gridView.
     *
     * @property context The current context
     */
    inner class PhotoAdapter(val context: Context) : BaseAdapter() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getItem(position: Int): MediaFile? {
            // Indexes the presenter's current list, so item positions follow whatever the
            // presenter holds at that moment.
            return presenter?.selectedPhotos()?.get(position)
        }

        override fun getCount(): Int {
            return presenter?.photoCount() ?: 0
        }

        override fun getItemId(position: Int): Long {
            // The item id is the photo's localId, or 0 when it has none or there is no presenter.
            return presenter?.let { presenter ->
                presenter.selectedPhotos()[position]?.localId?.toLong()
            } ?: 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View
            val holder: ViewHolder

            // A new cell is inflated and given a holder and remove listener only once; recycled
            // cells reuse them through the view tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.ujet_layout_photo_request, null) as RelativeLayout

                // Each cell is square, with both sides equal to the grid's column width; a 200 px
                // column gives a 200×200 cell. With no grid the layout params are null.
                view.layoutParams = gridView?.run {
                    val dimensions = columnWidth
                    AbsListView.LayoutParams(dimensions, dimensions, -1)
                }

                holder = ViewHolder().apply {
                    imageView = view.findViewById(R.id.imageView)
                    removeButton = view.findViewById(R.id.removeButton)
                    removeListener = RemoveClickListener(this@PhotoAdapter).apply {
                        removeButton?.setOnClickListener(this)
                    }
                }

                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            // When there is no item for this position, the cell is returned without being bound.
            val mediaFile = getItem(position) ?: return view

            // Rebinding on every call keeps a recycled cell's listener pointing at its current
            // photo. The value stored is the photo's localId, not the grid position, with 0 when
            // localId is null.
            holder.removeListener?.position = mediaFile.localId ?: 0

            holder.imageView?.let { imageView ->
                Graffiti.with(context).from(mediaFile.thumbnailFilename).diskCache(false).into(imageView)
            }

            return view
        }
    }

    /**
     * Caches one cell's views and its remove listener so recycled cells skip findViewById.
     */
    inner class ViewHolder {
        var imageView: ImageView? = null
        var removeButton: ImageButton? = null
        var removeListener: RemoveClickListener? = null
    }

    /**
     * Listener for remove button of photo change request list item.
     *
     * @property adapter The adapter refreshed after a photo is removed
     */
    inner class RemoveClickListener(val adapter: PhotoAdapter) :
            View.OnClickListener {
        /**
         * Local id of the photo that the remove button belongs to.
         */
        var position = 0

        /**
         * Removes the photo by its local id, tells the presenter, refreshes through the view if it
         * is still attached, and then notifies the adapter this listener holds.
         */
        override fun onClick(view: View) {
            presenter?.apply {
                SmartActionManager.removeMedia(MediaType.PHOTO, position)
                onPhotoRemoved()
                if (this.view.isAttached()) {
                    this.view.refreshAdapter()
                }
            }
            adapter.notifyDataSetChanged()
        }
    }
}
