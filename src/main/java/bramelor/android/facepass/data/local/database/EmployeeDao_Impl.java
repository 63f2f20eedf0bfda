/*
 * Stores and reads employee rows, each holding only an employeeId. The constructor prepares three
 * statements against the shared RoomDatabase: an insert adapter, a delete-by-key adapter and one
 * reusable DELETE that empties the table. Every write runs inside beginTransaction/endTransaction
 * and commits only if setTransactionSuccessful is reached first, so a throw part way undoes the
 * whole call. The suspending writes hand their work to CoroutinesRoom.execute, which suspends the
 * caller until it finishes.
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
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import bramelor.android.facepass.data.model.FPEmployee;

/**
 * Room DAO for the employee table. The inserts and deleteAll suspend; the other methods block and
 * must run off the main thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmployeeDao_Impl implements EmployeeDao {
  // The database whose connection and transactions every method uses; all three statements below
  // are built against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FPEmployee> __insertionAdapterOfFPEmployee;

  private final EntityDeletionOrUpdateAdapter<FPEmployee> __deletionAdapterOfFPEmployee;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmployeeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFPEmployee = new EntityInsertionAdapter<FPEmployee>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: an employeeId already in the table fails the insert.
        return "INSERT OR ABORT INTO `employee` (`employeeId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPEmployee value) {
        // The insert has one placeholder, the employeeId; a null id is bound as SQL NULL instead
        // of being passed to bindString.
        if (value.getEmployeeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmployeeId());
        }
      }
    };
    // Rows are matched by employeeId alone, so deleting an employee whose id is not in the table
    // changes nothing and does not throw.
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
    // Compiled once and handed out through acquire/release, so repeated deleteAll calls reuse the
    // same statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM employee";
        return _query;
      }
    };
  }

  @Override
  public Object insertEmployeeList(final List<FPEmployee> employeeList,
      Continuation<? super Unit> $completion) {
    // The true flag runs the Callable as a transaction on Room's executor; the caller suspends
    // until it returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // One transaction for the whole list: a duplicate rolls back every row of it.
          __insertionAdapterOfFPEmployee.insert(employeeList);
          // Reached only when the insert did not throw; without it endTransaction rolls the insert
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // A single employee whose id already exists makes the insert abort, and the constraint exception
  // reaches the suspended caller.
  @Override
  public Object insertEmployee(final FPEmployee employee,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFPEmployee.insert(employee);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteEmployee(final FPEmployee employee) {
    // Throws if called inside a suspending Room transaction, because this blocking call would not
    // join that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFPEmployee.handle(employee);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEmployeeList(final List<FPEmployee> employeeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each element in turn inside one transaction, so the list is removed all or
      // nothing; an empty list commits with no change.
      __deletionAdapterOfFPEmployee.handleMultiple(employeeList);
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
        // Acquired before the transaction and released in the finally after endTransaction, so the
        // statement goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Returns the number of rows removed, which is discarded; an empty table is not an
          // error.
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
  public List<FPEmployee> getAllEmployee() {
    final String _sql = "SELECT * FROM employee ORDER BY id";
    // The query has zero bind arguments; the pooled statement is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result has no employeeId column, before any row is read.
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<FPEmployee> _result = new ArrayList<FPEmployee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FPEmployee _item;
        final String _tmpEmployeeId;
        if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
          _tmpEmployeeId = null;
        } else {
          _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        }
        _item = new FPEmployee(_tmpEmployeeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
