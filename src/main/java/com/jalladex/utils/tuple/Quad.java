/*
 * Adds a fourth nullable, read-only value to Triple. equals requires a Quad and delegates the
 * first three slots to Triple.equals. The hash adds the fourth slot's hash, or 0 if it is null, to
 * Triple's hash.
 */
package com.jalladex.utils.tuple;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Quad<T1, T2, T3, T4> extends Triple<T1, T2, T3> {
    @Nullable private T4 fourth;

    public Quad(final @Nullable T1 first, final @Nullable T2 second, final @Nullable T3 third, final @Nullable T4 fourth) {
        super(first, second, third);

        this.fourth = fourth;
    }

    public @Nullable T4 getFourth() {
        return this.fourth;
    }

    @Override
    public boolean equals(@Nullable final Object otherObj) {
        if (otherObj == null) {
            return false;
        }
        else if (otherObj instanceof Quad) {
            final Quad<?, ?, ?, ?> other = (Quad<?, ?, ?, ?>) otherObj;

            // super.equals compares the third slot via Triple and the first two via Pair before
            // the fourth slot is checked.
            return super.equals(otherObj) && CommonUtils.equalsNullSafe(this.fourth, other.fourth);
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode() + (this.fourth == null ? 0 : this.fourth.hashCode());
    }
}
