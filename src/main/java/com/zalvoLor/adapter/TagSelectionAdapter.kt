/*
 * Shows a list of tags as RecyclerView rows and lets the user mark at most one of them. Each bind
 * paints a row from its Tag: a short label and coloured shape chosen from the tag colour, the
 * validity range, and a grey background with a check icon when the row is the chosen one. A tap
 * stores the row's position in checkedPosition and redraws every row. getSelectedData later turns
 * that position back into a Tag, or into null if nothing was tapped.
 */
package com.zalvoLor.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sc.game.check.R
import com.zalvoLor.model.Tag

class TagSelectionAdapter(val context: Context, val tagList: List<Tag>) :
    RecyclerView.Adapter<TagSelectionAdapter.ViewHolder>() {
    /**
     * NO_POSITION means no row has been chosen yet, so every row draws unselected.
     */
    private var checkedPosition = RecyclerView.NO_POSITION
    var activityContext = context
    /**
     * Gains one entry each time onCreateViewHolder inflates a row, so its size follows the number
     * of holders created, not the size of tagList.
     */
    var alViewList = ArrayList<View>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.row_view_tag_selection, parent, false)

        alViewList.add(view)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customerTag = tagList[position]
        if (checkedPosition == RecyclerView.NO_POSITION) {
            holder.mainLayout.setBackgroundResource(R.color.float_transparent)
            holder.tagSelectedIcon.setVisibility(View.GONE)
        } else {
            // Compares against the holder's current adapter position, not the position argument,
            // so only the matching row gets the grey background and the visible check icon.
            if (checkedPosition == holder.adapterPosition) {
                holder.mainLayout.setBackgroundResource(R.color.grey_40)
                holder.tagSelectedIcon.setVisibility(View.VISIBLE)
            } else {
                holder.mainLayout.setBackgroundResource(R.color.float_transparent)
                holder.tagSelectedIcon.setVisibility(View.GONE)
            }
        }
        // The raw colour string goes in first. Each known colour below replaces it with a short
        // label, while an unknown colour keeps it: "PINK" stays "PINK", in white_90, on the
        // default shape.
        holder.tvTagName.text = customerTag.tagColor
        // The layout's text colour comes back first, as holders are reused
        holder.tvTagName.setTextColor(holder.defaultTextColors)
        holder.tagValidRange.text = customerTag.tagValidDateRange

        // Matching is exact and case-sensitive: "BLUE" gives "TAG B" with shape_tag_blue, but
        // "Blue" falls to the else branch.
        when (customerTag.tagColor) {
            "RED" -> {
                holder.tvTagName.text = "TAG R"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_red)
            }

            "ORANGE" -> {
                holder.tvTagName.text = "TAG O"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_orange)
            }

            "YELLOW" -> {
                holder.tvTagName.text = "TAG Y"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_yellow)
            }

            "GREEN" -> {
                holder.tvTagName.text = "TAG G"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_green)
            }

            "BLUE" -> {
                holder.tvTagName.text = "TAG B"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_blue)
            }

            "PURPLE" -> {
                holder.tvTagName.text = "TAG P"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_purple)
            }

            else -> {
                holder.tvTagName.setTextColor(ContextCompat.getColor(context, R.color.white_90))
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_default)
            }
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The icon shows at once, but the full rebind only runs when the choice changes,
                // and that rebind is what clears the old row's mark. Tapping the chosen row again
                // keeps it selected.
                holder.tagSelectedIcon.setVisibility(View.VISIBLE)
                if (checkedPosition != holder.adapterPosition) {
                    checkedPosition = holder.adapterPosition
                    notifyDataSetChanged()
                }
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTagName: TextView = itemView.findViewById<TextView>(R.id.tv_tag_name)
        /**
         * Read once, right after inflation and before any bind changes it, so a reused holder can
         * get back the layout colour after an earlier bind set white_90.
         */
        val defaultTextColors: ColorStateList = tvTagName.textColors
        val tagValidRange: TextView =
            itemView.findViewById<TextView>(R.id.tv_tag_validity_date)
        val tagSelectedIcon: ImageView = itemView.findViewById<ImageView>(R.id.image_tag_status)
        val tagColorLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.v_tag_color)
        val mainLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.main_layout)
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    fun getSelectedData(): Tag? {
        return if (checkedPosition != RecyclerView.NO_POSITION) {
            tagList[checkedPosition]
        } else null
    }
}
