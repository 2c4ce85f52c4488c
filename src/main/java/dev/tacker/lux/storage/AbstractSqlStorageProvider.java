/*
 * Implements light storage over JDBC for the SQL providers. init opens the subclass's connection
 * and creates the table. submit wraps every later operation into a future that runs on one
 * single-thread executor, so statements run one at a time, in submission order, on the shared
 * connection. close stops taking new work, waits up to ten seconds for queued work, then closes
 * the connection. Each task reads the connection field when it runs, so init must have succeeded
 * first.
 */
package dev.tacker.lux.storage;

import dev.tacker.lux.light.LightBlockData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The JDBC work SQLite and MySQL share: one table keyed by world and block position, used over one
 * connection on the provider's own thread. Subclasses only open the connection.
 */
public abstract class AbstractSqlStorageProvider implements StorageProvider {

    /**
     * Lets the statement lambdas throw SQLException; submit turns that into a failed future.
     */
    @FunctionalInterface
    private interface SqlWork<T> {
        T run(Connection connection) throws SQLException;
    }

    /**
     * The primary key on world and position allows only one row per block, which REPLACE in save
     * relies on to overwrite an existing row. The owner is stored as its 36-character UUID text.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS lux_lights ("
            + "world VARCHAR(64) NOT NULL, x INT NOT NULL, y INT NOT NULL, z INT NOT NULL, "
            + "level INT NOT NULL, owner CHAR(36) NOT NULL, PRIMARY KEY (world, x, y, z))";

    protected final Logger logger;
    /**
     * A single thread gives a fixed order, so a save followed by a delete at the same spot always
     * ends deleted; as a daemon thread it does not keep the JVM running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Lux-Storage");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This stays null until init connects, which is why close checks it before closing.
     */
    private Connection connection;

    protected AbstractSqlStorageProvider(Logger logger) {
        this.logger = logger;
    }

    protected abstract Connection connect() throws SQLException;

    @Override
    public void init() throws SQLException {
        // If connecting or creating the table throws, the exception goes to the caller of init.
        connection = connect();
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(CREATE_TABLE);
        }
    }

    @Override
    public void close() {
        // shutdown lets already queued tasks run but makes the executor reject any new submission.
        executor.shutdown();
        try {
            // Pending saves and deletes are written before the connection closes.
            executor.awaitTermination(10, TimeUnit.SECONDS);
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Failed to close Lux storage", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public CompletableFuture<Void> save(LightBlockData data) {
        // REPLACE is understood by both SQLite and MySQL: it overwrites the row at that position.
        return submit(c -> {
            try (PreparedStatement statement = c.prepareStatement(
                    "REPLACE INTO lux_lights (world, x, y, z, level, owner) VALUES (?, ?, ?, ?, ?, ?)")) {
                statement.setString(1, data.world());
                statement.setInt(2, data.x());
                statement.setInt(3, data.y());
                statement.setInt(4, data.z());
                statement.setInt(5, data.level());
                // The owner is written with UUID.toString, and read parses it back with
                // UUID.fromString.
                statement.setString(6, data.owner().toString());
                statement.executeUpdate();
            }
            return null;
        });
    }

    @Override
    public CompletableFuture<Void> delete(String world, int x, int y, int z) {
        return submit(c -> {
            try (PreparedStatement statement = c.prepareStatement(
                    "DELETE FROM lux_lights WHERE world = ? AND x = ? AND y = ? AND z = ?")) {
                statement.setString(1, world);
                statement.setInt(2, x);
                statement.setInt(3, y);
                statement.setInt(4, z);
                statement.executeUpdate();
            }
            return null;
        });
    }

    @Override
    public CompletableFuture<List<LightBlockData>> loadChunk(String world, int chunkX, int chunkZ) {
        // A chunk spans block coordinates chunk * 16 up to chunk * 16 + 15, also for negative chunks.
        return submit(c -> {
            try (PreparedStatement statement = c.prepareStatement("SELECT world, x, y, z, level, owner FROM lux_lights "
                    + "WHERE world = ? AND x >= ? AND x < ? AND z >= ? AND z < ?")) {
                statement.setString(1, world);
                statement.setInt(2, chunkX * 16);
                // For chunkX -1 the bounds are x >= -16 and x < 0, which is blocks -16 to -1; this
                // matches LightBlockData.chunkX, where -3 >> 4 is -1.
                statement.setInt(3, chunkX * 16 + 16);
                statement.setInt(4, chunkZ * 16);
                statement.setInt(5, chunkZ * 16 + 16);
                // read runs inside the try, so the statement closes only after every row has
                // become a record.
                return read(statement);
            }
        });
    }

    @Override
    public CompletableFuture<List<LightBlockData>> purgeOwner(UUID owner) {
        // The column names passed here and in purgeWorld are fixed literals, and the value is
        // always bound as a parameter.
        return purge("owner", owner.toString());
    }

    @Override
    public CompletableFuture<List<LightBlockData>> purgeWorld(String world) {
        return purge("world", world);
    }

    /** Reads, then deletes the rows whose column (one of this table's own names) holds the value. */
    private CompletableFuture<List<LightBlockData>> purge(String column, String value) {
        return submit(c -> {
            List<LightBlockData> result;
            try (PreparedStatement statement = c.prepareStatement(
                    "SELECT world, x, y, z, level, owner FROM lux_lights WHERE " + column + " = ?")) {
                statement.setString(1, value);
                result = read(statement);
            }
            // The delete runs in the same task as the select, so no other queued save or delete
            // can run between them on this executor.
            try (PreparedStatement statement = c.prepareStatement("DELETE FROM lux_lights WHERE " + column + " = ?")) {
                statement.setString(1, value);
                statement.executeUpdate();
            }
            return result;
        });
    }

    private static List<LightBlockData> read(PreparedStatement statement) throws SQLException {
        List<LightBlockData> result = new ArrayList<>();
        try (ResultSet rows = statement.executeQuery()) {
            while (rows.next()) {
                result.add(new LightBlockData(rows.getString("world"), rows.getInt("x"), rows.getInt("y"),
                        rows.getInt("z"), rows.getInt("level"), UUID.fromString(rows.getString("owner"))));
            }
        }
        return result;
    }

    private <T> CompletableFuture<T> submit(SqlWork<T> work) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Any SQLException is wrapped in a CompletionException, so the future fails with
                // the SQL error as its cause.
                return work.run(connection);
            } catch (SQLException e) {
                throw new CompletionException(e);
            }
        }, executor);
    }
}
