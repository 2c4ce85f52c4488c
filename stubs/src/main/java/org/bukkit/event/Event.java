// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.event;

public abstract class Event {
}
