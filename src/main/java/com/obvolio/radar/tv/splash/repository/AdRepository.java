/*
 * Empty interface implemented by both the local and the remote splash ad repositories.
 */
package com.obvolio.radar.tv.splash.repository;

public interface AdRepository {

}
