// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.comm;

import java.io.ByteArrayOutputStream;

/** Opens without a device; what is written is kept in memory and dropped on close. */
public class BluetoothConnection implements Connection {
    private final String macAddress;
    private ByteArrayOutputStream written;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        if (macAddress == null) throw new ConnectionException("No printer address");
        written = new ByteArrayOutputStream();
    }

    @Override
    public void close() {
        written = null;
    }

    @Override
    public boolean isConnected() {
        return written != null;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (written == null) throw new ConnectionException("Connection is not open");
        written.write(data, 0, data.length);
    }
}
