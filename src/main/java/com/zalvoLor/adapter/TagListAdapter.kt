/*
 * Binds each Tag to a row showing its reported date, status, validity range, an optional harvest
 * reference and a colored badge. The badge's label and background come from the tag's color name;
 * an unrecognised name falls back to its raw text in white_90 on a default shape. Each bind sets
 * the text, visibility and text color it relies on, so a recycled row does not keep values from
 * the tag it showed before.
 */
package com.zalvoLor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sc.game.check.R
import com.zalvoLor.model.Tag
import com.zalvoLor.util.ConstantMethods

class TagListAdapter(val context: Context,
                     val tagList: List<Tag>
) :
    RecyclerView.Adapter<TagListAdapter.ViewHolder>() {
    var activityContext: Context
    /**
     * One entry is added for each inflated row, and entries are never removed.
     */
    var alViewList = ArrayList<View>()

    init {
        this.activityContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_view_for_tags_by_profile, parent, false)
        alViewList.add(v)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tagObject = tagList[position]
        holder.tagReportedDate.text = ConstantMethods.formatReportedDate(tagObject.harvestReportedDate)
        // Status is compared ignoring case, so "reported" also shows the harvest number, prefixed
        // as "# 1234" for reference number 1234.
        if (tagObject.tagStatus.equals("REPORTED", ignoreCase = true)) {
            holder.tvHarvestNumber.visibility = View.VISIBLE
            holder.tvHarvestNumber.text = "# " + tagObject.harvestReportRefNum
        }else {
            // GONE takes the number's space out of the row layout and hides any number left over
            // from a reused holder.
            holder.tvHarvestNumber.visibility = View.GONE
        }
        holder.tagStatus.text = tagObject.tagStatus
        // The color match is case-sensitive, unlike the status check, so "orange" falls to the
        // default branch. The layout's text color comes back first, as holders are reused.
        holder.tvTagName.setTextColor(holder.defaultTextColors)
        when (tagObject.tagColor) {
            "ORANGE" -> {
                // Each known color maps to a short label and a matching shape drawable, and keeps
                // the default text color restored above.
                holder.tvTagName.text = "TAG O"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_orange)
            }
            "PURPLE" -> {
                holder.tvTagName.text = "TAG P"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_purple)
            }
            "YELLOW" -> {
                holder.tvTagName.text = "TAG Y"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_yellow)
            }
            "RED" -> {
                holder.tvTagName.text = "TAG R"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_red)
            }
            "BLUE" -> {
                holder.tvTagName.text = "TAG B"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_blue)
            }
            "GREEN" -> {
                holder.tvTagName.text = "TAG G"
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_green)
            }
            else -> {
                // Unknown or null colors land here. The label is the color's own name, the text
                // color becomes white_90 and the default shape is used.
                holder.tvTagName.text = tagObject.tagColor
                holder.tvTagName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white_90
                    )
                )
                holder.tagColorLayout.setBackgroundResource(R.drawable.shape_tag_default)
            }
        }
        // The validity range is shown as the Tag supplies it, with no formatting.
        holder.tagValidRange.text = tagObject.tagValidDateRange
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTagName: TextView = itemView.findViewById(R.id.tv_tag_name)
        /**
         * This is read once, when the holder is built and before any bind changes it, so it holds
         * the layout's own color that onBindViewHolder restores.
         */
        val defaultTextColors: ColorStateList = tvTagName.textColors
        val tagValidRange: TextView = itemView.findViewById(R.id.tv_tag_validity_date)
        val tagReportedDate: TextView = itemView.findViewById(R.id.tv_tag_reported_date)
        val tagStatus: TextView = itemView.findViewById(R.id.tv_tag_status)
        val tagColorLayout: RelativeLayout = itemView.findViewById(R.id.v_tag_color)
        val tvHarvestNumber: TextView = itemView.findViewById(R.id.tv_tag_harvest_number)
    }
}
