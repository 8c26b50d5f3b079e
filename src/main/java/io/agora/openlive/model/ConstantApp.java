package io.agora.openlive.model;

/**
 * Engine settings picked by index: the video profiles (by size, smallest first) and the mirror
 * modes of a video canvas (0 auto, 1 mirrored, 2 not mirrored).
 */
public class ConstantApp {

    public static final int[] VIDEO_PROFILES = new int[]{
            0,   // 160x120, 15 fps
            10,  // 320x180, 15 fps
            30,  // 640x360, 15 fps
            40,  // 640x480, 15 fps
            50,  // 1280x720, 15 fps
    };

    public static final int[] VIDEO_MIRROR_MODES = new int[]{0, 1, 2};
}
