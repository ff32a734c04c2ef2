// Stand-in for Paper's API.
package org.bukkit;

/**
 * Only two sounds exist here, so Registry.SOUNDS knows no other vanilla key, unlike Paper's full
 * registry.
 */
public enum Sound {
    ENTITY_ENDER_DRAGON_DEATH("entity.ender_dragon.death"),
    BLOCK_NOTE_BLOCK_PLING("block.note_block.pling");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
