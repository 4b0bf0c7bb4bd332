/*
 * A stateless callback object that does nothing when invoked.
 */
package com.velmelix.article.ui.widgets

object AgreementDialogNoOp : () -> Unit {
    override fun invoke() {
    }
}
