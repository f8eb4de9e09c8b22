/*
 * Carries a non-200 status, built without a stack trace.
 */
package com.uu.stub.server;

/** An answer other than 200: its status and msg go back in the envelope with data null. */
final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;

    Fail(int status, String msg) {
        super(msg, null, false, false);
        this.status = status;
    }
}
