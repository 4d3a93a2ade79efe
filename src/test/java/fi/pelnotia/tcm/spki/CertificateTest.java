/*
 * Tests issuing, encoding, parsing, signature checking, Java serialization and manifest-signer
 * recording for SPKI certificates. The tests use the DSA key pairs from Fixtures, whose class
 * initializer also registers the SPKI provider. Most tests issue a fresh certificate through the
 * issue helper, encode it with getEncoded, and read it back with the "SPKI" CertificateFactory.
 * Equality between an issued certificate and its parsed copy is checked throughout.
 */
package fi.pelnotia.tcm.spki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.pelnotia.tcm.spki.impl.SpkiCertFactory;
import fi.pelnotia.tcm.spki.impl.Subject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;

import org.junit.Test;

import sun.security.util.ManifestDigester;

public class CertificateTest
{
    /**
     * Issues a certificate from ISSUER to SUBJECT's public key with the flag set and a star tag;
     * each call signs anew.
     */
    private SPKICertificate issue()
    {
        return new SpkiCertFactory().makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), true, Fixtures.starTag());
    }

    @Test
    public void issuedCertificateEncodesReadsBackAndVerifies() throws Exception
    {
        SPKICertificate cert = issue();
        Certificate read = Fixtures.read(cert.getEncoded());
        read.verify(Fixtures.ISSUER.getPublic());
        assertEquals(cert, read);
        assertEquals(Fixtures.ISSUER.getPublic(), read.getPublicKey());

        // The encoding is fed as a 100-byte stream followed by the rest, so the parser must keep
        // reading when SequenceInputStream switches to the next underlying stream.
        byte[] encoded = cert.getEncoded();
        SequenceInputStream chunks = new SequenceInputStream(new ByteArrayInputStream(encoded, 0, 100),
                new ByteArrayInputStream(encoded, 100, encoded.length - 100));
        assertEquals(cert, CertificateFactory.getInstance("SPKI").generateCertificate(chunks));
    }

    @Test
    public void issuingWithAKeyPairThatCannotSignFails() throws Exception
    {
        // An RSA key pair cannot produce the SHA-1/DSA signature that makeCert uses, so issuing
        // must fail with IllegalArgumentException.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        try
        {
            new SpkiCertFactory().makeCert(generator.generateKeyPair(), Fixtures.SUBJECT.getPublic(), true, Fixtures.starTag());
            fail("an RSA key pair signed with SHA-1/DSA");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test
    public void verifyRefusesAnotherKeyAndAnAlteredBody() throws Exception
    {
        SPKICertificate cert = issue();
        try
        {
            cert.verify(Fixtures.OTHER.getPublic());
            fail("verified with another key");
        }
        catch (SignatureException expected)
        {
        }

        // ISO_8859_1 maps each byte to one char, so indexes in the text are byte offsets and the
        // bytes come back unchanged.
        String text = new String(cert.getEncoded(), StandardCharsets.ISO_8859_1);
        // Finds the y parameter inside the subject's key rather than the issuer's key, which
        // appears earlier in the encoding.
        int at = text.indexOf("(1:y", text.indexOf("(7:subject"));
        // The next ':' ends the length prefix of the y value, so +6 lands on the value's sixth
        // character (the colon's index +1 is the first).
        at = text.indexOf(':', at + 4) + 6;
        char[] chars = text.toCharArray();
        // Steps that decimal digit by one, modulo 10; for example '9' becomes ('9'-'0'+1)%10 = 0,
        // giving '0'. The text stays a parseable digit string, but the signed body no longer
        // matches.
        chars[at] = (char) ('0' + (chars[at] - '0' + 1) % 10);
        Certificate altered = Fixtures.read(new String(chars).getBytes(StandardCharsets.ISO_8859_1));
        try
        {
            altered.verify(Fixtures.ISSUER.getPublic());
            fail("verified an altered body");
        }
        catch (SignatureException expected)
        {
        }
    }

    @Test
    public void verifyWithANamedProvider() throws Exception
    {
        SPKICertificate cert = issue();
        // "SUN" names the JDK's standard provider, which supplies DSA signatures.
        cert.verify(Fixtures.ISSUER.getPublic(), "SUN");
        try
        {
            // An unknown provider name must raise NoSuchProviderException rather than fall back to
            // another provider.
            cert.verify(Fixtures.ISSUER.getPublic(), "NoSuchProvider");
            fail("an unknown provider was accepted");
        }
        catch (NoSuchProviderException expected)
        {
        }
    }

    @Test
    public void certificateSurvivesObjectStreams() throws Exception
    {
        SPKICertificate cert = issue();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes the certificate through Java serialization and reads it back; the copy must be
        // equal to the original.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(cert);
        out.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(cert, read);
    }

    @Test
    public void signatureVerifierRecordsTheSignerOfEachManifestEntry() throws Exception
    {
        // A manifest with a main section and two entries, A.class and B.class; every line ends in
        // CRLF and every section in a blank line, as the manifest format requires.
        byte[] manifest = ("Manifest-Version: 1.0\r\n\r\n"
                + "Name: A.class\r\nSHA1-Digest: AAAA\r\n\r\n"
                + "Name: B.class\r\nSHA1-Digest: BBBB\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
        // The subject is the manifest bytes plus a URI naming both entries, so the certificate
        // vouches for A.class and B.class.
        SPKICertificate cert = new SpkiCertFactory().makeCert(Fixtures.ISSUER,
                new Subject(manifest, "file://jar.manifest/A.class#B.class"), false, Fixtures.starTag());
        Hashtable signers = new Hashtable();
        // process fills signers, mapping each entry name the certificate covers to an array
        // holding that certificate.
        new SignatureVerifier(null, new ManifestDigester(manifest), "SIGNER", cert.getEncoded()).process(signers);
        assertEquals(2, signers.size());
        assertArrayEquals(new Certificate[] {cert}, (Certificate[]) signers.get("A.class"));
        assertArrayEquals(new Certificate[] {cert}, (Certificate[]) signers.get("B.class"));

        signers.clear();
        // A certificate whose subject is a public key covers no manifest entry, so nothing is
        // recorded.
        new SignatureVerifier(null, new ManifestDigester(manifest), "SIGNER", issue().getEncoded()).process(signers);
        assertTrue(signers.isEmpty());

        // The digest text of A.class is changed, so the certificate below covers a different
        // manifest from the one being processed and must record nothing.
        byte[] older = new String(manifest, StandardCharsets.ISO_8859_1).replace("AAAA", "CCCC").getBytes(StandardCharsets.ISO_8859_1);
        SPKICertificate forOlder = new SpkiCertFactory().makeCert(Fixtures.ISSUER,
                new Subject(older, "file://jar.manifest/A.class"), false, Fixtures.starTag());
        new SignatureVerifier(null, new ManifestDigester(manifest), "SIGNER", forOlder.getEncoded()).process(signers);
        assertTrue(signers.isEmpty());
    }
}
