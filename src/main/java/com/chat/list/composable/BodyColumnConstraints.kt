package com.chat.list.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraint block for the body column, placed below the forward header.
 * Note: each anchor is linked with `linkTo`.
 */
class BodyColumnConstraints(
    private val forwardHeaderRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Runs as the body column's constrainAs block; the header reference is held so each pairing
     * names its bottom edge.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(forwardHeaderRef.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
