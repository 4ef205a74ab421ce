/*
 * Adds a third nullable value, with no setter, to Pair and extends equality and hashing to cover
 * it. equals requires a Triple with matching first, second and third slots. The hash adds the
 * third slot's hash to Pair's hash.
 */
package com.jalladex.utils.tuple;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Triple<T1, T2, T3> extends Pair<T1, T2> {
    @Nullable private T3 third;

    public Triple(@Nullable final T1 first, @Nullable final T2 second, @Nullable final T3 third) {
        super(first, second);

        this.third = third;
    }

    @Nullable
    public T3 getThird() {
        return this.third;
    }

    @Override
    public boolean equals(@Nullable final Object otherObj) {
        if (otherObj == null) {
            return false;
        }
        else if (otherObj instanceof Triple) {
            final Triple<?, ?, ?> other = (Triple<?, ?, ?>) otherObj;

            return super.equals(otherObj) &&
                   CommonUtils.equalsNullSafe(this.third, other.third);
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Sum of the slot hashes, e.g. slot hashes 3 and 5 with a null third slot give 8.
        return super.hashCode() + (this.third != null ? this.third.hashCode() : 0);
    }
}
