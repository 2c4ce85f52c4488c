// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class here, while Paper's ItemMeta is an interface whose instances come from the item
 * factory.
 */
public class ItemMeta implements Cloneable {

    private Component displayName;
    private List<Component> lore;
    private Boolean glint;
    private PersistentDataContainer data = new PersistentDataContainer();

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public Boolean getEnchantmentGlintOverride() {
        return glint;
    }

    public void setEnchantmentGlintOverride(Boolean override) {
        glint = override;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = new PersistentDataContainer();
            data.copyTo(copy.data, true);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
