/*
 * Names the four edges of a box that drawBorders can stroke.
 */
package com.valsatec.ui.utils.modifiers

enum class BorderSide { Top, Bottom, Left, Right }
