package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

/** The intro's checks, each a box the user ticks; [onChecked] hears each tick with the check's position. */
class IntroAdapter(private val items: Array<String>, private val onChecked: (View, Int) -> Unit) :
    RecyclerView.Adapter<IntroAdapter.Holder>() {

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = items[position]
        holder.box.setOnCheckedChangeListener { box, _ -> onChecked(box, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}

/** The states of a spinner, after a first item that is the hint and no state. */
class StateAdapter(context: Context, states: Array<String>, hint: String) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, arrayOf(hint) + states)
