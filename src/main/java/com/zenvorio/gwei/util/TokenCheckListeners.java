/*
 * Three argument-free callbacks; a single check calls at most one of them.
 */
package com.zenvorio.gwei.util;

/**
 * Outcome of {@link TokenHelper#checkTokenIsValid}: the server accepted the token, refused it, or could
 * not be asked.
 */
public interface TokenCheckListeners {

    void tokenGoodCallback();

    void tokenErrorCallback();

    void isError();
}
