package com.obvolio.radar.tv.service.parse.discover.bean;

/**
 * An entry of a discover card (banner, flow, stream, profile, group); its discover type selects
 * how the card shows it.
 */
public interface DiscoverType {
    int getDiscoverType();
}
