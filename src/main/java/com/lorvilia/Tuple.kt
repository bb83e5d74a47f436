package com.lorvilia

/**
 * @param selection is String query to execute, where part
 * @param arguments is Query Params for filling out ? signs in selection part
 */
data class Tuple(
        val selection:String,
        val arguments:Array<String>
)
