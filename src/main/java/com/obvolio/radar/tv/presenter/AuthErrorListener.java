package com.obvolio.radar.tv.presenter;

/**
 * Simple interface to handle authentication errors.
 */
public interface AuthErrorListener {

    /**
     * Takes no arguments, so implementers get no detail about the error.
     */
    void onAuthError();
}
