/*
 * Builds, checks and opens the SQLite file holding the employee and employee_calendar tables, and
 * hands out the DAOs that use it. createOpenHelper gives RoomOpenHelper a delegate at version 3: a
 * new file gets its tables from createAllTables and an identity hash in room_master_table, and an
 * existing file is checked against that hash and, after a migration, against onValidateSchema.
 * onOpen stores the open database and starts invalidation tracking of both tables before user
 * callbacks run. Each DAO getter builds its DAO once per database instance and returns that same
 * object afterwards.
 */
package bramelor.android.facepass.data.local.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the employee and employee_calendar tables, schema version 3. Calendar rows
 * point at their employee through employeeOwnerId (no foreign key).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmpolyeeCalendarDatabase_Impl extends EmpolyeeCalendarDatabase {
  // Volatile so the double-checked creation in the getter publishes a fully built DAO to other
  // threads.
  private volatile EmployeeCalendarDao _employeeCalendarDao;

  private volatile EmployeeDao _employeeDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 is compared with the file's stored version; a different one sends the open through
    // the migrations given in the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // employeeId is both the only column and the primary key, so the same id can appear at
        // most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `employee` (`employeeId` TEXT NOT NULL, PRIMARY KEY(`employeeId`))");
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so ids of deleted
        // calendar rows are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `employee_calendar` (`workOnTime` TEXT NOT NULL, `workOffTime` TEXT NOT NULL, `ruleStartTime` TEXT NOT NULL, `ruleEndTime` TEXT NOT NULL, `isExtendWork` INTEGER NOT NULL, `employeeOwnerId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Room keeps the schema's identity hash in this table at a fixed row; later opens compare
        // it with the hash passed to RoomOpenHelper to notice a schema change without a version
        // change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce97cca77a56d1b8ad902793417d6f23')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops both tables, then tells each registered callback that a destructive migration
        // happened.
        db.execSQL("DROP TABLE IF EXISTS `employee`");
        db.execSQL("DROP TABLE IF EXISTS `employee_calendar`");
        // The callback list may be null when none were registered, so it is read once and checked
        // before the loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the file was just created, after createAllTables has built the tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored before the tracker is set up and callbacks run, so both see the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migrations so a migration can change tables
        // freely.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks an existing file against the entities column for column (name, type, NOT NULL,
      // primary key position); a mismatch makes opening the database fail.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // One expected column: TEXT, NOT NULL, and position 1 of the primary key.
        final HashMap<String, TableInfo.Column> _columnsEmployee = new HashMap<String, TableInfo.Column>(1);
        _columnsEmployee.put("employeeId", new TableInfo.Column("employeeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmployee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmployee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmployee = new TableInfo("employee", _columnsEmployee, _foreignKeysEmployee, _indicesEmployee);
        final TableInfo _existingEmployee = TableInfo.read(db, "employee");
        // TableInfo.equals compares columns, foreign keys and indices; the failure message shows
        // the expected and found layouts side by side.
        if (!_infoEmployee.equals(_existingEmployee)) {
          return new RoomOpenHelper.ValidationResult(false, "employee(bramelor.android.facepass.data.model.FPEmployee).\n"
                  + " Expected:\n" + _infoEmployee + "\n"
                  + " Found:\n" + _existingEmployee);
        }
        // Seven expected columns; only id carries primary key position 1, position 0 meaning a
        // column outside the key.
        final HashMap<String, TableInfo.Column> _columnsEmployeeCalendar = new HashMap<String, TableInfo.Column>(7);
        _columnsEmployeeCalendar.put("workOnTime", new TableInfo.Column("workOnTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeCalendar.put("workOffTime", new TableInfo.Column("workOffTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeCalendar.put("ruleStartTime", new TableInfo.Column("ruleStartTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeCalendar.put("ruleEndTime", new TableInfo.Column("ruleEndTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeCalendar.put("isExtendWork", new TableInfo.Column("isExtendWork", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeCalendar.put("employeeOwnerId", new TableInfo.Column("employeeOwnerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeCalendar.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmployeeCalendar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmployeeCalendar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmployeeCalendar = new TableInfo("employee_calendar", _columnsEmployeeCalendar, _foreignKeysEmployeeCalendar, _indicesEmployeeCalendar);
        final TableInfo _existingEmployeeCalendar = TableInfo.read(db, "employee_calendar");
        // The employee table is checked first, so when both differ only its mismatch is reported.
        if (!_infoEmployeeCalendar.equals(_existingEmployeeCalendar)) {
          return new RoomOpenHelper.ValidationResult(false, "employee_calendar(bramelor.android.facepass.data.model.FPCalendar).\n"
                  + " Expected:\n" + _infoEmployeeCalendar + "\n"
                  + " Found:\n" + _existingEmployeeCalendar);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ce97cca77a56d1b8ad902793417d6f23", "ce97cca77a56d1b8ad902793417d6f23");
    // The helper opens the file named in the configuration and calls back into the delegate above
    // on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are tracked, so observers of either are notified after writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "employee","employee_calendar");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `employee`");
      _db.execSQL("DELETE FROM `employee_calendar`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the deletes committed; the checkpoint writes the log back into the
      // main file, and VACUUM, which SQLite refuses inside a transaction, runs only when no
      // caller's transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters, so each maps to an empty list.
    _typeConvertersMap.put(EmployeeCalendarDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(EmployeeDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and, below, no auto migrations, so version changes rely on
    // migrations supplied through the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public EmployeeCalendarDao getEmployeeCalendarDao() {
    // Fast path reads the volatile field without locking; the second null check inside the lock
    // keeps two racing callers from creating two DAOs.
    if (_employeeCalendarDao != null) {
      return _employeeCalendarDao;
    } else {
      synchronized(this) {
        if(_employeeCalendarDao == null) {
          _employeeCalendarDao = new EmployeeCalendarDao_Impl(this);
        }
        return _employeeCalendarDao;
      }
    }
  }

  @Override
  public EmployeeDao getEmployeeDao() {
    // Same double-checked creation as the calendar DAO, guarded by the same lock on this database.
    if (_employeeDao != null) {
      return _employeeDao;
    } else {
      synchronized(this) {
        if(_employeeDao == null) {
          _employeeDao = new EmployeeDao_Impl(this);
        }
        return _employeeDao;
      }
    }
  }
}
