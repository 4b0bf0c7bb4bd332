package unnamed

/**
 * A do-nothing () -> Unit for slots that need a callback.
 */
private object ChatPageNoop : () -> Unit {
    override fun invoke() {}
}
