// Stand-in for Paper's API: prints what the client would get.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.title.Title;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player extends CommandSender {

    private final boolean playedBefore;
    private boolean online = true;

    public Player(String name, boolean playedBefore) {
        super(name);
        this.playedBefore = playedBefore;
    }

    public void quit() {
        online = false;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public Location getLocation() {
        // Every player stands at this one fixed point, unlike Paper's real position.
        return new Location(0, 64, 0);
    }

    public World getWorld() {
        // A new World comes back on each call, where Paper returns the player's actual world.
        return new World();
    }

    public void addPotionEffect(PotionEffect effect) {
        tell("effect: " + effect);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound.name(), category, volume, pitch);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        tell("sound: " + sound + " volume " + volume + " pitch " + pitch);
    }

    public void showTitle(Title title) {
        tell("title: " + text(title.title()) + " / " + text(title.subtitle()));
    }
}
