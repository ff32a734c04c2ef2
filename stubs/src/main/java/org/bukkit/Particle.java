// Stand-in for Paper's API.
package org.bukkit;

/**
 * Only two constants, so valueOf rejects every other Paper particle name.
 */
public enum Particle {
    PORTAL,
    FLAME
}
