package com.zenvorio.gwei.activity.near.footstep

/**
 * Posted after a footprint's real like count was edited, so screens holding it can show the new
 * count.
 */
class EditRealLikeEvent(val footprintId: String?, val likeCount: Int)
