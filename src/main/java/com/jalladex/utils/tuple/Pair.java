/*
 * A mutable two-value holder with value equality. Two pairs are equal when each slot matches under
 * CommonUtils.equalsNullSafe, and the hash is the sum of the hashes of the non-null slots. Triple
 * and Quad extend it and chain their equals and hashCode through it.
 */
package com.jalladex.utils.tuple;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Pair<T1, T2> {
    @Nullable private T1 first;
    @Nullable private T2 second;

    public Pair(@Nullable final T1 first, @Nullable final T2 second) {
        super();

        this.first  = first;
        this.second = second;
    }

    @Nullable
    public T1 getFirst() {
        return this.first;
    }

    public void setFirst(@Nullable final T1 first) {
        this.first = first;
    }

    @Nullable
    public T2 getSecond() {
        return this.second;
    }

    public void setSecond(@Nullable final T2 second) {
        this.second = second;
    }

    @Override
    public boolean equals(@Nullable final Object otherObj) {
        if (otherObj == null)
            return false;
        else if (!(otherObj instanceof Pair))
            return false;
        else {
            final Pair<?, ?> other = (Pair<?, ?>) otherObj;

            return CommonUtils.equalsNullSafe(this.first,  other.first)  &&
                   CommonUtils.equalsNullSafe(this.second, other.second);
        }
    }

    @Override
    public int hashCode() {
        // Null slots add 0. Swapped values give the same hash, e.g. (a, b) and (b, a), though
        // equals still tells them apart.
        int result = 0;

        if (this.first != null) {
            result += this.first.hashCode();
        }

        if (this.second != null) {
            result += this.second.hashCode();
        }

        return result;
    }
}
