package b8

/**
 * A value computed on first read; SynchronizedLazyImpl is the synchronized form.
 */
interface Lazy<out T> {
    val value: T
}
