// Stand-in for the Zebra printer SDK (com.zebra.sdk): the printer is a device, not rebuilt here.
// Only enough for activities/TagActivity to compile and run plainly.
package com.zebra.sdk.printer.internal;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.io.IOException;
import java.io.OutputStream;

/** An OutputStream that writes to the connection. */
public class PrinterConnectionOutputStream extends OutputStream {
    private final Connection connection;

    public PrinterConnectionOutputStream(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void write(int b) throws IOException {
        try {
            connection.write(new byte[]{(byte) b});
        } catch (ConnectionException e) {
            throw new IOException(e.getMessage());
        }
    }
}
