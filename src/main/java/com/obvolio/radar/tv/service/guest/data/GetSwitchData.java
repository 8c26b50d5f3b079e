package com.obvolio.radar.tv.service.guest.data;

import java.io.Serializable;

/**
 * The SDK switch settings ("switchSdk" of getSwitch), decoded from their JSON text.
 */
public class GetSwitchData implements Serializable {
}
