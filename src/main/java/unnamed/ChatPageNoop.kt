/*
 * A no-argument callback that does nothing when invoked.
 */
package unnamed

internal object ChatPageNoop : () -> Unit {
    override fun invoke() {}
}
