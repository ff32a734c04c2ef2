/*
 * Plays a configurable set of welcome effects on a player: blindness, a sound, a title and
 * repeating particle bursts. runFirstJoinEffects starts them after a delay and is public for the
 * listener registered at startup, while /dirtjoin test runs them at once on the sender. Each
 * handler reads its own config section when it runs, so a reload affects later runs without a
 * restart. Particle bursts run as repeating scheduler tasks kept per player UUID, so a new run
 * replaces the old one and disabling the plugin cancels all of them.
 */
package com.callelio.dirtjoin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class DirtJoinPlugin extends JavaPlugin implements TabExecutor {

    /**
     * Running particle task per player UUID; handleParticles cancels and replaces any existing
     * entry, so each player has at most one.
     */
    private final Map<UUID, BukkitTask> activeParticleTasks = new HashMap<>();
    /**
     * Turns '&'-prefixed legacy color codes into Adventure components; used for titles and command
     * replies.
     */
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists yet; the code defaults below cover
        // keys the file lacks.
        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new FirstJoinListener(this), this);

        // getCommand returns null when plugin.yml does not declare the command; the guard skips
        // wiring instead of throwing.
        if (getCommand("dirtjoin") != null) {
            getCommand("dirtjoin").setExecutor(this);
            getCommand("dirtjoin").setTabCompleter(this);
        }

        getLogger().info("DirtJoin enabled.");
    }

    @Override
    public void onDisable() {
        // Stops every running particle timer so none keep firing after the plugin is disabled.
        for (BukkitTask task : activeParticleTasks.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        activeParticleTasks.clear();
    }

    public void runFirstJoinEffects(Player player) {
        FileConfiguration config = getConfig();
        // The enabled flag is checked when scheduling, not again when the delayed task fires.
        if (!config.getBoolean("enabled", true)) return;

        // Default of 20 ticks is one second at the normal 20 ticks per second.
        long delay = config.getLong("delay.join-effect-start-ticks", 20L);

        Bukkit.getScheduler().runTaskLater(this, () -> {
            // The player may have left during the delay, so nothing is applied then.
            if (!player.isOnline()) return;
            handleBlindness(player);
            handleSound(player);
            handleTitle(player);
            handleParticles(player);
        }, delay);
    }

    /**
     * Same sequence with no delay, used by /dirtjoin test; the online check happens immediately.
     */
    public void runFirstJoinEffectsNow(Player player) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("enabled", true)) return;
        if (!player.isOnline()) return;

        handleBlindness(player);
        handleSound(player);
        handleTitle(player);
        handleParticles(player);
    }

    private void handleBlindness(Player player) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("blindness.enabled", true)) return;

        int duration = config.getInt("blindness.duration-ticks", 40);
        int amplifier = config.getInt("blindness.amplifier", 0);
        boolean ambient = config.getBoolean("blindness.ambient", false);
        boolean particles = config.getBoolean("blindness.particles", false);
        boolean icon = config.getBoolean("blindness.icon", false);

        player.addPotionEffect(new PotionEffect(
                PotionEffectType.BLINDNESS,
                duration,
                amplifier,
                ambient,
                particles,
                icon
        ));
    }

    private void handleSound(Player player) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("sound.enabled", true)) return;

        String soundName = config.getString("sound.name", "entity.ender_dragon.death");
        float volume = (float) config.getDouble("sound.volume", 0.7D);
        float pitch = (float) config.getDouble("sound.pitch", 1.2D);

        try {
            // The lowercased name is looked up in the minecraft namespace, e.g.
            // "entity.ender_dragon.death" becomes minecraft:entity.ender_dragon.death. Any
            // exception from the lookup or playback is caught and only logged, so the title and
            // particles still run.
            Sound sound = Registry.SOUNDS.get(NamespacedKey.minecraft(soundName.toLowerCase(Locale.ROOT)));
            if (sound != null) {
                player.playSound(player.getLocation(), sound, SoundCategory.MASTER, volume, pitch);
            } else {
                // Not a registered sound; let the client resolve the raw name
                player.playSound(player.getLocation(), soundName, SoundCategory.MASTER, volume, pitch);
            }
        } catch (Exception ex) {
            getLogger().warning("Invalid sound in config: " + soundName);
        }
    }

    private void handleTitle(Player player) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("title.enabled", true)) return;

        // Config values are ticks; they are converted at 50 ms per tick below, e.g. stay 40
        // becomes 2000 ms.
        int fadeIn = config.getInt("title.fade-in-ticks", 10);
        int stay = config.getInt("title.stay-ticks", 40);
        int fadeOut = config.getInt("title.fade-out-ticks", 10);

        String main = config.getString("title.main", "&6Welcome to Dirtbag MC");
        String sub = config.getString("title.sub", "&eStart Your Grind");

        player.showTitle(Title.title(
                legacy.deserialize(main),
                legacy.deserialize(sub),
                Title.Times.times(
                        Duration.ofMillis(fadeIn * 50L),
                        Duration.ofMillis(stay * 50L),
                        Duration.ofMillis(fadeOut * 50L)
                )
        ));
    }

    private void handleParticles(Player player) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("particles.enabled", true)) return;

        Particle particle;
        try {
            // The name is uppercased to match the enum constant, e.g. "portal" becomes PORTAL; an
            // unknown name makes valueOf throw and falls back to PORTAL.
            particle = Particle.valueOf(config.getString("particles.type", "PORTAL").toUpperCase(Locale.ROOT));
        } catch (Exception ex) {
            getLogger().warning("Invalid particle in config. Using PORTAL.");
            particle = Particle.PORTAL;
        }
        // A copy that the lambda can capture.
        Particle burstParticle = particle;

        int durationTicks = config.getInt("particles.duration-ticks", 60);
        long intervalTicks = config.getLong("particles.interval-ticks", 5L);
        int count = config.getInt("particles.count-per-burst", 40);
        double offsetX = config.getDouble("particles.offset-x", 1.0D);
        double offsetY = config.getDouble("particles.offset-y", 1.0D);
        double offsetZ = config.getDouble("particles.offset-z", 1.0D);
        double extra = config.getDouble("particles.extra", 0.2D);

        UUID uuid = player.getUniqueId();

        // Retriggering for the same player cancels the earlier timer so two burst loops never
        // overlap.
        BukkitTask oldTask = activeParticleTasks.remove(uuid);
        if (oldTask != null) {
            oldTask.cancel();
        }

        // Burst count is duration divided by interval, with both clamped to at least 1. With 60
        // and 5 it is 12 bursts; with 3 and 5 integer division gives 0, raised to 1.
        long repeats = Math.max(1L, durationTicks / Math.max(1L, intervalTicks));
        // Burst counter, held in an array so the task lambda can update it
        long[] ran = {0};

        // Runs the first burst on the next tick (delay 0), then every intervalTicks; 12 bursts at
        // interval 5 span 55 ticks.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(this, () -> {
            // A player who logged out stops the loop and drops the map entry.
            if (!player.isOnline()) {
                BukkitTask active = activeParticleTasks.remove(uuid);
                if (active != null) {
                    active.cancel();
                }
                return;
            }

            // Centered one block above the feet; spawned through the world, so nearby players see
            // the bursts too.
            Location loc = player.getLocation().clone().add(0, 1.0D, 0);
            player.getWorld().spawnParticle(burstParticle, loc, count, offsetX, offsetY, offsetZ, extra);

            ran[0]++;
            // After the last burst the task cancels itself through its map entry, which also frees
            // the slot for the player.
            if (ran[0] >= repeats) {
                BukkitTask active = activeParticleTasks.remove(uuid);
                if (active != null) {
                    active.cancel();
                }
            }
        }, 0L, intervalTicks);

        // runTaskTimer never runs the task before the next tick, so this put happens before the
        // first burst and the task can always find itself in the map.
        activeParticleTasks.put(uuid, task);
    }

    /**
     * null becomes an empty component rather than failing.
     */
    public Component color(String text) {
        return legacy.deserialize(text == null ? "" : text);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch returns true, so Bukkit never prints the plugin.yml usage text; the usage
        // line is sent here instead. Subcommands match case-insensitively.
        if (args.length == 0) {
            sender.sendMessage(color("&eUsage: /dirtjoin <reload|test>"));
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("dirtjoin.reload")) {
                sender.sendMessage(color(getConfig().getString("messages.no-permission", "&cYou do not have permission.")));
                return true;
            }
            // Handlers read getConfig at call time, so the next effects use the new values; timers
            // already running keep the values they captured.
            reloadConfig();
            sender.sendMessage(color(getConfig().getString("messages.reloaded", "&aDirtJoin config reloaded.")));
            return true;
        }

        if (args[0].equalsIgnoreCase("test")) {
            if (!sender.hasPermission("dirtjoin.test")) {
                sender.sendMessage(color(getConfig().getString("messages.no-permission", "&cYou do not have permission.")));
                return true;
            }

            // Console and command blocks have no body for the effects and are turned away below.
            if (sender instanceof Player player) {
                runFirstJoinEffectsNow(player);
                sender.sendMessage(color("&aTriggered DirtJoin effects on yourself."));
                return true;
            }

            sender.sendMessage(color("&cOnly players can use /dirtjoin test."));
            return true;
        }

        sender.sendMessage(color("&eUsage: /dirtjoin <reload|test>"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed, by case-insensitive prefix: "Re" offers reload,
        // and an empty argument offers both.
        if (args.length == 1) {
            if ("reload".startsWith(args[0].toLowerCase(Locale.ROOT))) {
                completions.add("reload");
            }
            if ("test".startsWith(args[0].toLowerCase(Locale.ROOT))) {
                completions.add("test");
            }
        }
        return completions;
    }
}
