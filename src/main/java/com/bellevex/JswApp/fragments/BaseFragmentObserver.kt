package com.bellevex.JswApp.fragments

import android.app.Activity
import android.util.Log
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer for a server call a fragment makes on behalf of its [activity] when only the reply or
 * the completion matters (the exam pages' answer saves): the subclass handles onNext and, when it
 * needs to, onComplete. A failed call is logged; it never reaches onComplete.
 */
abstract class BaseFragmentObserver<T>(protected val activity: Activity?) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        // nothing to set up: the fragment binds the call to its lifecycle itself
    }

    override fun onError(e: Throwable) {
        Log.w(TAG, "server call failed for ${activity?.localClassName}: ${ApiException.from(e)}")
    }

    override fun onComplete() {
        // the subclass decides whether completion matters
    }

    private companion object {
        const val TAG = "FragmentObserver"
    }
}
