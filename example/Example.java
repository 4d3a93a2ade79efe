/*
 * Shows an SPKI certificate's full round trip. It registers the SPKI provider, makes DSA key pairs
 * for an issuer and a subject, and issues a certificate whose tag holds one TagStar. It then
 * encodes the certificate, parses the bytes back through the standard CertificateFactory lookup
 * under the name "SPKI", and verifies the parsed copy with the issuer's public key.
 */
import fi.pelnotia.tcm.spki.SPKICertificate;
import fi.pelnotia.tcm.spki.impl.SPKIProvider;
import fi.pelnotia.tcm.spki.impl.SpkiCertFactory;
import fi.pelnotia.tcm.spki.impl.Tag;
import fi.pelnotia.tcm.spki.impl.TagStar;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/** Issues a certificate, encodes it, reads it back and verifies it. */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // Registration must come before the "SPKI" factory lookup below; otherwise no installed
        // provider offers that certificate type and getInstance throws.
        Security.addProvider(new SPKIProvider());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair issuer = generator.generateKeyPair();
        KeyPair subject = generator.generateKeyPair();

        Tag tag = new Tag();
        tag.add(new TagStar());
        SPKICertificate cert = new SpkiCertFactory().makeCert(issuer, subject.getPublic(), true, tag);

        byte[] encoded = cert.getEncoded();
        CertificateFactory factory = CertificateFactory.getInstance("SPKI");
        Certificate read = factory.generateCertificate(new ByteArrayInputStream(encoded));
        // verify throws when the signature does not match the issuer's key, so the messages below
        // print only after a successful check.
        read.verify(issuer.getPublic());

        System.out.println(read);
        System.out.println("Certificate verified with the issuer's key.");
    }
}
