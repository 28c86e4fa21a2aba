package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bellevex.JswApp.entity.CatgBean

/** Question-record pages, one per category, titled by the category's name. */
class ExamReportAdapter(fm: FragmentManager, fragments: List<Fragment>, private val catgList: List<CatgBean>) :
    PagerFragmentAdapter(fm, fragments, null) {

    override fun getPageTitle(position: Int): CharSequence? = catgList.getOrNull(position)?.name
}
