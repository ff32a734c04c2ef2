// Stand-in for Paper's API.
package org.bukkit;

public class Bukkit {

    static StandInServer server;

    public static StandInServer getPluginManager() {
        return server;
    }

    public static StandInServer getScheduler() {
        return server;
    }
}
