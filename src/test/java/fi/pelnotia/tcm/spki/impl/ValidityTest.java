/*
 * Tests how an SPKI certificate carries its validity. Each makeCert overload with not-before,
 * not-after and online-test arguments is encoded, read back, verified with the issuer key and
 * compared with the original. Re-signing after putValidity must make the signature cover the new
 * validity. isValid must hold only inside a certificate's period, and a CertData holding an
 * expired certificate must be invalid.
 */
package fi.pelnotia.tcm.spki.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.pelnotia.tcm.spki.Fixtures;
import fi.pelnotia.tcm.spki.SPKICertificate;
import fi.pelnotia.tcm.spki.Validity;
import fi.pelnotia.tcm.spki.format.CertData;
import fi.pelnotia.tcm.spki.format.Sequence;

import java.util.Date;

import org.junit.Test;

public class ValidityTest
{
    /**
     * One hour in milliseconds; the L suffix makes the arithmetic long.
     */
    private static final long HOUR = 3600 * 1000L;

    private final SpkiCertFactory factory = new SpkiCertFactory();

    private static Date hours(int n)
    {
        // n * HOUR widens n to long, so large hour counts do not overflow int.
        return new Date(System.currentTimeMillis() + n * HOUR);
    }

    /**
     * An online test of type crl with a URI and the issuer's key; the order of the adds matches
     * the parsed form.
     */
    private static OnlineTest onlineTest()
    {
        OnlineTest test = new OnlineTest();
        test.add(new OnlineType("crl"));
        test.add(new Uri("http://localhost/crl"));
        test.add(new PubKey(Fixtures.ISSUER.getPublic()));
        return test;
    }

    /** Encodes, reads back, verifies and returns the read certificate's validity. */
    private static Validity readBack(SPKICertificate cert) throws Exception
    {
        // readBack returns the validity only after the parsed copy verifies with the issuer key
        // and equals the original, so every overload is checked for signing as well.
        SPKICertificate read = (SPKICertificate) Fixtures.read(cert.getEncoded());
        read.verify(Fixtures.ISSUER.getPublic());
        assertEquals(cert, read);
        return read.getValidity();
    }

    private static void assertSameSecond(Date expected, Date actual)
    {
        // SPKI times keep whole seconds, so milliseconds are dropped before comparing.
        assertEquals(expected.getTime() / 1000, actual.getTime() / 1000);
    }

    @Test
    public void eachOverloadIssuesACertificateWithItsValidity() throws Exception
    {
        Date before = hours(-1);
        Date after = hours(1);
        OnlineTest online = onlineTest();

        // Only a not-before date is given, so the read-back validity has no not-after.
        Validity v = readBack(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), true, Fixtures.starTag(), before));
        assertSameSecond(before, v.getNotBefore());
        assertNull(v.getNotAfter());

        v = readBack(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), true, Fixtures.starTag(), before, after));
        assertSameSecond(before, v.getNotBefore());
        assertSameSecond(after, v.getNotAfter());
        assertNull(v.getOnlineTest());

        v = readBack(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), true, Fixtures.starTag(), before, after, online));
        assertSameSecond(before, v.getNotBefore());
        assertSameSecond(after, v.getNotAfter());
        // Online tests are compared by their text form.
        assertEquals(online.toString(), v.getOnlineTest().toString());

        v = readBack(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), true, Fixtures.starTag(), online));
        assertNull(v.getNotBefore());
        assertEquals(online.toString(), v.getOnlineTest().toString());
    }

    @Test
    public void signingAgainCoversTheNewValidity() throws Exception
    {
        // The cast to SpkiCert reaches putValidity and sign, which the SPKICertificate type does
        // not offer here.
        SpkiCert cert = (SpkiCert) factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), false, Fixtures.starTag());
        // The validity is set after the certificate was first signed.
        cert.putValidity(new Valid(hours(-1), hours(1)));
        // Signing again makes the signature cover the body that now holds the validity; readBack
        // then checks that signature.
        cert.sign(Fixtures.ISSUER);
        assertNotNull(readBack(cert).getNotAfter());
    }

    @Test
    public void certificateIsValidOnlyWithinItsPeriod()
    {
        // The four cases are: now inside (-1h to 1h) gives true; the period not yet started (1h to
        // 2h) and the period already over (-2h to -1h) give false; no validity at all gives true.
        assertTrue(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), false, Fixtures.starTag(), hours(-1), hours(1)).isValid());
        assertFalse(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), false, Fixtures.starTag(), hours(1), hours(2)).isValid());
        assertFalse(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), false, Fixtures.starTag(), hours(-2), hours(-1)).isValid());
        assertTrue(factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), false, Fixtures.starTag()).isValid());
    }

    /**
     * The components are added in the order issuer, subject, tag, validity, because Cert.add
     * rejects a tag straight after the issuer.
     */
    private static Cert body(Valid validity)
    {
        Cert cert = new Cert();
        cert.add(new Issuer(Fixtures.ISSUER.getPublic()));
        cert.add(new Subject(Fixtures.SUBJECT.getPublic()));
        cert.add(Fixtures.starTag());
        cert.add(validity);
        return cert;
    }

    @Test
    public void certDataIsValidWhenEveryCertIs()
    {
        // A CertData over a single certificate valid now counts as valid.
        assertTrue(new CertData(body(new Valid(hours(-1), hours(1)))).isValid());
        Sequence seq = new Sequence();
        seq.add(new PubKey(Fixtures.ISSUER.getPublic()));
        seq.add(body(new Valid(hours(-2), hours(-1))));
        // The sequence holds a key and a certificate that expired an hour ago, and that one
        // expired certificate makes the whole CertData invalid.
        assertFalse(new CertData(seq).isValid());
    }
}
