package net.sqlcipher;

/**
 * Stand-in for SQLCipher's SQL error, see net.sqlcipher.database.SQLiteDatabase.
 */
public class SQLException extends android.database.SQLException {

    public SQLException(String error) {
        super(error);
    }
}
