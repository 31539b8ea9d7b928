// Stand-in for the app's server (stubs/server): an error reply with the code and message the app reads.
package com.zenvorio.gwei.server;

final class Fail extends RuntimeException {
    /** The code CustomGsonResponseConverter takes as "log in again". */
    static final int RELOGIN = 10000;
    final int code;

    Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }

    Fail(String msg) {
        this(1, msg);
    }
}
