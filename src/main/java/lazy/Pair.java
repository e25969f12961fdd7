/*
 * Holds two values of any type, either of which may be null, with equality by value and a hash
 * built from both. component1 and component2 return the same fields as getFirst and getSecond.
 */
package lazy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so pairs match
        // field by field.
        if (!Intrinsics.areEqual(this.first, pair.first) || !Intrinsics.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    /**
     * Computes 31 times the first hash plus the second, with null counting as 0. For example,
     * hashes 1 and 2 give 33 while the swapped pair gives 63.
     */
    public int hashCode() {
        int firstHash = (first == null ? 0 : first.hashCode()) * 31;
        return firstHash + (second != null ? second.hashCode() : 0);
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
