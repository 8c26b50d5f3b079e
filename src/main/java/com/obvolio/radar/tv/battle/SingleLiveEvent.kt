package com.obvolio.radar.tv.battle

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

  private val pending = AtomicBoolean(false)

  /**
   * Marks the value pending so that only one observer delivery consumes it.
   */
  override fun setValue(value: T) {
    pending.set(true)
    super.setValue(value)
  }

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    // Observe the internal MutableLiveData
    if (hasObservers()) {
      Log.w(
          TAG,
          "Multiple observers registered but only one will be notified of changes."
      )
    }
    super.observe(
        owner,
        Observer<T> { t ->
          // Observe changes only if the value was marked as pending; then trigger the single-update
          // {@link Observer}
          if (pending.compareAndSet(true, false)) {
            observer.onChanged(t)
          }
        })
  }

  companion object {
    private const val TAG = "SingleLiveEvent"
  }
}
