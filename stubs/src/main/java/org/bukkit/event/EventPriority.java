package org.bukkit.event;

/** Stand-in for Paper's handler priorities. */
public enum EventPriority { NORMAL, HIGHEST }
