// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.persistence;

/** The type a value is kept as; {@code C} is the type the plug-in sees. */
public interface PersistentDataType<P, C> {

    PersistentDataType<Byte, Boolean> BOOLEAN = () -> Boolean.class;
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;

    Class<C> getComplexType();
}
