/*
 * Empty interface that the activation remote source implements; it declares no methods.
 */
package com.obvolio.radar.tv.activate.api;

public interface ActivateContract {
}
