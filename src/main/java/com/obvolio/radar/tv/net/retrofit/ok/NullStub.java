/*
 * Throwing null raises a NullPointerException, so throwNull always throws one.
 */
package com.obvolio.radar.tv.net.retrofit.ok;

/**
 * 抛问题用的
 */
public class NullStub {

  public void throwNull(){
    throw null;
  }
}
