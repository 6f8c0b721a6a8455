package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a player of the stand-in server: an op holds every permission, any other player none.
 * Messages, titles and sounds that reach the player are written to the server's output as "[NAME] line".
 */
public class Player implements CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final boolean op;
    private final List<String> out;

    public Player(String name, boolean op, List<String> out) {
        this.name = name;
        this.op = op;
        this.out = out;
    }

    public UUID getUniqueId() { return uniqueId; }

    public String getName() { return name; }

    public boolean isOp() { return op; }

    public boolean hasPermission(String permission) { return op; }

    public boolean isOnline() { return Bukkit.getPlayerExact(name) == this; }

    public void sendMessage(String message) { out.add("[" + name + "] " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " / " + subtitle);
    }

    /** The stand-in has no world, so a player has no location. */
    public Object getLocation() { return null; }

    public void playSound(Object location, Sound sound, float volume, float pitch) { sendMessage("sound: " + sound); }
}
