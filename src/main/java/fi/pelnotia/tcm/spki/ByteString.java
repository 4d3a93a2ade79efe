/*
 * Holds an SPKI byte string as a raw value plus an optional display hint, both byte arrays, and
 * joins the visitor scheme through accept. Constructors and setters keep the given arrays without
 * copying them. The String constructors and setDisplayHint(String) encode with the platform
 * default charset, while setValue(String) and getValueString use ISO-8859-1. Equality and hashing
 * compare both arrays by content.
 */
package fi.pelnotia.tcm.spki;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteString implements Component
{
    private byte[] displayType;
    private byte[] bytes;

    public ByteString()
    {
        // An empty hint array means no hint; toString picks its format by checking this length.
        displayType = new byte[0];
        bytes = new byte[0];
    }

    public ByteString(byte[] bytes)
    {
        this.bytes = bytes;
        this.displayType = new byte[0];
    }

    public ByteString(String s)
    {
        bytes = s.getBytes();
        displayType = new byte[0];
    }

    public ByteString(byte[] bytes, byte[] displayType)
    {
        this.bytes = bytes;
        this.displayType = displayType;
    }

    public ByteString(String s, String displaytag)
    {
        bytes = s.getBytes();
        displayType = displaytag.getBytes();
    }

    public void accept(fi.pelnotia.tcm.spki.Visitor v)
    {
        v.at(this);
    }

    public void setDisplayHint(byte[] bytes)
    {
        displayType = bytes;
    }

    public void setDisplayHint(String s)
    {
        displayType = s.getBytes();
    }

    public byte[] getDisplayHintBytes()
    {
        return displayType;
    }

    public String getDisplayHintString()
    {
        return new String(displayType);
    }

    public void setValue(byte[] bytes)
            throws fi.pelnotia.tcm.spki.SPKIException
    {
        this.bytes = bytes;
    }

    public void setValue(String s) throws fi.pelnotia.tcm.spki.SPKIException
    {
        bytes = s.getBytes(StandardCharsets.ISO_8859_1);
    }

    public byte[] getValueBytes()
    {
        return bytes;
    }

    public String getValueString()
    {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public String toString()
    {
        // With a hint such as "text/plain" and the value "abc", the result is "[text/plain] abc";
        // without a hint only the value shows, decoded with the default charset.
        if (displayType.length != 0)
        {
            return new String("[" + getDisplayHintString() + "] " + getValueString());
        }
        else
        {
            return new String(bytes);
        }
    }

    public boolean equals(Object o)
    {
        if (o instanceof ByteString)
        {
            // Value and hint must both match byte for byte, so equal values with different hints
            // are unequal.
            if (Arrays.equals(((ByteString) o).getValueBytes(), this.getValueBytes()) &&
                    Arrays.equals(((ByteString) o).getDisplayHintBytes(), this.getDisplayHintBytes()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        return 31 * Arrays.hashCode(bytes) + Arrays.hashCode(displayType);
    }
}
