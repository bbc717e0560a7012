package b8

/**
 * A value computed on first read; m_2 is the synchronized form.
 */
interface e_2<out T> {
    val value: T
}
