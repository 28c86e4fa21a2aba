package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Pages of the sub-questions of a question, titled by the list of tab names. */
class PagerNewFragmentAdapter(fm: FragmentManager, fragments: List<Fragment>, titles: List<String>?) :
    PagerFragmentAdapter(fm, fragments, titles?.toTypedArray())
