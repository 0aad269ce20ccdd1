// Stand-in for Play Games Services v2 (see PlayGamesSdk): a loaded value, null when there is none.
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
