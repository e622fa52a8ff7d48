/*
 * Implements the Room database behind WelcomeDao: it builds one WelcomeDao_Impl on first request,
 * registers an invalidation tracker over two tables, and supplies an open helper whose delegate
 * creates, drops and validates schema version 2. Every table name, SQL statement and column name
 * is produced at runtime by one of three static string decoders, each writing its result into slot
 * 0 of a one-element Object array that the caller then casts and interns. The delegate reaches the
 * base class's connection field, invalidation tracker and callback list only through the
 * package-level static accessors near the end of the class. The outer class and the anonymous
 * delegate each keep their own set of same-named static counters, which nearly every method
 * advances modulo 128.
 */
package com.telrofen.welcome_sdk.data.local.db;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCipherState2;
import com.strings.decoder.CharKeyExpander;
import com.strings.decoder.DecoderState;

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

import dao.Converters;
import dao.ConverterList;
import dao.WelcomeDao;
import dao.WelcomeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WelcomeDatabase_Impl extends WelcomeDatabase {
  /**
   * Used only XOR-ed with a fixed constant inside decryptString; that derived value is both the
   * expander key and the per-position multiplier, and nothing here reassigns this field.
   */
  private static long xorKey = 5244971552917989671L;
  /**
   * Shared counters stay in 0..127 because every update takes a non-negative sum modulo 128;
   * several methods branch on the parity of the sum they compute.
   */
  private static int recycleIndex = 0;
  private static int sequenceIndex = 1;
  private static int tempState = 0;
  private static int tempIndex = 1;

  // Decodes an obfuscated string and stores it in the first slot of the output array.
  private static void decryptString(String encrypted, int paddingCount, Object[] paddingCountt) {
    // Starts from the raw argument, so a null input stays null and reaches the expander as a null
    // char array instead of failing at toCharArray.
    Object source = encrypted;
    int counter = tempState + 27;
    int next = counter % 128;
    tempIndex = next;
    if (encrypted != null) {
      next += 77;
      tempState = next % 128;
      if (next % 2 != 0) {
        encrypted.toCharArray();
        throw null;
      }
      source = encrypted.toCharArray();
    }
    char[] string = (char[]) source;
    CharKeyExpander keyExpander = new CharKeyExpander();
    // The expander key is xorKey XOR the fixed constant, the same value the mixing loop multiplies
    // by below; paddingCount is passed through unchanged.
    char[] decrypted = CharKeyExpander.expand(xorKey ^ 0x6c03d791772f9238L, string, paddingCount);
    // The first four expanded chars act as a rolling key and are not emitted; each later char at
    // position p is XOR-ed with the char at p % 4 and with (p - 4) times the key. For p = 6, base
    // is 2, so the char is mixed with decrypted[2] and twice the key, and the char cast keeps only
    // the low 16 bits of that long.
    for (keyExpander.pos = 4; keyExpander.pos < decrypted.length; keyExpander.pos++) {
      keyExpander.base = keyExpander.pos - 4;
      decrypted[keyExpander.pos] = (char) (decrypted[keyExpander.pos] ^ decrypted[keyExpander.pos % 4] ^ keyExpander.base * (xorKey ^ 0x6c03d791772f9238L));
    }
    // Skips the four key chars, so the result has decrypted.length - 4 chars; an expansion of
    // exactly four chars gives an empty string and a shorter one makes the String constructor
    // throw.
    paddingCountt[0] = new String(decrypted, 4, decrypted.length - 4);
  }
  /**
   * Volatile so a thread that takes the unlocked fast path still sees a fully constructed DAO
   * published by another thread.
   */
  private volatile WelcomeDao _welcomeDao;

  @Override
  public final WelcomeDao getWelcomeDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside the lock ensures only one WelcomeDao_Impl is built per database instance.
    if (_welcomeDao != null) {
      return _welcomeDao;
  } else {
  synchronized(this) {
    if(_welcomeDao == null) {
      _welcomeDao = new WelcomeDao_Impl(this);
    }
    return _welcomeDao;
  }
  }
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so the tracker only watches the two decoded table
    // names in _tableNames.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    String[] _tableNames = new String[2];
    Object[] decrypted = new Object[1];
    decryptString("", 1 - TextUtils.getOffsetAfter("", 0), decrypted);
    _tableNames[0] = ((String) decrypted[0]).intern();
    Object[] decrypted2 = new Object[1];
    // The padding count is 1 whenever the thread id is below 2^22, since shifting it right by 22
    // bits then gives 0.
    decryptString("", 1 - (android.os.Process.myTid() >> 22), decrypted2);
    _tableNames[1] = ((String) decrypted2[0]).intern();
    // The tracker is only created here; it is attached to a live connection later, when onOpen
    // calls initDatabase.
    InvalidationTracker _tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, _tableNames);
    int counter = sequenceIndex + 11;
    recycleIndex = counter % 128;
    return _tracker;
  }

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final WelcomeDatabase_Impl database = this;
    // Schema version handed to RoomOpenHelper; the two strings decoded after the delegate fill
    // RoomOpenHelper's identity-hash and legacy-hash arguments.
    final int _version = 2;
    final RoomOpenHelper.Delegate _openDelegate = new RoomOpenHelper.Delegate(_version) {
      // The delegate's own keys and counters; they shadow the outer class's fields of the same
      // names, so counter updates inside the delegate never touch the outer ones.
      private static long xorKey = -3332986128390261810L;
      private static int intKey = 1878946766;
      private static char charKey = '\udbb7';
      private static int lengthOffset = 1302994433;
      private static int charOffset = -1877993765;
      private static short[] shortTable;
      private static int recycleIndex;
      private static int sequenceIndex = 1;
      private static int tempState;
      private static int tempIndex = 1;
      // Source table for decodeChunk, which masks each element with the same 64-bit constant
      // narrowed to a byte before using it.
      private static byte[] byteTable = {};
      private static int tableOffset = 1413737592;

      // Decodes an obfuscated string with a rolling char key and stores it in the first slot of the output array.
      private static void decrypt(String paddingBinaryptr, char paddingVersion, String paddingOpenCallbackack, String packageName3, int packageName4, Object[] packageName5) {
        char[] packageTag5 = packageName3 != null ? packageName3.toCharArray() : null;
        char[] data16Source;
        if (paddingOpenCallbackack != null) {
          int counter = tempState + 79;
          tempIndex = counter % 128;
          data16Source = paddingOpenCallbackack.toCharArray();
        } else {
          data16Source = null;
        }
        char[] data7 = paddingBinaryptr != null ? paddingBinaryptr.toCharArray() : null;
        CharCipherState2 state = new CharCipherState2();
        // Works on copies of the key and state strings, so the callers' strings are untouched;
        // both must hold at least four chars because the loop indexes positions 0 to 3, and a null
        // key or state string fails here with a NullPointerException.
        char[] key11 = new char[packageTag5.length];
        char[] data16 = new char[data16Source.length];
        System.arraycopy(packageTag5, 0, key11, 0, key11.length);
        System.arraycopy(data16Source, 0, data16, 0, data16.length);
        // The version char perturbs the first key char and the int is added to the third state
        // char, so the same source strings decode differently for each call site.
        key11[0] ^= paddingVersion;
        data16[2] += (char) packageName4;
        char[] decrypted = new char[data7.length];
        state.pos = 0;
        while (state.pos < data7.length) {
          int id = state.pos;
          // Each step reads key[p % 4] and state[(p + 2) % 4] and overwrites slot (p + 3) % 4 in
          // both arrays; for p = 0 it reads key[0] and state[2] and writes slot 3, for p = 1 it
          // reads key[1] and state[3] and writes slot 0.
          int keyIndex = (id + 2) % 4;
          int slot = (id + 3) % 4;
          // The new key char is (key[p % 4] * 32718 + state) mod 65535, while the new state char
          // is the quotient of (old key[slot] * 32718 + state) by 65535; the key write comes last
          // so that quotient still sees the old key[slot].
          char next = state.value = (char) ((key11[id % 4] * 32718 + data16[keyIndex]) % 65535);
          data16[slot] = (char) ((key11[slot] * 32718 + data16[keyIndex]) / 65535);
          key11[slot] = next;
          // Each output char XORs the input with the freshly written key char and three masks
          // derived from the delegate's static keys; the masks are identical for every position,
          // and the char cast keeps only the low 16 bits.
          decrypted[id] = (char) (data7[id] ^ key11[slot] ^ (xorKey ^ 0xd1bedac66ffe73ceL)
              ^ (int) (intKey ^ 0xd1bedac66ffe73ceL) ^ (char) (int) (charKey ^ 0xd1bedac66ffe73ceL));
          state.pos = id + 1;
          int counter = tempIndex + 45;
          tempState = counter % 128;
        }
        String temp = new String(decrypted);
        int counter = tempIndex + 103;
        tempState = counter % 128;
        if (counter % 2 != 0) {
          throw null;
        }
        packageName5[0] = temp;
      }

      // Decodes an obfuscated string from the byte or short table and stores it in the first slot of the output array.
      private static void decodeChunk(int xorKey, int ch, short packageName, int encryptedTag2, byte encryptedDescription, Object[] data3) {
        DecoderState state = new DecoderState();
        StringBuilder sb = new StringBuilder();
        // Length starts as a fixed offset plus the first argument; the value -1 means the real
        // length is stored in the table, and startIdx records that case so the read index below
        // moves up by one.
        int originalLength = (int) (lengthOffset ^ 0x27f4af6aced378a0L) + xorKey;
        int startIdx;

        if (originalLength == -1) {
          int counter = tempState + 33;
          tempIndex = counter % 128;
          startIdx = 1;
        } else {
          startIdx = 0;
        }

        if (startIdx != 0) {
          int current = tempIndex;
          int counter = current + 123;
          tempState = counter % 128;
          if (counter % 2 != 0) {
            throw null;
          }
          byte[] table = byteTable;
          if (table != null) {
            current += 97;
            tempState = current % 128;
            // Builds a masked copy of the table, but the copy only decides which branch runs,
            // because the lookups below index byteTable directly and mask each element themselves.
            byte[] dataCopy = new byte[table.length];
            for (int i = current % 2 != 0 ? 1 : 0; i < dataCopy.length; i++) {
              dataCopy[i] = (byte) (table[i] ^ 0x27f4af6aced378a0L);
            }
            table = dataCopy;
          }
          if (table != null) {
            // Table-stored length: one masked entry at encryptedTag2 plus the table offset, plus
            // the length offset, narrowed to a byte so it can come out zero or negative and skip
            // decoding.
            originalLength = (byte) ((byte) (byteTable[encryptedTag2 + (int) (tableOffset ^ 0x27f4af6aced378a0L)] ^ 0x27f4af6aced378a0L)
                + (int) (lengthOffset ^ 0x27f4af6aced378a0L));
          } else {
            originalLength = (short) ((short) (shortTable[encryptedTag2 + (int) (tableOffset ^ 0x27f4af6aced378a0L)] ^ 0x27f4af6aced378a0L)
                + (int) (lengthOffset ^ 0x27f4af6aced378a0L));
          }
        }

        // A length of zero or less leaves the builder empty, so the method returns an empty
        // string.
        if (originalLength > 0) {
          // Characters after the first are read backwards from this index; with length 3, tag t,
          // table offset o and no stored length, the reads hit t + o + 1 and then t + o.
          state.index = encryptedTag2 + originalLength - 2 + (int) (tableOffset ^ 0x27f4af6aced378a0L) + (startIdx != 0 ? 1 : 0);
          // The first character needs no table entry: it is the fixed char offset plus ch.
          sb.append(state.current = (char) ((int) (charOffset ^ 0x27f4af6aced378a0L) + ch));
          state.previous = state.current;

          byte[] table = byteTable;
          if (table != null) {
            int counter = tempState + 49;
            tempIndex = counter % 128;
            byte[] dataCopy = new byte[table.length];
            int i = 0;
            while (i < dataCopy.length) {
              int step = tempIndex + 15;
              tempState = step % 128;
              if (step % 2 != 0) {
                dataCopy[i] = (byte) (table[i] ^ 0x27f4af6aced378a0L);
                continue;
              }
              dataCopy[i] = (byte) (table[i] ^ 0x27f4af6aced378a0L);
              i++;
            }
            table = dataCopy;
          }

          // Decided once from the masked copy, which is non-null exactly when byteTable is.
          boolean useBytes = table != null;
          state.count = 1;
          while (state.count < originalLength) {
            if (useBytes) {
              byte value = (byte) (byteTable[state.index--] ^ 0x27f4af6aced378a0L);
              // Delta decoding: each character is the previous one plus ((entry + packageName) XOR
              // encryptedDescription), narrowed to char; if the previous char is 65 and that term
              // is 2, the next is 67.
              state.current = (char) (state.previous + ((byte) (value + packageName) ^ encryptedDescription));
            } else {
              short value = (short) (shortTable[state.index--] ^ 0x27f4af6aced378a0L);
              state.current = (char) (state.previous + ((short) (value + packageName) ^ encryptedDescription));
            }
            sb.append(state.current);
            state.previous = state.current;
            state.count++;
          }
        }

        // Written on every normal return, even with no characters produced, so callers can cast
        // slot 0 directly.
        data3[0] = sb.toString();
      }

      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        int counter = recycleIndex + 83;
        sequenceIndex = counter % 128;
        Object[] decrypted = new Object[1];
        // Four statements run in this order on the same connection, the first from decrypt and the
        // rest from decodeChunk; one that fails to parse throws out of execSQL and aborts table
        // creation.
        decrypt("", (char) View.MeasureSpec.getSize(0), "", "", 2003034757 - TextUtils.indexOf("", '0'), decrypted);
        _db.execSQL(((String) decrypted[0]).intern());

        // The arguments come from platform calls with fixed results: normalizeMetaState(0) and
        // resolveOpacity(0, 0) give 0, a positive uptime makes shift -20, and PointF.length(0, 0)
        // is 0, so tableIndex is 1701800744.
        int lengthKey = KeyEvent.normalizeMetaState(0) + 2089196057;
        int startChar = Drawable.resolveOpacity(0, 0) - 1589866040;
        long uptimeMillis = SystemClock.uptimeMillis();
        short shift = (short) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 21);
        float pointLength = PointF.length(0.0F, 0.0F);
        int tableIndex = 1701800744 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] decrypted2 = new Object[1];
        decodeChunk(lengthKey, startChar, shift, tableIndex, (byte) View.MeasureSpec.makeMeasureSpec(0, 0), decrypted2);
        _db.execSQL(((String) decrypted2[0]).intern());

        Object[] decrypted3 = new Object[1];
        // Same pattern; a ViewConfiguration value shifted right by 16 is 0 whenever it is below
        // 65536, and Color.rgb(0, 0, 0) is opaque black, -16777216.
        decodeChunk((ViewConfiguration.getEdgeSlop() >> 16) + 2089195959, -1606643256 - Color.rgb(0, 0, 0),
            (short) (39 - (android.os.Process.myPid() >> 22)), 1701800929 - (ViewConfiguration.getScrollBarSize() >> 8),
            (byte) (ViewConfiguration.getEdgeSlop() >> 16), decrypted3);
        _db.execSQL(((String) decrypted3[0]).intern());

        Object[] decrypted4 = new Object[1];
        decodeChunk(2089195977 - Color.red(0), -1589866034 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
            (short) (-64 - android.os.Process.getGidForName("")), 1701801016 - View.combineMeasuredStates(0, 0),
            (byte) View.resolveSize(0, 0), decrypted4);
        _db.execSQL(((String) decrypted4[0]).intern());
        counter = sequenceIndex + 15;
        recycleIndex = counter % 128;
        if (counter % 2 != 0) {
          throw null;
        }
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        Object[] decrypted = new Object[1];
        // The tables are dropped first and only then are callbacks told of the destructive
        // migration; in the second call -16777216 minus opaque black gives 0.
        decrypt("", (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 64560), "", "",
            ViewConfiguration.getMinimumFlingVelocity() >> 16, decrypted);
        _db.execSQL(((String) decrypted[0]).intern());

        Object[] decrypted2 = new Object[1];
        decrypt("", (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), "", "",
            -16777216 - Color.rgb(0, 0, 0), decrypted2);
        _db.execSQL(((String) decrypted2[0]).intern());
        // All the callbacksFor accessors return the same mCallbacks list, so a null list skips the
        // loop and otherwise the size is read once and callbacks run in list order.
        if (WelcomeDatabase_Impl.callbacksForDropCheck(database) != null) {
          int counter = recycleIndex + 79;
          sequenceIndex = counter % 128;
          int _size = WelcomeDatabase_Impl.callbacksForDropSize(database).size();
          for (int _i = 0; _i < _size; _i++) {
            counter = recycleIndex + 33;
            sequenceIndex = counter % 128;
            ((RoomDatabase.Callback) WelcomeDatabase_Impl.callbacksForDrop(database).get(_i)).onDestructiveMigration(_db);
            counter = sequenceIndex + 11;
            recycleIndex = counter % 128;
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // Notifies each registered callback's onCreate in list order; a null callback list skips
        // notification entirely.
        if (WelcomeDatabase_Impl.callbacksForCreateCheck(database) != null) {
          int _size = WelcomeDatabase_Impl.callbacksForCreateSize(database).size();
          int counter = recycleIndex + 89;
          sequenceIndex = counter % 128;
          for (int _i = 0; _i < _size; _i++) {
            counter = recycleIndex + 95;
            sequenceIndex = counter % 128;
            ((RoomDatabase.Callback) WelcomeDatabase_Impl.callbacksForCreate(database).get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored on the database and the invalidation tracker is attached before
        // any onOpen callback runs, so callbacks querying through the database find both in place.
        WelcomeDatabase_Impl.setDatabase(database, _db);
        WelcomeDatabase_Impl.initDatabase(database, _db);

        if (WelcomeDatabase_Impl.callbacksForOpenCheck(database) != null) {
          int counter = sequenceIndex + 65;
          recycleIndex = counter % 128;
          int _size = WelcomeDatabase_Impl.callbacksForOpenSize(database).size();
          for (int _i = 0; _i < _size; _i++) {
            counter = recycleIndex + 57;
            sequenceIndex = counter % 128;
            ((RoomDatabase.Callback) WelcomeDatabase_Impl.callbacksForOpen(database).get(_i)).onOpen(_db);
          }
        }

        int counter = sequenceIndex + 121;
        recycleIndex = counter % 128;
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
        int counter = sequenceIndex + 73;
        recycleIndex = counter % 128;
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        int counter = recycleIndex + 97;
        sequenceIndex = counter % 128;
        boolean isTempValid = counter % 2 == 0;
        // Drops Room's FTS content-sync triggers before any migration step runs on this
        // connection.
        DBUtil.dropFtsSyncTriggers(_db);
        if (isTempValid) {
          int i = 75 / 0;
        }
        counter = recycleIndex + 117;
        sequenceIndex = counter % 128;
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // columnType is decoded once and reused for every expected column below except the one
        // typed by thirdColumnType.
        int typeLength = TextUtils.lastIndexOf("", '0', 0) + 2089195876;
        float pointLength = PointF.length(0.0F, 0.0F);
        int typeChar = -1589866023 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] decryptedType = new Object[1];
        decodeChunk(typeLength, typeChar, (short) (KeyEvent.getDeadChar(0, 0) + 19),
            1701801121 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (byte) View.resolveSize(0, 0), decryptedType);
        String columnType = ((String) decryptedType[0]).intern();

        // Expected first table: two columns, the first not-null at primary-key position 1, the
        // second nullable and outside the key, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsFirstTable = new HashMap<String, TableInfo.Column>(2);
        Object[] decryptedFirstKey = new Object[1];
        decrypt("", (char) (TextUtils.indexOf("", '0') + 1), "", "",
            ViewConfiguration.getMaximumFlingVelocity() >> 16, decryptedFirstKey);
        String firstColumnKey = ((String) decryptedFirstKey[0]).intern();
        Object[] decryptedFirstName = new Object[1];
        decrypt("", (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16), "", "",
            ExpandableListView.getPackedPositionChild(0L) + 1, decryptedFirstName);
        String firstColumnName = ((String) decryptedFirstName[0]).intern();
        _columnsFirstTable.put(firstColumnKey, new TableInfo.Column(firstColumnName, columnType, true, 1, null, 1));

        char secondKeyChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] decryptedSecondKey = new Object[1];
        decrypt("", secondKeyChar, "", "", (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1, decryptedSecondKey);
        String secondColumnKey = ((String) decryptedSecondKey[0]).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] decryptedSecondName = new Object[1];
        decrypt("", (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1), "", "",
            ImageFormat.getBitsPerPixel(0) + 1, decryptedSecondName);
        String secondColumnName = ((String) decryptedSecondName[0]).intern();
        _columnsFirstTable.put(secondColumnKey, new TableInfo.Column(secondColumnName, columnType, false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirstTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirstTable = new HashSet<TableInfo.Index>(0);
        Object[] decryptedFirstTable = new Object[1];
        decrypt("", (char) (Color.rgb(0, 0, 0) + 16777216), "", "",
            -1426775806 - android.os.Process.getGidForName(""), decryptedFirstTable);
        final TableInfo _infoFirstTable = new TableInfo(((String) decryptedFirstTable[0]).intern(), _columnsFirstTable,
            _foreignKeysFirstTable, _indicesFirstTable);
        Object[] decryptedFirstTableRead = new Object[1];
        decrypt("", (char) TextUtils.indexOf("", "", 0, 0), "", "",
            -1426775805 - TextUtils.indexOf("", "", 0), decryptedFirstTableRead);
        // Reads the live schema of the table named by a separately decoded string and compares it
        // with the expected TableInfo built above.
        final TableInfo _existingFirstTable = TableInfo.read(_db, ((String) decryptedFirstTableRead[0]).intern());
        // On mismatch the result is invalid and its message is a decoded prefix, the expected
        // info, a decoded separator and the found info; the second table is not checked in that
        // case.
        if (! _infoFirstTable.equals(_existingFirstTable)) {
          StringBuilder builder = new StringBuilder();
          Object[] decryptedMismatch = new Object[1];
          decrypt("", (char) (ExpandableListView.getPackedPositionChild(0L) + 17961), "", "",
              757630903 - android.os.Process.getGidForName(""), decryptedMismatch);
          StringBuilder message = builder.append(((String) decryptedMismatch[0]).intern()).append(_infoFirstTable);
          Object[] decryptedFound = new Object[1];
          decrypt("", (char) (-1 - ExpandableListView.getPackedPositionChild(0L)), "", "",
              416912414 - ExpandableListView.getPackedPositionType(0L), decryptedFound);
          RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false,
              message.append(((String) decryptedFound[0]).intern()).append(_existingFirstTable).toString());
          int counter = recycleIndex + 47;
          sequenceIndex = counter % 128;
          return result;
        }

        // Expected second table: four columns, only the first in the primary key at position 1;
        // the first three are not-null and the last is nullable.
        final HashMap<String, TableInfo.Column> _columnsSecondTable = new HashMap<String, TableInfo.Column>(4);
        char thirdKeyChar = (char) (-1 - MotionEvent.axisFromString(""));
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        Object[] decryptedThirdKey = new Object[1];
        decrypt("", thirdKeyChar, "", "", groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1, decryptedThirdKey);
        String thirdColumnKey = ((String) decryptedThirdKey[0]).intern();
        Object[] decryptedThirdName = new Object[1];
        decrypt("", (char) (ViewConfiguration.getWindowTouchSlop() >> 8), "", "",
            TextUtils.getOffsetBefore("", 0), decryptedThirdName);
        String thirdColumnName = ((String) decryptedThirdName[0]).intern();
        char thirdTypeChar = (char) (-1 - MotionEvent.axisFromString(""));
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] decryptedThirdType = new Object[1];
        decrypt("", thirdTypeChar, "", "",
            -1852785430 - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1), decryptedThirdType);
        String thirdColumnType = ((String) decryptedThirdType[0]).intern();
        _columnsSecondTable.put(thirdColumnKey, new TableInfo.Column(thirdColumnName, thirdColumnType, true, 1, null, 1));

        // Arguments again come from fixed platform results; View.getDefaultSize(0, 0) is 0 for an
        // unspecified spec, giving fourthKeyLength 2089195882.
        int fourthKeyLength = 2089195882 - View.getDefaultSize(0, 0);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int fourthKeyChar = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1589865992;
        float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        short fourthKeyShift = (short) (35 - (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int fourthKeyIndex = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1701801123;
        Object[] decryptedFourthKey = new Object[1];
        decodeChunk(fourthKeyLength, fourthKeyChar, fourthKeyShift, fourthKeyIndex,
            (byte) TextUtils.indexOf("", "", 0, 0), decryptedFourthKey);
        String fourthColumnKey = ((String) decryptedFourthKey[0]).intern();
        Object[] decryptedFourthName = new Object[1];
        decodeChunk(2089195882 - Color.alpha(0), -1589865991 - KeyEvent.normalizeMetaState(0),
            (short) (View.resolveSize(0, 0) + 35), TextUtils.getTrimmedLength("") + 1701801124,
            (byte) (ViewConfiguration.getScrollBarFadeDuration() >> 16), decryptedFourthName);
        String fourthColumnName = ((String) decryptedFourthName[0]).intern();
        _columnsSecondTable.put(fourthColumnKey, new TableInfo.Column(fourthColumnName, columnType, true, 0, null, 1));

        int fifthKeyLength = TextUtils.indexOf("", '0', 0) + 2089195885;
        int fifthKeyChar = -1589866006 - (byte) KeyEvent.getModifierMetaStateMask();
        short fifthKeyShift = (short) (TextUtils.indexOf("", '0') + 102);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int fifthKeyIndex = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1701801133;
        Object[] decryptedFifthKey = new Object[1];
        decodeChunk(fifthKeyLength, fifthKeyChar, fifthKeyShift, fifthKeyIndex,
            (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 1), decryptedFifthKey);
        String fifthColumnKey = ((String) decryptedFifthKey[0]).intern();
        int fifthNameLength = (ViewConfiguration.getScrollBarSize() >> 8) + 2089195884;
        int fifthNameChar = (android.os.Process.myPid() >> 22) - 1589866005;
        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        short fifthNameShift = (short) ((zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) + 100);
        int fifthNameIndex = 1701801134 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        Object[] decryptedFifthName = new Object[1];
        decodeChunk(fifthNameLength, fifthNameChar, fifthNameShift, fifthNameIndex,
            (byte) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decryptedFifthName);
        String fifthColumnName = ((String) decryptedFifthName[0]).intern();
        _columnsSecondTable.put(fifthColumnKey, new TableInfo.Column(fifthColumnName, columnType, true, 0, null, 1));

        int sixthKeyLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2089195884;
        float maxVolume = AudioTrack.getMaxVolume();
        int sixthKeyChar = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1589866009;
        short sixthKeyShift = (short) (94 - ExpandableListView.getPackedPositionChild(0L));
        int sixthKeyIndex = 1701801146 - TextUtils.indexOf("", "");
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] decryptedSixthKey = new Object[1];
        decodeChunk(sixthKeyLength, sixthKeyChar, sixthKeyShift, sixthKeyIndex,
            (byte) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1), decryptedSixthKey);
        String sixthColumnKey = ((String) decryptedSixthKey[0]).intern();
        int sixthNameLength = (ViewConfiguration.getTouchSlop() >> 8) + 2089195884;
        int sixthNameChar = View.resolveSizeAndState(0, 0, 0) - 1589866008;
        float maxVolume1 = AudioTrack.getMaxVolume();
        short sixthNameShift = (short) ((maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) + 94);
        float complexFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int sixthNameIndex = 1701801146 - (complexFraction1 > 0.0F ? 1 : complexFraction1 == 0.0F ? 0 : -1);
        Object[] decryptedSixthName = new Object[1];
        decodeChunk(sixthNameLength, sixthNameChar, sixthNameShift, sixthNameIndex,
            (byte) (ViewConfiguration.getScrollDefaultDelay() >> 16), decryptedSixthName);
        String sixthColumnName = ((String) decryptedSixthName[0]).intern();
        _columnsSecondTable.put(sixthColumnKey, new TableInfo.Column(sixthColumnName, columnType, false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecondTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecondTable = new HashSet<TableInfo.Index>(0);
        Object[] decryptedSecondTable = new Object[1];
        decodeChunk(2089195885 - TextUtils.lastIndexOf("", '0'), (ViewConfiguration.getTouchSlop() >> 8) - 1589866005,
            (short) (102 - (android.os.Process.myPid() >> 22)), (ViewConfiguration.getScrollBarSize() >> 8) + 1701801158,
            (byte) (android.os.Process.myPid() >> 22), decryptedSecondTable);
        final TableInfo _infoSecondTable = new TableInfo(((String) decryptedSecondTable[0]).intern(), _columnsSecondTable,
            _foreignKeysSecondTable, _indicesSecondTable);
        float complexFloat = TypedValue.complexToFloat(0);
        int readLength = (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 2089195886;
        Object[] decryptedSecondTableRead = new Object[1];
        decodeChunk(readLength, TextUtils.lastIndexOf("", '0', 0, 0) - 1589866004,
            (short) (102 - (android.os.Process.myPid() >> 22)), android.os.Process.getGidForName("") + 1701801159,
            (byte) (KeyEvent.getMaxKeyCode() >> 16), decryptedSecondTableRead);
        final TableInfo _existingSecondTable = TableInfo.read(_db, ((String) decryptedSecondTableRead[0]).intern());
        // Same mismatch report as for the first table, built from its own decoded prefix and
        // separator.
        if (! _infoSecondTable.equals(_existingSecondTable)) {
          StringBuilder builder = new StringBuilder();
          Object[] decryptedMismatch = new Object[1];
          decrypt("", (char) (ViewConfiguration.getFadingEdgeLength() >> 16), "", "",
              TextUtils.indexOf("", '0', 0) + 1, decryptedMismatch);
          StringBuilder message = builder.append(((String) decryptedMismatch[0]).intern()).append(_infoSecondTable);
          Object[] decryptedFound = new Object[1];
          decrypt("", (char) (ViewConfiguration.getJumpTapTimeout() >> 16), "", "",
              416912462 - AndroidCharacter.getMirror('0'), decryptedFound);
          return new RoomOpenHelper.ValidationResult(false,
              message.append(((String) decryptedFound[0]).intern()).append(_existingSecondTable).toString());
        }
        // Both tables matched their expected schema, so the result is valid with no message.
        RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(true, null);
        int counter = sequenceIndex + 105;
        recycleIndex = counter % 128;
        if (counter % 2 != 0) {
          int i = 67 / 0;
        }
        return result;
      }
    };
    Object[] decryptedFirstTag = new Object[1];
    // Decodes the two strings RoomOpenHelper receives as its identity-hash and legacy-hash
    // arguments.
    decryptString("", TextUtils.getOffsetAfter("", 0) + 1, decryptedFirstTag);
    String firstTag = ((String) decryptedFirstTag[0]).intern();
    Object[] decryptedSecondTag = new Object[1];
    decryptString("", -TextUtils.indexOf("", '0', 0, 0), decryptedSecondTag);
    String secondTag = ((String) decryptedSecondTag[0]).intern();
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, _openDelegate, firstTag, secondTag);
    // The configuration's factory builds the actual SQLite helper, with RoomOpenHelper as its
    // callback so the delegate above runs on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteBuilder);

    int counter = recycleIndex + 7;
    sequenceIndex = counter % 128;

    return _helper;
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each class needing type converters maps to the converter classes it requires; both lists
    // come from those classes' own getRequiredConverters methods.
    _typeConvertersMap.put(Converters.class, ConverterList.getRequiredConverters());
    _typeConvertersMap.put(WelcomeDao.class, WelcomeDao_Impl.getRequiredConverters());

    int counter = recycleIndex + 111;
    sequenceIndex = counter % 128;
    if (counter % 2 == 0) {
      throw null;
    }

    return _typeConvertersMap;
  }

  /**
   * Package-level accessors for the delegate: each callbacksFor method returns the same mCallbacks
   * field, differing only in counter updates, so the null check, size read and element reads all
   * see one list.
   */
  static List callbacksForCreateSize(WelcomeDatabase_Impl impl) {
    int counter = recycleIndex + 27;
    int next = sequenceIndex = counter % 128;
    List callbacks = impl.mCallbacks;
    recycleIndex = (next + 23) % 128;
    return callbacks;
  }

  /**
   * Hands the connection to the base class's invalidation-tracker setup; onOpen calls this right
   * after setDatabase.
   */
  static void initDatabase(WelcomeDatabase_Impl impl, SupportSQLiteDatabase db) {
    int counter = sequenceIndex + 99;
    recycleIndex = counter % 128;
    impl.internalInitInvalidationTracker(db);
    counter = sequenceIndex + 97;
    recycleIndex = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }
  }

  static List callbacksForDropCheck(WelcomeDatabase_Impl impl) {
    int counter = sequenceIndex + 55;
    int next = recycleIndex = counter % 128;
    List callbacks = impl.mCallbacks;
    sequenceIndex = (next + 97) % 128;
    return callbacks;
  }

  /**
   * Stores the open connection on the base class so later database work uses it, and returns that
   * same connection.
   */
  static SupportSQLiteDatabase setDatabase(WelcomeDatabase_Impl impl, SupportSQLiteDatabase db) {
    int counter = sequenceIndex + 69;
    recycleIndex = counter % 128;
    boolean odd = counter % 2 != 0;
    impl.mDatabase = db;
    if (odd) {
      throw null;
    }
    counter = recycleIndex + 13;
    sequenceIndex = counter % 128;
    if (counter % 2 == 0) {
      int i = 73 / 0;
    }
    return db;
  }

  static List callbacksForCreateCheck(WelcomeDatabase_Impl impl) {
    int counter = sequenceIndex + 55;
    recycleIndex = counter % 128;
    boolean odd = counter % 2 != 0;
    List callbacks = impl.mCallbacks;
    if (odd) {
      int i = 8 / 0;
    }
    return callbacks;
  }

  static List callbacksForDropSize(WelcomeDatabase_Impl impl) {
    int counter = recycleIndex + 21;
    sequenceIndex = counter % 128;
    boolean even = counter % 2 == 0;
    List callbacks = impl.mCallbacks;
    if (even) {
      int i = 92 / 0;
    }
    return callbacks;
  }

  static List callbacksForDrop(WelcomeDatabase_Impl impl) {
    int counter = recycleIndex + 67;
    sequenceIndex = counter % 128;
    boolean even = counter % 2 == 0;
    List callbacks = impl.mCallbacks;
    if (even) {
      int i = 62 / 0;
    }
    return callbacks;
  }

  static List callbacksForOpen(WelcomeDatabase_Impl impl) {
    int current = sequenceIndex;
    int counter = current + 107;
    recycleIndex = counter % 128;
    List callbacks = impl.mCallbacks;
    counter = current + 111;
    recycleIndex = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }
    return callbacks;
  }

  static List callbacksForOpenCheck(WelcomeDatabase_Impl impl) {
    int counter = recycleIndex + 97;
    int next = sequenceIndex = counter % 128;
    List callbacks = impl.mCallbacks;
    counter = next + 93;
    recycleIndex = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }
    return callbacks;
  }

  static List callbacksForCreate(WelcomeDatabase_Impl impl) {
    int counter = recycleIndex + 9;
    sequenceIndex = counter % 128;
    boolean even = counter % 2 == 0;
    List callbacks = impl.mCallbacks;
    if (even) {
      int i = 52 / 0;
    }
    return callbacks;
  }

  static List callbacksForOpenSize(WelcomeDatabase_Impl impl) {
    int counter = sequenceIndex + 23;
    int next = recycleIndex = counter % 128;
    List callbacks = impl.mCallbacks;
    sequenceIndex = (next + 115) % 128;
    return callbacks;
  }

  @Override
  public final List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {

    int counter = recycleIndex + 113;
    sequenceIndex = counter % 128;

    // No auto migrations: an empty fixed-size list that rejects add and remove.
    final List<Migration> _autoMigrationList = Arrays.asList(new Migration[0]);

    counter = sequenceIndex + 1;
    recycleIndex = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }

    return _autoMigrationList;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required, so an empty mutable set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();

    int counter = sequenceIndex + 77;
    recycleIndex = counter % 128;
    if (counter % 2 != 0) {
      throw null;
    }

    return _autoMigrationSpecsSet;
  }
}
