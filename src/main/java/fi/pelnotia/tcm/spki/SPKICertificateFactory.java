/*
 * Contract for creating SPKI certificates and revocation lists. Every makeCert overload takes the
 * issuer's key pair, a subject, a delegation flag and a Tag. The overloads differ in how the
 * subject is given and in optional not-before and not-after dates and an OnlineTest. makeCrl
 * builds a list from an Enumeration of certificates, with optional update dates.
 */
package fi.pelnotia.tcm.spki;

import fi.pelnotia.tcm.spki.impl.Subject;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Date;
import java.util.Enumeration;

public interface SPKICertificateFactory
{
    public SPKICertificate makeCert(KeyPair issuerKey,
                                    PublicKey subject,
                                    boolean delegFlag,
                                    Tag tag);

    public SPKICertificate makeCert(KeyPair issuerKey,
                                    Subject s,
                                    boolean delegFlag,
                                    Tag tag);

    /**
     * Here the subject is passed as encoded certificate bytes rather than as a key or a Subject.
     */
    public SPKICertificate makeCert(KeyPair issuerKey,
                                    byte[] issuerCert,
                                    boolean delegFlag,
                                    Tag tag);

    public SPKICertificate makeCert(KeyPair issuerKey,
                                    PublicKey subject,
                                    boolean delegFlag,
                                    Tag tag,
                                    Date notBefore);

    /**
     * notBefore and notAfter bound the validity period; the shorter overloads leave one or both
     * out.
     */
    public SPKICertificate makeCert(KeyPair issuerKey,
                                    PublicKey subject,
                                    boolean delegFlag,
                                    Tag tag,
                                    Date notBefore,
                                    Date notAfter);

    public SPKICertificate makeCert(KeyPair issuerKey,
                                    PublicKey subject,
                                    boolean delegFlag,
                                    Tag tag,
                                    Date notBefore,
                                    Date notAfter,
                                    OnlineTest onlineTest);

    public SPKICertificate makeCert(KeyPair issuerKey,
                                    PublicKey subject,
                                    boolean delegFlag,
                                    Tag tag,
                                    OnlineTest onlineTest);

    /**
     * The Enumeration is raw, so the type of its elements is not checked at compile time.
     */
    public SPKICRL makeCrl(Enumeration certs);

    public SPKICRL makeCrl(Enumeration certs,
                           Date thisUpdate);

    public SPKICRL makeCrl(Enumeration certs,
                           Date thisUpdate,
                           Date nextUpdate);
}
