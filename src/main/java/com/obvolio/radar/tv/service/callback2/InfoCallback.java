/*
 * Receives a loaded RelationInfo, or an exception and message on failure.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.relation.model.RelationInfo;

public interface InfoCallback {

    void onInfoLoaded(RelationInfo u);

    void onError(Exception e, String msg);

}
