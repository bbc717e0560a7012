/*
 * Holds two values as an immutable, serializable pair with value equality, readable through
 * accessors or destructuring.
 */
package b8

import java.io.Serializable

class Pair<out A, out B>(private val first: A, private val second: B) : Serializable {
    fun first(): A = first

    fun second(): B = second

    /**
     * component1 and component2 return the same values as first and second.
     */
    fun component1(): A = first

    fun component2(): B = second

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Type arguments are erased at runtime, so any Pair matches here; the parts compare with
        // ==, so two nulls are equal.
        if (other !is Pair<*, *>) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    override fun hashCode(): Int {
        // Null parts hash as 0: a first hashing to 2 and a null second give 31*2+0 = 62.
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "($first, $second)"
    }
}
