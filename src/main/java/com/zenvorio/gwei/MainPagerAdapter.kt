/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter: the page count is the list size, and
 * each page is the element at its position.
 */
package com.zenvorio.gwei

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A null FragmentManager throws NullPointerException as soon as the adapter is constructed.
 */
class MainPagerAdapter(
    private val activity: MainActivity,
    private val fragments: ArrayList<*>,
    fm: FragmentManager?
) : FragmentPagerAdapter(
    (fm)!!
) {

    /**
     * The list is untyped, so each element is cast to Fragment; a null element throws
     * NullPointerException.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = fragments[position]
        if (fragment != null) {
            return (fragment as Fragment?)!!
        }
        throw NullPointerException()
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
