/*
 * Holds the state the tests share. The class initializer registers the SPKI provider once and
 * makes three DSA key pairs: an issuer, a subject and an unrelated key. Helpers build a star tag
 * and parse encoded certificate bytes through the "SPKI" CertificateFactory.
 */
package fi.pelnotia.tcm.spki;

import fi.pelnotia.tcm.spki.impl.SPKIProvider;
import fi.pelnotia.tcm.spki.impl.TagStar;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/** Keys and helpers shared by the tests. */
public class Fixtures
{
    public static final KeyPair ISSUER;
    public static final KeyPair SUBJECT;
    public static final KeyPair OTHER;

    /**
     * Key generation throws checked exceptions, which are wrapped so a failure aborts class
     * initialization and every test using Fixtures fails.
     */
    static
    {
        // Registered here so any test that touches Fixtures can look up the "SPKI" certificate
        // factory.
        Security.addProvider(new SPKIProvider());
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
            generator.initialize(1024);
            ISSUER = generator.generateKeyPair();
            SUBJECT = generator.generateKeyPair();
            // OTHER signs nothing and serves as the wrong key in verification tests.
            OTHER = generator.generateKeyPair();
        }
        catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Builds a new Tag on each call, so callers that add it to a certificate never share one
     * instance.
     */
    public static fi.pelnotia.tcm.spki.impl.Tag starTag()
    {
        fi.pelnotia.tcm.spki.impl.Tag tag = new fi.pelnotia.tcm.spki.impl.Tag();
        tag.add(new TagStar());
        return tag;
    }

    /**
     * Relies on the provider registration in the class initializer above.
     */
    public static Certificate read(byte[] encoded) throws Exception
    {
        return CertificateFactory.getInstance("SPKI").generateCertificate(new ByteArrayInputStream(encoded));
    }
}
