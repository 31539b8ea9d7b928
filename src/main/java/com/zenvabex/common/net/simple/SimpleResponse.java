/*
 * JsonConverter and the app's SimpleCallback.onException build it. A success carries data and no
 * message, a failure carries a message and no data, and the code is the HTTP status either way.
 * The four counts are set only through the longer constructor, which is used on success; otherwise
 * they stay 0.
 */
package com.zenvabex.common.net.simple;

/**
 * Result of a Kalle request: the data (succeed) when the server reports success, else its message (failed).
 * The count_* figures are the totals some list replies carry beside their data.
 */
public class SimpleResponse<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;
    private int count_create;
    private int count_collected;
    private int count_own;
    private int count_lose;

    public SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public SimpleResponse(int code, S succeed, F failed, int count_create, int count_collected, int count_own, int count_lose) {
        this(code, succeed, failed);
        this.count_create = count_create;
        this.count_collected = count_collected;
        this.count_own = count_own;
        this.count_lose = count_lose;
    }

    /** The HTTP status code, or -1 when no reply came. */
    public int code() {
        return code;
    }

    public boolean isSucceed() {
        // Decided by the message alone, so a success may carry null data.
        return failed == null;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }

    public int getCount_create() {
        return count_create;
    }

    public int getCount_collected() {
        return count_collected;
    }

    public int getCount_own() {
        return count_own;
    }

    public int getCount_lose() {
        return count_lose;
    }
}
