/*
 * A Pair variant that marks its constructor arguments, getters and setters @NonNull for static
 * checks. The annotations add no runtime checks, and all storage stays in Pair.
 */
package com.jalladex.utils.tuple;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class NonNullPair<T1, T2> extends Pair<T1, T2> {
    public NonNullPair(@NonNull final T1 first, @NonNull final T2 second) {
        super(first, second);
    }

    @NonNull
    @Override
    public T1 getFirst() {
        return super.getFirst();
    }

    @Override
    public void setFirst(@NonNull final T1 first) {
        super.setFirst(first);
    }

    @NonNull
    @Override
    public T2 getSecond() {
        return super.getSecond();
    }
    @Override
    public void setSecond(@NonNull final T2 second) {
        super.setSecond(second);
    }
}
