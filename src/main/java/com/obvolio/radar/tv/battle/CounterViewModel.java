package com.obvolio.radar.tv.battle;

import androidx.lifecycle.n;

/**
 * Exposes a single count that starts at 0 and is changed only through setCount.
 */
public class CounterViewModel extends BaseViewModel {

    private final n<Integer> count = new n<>(0);

    public void setCount(int count) {
        this.count.b(count);
    }

    public n<Integer> initSubscriptions() {
        return count;
    }
}
