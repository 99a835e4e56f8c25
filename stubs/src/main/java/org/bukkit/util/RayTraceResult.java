// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.util;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class RayTraceResult {
    private final Vector hitPosition; private final Block hitBlock; private final Entity hitEntity;
    public RayTraceResult(Vector hitPosition, Block hitBlock, Entity hitEntity) {
        this.hitPosition = hitPosition; this.hitBlock = hitBlock; this.hitEntity = hitEntity;
    }
    public Vector getHitPosition() { return hitPosition.clone(); }
    public Block getHitBlock() { return hitBlock; }
    public Entity getHitEntity() { return hitEntity; }
}
