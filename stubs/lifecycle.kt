// Stand-in: short names for AndroidX lifecycle classes.
package androidx.lifecycle

typealias n_2 = LifecycleObserver

class t_2<T> : MutableLiveData<T>() { fun l(value: T?) = setValue(value) }
