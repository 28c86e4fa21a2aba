/*
 * Handles taps on an answer option for the current mock exam question, writing the chosen letters
 * into the fragment's userAnswer array and its exam record. A userAnswer array with one slot is
 * treated as single choice: the tap replaces the answer, redraws the list and the answer label,
 * records score and status, and then tells the hosting MockTakingExamActivity to move to the next
 * question. Longer arrays toggle one slot per option and rebuild a comma-separated answer. Taps do
 * nothing unless mockType is 0, 1 or 2 and isScore is false.
 */
package com.bellevex.JswApp.fragments

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity

class MockExamItemClickListener(private val fragment: MockExamFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if ((fragment.mockType == 0 || fragment.mockType == 1 || fragment.mockType == 2) && !fragment.isScore) {
            if (1 == fragment.userAnswer.size) {
                // The answer letter is the first character of the option's optionName, so an
                // option named "B" stores 'B'.
                fragment.userAnswer[0] = fragment.curExamOptions!![position].optionName.toCharArray()[0]
                fragment.exam.userAnswer = fragment.userAnswer[0].toString()
                fragment.adapter!!.notifyDataSetChanged()
                fragment.view!!.findViewById<TextView>(R.id.mineAnswerTv).text = fragment.exam.userAnswer ?: ""

                //判断是否做题正确
                val isCorrect = fragment.isCorrect()
                if (1 == isCorrect) {//若正确则保存得分，若无得分则为0
                    // The score text is parsed as a double and truncated, so "2.5" is saved as "2"
                    // and a null score as "0". When the answer is not correct, answerScore keeps
                    // its earlier value.
                    fragment.exam.answerScore = if (null == fragment.exam.score) "0" else fragment.exam.score!!.toDouble().toInt().toString()
                }
                // The status is the isCorrect result written as text.
                fragment.exam.status = fragment.isCorrect().toString()

                // 自动切换下一题
                val activity = fragment.activity as MockTakingExamActivity
                // The 300 ms delay lets the redrawn selection show before switchExam runs.
                Handler().postDelayed({
                    activity.switchExam()
                }, 300)
            } else {
                // The slot index matches the option position, and INIT_CHAR marks a slot as
                // unselected, so tapping the same option twice clears it.
                if (fragment.userAnswer[position] == fragment.INIT_CHAR) {
                    fragment.userAnswer[position] = fragment.curExamOptions!![position].optionName.toCharArray()[0]
                } else {
                    fragment.userAnswer[position] = fragment.INIT_CHAR
                }
                var result = ""
                var mineAnswer = ""
                // Slots whose text trims to nothing are skipped. For example, slots 'A', blank,
                // 'C' give mineAnswer "AC" and result "A,C,".
                for (char in fragment.userAnswer) {
                    val temp = char.toString().trim()
                    if (temp.isNotEmpty()) {
                        mineAnswer += temp
                        result = "$result$temp,"
                    }
                }
                // This drops the trailing comma, so "A,C," becomes "A,C". With nothing selected,
                // result stays empty.
                if (result.contains(",")) {
                    result = result.substring(0, result.length - 1)
                }
                fragment.exam.userAnswer = result
                // Only the tapped row is redrawn, not the whole list.
                fragment.adapter!!.notifyItemChanged(position, 2131297565)
                fragment.view!!.findViewById<TextView>(R.id.mineAnswerTv).text = mineAnswer

                val isCorrect = fragment.isCorrect()
                if (1 == isCorrect) {
                    fragment.exam.answerScore = if (null == fragment.exam.score) "0" else fragment.exam.score!!.toDouble().toInt().toString()
                }
                fragment.exam.status = fragment.isCorrect().toString()
            }
        }
    }
}
