/*
 * Feeds a fixed list of content cards into a RecyclerView. Each row inflates the card layout and
 * gets a ContentCardViewHolder that shares the adapter's styles. The row is then filled from the
 * card at its position, along with the shared click callback.
 */
package co.lorbemex.android.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.modulemanager.common.ui.domain.ContentCardStyle
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.adapters.viewholders.ContentCardViewHolder
import co.lorbemex.android.ui.style.UjetStyle

/**
 * The adapter holds a reference to the given list, so the row count and the bound cards come
 * straight from it.
 */
class ContentCardsAdapter(
    private val contentCards: List<ContentCard>,
    private val ujetStyle: UjetStyle,
    private val contentCardStyle: ContentCardStyle?,
    private val callback: ContentCardViewHolder.CardClickedCallback?
) : RecyclerView.Adapter<ContentCardViewHolder>() {

    override fun onBindViewHolder(holder: ContentCardViewHolder, position: Int) {
        val contentCard = contentCards[position]
        val context = holder.itemView.context
        holder.bind(context, contentCard, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout's own layout params are resolved against it.
        val contentCardView = inflater.inflate(R.layout.chat_content_card_layout, parent, false)
        return ContentCardViewHolder(contentCardView, contentCardStyle, ujetStyle)
    }

    override fun getItemCount(): Int {
        return contentCards.size
    }

}
