package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * Reply of the new-contacts check.
 */
public class NewContactResponse extends ObvoLioResponse {
}
