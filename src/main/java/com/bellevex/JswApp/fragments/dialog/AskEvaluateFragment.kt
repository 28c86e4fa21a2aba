/*
 * Lets the user rate the answer to a question: a satisfaction score, whether the question was
 * solved, and a comment of at most 200 characters. initView turns off dismissal by touching
 * outside, initListener connects the inputs, and initData reads askId from the arguments. Commit
 * requires a checked satisfaction button, then calls updateAskMeg. That call runs on the io
 * scheduler, delivers its result on the main thread and is tied to the fragment lifecycle. A
 * response with code 0 posts AskCommentEvent and AskRefreshQuestionListEvent and dismisses the
 * dialog; any other response shows its message, if it has one.
 */
package com.bellevex.JswApp.fragments.dialog

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.widget.NestedScrollView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.AskCommentEvent
import com.bellevex.JswApp.event.AskRefreshQuestionListEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_ask_evaluate.*

import org.greenrobot.eventbus.EventBus

class AskEvaluateFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Set by resolveRg to "1" (solved) or "2" (unsolved); commit checks only satisfaction, so this
     * is sent as an empty string if the user never picks one.
     */
    var isSolve = ""
    /**
     * Filled from satisfactionRg in reverse order: oneRb gives "5", twoRb "4", and so on down to
     * fiveRb, which gives "1".
     */
    var satisfaction = ""
    /**
     * Set in initData from the "askId" argument, then sent with the request.
     */
    var mAskId = ""//问题id

    fun newInstance(askId: String): AskEvaluateFragment {
        val fragment = AskEvaluateFragment()
        val bundle = Bundle()
        bundle.putString("askId", askId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_ask_evaluate
    }

    override fun initView() {
        //点击弹窗之外区域无效
        isCancelable = true
        // isCancelable stays true, so the back key still closes the dialog; only taps outside it
        // are ignored.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        closeIv.setOnClickListener(this)
        commitTv.setOnClickListener(this)
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // At 200 or more characters the text is cut to its first 200 and the cursor moves
                // to the end. The listener is removed around setText so the change does not call
                // this method again. For example, pasting text that makes it 230 characters leaves
                // 200 and shows "200/200".
                if (inputEt.length() >= 200) {
                    inputEt.removeTextChangedListener(this)
                    inputEt.setText(inputEt.text.toString().substring(0, 200))
                    inputEt.setSelection(inputEt.text.length)
                    inputNumTv.text = "200/200"
                    inputEt.addTextChangedListener(this)
                } else {
                    // Below the limit the counter shows the current length, e.g. 37 characters
                    // shows "37/200".
                    inputNumTv.text = inputEt.length().toString() + "/200"
                }
            }
        })
        // Runs on every layout pass and estimates the keyboard height as the root view height
        // minus the bottom of the visible frame. For example, root 2000 and visible bottom 1200
        // give 800; that is more than the input height, so the keyboard counts as open and the
        // line is shown.
        inputEt.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            contentLl.getWindowVisibleDisplayFrame(r)
            val screenHeight = contentLl.rootView.height
            val softHeight = screenHeight - r.bottom
            if (softHeight < inputEt.height) {
                //软键盘收起
                lineView.visibility = View.GONE
                // Both branches scroll to the bottom, so the input and the commit button stay
                // visible whether or not the keyboard is open.
                nestedScrollview.fullScroll(NestedScrollView.FOCUS_DOWN)
            } else {
                //软键盘弹出
                lineView.visibility = View.VISIBLE
                nestedScrollview.fullScroll(NestedScrollView.FOCUS_DOWN)
            }
        }

        //根据满意或者不满意进行评分
        satisfactionRg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.oneRb -> {
                    satisfaction = "5"
                }
                R.id.twoRb -> {
                    satisfaction = "4"
                }
                R.id.threeRb -> {
                    satisfaction = "3"
                }
                R.id.fourRb -> {
                    satisfaction = "2"
                }
                R.id.fiveRb -> {
                    satisfaction = "1"
                }
            }
        }
        //是否解决问题
        resolveRg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.resolvedRb -> {
                    isSolve = "1"//已解决
                }
                R.id.unResolvedRb -> {
                    isSolve = "2"//未解决
                }
            }
        }
    }

    override fun initData() {
        if (arguments != null) {
            // The !! throws if arguments exist but have no "askId".
            mAskId = requireArguments().getString("askId")!!
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> {
                dismiss()
            }
            R.id.commitTv -> {
                // A value of -1 means no satisfaction button is checked, so the request is never
                // sent without a score.
                if (satisfactionRg.checkedRadioButtonId == -1) {
                    ToastUtil.showShort(activity!!, "请先评价")
                    return
                }
                updateAskMeg()
            }
        }
    }

    private fun updateAskMeg() {
        // The arguments are positional: the comment text, mAskId, isSolve and satisfaction go
        // between fixed values that are passed unchanged.
        RetrofitFactory.getFactory()
            .createService()
            .updateAskMeg(
                "",
                inputEt.text.toString(),
                mAskId,
                isSolve,
                satisfaction,
                "4",
                ""
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // If the response is null or has a non-zero code, the dialog stays open and
                    // shows the server message if it is not blank, so the user can submit again.
                    if (t != null && 0 == t.code) {
                        //评论成功
                        EventBus.getDefault().post(AskCommentEvent())
                        EventBus.getDefault().post(AskRefreshQuestionListEvent())
                        // The dialog is dismissed only after both events are posted, so listeners
                        // refresh their lists as the dialog closes.
                        dismiss()
                    } else {
                        if (t != null) {
                            if (!t.message.isNullOrBlank()) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
