package com.callelio.dirtjoin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirtJoinPluginTest {

    private static final String TEST = "as Steve dirtjoin test";

    @TempDir
    Path folder;
    private StandInServer server;

    // Steve has played before and is op; Alex is new.
    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder.toFile());
        server.load(getClass().getClassLoader());
        // Steve's first join triggers first-join effects for a player object that quits at once,
        // and the tests expect none of it to print.
        type(0, "", "join Steve", "quit Steve", "join Steve", "op Steve");
    }

    // Types console lines and lets ticks pass, then counts the printed lines that hold the text.
    private long type(int ticks, String text, String... lines) throws Exception {
        for (String line : lines) {
            server.console(line);
        }
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        // Empty text matches every line, so it counts all output so far.
        return server.printed.stream().filter(line -> line.contains(text)).count();
    }

    private void config(String from, String to) throws Exception {
        Path file = folder.resolve("plugins/DirtJoin/config.yml");
        // replaceFirst treats from as a regular expression.
        Files.writeString(file, Files.readString(file).replaceFirst(from, to));
        type(0, "", "dirtjoin reload");
    }

    @Test
    void enableRegistersCommandForOpPlayers() throws Exception {
        assertEquals(2, type(0, "&eUsage", "dirtjoin", "dirtjoin x"));
        type(0, "", "tab dirtjoin ", "tab dirtjoin R", "tab dirtjoin reload ");
        // A trailing space yields an empty last argument, so "dirtjoin " offers both subcommands
        // and "dirtjoin reload " offers none.
        assertEquals("[[tab] [reload, test], [tab] [reload], [tab] []]", server.printed.subList(2, 5).toString());
        assertEquals(1, type(0, "&cOnly players", "dirtjoin test"));
        assertEquals(2, type(0, "&cYou do not", "join Alex", "as Alex dirtjoin test", "as Alex dirtjoin reload"));
    }

    @Test
    void firstJoinPlaysEffectsAfterDelayOnce() throws Exception {
        assertEquals(0, type(19, "", "join Alex"));
        assertEquals(1, type(100, "BLINDNESS, duration=40, amplifier=0,"));
        assertEquals(1, type(0, "sound: ENTITY_ENDER_DRAGON_DEATH"));
        assertEquals(1, type(0, "[Alex] title: &6Welcome to Dirtbag MC / &eStart Your Grind"));
        assertEquals(12, type(0, "particles: PORTAL x40"));
        // 15 is every line so far (1 effect, 1 sound, 1 title and 12 bursts), so rejoining as a
        // returning player adds nothing.
        assertEquals(15, type(100, "", "quit Alex", "join Alex"));
    }

    @Test
    void testAndReloadUseTheSavedConfig() throws Exception {
        assertEquals(1, type(0, "[Steve] title: &6Welcome", TEST));
        assertEquals(1, type(0, "[Steve] chat: &aTriggered"));
        config("&aDirtJoin config reloaded.", "&aFresh.");
        config("&6Welcome to Dirtbag MC", "&6Hello");
        // Both reloads print "&aFresh.", so the reload message comes from the freshly read file,
        // even on the reload that changed it.
        assertEquals(2, type(0, "[Console] chat: &aFresh."));
        assertEquals(1, type(0, "[Steve] title: &6Hello", TEST));
    }

    @Test
    void stopEndsRunningBursts() throws Exception {
        type(10, "", TEST);
        server.stop();
        assertEquals(2, type(100, "particles:"));
    }

    @Test
    void quittingOrDisablingStopsEffects() throws Exception {
        type(10, "", "join Alex", TEST);
        // Alex quits before his effects are due and Steve quits mid-burst, so no Alex line appears
        // and the particle count stays at 2.
        assertEquals(0, type(100, "[Alex]", "quit Alex", "quit Steve"));
        assertEquals(2, type(0, "particles:"));
        config("enabled: true", "enabled: false");
        assertEquals(2, type(100, "particles:", "join Bob", "join Steve", "op Steve", TEST));
    }

    @Test
    void badConfigOrRetriggerStillPlaysOneSetOfEffects() throws Exception {
        config("entity.ender_dragon.death", "bad sound");
        config("PORTAL", "NOT_A_PARTICLE");
        assertEquals(0, type(100, "sound:", TEST, TEST));
        // Two triggers give 2 effect lines and 2 title lines but only one set of 12 bursts, with
        // PORTAL in place of the unknown particle.
        assertEquals(4, type(0, "effect:") + type(0, "title:"));
        assertEquals(12, type(0, "particles: PORTAL"));
        config("bad sound", "custom.boom");
        // custom.boom is not a registry sound, so it plays by its name.
        assertEquals(1, type(0, "sound: custom.boom", TEST));
    }
}
