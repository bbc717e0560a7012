package b8

import java.io.Serializable

class Result<out T> : Serializable {

    companion object {
        fun <T> success(value: Any?): Any? = value
        /**
         * A stored value is either a plain value or a Failure wrapper; exceptionOrNull returns the
         * wrapped throwable, or null for a plain value.
         */
        fun exceptionOrNull(value: Any?): Throwable? = when (value) {
            is Failure -> value.exception
            else -> null
        }
        inline fun isFailure(value: Any?): Boolean = value is Failure
        inline fun isSuccess(value: Any?): Boolean = value !is Failure
    }
    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
