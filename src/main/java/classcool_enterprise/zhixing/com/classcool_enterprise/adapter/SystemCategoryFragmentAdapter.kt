/*
 * Only the tab title differs from PagerFragmentAdapter; the fragment list alone sets the page
 * count.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bellevex.JswApp.entity.RespSystemItemBean

/** Course-system pages, one per project, titled by the project's name. */
class SystemCategoryFragmentAdapter(
    fm: FragmentManager,
    fragments: List<Fragment>,
    private val projects: List<RespSystemItemBean.DataBean>
) : PagerFragmentAdapter(fm, fragments, null) {

    /**
     * Positions past the end of projects get no title instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = projects.getOrNull(position)?.projectName
}
