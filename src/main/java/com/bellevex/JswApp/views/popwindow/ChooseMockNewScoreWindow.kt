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
 * 小题自评分 (a sub-question of a material question): shows its full score and takes the user's
 * own score; sureTv goes to the listener, which reads getScore() (the typed text, "" when empty).
 */
class ChooseMockNewScoreWindow(context: Activity?, fullScore: String?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_mock_new_score, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    private val scoreEt: EditText = contentView.requireViewById(R.id.scoreEt)

    fun getScore(): String = scoreEt.text.toString().trim()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.fullScoreTv).text =
            contentView.context.getString(R.string.popw_full_score, fullScore ?: "")
        contentView.requireViewById<View>(R.id.sureTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
