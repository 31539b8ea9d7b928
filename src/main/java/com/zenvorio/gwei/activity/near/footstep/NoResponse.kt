package com.zenvorio.gwei.activity.near.footstep

/**
 * The data of a reply that carries none, such as an edit of the real like count.
 */
class NoResponse
