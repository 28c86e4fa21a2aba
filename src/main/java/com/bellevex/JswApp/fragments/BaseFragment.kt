package com.bellevex.JswApp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Base of the app's fragments: inflates getContentView(), then runs initView, initImmersionBar
 * and initListener once the view exists, and initData once the host activity is created (unless
 * a lazy subclass takes over initData). Streams composed with bindToLifecycle/bindUntilEvent end
 * with the fragment's lifecycle. Clicks on views given `this` arrive at onClick.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener, LifecycleProvider<FragmentEvent> {

    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    /** Set by BaseLazyLoadFragment: initData then waits for the page to become visible. */
    private var isLazyLoad = false

    protected abstract fun getContentView(): Int
    protected abstract fun initView()
    protected abstract fun initImmersionBar()
    protected abstract fun initListener()
    protected abstract fun initData()

    /** Whether this fragment filters its own views; MockExamFragment says it does. */
    open fun onFilterUIView(): Boolean = false

    protected fun setLazyLoad(lazyLoad: Boolean) {
        isLazyLoad = lazyLoad
    }

    /** The wait dialog of setLoading, made on first use. */
    private var loadingDialog: CustomWaitDialog? = null

    /** Shows (true) or closes (false) a wait dialog over the page while a request runs. */
    protected fun setLoading(loading: Boolean) {
        if (loading) {
            if (loadingDialog == null) loadingDialog = CustomWaitDialog(activity, false)
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    /** The request that setLoading(true) waited for has answered. */
    protected fun loadSuccess() = setLoading(false)

    /** The request that setLoading(true) waited for has failed. */
    protected fun loadFail() = setLoading(false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // CREATE_VIEW comes first so requests started in the hooks are bound to this view.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        initView()
        initImmersionBar()
        initListener()
    }

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isLazyLoad) {
            initData()
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    // Teardown events go out before super, so bound streams are disposed while the fragment is intact.
    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    // Ends at the event paired with the current one, e.g. a subscription made after CREATE_VIEW
    // ends at DESTROY_VIEW.
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycleAndroid.bindFragment(lifecycleSubject)
}
