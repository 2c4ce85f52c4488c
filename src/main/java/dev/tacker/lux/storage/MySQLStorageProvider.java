package dev.tacker.lux.storage;

import dev.tacker.lux.config.ConfigManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/** Keeps the lights in a MySQL or MariaDB database. */
public final class MySQLStorageProvider extends AbstractSqlStorageProvider {

    private final ConfigManager.MySqlSettings settings;

    public MySQLStorageProvider(ConfigManager.MySqlSettings settings, Logger logger) {
        super(logger);
        this.settings = settings;
    }

    @Override
    protected Connection connect() throws SQLException {
        // autoReconnect keeps the one long-lived connection usable after the server's idle timeout.
        String url = "jdbc:mysql://" + settings.host() + ":" + settings.port() + "/" + settings.database()
                + "?useSSL=" + settings.useSSL() + "&autoReconnect=true";
        return DriverManager.getConnection(url, settings.username(), settings.password());
    }
}
