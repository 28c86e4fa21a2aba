package classcool_enterprise.zhixing.com.classcool_enterprise.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per fragment of the list, titled by the same index of titles (no title when titles is
 * null or shorter). Pages get setUserVisibleHint calls, which the lazy fragments rely on.
 * Each page is keyed by its fragment instance, so a new adapter over new fragments shows them
 * rather than fragments the manager kept from an earlier adapter.
 */
@Suppress("DEPRECATION")
open class PagerFragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<String>?
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
