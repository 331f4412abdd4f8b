// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.graphics.internal;

import com.zebra.sdk.graphics.ZebraImageI;

public interface ZebraImageInternal extends ZebraImageI {
    void scaleImage(int width, int height);
}
