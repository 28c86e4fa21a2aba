/*
 * Each tile is built in code: a black FrameLayout with a 4:3 shape and a small white name label
 * pinned to its bottom-left corner. Binding moves the stream's own display view into the tile,
 * underneath that label. The adapter reads the streams list it was given on every call and keeps
 * no copy, so the item count is always the list's current size.
 */
package com.bellevex.JswApp.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.views.VideoStreamView

/**
 * Video tiles of the classroom's members: each tile shows the stream's surface with the user's
 * name. [tilesPerScreen] tiles fill the screen's width.
 */
class VideoAdapter(
    private val streams: List<VideoStreamView>,
    private val tilesPerScreen: Int,
    private val context: Context
) : RecyclerView.Adapter<VideoAdapter.TileHolder>() {

    class TileHolder(val tile: FrameLayout, val nameTv: TextView) : RecyclerView.ViewHolder(tile)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder {
        /**
         * The tile's width is the screen's width split evenly among the tiles, and its height is
         * three quarters of that width. For example, 3 tiles on a 1080-pixel screen make each tile
         * 360 by 270. maxOf keeps a zero or negative tilesPerScreen from dividing by zero.
         */
        val width = context.resources.displayMetrics.widthPixels / maxOf(1, tilesPerScreen)
        val tile = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(width, width * 3 / 4)
            setBackgroundColor(Color.BLACK)
        }
        val nameTv = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 11f
        }
        /**
         * The label is added as the tile's only child at this point, so it later sits on top of
         * any surface inserted at index 0.
         */
        tile.addView(nameTv, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START
        ))
        return TileHolder(tile, nameTv)
    }

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        val item = streams[position]
        // Only the name label stays; the surface of the stream now bound is put underneath it.
        while (holder.tile.childCount > 1) holder.tile.removeViewAt(0)
        item.displayView?.let { surface ->
            (surface.parent as? ViewGroup)?.removeView(surface)
            holder.tile.addView(surface, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        // A stream with no data, or with no user name, shows an empty label rather than the
        // previous tile's name.
        holder.nameTv.text = item.stream?.userName ?: ""
    }

    override fun getItemCount(): Int = streams.size
}
