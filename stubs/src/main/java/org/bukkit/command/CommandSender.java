// Stand-in for Paper's API: prints what the client would get.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.StandInServer;

public class CommandSender {

    protected final String name;
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // The plug-in's permissions are for ops.
    public boolean hasPermission(String permission) {
        // The permission name is ignored, while Paper checks the named node, whose default need
        // not be op-only.
        return op;
    }

    public void sendMessage(Component message) {
        tell("chat: " + text(message));
    }

    protected static String text(Component component) {
        return LegacyComponentSerializer.legacyAmpersand().serialize(component);
    }

    protected void tell(String what) {
        StandInServer.print("[" + name + "] " + what);
    }
}
