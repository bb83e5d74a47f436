package com.chat.list.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraint block for the forward header, placed above the body column.
 * Note: anchors are linked with `linkTo`; the width fills the horizontal constraints.
 */
class ForwardHeaderConstraints(
    private val bodyColumnRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // Width is the only setting assigned here; fillToConstraints sizes the header from its
            // horizontal constraints, not its content.
            width = Dimension.fillToConstraints
            top.linkTo(parent.top)
            start.linkTo(bodyColumnRef.start)
            end.linkTo(bodyColumnRef.end)
            bottom.linkTo(bodyColumnRef.top)
        }
    }
}
