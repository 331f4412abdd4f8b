// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    void close() throws ConnectionException;

    boolean isConnected();

    void write(byte[] data) throws ConnectionException;
}
