package com.chat.list.composable

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraint block for the body column, placed below the forward header.
 * Note: `to` only builds pairs here; no anchors are linked.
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
            top to forwardHeaderRef.bottom
            start to parent.start
            end to parent.end
            bottom to parent.bottom
        }
    }
}
