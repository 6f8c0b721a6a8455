package org.bukkit;

import java.util.regex.Pattern;

/** Stand-in for Paper's chat colours: the codes that the plug-in names, and &-codes turned into §-codes. */
public enum ChatColor {
    AQUA('b'), RESET('r');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
    }
}
