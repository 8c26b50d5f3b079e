package com.obvolio.radar.tv.presenter.session.im;

/**
 * The answer of an IM cache lookup: whether it succeeded, and what it found (null when nothing).
 */
public interface RequestCallback2<T> {
    void onResult(boolean success, T result);
}
