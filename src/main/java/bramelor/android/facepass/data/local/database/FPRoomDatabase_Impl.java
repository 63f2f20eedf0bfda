/*
 * Builds, checks and opens the SQLite file holding the single keep_photo table, and hands out its
 * DAO. createOpenHelper passes RoomOpenHelper a delegate at version 2: a new file gets the table
 * and an identity hash, and an upgraded file must pass onValidateSchema before it is used. onOpen
 * records the database and starts invalidation tracking of keep_photo, then notifies the
 * registered callbacks. getKeepPhotoDao creates its DAO on first use and returns that same
 * instance to every later caller.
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
 * Room database for the keep_photo table, schema version 2. A version 1 file is brought up by
 * FPRoomDatabase's MIGRATION_1_2 and then checked against the schema below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FPRoomDatabase_Impl extends FPRoomDatabase {
  // Volatile so a DAO created by one thread is seen fully built by others reading it outside the
  // lock.
  private volatile KeepPhotoDao _keepPhotoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 2 is compared with the version stored in the file; a file at version 1 goes through
    // the migration path before validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column except id is NOT NULL text or integer; id is AUTOINCREMENT, so rows get
        // ever-increasing ids that are not reused after deletion.
        db.execSQL("CREATE TABLE IF NOT EXISTS `keep_photo` (`photo_id` TEXT NOT NULL, `company_id` TEXT NOT NULL, `employee_id` TEXT NOT NULL, `device_code` TEXT NOT NULL, `recognitory_time` TEXT NOT NULL, `picture_type` INTEGER NOT NULL, `attendance_history_id` TEXT NOT NULL, `path` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The identity hash written here is compared on each later open with the hash passed to
        // RoomOpenHelper, so a changed schema at the same version is caught.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4808af304d1ace707eedc95a8a42c1ad')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only keep_photo exists, so a destructive migration drops just this table before
        // informing callbacks.
        db.execSQL("DROP TABLE IF EXISTS `keep_photo`");
        // mCallbacks is null when no callbacks were registered, hence the read into a local and
        // the null check.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Called only for a newly created file, after the table and hash row exist.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Set first so the invalidation tracker and the callbacks below work on the opened
        // database.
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
        // Drops Room's FTS sync triggers so the migration can alter tables without them firing.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Runs after every migration: the migrated table has to match the entity column for column
      // (name, type, NOT NULL, primary key position), else opening the database fails.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Nine expected columns; picture_type is the only INTEGER besides id, and id alone is in
        // the primary key.
        final HashMap<String, TableInfo.Column> _columnsKeepPhoto = new HashMap<String, TableInfo.Column>(9);
        _columnsKeepPhoto.put("photo_id", new TableInfo.Column("photo_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("company_id", new TableInfo.Column("company_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("employee_id", new TableInfo.Column("employee_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("device_code", new TableInfo.Column("device_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("recognitory_time", new TableInfo.Column("recognitory_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("picture_type", new TableInfo.Column("picture_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("attendance_history_id", new TableInfo.Column("attendance_history_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeepPhoto.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary key position 1 marks id as the first and only key column; every other column has
        // position 0.
        _columnsKeepPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeepPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeepPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeepPhoto = new TableInfo("keep_photo", _columnsKeepPhoto, _foreignKeysKeepPhoto, _indicesKeepPhoto);
        final TableInfo _existingKeepPhoto = TableInfo.read(db, "keep_photo");
        // Compares columns, foreign keys and indices; a migration leaving, for example, a nullable
        // column or a missing column fails here.
        if (!_infoKeepPhoto.equals(_existingKeepPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "keep_photo(bramelor.android.facepass.data.model.FPKeepPhoto).\n"
                  + " Expected:\n" + _infoKeepPhoto + "\n"
                  + " Found:\n" + _existingKeepPhoto);
        }
        // Reached only when keep_photo matches the expected layout exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4808af304d1ace707eedc95a8a42c1ad", "4808af304d1ace707eedc95a8a42c1ad");
    // Binds the delegate to the file named in the configuration; the factory from the
    // configuration creates the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only keep_photo is tracked, so observers are notified after writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "keep_photo");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete commits only if setTransactionSuccessful is reached; a throw leaves the rows in
      // place.
      _db.execSQL("DELETE FROM `keep_photo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Always runs after the transaction ends; the full checkpoint moves the log into the main
      // file, and VACUUM runs only if no outer transaction is open, since SQLite rejects it inside
      // one.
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
    // The DAO needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(KeepPhotoDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migration specs are declared, and getAutoMigrations below returns none, so the 1 to
    // 2 step comes only from migrations added to the builder.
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
  public KeepPhotoDao getKeepPhotoDao() {
    // Unlocked fast path once the DAO exists; the null check repeated under the lock keeps
    // concurrent first callers from each building one.
    if (_keepPhotoDao != null) {
      return _keepPhotoDao;
    } else {
      synchronized(this) {
        if(_keepPhotoDao == null) {
          _keepPhotoDao = new KeepPhotoDao_Impl(this);
        }
        return _keepPhotoDao;
      }
    }
  }
}
