/*
 * Runs an exercise or exam session. Question records arrive from an intent extra, a DataHolder
 * entry or a network call; fillData turns them into one ExercisesTopicFragment per ViewPager page
 * and seeds the answers status array. Page changes go through updateCursor. When tipsTag is set it
 * colours the info bar from stored answers; otherwise it scores, stops and starts the fragments.
 * Each child of a type-4 record gets its own question number, so several methods map between page
 * index and flat number. Submission rebuilds flat statuses and totals and posts them with
 * saveUserExamPaper; fillData must run before navigation or submission.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ExercisesTopicFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.fragments.ExercisesTopicFragment
import com.bellevex.JswApp.utils.AndroidBug5497Workaround
import com.bellevex.JswApp.utils.AnimUtil
import com.bellevex.JswApp.utils.DataHolder
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_taking_exam.*

class TakingExamActivity : BaseActivity() {
    // Running totals changed only through updateAnswerResult, which moves them whenever a page's
    // recorded status changes.
    private var wrongCount: Int = 0
    private var scores: Float = 0f
    // Set to 0 in fillData. It goes up by one when a page leaves status 3 and down by one when a
    // page enters it.
    private var answerCount: Int = 0
    // Index of the page whose fragment is currently answering. Only updateCursor changes it, and
    // updateAnswers uses it as the per-page index into answers.
    private var cursor: Int = 0
    // Last page reported by the pager's onPageSelected. Collection status, collecting and sharing
    // look up the exam by this index rather than by cursor.
    private var position: Int = 0
    // After fillData this holds one status per page (1, 2 or 3, starting at 3). sendAnswer and the
    // answer-card click replace it with allNumNew slots, one per numbered item. Reading it before
    // anything assigns it throws UninitializedPropertyAccessException.
    private lateinit var answers: IntArray
    // Holds only ExercisesTopicFragment instances, each at the same index as the recordsBean entry
    // it was built from; every cast in this class relies on that.
    private var fragmentList: MutableList<Fragment> = mutableListOf()
    //试卷題目
    private var recordsBean: List<RespExerciseListEntity.DataBean.RecordsBean> = mutableListOf()

    // Moves by a relative offset i from cursor and ignores any move that would land before the
    // first page or after the last. Example: with 5 pages and cursor 4, switchExam(1) does
    // nothing.
    fun switchExam(i: Int) {
        val next = cursor + i
        if (next < 0 || next >= fragmentList.size) {
            // out of range
        } else {
            updateCursor(next)
        }
    }

    // Applies one status's contribution to the totals, with i and score passed already signed.
    // Status 1 adds score to scores, 2 adds i to wrongCount, 3 subtracts i from answerCount, and
    // any other value changes nothing.
    private fun updateAnswerResult(answer: Int, i: Int, score: Float) {
        when (answer) {
            1 -> scores += score
            2 -> wrongCount += i
            3 -> answerCount -= i
        }
    }

    // Re-checks the page with isCorrect. If the result differs from answers[cursor], it removes
    // the old status's contribution and adds the new one. Example: old status 2, new status 1,
    // score 5: the first call lowers wrongCount by 1 and the second raises scores by 5. Pages
    // whose type maps to 5 are skipped here; updateNewQuestion handles them. The fragment must be
    // non-null because of the assertion.
    private fun updateAnswers(ef: ExercisesTopicFragment?) {
        if (QuestionTools.getQuestionType(ef!!.exam.type) == 5) {
            return
        }
        val result = ef.isCorrect()
        if (answers[cursor] != result) {
            var score = 0f
            // A null score counts as 0, so the status still moves between counters while scores
            // stays unchanged.
            if (ef.exam.score != null) {
                score = ef.exam.score.toFloat()
            }

            // The old status is reversed with negated arguments before answers[cursor] is
            // overwritten, so the totals hold the contribution of one status per page.
            this.updateAnswerResult(answers[cursor], -1, -score)
            this.updateAnswerResult(result, +1, score)
            answers[cursor] = result
        }
    }

    // Makes page i the active page. With tipsTag set, the info bar colour comes from the target
    // page's stored answer. Otherwise the leaving page is scored and stopped and the target page
    // is started. The fragment at cursor is looked up before the equality check, so cursor must
    // already be a valid index.
    fun updateCursor(i: Int) {
        val ef = fragmentList[cursor] as ExercisesTopicFragment?
        if (i == cursor) {
            return
        } else {
            if (tipsTag) {
                // This reads i, the page being moved to, which on every path names the newly
                // selected page.
                val fragment2 = (fragmentList[i] as ExercisesTopicFragment?)!!

                // Types 1 and 2 compare userAnswer with answer exactly: equal gives color_dbf3f1,
                // and anything else, including a null userAnswer, gives color_FFe2d5. Types 4 and
                // 5 get white. Remaining types only check that userAnswer is non-null and differs
                // from the fixed unanswered text.
                if (QuestionTools.getQuestionType(fragment2.exam.intType) == 1
                    || QuestionTools.getQuestionType(fragment2.exam.intType) == 2) {
                    if (fragment2.exam.userAnswer != null && fragment2.exam.userAnswer == fragment2.exam.answer) {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                    } else {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                    }
                } else if (QuestionTools.getQuestionType(fragment2.exam.intType) == 4
                    ||QuestionTools.getQuestionType(fragment2.exam.intType) == 5) {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
                } else {
                    if (fragment2.exam.userAnswer != null && fragment2.exam.userAnswer != "未作答") {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                    } else {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                    }
                }
            } else {
                // The leaving page is scored while it is still active, then stopped, and only then
                // is the new page started.
                updateAnswers(ef)
                ef?.stopAnswer(false)
                (fragmentList[i] as ExercisesTopicFragment?)!!.startAnswer()
            }

        }
        // cursor is assigned before setCurrentItem. If the pager's selection callback comes back
        // into updateCursor with the same index, it returns at the equality check.
        cursor = i
        examVp.setCurrentItem(cursor)
    }

    // Recomputes the status of a type-5 page from its children: 1 if any child has a non-blank
    // userAnswer, otherwise 3. The status goes into answers[position] and, as a string, into
    // exam.status. Pages of other types are left untouched. position is a page index here, so
    // answers must still have one slot per page.
    fun updateNewQuestion(position: Int){
        val ef = fragmentList[position] as ExercisesTopicFragment
        if (QuestionTools.getQuestionType(ef.exam.intType) == 5) {
            if (ef != null && ef.exam !=null && ef.exam.childExamTopicVo != null) {
                var status = 3
                for (voDTO in ef.exam.childExamTopicVo) {
                    if (voDTO.userAnswer != null && !voDTO.userAnswer.isBlank()) {
                        status =1
                    }
                }
                answers[position] = status
                ef.exam.status = status.toString() + ""
            }
        }
    }

    // The status argument is not read; the page at cursor is re-scored from its fragment through
    // updateAnswers.
    fun updateAnswer(status: Int) {
        updateAnswers(fragmentList[cursor] as ExercisesTopicFragment?)
    }

    //题号关联
    var allNumNew = 0

    // Builds the session from list in this order: optionally clear earlier answers, create one
    // fragment per record, number the questions, seed answers, install the pager adapter, then
    // apply tipsTag colouring and the requested start page. It touches views, so it must run on
    // the main thread.
    fun fillData(list: List<RespExerciseListEntity.DataBean.RecordsBean>) {
        recordsBean = list
        fragmentList.clear()
        // With the nextForReport extra, every record is reset to an empty userAnswer, answerScore
        // 0 and status 3 before any fragment sees it. Type-4 records reset only their children,
        // type-5 records reset both their children and themselves, and all other types reset
        // themselves.
        if (intent.hasExtra("nextForReport")) {
            for (recordsBean in recordsBean) {
                if (QuestionTools.getQuestionType(recordsBean.type) == 4) {
                    for (voDTO in recordsBean.childExamTopicVo) {
                        voDTO.userAnswer = ""
                        voDTO.answerScore = "0"
                        voDTO.status = "3"
                    }
                } else if (QuestionTools.getQuestionType(recordsBean.type) == 5) {
                    for (voDTO in recordsBean.childExamTopicVo) {
                        voDTO.userAnswer = ""
                        voDTO.answerScore = "0"
                        voDTO.status = "3"
                    }

                    recordsBean.userAnswer = ""
                    recordsBean.answerScore = "0"
                    recordsBean.status = "3"
                }

                else {
                    recordsBean.userAnswer = ""
                    recordsBean.answerScore = "0"
                    recordsBean.status = "3"
                }
            }
        }

        // Static data is set with subjectId and batchNo as they stand now, before any fragment
        // exists. On its local paths getTab assigns batchNo before calling fillData.
        ExercisesTopicFragment.setStaticData(subjectId, batchNo)
        for (i in 0 until recordsBean!!.size) {
            // Each fragment receives its record, its page index and the current tipsTag,
            // examPaperId, needSave and catg values.
            fragmentList.add(ExercisesTopicFragment().newInstance(recordsBean!![i], i,tipsTag,examPaperId,needSave,catg))
        }

        // Assigns flat question numbers: each child of a type-4 record gets its own number, and
        // every other record gets one. Example: for [single, type 4 with 3 children, single] the
        // tipNumbers are 1, then 2, 3 and 4 on the children, then 5, leaving allNumNew at 5. A
        // type-4 record with null children takes no number. allNumNew is added to here, not reset.
        for (i in 0 until recordsBean.size) {
            if (4 == QuestionTools.getQuestionType(recordsBean.get(i).type)) {
                if (recordsBean.get(i).childExamTopicVo != null) {
                    for (j in recordsBean.get(i).childExamTopicVo.indices) {
                        allNumNew++
                        recordsBean.get(i).childExamTopicVo.get(j).tipNumber =
                            allNumNew.toString()
                    }
                }
            } else {
                allNumNew++
                recordsBean.get(i).tipNumber = allNumNew.toString()
            }
        }

        // Runs only when there is at least one page. The first page starts answering and answers
        // gets one slot per page, each set to 3. With an empty list, answers stays unassigned.
        if (fragmentList.size > 0) {
            val first: ExercisesTopicFragment? = fragmentList[0] as ExercisesTopicFragment
            first?.startAnswer()
            var i = 0
            answers = IntArray(fragmentList.size)
            while (i < answers.size) {
                answers[i] = 3
                i += 1
            }
            answerCount = 0
        }


        /**
         * 设置答题记录卡所用的答案集合
         */
        for (i in recordsBean.indices) {
            // Overwrites the starting 3s. A type-5 record with children becomes 1 if any child has
            // a non-blank userAnswer, else 3. Any other record takes its status string as an int,
            // with a null or blank status giving 3; a non-numeric status makes toInt throw
            // NumberFormatException. The loop indexes answers for every record, so it depends on
            // the block above having run.
            if(QuestionTools.getQuestionType(recordsBean[i].type) == 5){
                if (recordsBean[i].childExamTopicVo != null && !recordsBean[i].childExamTopicVo.isEmpty()) {
                    var status = 3
                    for (childExamTopicVoBean in recordsBean[i].childExamTopicVo) {
                        if (childExamTopicVoBean.userAnswer != null && !childExamTopicVoBean.userAnswer.isBlank()) {
                            status = 1
                        }
                    }
                    answers[i] = status
                }
            }else{
                val status = recordsBean[i].status
                if (status == null || status.isBlank()) {
                    answers[i] = 3
                } else {
                    answers[i] = status.toInt()
                }
            }

        }
        // The adapter receives the same fragmentList and records, so pager positions and list
        // indices match.
        examVp.setAdapter(ExercisesTopicFragmentAdapter(supportFragmentManager,
            fragmentList,recordsBean))
        examloadingLayout.showContent()
        // Queries collection state for the page at position, which on first load is still 0.
        getUserCollectionStatus()

        // Colours the info bar for the first page with the same rules as updateCursor's tipsTag
        // branch. ViewPager does not report the initial page through onPageSelected, so no other
        // code does this.
        if (tipsTag && fragmentList.isNotEmpty()) {
            val fragment = fragmentList[0] as ExercisesTopicFragment?

            if (QuestionTools.getQuestionType(fragment!!.exam.intType) == 1
                || QuestionTools.getQuestionType(fragment.exam.intType) == 2
            ) {
                if (fragment.exam.userAnswer != null && fragment.exam.answer != null && fragment.exam.userAnswer == fragment.exam.answer) {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                } else {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                }
            } else if (QuestionTools.getQuestionType(fragment.exam.intType) == 4
                ||QuestionTools.getQuestionType(fragment.exam.intType) == 5) {
                findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            } else {
                if (fragment.exam.userAnswer != null && fragment.exam.userAnswer != "未作答") {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                } else {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                }
            }
        }

        // cursor is still 0 here, so the relative switchExam lands exactly on selectPosition. An
        // index outside the list is ignored.
        if (selectPosition != 0) {
            switchExam(selectPosition)
        }
    }

    // Picks the question source in priority order: a single parcelable record, a list stored in
    // DataHolder under examlist, a report fetch when tipsTag is set, or a filtered exercise list.
    // Only the first two call fillData directly. The network paths pass their results to
    // TabListObserver or TabLoadObserver, and both requests are bound to the activity lifecycle.
    private fun getTab() {
        if(intent.hasExtra("exerciseDetail")){
            val bean = intent.getParcelableExtra<RespExerciseListEntity.DataBean.RecordsBean>("exerciseDetail")!!
            //加载页面
            val respList = mutableListOf<RespExerciseListEntity.DataBean.RecordsBean>()
            respList.add(bean)
            // batchNo is a millisecond timestamp string. It is set before fillData hands it to
            // setStaticData.
            batchNo=System.currentTimeMillis().toString()
            fillData(respList)
        }else if(intent.hasExtra("examlist")){
            // The chronometer is reset and started only on this path. The elapsed time that
            // sendAnswer measures from its base starts here.
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.format = "%s"
            chronometer.start()

            batchNo = System.currentTimeMillis().toString()
            // Unchecked cast of whatever DataHolder stores under examlist; a value of another type
            // fails with ClassCastException when used.
            val list = DataHolder.getInstance().getData("examlist") as MutableList<RespExerciseListEntity.DataBean.RecordsBean>
            fillData(list)
        } else if (tipsTag){
            RetrofitFactory.getFactory()
                .createService()
                .getUserExamPaperInfo(reportId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TabListObserver(this))
        }else{
            RetrofitFactory.getFactory()
                .createService()
                .listExercises(if (null != relationId) relationId else "", subjectId,
                    relationType, chapterId, lessonExerciseIds)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TabLoadObserver(this))
        }
    }

    // Identifies this answering session in saveUserExamPaper and in the fragments' static data. It
    // stays 0 unless getTab took one of the two local-data paths.
    var batchNo = "0"

    // Rebuilds the flat status array and the score totals from recordsBean, then posts them with
    // saveUserExamPaper while the wait dialog shows. recordsBean is indexed by fragmentList
    // indices, so both lists must have the same length.
    fun sendAnswer(examStatus: Int) {
        // fill answer list
        answers = IntArray(allNumNew)
        // Every slot starts at 3, so any flat number not written below is sent as 3.
        for (i in answers.indices) {
            answers[i] = 3
        }

        var answerCount1 = 0
        for (i in fragmentList.indices) {
            // answerCount1 is the running flat number and matches the tipNumber order from
            // fillData. Each type-4 child takes a slot and gets its status written back: 1 when
            // userAnswer equals answer exactly, 2 when it differs, 3 when blank.
            if(QuestionTools.getQuestionType(recordsBean[i].type) == 4){
                for(voDTO in recordsBean[i].childExamTopicVo){
                    answerCount1++
                    if(voDTO.userAnswer !=null && !voDTO.userAnswer.isBlank()){
                        if(voDTO.userAnswer == voDTO.answer){
                            voDTO.status ="1"
                            answers[answerCount1-1]  =1
                        }else{
                            voDTO.status ="2"
                            answers[answerCount1-1] =2
                        }
                    }else{
                        voDTO.status ="3"
                        answers[answerCount1-1] =3
                    }
                }
            }else if(QuestionTools.getQuestionType(recordsBean[i].type) == 5){
                // A type-5 record takes one slot: 1 if any child is answered, otherwise 3. With
                // null or empty children the slot keeps its starting 3.
                answerCount1++
                if (recordsBean[i].childExamTopicVo != null && !recordsBean[i].childExamTopicVo.isEmpty()) {
                    var status = 3
                    for (childExamTopicVoBean in recordsBean[i].childExamTopicVo) {
                        if (childExamTopicVoBean.userAnswer != null && !childExamTopicVoBean.userAnswer.isBlank()) {
                            status =1
                        }
                    }
                       answers[answerCount1-1]  =status
                }
            }
            else{
                // For other records, a blank userAnswer gives 3. Otherwise the record's status
                // string is parsed, and 2 is used when that string is null or empty.
                answerCount1++
                if(recordsBean[i].userAnswer==null ||  recordsBean[i].userAnswer .isBlank() ){
                    answers[answerCount1-1]  =3
                }else{
                    answers[answerCount1-1]  =if(  recordsBean[i].status!=null  &&   recordsBean[i].status.length>0 ) recordsBean[i].status.toInt() else 2
                }
            }
        }
        //处理score分数
        var skoreTotal = 0.0f   //得分
        // rightCount1 counts answered items, and wrongCount1 counts answered items that did not
        // match. Only type-4 children and records of types 1 and 2 are counted or scored; every
        // other type adds nothing to these totals.
        var rightCount1 = 0 //已答
        var wrongCount1 = 0 //错
        var countAnswered1 = 0//总题数
        for (i in fragmentList.indices) {
            if(QuestionTools.getQuestionType(recordsBean[i].type) == 4){
                if(recordsBean[i].childExamTopicVo!=null && !recordsBean[i].childExamTopicVo.isEmpty()  ){
                    for(voDTO in recordsBean[i].childExamTopicVo){
                        countAnswered1++
                        if(voDTO.userAnswer !=null && !voDTO.userAnswer.isBlank()){
                            rightCount1++

                            if(voDTO.userAnswer ==  voDTO.answer){
                                // A child's score is added only when it is a non-empty string; a
                                // non-numeric score makes toFloat throw.
                                if(voDTO.score!=null && voDTO.score.length>0){
                                    skoreTotal +=voDTO.score.toFloat()
                                }
                            } else{
                                wrongCount1++
                            }
                        }
                    }
                }
            }else if( QuestionTools.getQuestionType(recordsBean[i].type) == 1|| QuestionTools.getQuestionType(recordsBean[i].type) == 2){
                countAnswered1++
                if( recordsBean[i].userAnswer !=null && !recordsBean[i].userAnswer.isBlank() ){
                    rightCount1++

                    if(  recordsBean[i].status == "1" ){
                        if( recordsBean[i].score!=null && recordsBean[i].score.length>0){
                            skoreTotal += recordsBean[i].score.toFloat()
                        }
                    }else{
                        wrongCount1++
                    }
                }
            }
        }
        // Guards the division below: with no countable items the divisor becomes 1, and the
        // accuracy then works out to 0.
        var countTotal =if(countAnswered1!=0){
            countAnswered1
        }else{
            1
        }

        // Integer percentage of answered items minus wrong items over all counted items, with the
        // fraction dropped. Example: 10 counted, 6 answered, 2 wrong gives (6 - 2) * 100 / 10 =
        // 40.
        val totalPercent1 = (rightCount1-wrongCount1)*100/countTotal

        customeDialog?.show()
        // costTime is whole seconds since the chronometer base. answers is joined with no
        // separator, so [1, 3, 2] becomes the string 132. The response goes to SendAnswerObserver
        // together with examStatus.
        RetrofitFactory.getFactory()
            .createService()
            .saveUserExamPaper(
                examPaperLogId = "",
                batchNo = batchNo,
                catg = catg,
                examStatus = examStatus,
                relationId = relationId,
                relationType = relationType,
                subjectId = subjectId,
                accuracy = totalPercent1,
                answerCount = rightCount1,
                costTime = (SystemClock.elapsedRealtime() - chronometer.base) / 1000,
                wrongCount = wrongCount1,
                answers = answers.joinToString(separator = ""),
                answerType = "1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SendAnswerObserver(this,examStatus))
    }

    // Ends the session according to examStatus. Single-record, tipsTag and empty sessions finish
    // immediately. Otherwise status 1 only calls stopAnswer(true) on the current page and sends
    // nothing. Status 2 stops the page and sends the answers one second later, and any other
    // status stops the page and sends at once.
    fun submitPaper(examStatus: Int) {
        if(intent.hasExtra("exerciseDetail")){
            finish()
            return
        }
        if (tipsTag) {
            finish()
            return
        }
        if (fragmentList.isEmpty()) {
            finish()
            return
        }
        if (examStatus == 1) {
            (fragmentList[cursor] as ExercisesTopicFragment).stopAnswer(true)
        } else {
            (fragmentList[cursor] as ExercisesTopicFragment).stopAnswer(false)
            if (examStatus == 2) {
                // Handler() binds to the calling thread's looper, here the main thread, so
                // sendAnswer runs there after 1000 ms.
                Handler().postDelayed({ sendAnswer(examStatus) }, 1 * 1000.toLong())
            } else {
                sendAnswer(examStatus)
            }
        }
    }

    // Looks up the page at position, not cursor. The early return for an empty list keeps that
    // index valid.
    fun getUserCollectionStatus() {
        if (fragmentList.isEmpty()) {
            return
        }
        val ef = fragmentList[position] as ExercisesTopicFragment?
        RetrofitFactory.getFactory()
            .createService()
            .getUserCollectionStatus(ef!!.exam.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CollectionStatusObserver(this))
    }

    // praise is forwarded as the collect flag. With no pages there is no exam id to send, so the
    // menu is just dismissed.
    fun userCollect(praise: String) {
        if (fragmentList.isEmpty()) {
            mPopupWindow?.dismiss()
            return
        }
        val ef = fragmentList[position] as ExercisesTopicFragment?
        RetrofitFactory.getFactory()
            .createService()
            .userCollect(catg,praise, ef!!.exam.id, "1", subjectId, "2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserCollectObserver(this, praise))
    }

    // With pages present, ll_back takes the same path as the system back key.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event098")
                if (fragmentList.isNotEmpty()) {
                    submitPaper(1)
                }else{
                    finish()
                }
            }

            R.id.iv_right -> {
                MobclickAgent.onEvent(this, "event101")
                if (fragmentList.isNotEmpty()) {
                    showPop()
                }
            }

            // Builds a flat status array, one slot per numbered item, from the fragments' live
            // exam objects rather than recordsBean. It then opens AnswerCardActivity with request
            // code 1000; onActivityResult handles the result.
            R.id.examPaperBtn -> {
                MobclickAgent.onEvent(this, "event099")
                if (fragmentList.isNotEmpty()) {

                    // fill answer list
                    answers = IntArray(allNumNew)
                    for (i in answers.indices) {
                        answers[i] = 3
                    }

                    var answerCount1 = 0
                    for (i in fragmentList.indices) {
                        // Each type-4 child takes a slot: 1 on an exact match with answer, 2 on a
                        // mismatch, 3 when blank. Null children take no slot.
                        if (QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 4) {
                            if((fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo!=null){
                                for(voDTO in (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo){
                                    answerCount1++
                                    if(voDTO.userAnswer !=null && !voDTO.userAnswer.isBlank()){
                                        if(voDTO.userAnswer == voDTO.answer){
                                            answers[answerCount1-1]  =1
                                        }else{
                                            answers[answerCount1-1] =2
                                        }
                                    }else{
                                        answers[answerCount1-1] =3
                                    }
                                }
                            }
                        }else if(QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 5){
                            answerCount1++
                            if ( (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo != null ){
                                var status = 3
                                for (childExamTopicVoBean in (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo) {
                                    if (childExamTopicVoBean.userAnswer != null && !childExamTopicVoBean.userAnswer.isBlank()) {
                                        status =1
                                    }
                                }
                                answers[answerCount1-1]  =status
                            }
                        }
                        else{
                            answerCount1++
                            if((fragmentList[i] as ExercisesTopicFragment).exam.userAnswer==null ||  (fragmentList[i] as ExercisesTopicFragment).exam.userAnswer .isBlank() ){
                                answers[answerCount1-1]  =3
                            }else{
                                // Types 1 and 2 compare userAnswer with answer. For any other
                                // type, userAnswer is already non-blank when this branch is
                                // reached, so the slot becomes 1.
                                if( QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 1 || QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 2){
                                    if((fragmentList[i] as ExercisesTopicFragment).exam.userAnswer == (fragmentList[i] as ExercisesTopicFragment).exam.answer){
                                        answers[answerCount1-1]  =1
                                    }else{
                                        answers[answerCount1-1]  =2
                                    }
                                }else{
                                    if(((fragmentList[i] as ExercisesTopicFragment).exam.userAnswer==null ||  (fragmentList[i] as ExercisesTopicFragment).exam.userAnswer .isBlank()) &&
                                        (( fragmentList[i] as ExercisesTopicFragment).exam.userImg==null ||  ( fragmentList[i] as ExercisesTopicFragment).exam.userImg .isBlank())){
                                        answers[answerCount1-1]  =3
                                    }else{
                                        answers[answerCount1-1]  =1
                                    }
                                }

                            }
                        }
                    }
                    val intent = Intent(this, AnswerCardActivity::class.java).putExtra("answers", answers)
                    startActivityForResult(intent, 1000)

                }
            }

            // Submission is offered only if at least one item anywhere has a non-blank answer,
            // with types 4 and 5 checked through their children. Otherwise the unanswered notice
            // is shown.
            R.id.submitBtn -> {
                MobclickAgent.onEvent(this, "event100")
                if (fragmentList.isNotEmpty()) {
                    var isSubmit = false
                    for (i in fragmentList.indices) {
                        if (QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 4) {
                            for(voDTO in (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo){
                                if(voDTO.userAnswer!=null && !voDTO.userAnswer.isBlank()){
                                    isSubmit =true
                                }
                            }
                        }else if(QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 5){
                            if(  (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo!=null &&   (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo.isNotEmpty() ){
                                for(voDTO in (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo){
                                    if(voDTO.userAnswer != null && !voDTO.userAnswer.isBlank()){
                                        isSubmit =true
                                    }
                                }
                            }
                        }
                        else{
                            if((fragmentList[i] as ExercisesTopicFragment).exam.userAnswer!=null && !(fragmentList[i] as ExercisesTopicFragment).exam.userAnswer.isBlank()){
                                isSubmit =true
                            }
                        }
                    }
                    if(isSubmit){
                        //交卷
                        showSureOrCancelPop("是否确认交卷?")
                    }else{
                        showUnAnswer()
                    }
                }
            }

            // Toggles the tip on the page at cursor.
            R.id.tipsBtn -> {
                MobclickAgent.onEvent(this, "event105")
                if (fragmentList.isNotEmpty()) {
                    val fragment = fragmentList[cursor] as ExercisesTopicFragment
                    fragment.switchTip()
                }
            }

            // Passes the session identifiers to ExamReportActivity. The examlist extra is
            // forwarded only as a flag; the list itself stays in DataHolder.
            R.id.reportTv ->{
                val intent = Intent(this, ExamReportActivity::class.java)
                intent.putExtra("reportId", reportId)
                intent.putExtra("subjectId",subjectId)
                intent.putExtra("title", exercises_subjectTv.text.toString())
                intent.putExtra("relationType",relationType)
                intent.putExtra("catg",catg)
                intent.putExtra("id",relationId)
                intent.putExtra("sourceFrom",sourceFrom)
                if(getIntent().hasExtra("examlist")){
                    DataHolder.getInstance().getData("examlist")
                    intent.putExtra("examlist","examlist")

                }
                startActivity(intent)
            }
        }
    }


    // Back does not call super; submitPaper(1) handles the key entirely.
    override fun onBackPressed() {
        submitPaper(1)
    }


    // Handles the answer card's result. RESULT_OK submits the paper with status 2, -2 does
    // nothing, and any other code is read as a zero-based flat question number to jump to.
    // Example: for pages [single, type 4 with 3 children, single] and resultCode 2, s reaches 1 on
    // page 0, then 2 and 3 on page 1's children, so the pager jumps to page 1 and currentTab
    // becomes 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            submitPaper(2)
        } else if (resultCode != -2) {
            var s = 0
            for (i in fragmentList.indices) {
                if (QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 4) {
                    for (j in (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo.indices) {
                        s++
                        if (resultCode + 1 == s) {
                            examVp.setCurrentItem(i,false)
                            (fragmentList[i] as ExercisesTopicFragment).currentTab=j
                            // break leaves only the child loop. The outer loop keeps counting, but
                            // s is already past the target, so nothing else matches.
                            break
                        }
                    }

                } else {
                    s++
                    if (resultCode + 1 == s) {
                        examVp.setCurrentItem(i,false)
                    }
                }
            }

        }
    }

    // Created once in initView and reconfigured on every showPop call.
    internal var mPopupWindow: PopupWindow? = null

    // Re-inflates the menu content each time, styles it for the stored day or night preference and
    // wires its four rows. The content is new on each call, so the listeners below attach to the
    // views actually being shown.
    private fun showPop() {
        //设置contentView
        mPopupWindow?.contentView = LayoutInflater.from(this).inflate(R.layout.pop_add, null)
        mPopupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow?.animationStyle = R.style.pop_add
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow?.showAsDropDown(iv_right, 0, 0)
        //popupWindow消失监听方法
        mPopupWindow?.setOnDismissListener {
        }
        val shareLl = mPopupWindow!!.contentView.findViewById<LinearLayout>(R.id.ll_share)
        val popBgLl = mPopupWindow!!.contentView.findViewById<LinearLayout>(R.id.popBgLl)
        val changeLl = mPopupWindow!!.contentView.findViewById<LinearLayout>(R.id.changeLl)
        val collectLl = mPopupWindow!!.contentView.findViewById<LinearLayout>(R.id.ll_collect)
        val collectTv = mPopupWindow!!.contentView.findViewById<TextView>(R.id.popCollectTv)
        val collectIv = mPopupWindow!!.contentView.findViewById<ImageView>(R.id.popCollectIv)
        val popShareTv = mPopupWindow!!.contentView.findViewById<TextView>(R.id.popShareTv)
        val popShareIv = mPopupWindow!!.contentView.findViewById<ImageView>(R.id.popShareIv)
        val popMistakesTv = mPopupWindow!!.contentView.findViewById<TextView>(R.id.popMistakesTv)
        val popMistakesIv = mPopupWindow!!.contentView.findViewById<ImageView>(R.id.popMistakesIv)
        val popDayTv = mPopupWindow!!.contentView.findViewById<TextView>(R.id.popDayTv)
        val popDayIv = mPopupWindow!!.contentView.findViewById<ImageView>(R.id.popDayIv)
        val popMistakesLl = mPopupWindow!!.contentView.findViewById<LinearLayout>(R.id.mistakesLl)

        /**白天模式**/
        if (SPUtils.getBooleanPreference(this, "jswApp", "isDay", true)) {
            popBgLl.setBackgroundResource(R.drawable.icon_right_add_bg)
            popShareTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            popMistakesTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            popDayTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            collectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            popShareIv.setImageResource(R.drawable.icon_day_share)
            popMistakesIv.setImageResource(R.drawable.icon_day_mistakes)
            popDayTv.text="夜间模式"
            popDayIv.setImageResource(R.drawable.icon_night)
            collectIv.setImageResource(R.drawable.icon_day_collect)
            // collectStatus 0 shows the uncollected text and icon; any other value shows the
            // collected ones.
            if (collectStatus == 0) {
                collectTv.text = "未收藏"
                collectIv.setImageResource(R.drawable.icon_collect_uncheck)
            } else {
                collectTv.text = "已收藏"
                collectIv.setImageResource(R.drawable.icon_collect_check)
            }
        } else {
            popBgLl.setBackgroundResource(R.drawable.icon_night_add_bg)
            popShareTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            popMistakesTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            popDayTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            collectTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            popShareIv.setImageResource(R.drawable.icon_night_share)
            popMistakesIv.setImageResource(R.drawable.icon_night_mistakes)
            popDayIv.setImageResource(R.drawable.icon_day)
            popDayTv.text="日间模式"
            collectIv.setImageResource(R.drawable.icon_night_collect)
            if (collectStatus == 0) {
                collectTv.text = "未收藏"
                collectIv.setImageResource(R.drawable.icon_night_collect)
            } else {
                collectTv.text = "已收藏"
                collectIv.setImageResource(R.drawable.icon_collect_check)
            }
        }

        shareLl.setOnClickListener {
            MobclickAgent.onEvent(this, "event102")
            // Sharing first asks for external storage permissions with request code 11. The
            // outcome reaches SharePermissionListener through onRequestPermissionsResult below.
            MPermissionUtils.requestPermissionsResult(this, 11,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE),
                SharePermissionListener(this),
                ll_parent, "示例应用需要申请文件存储权限，以便您能分享")
        }
        collectLl.setOnClickListener {
            MobclickAgent.onEvent(this, "event104")
            // Sends 1 when the item is currently uncollected and 2 otherwise.
            if (collectStatus == 0) {
                userCollect("1")
            } else {
                userCollect("2")
            }
        }
        popMistakesLl.setOnClickListener {
            mPopupWindow?.dismiss()
            startActivity(Intent(this, CorrectionErrorActivity::class.java))
        }
        // Flips the stored isDay preference and repaints the activity, every fragment through
        // change(true), the status bar and the menu itself, then dismisses the menu. When tipsTag
        // is set the info bar is left alone, because its colour there shows the answer result.
        changeLl.setOnClickListener {
            MobclickAgent.onEvent(this, "event103")
            if (SPUtils.getBooleanPreference(this, "jswApp", "isDay", true)) {
                SPUtils.setBooleanPreferences(this, "jswApp", "isDay", false)
                ll_parent.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
                topTitleLl.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
                if(!tipsTag){
                    infobar_Ll.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
                }
                exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
                chronometer.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
                exercises_progressTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
                exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
                tv_title.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
                iv_back.setImageResource(R.drawable.icon_night_back)
                examPaperBtn.setImageResource(R.drawable.icon_night_card)
                submitBtn.setImageResource(R.drawable.icon_night_send)
                iv_right.setImageResource(R.drawable.icon_night_add)
                tipsBtn.setImageResource(R.drawable.icon_night_tips)
                for (fragment in fragmentList) {
                    val f = fragment as ExercisesTopicFragment
                    f.change(true)
                }
                mImmersionBar?.apply {
                    keyboardEnable(false)
                    statusBarDarkFont(false)
                    statusBarColor(R.color.color_FF1E222A)
                }?.init()
                popBgLl.setBackgroundResource(R.drawable.icon_night_add_bg)
                popShareTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
                popMistakesTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
                popDayTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
                collectTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
                popShareIv.setImageResource(R.drawable.icon_night_share)
                popMistakesIv.setImageResource(R.drawable.icon_night_mistakes)
                popDayIv.setImageResource(R.drawable.icon_day)
                collectIv.setImageResource(R.drawable.icon_night_collect)
                popDayTv.text="日间模式"
                ToastUtil.showShort(this, "已为您切换至夜间做题模式")
            } else {
                SPUtils.setBooleanPreferences(this, "jswApp", "isDay", true)
                ll_parent.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFF2F6F7))
                topTitleLl.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
                if(!tipsTag){
                    infobar_Ll.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
                }
                exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                chronometer.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                exercises_progressTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                tv_title.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                iv_back.setImageResource(R.drawable.icon_back_grey)
                examPaperBtn.setImageResource(R.drawable.icon_exam_paper)
                submitBtn.setImageResource(R.drawable.icon_submit_exam)
                iv_right.setImageResource(R.drawable.icon_example_more)
                tipsBtn.setImageResource(R.drawable.icon_tips)
                popDayTv.text="夜间模式"
                for (fragment in fragmentList) {
                    val f = fragment as ExercisesTopicFragment
                    f.change(true)
                }
                mImmersionBar?.apply {
                    keyboardEnable(false)
                    statusBarDarkFont(true)
                    statusBarColor(R.color.white)
                }?.init()

                popBgLl.setBackgroundResource(R.drawable.icon_right_add_bg)
                popShareTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                popMistakesTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                popDayTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                collectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
                popShareIv.setImageResource(R.drawable.icon_day_share)
                popMistakesIv.setImageResource(R.drawable.icon_day_mistakes)
                popDayIv.setImageResource(R.drawable.icon_night)
                collectIv.setImageResource(R.drawable.icon_day_collect)
                ToastUtil.showShort(this, "已为您切换至日间做题模式")
            }
            mPopupWindow?.dismiss()
        }
    }

    // Runs toggleBright's animation; created in initView.
    private var animUtil: AnimUtil? = null
    // Direction of the next toggleBright run; the end listener flips it when an animation
    // finishes.
    var bright: Boolean = false
    private val DURATION = 500L
    private val START_ALPHA = 0.7f
    private val END_ALPHA = 1f

    // Animates the window background alpha between 0.7 and 1 over 500 ms, with the animator's
    // progress running from 0.7 to 1. When bright is true, alpha follows progress upward.
    // Otherwise alpha is 1.7 minus progress, which runs from 1.0 down to 0.7.
    private fun toggleBright() {
        animUtil?.setValueAnimator(START_ALPHA, END_ALPHA, DURATION)
        animUtil?.addUpdateListener { progress ->
            val bgAlpha = if (bright) progress else START_ALPHA + END_ALPHA - progress
            ToolUtils.setBackgroundAlpha(this@TakingExamActivity, bgAlpha)
        }
        animUtil?.addEndListner {
            bright = !bright
        }
        animUtil?.startAnimator()
    }

    // Passed to each fragment in fillData. It defaults to true and changes only through the
    // needSave extra.
    var needSave = true

    //查看解析模式
    var tipsTag = false

    // Copies intent extras into fields and sets tipsTag before getTab, because getTab, fillData
    // and the fragments they create all read tipsTag. If a key is present but its value is not a
    // String, getStringExtra returns null and the matching !! throws.
    override fun initData() {
        // The guide screen is launched on top when the beginners_guide_do_exercises preference is
        // false or missing; this activity keeps loading underneath.
        if (!(SPUtils.getBooleanPreference(this,"jswApp","beginners_guide_do_exercises",false))){
            startActivity(Intent(this,GuideDoExercisesActivity::class.java))
        }
        tipsTag = false
        if (intent.hasExtra("showReport")) {
            reportTv.visibility = View.VISIBLE
        }

        if (intent.hasExtra("selectPosition")) {
            selectPosition = intent.getIntExtra("selectPosition", 0)
        }

        if (intent.hasExtra("reportId")) {
            reportId = intent.getStringExtra("reportId")!!
        }

        if (intent.hasExtra("chapterId")) {
            chapterId = intent.getStringExtra("chapterId")!!
        }

        if (intent.hasExtra("lessonExerciseIds")) {
            lessonExerciseIds = intent.getStringExtra("lessonExerciseIds")!!
        }

        if (intent.hasExtra("needSave")) {
            needSave = intent.getBooleanExtra("needSave", false)
        }

        if (intent.hasExtra("id"))
            relationId = intent.getStringExtra("id")!!

        if (intent.hasExtra("subjectId"))
            subjectId = intent.getStringExtra("subjectId")!!

        if (intent.hasExtra("catg"))
            catg = intent.getStringExtra("catg")!!

        if (intent.hasExtra("sourceFrom"))
            sourceFrom = intent.getStringExtra("sourceFrom")!!


        if (intent.hasExtra("relationType"))
            relationType = intent.getStringExtra("relationType")!!


        if (intent.hasExtra("title") && intent.hasExtra("showTitle")) {
            title = intent.getStringExtra("title")
            tv_title.visibility = View.VISIBLE
        }

        // Only the exact value 1 enables tipsTag. It also hides the tip, answer card and submit
        // buttons and the timer.
        if (intent.hasExtra("tips") && intent.getStringExtra("tips") == "1") {
            title = "查看解析"
            tv_title.visibility = View.VISIBLE
            tipsTag = true
            tipsBtn.visibility = View.GONE
            examPaperBtn.visibility = View.GONE
            submitBtn.visibility = View.GONE
            chronometer.visibility = View.GONE
        } else {
            tipsTag = false
            tipsBtn.visibility = View.VISIBLE
            submitBtn.visibility = View.VISIBLE
            examPaperBtn.visibility = View.VISIBLE
            chronometer.visibility = View.VISIBLE
        }

        getTab()
    }

    // Registers the click targets, the page-change handler and the drag behaviour of tipsBtn.
    override fun initListener() {
        examPaperBtn.setOnClickListener(this)
        submitBtn.setOnClickListener(this)
        tipsBtn.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        reportTv.setOnClickListener(this)
        examVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Hides the keyboard, refreshes collection state for the new page, moves the answering
            // cursor and updates the progress text. A type-4 page passes its currentTab so the
            // number points at its active child.
            override fun onPageSelected(position: Int) {
                // position is set before updateCursor; the page-type check below reads it.
                this@TakingExamActivity.position =position
                ToolUtils.HideKeyboard(ll_back)

                getUserCollectionStatus()
                updateCursor(position)
                if(QuestionTools.getQuestionType((fragmentList[this@TakingExamActivity.position] as ExercisesTopicFragment).exam.type) ==  4){
                    setUserAnswerNumber((fragmentList[this@TakingExamActivity.position] as ExercisesTopicFragment).currentTab)
                }else{
                    setUserAnswerNumber(-1)
                }

                // Shows a toast on reaching the last page.
                if (fragmentList.size > 0 && position == fragmentList.size - 1) {
                    toast("已经是最后一道题")
                }
            }
        })
        tipsBtn.setOnTouchListener(object : View.OnTouchListener{
            // Makes tipsBtn draggable. New bounds are clamped to the screen width and to topRl's
            // measured height, and on release a dragged button snaps to the nearer side. After a
            // drag, returning true on ACTION_UP consumes the event, so the view does not also
            // treat it as a click. A tap without a drag returns false and clicks normally.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN ->{
                        hasChange = false
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX.toInt() - lastX
                        val dy = event.rawY.toInt() - lastY
                        // A movement over 10 raw pixels on either axis counts as a drag. Smaller
                        // movements still move the button but leave hasChange false, so the
                        // release is treated as a tap.
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            hasChange = true
                        }
                        left = v.left + dx
                        bottom = v.bottom + dy
                        right = v.right + dx
                        top = v.top + dy

                        //设置不能出界
                        if (left < 0) {
                            left = 0
                            right = left + v.width
                        }

                        if (top < 0) {
                            top = 0
                            bottom = top + v.height
                        }

                        if (right > resources.displayMetrics.widthPixels) {
                            right = resources.displayMetrics.widthPixels
                            left = right - v.width
                        }

                        // The bottom limit is topRl's measured height, so the button cannot be
                        // dragged below that container.
                        if (bottom > findViewById<RelativeLayout>(R.id.topRl).measuredHeight) {
                            bottom = findViewById<RelativeLayout>(R.id.topRl).measuredHeight
                            top = bottom - v.height
                        }
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                        //注意下面这部分,setRelativeViewLocation(),是自定义的动态添加relativelayout的width和height的方法
                        setRelativeViewLocation(v, left, top, right, bottom)

                    }
                    MotionEvent.ACTION_UP -> {
                        if (hasChange) {
                            // Snaps by the button's centre. Example: screen 1080 px wide, button
                            // 120 px wide, left 500: the centre is 560, which is over 540, so the
                            // button moves to left 960, right 1080.
                            if (left + v.width / 2 > resources.displayMetrics.widthPixels / 2) {
                                setRelativeViewLocation(
                                    v,
                                    resources.displayMetrics.widthPixels - v.width,
                                    top,
                                    resources.displayMetrics.widthPixels,
                                    bottom
                                )
                            } else {
                                //靠左显示
                                setRelativeViewLocation(v, 0, top, v.width, bottom)
                            }
                        }
                        return hasChange
                    }

                }
                return false
            }
        })

    }

    // Places view at an absolute position inside a RelativeLayout parent. It pins the view to the
    // parent's top-left and uses left and top as margins. Width and height come from right - left
    // and bottom - top, and the parent must accept RelativeLayout.LayoutParams.
    private fun setRelativeViewLocation(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {

        val params = RelativeLayout.LayoutParams(right - left, bottom - top)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        params.setMargins(left, top, 0, 0)
        view.layoutParams = params
    }

    //是否已经移动
    private var hasChange = false
    // Current drag bounds of tipsBtn in parent coordinates. Each ACTION_MOVE updates them, and
    // ACTION_UP reuses them.
    var left:Int = 0
    var top:Int= 0
    var right:Int= 0
    var bottom:Int= 0
    // Raw screen position of the previous touch event, so each move adds only the change since
    // then.
    var lastX:Int= 0
    var lastY:Int= 0

    // Sets status bar colour and font from the stored isDay preference, which defaults to day.
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.apply {
            keyboardEnable(false)
            if (SPUtils.getBooleanPreference(this@TakingExamActivity, "jswApp", "isDay", true)){
                statusBarDarkFont(true)
                statusBarColor(R.color.white)
            }else{
                statusBarDarkFont(false)
                statusBarColor(R.color.color_FF1E222A)
            }
        }?.init()
    }

    // Creates the objects other methods use later: the messaging API for the share window, the
    // single PopupWindow, the wait dialog and the AnimUtil. It then applies the day or night
    // colours, including to any fragments already in fragmentList.
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        //分享按钮
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WX_APP_ID")
        mPopupWindow = PopupWindow(this)
        customeDialog = CustomWaitDialog(this)
        animUtil = AnimUtil()
        val normalTitle = intent.getStringExtra("title")
        // A missing title extra shows an empty string.
        exercises_subjectTv.text = normalTitle?.toString() ?: ""
        /**白天模式**/
        if (SPUtils.getBooleanPreference(this, "jswApp", "isDay", true)) {
            ll_parent.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFF2F6F7))
            topTitleLl.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            if(!tipsTag){
                infobar_Ll.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            }
            exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            chronometer.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            exercises_progressTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            tv_title.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            iv_back.setImageResource(R.drawable.icon_back_grey)
            examPaperBtn.setImageResource(R.drawable.icon_exam_paper)
            submitBtn.setImageResource(R.drawable.icon_submit_exam)
            iv_right.setImageResource(R.drawable.icon_example_more)
            tipsBtn.setImageResource(R.drawable.icon_tips)
            ll_topic.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFF2F6F7))
            for (fragment in fragmentList) {
                val f = fragment as ExercisesTopicFragment
                f.change(true)
            }
        } else {
            ll_topic.setBackgroundColor(ContextCompat.getColor(this,R.color.color_18191e))
            ll_parent.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
            topTitleLl.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
            if(!tipsTag){
                infobar_Ll.setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
            }
            exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            chronometer.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            exercises_progressTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            exercises_subjectTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            tv_title.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            iv_back.setImageResource(R.drawable.icon_night_back)
            examPaperBtn.setImageResource(R.drawable.icon_night_card)
            submitBtn.setImageResource(R.drawable.icon_night_send)
            iv_right.setImageResource(R.drawable.icon_night_add)
            tipsBtn.setImageResource(R.drawable.icon_night_tips)
            for (fragment in fragmentList) {
                val f = fragment as ExercisesTopicFragment
                f.change(true)
            }
        }
    }

    // loadFlag lives in the companion object, so RichText's cache directory is initialised once
    // per process, by the first instance created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!loadFlag) {
            RichText.initCacheDir(this)
            loadFlag = true
        }
    }


    override fun getContentView(): Int {
        return R.layout.activity_taking_exam
    }

    // Page index from the selectPosition extra. When it is not 0, fillData jumps there after
    // loading.
    private var selectPosition: Int = 0

    //收藏状态
    var collectStatus: Int = 0

    // Shown by sendAnswer while the save request runs, and dismissed in onDestroy.
    var customeDialog: CustomWaitDialog? = null

    // Confirmation window from showSureOrCancelPop. It is kept in a field so its own button
    // handler and onDestroy can dismiss it.
    var sendPop: ChooseNormalWindow? = null

    //未答题弹窗
    var unAnswerPop: ChooseNormalWindow? = null

    // Request parameters copied from intent extras in initData and passed to the list, save,
    // collect and report calls.
    internal var relationType: String = ""
    internal var relationId: String = "0"
    //成绩单ID
    private var reportId: String = ""
    var subjectId: String = "0"
    var catg: String = ""
    var sourceFrom: String = "1"
    private var chapterId: String = "0"
    private var lessonExerciseIds: String = "0"

    //考卷ID
    var examPaperId: String = ""

    // Dismisses every dialog and window this activity may have open, then clears the RichText
    // state bound to this activity.
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
        sendPop?.let { if (it.isShowing) it.dismiss() }
        popWindow?.let { if (it.isShowing) it.dismiss() }
        unAnswerPop?.let {
            if (it.isShowing) it.dismiss()
        }
        mPopupWindow?.let {
            if (it.isShowing) it.dismiss()
        }
        RichText.clear(this)
    }


    //确认交卷
    private fun showSureOrCancelPop(normalTitle: String) {
        // The left button only dismisses. The right button dismisses, stops the chronometer and,
        // when pages exist, calls submitPaper(2), which leads to the delayed sendAnswer.
        sendPop = ChooseNormalWindow(
            this, normalTitle, "继续做题", ContextCompat.getColor(this,R.color.color_666666) ,
            "交卷", ContextCompat.getColor(this,R.color.color_FF4E00) , false
        ) { v ->
            when (v?.id) {
                R.id.leftTv -> {
                    MobclickAgent.onEvent(this, "event107")
                    sendPop?.dismiss()
                }
                R.id.rightTv -> {
                    MobclickAgent.onEvent(this, "event106")
                    sendPop?.dismiss()
                    if (fragmentList.size != 0) {
                        chronometer.stop()
                        submitPaper(2)
                    }
                }
            }
        }
        sendPop?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    //未答题提示
    private fun showUnAnswer() {
        // Both buttons only dismiss; from this notice there is no way to submit an empty paper.
        unAnswerPop = ChooseNormalWindow(
            this, "您当前未做任何试题，无法交卷", "取消", ContextCompat.getColor(this,R.color.color_666666) ,
            "确认", ContextCompat.getColor(this,R.color.color_FF4E00) , false
        ) { v ->
            when (v?.id) {
                R.id.leftTv -> {
                    MobclickAgent.onEvent(this, "event108")
                    unAnswerPop?.dismiss()
                }
                R.id.rightTv -> {
                    MobclickAgent.onEvent(this, "event109")
                    unAnswerPop?.dismiss()
                }
            }
        }
        unAnswerPop?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    //分享
    private var msgApi: IWXAPI? = null

    //分享弹窗
    private var popWindow: ChooseShareWindow? = null

    // Loads the share icon as a full-size bitmap with Glide. Once the bitmap is ready, it opens
    // the share window unless one is already showing. The bitmap becomes the message thumbnail, so
    // nothing opens if the load never succeeds.
    fun showSharePop() {
        val target = object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(
                thum: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                if (popWindow != null && popWindow!!.isShowing) {
                    return
                }
                popWindow = ChooseShareWindow(this@TakingExamActivity) { v ->
                    when (v.id) {
                        R.id.ll_sendWxFriend -> {
                            // Uses the page at position, the one last selected in the pager.
                            val f = fragmentList[position] as ExercisesTopicFragment
                            val miniProgramObj = WXMiniProgramObject()
                            miniProgramObj.webpageUrl =
                                "https://app.example/common/download/index.html"
                            miniProgramObj.miniprogramType =
                                WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID" // 小程序原始ID
                            // The mini program path carries the exam id as its query value, or
                            // nothing when the id is null.
                            miniProgramObj.path = "/pages/answer-question/share_question?id=" +
                                    (f.exam.id ?: "")
                            val msg = WXMediaMessage(miniProgramObj)
                            msg.title = "掐指一算，这个题你会！更多习题，尽在示例应用～"
                            msg.description = ""
                            // thumbData comes from bitmap2Bytes with 32 as its second argument.
                            msg.thumbData = ToolUtils.bitmap2Bytes(thum, 32)

                            val mReq = SendMessageToWX.Req()
                            // The current time in milliseconds makes the transaction tag unique
                            // for each send.
                            mReq.transaction = "miniProgram" + System.currentTimeMillis()
                            mReq.message = msg
                            mReq.scene = SendMessageToWX.Req.WXSceneSession
                            msgApi!!.sendReq(mReq)

                            popWindow?.dismiss()
                        }
                        // These two rows only close the window.
                        R.id.ll_wxCircleFriends -> {
                            popWindow?.dismiss()
                        }
                        R.id.ll_microblog -> {
                            popWindow?.dismiss()
                        }
                    }
                }
                // The vertical offset is the negated result of getNavigationBarHeightIfRoom, which
                // moves the centred window up by that amount.
                popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0,
                    -ToolUtils.getNavigationBarHeightIfRoom(this@TakingExamActivity))
            }
        }
                                                                                                //分享图标
        Glide.with(this).asBitmap().load(R.drawable.icon_share_three).into(target)
    }


    // Forwards results to MPermissionUtils so the listener registered by the share row is called.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 调用代理方法
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Shared by all instances; see onCreate.
         */
        private var loadFlag = false
    }

    //项目题号改变
    fun setUserAnswerNumber(itemPosition: Int) {
        // Writes progress as current number over total, counting each child of a non-empty type-4
        // page separately. itemPosition is the active child's index on a type-4 page and is
        // ignored on other pages. Example: pages [single, type 4 with 3 children, single], current
        // page 1, itemPosition 1: totalCount is 5 and totalNumber is 1 + 2 = 3, shown as 3/5.
        var totalCount = 0
        var totalNumber = 0
        // Reads the pager's current item rather than cursor or position.
        val currentPosition = examVp.getCurrentItem()

        for (i in fragmentList.indices) {
            if(QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 4){
                if((fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo!=null && (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo.isNotEmpty() ){
                    totalCount += (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo.size
                }else{
                    totalCount++
                }
            }else{
                totalCount++
            }
        }

        for (i in fragmentList.indices) {
            if (i != currentPosition) {
                if (QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 4) {
                    if((fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo!=null && (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo.isNotEmpty()){
                        totalNumber += (fragmentList[i] as ExercisesTopicFragment).exam.childExamTopicVo.size
                    }else{
                        totalNumber++
                    }

                } else {
                    totalNumber++
                }
            } else {
                if (QuestionTools.getQuestionType((fragmentList[i] as ExercisesTopicFragment).exam.type) == 4) {
                    // An empty type-4 current page still adds itemPosition + 1 here, while
                    // totalCount counts it as one.
                    totalNumber += itemPosition +1
                } else {
                    totalNumber++
                }
                break
            }
        }

        exercises_progressTv.text = "$totalNumber/$totalCount"
    }

}
