package b8

import java.io.Serializable

class k_2<out T> : Serializable {

    companion object {
        fun <T> a(value: Any?): Any? = value
        /**
         * A stored value is either a plain value or a b_2 wrapper; b returns the wrapped
         * throwable, or null for a plain value.
         */
        fun b(value: Any?): Throwable? = when (value) {
            is b_2 -> value.a
            else -> null
        }
        inline fun c(value: Any?): Boolean = value is b_2
        inline fun d(value: Any?): Boolean = value !is b_2
    }
    class b_2(
        @JvmField
        val a: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is b_2 && a == other.a
        override fun hashCode(): Int = a.hashCode()
        override fun toString(): String = "Failure($a)"
    }
}
