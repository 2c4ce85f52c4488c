// Part of the stand-in for the Paper server.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Starts the stand-in server in ./run with the one plug-in jar given, enables it, runs each line of
 * standard input as a console command (then ticks the server for a second) and disables it at the end.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("run/plugins"));
        Bukkit.setServer(server);
        server.addWorld("world");
        PluginManager plugins = server.getPluginManager();
        Plugin plugin = plugins.loadPlugin(new File(args[0]));
        plugins.enablePlugin(plugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
            for (int tick = 0; tick < 20; tick++) {
                server.getScheduler().tick();
            }
        }
        plugins.disablePlugin(plugin);
    }
}
