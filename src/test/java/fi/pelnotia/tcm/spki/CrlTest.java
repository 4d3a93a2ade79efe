/*
 * Tests reading every certificate out of one encoded sequence, building CRLs from certificates
 * with and without dates, and reading an encoded CRL back. A CRL must report its own certificates
 * as revoked and a newly issued one as not revoked. Two encoded CRLs that differ only in one high
 * byte must not be equal.
 */
package fi.pelnotia.tcm.spki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.pelnotia.tcm.spki.impl.SpkiCertFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CrlTest
{
    private final SpkiCertFactory factory = new SpkiCertFactory();

    /**
     * deleg is passed straight to makeCert, so tests can issue two certificates that differ in
     * that flag.
     */
    private SPKICertificate issue(boolean deleg)
    {
        return factory.makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), deleg, Fixtures.starTag());
    }

    /** The entities of an encoded certificate, without the enclosing "(8:sequence" and ")". */
    private static String entities(SPKICertificate cert) throws Exception
    {
        // ISO_8859_1 keeps one char per byte, so the substring cuts below fall on the same offsets
        // as in the bytes.
        String text = new String(cert.getEncoded(), StandardCharsets.ISO_8859_1);
        // Removing the wrapper lets the entities of two certificates be spliced into one larger
        // sequence.
        return text.substring("(8:sequence".length(), text.length() - 1);
    }

    @Test
    public void generateCertificatesGivesEachCertificateOfASequence() throws Exception
    {
        SPKICertificate first = issue(true);
        SPKICertificate second = issue(false);
        // A public-key entity between the two certificates; generateCertificates must skip it,
        // since exactly first and second are expected.
        String key = "(10:public-key8:dsa-sha1(1:y1:5)(1:p2:23)(1:q2:11)(1:g1:4))";
        byte[] bytes = ("(8:sequence" + entities(first) + key + entities(second) + ")").getBytes(StandardCharsets.ISO_8859_1);
        List certs = new ArrayList(CertificateFactory.getInstance("SPKI").generateCertificates(new ByteArrayInputStream(bytes)));
        assertEquals(Arrays.asList(first, second), certs);
        for (int i = 0; i < certs.size(); i++)
        {
            ((Certificate) certs.get(i)).verify(Fixtures.ISSUER.getPublic());
        }
        // A lone certificate's encoding must give a collection of exactly one.
        assertEquals(1, CertificateFactory.getInstance("SPKI").generateCertificates(new ByteArrayInputStream(first.getEncoded())).size());
    }

    @Test
    public void crlRevokesItsCertificatesAndFollowsItsDates() throws Exception
    {
        SPKICertificate first = issue(true);
        SPKICertificate second = issue(false);
        // One hour before and one hour after now, so the current time lies inside the CRL's
        // period.
        Date thisUpdate = new Date(System.currentTimeMillis() - 3600 * 1000L);
        Date nextUpdate = new Date(System.currentTimeMillis() + 3600 * 1000L);
        SPKICRL crl = factory.makeCrl(Collections.enumeration(Arrays.asList(first, second)), thisUpdate, nextUpdate);
        assertTrue(crl.isRevoked(first));
        assertTrue(crl.isRevoked(second));
        // This certificate has the same keys, flag and tag as first but a new DSA signature, which
        // draws a random value. It is a distinct certificate and must not be reported as revoked.
        assertFalse(crl.isRevoked(issue(true)));
        // Compared in whole seconds because SPKI times carry no milliseconds.
        assertEquals(thisUpdate.getTime() / 1000, crl.getNotBefore().getTime() / 1000);
        assertEquals(nextUpdate.getTime() / 1000, crl.getNotAfter().getTime() / 1000);
        assertTrue(crl.isValid());

        // Without dates, getNotBefore is null and the CRL still counts as valid.
        SPKICRL undated = factory.makeCrl(Collections.enumeration(Arrays.asList(first)));
        assertNull(undated.getNotBefore());
        assertTrue(undated.isValid());
        // The period runs from the epoch to one second after it, which is long past, so the CRL is
        // not valid.
        assertFalse(factory.makeCrl(Collections.enumeration(Arrays.asList(first)), new Date(0), new Date(1000)).isValid());
    }

    @Test
    public void encodedCrlReadsBack() throws Exception
    {
        SPKICertificate first = issue(true);
        SPKICertificate second = issue(false);
        SPKICRL crl = factory.makeCrl(Collections.enumeration(Arrays.asList(first, second)), new Date());
        CRL read = CertificateFactory.getInstance("SPKI").generateCRL(new ByteArrayInputStream(crl.getEncoded()));
        assertEquals(crl, read);
        assertTrue(read.isRevoked(first));
        assertTrue(read.isRevoked(second));
        assertFalse(read.isRevoked(issue(true)));
        // A single CRL's encoding must give a collection of exactly one.
        assertEquals(1, CertificateFactory.getInstance("SPKI").generateCRLs(new ByteArrayInputStream(crl.getEncoded())).size());

        // The hash is declared as 20 bytes, but only 19 characters are given here; the 20th is
        // appended below as 0xFE or 0xFF.
        String hash = "(4:hash4:sha120:" + "0123456789abcdefghi";
        CRL endsFe = CertificateFactory.getInstance("SPKI").generateCRL(new ByteArrayInputStream(
                ("(3:crl(7:version1:\0)(8:canceled" + hash + "\u00fe)))").getBytes(StandardCharsets.ISO_8859_1)));
        CRL endsFf = CertificateFactory.getInstance("SPKI").generateCRL(new ByteArrayInputStream(
                ("(3:crl(7:version1:\0)(8:canceled" + hash + "\u00ff)))").getBytes(StandardCharsets.ISO_8859_1)));
        // The two CRLs differ only in that last byte, which is above 0x7F, so equality must
        // compare that byte too.
        assertFalse(endsFe.equals(endsFf));
    }
}
