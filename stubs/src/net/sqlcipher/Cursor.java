package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor (its library loads native code only on Android): an Android
 * cursor, see net.sqlcipher.database.SQLiteDatabase.
 */
public interface Cursor extends android.database.Cursor {
}
