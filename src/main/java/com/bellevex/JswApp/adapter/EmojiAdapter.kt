/*
 * Feeds a grid of square image cells from an array of drawable ids. bindData replaces the array
 * and redraws the grid.
 */
package com.bellevex.JswApp.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView

/** Emoji keyboard grid: one cell per picture given to bindData (the last one is the delete key). */
class EmojiAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Empty until bindData is called, so the grid starts with no cells.
     */
    private var images: IntArray = IntArray(0)

    fun bindData(images: IntArray) {
        this.images = images
        notifyDataSetChanged()
    }

    override fun getCount(): Int = images.size

    override fun getItem(position: Int): Any = images[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Converts 36dp to pixels; at a density of 3.0 this gives 108 px per side.
        val size = (36 * context.resources.displayMetrics.density).toInt()
        // A recycled ImageView keeps its size, so only a newly made one gets layout params and a
        // scale type.
        val imageView = convertView as? ImageView ?: ImageView(context).apply {
            layoutParams = AbsListView.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        imageView.setImageResource(images[position])
        return imageView
    }
}
