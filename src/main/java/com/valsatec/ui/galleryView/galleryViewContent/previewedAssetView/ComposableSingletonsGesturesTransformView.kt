/*
 * Builds the nine cells of a 3x3 crop grid for a FlowRow, where each cell draws borders only on
 * sides that face another cell.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valsatec.ui.utils.modifiers.BorderSide
import com.valsatec.ui.utils.modifiers.drawBorders

// 3x3 grid of cells; outer edges of the grid are left without borders.
internal val cropGridCells: @Composable FlowRowScope.() -> Unit =
    {
        for (i in 0..8) {
            // The side list is kept across recompositions instead of being rebuilt on each pass.
            val borders = remember {
                val sides = BorderSide.entries.toMutableList()

                // Column and row come from i: cell 0 loses Left and Top, cell 8 loses Right and
                // Bottom, and centre cell 4 keeps all four sides.
                if (i % 3 == 0) sides.remove(BorderSide.Left)
                if ((i + 1) % 3 == 0) sides.remove(BorderSide.Right)
                if (i < 3) sides.remove(BorderSide.Top)
                if (i >= 6) sides.remove(BorderSide.Bottom)

                sides
            }

            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .fillMaxWidth(0.33166668f)
                    .fillMaxHeight(0.33166668f)
                    .drawBorders(GRID_COLOR, 4f, borders)
            ) {}
        }
    }
