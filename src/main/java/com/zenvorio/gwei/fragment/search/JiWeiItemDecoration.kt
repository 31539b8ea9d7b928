package com.zenvorio.gwei.fragment.search

/**
 * The ji wei grid has the same cell width as the footprint grid, so it is spaced the same way.
 */
class JiWeiItemDecoration : SquareItemDecoration()
