package com.zenvetec.app.waterfall.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base holder of every waterfall cell, the loading indicator included.
 */
abstract class WaterfallItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
