package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R

/**
 * 主观题自评分: shows the question's full score and takes the score the user gives himself;
 * sureTv goes to the listener, which reads score (the typed text, "" when empty).
 */
class ChooseMockScoreWindow(context: Activity?, fullScore: String?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_mock_score, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    private val scoreEt: EditText = contentView.requireViewById(R.id.scoreEt)

    val score: String
        get() = scoreEt.text.toString().trim()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.fullScoreTv).text =
            contentView.context.getString(R.string.popw_full_score, fullScore ?: "")
        contentView.requireViewById<View>(R.id.sureTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
