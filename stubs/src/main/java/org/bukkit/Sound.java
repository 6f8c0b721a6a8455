package org.bukkit;

/** Stand-in for Paper's sounds: the one that the plug-in plays. */
public enum Sound { BLOCK_NOTE_BLOCK_PLING }
