/*
 * Wraps a fixed list of fragments that are already built. A position indexes straight into that
 * list, so getItem, getPageTitle and isCity always describe the same page.
 */
package com.zenvorio.gwei.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvorio.gwei.fragment.GWeiListLazyFragment

/**
 * The home tabs: one list page per classify key, titled by that key.
 */
class HomeViewPagerAdapter(fm: FragmentManager, private val fragments: List<GWeiListLazyFragment>) :
    FragmentPagerAdapter(fm) {

    /**
     * Returns the held instance rather than a new one; FragmentPagerAdapter calls this only for a
     * position whose fragment it has not yet added.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = fragments[position].classifyKey

    fun isCity(position: Int): Boolean = fragments[position].isCity
}
