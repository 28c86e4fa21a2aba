package com.bellevex.JswApp.fragments

import android.app.Activity

/** A [BaseFragmentObserver] for calls whose reply class does not matter to the fragment. */
abstract class BaseSimpleFragmentObserver(activity: Activity?) : BaseFragmentObserver<Any>(activity)
