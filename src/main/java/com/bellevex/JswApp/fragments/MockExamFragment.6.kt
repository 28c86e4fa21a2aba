package com.bellevex.JswApp.fragments

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseMockScoreWindow
import com.luck.picture.lib.PictureSelector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * Shows one mock exam question. Types 4 and 5 page through child fragments, and the other types
 * take a written answer with photos. Score mode is switched on later by setMockScore.
 */
class MockExamFragment : BaseFragment() {

    private var isInit = false
    private var scorePopWindow: ChooseMockScoreWindow? = null
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    var isScore = false
    private var fragmentList: ArrayList<Fragment> = ArrayList()
    private var questionFragmentList: ArrayList<Fragment> = ArrayList()
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    var pictureList: ArrayList<String> = ArrayList()
    var pictureAdapter: BaseRecyclerAdapter<String>? = null
    var customeDialog: CustomWaitDialog? = null


    private fun showScorePopWindow() {
        scorePopWindow = ChooseMockScoreWindow(activity,
                exam.score
        ) {
            ToolUtils.HideKeyboard(it);
            // An empty score shows a toast and leaves the window open, so nothing on the exam
            // changes.
            if (scorePopWindow!!.score.isNullOrEmpty()) {
                ToastUtil.showShort(activity!!, "请填写分数！")
                return@ChooseMockScoreWindow
            }
            exam.answerScore = scorePopWindow!!.score
            // The score and status "1" are set together. After that the button is disabled, so the
            // same window cannot set them again.
            exam.status = "1"
            requireView().findViewById<TextView>(R.id.saveScoreTv).isEnabled = false
            requireView().findViewById<TextView>(R.id.saveScoreTv).text =
                    exam.answerScore.toString()
            requireView().findViewById<TextView>(R.id.saveScoreTv).setTextColor(
                    ContextCompat.getColor(activity!!, R.color.color_ff4e00)
            )
            requireView().findViewById<TextView>(R.id.saveScoreTv).setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f5_25dp)
            var takingExamActivity = activity as MockTakingExamActivity
            var handler = Handler()
            // switchExam runs 300 ms after the click, on the main thread. The window is dismissed
            // at once, so the new score is on screen before the switch.
            handler.postDelayed(object : Runnable {
                override fun run() {           //执行的方法体
                    takingExamActivity.switchExam()
                }
            }, 300)//毫秒数
            scorePopWindow!!.dismiss()
        }
        scorePopWindow!!.showAtLocation(requireView().findViewById<FrameLayout>(R.id.allLl), Gravity.CENTER, 0, 0)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For type 5 the result goes to the child fragment on the current questionVp page,
        // whatever the result code. Other types act only on RESULT_OK.
        if (QuestionTools.getQuestionType(exam!!.type) == 5) {
            questionFragmentList.get(requireView().findViewById<ViewPager>(R.id.questionVp).currentItem).onActivityResult(requestCode, resultCode, data)
        } else {
            if (resultCode === Activity.RESULT_OK) {
                when (requestCode) {
                    // Request codes 188 and 909 are handled the same way. Only the first selected
                    // item's compressed path is uploaded.
                    188 -> {
                        // 图片选择
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        // The wait dialog is shown before the token request starts.
                        customeDialog?.show()
                        ossTokenGet(selectList[0].compressPath)
                    }
                    909 -> {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        customeDialog?.show()
                        ossTokenGet(selectList[0].compressPath)
                    }
                }
            }
        }
    }

    //从oss获取token
    private fun ossTokenGet(filePath: String) {
        // The request is bound to this fragment's lifecycle. It runs on the io scheduler and
        // reports on the main thread.
        RetrofitFactory.getFactory().createService().ossTokenGet("0").compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OssTokenObserver(this, filePath, activity))
    }

    //上传文件
    fun uploadPhoto(
            filePath: String,
            AccessKeyId: String,
            AccessKeySecret: String,
            SecurityToken: String,
            bucketName: String
    ) {
        // The single-thread executor builds the clients one at a time, in the order they were
        // submitted. asyncPutObject returns without waiting, so only this setup is queued, not the
        // transfers.
        mSingleThreadService.execute {
            var conf = ClientConfiguration()
            // 60 * 1000 ms is 60 s, for both the connection and socket timeouts.
            conf.setConnectionTimeout(60 * 1000); // 连接超时
            conf.setSocketTimeout(60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog()
            // STS credentials need all three values: key id, secret and security token.
            var credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            var oss = OSSClient(activity, "https://oss-cn-beijing.aliyuncs.com", credentialProvider, conf);
            // The object key uses only the last path segment. For example "/sdcard/a/b.jpg"
            // becomes "android/mockExam/b.jpg".
            var imgName = filePath.substring(filePath.lastIndexOf("/") + 1);
//构造上传请求
            val put = PutObjectRequest(
                    bucketName,
                    "android/mockExam/" + imgName, filePath)

            oss.asyncPutObject(put, UploadTaskCallback(this, oss, bucketName, filePath))

        }
    }

    //显示模考分数
    fun setMockScore() {
        // Type 4 has no score view here. Type 5 passes the call on to every child fragment, and
        // each one must be a MockNewQuestionItemFragment or the cast throws.
        if (QuestionTools.getQuestionType(exam.type) == 4) {
            return
        } else {
            if (QuestionTools.getQuestionType(exam.type) == 5) {
                requireView().findViewById<LinearLayout>(R.id.questionSaveScoreLl).visibility = View.VISIBLE
                for (fragment in questionFragmentList) {
                    (fragment as MockNewQuestionItemFragment).setMockScore()
                }
                return
            } else {

                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.examTitleLl).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.saveTv).visibility = View.GONE
                var param = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ) // 创建LayoutParams对象
                // Zero margins let topNsv fill the parent once the bottom bar is hidden.
                param.setMargins(0, 0, 0, 0)
                requireView().findViewById<LinearLayout>(R.id.topNsv).setLayoutParams(param)

                // isScore is stored even before init. The view changes below run only when isInit
                // is true.
                isScore = true
                if (isInit) {
                    if (QuestionTools.isScoreType(exam.type)) {
                        requireView().findViewById<LinearLayout>(R.id.questionSaveScoreLl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
                        requireView().findViewById<View>(R.id.lookUpLineView).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.VISIBLE
                        requireView().findViewById<EditText>(R.id.answerEt).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.cameraIv).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.VISIBLE
                        // pictureAdapter must already exist once isInit is true.
                        pictureAdapter!!.refresh(pictureList)
                        setAnswerAnalysis()
                    } else {
                        requireView().findViewById<View>(R.id.lookUpLineView).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.GONE
                    }
                }
            }
        }
    }


    fun getCurrentTab(): Int {
        // Returns 0 for types other than 4 and 5.
        if (QuestionTools.getQuestionType(exam!!.type) == 4) {
            if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null) {
                return requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem
            }
        } else {
            if (QuestionTools.getQuestionType(exam!!.type) == 5) {
                if (requireView().findViewById<ViewPager>(R.id.questionVp) != null) {
                    return requireView().findViewById<ViewPager>(R.id.questionVp).currentItem
                }
            }
        }
        return 0
    }

    fun setCurrentTab(position: Int) {
        // Calls before init are ignored. The pager moves only when its fragment list is not empty.
        if (!isInit) return
        if (QuestionTools.getQuestionType(exam!!.type) == 4) {
            if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null && fragmentList.isNotEmpty()) {
                requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem = position
            }
        } else {
            if (QuestionTools.getQuestionType(exam!!.type) == 5) {
                if (requireView().findViewById<ViewPager>(R.id.questionVp) != null && questionFragmentList.isNotEmpty()) {
                    requireView().findViewById<ViewPager>(R.id.questionVp).currentItem = position
                }
            }
        }
    }
}
