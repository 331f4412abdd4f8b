// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.graphics.internal;

import java.io.IOException;
import java.io.OutputStream;

/** Passes the bytes through uncompressed. */
public class CompressedBitmapOutputStreamCpcl extends OutputStream {
    private final OutputStream out;

    public CompressedBitmapOutputStreamCpcl(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }
}
