/*
 * Records a suppressed throwable through the platform method, skipping self-suppression, which
 * Java rejects.
 */
package b8

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
internal fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        (this as java.lang.Throwable).addSuppressed(exception)
    }
}
