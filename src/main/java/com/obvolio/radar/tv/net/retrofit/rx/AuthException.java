package com.obvolio.radar.tv.net.retrofit.rx;

/**
 * A request that needs a token was about to be sent without one.
 */
public class AuthException extends RuntimeException {

    public AuthException(String message) {
        super(message);
    }
}
