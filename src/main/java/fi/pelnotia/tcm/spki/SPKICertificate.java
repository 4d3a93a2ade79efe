/*
 * Abstract SPKI certificate built on java.security.cert.Certificate. Each certificate field
 * (display hint, issuer key, issuer and subject info URLs, subject, delegation flag, validity, tag
 * and comment) has a protected put and a public get that subclasses implement. Only subclasses and
 * package code can fill a certificate in, while any caller can read it. The version and the
 * isValid check are also left to subclasses, and the class is Serializable.
 */
package fi.pelnotia.tcm.spki;

import java.net.URL;
import java.security.PublicKey;

public abstract class SPKICertificate
        extends java.security.cert.Certificate
        implements java.io.Serializable
{
    protected SPKICertificate()
    {
        // Fixes the type string that getType reports to "SPKI".
        super("SPKI");
    }

    public abstract int getVersion();

    protected abstract void putCertDisplay(ByteString sb)
            throws NoSuchFieldException, NoSuchMethodException;

    public abstract ByteString getCertDisplay()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putIssuer(PublicKey pubkey)
            throws IllegalStateException, NoSuchMethodException;

    public abstract PublicKey getIssuer()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putIssuerInfo(URL[] urls)
            throws NoSuchFieldException, NoSuchMethodException;

    public abstract URL[] getIssuerInfo()
            throws NoSuchFieldException, NoSuchMethodException;

    /**
     * The subject is typed Object, so the result of getSubject must be cast to whatever type the
     * implementation stores.
     */
    protected abstract void putSubject(Object subject)
            throws NoSuchFieldException, NoSuchMethodException;

    public abstract Object getSubject()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putSubjectInfo(URL[] urls)
            throws NoSuchFieldException, NoSuchMethodException;

    public abstract URL[] getSubjectInfo()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putDeleg(boolean delegFlag)
            throws IllegalStateException, NoSuchMethodException;

    public abstract boolean getDeleg()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putValidity(Validity v)
            throws IllegalStateException, NoSuchMethodException;

    public abstract Validity getValidity()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putTag(Tag s)
            throws IllegalStateException, NoSuchMethodException;

    public abstract Tag getTag()
            throws NoSuchFieldException, NoSuchMethodException;

    protected abstract void putComment(ByteString sb)
            throws IllegalStateException, NoSuchMethodException;

    public abstract ByteString getComment()
            throws NoSuchFieldException, NoSuchMethodException;

    public abstract boolean isValid();

    /**
     * Default serialization of this class's own state; this class declares no fields, so subclass
     * fields carry the data.
     */
    private void writeObject(java.io.ObjectOutputStream s)
            throws java.io.IOException
    {
        s.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream s)
            throws java.io.IOException, ClassNotFoundException
    {
        s.defaultReadObject();
    }
}
