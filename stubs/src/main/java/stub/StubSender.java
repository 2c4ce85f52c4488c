// Part of the stand-in for the Paper server.
package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;

/** A command sender of the stand-in server: its granted permissions and the messages it received, as plain text. */
public abstract class StubSender implements CommandSender {

    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    private final String name;

    protected StubSender(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(PlainTextComponentSerializer.plainText().serialize(message));
    }
}
