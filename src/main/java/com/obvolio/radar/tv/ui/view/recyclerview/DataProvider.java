package com.obvolio.radar.tv.ui.view.recyclerview;

/**
 *  the data provider for adapter
 * 
 */
public interface DataProvider<E> {
}
