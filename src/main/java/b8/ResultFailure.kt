package b8

/**
 * Wraps the exception so it can be stored like a value.
 */
fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)


fun throwOnFailure(value: Any?) {
    // Returns normally unless the value is a Failure wrapper, whose throwable is rethrown.
    if (value is Result.Failure) throw value.exception
}
