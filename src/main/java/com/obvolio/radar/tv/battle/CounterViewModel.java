/*
 * Holds an observable integer count starting at zero; setCount uses setValue, so callers must be
 * on the main thread.
 */
package com.obvolio.radar.tv.battle;

import androidx.lifecycle.MutableLiveData;

public class CounterViewModel extends BaseViewModel {

    private final MutableLiveData<Integer> count = new MutableLiveData<>(0);

    public void setCount(int count) {
        this.count.setValue(count);
    }

    public MutableLiveData<Integer> getCount() {
        return count;
    }
}
