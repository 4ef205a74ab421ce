/*
 * A Quad variant that annotates the constructor, the getters and the first two setters @NonNull.
 * The annotations only guide static analysis, and every call delegates to Quad. Quad has no
 * setters for the third and fourth values, so those keep the values given to the constructor.
 */
package com.jalladex.utils.tuple;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class NonNullQuad<T1, T2, T3, T4> extends Quad<T1, T2, T3, T4> {
    public NonNullQuad(@NonNull final T1 first, @NonNull final T2 second, @NonNull final T3 third, @NonNull final T4 fourth) {
        super(first, second, third, fourth);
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

    @NonNull
    @Override
    public T3 getThird() {
        return super.getThird();
    }

    @NonNull
    @Override
    public T4 getFourth() {
        return super.getFourth();
    }
}
