package com.zenvorio.gwei.common;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of this app's Glide module (what Glide's annotation processor writes beside
 * GlideRequests); the module adds no options of its own.
 */
public final class GlideOptions extends RequestOptions {
}
