package fi.pelnotia.tcm.spki.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Fixtures;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.format.CanonicalSpki;
import fi.pelnotia.tcm.spki.format.CertData;
import fi.pelnotia.tcm.spki.format.GenericFormat;
import fi.pelnotia.tcm.spki.format.SeqEnt;
import fi.pelnotia.tcm.spki.format.Sequence;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class CanonicalSpkiTest
{
    private static final String KEY = "(10:public-key8:dsa-sha1(1:y1:5)(1:p2:23)(1:q2:11)(1:g1:4))";
    private static final String KEY_HASH = "(4:hash4:sha13:abc)";
    private static final String ISSUER = "(6:issuer" + KEY + ")";
    private static final String SUBJECT = "(7:subject(4:name3:bob))";
    private static final String STAR = "(3:tag(1:*))";

    private static String cert(String issuer, String subject, String rest)
    {
        return "(4:cert(7:version1:\0)" + issuer + subject + rest + ")";
    }

    private static GenericFormat parse(String sexp)
    {
        CanonicalSpki cs = new CanonicalSpki();
        cs.putBuffer(sexp.getBytes(StandardCharsets.ISO_8859_1));
        CertData data = new CertData(cs);
        try
        {
            data.parseCanonicalSpki();
        }
        catch (NoSuchFieldException e)
        {
            throw new AssertionError(e);
        }
        return (GenericFormat) data.getFormat(new Sequence());
    }

    private static String make(GenericFormat format) throws Exception
    {
        CertData data = new CertData(format);
        data.makeCanonicalSpki();
        return new String(((CanonicalSpki) data.getFormat(new CanonicalSpki())).getBuffer(), StandardCharsets.ISO_8859_1);
    }

    /** Parses, makes again and checks that the bytes come back unchanged. */
    private static GenericFormat roundTrip(String sexp) throws Exception
    {
        GenericFormat format = parse(sexp);
        assertEquals(sexp, make(format));
        return format;
    }

    @Test
    public void sequenceOfKeysAndOperations() throws Exception
    {
        Sequence seq = (Sequence) roundTrip("(8:sequence" + KEY + "(2:do6:rename3:abc(1:x1:y))(2:do4:hash4:sha1))");
        assertTrue(seq.get(1) instanceof GeneralOp);
        assertTrue(seq.get(2) instanceof HashOp);

        CertData data = new CertData(new Sequence());
        PubKey key = (PubKey) seq.get(0);
        HashOp op = (HashOp) seq.get(2);
        data.addToSequence(key);
        data.addToSequence((SeqEnt) seq.get(1));
        data.addToSequence(op);
        List walked = new ArrayList();
        for (Iterator i = data.iterator(); i.hasNext(); )
        {
            walked.add(i.next());
        }
        assertEquals(3, walked.size());
        assertEquals(op, walked.get(2));
        data.reduceSequence();
        CertData single = new CertData(new Sequence());
        single.addToSequence(key);
        single.reduceSequence();
        assertEquals(key, single.iterator().next());
        data.removeSequenceEntity(key);
        data.makeCanonicalSpki();
        String made = new String(((CanonicalSpki) data.getFormat(new CanonicalSpki())).getBuffer(), StandardCharsets.ISO_8859_1);
        assertEquals("(8:sequence(2:do6:rename3:abc(1:x1:y))(2:do4:hash4:sha1))", made);
        assertEquals(2, parse(made).size());
    }

    @Test
    public void subjectsAndIssuers() throws Exception
    {
        roundTrip(cert(ISSUER, "(7:subject(4:name3:bob5:alice))", STAR));
        roundTrip(cert(ISSUER, "(7:subject(4:name" + KEY_HASH + "3:bob))", STAR));
        Cert byHash = (Cert) roundTrip(cert("(6:issuer" + KEY_HASH + ")", "(7:subject" + KEY_HASH + ")", STAR));
        assertTrue(((Issuer) byHash.get(new Issuer())).get(0) instanceof HashOfKey);
        roundTrip(cert(ISSUER, "(7:subject(11:object-hash(4:hash4:sha13:abc16:http://localhost)))", STAR));
        roundTrip(cert(ISSUER, "(7:subject(10:secret-key8:hmac-md5(1:k3:key)))", STAR));
        roundTrip(cert(ISSUER, "(7:subject(9:keyholder" + KEY_HASH + "))", STAR));
        Cert threshold = (Cert) roundTrip(cert(ISSUER,
                "(7:subject(6:k-of-n1:\u00011:\u0002" + SUBJECT + "(7:subject(4:name5:alice))))", STAR));
        assertEquals(3, ((Composite) ((Subject) threshold.get(new Subject())).get(0)).size());
        StringBuilder many = new StringBuilder("(7:subject(6:k-of-n1:\u00012:\u0000\u0080");
        for (int i = 0; i < 128; i++)
        {
            many.append(SUBJECT);
        }
        roundTrip(cert(ISSUER, many + "))", STAR));
        assertEquals(parse(cert(ISSUER, SUBJECT, STAR)).toString(),
                parse(cert(ISSUER + "(11:issuer-info19:http://localhost/a))", SUBJECT, STAR)).toString());

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PublicKey rsa = generator.generateKeyPair().getPublic();
        String n = ((RSAPublicKey) rsa).getModulus().toString();
        Cert withRsa = (Cert) roundTrip(cert(ISSUER,
                "(7:subject(10:public-key14:rsa-pkcs1-sha1(1:e5:65537)(1:n" + n.length() + ":" + n + ")))", STAR));
        PubKey key = (PubKey) ((Subject) withRsa.get(new Subject())).get(0);
        assertEquals(rsa, key.getPublicKey());
        assertEquals("RSA", key.getAlgorithm());
    }

    @Test
    public void tags() throws Exception
    {
        assertEquals("(tag (*))", roundTrip(cert(ISSUER, SUBJECT, STAR)).get(new Tag()).toString());
        assertEquals("(tag (read (file foo) (mode (r))))", roundTrip(cert(ISSUER, SUBJECT,
                "(3:tag(4:read(4:file3:foo)(4:mode(1:r))))")).get(new Tag()).toString());
        Cert lone = (Cert) roundTrip(cert(ISSUER, SUBJECT, "(3:tag(4:read))"));
        assertEquals("(tag (read))", lone.get(new Tag()).toString());
        assertEquals(lone.toString(), parse(make(lone)).toString());
        roundTrip(cert(ISSUER, SUBJECT, "(3:tag(1:*3:set(4:read)(5:write)))"));
        roundTrip(cert(ISSUER, SUBJECT, "(3:tag(1:*5:range5:alpha2:ge1:a2:le1:z))"));
        roundTrip(cert(ISSUER, SUBJECT, "(3:tag(1:*5:range7:numeric1:l2:10))"));
        roundTrip(cert(ISSUER, SUBJECT, "(3:tag(1:*6:prefix4:/usr))"));
    }

    @Test
    public void validityOnlineTestAndComment() throws Exception
    {
        Cert cert = (Cert) roundTrip(cert(ISSUER, SUBJECT, STAR
                + "(10:not-before19:2000-01-01_10:00:00)(9:not-after19:2030-01-01_10:00:00)"
                + "(6:online3:crl20:http://localhost/crl" + KEY + "3:abc)(7:comment5:hello)"));
        Valid valid = (Valid) cert.get(new Valid());
        assertEquals(new Time("2000-01-01_10:00:00").getDate(), valid.getNotBefore());
        assertEquals(new Time("2030-01-01_10:00:00").getDate(), valid.getNotAfter());
        assertEquals(4, ((OnlineTest) valid.getOnlineTest()).size());
        assertEquals("hello", ((ByteString) cert.get(new Comment())).getValueString());
    }

    @Test
    public void componentsRefuseWhatTheyDoNotAllow()
    {
        Cert cert = new Cert();
        cert.add(new Issuer(Fixtures.ISSUER.getPublic()));
        try
        {
            cert.add(Fixtures.starTag());
            fail("a tag was accepted straight after the issuer");
        }
        catch (IllegalStateException expected)
        {
        }
        ByteString[] values = {new Deleg(), new Gte(), new Lte(), new OnlineType()};
        for (int i = 0; i < values.length; i++)
        {
            try
            {
                values[i].setValue("x");
                fail(values[i].getClass().getName() + " accepted x");
            }
            catch (SPKIException expected)
            {
            }
        }
    }

    @Test
    public void truncatedOrMalformedInputIsRefused()
    {
        String good = cert(ISSUER, SUBJECT, STAR);
        String[] bad = {good.substring(0, good.length() - 5), good.substring(0, 30), "(4:cert(5:bogus))",
                "(4:cert(6:issuer" + KEY + "x))", "(4:cert(7:subject1:))", "7:comment"};
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                parse(bad[i]);
                fail("parsed " + bad[i]);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }

    @Test
    public void equalCertificatesShareAHashCode() throws Exception
    {
        Certificate cert = new SpkiCertFactory().makeCert(Fixtures.ISSUER, Fixtures.SUBJECT.getPublic(), false,
                Fixtures.starTag());
        Certificate read = Fixtures.read(cert.getEncoded());
        assertEquals(cert, read);
        assertEquals(cert.hashCode(), read.hashCode());
        assertFalse(cert.hashCode() == new SpkiCertFactory().makeCert(Fixtures.ISSUER, Fixtures.OTHER.getPublic(),
                false, Fixtures.starTag()).hashCode());
    }
}
