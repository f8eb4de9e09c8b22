/*
 * Carries a numeric error code plus an optional server message and the message of an underlying
 * cause. getDisplayMessage prefers the server message over the cause message.
 */
package com.uu.plugin.http.model;

public class ApiException extends Exception {

    private int code;
    private String errorMessage;
    private String causeMessage;

    public ApiException(int errorCode) {
        super(String.valueOf(errorCode));
        this.code = errorCode;
    }

    /**
     * Does not pass msg to super, so getMessage() returns null; read the text through
     * getErrorMessage or getDisplayMessage.
     */
    public ApiException(int errorCode, String msg) {
        this.code = errorCode;
        this.errorMessage = msg;
    }

    /**
     * t must be non-null, and its message is copied once at construction.
     */
    public ApiException(int errorCode, Throwable t) {
        super(String.valueOf(errorCode), t);
        this.code = errorCode;
        this.causeMessage = t.getMessage();
    }

    public int getCode() {
        return code;
    }

    /**
     * 服务器发生错误时，设置服务器的错误信息
     *
     * @param errorMessage 错误信息
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 输出给用户的消息，无错误信息时使用cause的消息
     *
     * @return String
     */
    public String getDisplayMessage() {
        // For new ApiException(-1, t) this returns t's message. For new ApiException(-1) it
        // returns null.
        return errorMessage == null ? causeMessage : errorMessage;
    }

}
