// Stand-in for Minecraft's Camera (hpslib build; not the real class): position and the rotation
// from yaw and pitch (yaw 0 looks toward +Z, positive pitch looks down), with its axis vectors.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {

    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f left = new Vector3f(1, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0);

    /** Host side: places the camera. */
    public void setup(Vec3 position, float yaw, float pitch) {
        this.position = position;
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0F);
        rotation.transform(left.set(1, 0, 0));
        rotation.transform(up.set(0, 1, 0));
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getLeftVector */
    public Vector3f m_252775_() {
        return left;
    }

    /** getUpVector */
    public Vector3f m_253028_() {
        return up;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
