package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * A reply whose state is false, carried down the stream so that ErrorHandlingSubscriber can read
 * its code and message.
 */
public class ErrorResponseException extends Exception {

    private final ObvoLioResponse response;

    public ErrorResponseException(ObvoLioResponse response) {
        super(response.getMessage());
        this.response = response;
    }

    public ObvoLioResponse getResponse() {
        return response;
    }
}
