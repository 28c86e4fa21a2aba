package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Pages of a class's detail screen (courses, interviews, material, progress), titled by tabList. */
class ClassDetailPagerAdapter(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>?) :
    PagerFragmentAdapter(fm, fragments, titles?.toTypedArray())
