/*
 * Stores and reads employee work calendars in SQLite through Room, with employees themselves only
 * deleted or read back here. Writes use adapters and one shared statement built once in the
 * constructor and reused by every call. Each write runs in its own transaction, so a failure part
 * way rolls back the whole insert or delete. Suspending methods pass their work to
 * CoroutinesRoom.execute, while blocking methods first assert they are not inside a suspending
 * transaction. Dates cross into SQL as strings from DateTypeConverter, so every date filter
 * compares the formatted strings rather than Date objects.
 */
package bramelor.android.facepass.data.local.database;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import bramelor.android.facepass.data.model.EmployeeWithCalendars;
import bramelor.android.facepass.data.model.FPCalendar;
import bramelor.android.facepass.data.model.FPEmployee;

/**
 * Implements EmployeeCalendarDao on top of one RoomDatabase; all fields are final and are set once
 * in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmployeeCalendarDao_Impl implements EmployeeCalendarDao
{
    // Every query, cursor and transaction in this class runs against this database.
    private final RoomDatabase __db;

    // Insert statement for calendars; because it uses INSERT OR REPLACE, a row that conflicts on a
    // unique key is overwritten instead of raising an error.
    private final EntityInsertionAdapter<FPCalendar> __insertionAdapterOfFPCalendar;

    private final EntityDeletionOrUpdateAdapter<FPCalendar> __deletionAdapterOfFPCalendar;

    private final EntityDeletionOrUpdateAdapter<FPEmployee> __deletionAdapterOfFPEmployee;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EmployeeCalendarDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFPCalendar = new EntityInsertionAdapter<FPCalendar>(__db) {
            @Override
            public String createQuery() {
                // Column order here must match the bind indexes 1 to 7 in bind below. The nullif
                // turns an id of 0 into NULL, so a calendar still holding id 0 does not collide on
                // key 0; if id is the integer primary key, SQLite then assigns the key.
                return "INSERT OR REPLACE INTO `employee_calendar` (`workOnTime`,`workOffTime`,`ruleStartTime`,`ruleEndTime`,`isExtendWork`,`employeeOwnerId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FPCalendar value) {
                final String _tmp;
                // A null result from the formatter is bound as SQL NULL rather than as a string,
                // and the same holds for the other three date columns.
                _tmp = DateTypeConverter.formatDateTime(value.getWorkOnTime());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = DateTypeConverter.formatDateTime(value.getWorkOffTime());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = DateTypeConverter.formatDateTime(value.getRuleStartTime());
                if (_tmp_2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = DateTypeConverter.formatDateTime(value.getRuleEndTime());
                if (_tmp_3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_3);
                }
                final int _tmp_4;
                // The boolean is stored as 1 or 0; the readers below treat any nonzero value as
                // true.
                _tmp_4 = value.isExtendWork() ? 1 : 0;
                stmt.bindLong(5, _tmp_4);
                if (value.getEmployeeOwnerId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEmployeeOwnerId());
                }
                // The raw id is bound here and nullif in the SQL does the mapping: id 0 is stored
                // as NULL, while id 5 targets row 5 and replaces it if it exists.
                stmt.bindLong(7, value.getId());
            }
        };
        // Deletes a calendar by id alone; the other fields of the passed object are never read.
        this.__deletionAdapterOfFPCalendar = new EntityDeletionOrUpdateAdapter<FPCalendar>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `employee_calendar` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FPCalendar value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Deletes employees by employeeId. A null id binds NULL, and since `= NULL` is never true
        // in SQL, such an employee deletes no row.
        this.__deletionAdapterOfFPEmployee = new EntityDeletionOrUpdateAdapter<FPEmployee>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `employee` WHERE `employeeId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FPEmployee value) {
                if (value.getEmployeeId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmployeeId());
                }
            }
        };
        // Compiled once and shared; each use must acquire it and release it afterwards so later
        // calls can reuse it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM employee_calendar";
                return _query;
            }
        };
    }

    // Suspending insert of one calendar; the true flag tells CoroutinesRoom the work runs as a
    // write transaction.
    @Override
    public Object insertCalendar(final FPCalendar calendar, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls back; the order begin, success, end is what makes the write
                // atomic.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfFPCalendar.insert(calendar);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Inserts the whole list inside one transaction, so either every row is written or none is;
    // each row still follows the replace rule on conflict.
    @Override
    public Object insertCalendarList(final List<FPCalendar> calendarList,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfFPCalendar.insert(calendarList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Blocking delete of one calendar by its id; a calendar whose id matches no row changes
    // nothing but still commits an empty transaction.
    @Override
    public void deleteCalendar(final FPCalendar calendar) {
        // Blocking calls must not run on a thread that holds a suspending transaction, and this
        // check enforces that before any work starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfFPCalendar.handle(calendar);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes each employee in the list inside one transaction, so a failure on any of them rolls
    // back the ones already deleted; an empty list commits with nothing removed.
    @Override
    public void deleteEmployeeList(final List<FPEmployee> employeeList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfFPEmployee.handleMultiple(employeeList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Suspending removal of every calendar row; employee rows are left untouched.
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released in finally after
                // endTransaction, so it goes back for reuse even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    // Reads every employee and attaches its calendars in two passes over one cursor: the first
    // gathers the employee ids, one extra query fills their calendar lists, and the second builds
    // the results. The true argument lets DBUtil copy the cursor into memory, which matters
    // because the cursor is walked twice with another query run in between.
    @Override
    public List<EmployeeWithCalendars> getEmployeeListWithCalendars() {
        final String _sql = "SELECT * FROM employee";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            // Only the employeeId column is read; each FPEmployee is rebuilt from that id alone.
            final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
            // Maps each distinct employee id to the list that will hold its calendars; the lists
            // are filled in place by the fetch helper.
            final ArrayMap<String, ArrayList<FPCalendar>> _collectionEmployeeCalendar = new ArrayMap<String, ArrayList<FPCalendar>>();
            while (_cursor.moveToNext()) {
                final String _key;
                _key = _cursor.getString(_cursorIndexOfEmployeeId);
                // Checking for an existing entry keeps one list per id, so duplicate employee ids
                // seed only one list.
                if(_collectionEmployeeCalendar.get(_key) == null) {
                    _collectionEmployeeCalendar.put(_key, new ArrayList<FPCalendar>());
                }
            }
            // Rewinds to before the first row so the second loop below starts again at row one.
            _cursor.moveToPosition(-1);
            // Fills each seeded list with the matching calendar rows, split into several queries
            // if there are too many ids for one.
            __fetchRelationshipemployeeCalendarAsbramelorAndroidFacepassDataModelFPCalendar(_collectionEmployeeCalendar);
            final List<EmployeeWithCalendars> _result = new ArrayList<EmployeeWithCalendars>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EmployeeWithCalendars _item;
                final FPEmployee _tmpEmployee;
                // A null employeeId yields a null employee, but the row is still added to the
                // result with its list.
                if (!_cursor.isNull(_cursorIndexOfEmployeeId)) {
                    final String _tmpEmployeeId;
                    _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
                    _tmpEmployee = new FPEmployee(_tmpEmployeeId);
                }  else  {
                    _tmpEmployee = null;
                }
                ArrayList<FPCalendar> _tmpEmployeeCalendar;
                final String _tmpKey;
                // The key is read again for the lookup; for a null id the lookup finds the list
                // seeded under the null key, which stays empty because the IN query cannot match
                // NULL.
                _tmpKey = _cursor.getString(_cursorIndexOfEmployeeId);
                _tmpEmployeeCalendar = _collectionEmployeeCalendar.get(_tmpKey);
                // Every id was seeded in the first pass, so this fallback only guarantees that
                // each result gets a non-null list.
                if (_tmpEmployeeCalendar == null) {
                    _tmpEmployeeCalendar = new ArrayList<FPCalendar>();
                }
                // Two employee rows with the same id receive the same ArrayList object, so
                // changing one result's calendars changes the other's.
                _item = new EmployeeWithCalendars(_tmpEmployee, _tmpEmployeeCalendar);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released back to Room's pool, and
            // both happen even if building the results throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Blocking read of one employee's calendars. A null employeeId binds NULL, and `= NULL`
    // matches nothing, so null gives an empty list.
    @Override
    public List<FPCalendar> getAllCalendarByEmployeeId(String employeeId) {
        final String _sql = "SELECT * FROM employee_calendar WHERE employeeOwnerId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (employeeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, employeeId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop; getColumnIndexOrThrow
            // fails at once if a column is absent instead of misreading rows.
            final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
            final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
            final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
            final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
            final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
            final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FPCalendar _item;
                final Date _tmpWorkOnTime;
                // Each stored date string is turned back into a Date by the same converter that
                // wrote it, and the other date columns are read the same way.
                _tmpWorkOnTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOnTime));
                final Date _tmpWorkOffTime;
                _tmpWorkOffTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOffTime));
                final Date _tmpRuleStartTime;
                _tmpRuleStartTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleStartTime));
                final Date _tmpRuleEndTime;
                _tmpRuleEndTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleEndTime));
                final boolean _tmpIsExtendWork;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsExtendWork);
                // Any nonzero stored value counts as true, matching the 1 or 0 written by the
                // insert adapter.
                _tmpIsExtendWork = _tmp != 0;
                final String _tmpEmployeeOwnerId;
                _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
                final int _tmpId;
                // The id is read back as an int.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Blocking read of every calendar row; there is no ORDER BY, so callers cannot rely on any
    // order.
    @Override
    public List<FPCalendar> getAllCalendars() {
        final String _sql = "SELECT * FROM employee_calendar";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
            final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
            final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
            final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
            final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
            final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FPCalendar _item;
                final Date _tmpWorkOnTime;
                _tmpWorkOnTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOnTime));
                final Date _tmpWorkOffTime;
                _tmpWorkOffTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOffTime));
                final Date _tmpRuleStartTime;
                _tmpRuleStartTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleStartTime));
                final Date _tmpRuleEndTime;
                _tmpRuleEndTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleEndTime));
                final boolean _tmpIsExtendWork;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsExtendWork);
                _tmpIsExtendWork = _tmp != 0;
                final String _tmpEmployeeOwnerId;
                _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the employee's calendars whose rule window contains the date, inclusive at both
    // ends. For example, a rule from the 1st to the 31st matches a date on the 1st, the 15th or
    // the 31st. A null date binds NULL to both comparisons, and the query then returns no rows.
    @Override
    public List<FPCalendar> queryCalendarByEmployeeIdAndDate(String employeeId, Date date) {
        final String _sql = "SELECT * FROM employee_calendar WHERE employeeOwnerId = ? AND ruleStartTime <= ? AND ruleEndTime >= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (employeeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, employeeId);
        }
        // Placeholders are numbered from 1 in the order they appear in the SQL, so the date fills
        // both the start and end comparisons.
        _argIndex = 2;
        final String _tmp;
        _tmp = DateTypeConverter.formatDateTime(date);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        final String _tmp_1;
        _tmp_1 = DateTypeConverter.formatDateTime(date);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
            final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
            final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
            final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
            final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
            final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FPCalendar _item;
                final Date _tmpWorkOnTime;
                _tmpWorkOnTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOnTime));
                final Date _tmpWorkOffTime;
                _tmpWorkOffTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOffTime));
                final Date _tmpRuleStartTime;
                _tmpRuleStartTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleStartTime));
                final Date _tmpRuleEndTime;
                _tmpRuleEndTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleEndTime));
                final boolean _tmpIsExtendWork;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsExtendWork);
                _tmpIsExtendWork = _tmp_2 != 0;
                final String _tmpEmployeeOwnerId;
                _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Suspending read of the employee's calendars whose rule window holds the date and where the
    // date is later than workOnTime moved back by the given minutes. Arguments are bound on the
    // calling thread before execute, and only the query runs inside the callable.
    @Override
    public Object isWorkOnTimeCalendar(String employeeId, Date date, int minutes,
            Continuation<? super List<FPCalendar>> continuation) {
        // With minutes = 15 the modifier text becomes '-15 minutes', so a workOnTime of 08:00
        // gives a threshold of 07:45 and a date of 07:50 matches while 07:40 does not. DATETIME
        // returns NULL for a value it cannot parse, which drops that row. Its output is compared
        // as text with the formatted date, so the match depends on both sharing one layout.
        final String _sql = "SELECT * FROM employee_calendar WHERE employeeOwnerId = ? AND ruleStartTime <= ? AND ruleEndTime >= ? AND ? > DATETIME(workOnTime, '-' || ? || ' minutes')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (employeeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, employeeId);
        }
        _argIndex = 2;
        final String _tmp;
        _tmp = DateTypeConverter.formatDateTime(date);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        final String _tmp_1;
        _tmp_1 = DateTypeConverter.formatDateTime(date);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        // The same formatted date is bound a third time, here for the comparison against the
        // shifted workOnTime.
        _argIndex = 4;
        final String _tmp_2;
        _tmp_2 = DateTypeConverter.formatDateTime(date);
        if (_tmp_2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_2);
        }
        _argIndex = 5;
        // Minutes are bound as an integer and joined into the modifier string inside SQL.
        _statement.bindLong(_argIndex, minutes);
        // The false flag means this read runs without a transaction around it.
        return CoroutinesRoom.execute(__db, false, new Callable<List<FPCalendar>>() {
            @Override
            public List<FPCalendar> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
                    final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
                    final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
                    final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
                    final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
                    final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FPCalendar _item;
                        final Date _tmpWorkOnTime;
                        _tmpWorkOnTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOnTime));
                        final Date _tmpWorkOffTime;
                        _tmpWorkOffTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOffTime));
                        final Date _tmpRuleStartTime;
                        _tmpRuleStartTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleStartTime));
                        final Date _tmpRuleEndTime;
                        _tmpRuleEndTime = DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleEndTime));
                        final boolean _tmpIsExtendWork;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsExtendWork);
                        _tmpIsExtendWork = _tmp != 0;
                        final String _tmpEmployeeOwnerId;
                        _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The statement is released inside the callable, not in the outer method,
                    // because it must stay bound until the query has actually run.
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Fills each list in the map with the calendars whose employeeOwnerId equals its key, using a
    // single IN query. If there are more keys than RoomDatabase.MAX_BIND_PARAMETER_CNT, it splits
    // them into chunks and calls itself on each one. If the limit were 3, then 8 keys would run as
    // chunks of 3, 3 and a final 2.
    private void __fetchRelationshipemployeeCalendarAsbramelorAndroidFacepassDataModelFPCalendar(
            final ArrayMap<String, ArrayList<FPCalendar>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // With no keys there is nothing to match, and the method returns without running a query.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Split large key sets into chunks that fit SQLite's bind parameter limit.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<String, ArrayList<FPCalendar>> _tmpInnerMap = new ArrayMap<String, ArrayList<FPCalendar>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The chunk holds the same list objects as the caller's map, so filling the chunk
                // fills the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipemployeeCalendarAsbramelorAndroidFacepassDataModelFPCalendar(_tmpInnerMap);
                    // A new map is started after each full chunk so no key is queried twice.
                    _tmpInnerMap = new ArrayMap<String, ArrayList<FPCalendar>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
                _mapIndex++;
            }
            // This flushes the last partial chunk.
            if(_tmpIndex > 0) {
                __fetchRelationshipemployeeCalendarAsbramelorAndroidFacepassDataModelFPCalendar(_tmpInnerMap);
            }
            // Returning here stops the whole oversized map from also being queried in one
            // statement.
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `workOnTime`,`workOffTime`,`ruleStartTime`,`ruleEndTime`,`isExtendWork`,`employeeOwnerId`,`id` FROM `employee_calendar` WHERE `employeeOwnerId` IN (");
        final int _inputSize = __mapKeySet.size();
        // Adds one ? per key, keeping the placeholder count equal to _argCount.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            // A null key binds NULL, which an IN list never matches, so that key's list stays
            // empty.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Unlike the other readers, this one uses getColumnIndex, which returns -1 for a
            // missing column; without the owner column no row can be matched, so the lists are
            // left as they are.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "employeeOwnerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndex(_cursor, "workOnTime");
            final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndex(_cursor, "workOffTime");
            final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndex(_cursor, "ruleStartTime");
            final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndex(_cursor, "ruleEndTime");
            final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndex(_cursor, "isExtendWork");
            final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndex(_cursor, "employeeOwnerId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            while(_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_itemKeyIndex);
                final ArrayList<FPCalendar> _tmpRelation = _map.get(_tmpKey);
                // A row is added only when its owner id maps to a list in this map.
                if (_tmpRelation != null) {
                    final FPCalendar _item_1;
                    final Date _tmpWorkOnTime;
                    // Any column the cursor lacks falls back to null for dates and ids, false for
                    // the flag and 0 for the id.
                    _tmpWorkOnTime = _cursorIndexOfWorkOnTime == -1 ? null : DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOnTime));
                    final Date _tmpWorkOffTime;
                    _tmpWorkOffTime = _cursorIndexOfWorkOffTime == -1 ? null : DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfWorkOffTime));
                    final Date _tmpRuleStartTime;
                    _tmpRuleStartTime = _cursorIndexOfRuleStartTime == -1 ? null : DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleStartTime));
                    final Date _tmpRuleEndTime;
                    _tmpRuleEndTime = _cursorIndexOfRuleEndTime == -1 ? null : DateTypeConverter.parseDateTime(_cursor.getString(_cursorIndexOfRuleEndTime));
                    final boolean _tmpIsExtendWork;
                    final int _tmp;
                    _tmp = _cursorIndexOfIsExtendWork == -1 ? 0 : _cursor.getInt(_cursorIndexOfIsExtendWork);
                    _tmpIsExtendWork = _tmp != 0;
                    final String _tmpEmployeeOwnerId;
                    _tmpEmployeeOwnerId = _cursorIndexOfEmployeeOwnerId == -1 ? null : _cursor.getString(_cursorIndexOfEmployeeOwnerId);
                    final int _tmpId;
                    _tmpId = _cursorIndexOfId == -1 ? 0 : _cursor.getInt(_cursorIndexOfId);
                    _item_1 = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even if building a calendar throws.
            _cursor.close();
        }
    }
}
