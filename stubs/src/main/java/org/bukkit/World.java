// Stand-in for Paper's API.
package org.bukkit;

public class World {

    /**
     * Only prints, ignoring the offsets and extra, while Paper sends the particles to nearby
     * players.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        StandInServer.print("[world] particles: " + particle + " x" + count + " at " + location);
    }
}
