package com.zenvorio.gwei.common.luban;

/**
 * Allows to filter images to be compressed according to their path.
 */
public interface CompressionPredicate {

    /**
     * Determine whether or not a given path should be compressed.
     *
     * @param path the path being tested
     * @return Should be {@code true} if the <code>path</code> should be
     * compress
     * else {@code false}.
     */
    boolean apply(String path);
}
