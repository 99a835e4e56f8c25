// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"), PLAYER(41, "Inventory"), CRAFTING(5, "Crafting");
    private final int size; private final String title;
    InventoryType(int size, String title) { this.size = size; this.title = title; }
    public int getDefaultSize() { return size; }
    public String getDefaultTitle() { return title; }
    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE }
}
