package b8

/**
 * No lock is given, so the m_2 instance synchronizes on itself.
 */
fun <T> a(initializer: () -> T): e_2<T> = m_2(initializer)
