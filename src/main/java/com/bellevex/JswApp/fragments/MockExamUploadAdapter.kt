/*
 * Shows each photo path in an answer's picture list as a rounded thumbnail and adds a delete
 * button to each one. The delete button is hidden while scoring or when mockType is 3 or 4. A
 * delete removes the path from the fragment's pictureList, refreshes pictureAdapter, switches
 * between the camera and add icons, and works out the exam status again from the typed text and
 * the remaining photos.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MockExamUploadAdapter(private val fragment: MockExamFragment, item: ArrayList<String>) : BaseRecyclerAdapter<String>(item, R.layout.item_mock_exam_upload, null) {
    override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
        // The thumbnail uses a 5f corner radius on all four corners.
        GlideImageLoader().displayRoundedCornersTransformation(fragment.activity!!, holder?.findViewById(R.id.photoIv) as ImageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)
        if (fragment.isScore || fragment.mockType == 3 || fragment.mockType == 4) {
            holder.findViewById(R.id.deleteIv).visibility = View.GONE
        } else {
            holder.findViewById(R.id.deleteIv).visibility = View.VISIBLE
        }
        holder.findViewById(R.id.deleteIv).setOnClickListener {
            // remove drops only the first matching path, so if the same path appears twice, one
            // copy stays.
            fragment.pictureList.remove(model)
            fragment.pictureAdapter?.refresh(fragment.pictureList)

            // When the list is empty, the camera prompts come back and the add icons are hidden.
            // When photos remain, the add icons are shown.
            if (fragment.pictureList.isNullOrEmpty()) {
                fragment.view!!.findViewById<ImageView>(R.id.cameraIv).visibility = View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.VISIBLE

                fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility = View.GONE
            } else {
                fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility = View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility = View.VISIBLE
            }

            // The status becomes "3" only when the answer text and the photo list are both empty.
            // Otherwise it is "1".
            if (fragment.view!!.findViewById<EditText>(R.id.answerEt).text.toString().isEmpty() && fragment.pictureList.isNullOrEmpty()) {
                fragment.exam.status = "3"
            } else {
                fragment.exam.status = "1"
            }
        }
    }
}
