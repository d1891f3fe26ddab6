/*
 * Maps Payload objects to rows of one wide Payload table and back, writing through two Room
 * adapters and reading through a raw cursor. The constructor builds an insertion adapter and a
 * deletion adapter. The insertion adapter's bind step flattens a payload's top-level strings, its
 * context, its event name, its hundred extra values and its traits with address into 128
 * positional parameters. The deletion adapter binds only the messageId. insert, insertAll and
 * delete each wrap one adapter call in a transaction on the shared RoomDatabase, while getAll
 * walks every row and rebuilds the nested objects column by column, with every value written and
 * read as a string.
 */
package app.valleza.event.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import app.valleza.event.model.Address;
import app.valleza.event.model.Context;
import app.valleza.event.model.Event;
import app.valleza.event.model.Extra;
import app.valleza.event.model.Payload;
import app.valleza.event.model.Traits;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style implementation of EventDao over the flat Payload table that PayloadDatabase_Impl
 * creates: the context, event, extra and traits of a payload are embedded as columns. A row with
 * the messageId of a stored one replaces it.
 */
public class EventDaoImpl implements EventDao {
  /**
   * The database both adapters were built on; every transaction and query in this class runs
   * against it, and it is set once here and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE text and its bind step; insert and insertAll both go through it,
   * so the column layout is defined in exactly one place for writes.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPayload;

  /**
   * Binds only a payload's messageId, so delete removes rows by that one column whatever the
   * payload's other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPayload;

  /**
   * Nothing is queried here; the adapters only capture the database and their SQL, and work starts
   * when a DAO method runs.
   */
  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies its SQL through createQuery and fills the parameters through
    // bind for each payload it inserts.
    this.__insertionAdapterOfPayload = new EntityInsertionAdapter<Payload>(__db) {
      @Override
      public String createQuery() {
        // The column list names 128 columns in the exact order of the bind indices below: seven
        // top-level fields, fourteen context fields, eventName, d01 to d100, then six trait and
        // address fields. Adding or moving a column means changing this list, its placeholders,
        // the bind indices and the getAll reader together.
        return "INSERT OR REPLACE INTO `Payload`(`anonymousId`,`channel`,`messageId`,`sentAt`,`timestamp`,`version`,`apiKey`,`userAgent`,`language`,`screenResolution`,`screenName`,`operatingSystem`,`orientation`,`operatingSystemVersion`,`mobileDeviceBranding`,`mobileDeviceModel`,`mobileDeviceMarketingName`,`appInstallerId`,`appName`,`appVersion`,`appId`,`eventName`,`d01`,`d02`,`d03`,`d04`,`d05`,`d06`,`d07`,`d08`,`d09`,`d10`,`d11`,`d12`,`d13`,`d14`,`d15`,`d16`,`d17`,`d18`,`d19`,`d20`,`d21`,`d22`,`d23`,`d24`,`d25`,`d26`,`d27`,`d28`,`d29`,`d30`,`d31`,`d32`,`d33`,`d34`,`d35`,`d36`,`d37`,`d38`,`d39`,`d40`,`d41`,`d42`,`d43`,`d44`,`d45`,`d46`,`d47`,`d48`,`d49`,`d50`,`d51`,`d52`,`d53`,`d54`,`d55`,`d56`,`d57`,`d58`,`d59`,`d60`,`d61`,`d62`,`d63`,`d64`,`d65`,`d66`,`d67`,`d68`,`d69`,`d70`,`d71`,`d72`,`d73`,`d74`,`d75`,`d76`,`d77`,`d78`,`d79`,`d80`,`d81`,`d82`,`d83`,`d84`,`d85`,`d86`,`d87`,`d88`,`d89`,`d90`,`d91`,`d92`,`d93`,`d94`,`d95`,`d96`,`d97`,`d98`,`d99`,`d100`,`userEmail`,`traitName`,`userId`,`userCity`,`userState`,`userCountry`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per payload with a statement whose parameters are rebound each time, so every
      // position from 1 to 128 must be set here on each call.
      @Override
      public void bind(SupportSQLiteStatement stmt, Payload value) {
        // Indices are 1-based; positions 1 to 7 take the payload's own strings in the column order
        // of the INSERT.
        bindString(stmt, 1, value.getAnonymousId());
        bindString(stmt, 2, value.getChannel());
        // Position 3 is messageId, the same value the deletion adapter binds as its only
        // parameter.
        bindString(stmt, 3, value.getMessageId());
        bindString(stmt, 4, value.getSentAt());
        // sentAt and timestamp are bound as plain strings, so whatever text format the payload
        // holds is stored unchanged.
        bindString(stmt, 5, value.getTimestamp());
        bindString(stmt, 6, value.getVersion());
        bindString(stmt, 7, value.getApiKey());
        // Positions 8 to 21 read public fields of the embedded Context with no null check, so a
        // payload must carry a Context when it is inserted.
        bindString(stmt, 8, value.getContext().userAgent);
        bindString(stmt, 9, value.getContext().language);
        bindString(stmt, 10, value.getContext().screenResolution);
        bindString(stmt, 11, value.getContext().screenName);
        bindString(stmt, 12, value.getContext().operatingSystem);
        bindString(stmt, 13, value.getContext().orientation);
        bindString(stmt, 14, value.getContext().operatingSystemVersion);
        bindString(stmt, 15, value.getContext().mobileDeviceBranding);
        bindString(stmt, 16, value.getContext().mobileDeviceModel);
        bindString(stmt, 17, value.getContext().mobileDeviceMarketingName);
        bindString(stmt, 18, value.getContext().appInstallerId);
        // appName, appVersion and appId fill positions 19 to 21, the last of the context columns
        // before eventName.
        bindString(stmt, 19, value.getContext().appName);
        bindString(stmt, 20, value.getContext().appVersion);
        bindString(stmt, 21, value.getContext().appId);
        // Position 22 stores only the event's name; no other Event field is written, so getAll
        // rebuilds events that carry just that name.
        bindString(stmt, 22, value.getEvent().name);
        // Positions 23 to 122 take D01 to D100 in order, so extra value dN goes to position N +
        // 22; for example D50 lands at 72 and D100 at 122.
        bindString(stmt, 23, value.getExtra().getD01());
        bindString(stmt, 24, value.getExtra().getD02());
        bindString(stmt, 25, value.getExtra().getD03());
        bindString(stmt, 26, value.getExtra().getD04());
        bindString(stmt, 27, value.getExtra().getD05());
        bindString(stmt, 28, value.getExtra().getD06());
        bindString(stmt, 29, value.getExtra().getD07());
        bindString(stmt, 30, value.getExtra().getD08());
        bindString(stmt, 31, value.getExtra().getD09());
        bindString(stmt, 32, value.getExtra().getD10());
        bindString(stmt, 33, value.getExtra().getD11());
        bindString(stmt, 34, value.getExtra().getD12());
        bindString(stmt, 35, value.getExtra().getD13());
        bindString(stmt, 36, value.getExtra().getD14());
        bindString(stmt, 37, value.getExtra().getD15());
        bindString(stmt, 38, value.getExtra().getD16());
        bindString(stmt, 39, value.getExtra().getD17());
        bindString(stmt, 40, value.getExtra().getD18());
        bindString(stmt, 41, value.getExtra().getD19());
        bindString(stmt, 42, value.getExtra().getD20());
        bindString(stmt, 43, value.getExtra().getD21());
        bindString(stmt, 44, value.getExtra().getD22());
        bindString(stmt, 45, value.getExtra().getD23());
        bindString(stmt, 46, value.getExtra().getD24());
        bindString(stmt, 47, value.getExtra().getD25());
        bindString(stmt, 48, value.getExtra().getD26());
        bindString(stmt, 49, value.getExtra().getD27());
        bindString(stmt, 50, value.getExtra().getD28());
        bindString(stmt, 51, value.getExtra().getD29());
        bindString(stmt, 52, value.getExtra().getD30());
        bindString(stmt, 53, value.getExtra().getD31());
        bindString(stmt, 54, value.getExtra().getD32());
        bindString(stmt, 55, value.getExtra().getD33());
        bindString(stmt, 56, value.getExtra().getD34());
        bindString(stmt, 57, value.getExtra().getD35());
        bindString(stmt, 58, value.getExtra().getD36());
        bindString(stmt, 59, value.getExtra().getD37());
        bindString(stmt, 60, value.getExtra().getD38());
        bindString(stmt, 61, value.getExtra().getD39());
        bindString(stmt, 62, value.getExtra().getD40());
        bindString(stmt, 63, value.getExtra().getD41());
        bindString(stmt, 64, value.getExtra().getD42());
        bindString(stmt, 65, value.getExtra().getD43());
        bindString(stmt, 66, value.getExtra().getD44());
        bindString(stmt, 67, value.getExtra().getD45());
        bindString(stmt, 68, value.getExtra().getD46());
        bindString(stmt, 69, value.getExtra().getD47());
        bindString(stmt, 70, value.getExtra().getD48());
        bindString(stmt, 71, value.getExtra().getD49());
        bindString(stmt, 72, value.getExtra().getD50());
        bindString(stmt, 73, value.getExtra().getD51());
        bindString(stmt, 74, value.getExtra().getD52());
        bindString(stmt, 75, value.getExtra().getD53());
        bindString(stmt, 76, value.getExtra().getD54());
        bindString(stmt, 77, value.getExtra().getD55());
        bindString(stmt, 78, value.getExtra().getD56());
        bindString(stmt, 79, value.getExtra().getD57());
        bindString(stmt, 80, value.getExtra().getD58());
        bindString(stmt, 81, value.getExtra().getD59());
        bindString(stmt, 82, value.getExtra().getD60());
        bindString(stmt, 83, value.getExtra().getD61());
        bindString(stmt, 84, value.getExtra().getD62());
        bindString(stmt, 85, value.getExtra().getD63());
        bindString(stmt, 86, value.getExtra().getD64());
        bindString(stmt, 87, value.getExtra().getD65());
        bindString(stmt, 88, value.getExtra().getD66());
        bindString(stmt, 89, value.getExtra().getD67());
        bindString(stmt, 90, value.getExtra().getD68());
        bindString(stmt, 91, value.getExtra().getD69());
        bindString(stmt, 92, value.getExtra().getD70());
        bindString(stmt, 93, value.getExtra().getD71());
        bindString(stmt, 94, value.getExtra().getD72());
        bindString(stmt, 95, value.getExtra().getD73());
        bindString(stmt, 96, value.getExtra().getD74());
        bindString(stmt, 97, value.getExtra().getD75());
        bindString(stmt, 98, value.getExtra().getD76());
        bindString(stmt, 99, value.getExtra().getD77());
        bindString(stmt, 100, value.getExtra().getD78());
        bindString(stmt, 101, value.getExtra().getD79());
        bindString(stmt, 102, value.getExtra().getD80());
        bindString(stmt, 103, value.getExtra().getD81());
        bindString(stmt, 104, value.getExtra().getD82());
        bindString(stmt, 105, value.getExtra().getD83());
        bindString(stmt, 106, value.getExtra().getD84());
        bindString(stmt, 107, value.getExtra().getD85());
        bindString(stmt, 108, value.getExtra().getD86());
        bindString(stmt, 109, value.getExtra().getD87());
        bindString(stmt, 110, value.getExtra().getD88());
        bindString(stmt, 111, value.getExtra().getD89());
        bindString(stmt, 112, value.getExtra().getD90());
        bindString(stmt, 113, value.getExtra().getD91());
        bindString(stmt, 114, value.getExtra().getD92());
        bindString(stmt, 115, value.getExtra().getD93());
        bindString(stmt, 116, value.getExtra().getD94());
        bindString(stmt, 117, value.getExtra().getD95());
        bindString(stmt, 118, value.getExtra().getD96());
        bindString(stmt, 119, value.getExtra().getD97());
        bindString(stmt, 120, value.getExtra().getD98());
        bindString(stmt, 121, value.getExtra().getD99());
        bindString(stmt, 122, value.getExtra().getD100());
        // Positions 123 to 125 hold the traits; the user name goes into the column named
        // traitName, which getAll reads back through setUserName.
        bindString(stmt, 123, value.getTraits().getUserEmail());
        bindString(stmt, 124, value.getTraits().getUserName());
        bindString(stmt, 125, value.getTraits().getUserId());
        // Positions 126 to 128 come from the nested Address, read without a check, so the traits
        // passed in need a non-null address as well.
        bindString(stmt, 126, value.getTraits().getUserAddress().getUserCity());
        bindString(stmt, 127, value.getTraits().getUserAddress().getUserState());
        bindString(stmt, 128, value.getTraits().getUserAddress().getUserCountry());
      }
    };
    // The deletion adapter runs one DELETE per payload handed to it, reusing the single statement
    // below.
    this.__deletionAdapterOfPayload = new EntityDeletionOrUpdateAdapter<Payload>(__db) {
      @Override
      public String createQuery() {
        // The WHERE matches messageId only; a payload whose messageId is null binds NULL, and
        // since NULL = NULL is not true in SQL such a payload deletes nothing.
        return "DELETE FROM `Payload` WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Payload value) {
        // Uses the same helper as inserts, so a null messageId becomes a bound NULL rather than an
        // exception.
        bindString(stmt, 1, value.getMessageId());
      }
    };
  }

  /**
   * Android's statement bindString rejects a null value, so every string parameter goes through
   * here and a null field is stored as SQL NULL; getAll reads such a column back as null through
   * Cursor.getString.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * The insert either commits as a whole or, if binding or executing throws, is rolled back by
   * endTransaction, since the successful mark is never set.
   */
  @Override
  public void insert(Payload payload) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayload.insert(payload);
      // Reached only when the insert returned normally; without this mark endTransaction would
      // roll the row back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both the normal and the exception path, so the transaction is always closed and
      // the exception still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Payload... payloads) {
    // All payloads go into one transaction: if any one fails to bind or insert, the rows written
    // earlier in this call are rolled back too.
    __db.beginTransaction();
    try {
      // The array overload inserts each element in order with the same statement; with duplicates
      // of a messageId in one call, the last in the array is the one left stored.
      __insertionAdapterOfPayload.insert(payloads);
      __db.setTransactionSuccessful();
    } finally {
      // Closes the transaction whether or not every payload went in; an empty array simply commits
      // nothing.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Payload... payloads) {
    // Every DELETE of this call runs in one transaction, so a failure part way through leaves all
    // the rows in place.
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of deleted rows, which this method does not pass on, so
      // callers cannot tell whether any messageId matched.
      __deletionAdapterOfPayload.handleMultiple(payloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads the whole table into memory at once; each row becomes a new Payload with new nested
   * objects.
   */
  @Override
  public List<Payload> getAll() {
    // No WHERE or ORDER BY: every stored payload is returned, in whatever order SQLite yields the
    // rows.
    final String _sql = "SELECT * FROM Payload";
    // acquire takes the SQL and its argument count, 0 here since nothing is bound; the query
    // object comes from Room's pool and goes back through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This method opens no transaction of its own around the read.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Sized by the row count so the list does not grow while rows are added; an empty table
      // yields an empty list, never null.
      final List<Payload> _result = new ArrayList<Payload>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // ends when it returns false.
      while(_cursor.moveToNext()) {
        final Payload _item = new Payload();
        // Each column is found by name through getColumnIndexOrThrow, which throws
        // IllegalArgumentException if the result lacks that column, so a schema mismatch fails
        // instead of reading the wrong column.
        _item.setAnonymousId(_cursor.getString(_cursor.getColumnIndexOrThrow("anonymousId")));
        _item.setChannel(_cursor.getString(_cursor.getColumnIndexOrThrow("channel")));
        _item.setMessageId(_cursor.getString(_cursor.getColumnIndexOrThrow("messageId")));
        _item.setSentAt(_cursor.getString(_cursor.getColumnIndexOrThrow("sentAt")));
        _item.setTimestamp(_cursor.getString(_cursor.getColumnIndexOrThrow("timestamp")));
        _item.setVersion(_cursor.getString(_cursor.getColumnIndexOrThrow("version")));
        _item.setApiKey(_cursor.getString(_cursor.getColumnIndexOrThrow("apiKey")));
        // A fresh Context is built for every row even when all its columns are NULL, so a returned
        // payload always has a non-null context whose fields may be null.
        final Context _context = new Context();
        _context.userAgent = _cursor.getString(_cursor.getColumnIndexOrThrow("userAgent"));
        _context.language = _cursor.getString(_cursor.getColumnIndexOrThrow("language"));
        _context.screenResolution = _cursor.getString(_cursor.getColumnIndexOrThrow("screenResolution"));
        _context.screenName = _cursor.getString(_cursor.getColumnIndexOrThrow("screenName"));
        _context.operatingSystem = _cursor.getString(_cursor.getColumnIndexOrThrow("operatingSystem"));
        _context.orientation = _cursor.getString(_cursor.getColumnIndexOrThrow("orientation"));
        _context.operatingSystemVersion = _cursor.getString(_cursor.getColumnIndexOrThrow("operatingSystemVersion"));
        _context.mobileDeviceBranding = _cursor.getString(_cursor.getColumnIndexOrThrow("mobileDeviceBranding"));
        _context.mobileDeviceModel = _cursor.getString(_cursor.getColumnIndexOrThrow("mobileDeviceModel"));
        _context.mobileDeviceMarketingName = _cursor.getString(_cursor.getColumnIndexOrThrow("mobileDeviceMarketingName"));
        _context.appInstallerId = _cursor.getString(_cursor.getColumnIndexOrThrow("appInstallerId"));
        _context.appName = _cursor.getString(_cursor.getColumnIndexOrThrow("appName"));
        _context.appVersion = _cursor.getString(_cursor.getColumnIndexOrThrow("appVersion"));
        _context.appId = _cursor.getString(_cursor.getColumnIndexOrThrow("appId"));
        // Fourteen context columns are read back, the same set bind writes at positions 8 to 21.
        _item.setContext(_context);
        final Event _event = new Event();
        // Only the name column exists for the event; the Event object otherwise keeps whatever its
        // constructor gives.
        _event.name = _cursor.getString(_cursor.getColumnIndexOrThrow("eventName"));
        _item.setEvent(_event);
        // The hundred dNN columns map one to one onto the Extra setters, the reverse of bind
        // positions 23 to 122.
        final Extra _extra = new Extra();
        _extra.setD01(_cursor.getString(_cursor.getColumnIndexOrThrow("d01")));
        _extra.setD02(_cursor.getString(_cursor.getColumnIndexOrThrow("d02")));
        _extra.setD03(_cursor.getString(_cursor.getColumnIndexOrThrow("d03")));
        _extra.setD04(_cursor.getString(_cursor.getColumnIndexOrThrow("d04")));
        _extra.setD05(_cursor.getString(_cursor.getColumnIndexOrThrow("d05")));
        _extra.setD06(_cursor.getString(_cursor.getColumnIndexOrThrow("d06")));
        _extra.setD07(_cursor.getString(_cursor.getColumnIndexOrThrow("d07")));
        _extra.setD08(_cursor.getString(_cursor.getColumnIndexOrThrow("d08")));
        _extra.setD09(_cursor.getString(_cursor.getColumnIndexOrThrow("d09")));
        _extra.setD10(_cursor.getString(_cursor.getColumnIndexOrThrow("d10")));
        _extra.setD11(_cursor.getString(_cursor.getColumnIndexOrThrow("d11")));
        _extra.setD12(_cursor.getString(_cursor.getColumnIndexOrThrow("d12")));
        _extra.setD13(_cursor.getString(_cursor.getColumnIndexOrThrow("d13")));
        _extra.setD14(_cursor.getString(_cursor.getColumnIndexOrThrow("d14")));
        _extra.setD15(_cursor.getString(_cursor.getColumnIndexOrThrow("d15")));
        _extra.setD16(_cursor.getString(_cursor.getColumnIndexOrThrow("d16")));
        _extra.setD17(_cursor.getString(_cursor.getColumnIndexOrThrow("d17")));
        _extra.setD18(_cursor.getString(_cursor.getColumnIndexOrThrow("d18")));
        _extra.setD19(_cursor.getString(_cursor.getColumnIndexOrThrow("d19")));
        _extra.setD20(_cursor.getString(_cursor.getColumnIndexOrThrow("d20")));
        _extra.setD21(_cursor.getString(_cursor.getColumnIndexOrThrow("d21")));
        _extra.setD22(_cursor.getString(_cursor.getColumnIndexOrThrow("d22")));
        _extra.setD23(_cursor.getString(_cursor.getColumnIndexOrThrow("d23")));
        _extra.setD24(_cursor.getString(_cursor.getColumnIndexOrThrow("d24")));
        _extra.setD25(_cursor.getString(_cursor.getColumnIndexOrThrow("d25")));
        _extra.setD26(_cursor.getString(_cursor.getColumnIndexOrThrow("d26")));
        _extra.setD27(_cursor.getString(_cursor.getColumnIndexOrThrow("d27")));
        _extra.setD28(_cursor.getString(_cursor.getColumnIndexOrThrow("d28")));
        _extra.setD29(_cursor.getString(_cursor.getColumnIndexOrThrow("d29")));
        _extra.setD30(_cursor.getString(_cursor.getColumnIndexOrThrow("d30")));
        _extra.setD31(_cursor.getString(_cursor.getColumnIndexOrThrow("d31")));
        _extra.setD32(_cursor.getString(_cursor.getColumnIndexOrThrow("d32")));
        _extra.setD33(_cursor.getString(_cursor.getColumnIndexOrThrow("d33")));
        _extra.setD34(_cursor.getString(_cursor.getColumnIndexOrThrow("d34")));
        _extra.setD35(_cursor.getString(_cursor.getColumnIndexOrThrow("d35")));
        _extra.setD36(_cursor.getString(_cursor.getColumnIndexOrThrow("d36")));
        _extra.setD37(_cursor.getString(_cursor.getColumnIndexOrThrow("d37")));
        _extra.setD38(_cursor.getString(_cursor.getColumnIndexOrThrow("d38")));
        _extra.setD39(_cursor.getString(_cursor.getColumnIndexOrThrow("d39")));
        _extra.setD40(_cursor.getString(_cursor.getColumnIndexOrThrow("d40")));
        _extra.setD41(_cursor.getString(_cursor.getColumnIndexOrThrow("d41")));
        _extra.setD42(_cursor.getString(_cursor.getColumnIndexOrThrow("d42")));
        _extra.setD43(_cursor.getString(_cursor.getColumnIndexOrThrow("d43")));
        _extra.setD44(_cursor.getString(_cursor.getColumnIndexOrThrow("d44")));
        _extra.setD45(_cursor.getString(_cursor.getColumnIndexOrThrow("d45")));
        _extra.setD46(_cursor.getString(_cursor.getColumnIndexOrThrow("d46")));
        _extra.setD47(_cursor.getString(_cursor.getColumnIndexOrThrow("d47")));
        _extra.setD48(_cursor.getString(_cursor.getColumnIndexOrThrow("d48")));
        _extra.setD49(_cursor.getString(_cursor.getColumnIndexOrThrow("d49")));
        _extra.setD50(_cursor.getString(_cursor.getColumnIndexOrThrow("d50")));
        _extra.setD51(_cursor.getString(_cursor.getColumnIndexOrThrow("d51")));
        _extra.setD52(_cursor.getString(_cursor.getColumnIndexOrThrow("d52")));
        _extra.setD53(_cursor.getString(_cursor.getColumnIndexOrThrow("d53")));
        _extra.setD54(_cursor.getString(_cursor.getColumnIndexOrThrow("d54")));
        _extra.setD55(_cursor.getString(_cursor.getColumnIndexOrThrow("d55")));
        _extra.setD56(_cursor.getString(_cursor.getColumnIndexOrThrow("d56")));
        _extra.setD57(_cursor.getString(_cursor.getColumnIndexOrThrow("d57")));
        _extra.setD58(_cursor.getString(_cursor.getColumnIndexOrThrow("d58")));
        _extra.setD59(_cursor.getString(_cursor.getColumnIndexOrThrow("d59")));
        _extra.setD60(_cursor.getString(_cursor.getColumnIndexOrThrow("d60")));
        _extra.setD61(_cursor.getString(_cursor.getColumnIndexOrThrow("d61")));
        _extra.setD62(_cursor.getString(_cursor.getColumnIndexOrThrow("d62")));
        _extra.setD63(_cursor.getString(_cursor.getColumnIndexOrThrow("d63")));
        _extra.setD64(_cursor.getString(_cursor.getColumnIndexOrThrow("d64")));
        _extra.setD65(_cursor.getString(_cursor.getColumnIndexOrThrow("d65")));
        _extra.setD66(_cursor.getString(_cursor.getColumnIndexOrThrow("d66")));
        _extra.setD67(_cursor.getString(_cursor.getColumnIndexOrThrow("d67")));
        _extra.setD68(_cursor.getString(_cursor.getColumnIndexOrThrow("d68")));
        _extra.setD69(_cursor.getString(_cursor.getColumnIndexOrThrow("d69")));
        _extra.setD70(_cursor.getString(_cursor.getColumnIndexOrThrow("d70")));
        _extra.setD71(_cursor.getString(_cursor.getColumnIndexOrThrow("d71")));
        _extra.setD72(_cursor.getString(_cursor.getColumnIndexOrThrow("d72")));
        _extra.setD73(_cursor.getString(_cursor.getColumnIndexOrThrow("d73")));
        _extra.setD74(_cursor.getString(_cursor.getColumnIndexOrThrow("d74")));
        _extra.setD75(_cursor.getString(_cursor.getColumnIndexOrThrow("d75")));
        _extra.setD76(_cursor.getString(_cursor.getColumnIndexOrThrow("d76")));
        _extra.setD77(_cursor.getString(_cursor.getColumnIndexOrThrow("d77")));
        _extra.setD78(_cursor.getString(_cursor.getColumnIndexOrThrow("d78")));
        _extra.setD79(_cursor.getString(_cursor.getColumnIndexOrThrow("d79")));
        _extra.setD80(_cursor.getString(_cursor.getColumnIndexOrThrow("d80")));
        _extra.setD81(_cursor.getString(_cursor.getColumnIndexOrThrow("d81")));
        _extra.setD82(_cursor.getString(_cursor.getColumnIndexOrThrow("d82")));
        _extra.setD83(_cursor.getString(_cursor.getColumnIndexOrThrow("d83")));
        _extra.setD84(_cursor.getString(_cursor.getColumnIndexOrThrow("d84")));
        _extra.setD85(_cursor.getString(_cursor.getColumnIndexOrThrow("d85")));
        _extra.setD86(_cursor.getString(_cursor.getColumnIndexOrThrow("d86")));
        _extra.setD87(_cursor.getString(_cursor.getColumnIndexOrThrow("d87")));
        _extra.setD88(_cursor.getString(_cursor.getColumnIndexOrThrow("d88")));
        _extra.setD89(_cursor.getString(_cursor.getColumnIndexOrThrow("d89")));
        _extra.setD90(_cursor.getString(_cursor.getColumnIndexOrThrow("d90")));
        _extra.setD91(_cursor.getString(_cursor.getColumnIndexOrThrow("d91")));
        _extra.setD92(_cursor.getString(_cursor.getColumnIndexOrThrow("d92")));
        _extra.setD93(_cursor.getString(_cursor.getColumnIndexOrThrow("d93")));
        _extra.setD94(_cursor.getString(_cursor.getColumnIndexOrThrow("d94")));
        _extra.setD95(_cursor.getString(_cursor.getColumnIndexOrThrow("d95")));
        _extra.setD96(_cursor.getString(_cursor.getColumnIndexOrThrow("d96")));
        _extra.setD97(_cursor.getString(_cursor.getColumnIndexOrThrow("d97")));
        _extra.setD98(_cursor.getString(_cursor.getColumnIndexOrThrow("d98")));
        _extra.setD99(_cursor.getString(_cursor.getColumnIndexOrThrow("d99")));
        _extra.setD100(_cursor.getString(_cursor.getColumnIndexOrThrow("d100")));
        // Extra is likewise always non-null in the result, even when every dNN column is NULL.
        _item.setExtra(_extra);
        final Traits _traits = new Traits();
        _traits.setUserEmail(_cursor.getString(_cursor.getColumnIndexOrThrow("userEmail")));
        // traitName, not a column called userName, holds the user name, matching bind position
        // 124.
        _traits.setUserName(_cursor.getString(_cursor.getColumnIndexOrThrow("traitName")));
        _traits.setUserId(_cursor.getString(_cursor.getColumnIndexOrThrow("userId")));
        // The three address columns go to the Address constructor in city, state, country order,
        // the order bind writes them at 126 to 128.
        _traits.setUserAddress(new Address(_cursor.getString(_cursor.getColumnIndexOrThrow("userCity")), _cursor.getString(_cursor.getColumnIndexOrThrow("userState")), _cursor.getString(_cursor.getColumnIndexOrThrow("userCountry"))));
        // Traits and its address are always non-null in the result, even for a row whose trait
        // columns are all NULL.
        _item.setTraits(_traits);
        _result.add(_item);
      }
      // Returned only after every row is read; the finally block still runs after this return.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen in finally, so an exception
      // from a missing column still frees them.
      _cursor.close();
      // Returns the RoomSQLiteQuery to Room's pool; it follows the cursor's close because the
      // cursor was produced from it.
      _statement.release();
    }
  }
}
