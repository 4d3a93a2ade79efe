/*
 * Abstract base for SPKI revocation lists that sets the CRL type to "SPKI" and leaves encoding,
 * version, validity dates and the validity check to subclasses.
 */
package fi.pelnotia.tcm.spki;

import java.util.Date;

public abstract class SPKICRL extends java.security.cert.CRL
{
    protected SPKICRL()
    {
        super("SPKI");
    }

    public abstract boolean equals(Object other);

    public abstract byte[] getEncoded();

    public abstract int getVersion();

    public abstract Date getNotBefore();

    public abstract Date getNotAfter();

    public abstract boolean isValid();
}
