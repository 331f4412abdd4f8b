// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.graphics.internal;

import java.io.IOException;
import java.io.OutputStream;

public class DitheredImageProvider {
    /** Writes nothing: no image data is produced without the SDK. */
    public static void getDitheredImage(ZebraImageInternal image, OutputStream out) throws IOException {
    }
}
