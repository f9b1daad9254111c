// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** A reply whose status code is not a success. */
    public HttpException(int statusCode, String reasonPhrase) {
        // The code ends up only in the message; the library also keeps it for getExceptionCode.
        super(statusCode + " " + reasonPhrase);
    }
}
