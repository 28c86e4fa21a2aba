package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bellevex.JswApp.entity.RespExerciseListEntity

/**
 * One page per mock-exam question; a page's title is its question number (1-based). The
 * question list is optional: the pages alone give the count.
 */
class MockExamFragmentAdapter(
    fm: FragmentManager,
    fragments: List<Fragment>,
    @Suppress("UNUSED_PARAMETER") records: List<RespExerciseListEntity.DataBean.RecordsBean>?
) : PagerFragmentAdapter(fm, fragments, null) {

    override fun getPageTitle(position: Int): CharSequence? =
        if (position < count) (position + 1).toString() else null
}
