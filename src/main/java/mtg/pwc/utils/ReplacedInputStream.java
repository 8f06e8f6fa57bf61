/*
 * Input stream filter that turns every '&' byte into a space. Single-byte read does the
 * replacement, and read(b, off, len) fills the buffer by calling read() once per byte. read(b)
 * reaches that method through FilterInputStream, so all three paths substitute.
 */
package mtg.pwc.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReplacedInputStream extends FilterInputStream
{
    protected ReplacedInputStream(InputStream inputStream)
    {
        super(inputStream);
    }

    @Override
    public int read() throws IOException
    {
        int incoming = super.read();
        if(incoming == -1)
        {
            return incoming;
        }
        if(incoming == '&')
        {
            return ' ';
        }
        return incoming;
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        return super.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        // End of stream before the first byte gives -1. An IOException on the first byte
        // propagates, but one after it stops the loop and returns the count read so far.
        int c = read();
        if (c == -1) {
            return -1;
        }
        b[off] = (byte)c;

        int i = 1;
        try {
            for (; i < len ; i++) {
                c = read();
                if (c == -1) {
                    break;
                }
                b[off + i] = (byte)c;
            }
        } catch (IOException ee) {
        }
        return i;
    }

}
