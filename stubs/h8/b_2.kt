// Stand-in for the Kotlin standard library's platform hooks that b8 reaches: hands on to Throwable.addSuppressed.
package h8

open class b_2 {
    open fun a(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

    companion object {
        @JvmField
        val a = b_2()
    }
}
