/*
 * Only the tab title differs from PagerFragmentAdapter; pages, count and item ids come from it
 * unchanged.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bellevex.JswApp.entity.RespExerciseListEntity

/** Pages of the sub-questions of a material question, titled "<tipNumber>题". */
class NewQuestionPageFragmentAdapter(
    fm: FragmentManager,
    fragments: List<Fragment>,
    private val children: List<RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo>?
) : PagerFragmentAdapter(fm, fragments, null) {

    /**
     * No title when children is null or has no entry at this position; a tipNumber of 3 gives
     * "3题".
     */
    override fun getPageTitle(position: Int): CharSequence? =
        children?.getOrNull(position)?.let { "${it.tipNumber}题" }
}
