package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bellevex.JswApp.entity.RespExerciseListEntity

/** One page per exercise question; a page's title is its question number (1-based). */
class ExercisesTopicFragmentAdapter(
    fm: FragmentManager,
    fragments: List<Fragment>,
    private val records: List<RespExerciseListEntity.DataBean.RecordsBean>?
) : PagerFragmentAdapter(fm, fragments, null) {

    override fun getPageTitle(position: Int): CharSequence? =
        if (records != null && position < records.size) (position + 1).toString() else null
}
