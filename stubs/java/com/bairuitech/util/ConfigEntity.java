// Stand-in for the AnyChat call-center helper com.bairuitech.util.ConfigEntity: the video settings, with plain defaults.
package com.bairuitech.util;

public class ConfigEntity {
    public int configMode = 0;
    public int videoBitrate = 150000;
    public int videoQuality = 3;
    public int videoFps = 15;
    public int resolution_width = 320;
    public int resolution_height = 240;
    public int videoPreset = 3;
    public int enableP2P = 1;
    public int videoOverlay = 1;
    public int enableAEC = 1;
    public int useHWCodec = 0;
    public int videorotatemode = 0;
    public int fixcolordeviation = 0;
    public int videoShowGPURender = 0;
    public int videoAutoRotation = 1;
}
