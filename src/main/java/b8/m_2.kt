package b8

import java.io.Serializable

internal class m_2<out T>(
    initializer: () -> T,
    lock: Any? = null,
) : e_2<T>, Serializable {
    private var a: (() -> T)? = initializer
    /**
     * b holds o_2 until the initializer has run; volatile lets the unlocked read see a published
     * value.
     */
    @Volatile private var b: Any? = o_2
    private val c = lock ?: this

    override val value: T
        get() {
            val _v1 = b
            if (_v1 !== o_2) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(c) {
                val _v2 = b
                // Rechecked under the lock so a racing thread cannot run the initializer twice.
                if (_v2 !== o_2) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = a!!()
                    b = typedValue
                    // Dropping the initializer frees what it captured; if it throws, b stays o_2
                    // and the next read retries.
                    a = null
                    typedValue
                }
            }
        }

    fun a(): Boolean = b !== o_2

    override fun toString(): String = if (a()) value.toString() else "Lazy value not initialized yet."

}
