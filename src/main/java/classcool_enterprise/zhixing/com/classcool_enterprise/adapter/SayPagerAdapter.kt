package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Pages of the "say" tab, one per article tag, titled by the tag names. */
class SayPagerAdapter(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>?) :
    PagerFragmentAdapter(fm, fragments, titles?.toTypedArray())
