package b8

/**
 * No lock is given, so the SynchronizedLazyImpl instance synchronizes on itself.
 */
fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
