// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.graphics;

public interface ZebraImageI {
    int getWidth();

    int getHeight();
}
