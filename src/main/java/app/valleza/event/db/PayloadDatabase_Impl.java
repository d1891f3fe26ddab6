/*
 * Room database that keeps events in one Payload table, keyed by messageId, and hands out a single
 * shared EventDaoImpl. Room calls createOpenHelper to build the SQLite helper. That helper's
 * delegate creates the table on first use, checks the table's schema after a migration, and sets
 * up the invalidation tracker each time the database opens. createInvalidationTracker names the
 * same Payload table, so observers hear about writes made through the DAO. clearAllTables empties
 * the table and then compacts the file, and must be called off the main thread. A change to any
 * column has to be made in the CREATE statement, the validation map and the identity hash alike.
 */
package app.valleza.event.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PayloadDatabase_Impl extends PayloadDatabase {
  /**
   * Created lazily by eventDao. It is volatile so that the read outside the lock sees a fully
   * built instance even when another thread published it.
   */
  private volatile EventDao _eventDao;

  /**
   * Empties the Payload table, then shrinks the file on disk. The order is: delete inside a
   * transaction, end the transaction, checkpoint the log, then VACUUM.
   */
  @Override
  public void clearAllTables() {
    // RoomDatabase throws IllegalStateException here on the main thread unless main-thread queries
    // were allowed in the builder, because the delete, checkpoint and VACUUM can all block.
    super.assertNotMainThread();
    // The handle is taken before the transaction starts so that the same connection can still run
    // the checkpoint and VACUUM after the transaction has ended.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Removes every row at once. If this throws, setTransactionSuccessful is never reached and
      // endTransaction rolls the delete back, although the checkpoint and VACUUM below still run.
      _db.execSQL("DELETE FROM `Payload`");
      super.setTransactionSuccessful();
    } finally {
      // Sits in finally so that the transaction is closed on this thread whether the delete
      // succeeded or threw.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file before the file
      // is rebuilt. The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller still holds an outer transaction
      // at this point, compaction is skipped and the freed pages stay in the file.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the pages freed by the delete are given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the tables named here are watched for changes. A new table that the DAO queries must be
    // added here, or observers of that table are never told about writes to it.
    return new InvalidationTracker(this, "Payload");
  }

  /**
   * Builds the helper that opens the SQLite file. Its delegate tells RoomOpenHelper how to create
   * the table, drop it and validate it for schema version 5.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version. If a file stored with another version is opened, RoomOpenHelper
    // runs the configured migrations and then validateMigration. The two strings passed after the
    // delegate are the identity hashes it compares against room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Drops the Payload table
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this when it falls back to a destructive migration, and follows it
        // with createAllTables. The table is rebuilt empty, so every queued event is lost.
        _db.execSQL("DROP TABLE IF EXISTS `Payload`");
      }

      // Creates the Payload table and records the schema identity hash
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // There are 128 columns: 22 required text fields, the nullable d01 through d100, and 6
        // required user fields. messageId is the primary key, so no two stored events can share a
        // messageId. IF NOT EXISTS leaves an existing table untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Payload` (`anonymousId` TEXT NOT NULL, `channel` TEXT NOT NULL, `messageId` TEXT NOT NULL, `sentAt` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `version` TEXT NOT NULL, `apiKey` TEXT NOT NULL, `userAgent` TEXT NOT NULL, `language` TEXT NOT NULL, `screenResolution` TEXT NOT NULL, `screenName` TEXT NOT NULL, `operatingSystem` TEXT NOT NULL, `orientation` TEXT NOT NULL, `operatingSystemVersion` TEXT NOT NULL, `mobileDeviceBranding` TEXT NOT NULL, `mobileDeviceModel` TEXT NOT NULL, `mobileDeviceMarketingName` TEXT NOT NULL, `appInstallerId` TEXT NOT NULL, `appName` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `appId` TEXT NOT NULL, `eventName` TEXT NOT NULL, `d01` TEXT, `d02` TEXT, `d03` TEXT, `d04` TEXT, `d05` TEXT, `d06` TEXT, `d07` TEXT, `d08` TEXT, `d09` TEXT, `d10` TEXT, `d11` TEXT, `d12` TEXT, `d13` TEXT, `d14` TEXT, `d15` TEXT, `d16` TEXT, `d17` TEXT, `d18` TEXT, `d19` TEXT, `d20` TEXT, `d21` TEXT, `d22` TEXT, `d23` TEXT, `d24` TEXT, `d25` TEXT, `d26` TEXT, `d27` TEXT, `d28` TEXT, `d29` TEXT, `d30` TEXT, `d31` TEXT, `d32` TEXT, `d33` TEXT, `d34` TEXT, `d35` TEXT, `d36` TEXT, `d37` TEXT, `d38` TEXT, `d39` TEXT, `d40` TEXT, `d41` TEXT, `d42` TEXT, `d43` TEXT, `d44` TEXT, `d45` TEXT, `d46` TEXT, `d47` TEXT, `d48` TEXT, `d49` TEXT, `d50` TEXT, `d51` TEXT, `d52` TEXT, `d53` TEXT, `d54` TEXT, `d55` TEXT, `d56` TEXT, `d57` TEXT, `d58` TEXT, `d59` TEXT, `d60` TEXT, `d61` TEXT, `d62` TEXT, `d63` TEXT, `d64` TEXT, `d65` TEXT, `d66` TEXT, `d67` TEXT, `d68` TEXT, `d69` TEXT, `d70` TEXT, `d71` TEXT, `d72` TEXT, `d73` TEXT, `d74` TEXT, `d75` TEXT, `d76` TEXT, `d77` TEXT, `d78` TEXT, `d79` TEXT, `d80` TEXT, `d81` TEXT, `d82` TEXT, `d83` TEXT, `d84` TEXT, `d85` TEXT, `d86` TEXT, `d87` TEXT, `d88` TEXT, `d89` TEXT, `d90` TEXT, `d91` TEXT, `d92` TEXT, `d93` TEXT, `d94` TEXT, `d95` TEXT, `d96` TEXT, `d97` TEXT, `d98` TEXT, `d99` TEXT, `d100` TEXT, `userEmail` TEXT NOT NULL, `traitName` TEXT NOT NULL, `userId` TEXT NOT NULL, `userCity` TEXT NOT NULL, `userState` TEXT NOT NULL, `userCountry` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        // Room's bookkeeping table. Its single row holds the identity hash of the schema the file
        // was built with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must equal the identity hash given to RoomOpenHelper. On open the helper
        // compares the two and rejects a file whose stored hash differs. INSERT OR REPLACE
        // overwrites the row with that id instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cb4ccb809558bf7f798efda2aa0835a6\")");
      }

      // Keeps the opened database and notifies registered callbacks
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps this connection on the base class before anything else runs in the open sequence.
        mDatabase = _db;
        // The tracker is set up on this connection before the user callbacks run, so it is ready
        // by the time any of them touches the database.
        internalInitInvalidationTracker(_db);
        // mCallbacks is null when no callback was added through the database builder, so the loop
        // is skipped.
        if (mCallbacks != null) {
          // The size is read once before the loop, and the callbacks are invoked in list order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Notifies registered callbacks
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only after createAllTables has built a new file, not on later opens. Each callback
        // receives the same database handle.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Checks that the existing Payload table matches the expected schema
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema, column by column, mirroring the CREATE statement. The capacity of
        // 128 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsPayload = new HashMap<String, TableInfo.Column>(128);
        // The arguments are the column name, the declared type, the NOT NULL flag, and the
        // column's position in the primary key, where 0 means it is not part of the key.
        _columnsPayload.put("anonymousId", new TableInfo.Column("anonymousId", "TEXT", true, 0));
        _columnsPayload.put("channel", new TableInfo.Column("channel", "TEXT", true, 0));
        // messageId is the only key column, at position 1, which matches PRIMARY KEY(`messageId`).
        _columnsPayload.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1));
        _columnsPayload.put("sentAt", new TableInfo.Column("sentAt", "TEXT", true, 0));
        _columnsPayload.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0));
        _columnsPayload.put("version", new TableInfo.Column("version", "TEXT", true, 0));
        _columnsPayload.put("apiKey", new TableInfo.Column("apiKey", "TEXT", true, 0));
        _columnsPayload.put("userAgent", new TableInfo.Column("userAgent", "TEXT", true, 0));
        _columnsPayload.put("language", new TableInfo.Column("language", "TEXT", true, 0));
        _columnsPayload.put("screenResolution", new TableInfo.Column("screenResolution", "TEXT", true, 0));
        _columnsPayload.put("screenName", new TableInfo.Column("screenName", "TEXT", true, 0));
        _columnsPayload.put("operatingSystem", new TableInfo.Column("operatingSystem", "TEXT", true, 0));
        _columnsPayload.put("orientation", new TableInfo.Column("orientation", "TEXT", true, 0));
        _columnsPayload.put("operatingSystemVersion", new TableInfo.Column("operatingSystemVersion", "TEXT", true, 0));
        _columnsPayload.put("mobileDeviceBranding", new TableInfo.Column("mobileDeviceBranding", "TEXT", true, 0));
        _columnsPayload.put("mobileDeviceModel", new TableInfo.Column("mobileDeviceModel", "TEXT", true, 0));
        _columnsPayload.put("mobileDeviceMarketingName", new TableInfo.Column("mobileDeviceMarketingName", "TEXT", true, 0));
        _columnsPayload.put("appInstallerId", new TableInfo.Column("appInstallerId", "TEXT", true, 0));
        _columnsPayload.put("appName", new TableInfo.Column("appName", "TEXT", true, 0));
        _columnsPayload.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsPayload.put("appId", new TableInfo.Column("appId", "TEXT", true, 0));
        _columnsPayload.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0));
        // d01 through d100 are the only nullable columns. If an existing table declared any of
        // them NOT NULL, validation would fail.
        _columnsPayload.put("d01", new TableInfo.Column("d01", "TEXT", false, 0));
        _columnsPayload.put("d02", new TableInfo.Column("d02", "TEXT", false, 0));
        _columnsPayload.put("d03", new TableInfo.Column("d03", "TEXT", false, 0));
        _columnsPayload.put("d04", new TableInfo.Column("d04", "TEXT", false, 0));
        _columnsPayload.put("d05", new TableInfo.Column("d05", "TEXT", false, 0));
        _columnsPayload.put("d06", new TableInfo.Column("d06", "TEXT", false, 0));
        _columnsPayload.put("d07", new TableInfo.Column("d07", "TEXT", false, 0));
        _columnsPayload.put("d08", new TableInfo.Column("d08", "TEXT", false, 0));
        _columnsPayload.put("d09", new TableInfo.Column("d09", "TEXT", false, 0));
        _columnsPayload.put("d10", new TableInfo.Column("d10", "TEXT", false, 0));
        _columnsPayload.put("d11", new TableInfo.Column("d11", "TEXT", false, 0));
        _columnsPayload.put("d12", new TableInfo.Column("d12", "TEXT", false, 0));
        _columnsPayload.put("d13", new TableInfo.Column("d13", "TEXT", false, 0));
        _columnsPayload.put("d14", new TableInfo.Column("d14", "TEXT", false, 0));
        _columnsPayload.put("d15", new TableInfo.Column("d15", "TEXT", false, 0));
        _columnsPayload.put("d16", new TableInfo.Column("d16", "TEXT", false, 0));
        _columnsPayload.put("d17", new TableInfo.Column("d17", "TEXT", false, 0));
        _columnsPayload.put("d18", new TableInfo.Column("d18", "TEXT", false, 0));
        _columnsPayload.put("d19", new TableInfo.Column("d19", "TEXT", false, 0));
        _columnsPayload.put("d20", new TableInfo.Column("d20", "TEXT", false, 0));
        _columnsPayload.put("d21", new TableInfo.Column("d21", "TEXT", false, 0));
        _columnsPayload.put("d22", new TableInfo.Column("d22", "TEXT", false, 0));
        _columnsPayload.put("d23", new TableInfo.Column("d23", "TEXT", false, 0));
        _columnsPayload.put("d24", new TableInfo.Column("d24", "TEXT", false, 0));
        _columnsPayload.put("d25", new TableInfo.Column("d25", "TEXT", false, 0));
        _columnsPayload.put("d26", new TableInfo.Column("d26", "TEXT", false, 0));
        _columnsPayload.put("d27", new TableInfo.Column("d27", "TEXT", false, 0));
        _columnsPayload.put("d28", new TableInfo.Column("d28", "TEXT", false, 0));
        _columnsPayload.put("d29", new TableInfo.Column("d29", "TEXT", false, 0));
        _columnsPayload.put("d30", new TableInfo.Column("d30", "TEXT", false, 0));
        _columnsPayload.put("d31", new TableInfo.Column("d31", "TEXT", false, 0));
        _columnsPayload.put("d32", new TableInfo.Column("d32", "TEXT", false, 0));
        _columnsPayload.put("d33", new TableInfo.Column("d33", "TEXT", false, 0));
        _columnsPayload.put("d34", new TableInfo.Column("d34", "TEXT", false, 0));
        _columnsPayload.put("d35", new TableInfo.Column("d35", "TEXT", false, 0));
        _columnsPayload.put("d36", new TableInfo.Column("d36", "TEXT", false, 0));
        _columnsPayload.put("d37", new TableInfo.Column("d37", "TEXT", false, 0));
        _columnsPayload.put("d38", new TableInfo.Column("d38", "TEXT", false, 0));
        _columnsPayload.put("d39", new TableInfo.Column("d39", "TEXT", false, 0));
        _columnsPayload.put("d40", new TableInfo.Column("d40", "TEXT", false, 0));
        _columnsPayload.put("d41", new TableInfo.Column("d41", "TEXT", false, 0));
        _columnsPayload.put("d42", new TableInfo.Column("d42", "TEXT", false, 0));
        _columnsPayload.put("d43", new TableInfo.Column("d43", "TEXT", false, 0));
        _columnsPayload.put("d44", new TableInfo.Column("d44", "TEXT", false, 0));
        _columnsPayload.put("d45", new TableInfo.Column("d45", "TEXT", false, 0));
        _columnsPayload.put("d46", new TableInfo.Column("d46", "TEXT", false, 0));
        _columnsPayload.put("d47", new TableInfo.Column("d47", "TEXT", false, 0));
        _columnsPayload.put("d48", new TableInfo.Column("d48", "TEXT", false, 0));
        _columnsPayload.put("d49", new TableInfo.Column("d49", "TEXT", false, 0));
        _columnsPayload.put("d50", new TableInfo.Column("d50", "TEXT", false, 0));
        _columnsPayload.put("d51", new TableInfo.Column("d51", "TEXT", false, 0));
        _columnsPayload.put("d52", new TableInfo.Column("d52", "TEXT", false, 0));
        _columnsPayload.put("d53", new TableInfo.Column("d53", "TEXT", false, 0));
        _columnsPayload.put("d54", new TableInfo.Column("d54", "TEXT", false, 0));
        _columnsPayload.put("d55", new TableInfo.Column("d55", "TEXT", false, 0));
        _columnsPayload.put("d56", new TableInfo.Column("d56", "TEXT", false, 0));
        _columnsPayload.put("d57", new TableInfo.Column("d57", "TEXT", false, 0));
        _columnsPayload.put("d58", new TableInfo.Column("d58", "TEXT", false, 0));
        _columnsPayload.put("d59", new TableInfo.Column("d59", "TEXT", false, 0));
        _columnsPayload.put("d60", new TableInfo.Column("d60", "TEXT", false, 0));
        _columnsPayload.put("d61", new TableInfo.Column("d61", "TEXT", false, 0));
        _columnsPayload.put("d62", new TableInfo.Column("d62", "TEXT", false, 0));
        _columnsPayload.put("d63", new TableInfo.Column("d63", "TEXT", false, 0));
        _columnsPayload.put("d64", new TableInfo.Column("d64", "TEXT", false, 0));
        _columnsPayload.put("d65", new TableInfo.Column("d65", "TEXT", false, 0));
        _columnsPayload.put("d66", new TableInfo.Column("d66", "TEXT", false, 0));
        _columnsPayload.put("d67", new TableInfo.Column("d67", "TEXT", false, 0));
        _columnsPayload.put("d68", new TableInfo.Column("d68", "TEXT", false, 0));
        _columnsPayload.put("d69", new TableInfo.Column("d69", "TEXT", false, 0));
        _columnsPayload.put("d70", new TableInfo.Column("d70", "TEXT", false, 0));
        _columnsPayload.put("d71", new TableInfo.Column("d71", "TEXT", false, 0));
        _columnsPayload.put("d72", new TableInfo.Column("d72", "TEXT", false, 0));
        _columnsPayload.put("d73", new TableInfo.Column("d73", "TEXT", false, 0));
        _columnsPayload.put("d74", new TableInfo.Column("d74", "TEXT", false, 0));
        _columnsPayload.put("d75", new TableInfo.Column("d75", "TEXT", false, 0));
        _columnsPayload.put("d76", new TableInfo.Column("d76", "TEXT", false, 0));
        _columnsPayload.put("d77", new TableInfo.Column("d77", "TEXT", false, 0));
        _columnsPayload.put("d78", new TableInfo.Column("d78", "TEXT", false, 0));
        _columnsPayload.put("d79", new TableInfo.Column("d79", "TEXT", false, 0));
        _columnsPayload.put("d80", new TableInfo.Column("d80", "TEXT", false, 0));
        _columnsPayload.put("d81", new TableInfo.Column("d81", "TEXT", false, 0));
        _columnsPayload.put("d82", new TableInfo.Column("d82", "TEXT", false, 0));
        _columnsPayload.put("d83", new TableInfo.Column("d83", "TEXT", false, 0));
        _columnsPayload.put("d84", new TableInfo.Column("d84", "TEXT", false, 0));
        _columnsPayload.put("d85", new TableInfo.Column("d85", "TEXT", false, 0));
        _columnsPayload.put("d86", new TableInfo.Column("d86", "TEXT", false, 0));
        _columnsPayload.put("d87", new TableInfo.Column("d87", "TEXT", false, 0));
        _columnsPayload.put("d88", new TableInfo.Column("d88", "TEXT", false, 0));
        _columnsPayload.put("d89", new TableInfo.Column("d89", "TEXT", false, 0));
        _columnsPayload.put("d90", new TableInfo.Column("d90", "TEXT", false, 0));
        _columnsPayload.put("d91", new TableInfo.Column("d91", "TEXT", false, 0));
        _columnsPayload.put("d92", new TableInfo.Column("d92", "TEXT", false, 0));
        _columnsPayload.put("d93", new TableInfo.Column("d93", "TEXT", false, 0));
        _columnsPayload.put("d94", new TableInfo.Column("d94", "TEXT", false, 0));
        _columnsPayload.put("d95", new TableInfo.Column("d95", "TEXT", false, 0));
        _columnsPayload.put("d96", new TableInfo.Column("d96", "TEXT", false, 0));
        _columnsPayload.put("d97", new TableInfo.Column("d97", "TEXT", false, 0));
        _columnsPayload.put("d98", new TableInfo.Column("d98", "TEXT", false, 0));
        _columnsPayload.put("d99", new TableInfo.Column("d99", "TEXT", false, 0));
        _columnsPayload.put("d100", new TableInfo.Column("d100", "TEXT", false, 0));
        // The six user fields come after d100, as in the CREATE statement. Order does not affect
        // the check, because the map is compared by column name.
        _columnsPayload.put("userEmail", new TableInfo.Column("userEmail", "TEXT", true, 0));
        _columnsPayload.put("traitName", new TableInfo.Column("traitName", "TEXT", true, 0));
        _columnsPayload.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsPayload.put("userCity", new TableInfo.Column("userCity", "TEXT", true, 0));
        _columnsPayload.put("userState", new TableInfo.Column("userState", "TEXT", true, 0));
        _columnsPayload.put("userCountry", new TableInfo.Column("userCountry", "TEXT", true, 0));
        // Both sets are empty: the Payload table is expected to have no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayload = new TableInfo("Payload", _columnsPayload, _foreignKeysPayload, _indicesPayload);
        // Reads the actual layout of the Payload table from the opened file.
        final TableInfo _existingPayload = TableInfo.read(_db, "Payload");
        // Compares the table name, columns, foreign keys and indices. A single difference, such as
        // userEmail becoming nullable, throws and stops the database from opening.
        if (! _infoPayload.equals(_existingPayload)) {
          // The message prints both the expected and the found schema so the mismatching column
          // can be located.
          throw new IllegalStateException("Migration didn't properly handle Payload(app.valleza.event.model.Payload).\n"
                  + " Expected:\n" + _infoPayload + "\n"
                  + " Found:\n" + _existingPayload);
        }
      }
    }, "cb4ccb809558bf7f798efda2aa0835a6", "e9c504999517939c1a780dc674b0607e");
    // Uses the file name and context from the Room configuration. The callback is the
    // RoomOpenHelper, which routes create, upgrade, downgrade and open events to the delegate
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory supplied through the Room configuration decides which SQLite helper
    // implementation actually opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Double-checked locking means that at most one EventDaoImpl exists per database instance. If
   * two threads call at once and both see null, one takes the lock and builds the DAO; the other
   * then finds it set inside the lock and returns the same object.
   */
  @Override
  public EventDao eventDao() {
    // Fast path that needs no lock once the DAO exists, which relies on the field being volatile.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        // The second null check stops a thread that was waiting on the lock from replacing the
        // instance another thread just built.
        if(_eventDao == null) {
          // Passing this gives the DAO the database it runs its statements against.
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }
}
