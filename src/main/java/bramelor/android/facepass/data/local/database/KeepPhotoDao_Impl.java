/*
 * Stores, updates, deletes and lists FPKeepPhoto rows in the keep_photo table through Room. The
 * constructor builds four reusable statement helpers on the shared RoomDatabase: an
 * insert-or-replace, a delete by id, an update by id and a whole-table delete. Each write method
 * runs its helper inside a transaction. insertPhoto and deleteAll return through a Kotlin
 * Continuation via CoroutinesRoom. The other methods block the calling thread and refuse to run
 * inside a suspending transaction. The recognition time is stored as text and converted by
 * DateTypeConverter on both write and read.
 */
package bramelor.android.facepass.data.local.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import bramelor.android.facepass.data.model.FPKeepPhoto;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KeepPhotoDao_Impl implements KeepPhotoDao {
  // The database every statement, query and transaction in this class goes through.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FPKeepPhoto> __insertionAdapterOfFPKeepPhoto;

  private final EntityDeletionOrUpdateAdapter<FPKeepPhoto> __deletionAdapterOfFPKeepPhoto;

  private final EntityDeletionOrUpdateAdapter<FPKeepPhoto> __updateAdapterOfFPKeepPhoto;

  // One compiled statement for deleteAll, acquired and released on each call so it can be reused
  // rather than recompiled.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public KeepPhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFPKeepPhoto = new EntityInsertionAdapter<FPKeepPhoto>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a conflicting row instead of failing. nullif(?, 0) turns a
        // bound id of 0 into NULL and leaves any other id as it is, so id 7 is written as 7 and id
        // 0 as NULL.
        return "INSERT OR REPLACE INTO `keep_photo` (`photo_id`,`company_id`,`employee_id`,`device_code`,`recognitory_time`,`picture_type`,`attendance_history_id`,`path`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPKeepPhoto value) {
        if (value.getPhotoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhotoId());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyId());
        }
        if (value.employeeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.employeeId);
        }
        if (value.getDeviceCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceCode());
        }
        final String _tmp;
        // The Date is turned into a string before binding. If the converter yields null, the
        // column gets NULL.
        _tmp = DateTypeConverter.formatDateTime(value.getRecognitoryTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // The picture type is a primitive int, so there is no null case; it is bound as a long.
        stmt.bindLong(6, value.getPictureType());
        if (value.getAttendanceHistoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttendanceHistoryId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPath());
        }
        // The id is bound last because it feeds the nullif placeholder at position 9.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__deletionAdapterOfFPKeepPhoto = new EntityDeletionOrUpdateAdapter<FPKeepPhoto>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row, so the other fields of the object passed in have no
        // effect on what is deleted.
        return "DELETE FROM `keep_photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPKeepPhoto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFPKeepPhoto = new EntityDeletionOrUpdateAdapter<FPKeepPhoto>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint conflict. The id appears twice, once
        // in SET and once in WHERE.
        return "UPDATE OR ABORT `keep_photo` SET `photo_id` = ?,`company_id` = ?,`employee_id` = ?,`device_code` = ?,`recognitory_time` = ?,`picture_type` = ?,`attendance_history_id` = ?,`path` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPKeepPhoto value) {
        if (value.getPhotoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhotoId());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyId());
        }
        if (value.employeeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.employeeId);
        }
        if (value.getDeviceCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceCode());
        }
        final String _tmp;
        _tmp = DateTypeConverter.formatDateTime(value.getRecognitoryTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getPictureType());
        if (value.getAttendanceHistoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttendanceHistoryId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPath());
        }
        stmt.bindLong(9, value.getId());
        // Placeholders 9 and 10 both get the same id, so the row keeps its key. An object whose id
        // matches no row updates nothing.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM keep_photo";
        return _query;
      }
    };
  }

  @Override
  public Object insertPhoto(final FPKeepPhoto photo,
      Continuation<? super Unit> $completion) {
    // The true flag tells Room to run the callable as a transaction, off the caller's coroutine.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must run before endTransaction for the insert to commit. If
        // insert throws, the finally block ends the transaction without that mark, so nothing is
        // kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFPKeepPhoto.insert(photo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deletePhoto(final FPKeepPhoto photo) {
    // Fails fast if called inside a suspending transaction, because this method blocks the current
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFPKeepPhoto.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoList(final List<FPKeepPhoto> photoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each element by id within the single transaction. A failure part way leaves none
      // of them deleted, and an empty list deletes nothing.
      __deletionAdapterOfFPKeepPhoto.handleMultiple(photoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePhoto(final FPKeepPhoto photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFPKeepPhoto.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before the transaction begins. It is released in the finally
        // block after the transaction ends, so it returns to the shared helper even when the
        // delete fails.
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
    }, $completion);
  }

  @Override
  public List<FPKeepPhoto> getAllPhoto() {
    final String _sql = "SELECT * FROM keep_photo";
    // The query has no placeholders, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. A missing column throws
      // here, and the order of columns returned by SELECT * does not matter.
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
      final int _cursorIndexOfDeviceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "device_code");
      final int _cursorIndexOfRecognitoryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitory_time");
      final int _cursorIndexOfPictureType = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_type");
      final int _cursorIndexOfAttendanceHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendance_history_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the row count up front. An empty table yields an empty list.
      final List<FPKeepPhoto> _result = new ArrayList<FPKeepPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FPKeepPhoto _item;
        final String _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getString(_cursorIndexOfPhotoId);
        }
        final String _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        }
        final String _tmpEmployeeId;
        if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
          _tmpEmployeeId = null;
        } else {
          _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        }
        final String _tmpDeviceCode;
        if (_cursor.isNull(_cursorIndexOfDeviceCode)) {
          _tmpDeviceCode = null;
        } else {
          _tmpDeviceCode = _cursor.getString(_cursorIndexOfDeviceCode);
        }
        final Date _tmpRecognitoryTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRecognitoryTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRecognitoryTime);
        }
        // A NULL column reaches the converter as null, so the converter decides what date, if any,
        // results.
        _tmpRecognitoryTime = DateTypeConverter.parseDateTime(_tmp);
        final int _tmpPictureType;
        // Picture type and id are read as int without a null check, unlike the string columns.
        _tmpPictureType = _cursor.getInt(_cursorIndexOfPictureType);
        final String _tmpAttendanceHistoryId;
        if (_cursor.isNull(_cursorIndexOfAttendanceHistoryId)) {
          _tmpAttendanceHistoryId = null;
        } else {
          _tmpAttendanceHistoryId = _cursor.getString(_cursorIndexOfAttendanceHistoryId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The arguments follow the constructor's parameter order, which matches the column order
        // used for the insert.
        _item = new FPKeepPhoto(_tmpPhotoId,_tmpCompanyId,_tmpEmployeeId,_tmpDeviceCode,_tmpRecognitoryTime,_tmpPictureType,_tmpAttendanceHistoryId,_tmpPath,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query statement happen in finally, so both are freed
      // even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
