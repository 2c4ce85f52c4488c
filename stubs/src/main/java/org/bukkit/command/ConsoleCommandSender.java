// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import stub.StubSender;

/** The server console: holds every permission and prints what it is sent as plain text. */
public class ConsoleCommandSender extends StubSender {

    public ConsoleCommandSender() {
        super("CONSOLE");
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        super.sendMessage(message);
        System.out.println(messages.get(messages.size() - 1));
    }
}
