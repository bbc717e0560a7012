package b8

import java.io.Serializable

class j_2<out A, out B>(private val a: A, private val b: B) : Serializable {
    fun a(): A = a

    fun b(): B = b

    /**
     * c and d return the same values as a and b.
     */
    fun c(): A = a

    fun d(): B = b

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is j_2<*, *>) return false
        if (a != other.a) return false
        if (b != other.b) return false
        return true
    }

    override fun hashCode(): Int {
        var result = a?.hashCode() ?: 0
        // Null parts hash as 0; for example, hashes 1 and 2 give 31*1+2 = 33.
        result = 31 * result + (b?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "($a, $b)"
    }
}
