// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD }
