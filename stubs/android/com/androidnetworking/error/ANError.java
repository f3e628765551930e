/*
 * Stand-in for Fast Android Networking's ANError (no reachable registry serves the library): the
 * failure handed to JSONObjectRequestListener.onError.
 */
package com.androidnetworking.error;

/**
 * Carries only a message and cause, without the library's error code, body and detail.
 */
public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
