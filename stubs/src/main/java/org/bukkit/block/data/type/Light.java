// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Levelled;

public interface Light extends Levelled {
}
