/*
 * Stand-in for SQLCipher for Android's open helper factory (net.zetetic:sqlcipher-android), the device's encrypted
 * SQLite: its native library is built for Android devices only and cannot load on the host (Robolectric on the JVM).
 * It takes the passphrase as the real factory does and opens the database with the framework's SQLite, without
 * encryption.
 */
package net.zetetic.database.sqlcipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory framework = new FrameworkSQLiteOpenHelperFactory();

    public SupportOpenHelperFactory(byte[] password) {
        if (password == null || password.length == 0) throw new IllegalArgumentException("a passphrase is required");
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return framework.create(configuration);
    }
}
