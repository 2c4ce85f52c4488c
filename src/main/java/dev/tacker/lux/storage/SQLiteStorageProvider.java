/*
 * Opens a SQLite connection on the given file's absolute path, first creating any missing parent
 * folders; the table and every query come from the base class.
 */
package dev.tacker.lux.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/** Keeps the lights in a SQLite file inside the plugin's data folder. */
public final class SQLiteStorageProvider extends AbstractSqlStorageProvider {

    private final File file;

    public SQLiteStorageProvider(File file, Logger logger) {
        super(logger);
        this.file = file;
    }

    @Override
    protected Connection connect() throws SQLException {
        file.getParentFile().mkdirs();
        return DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
    }
}
