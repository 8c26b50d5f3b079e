package com.obvolio.radar.tv.bean.im;

import java.util.List;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * The uids of the users who follow each other with the user.
 */
public class EachOtherResponse extends ObvoLioResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
