/*
 * Reacts to each player join and hands only players the server reports as never having played
 * before to the plugin's runFirstJoinEffects, using the plugin given at construction.
 */
package com.callelio.dirtjoin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class FirstJoinListener implements Listener {

    private final DirtJoinPlugin plugin;

    public FirstJoinListener(DirtJoinPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Returning players get nothing.
        if (!event.getPlayer().hasPlayedBefore()) {
            plugin.runFirstJoinEffects(event.getPlayer());
        }
    }
}
