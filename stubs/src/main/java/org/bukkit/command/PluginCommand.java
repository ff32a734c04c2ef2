// Stand-in for Paper's API.
package org.bukkit.command;

public class PluginCommand extends Command {

    private TabExecutor executor;
    private TabExecutor completer;

    /**
     * Takes only a TabExecutor, while Paper's setter accepts any CommandExecutor.
     */
    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabExecutor completer) {
        this.completer = completer;
    }

    public TabExecutor getExecutor() {
        return executor;
    }

    public TabExecutor getTabCompleter() {
        return completer;
    }
}
