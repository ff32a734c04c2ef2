// Stand-in for Paper's API.
package org.bukkit;

/**
 * The record constructor checks neither part, unlike Paper's, which rejects an invalid namespace
 * or key.
 */
public record NamespacedKey(String namespace, String key) {

    public static NamespacedKey minecraft(String key) {
        if (!key.matches("[a-z0-9._/-]+")) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }
        return new NamespacedKey("minecraft", key);
    }
}
