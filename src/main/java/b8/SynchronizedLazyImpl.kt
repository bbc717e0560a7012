package b8

import java.io.Serializable

internal class SynchronizedLazyImpl<out T>(
    initializer: () -> T,
    lock: Any? = null,
) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * _value holds UNINITIALIZED_VALUE until the initializer has run; volatile lets the unlocked
     * read see a published value.
     */
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(this.lock) {
                val _v2 = _value
                // Rechecked under the lock so a racing thread cannot run the initializer twice.
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer frees what it captured; if it throws, _value stays
                    // UNINITIALIZED_VALUE and the next read retries.
                    initializer = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
