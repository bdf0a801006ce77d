/*
 * Top-level and extension helpers used across the app, most of which resolve resources, strings
 * and system services through the application instance from getApplicationContext instead of
 * taking a Context. Date helpers either format an instant with a caller-chosen zone and locale, or
 * truncate dates to midnight so days can be compared. The WorkManager helpers check the state of
 * existing unique work before choosing REPLACE or APPEND. The fragment helpers swap the fragment
 * in R.id.fragment and give every back stack entry one shared name, so all of them can be popped
 * together.
 */
@file:JvmName("UtilsKt")

package com.welravia.mainapp.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.format.DateUtils
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkManager

import com.welravia.clancyquay.R
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.model.ValueHolder
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics

import io.realm.RealmQuery
import io.realm.RealmModel

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Multiplies by the number of miles in one meter, so 1000f meters gives about 0.621f miles.
 */
fun Float.metersToMiles() = this * 0.0006213712f
fun getColor(id: Int) = ContextCompat.getColor(BLApplication.getInstance(), id)

/**
 * The continuation returned here does nothing until the caller enqueues it, which is the lint
 * warning this suppresses.
 */
@SuppressLint("EnqueueWork")
fun WorkManager.beginUniqueWorkWithProperPolicy(
  uniqueWorkName: String,
  uniqueWork: OneTimeWorkRequest
): WorkContinuation {
  return beginUniqueWork(
    uniqueWorkName,
    uniqueWorkName.resolveExistingWorkPolicy(),
    uniqueWork
  )
}

fun getFirebaseAnalytics(): FirebaseAnalytics = BLApplication.firebaseAnalytics
fun <T : RealmModel> RealmQuery<T>.group(groupContent: RealmQuery<T>.() -> Unit): RealmQuery<T> {
  // Wraps the conditions added by groupContent in a query group
  beginGroup()
  groupContent()
  endGroup()
  return this
}

/**
 * API 24 and later use the overload that takes flags; older versions fall back to the deprecated
 * single-argument form.
 */
@Suppress("DEPRECATION")
fun String?.fromHtml(): CharSequence = when (this) {
  // A null receiver gives an empty string, and so does a null parse result, so callers always get
  // a non-null CharSequence.
  null -> ""
  else -> when (Build.VERSION.SDK_INT >= 24) {
    true -> Html.fromHtml(this, 0)
    false -> Html.fromHtml(this)
  } ?: ""
}

/**
 * A whitespace-only string counts as blank, and a null return cannot be told apart from the block
 * itself returning null.
 */
inline fun <R> String?.letIfNotBlank(block: (String) -> R): R? =
  if (this != null && !isBlank()) block((this)) else null

inline fun <E, R> List<E>?.letIfNotEmpty(block: (List<E>) -> R): R? =
  if (this != null && !isEmpty()) block((this)) else null

/**
 * The receiver is a plurals resource id; quantity only selects the plural form, so it must also be
 * passed in formatParams if the text should show it.
 */
fun Int.getQuantityFormattedString(quantity: Int, vararg formatParams: Any) =
  getApplicationContext().resources.getQuantityString(this, quantity, *formatParams)

fun Int.getFormattedString(vararg formatParams: Any) =
  getApplicationContext().getString(this, *formatParams)

/**
 * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
 * threads.
 */
fun Date.formatByPattern(
  dateFormat: String,
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  @SuppressLint("SimpleDateFormat")
  val dateFormatter = SimpleDateFormat(dateFormat, locale)
  dateFormatter.timeZone = zone
  return dateFormatter.format(this)
}

/**
 * The pattern is read from the string resource, so it can vary with the device locale.
 */
fun Date.formatByStringId(
  stringId: Int,
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
) = formatByPattern(stringId.getString(), zone, locale)

/**
 * Both dates are truncated to UTC midnight before subtracting, so this counts calendar days, not
 * elapsed time. For example, a post at 23:00 UTC and an expiry at 01:00 UTC two days later give
 * "2", not "1". The result is negative when expireDate is on an earlier day.
 */
fun daysBetween(expireDate: Date, postDate: Date): String {
  val today = postDate.getDayOfDate()
  val expireDay = expireDate.getDayOfDate()
  val timeRemaining = expireDay.time - today.time
  return TimeUnit.DAYS.convert(timeRemaining, TimeUnit.MILLISECONDS).toString()
}


fun Date.formatAbbrevMonth(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  // Passing the same start and end formats a single instant; a fresh Formatter is used each time
  // because formatDateRange appends its output to it.
  return DateUtils.formatDateRange(
    getApplicationContext(),
    Formatter(StringBuilder(50), locale),
    time,
    time,
    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH,
    zone.id
  )
    .toString()
}

/**
 * Defaults to UTC, so the midnight returned is UTC midnight rather than local midnight unless a
 * zone is given.
 */
fun Date.getDayOfDate(timeZone: TimeZone = CalendarUtils.utcTimeZone): Date =
  Calendar.getInstance(timeZone).run {
    time = this@getDayOfDate

    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)

    time
  }

/**
 * Orders nodes breadth-first from the roots. getValue() is a node's parent key, and a node's
 * children are the group whose key equals its userName. For example, A with a null value, B whose
 * value is A's userName and C whose value is B's userName give [A, B, C]. A node is only marked
 * active when it has at least one child.
 */
fun <T, E : ValueHolder<T>> List<E>.sortByParents(): List<E> {
  val sorted = arrayListOf<E>()
  val map = this.groupBy { it.getValue() }.toMutableMap()
  val rootNodes = LinkedList<E>()

  // Add all the roots to the array
  map.remove(null)?.let { nodesWithNoParent ->
    for (node in nodesWithNoParent) {
      rootNodes.add(node)
    }
  }

  while (!rootNodes.isEmpty()) {
    val node = rootNodes.poll() //remove node from list
    // Removing the child group from the map means each group is visited once, and whatever is
    // still in the map afterwards is treated as orphaned.
    map.remove(node.userName)?.let { nodesWithNoParent ->
      node.setActive(true)
      for (child in nodesWithNoParent) {
        rootNodes.add(child) //add child nodes to the roots list
      }
    }
    sorted.add(node) //add node to the sorted list.
  }

  // orphans (nodes that reference a parent id that doesn't exist)
  map.values.forEach {
    if (it.isNotEmpty()) sorted.addAll(it)
  }
  return sorted
}

/**
 * afterChange runs on every assignment, even when the new value equals the old one.
 */
fun <T> observableWithDidSet(initialValue: T, didSet: () -> Unit) =
  object : ObservableProperty<T>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
      didSet()
    }
  }

fun <T> observableWithDidSetPair(
  initialValue: T,
  didSet: (oldValue: T, newValue: T) -> Unit
) = object : ObservableProperty<T>(initialValue) {
  override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
    didSet(oldValue, newValue)
  }
}

/**
 * Every entry pushed by changeFragmentWithTransaction uses this same name, so an inclusive pop
 * removes all of them and goes back to the root fragment.
 */
fun FragmentActivity.popBackToRoot() {
  supportFragmentManager.popBackStack("main_back_stack", FragmentManager.POP_BACK_STACK_INCLUSIVE)
}

fun FragmentActivity.changeFragmentWithTransaction(
  fragment: Fragment,
  addToBackStack: Boolean,
  tag: String?,
  transactionBlock: FragmentTransaction.() -> Unit
) {
  // Skips the transaction entirely when the activity is finishing, so nothing is committed on an
  // activity that is going away.
  if (isFinishing) return
  supportFragmentManager.beginTransaction().let {
    // The caller's block runs before replace, so custom animations set there apply to the replace
    // that follows.
    it.transactionBlock()
    if (addToBackStack) {
      it.addToBackStack("main_back_stack")
    } else {
      // Pop the current fragment's own stack, then pop back to the main back stack
      supportFragmentManager.findFragmentById(R.id.fragment)?.childFragmentManager?.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

      // Both pops run immediately, before the new transaction is committed, so the replacement
      // starts from a cleared stack and does not stack on top of earlier entries.
      supportFragmentManager.popBackStackImmediate("main_back_stack", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    it.replace(R.id.fragment, fragment, tag)
    it.commit()
  }
}

fun FragmentActivity.changeFragment(
  fragment: Fragment,
  addToBackStack: Boolean = false,
  animate: Boolean = false,
  tag: String? = null
) {
  // The animation ids give the enter, exit, pop-enter and pop-exit transitions in the order
  // FragmentTransaction expects.
  changeFragmentWithTransaction(fragment, addToBackStack, tag) {
    if (animate) {
      setCustomAnimations(
        R.anim.fragment_enter,
        R.anim.fragment_exit,
        R.anim.fragment_pop_enter,
        R.anim.fragment_pop_exit
      )
    }
  }
}

fun FirebaseAnalytics.logBlEvent(event: String, params: Bundle? = null) {
  logEvent(event, params)
}

fun Date.isBeforeTruncated(
  date: Date,
  field: Int
): Boolean {
  // Clears every calendar field below the given one
  fun truncateToField(date: Date, field: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    for (i in listOf(
      Calendar.MILLISECOND,
      Calendar.SECOND,
      Calendar.MINUTE,
      Calendar.HOUR_OF_DAY,
      Calendar.DAY_OF_MONTH,
      Calendar.MONTH,
      Calendar.YEAR
    )
    ) {
      if (field == i) {
        break
      }

      // Under the default lenient calendar, setting DAY_OF_MONTH to 0 resolves to the last day of
      // the previous month. Both dates are shifted the same way, so the comparison still orders
      // them at the chosen field. For example, with DAY_OF_MONTH, 08:00 and 10:00 on the same day
      // compare as not before.
      calendar.set(i, 0)
    }

    return calendar.time
  }

  return truncateToField(this, field)
    .before(truncateToField(date, field))
}

fun getDimensionPixelSizeByName(key: String): Int {
  val resources = getApplicationContext().resources
  // Looks the name up among the platform's own dimensions; getIdentifier returns 0 when the name
  // is unknown, which then gives a height of 0.
  val resourceId = resources.getIdentifier(key, "dimen", "android")
  return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}

// Height of the on-screen navigation bar, or 0 when the device has hardware keys
fun getNavigationBarHeight(): Int {
  val hasPermanentMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey()
  val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
  var height = 0
  if (!hasPermanentMenuKey && !hasBackKey) {
    val isPortrait =
      getApplicationContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val isLargeScreen =
      (getApplicationContext().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
        Configuration.SCREENLAYOUT_SIZE_LARGE
    // Landscape on a screen smaller than large gets no resource name, so the height stays 0.
    val resourceName = when {
      isPortrait -> "navigation_bar_height"
      isLargeScreen -> "navigation_bar_height_landscape"
      else -> null
    }
    if (resourceName != null) {
      height = getDimensionPixelSizeByName(resourceName)
    }
  }
  return height
}

fun getApplicationContext(): Context = BLApplication.getInstance()
fun Int.getColorStateList() = ContextCompat.getColorStateList(getApplicationContext(), this)
fun Int.getDimension() = getApplicationContext().resources.getDimension(this)
fun colorDrawableFromHex(hexColor: String) = ColorDrawable(Color.parseColor("#$hexColor"))
fun Date.formatDateAbbrevMonthAndDay(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  return DateUtils.formatDateRange(
    getApplicationContext(),
    Formatter(StringBuilder(50), locale),
    time,
    time,
    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH,
    zone.id
  ).toString()
}

fun Date.formatDateAbbrevMonth(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  return DateUtils.formatDateRange(
    getApplicationContext(),
    Formatter(StringBuilder(50), locale),
    time,
    time,
    DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH,
    zone.id
  ).toString()
}

fun Date.formatNumeric(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  return DateUtils.formatDateRange(
    getApplicationContext(),
    Formatter(StringBuilder(50), locale),
    time,
    time,
    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE,
    zone.id
  ).toString()
}

fun Date.formatMonthYear(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  return DateUtils.formatDateRange(
    getApplicationContext(),
    Formatter(StringBuilder(50), locale),
    time,
    time,
    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY,
    zone.id
  ).toString()
}

fun Date.formatDateNoYearAbbrevWeekday(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  return DateUtils.formatDateRange(
    getApplicationContext(),
    Formatter(StringBuilder(50), locale),
    time,
    time,
    DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_WEEKDAY,
    zone.id
  ).toString()
}

fun Date.formatShortDateTime(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  val dateFormatter = DateFormat.getDateTimeInstance(
    DateFormat.SHORT,
    DateFormat.SHORT,
    locale
  )
  dateFormatter.timeZone = zone
  return dateFormatter.format(this)
}

fun Date.formatShortTime(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  val dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, locale)
  dateFormatter.timeZone = zone
  return dateFormatter.format(this)
}

fun Date.formatNumericShort(
  zone: TimeZone = TimeZone.getDefault(),
  locale: Locale = Locale.getDefault()
): String {
  val dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, locale)
  dateFormatter.timeZone = zone
  return dateFormatter.format(this)
}

fun isSameDay(a: Date?, b: Date?) =
  when {
    // Two nulls count as the same day, while a single null never matches.
    a == null || b == null -> a == null && b == null
    else -> CalendarUtils.isSameDayAllowingMidnight(a.time, b.time)
  }

fun Int.getDimensionPixelSize() =
  getApplicationContext().resources.getDimensionPixelSize(this)

private fun String.resolveExistingWorkPolicy(): ExistingWorkPolicy {
  // get() blocks the calling thread until WorkManager returns the work states for this unique
  // name.
  val workInfo = getWorkManager().getWorkInfosForUniqueWork(this).get()

  // all is true on an empty list, so when no work exists yet the policy is REPLACE. APPEND is only
  // used while some earlier work with this name is still unfinished, so the new request is chained
  // after it.
  return if (workInfo.all { it.state.isFinished }) {
    ExistingWorkPolicy.REPLACE
  } else {
    ExistingWorkPolicy.APPEND
  }
}

fun getEndOfYesterday(): Date {
  val calendar = CalendarUtils.getTodayCalendar()
  // Steps back one day before setting the clock to 23:59:00 with seconds cleared.
  calendar.add(Calendar.DATE, -1)
  calendar.set(Calendar.HOUR_OF_DAY, 23)
  calendar.set(Calendar.MINUTE, 59)
  calendar.set(Calendar.SECOND, 0)
  return calendar.time
}

fun getSollarixCore() = BLApplication.sollarixSdk

fun getWorkManager() = WorkManager.getInstance(getApplicationContext())
fun getNotificationHelper() = BLApplication.notificationHelper

fun WorkManager.enqueueUniqueWorkWithProperPolicy(uniqueWorkName: String, uniqueWork: OneTimeWorkRequest) {
  enqueueUniqueWork(uniqueWorkName,
          uniqueWorkName.resolveExistingWorkPolicy(), uniqueWork)
}
fun String?.getCalendarEventDrawableId(): Int {
  // A null receiver produces the name "calendar_event_null". The result is 0 when no drawable with
  // the built name exists.
  val uri = "calendar_event_$this"
  val packageName = BLApplication.getInstance().packageName
  return getApplicationContext().resources.getIdentifier(uri, "drawable", packageName)
}

/**
 * Reads a point written as POINT(x y). The first number is used as longitude and the second as
 * latitude, so "POINT(10.5 20.25)" gives LatLng(20.25, 10.5).
 */
fun parseLatLng(point: String): LatLng? {
  if (!point.contains("POINT")) {
    return null
  }

  val prespace = point.substring(point.indexOf("(") + 1, point.indexOf(")"))
  val locationcoords = prespace.split(" ")
  return LatLng(locationcoords[1].toDouble(), locationcoords[0].toDouble())
}

fun isPlayServicesAvailable(): Boolean {
  //ConnectionResult.SUCCESS == 0
  return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext())==0
}

fun Int.getString() = getApplicationContext().getString(this)

fun String.toUrl(): String {
  return if (!startsWith("http://") && !startsWith("https://")) {
    "https://$this"
  } else {
    this
  }
}

fun Int.getInteger() = getApplicationContext().resources.getInteger(this)

fun getDrawable(@DrawableRes drawableId: Int): Drawable? {
  return try {
    ContextCompat.getDrawable(getApplicationContext(), drawableId)
  } catch (e: Resources.NotFoundException) {
    null
  }
}

fun Int.getIntArray() = getApplicationContext().resources.getIntArray(this)

fun Int.getTypedArrayResourceIds(): IntArray {
  val typedArray = getApplicationContext().resources.obtainTypedArray(this)
  val ids = IntArray(typedArray.length())

  for (i in 0 until typedArray.length()) {
    // Entries that are not resource references come back as 0.
    ids[i] = typedArray.getResourceId(i, 0)
  }

  // The TypedArray is released only after every id has been copied into the plain IntArray that is
  // returned.
  typedArray.recycle()
  return ids
}

/**
 * With no type given, resourceName must include its type, as in "drawable/name", to be found;
 * otherwise the result is 0.
 */
fun getResourceIdByName(resourceName: String) = getApplicationContext().resources.getIdentifier(
  resourceName, null, getApplicationContext().packageName
)

fun String?.isValidEmailList(): Boolean {
  val regex = "^(([a-zA-Z0-9_\\-\\.\\'\\+]+)(?<!\\.)@(?!\\.)([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5}){1,25})+([;,\\s]+?(([a-zA-Z0-9_\\-\\.\\'\\+]+)(?<!\\.)@(?!\\.)([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5}){1,25})+)*\\s?$".toRegex()
  // A null receiver is treated as invalid, not as an empty list.
  return this?.matches(regex) ?: false
}
