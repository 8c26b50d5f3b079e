/*
 * Response whose data is a plain list of strings.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.List;

//查询黑名单群的回执
public class QueryGroupBlackListResponse extends ObvoLioResponse {
    public List<String> data;
}
