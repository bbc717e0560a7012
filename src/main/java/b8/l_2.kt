package b8

/**
 * Wraps the exception so it can be stored like a value.
 */
fun a(exception: Throwable): Any =
    k_2.b_2(exception)


fun b(value: Any?) {
    // Returns normally unless the value is a b_2 wrapper, whose throwable is rethrown.
    if (value is k_2.b_2) throw value.a
}
