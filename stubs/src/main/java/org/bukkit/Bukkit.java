package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;

/** Stand-in for Paper's static entry point: hands each call on to the running stand-in Server. */
public final class Bukkit {
    static Server server;

    public static void broadcastMessage(String message) { getOnlinePlayers().forEach(player -> player.sendMessage(message)); }

    public static Player getPlayerExact(String name) { return server.players.get(name.toLowerCase()); }

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    public static Server getScheduler() { return server; }
}
