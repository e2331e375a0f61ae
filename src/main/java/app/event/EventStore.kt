/*
 * Each EventStore instance takes its behavior from the integer kind set by its constructor, and
 * the untyped data field holds the object that kind works on. That object is an event DAO (11), a
 * SQL string (25), a migration map (15), an annotation map (1), a ContentInfo (3) or its builder
 * (2), a CollectionItemInfo (4), or a text view helper (9, 10). Most interface methods cast data
 * to the type they expect, so calling one on an instance of another kind fails with a cast error.
 * The context constructor builds the event database, checks its auto migration specs and type
 * converters, and keeps the DAO that the event methods then use. Those methods read rows through
 * pooled queries and cursors, keep each event's dates sorted newest first, and write through the
 * DAO, while the companion object creates and validates the Event table.
 */
package app.event

import accessibility.NodeInfo
import accessibility.NodeProviderImpl
import android.app.ActivityManager
import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.profileinstaller.ProfileInstallReceiver
import annotations.AnnotationLookup
import client.BaseClient
import client.ConnectionReportCallback
import com.zalterel.dayssince.Event
import com.zalterel.dayssince.database.EventDatabase
import com.zalterel.dayssince.database.EventDatabase_Impl
import common.ConnectionStatus
import common.Converters
import compat.ContentInfoApi
import content.ContentInfoBuilder
import content.ContentInfoSource
import content.ContentInfoWrapper
import db.SqlDatabase
import emoji.TextViewHelper
import executor.TaskExecutors
import java.io.Serializable
import java.time.LocalDate
import java.util.Arrays
import java.util.BitSet
import java.util.Collections
import java.util.Comparator
import java.util.TreeMap
import listener.ConnectionFailedListener
import menu.CascadingPopup
import menu.HoverRunnable
import menu.MenuItemModel
import menu.MenuModel
import migration.SchemaMigration
import profile.InstallDiagnostics
import storage.EventDaoImpl
import app.calendar.EventDao
import app.calendar.EventKeyExtractor
import schema.ForeignKey
import schema.ForeignKeyColumn
import schema.TableColumn
import schema.TableIndex
import schema.TableSchema
import sqlite.SqlProgram
import sqlite.SqlQuery
import storage.AutoClosingOpenHelper
import storage.CopyOpenHelper
import storage.DatabaseConfig
import storage.PooledQuery
import storage.ValidationResult
import tableinfo.SchemaReader
import util.CursorColumns
import widget.MenuHoverListener

class EventStore : AnnotationLookup, ContentInfoSource, ContentInfoBuilder, EventDao, InstallDiagnostics,
    ConnectionReportCallback, SqlQuery, MenuHoverListener {

    /**
     * Every constructor sets this exactly once. toString switches on it, and the ContentInfo
     * getters rely on build() producing kind 3 instances.
     */
    @JvmField
    val kind : Int

    /**
     * The runtime type of this value must match what the called method casts it to. For example,
     * getAnnotation and size need a HashMap, the event methods need an EventDaoImpl, and the menu
     * methods need a CascadingPopup.
     */
    @JvmField
    var data : Any? = null

    constructor(kind: Int, data: Any?) {
        this.kind = kind
        this.data = data
    }

    /**
     * This constructor leaves data null. On such an instance getAnnotation returns null and size
     * returns 0, but methods that cast data to a non-null type fail.
     */
    constructor(kind: Int, flag : Boolean) {
        this.kind = kind
    }

    /**
     * Builds the event database and keeps its DAO.
     * @param context The context the database is created for.
     */
    constructor(context: Context) {
        // Kind 11 marks an instance whose data becomes the event DAO at the end of this
        // constructor.
        kind = 11
        val name = "event-database"
        if (name.isBlank()) {
            throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
        }
        val callbacks = ArrayList<Any>()
        val typeConverters = ArrayList<Any>()
        val autoMigrationSpecs = ArrayList<Any>()
        // Kind 15 sets data to an empty LinkedHashMap. The auto migration loop below fills it,
        // keyed by start version, with each value a TreeMap keyed by end version.
        val migrationContainer = EventStore(15)
        val migrationsNotRequiredFrom = LinkedHashSet<Int>()
        val factory = Converters()
        // journalMode 3 turns write-ahead logging on further down. A low-RAM device, or a null
        // ActivityManager, gives 2 and leaves it off.
        val storeService = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val journalMode = if (storeService != null && !storeService.isLowRamDevice) {
            3
        } else {
            2
        }

        // The callback, converter and spec lists are all empty. With them, the checks below pass
        // only if the database requires no auto migration specs and no type converters.
        val env = DatabaseConfig(context, factory, migrationContainer, callbacks, journalMode, migrationsNotRequiredFrom, typeConverters, autoMigrationSpecs)

        // Resolve the generated implementation class next to EventDatabase
        val containerPackage = EventDatabase::class.java.getPackage()
        val containerPackageName = containerPackage!!.name
        var canonicalName = EventDatabase::class.java.getCanonicalName()!!
        if (!containerPackageName.isEmpty()) {
            // The +1 skips the dot after the package. For example,
            // "com.zalterel.dayssince.database.EventDatabase" becomes "EventDatabase", and implName
            // becomes "EventDatabase_Impl".
            canonicalName = canonicalName.substring(containerPackageName.length + 1)
        }
        // Nested names turn their dots into underscores, so a class Outer.Inner would resolve to
        // Outer_Inner_Impl.
        val implName = canonicalName.replace('.', '_') + "_Impl"
        val instance = try {
            val fullPackage = if (containerPackageName.isEmpty()) implName else "$containerPackageName.$implName"
            // The class is loaded and initialized with EventDatabase's own class loader, and its
            // no-argument constructor is called by reflection. Each reflective failure below is
            // rethrown as a RuntimeException.
            Class.forName(fullPackage, true, EventDatabase::class.java.getClassLoader()).newInstance()
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(
                "Cannot find implementation for "
                        + EventDatabase::class.java.getCanonicalName() + ". " + implName
                        + " does not exist"
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException(
                "Cannot access the constructor " + EventDatabase::class.java + ".canonicalName"
            )
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Failed to create an instance of " + EventDatabase::class.java + ".canonicalName"
            )
        }
        val item = instance as EventDatabase
        item.internalOpenHelper = item.createOpenHelper(env)

        // Every required auto migration spec must be provided exactly once
        val requiredMigrationSpecs = item.getRequiredAutoMigrationSpecs()
        val usedSpecs = BitSet()
        val autoMigrationSpecMap = item.autoMigrationSpecMap
        val providedSpecs = env.autoMigrationSpecs
        // The provided list is scanned from its end, so when several provided specs match, the
        // last one wins. For example, with provided [A, B] both assignable to spec S, index 1 is
        // taken and bit 1 is set.
        for (spec in requiredMigrationSpecs) {
            var foundIndex = -1
            for (i in (providedSpecs.size - 1) downTo 0) {
                if (spec.isAssignableFrom(providedSpecs[i].javaClass)) {
                    usedSpecs.set(i)
                    foundIndex = i
                    break
                }
            }
            if (foundIndex < 0) {
                throw IllegalArgumentException("A required auto migration spec ("
                        + spec.getCanonicalName() + ") is missing in the database "
                        + "configuration.")
            }
            // The map later passed to createAutoMigrations gets one entry per required spec class.
            autoMigrationSpecMap[spec] = providedSpecs[foundIndex]
        }
        // Unused auto migration spec found.
        for (i in providedSpecs.size - 1 downTo 0) {
            if (!usedSpecs[i]) {
                throw IllegalArgumentException("Unexpected auto migration specs"
                        + " found. Annotate AutoMigrationSpec implementation with "
                        + "@ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
            }
        }

        // Register each auto migration from version 1 to 2 unless one is already present
        for (autoMigration in item.createAutoMigrations(autoMigrationSpecMap)) {
            val container = env.migrationContainer
            // This cast holds only because migrationContainer was built as kind 15, whose data is
            // a LinkedHashMap.
            val migrationsByStart = container.data as LinkedHashMap<Int, Any?>
            // The keys 1 and 2 are fixed, so every auto migration is filed as 1 to 2. Because an
            // existing entry is skipped, only the first auto migration returned is stored.
            val migrationPresent = if (migrationsByStart.containsKey(1)) {
                val targets = (migrationsByStart[1] ?: emptyMap<Int, Any>()) as Map<Int, Any>
                targets.containsKey(2)
            } else {
                false
            }
            if (!migrationPresent) {
                val targets = migrationsByStart.getOrPut(1) { TreeMap<Int, SchemaMigration>() } as TreeMap<Int, SchemaMigration>
                if (targets.containsKey(2)) {
                    Log.w("ROOM", "Overriding migration " + targets[2] + " with " + autoMigration)
                }
                targets[2] = autoMigration
            }
        }

        EventDatabase.unwrapOpenHelper(CopyOpenHelper::class.java, item.getOpenHelper())
        EventDatabase.unwrapOpenHelper(AutoClosingOpenHelper::class.java, item.getOpenHelper())
        // The journal mode chosen above is applied here, after the open helper exists.
        val writeAheadLogging = env.journalMode == 3
        item.getOpenHelper().setWriteAheadLoggingEnabled(writeAheadLogging)
        item.callbacks = env.callbacks
        item.queryExecutor = TaskExecutors.ioExecutor
        item.allowMainThreadQueries = true

        // Every required type converter must be provided exactly once
        val foundSpecs = BitSet()
        val providedConverters = env.typeConverters
        val requiredTypeConverters = item.getRequiredTypeConverters()
        // Each entry maps a class to the converter classes it needs. Every converter class is
        // matched against the provided list from its end, and the match is stored in
        // item.typeConverters under that converter class.
        for ((key, value) in requiredTypeConverters) {
            for (aclass in value) {
                var foundIndex: Int = -1
                for (i in providedConverters.size - 1 downTo 0) {
                    if (aclass.isAssignableFrom(providedConverters[i].javaClass)) {
                        foundSpecs.set(i)
                        foundIndex = i
                        break
                    }
                }

                if (foundIndex < 0) {
                    throw IllegalArgumentException("A required type converter (" + aclass
                            + ") for " + key.canonicalName + " is missing in the database"
                            + " configuration.")
                }
                item.typeConverters[aclass] = providedConverters[foundIndex]
            }
        }

        // This is to check if unregistered TypeConverter is present.
        for (i in providedConverters.size - 1 downTo 0) {
            if (!foundSpecs[i]) {
                throw IllegalArgumentException("Unexpected type converter "
                        + providedConverters[i] + ". Annotate TypeConverter class "
                        + "with @ProvidedTypeConverter annotation "
                        + "or remove this converter from the builder.")
            }
        }

        // From here on data holds the DAO, and every event method casts it to EventDaoImpl.
        data = item.getEventDao()
    }

    /**
     * Wraps a SQL query string.
     * @param query The SQL of the query.
     */
    constructor(query: String) {
        // Kind 25 serves SqlQuery: query returns this string and bindTo binds nothing, so any ?
        // placeholder in it stays unbound.
        kind = 25
        data = query
    }

    constructor(view: TextView) {
        kind = 10
        data = TextViewHelper(view)
    }

    constructor(text: EditText) {
        kind = 9
        data = EditTextHelper(text)
    }

    /**
     * Kind 15 holds a migration map; any other kind holds a node provider.
     */
    constructor(kind: Int) {
        // Any kind other than 15 gets a NodeProviderImpl. That provider receives this instance
        // while the constructor is still running, before data is assigned.
        this.kind = kind
        when (kind) {
            15 -> data = LinkedHashMap<Any?, Any?>()
            else -> data = NodeProviderImpl(this)
        }
    }

    constructor(info: ContentInfo) {
        // Kind 3 is what the source, flags, clip and contentInfo getters and the ContentInfoCompat
        // branch of toString expect.
        kind = 3
        data = info
    }

    constructor(clip: ClipData, source: Int) {
        kind = 2
        // Kind 2 holds the builder that the three setters change and that build() turns into a
        // ContentInfo.
        data = ContentInfoApi.newBuilder(clip, source)
    }

    override fun getAnnotation(annotationClass: Class<*>): Annotation? {
        // Null data yields null. Otherwise the map is looked up by the annotation class, and a
        // stored value that is not an Annotation fails the cast.
        val annotations = data as HashMap<*, *>?
        return if (annotations == null) null else annotations.get(annotationClass) as Annotation?
    }

    /**
     * These three accessibility lookups ignore their arguments. The two finders return null and
     * performAction returns false, so no virtual view is exposed or acted on.
     */
    fun findHolderAt(virtualViewId: Int): NodeInfo? {
        return null
    }

    fun findHolder(virtualViewId: Int): NodeInfo? {
        return null
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    override fun size(): Int {
        // Null data counts as zero annotations, matching the null handling in getAnnotation.
        val annotations = data as HashMap<*, *>?
        return if (annotations == null) 0 else annotations.size
    }

    override fun toString(): String {
        // Kind 1 prints the map, or "[null]" when data is null. Kind 3 prints the ContentInfo
        // inside ContentInfoCompat{...}, and any other kind uses Object's default.
        when (this.kind) {
            1 -> {
                val annotations: HashMap<*, *>? = data as HashMap<*, *>?
                return if (annotations == null) "[null]" else annotations.toString()
            }

            3 -> return "ContentInfoCompat{" + (data as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    /**
     * This is valid on kind 25 instances, whose data is the SQL string.
     */
    override val query: String
        get() = data as String

    override fun bindTo(program: SqlProgram) {}

    /**
     * This only works when data is a FragmentManager; it runs that manager's queued transactions
     * at once.
     */
    fun executePendingWork() {
        (data as FragmentManager).executePendingTransactions()
    }

    override fun onResult(status: ConnectionStatus) {
        // Status code 0 is the only success. Any other code takes the failure path.
        val isSuccess: Boolean = status.statusCode == 0
        val client = data as BaseClient
        if (isSuccess) {
            // On success the client's remote service is requested with a null first argument and
            // the client's own scopes, and no listener is told.
            client.getRemoteService(null, client.scopes)
            return
        }
        // The listener is itself an EventStore whose data must be a ConnectionFailedListener. With
        // no listener, the failure goes nowhere.
        val failureListener: EventStore? = client.failureListener
        if (failureListener != null) {
            (failureListener.data as ConnectionFailedListener).onConnectionFailed(status)
        }
    }

    /**
     * These four getters read the ContentInfo held by kind 3 instances, such as the ones build()
     * creates.
     */
    override val source : Int
        get() = (data as ContentInfo).getSource()

    override val flags : Int
        get() = (data as ContentInfo).getFlags()

    override val clip : ClipData
        get() = (data as ContentInfo).getClip()

    override val contentInfo : ContentInfo
        get() = data as ContentInfo

    /**
     * The three setters change the kind 2 builder in place through ContentInfoApi. They return
     * nothing, so calls are not chained.
     */
    override fun setLinkUri(linkUri: Uri) {
        ContentInfoApi.setLinkUri(data as ContentInfo.Builder, linkUri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(data as ContentInfo.Builder, flags)
    }

    override fun setExtras(extras: Bundle) {
        ContentInfoApi.setExtras(data as ContentInfo.Builder, extras)
    }

    /**
     * The built ContentInfo is wrapped as kind 3, which the source, flags and clip getters
     * expect.
     */
    override fun build(): ContentInfoWrapper {
        return ContentInfoWrapper(
            EventStore(
                (data as ContentInfo.Builder).build()
            )
        )
    }

    /**
     * Cancels pending hover work and schedules opening the menu shown after [menu].
     */
    override fun postRetry(menu: MenuModel, item: MenuItemModel) {
        val popup = data as CascadingPopup
        // A null token removes every pending callback and message on the popup's handler, not only
        // those for this menu.
        popup.handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        // This is a linear search by identity for the showing entry whose menu is this menu.
        // Running past the end sets index to -1.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === showingMenus[index].menu) {
                break
            }
            index++
        }
        // A menu that is not currently showing schedules nothing.
        if (index == -1) {
            return
        }
        // The runnable gets the entry after the match, or null when the match is last. For
        // example, with showing menus [m0, m1, m2] and menu m1, nextInfo is m2's entry.
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] else null
        val hoverRunnable = HoverRunnable(this, nextInfo, item, menu)
        // The runnable is posted 200 ms of uptime ahead with the menu as its token. cancelPending
        // for the same menu, or the next postRetry, can therefore remove it before it runs.
        val uptime = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(hoverRunnable, menu, uptime)
    }

    /**
     * Only callbacks posted with this menu as token are removed, unlike postRetry, which clears
     * them all.
     */
    override fun cancelPending(menu: MenuModel, item: MenuItemModel) {
        (data as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onResultReceived(resultCode: Int, diagnostic: Serializable?) {
        val diagnosticName: String
        // The result code is mapped to a name for logging. Codes not listed, such as 9, log an
        // empty name.
        when (resultCode) {
            1 -> diagnosticName = "RESULT_INSTALL_SUCCESS"
            2 -> diagnosticName = "RESULT_ALREADY_INSTALLED"
            3 -> {
                diagnosticName = "RESULT_UNSUPPORTED_ART_VERSION"
            }

            4 -> {
                diagnosticName = "RESULT_NOT_WRITABLE"
            }

            5 -> {
                diagnosticName = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            }

            6 -> {
                diagnosticName = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            }

            7 -> {
                diagnosticName = "RESULT_IO_EXCEPTION"
            }

            8 -> {
                diagnosticName = "RESULT_PARSE_EXCEPTION"
            }

            10 -> {
                diagnosticName = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            }

            11 -> {
                diagnosticName = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            }

            else ->
                diagnosticName = ""
        }
        // Codes 6, 7 and 8 log at error level with the diagnostic as the throwable, so there the
        // diagnostic must be a Throwable or null. Either way, the code is then set as the
        // receiver's result code.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", diagnosticName)
        } else {
            Log.e("ProfileInstaller", diagnosticName, diagnostic as Throwable?)
        }
        (data as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * This logs a fixed marker and does not touch data.
     */
    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Each event goes through the insert-or-update by name, so an imported event whose name is
     * already stored updates that row. Its id from the backup or the other calendar means nothing
     * here: 0 stores it under a new id.
     */
    override fun importEvents(events: List<Event>) {
        for (event in events) {
            event.setEventId(0)
            updateEventDescription(event)
        }
    }

    override fun getEvents(selectedCalendar: String?): MutableList<Event> {
        // The list is sorted only after the cursor is closed. Each event's dates go newest first,
        // then the events are ordered by EventKeyExtractor(0) in descending order.
        if (selectedCalendar == null) {
            // A null calendar name returns an empty list without querying.
            return ArrayList()
        }
        val dao = data as EventDaoImpl
        // The finally below releases the pooled query and closes the cursor, including when a
        // column lookup throws.
        val query = PooledQuery.acquire("SELECT * FROM Event WHERE calName = ?")
        // Here bindString takes the value first and the one-based position second.
        query.bindString(selectedCalendar, 1)
        val database: EventDatabase = dao.database as EventDatabase_Impl
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query, null)
        val events = try {
            // Column positions are resolved once, before the row loop, rather than for each row.
            val calendarIdIndex = CursorColumns.indexOrThrow(cursor, "calendarId")
            val eventIdIndex = CursorColumns.indexOrThrow(cursor, "eventId")
            val nameIndex = CursorColumns.indexOrThrow(cursor, "name")
            val datesIndex = CursorColumns.indexOrThrow(cursor, "dates")
            val calNameIndex = CursorColumns.indexOrThrow(cursor, "calName")
            val warningTimeIndex = CursorColumns.indexOrThrow(cursor, "warningTime")
            val categoryIndex = CursorColumns.indexOrThrow(cursor, "category")
            val found = ArrayList<Event>(cursor.count)
            while (cursor.moveToNext()) {
                val calendarId = cursor.getInt(calendarIdIndex)
                val eventId = cursor.getInt(eventIdIndex)
                val name = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                // dates is stored as TEXT and turned into a list by Converters.toDates. A NULL
                // column passes null to it.
                val dates = Converters.toDates(if (cursor.isNull(datesIndex)) null else cursor.getString(datesIndex))
                val calName = if (cursor.isNull(calNameIndex)) null else cursor.getString(calNameIndex)
                // The two ids and warningTime are NOT NULL in createTables, so they are read
                // without null checks.
                val warningTime = cursor.getInt(warningTimeIndex)
                val category = if (cursor.isNull(categoryIndex)) null else cursor.getString(categoryIndex)
                found.add(Event(calendarId, eventId, name, dates, calName, warningTime, category))
            }
            found
        } finally {
            cursor.close()
            query.release()
        }
        for (event in events) {
            event.dates.sortWith(Collections.reverseOrder())
        }
        events.sortWith(Comparator.comparingInt(EventKeyExtractor(0)).reversed())
        return events
    }

    /**
     * This removes one date: the first in the stored list, which the newest-first order makes the
     * most recent. The whole event is deleted only when that date is its last.
     */
    override fun deleteSingleEvent(event: Event) {
        val eventId = event.getEventId()
        val dao = data as EventDaoImpl
        // The stored row, found by the caller's id, decides the count, not the dates on the passed
        // event.
        val toDeleteFromDB = dao.findEventById(eventId)
        if (toDeleteFromDB.dates.size == 1) {
            dao.delete(event)
        } else {
            // For example, with [d3, d2, d1] stored and d3 newest, the row is updated to [d2, d1].
            // An empty stored list reaches removeAt(0) and throws.
            toDeleteFromDB.dates.removeAt(0)
            dao.updateEvent(toDeleteFromDB)
        }
    }

    /**
     * The whole row is deleted, however many dates it has.
     */
    override fun deleteEvent(event: Event) {
        (data as EventDaoImpl).delete(event)
    }

    override fun replaceEventDate(event: Event, newDate: LocalDate) {
        val eventId = event.getEventId()
        val dao = data as EventDaoImpl
        val toDeleteFromDB = dao.findEventById(eventId)
        // The newest date is dropped and newDate is added, then the list is sorted newest first
        // again, the order deleteSingleEvent relies on. An empty date list throws here.
        toDeleteFromDB.dates.removeAt(0)
        // For example, with [d3, d1] stored and newDate d2, the list becomes [d1, d2] and then
        // sorts to [d2, d1].
        toDeleteFromDB.dates.add(newDate)
        toDeleteFromDB.dates.sortWith(Collections.reverseOrder())
        dao.updateEvent(toDeleteFromDB)
    }

    override fun addEventDate(event: Event, newDate: LocalDate) {
        // addDate changes the caller's event, which then goes through insert-or-update by name.
        // Its id is replaced by the stored row's id when that name exists.
        event.addDate(newDate)
        updateEventDescription(event)
    }

    /**
     * Inserts [event] when no event with its name is stored yet, otherwise updates it.
     */
    override fun updateEventDescription(event: Event) {
        // Sorting first means the dates written on insert or update are newest first.
        event.dates.sortWith(Collections.reverseOrder())
        val name = event.getName()
        val dao = data as EventDaoImpl
        val query = PooledQuery.acquire("SELECT * FROM Event WHERE name = ?")
        // A null name binds NULL, and in SQLite name = NULL matches no row, so an event without a
        // name is always inserted.
        if (name == null) {
            query.bindNull(1)
        } else {
            query.bindString(name, 1)
        }
        val database: EventDatabase = dao.database as EventDatabase_Impl
        database.assertNotSuspendingTransaction()
        var category: String? = null
        var eventFound: Event? = null
        val cursor = database.query(query, null)
        try {
            val calendarIdIndex = CursorColumns.indexOrThrow(cursor, "calendarId")
            val eventIdIndex = CursorColumns.indexOrThrow(cursor, "eventId")
            val nameIndex = CursorColumns.indexOrThrow(cursor, "name")
            val datesIndex = CursorColumns.indexOrThrow(cursor, "dates")
            val calNameIndex = CursorColumns.indexOrThrow(cursor, "calName")
            val warningTimeIndex = CursorColumns.indexOrThrow(cursor, "warningTime")
            val categoryIndex = CursorColumns.indexOrThrow(cursor, "category")
            // Only the first row with this name is read, to decide between insert and update. The
            // caller's event is written either way, on an update under the id of the row found here.
            if (cursor.moveToFirst()) {
                val calendarId = cursor.getInt(calendarIdIndex)
                val eventId = cursor.getInt(eventIdIndex)
                val foundName = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                val dates = Converters.toDates(if (cursor.isNull(datesIndex)) null else cursor.getString(datesIndex))
                val calName = if (cursor.isNull(calNameIndex)) null else cursor.getString(calNameIndex)
                val warningTime = cursor.getInt(warningTimeIndex)
                if (!cursor.isNull(categoryIndex)) {
                    category = cursor.getString(categoryIndex)
                }
                eventFound = Event(calendarId, eventId, foundName, dates, calName, warningTime, category)
            }
        } finally {
            cursor.close()
            query.release()
        }
        // The insert runs in its own transaction, non-exclusive when write-ahead logging is on.
        // endTransaction in the finally commits only if setTransactionSuccessful was reached.
        if (eventFound == null) {
            database.assertNotSuspendingTransaction()
            database.assertNotMainThread()
            database.assertNotMainThread()
            val writableDatabase = database.getOpenHelper().getWritableDatabase()
            database.invalidationTracker.syncTriggers(writableDatabase)
            if (writableDatabase.isWriteAheadLoggingEnabled()) {
                writableDatabase.beginTransactionNonExclusive()
            } else {
                writableDatabase.beginTransaction()
            }
            try {
                val adapter = dao.insertAdapter
                (adapter.database as EventDatabase_Impl).assertNotMainThread()
                // The adapter's shared statement is used when its lock flag flips from false to
                // true. Otherwise a fresh statement is created, and release is called in the
                // finally either way.
                val statement = if (adapter.lock.compareAndSet(false, true)) {
                    adapter.statement.value
                } else {
                    adapter.createStatement()
                }
                try {
                    adapter.bind(statement, event)
                    // The row id returned by executeInsert is discarded, so the passed event keeps
                    // the id it came with.
                    statement.sqliteStatement.executeInsert()
                } finally {
                    adapter.release(statement)
                }
                database.getOpenHelper().getWritableDatabase().setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } else {
            // The caller's event takes the found row's id so that updateEvent writes over that
            // row. None of the found row's other fields are carried over.
            event.setEventId(eventFound.getEventId())
            dao.updateEvent(event)
        }
    }

    override fun renameEvent(event: Event, newName: String?) {
        val eventId = event.getEventId()
        val dao = data as EventDaoImpl
        // The event is reloaded by id, and newName may be null.
        val toDeleteFromDB = dao.findEventById(eventId)
        toDeleteFromDB.setName(newName)
        // Only the name changes; dates and the other fields come from the stored row. A rename can
        // give two rows the same name, and updateEventDescription then reads only the first of
        // them.
        dao.updateEvent(toDeleteFromDB)
    }

    companion object {
        /**
         * Merges two annotation maps; annotations of [a] win over those of [b].
         */
        @JvmStatic
        fun mergeAnnotations(
            a: EventStore?,
            b: EventStore?
        ): EventStore? {
            // A null or empty map in a returns b. A non-empty a with b null or empty returns a
            // itself. Only when both maps are non-empty is a new kind 1 instance built.
            var result: EventStore? = a
            if (result != null) {
                val primary = result.data as HashMap<*, *>?
                if (primary != null && !primary.isEmpty()) {
                    if (b != null) {
                        val secondary = b.data as HashMap<*, *>?
                        if (secondary != null && !secondary.isEmpty()) {
                            val mergedAnnotations = HashMap<Class<*>, Annotation>()
                            // b is copied first and a second, so for the same annotation class a's
                            // entry overwrites b's. Keys come from each annotation's own class,
                            // not from the maps' keys.
                            for (annotation in (b.data as HashMap<*, *>).values) {
                                annotation as Annotation
                                mergedAnnotations.put(annotation.annotationClass.java, annotation)
                            }
                            for (annotation in (result.data as HashMap<*, *>).values) {
                                annotation as Annotation
                                mergedAnnotations.put(annotation.annotationClass.java, annotation)
                            }
                            result = EventStore(1, mergedAnnotations)
                        }
                    }
                    return result
                }
            }
            return b
        }

        @JvmStatic
        fun obtain(selected: Boolean, rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int): EventStore {
            // Kind 4 wraps a CollectionItemInfo. The heading flag is fixed to false, and selected
            // is passed last.
            return EventStore(4, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected))
        }

        /**
         * Checks that the `Event` table in [db] matches the expected schema.
         */
        @JvmStatic
        fun readTableInfo(db: SqlDatabase): ValidationResult {
            // Each expected column gives name, SQL type, not-null, primary key position, default
            // value and a final 1, where the rows read below pass 2. Only eventId has primary key
            // position 1, as in createTables.
            val hashMap: HashMap<String, TableColumn> = HashMap(7)
            hashMap.put(
                "calendarId",
                TableColumn("calendarId", "INTEGER", true, 0, null, 1)
            )
            hashMap.put(
                "eventId",
                TableColumn("eventId", "INTEGER", true, 1, null, 1)
            )
            hashMap.put(
                "name",
                TableColumn("name", "TEXT", false, 0, null, 1)
            )
            hashMap.put(
                "dates",
                TableColumn("dates", "TEXT", false, 0, null, 1)
            )
            hashMap.put(
                "calName",
                TableColumn("calName", "TEXT", false, 0, null, 1)
            )
            hashMap.put(
                "warningTime",
                TableColumn("warningTime", "INTEGER", true, 0, null, 1)
            )
            hashMap.put(
                "category",
                TableColumn("category", "TEXT", false, 0, null, 1)
            )
            // No foreign keys are expected, along with three non-unique, ascending, single-column
            // indices.
            val foreignKeys: HashSet<ForeignKey> = HashSet(0)
            val indices: HashSet<TableIndex> = HashSet(3)
            indices.add(
                TableIndex(
                    "index_Event_name",
                    false,
                    Arrays.asList(*arrayOf("name")),
                    Arrays.asList(*arrayOf("ASC"))
                )
            )
            indices.add(
                TableIndex(
                    "index_Event_category",
                    false,
                    Arrays.asList(*arrayOf("category")),
                    Arrays.asList(*arrayOf("ASC"))
                )
            )
            indices.add(
                TableIndex(
                    "index_Event_calName",
                    false,
                    Arrays.asList(*arrayOf("calName")),
                    Arrays.asList(*arrayOf("ASC"))
                )
            )
            val expected = TableSchema(hashMap, foreignKeys, indices)

            val existingColumns: Map<String, TableColumn> = db.query("PRAGMA table_info(`Event`)").use { read ->
                if (read.columnCount <= 0) {
                    emptyMap()
                } else {
                    val nameIndex = read.getColumnIndex("name")
                    val typeIndex = read.getColumnIndex("type")
                    val notNullIndex = read.getColumnIndex("notnull")
                    val pkIndex = read.getColumnIndex("pk")
                    val defaultValueIndex = read.getColumnIndex("dflt_value")
                    buildMap {
                        while (read.moveToNext()) {
                            val columnName = read.getString(nameIndex)
                            val type = read.getString(typeIndex)
                            // In SQLite's table_info, notnull is 0 or 1, and pk is the column's
                            // one-based position in the primary key, or 0 when the column is not
                            // part of it.
                            val notNull = read.getInt(notNullIndex) != 0
                            val primaryKeyPosition = read.getInt(pkIndex)
                            val defaultValue = read.getString(defaultValueIndex)
                            put(columnName, TableColumn(columnName, type, notNull, primaryKeyPosition, defaultValue, 2))
                        }
                    }
                }
            }

            val existingForeignKeys: Set<ForeignKey> = db.query("PRAGMA foreign_key_list(`Event`)").use { read2 ->
                val idIndex = read2.getColumnIndex("id")
                val seqIndex = read2.getColumnIndex("seq")
                val tableIndex = read2.getColumnIndex("table")
                val onDeleteIndex = read2.getColumnIndex("on_delete")
                val onUpdateIndex = read2.getColumnIndex("on_update")
                // The column mappings are read in one pass over the cursor first, so the cursor is
                // then rewound to before the first row.
                val columnMappings = SchemaReader.readForeignKeyColumns(read2)
                read2.moveToPosition(-1)
                buildSet {
                    while (read2.moveToNext()) {
                        // A key over several columns has one row per column, with seq 0, 1 and so
                        // on. Only a seq 0 row starts a key, and that key's columns are gathered
                        // from the mappings sharing its id.
                        if (read2.getInt(seqIndex) != 0) {
                            continue
                        }
                        val id = read2.getInt(idIndex)
                        val arrayList = ArrayList<String>()
                        val arrayList2 = ArrayList<String>()
                        val arrayList3 = ArrayList<ForeignKeyColumn>()
                        for (mapping in columnMappings) {
                            if (mapping.id == id) {
                                arrayList3.add(mapping)
                            }
                        }
                        for (mapping in arrayList3) {
                            arrayList.add(mapping.from)
                            arrayList2.add(mapping.to)
                        }
                        add(
                            ForeignKey(
                                read2.getString(tableIndex),
                                read2.getString(onDeleteIndex),
                                read2.getString(onUpdateIndex),
                                arrayList,
                                arrayList2
                            )
                        )
                    }
                }
            }

            val existingIndices: Set<TableIndex>? = db.query("PRAGMA index_list(`Event`)").use { read3 ->
                val nameIndex = read3.getColumnIndex("name")
                val originIndex = read3.getColumnIndex("origin")
                val uniqueIndex = read3.getColumnIndex("unique")
                if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                    null
                } else {
                    // Any index that cannot be read makes the whole list unknown
                    var complete = true
                    val found = buildSet {
                        while (read3.moveToNext()) {
                            // Only indices with origin "c", those made by CREATE INDEX, are
                            // compared. Indices SQLite creates for UNIQUE or PRIMARY KEY
                            // constraints are skipped.
                            if ("c" != read3.getString(originIndex)) {
                                continue
                            }
                            val indexName = read3.getString(nameIndex)
                            val unique = read3.getInt(uniqueIndex) == 1
                            val index = SchemaReader.readIndex(db, indexName, unique)
                            if (index == null) {
                                complete = false
                                break
                            }
                            add(index)
                        }
                    }
                    if (complete) found else null
                }
            }

            val found = TableSchema(existingColumns, existingForeignKeys, existingIndices)
            // On a mismatch, the message lists both schemas in full.
            if (expected != found) {
                return ValidationResult(
                    false,
                    "Event(com.zalterel.dayssince.Event).\n Expected:\n" + expected + "\n Found:\n" + found
                )
            }
            return ValidationResult(true, null)
        }

        /**
         * Creates the `Event` table, its indices and the room master table.
         */
        @JvmStatic
        fun createTables(db: SqlDatabase) {
            // With IF NOT EXISTS, each statement does nothing when its table or index already
            // exists, so running this again leaves stored rows in place.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`calendarId` INTEGER NOT NULL, `eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `dates` TEXT, `calName` TEXT, `warningTime` INTEGER NOT NULL, `category` TEXT)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Event_name` ON `Event` (`name`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Event_category` ON `Event` (`category`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Event_calName` ON `Event` (`calName`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // INSERT OR REPLACE keeps one row with id 42 holding the identity hash, overwriting
            // any earlier row.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4392af9c034dc6730c6350b41995fe83')")
        }
    }
}
