/*
 * Shows a list of GroupItem rows, each with the group's name (also used as the icon label) and a
 * count of its apps. setItems replaces the whole backing list and redraws every row.
 * onBindViewHolder stores each row's position in the clickable container's tag, and onClick reads
 * that tag back to look up the GroupItem and pass it to GroupClickListener.openGroupEdit. The
 * adapter itself is the single click listener for all rows.
 */
package app.notification.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.GroupItem
import com.bumptech.glide.Glide
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.row_group_item.view.*

class GroupAdapter(private val groupClickHandler: GroupClickListener) : NotiAdapterBase() {

    interface GroupClickListener {
        fun openGroupEdit(group: GroupItem)
    }

    private var groups = mutableListOf<GroupItem>()
    private val requestManager = Glide.with(AppNotiSaver.instance!!)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is GroupAdapter.GroupHolder) return

        val item = groups[position]
        // The group name is used both as the icon text and as the label.
        holder.containerView.tvIcon.text = item.group.name
        holder.containerView.tvGroupName.text = item.group.name
        // Example: a group with 3 apps shows "3 App(s)".
        holder.containerView.tvTotalApps.text = String.format("%s App(s)", item.apps.size)

        // The position tag is reset on every bind, so after setItems rebinds the rows, each tag
        // again matches an index in groups.
        holder.containerView.clGroup.tag = position
        holder.containerView.clGroup.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (!isClickAllowed()) return
        if (v!!.tag == null) return

        val pos = (v.tag as Int)
        val item = groups[pos]
        groupClickHandler.openGroupEdit(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_group_item, parent, false)
        )
    }

    override fun getItemCount() = groups.size

    override fun getItemViewType(position: Int) = 0

    // Any argument that is not a List is ignored. List elements are copied in without a check and
    // are read as GroupItem only when rows bind or are clicked.
    fun setItems(list: Any) {
        if (list is List<*>) {
            groups.clear()
            groups.addAll(list as List<GroupItem>)
            notifyDataSetChanged()
        }
    }

    inner class GroupHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
