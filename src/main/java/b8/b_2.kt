package b8

internal fun Throwable.a(exception: Throwable) {
    // The same instance is never passed along with itself.
    if (this !== exception) {
        h8.b_2.a.a(this, exception)
    }
}
