/*
 * Calls initData once the view exists and the activity has been created, and only if
 * userVisibleHint is true at that moment. isPrepare is set in onViewCreated, which runs before
 * onActivityCreated, and setLazyLoad(true) is passed to the base class.
 */
package com.bellevex.JswApp.fragments

import android.os.Bundle
import android.view.View

/**
 * description: 懒加载fragment
 */
abstract class BaseLazyLoadFragment : BaseFragment() {
  private var isPrepare: Boolean = false//是否准备完毕
  private var isInitData = true

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setLazyLoad(true)
    isPrepare = true
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    onVisibleToUser()
  }

  private fun onVisibleToUser() {
    if (isPrepare && isInitData && userVisibleHint) {
      initData()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    isInitData = true
  }

  override fun onDestroyView() {
    super.onDestroyView()
    isInitData = true
  }

}
