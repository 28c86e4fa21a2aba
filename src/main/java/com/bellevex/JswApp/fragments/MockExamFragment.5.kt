package com.bellevex.JswApp.fragments

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MockExamFragment : BaseFragment() {
    private var duration: Long = 0
    private var batchCode = "0"
    private var userAnswer = arrayOfNulls<Char>(0)
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    private var examPaperId: String = ""

    override fun onFilterUIView(): Boolean {
        return true
    }

    /**
     * Saves one child topic's answer. State 3 means blank, 1 means it matches the key and 2 means
     * it does not. isForce2 closes the activity once the save completes.
     */
    private fun saveItemAnswer(itemPosition: Int, isForce2: Boolean) {
        // An out-of-range or null child skips only this save. For type 5 the whole-question record
        // below is still sent.
        if (exam.childExamTopicVo != null && exam.childExamTopicVo.size > itemPosition && exam.childExamTopicVo[itemPosition] != null) {
            var answerState: Int
            var score = "0"
            if (exam.childExamTopicVo[itemPosition].userAnswer == null || exam.childExamTopicVo[itemPosition].userAnswer.isBlank()) {
                answerState = 3
            } else {
                answerState = if (exam.childExamTopicVo[itemPosition].userAnswer == exam.childExamTopicVo[itemPosition].answer) {
                    // Only a matching answer earns points, truncated to an integer; for example
                    // "2.5" becomes "2".
                    score = exam.childExamTopicVo[itemPosition].score.toDouble().toInt().toString()
                    1
                } else {
                    2
                }
            }
            // Type 5 counts an uploaded image as an answer
            if (QuestionTools.getQuestionType(exam.type) == 5) {
                // Here any non-blank text or image gives state 1 without comparing against the
                // key, so this overrides the state computed above.
                answerState = if (exam.childExamTopicVo[itemPosition].userAnswer.isNullOrBlank()) {
                    if (exam.childExamTopicVo[itemPosition].userImg.isNullOrBlank()) 3 else 1
                } else {
                    1
                }
            }
            // For type 5 the duration and score come from the parent question, otherwise from the
            // child. A null or empty duration is sent as 0.
            RetrofitFactory.getFactory().createService().saveUserExamTopic(
                batchCode,
                exam.childExamTopicVo[itemPosition].id,
                answerState,
                "0",
                exam.childExamTopicVo[itemPosition].userAnswer ?: "",
                if (QuestionTools.getQuestionType(exam.type) == 5) exam.duration?.run { if (isNotEmpty()) toLong() else 0L } ?: 0L else exam.childExamTopicVo[itemPosition].duration?.run { if (isNotEmpty()) toLong() else 0L } ?: 0L,
                "" + 1,
                5,
                examPaperId,
                "0",
                if (QuestionTools.getQuestionType(exam.type) == 5) exam.answerScore?.run { if (isNotEmpty()) exam.answerScore else "" } ?: "" else score,
                    exam.userImg
            ).compose(
                bindUntilEvent(
                    FragmentEvent.DESTROY
                )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseFragmentObserver<Any>(activity) {

                    override fun onNext(t: Any) {

                    }

                    // RxJava calls onComplete only after success, so a failed save leaves the
                    // activity open.
                    override fun onComplete() {
                        if(isForce2) activity!!.finish()
                    }
                })
        }
        // Type 5 also saves a record for the whole question
        if (QuestionTools.getQuestionType(exam.type) == 5){
            // A null or empty status is sent as 3; any other value must parse as an integer or
            // toInt() throws.
            RetrofitFactory.getFactory().createService().saveUserExamTopic(
                    batchCode,
                    exam.id,
                    if (exam.status == null || exam.status == "") 3 else exam.status.toInt(),
                    "0",
                    "",
                    exam.duration?.run { if (isNotEmpty()) toLong() else 0L } ?: 0L,
                    "" + 1,
                    5,examPaperId,
                    "0",
                    if(exam.answerScore.isNullOrEmpty()) "" else exam.answerScore ,
                    "").compose(
                    bindUntilEvent(
                            FragmentEvent.DESTROY
                    )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSimpleFragmentObserver(activity) {
                        override fun onNext(t: Any) {
                        }
                    })
        }
    }

    /**
     * Both buttons dismiss the popup first, then open the picker with the same square crop and
     * compression settings. The result arrives under CHOOSE_REQUEST.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(activity as Activity) { it ->
            when (it.id) {
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(activity!!)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1) // 裁剪比例
                        .freeStyleCropEnabled(false) // 自由裁剪
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .showCropFrame(true) // 是否显示裁剪框
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .isEnableCrop(true) // 裁剪
                        .isDragFrame(true) // 是否可拖动裁剪框
                        .isCompress(true)
                        .minimumCompressSize(300) // 小于 300kb 的图片不压缩
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + App.instance.token + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(activity!!)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .setPictureCropStyle(PictureCropParameterStyle(ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.white), true))
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1) // 裁剪比例
                        .freeStyleCropEnabled(false) // 自由裁剪
                        .showCropFrame(true) // 是否显示裁剪框
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .isEnableCrop(true) // 裁剪
                        .isDragFrame(true) // 是否可拖动裁剪框
                        .isCompress(true)
                        .minimumCompressSize(300) // 小于 300kb 的图片不压缩
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + App.instance.token + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }
        // The negative y offset lifts the centred popup by the navigation bar height, so it is not
        // drawn behind the bar.
        choosePhotoPopWindow!!.showAtLocation(
            view!!.findViewById<FrameLayout>(R.id.allLl),
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity)
        )
        // Hiding the keyboard keeps it from covering the popup.
        ToolUtils.HideKeyboard(view!!.findViewById<ImageView>(R.id.addIv))
    }

}
