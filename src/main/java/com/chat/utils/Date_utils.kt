/*
 * Parses UTC timestamp strings with one shared parser and turns them into relative time, clock
 * time or a date, or checks whether they fall today, yesterday or on the same day. Most String
 * helpers turn parse failures into null or false. Day checks compare Calendar fields in the
 * device's default time zone.
 */
package com.chat.utils

import com.chat.list.MessageDTO
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.ocpsoft.prettytime.PrettyTime

/**
 * The Z is matched as literal text, so setting UTC here is what makes the parsed instant correct.
 */
val isoParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

val dateFormatterDefault = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
val timeFormatterDefault = SimpleDateFormat("HH:mm", Locale.ENGLISH)
val timeAgoFormatterDefault = PrettyTime()

/**
 * Each of these three yields null when the string does not fully match the pattern, such as when
 * milliseconds are missing.
 */
fun String.formatTimeAgoOrNull() = runCatching { isoParser.parse(this) }.getOrNull()?.let {
    timeAgoFormatterDefault.format(it)
}

fun String.formatTimeOrNull() = runCatching { isoParser.parse(this) }.getOrNull()?.let {
    timeFormatterDefault.format(it)
}

fun String.formatDateOrNull() = runCatching { isoParser.parse(this) }.getOrNull()?.let {
    dateFormatterDefault.format(it)
}

/**
 * Throws NullPointerException when the string cannot be parsed.
 */
fun String.formatDate(): String = formatDateOrNull()!!

fun String.timeUntilNowMillis(): Long? =
    try {
        val date = isoParser.parse(this)!!
        // Positive for past timestamps, negative for future ones.
        Calendar.getInstance().timeInMillis - date.time
    } catch (_: Throwable) {
        null
    }

fun isSameDay(date1: Date, date2: Date):Boolean{
    val calendar1 = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()
    calendar1.time = date1
    calendar2.time = date2
    // Compares fields in the local zone, so two UTC instants an hour apart can fall on different
    // local days.
    return calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR] && calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]
}

fun String.isToday(): Boolean = try {
    isToday(isoParser.parse(this)!!)
} catch (_: Throwable) {
    false
}

fun isToday(date: Date): Boolean {
    val currentCal = Calendar.getInstance()
    val cal = Calendar.getInstance()
    cal.time = date
    return currentCal[Calendar.DAY_OF_YEAR] == cal[Calendar.DAY_OF_YEAR] && currentCal[Calendar.YEAR] == cal[Calendar.YEAR]
}

fun String.isYesterday(): Boolean = try {
    isYesterday(isoParser.parse(this)!!)
} catch (_: Throwable) {
    false
}

fun isYesterday(date: Date): Boolean {
    val currentCal = Calendar.getInstance()
    // Stepping back a day also rolls the year, so on the first day of a year it matches the last
    // day of the previous year.
    currentCal.add(Calendar.DAY_OF_YEAR, -1)
    val cal = Calendar.getInstance()
    cal.time = date
    return currentCal[Calendar.DAY_OF_YEAR] == cal[Calendar.DAY_OF_YEAR] && currentCal[Calendar.YEAR] == cal[Calendar.YEAR]
}

fun shouldShowDateSeparatorLabel(
    index: Int,
    totalCount: Int,
    currentItem: MessageDTO,
    comparableItem: MessageDTO?,
    showForToppest: Boolean = true
): Boolean {
    val currentItemCreatedAt = currentItem.createdAt
    val comparableItemCreatedAt = comparableItem?.createdAt

    // With showForToppest set, the last index, such as 4 when totalCount is 5, gets a label even
    // with no neighbour to compare.
    if (showForToppest && index == totalCount - 1) return true
    if (index < 0) return false

    val currentItemDate = isoParser.parse(currentItemCreatedAt)
    val comparableItemDate = comparableItemCreatedAt?.let { isoParser.parse(comparableItemCreatedAt) }

    // A label appears only when both timestamps parse and fall on different local days; a null
    // neighbour gives false, and parse errors are not caught here.
    if(currentItemDate != null && comparableItemDate != null){
        val isSameDay = isSameDay(currentItemDate, comparableItemDate)
        return !isSameDay
    }

    return false

}
