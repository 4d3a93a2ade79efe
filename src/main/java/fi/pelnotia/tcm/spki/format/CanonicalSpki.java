/*
 * Writes canonical SPKI S-expression bytes into an in-memory buffer and holds two static tables
 * that link element names to implementation classes. appendString and appendNumber write
 * length-prefixed atoms of the form length:bytes, and appendBytes writes raw bytes such as
 * parentheses. getBuffer reads the result and putBuffer replaces it. The tables are static and
 * every constructor call rebuilds them, so they stay null until a first instance exists, and each
 * new instance replaces the maps that all code sees.
 */
package fi.pelnotia.tcm.spki.format;

import fi.pelnotia.tcm.spki.impl.Cert;
import fi.pelnotia.tcm.spki.impl.Comment;
import fi.pelnotia.tcm.spki.impl.Deleg;
import fi.pelnotia.tcm.spki.impl.GeneralOp;
import fi.pelnotia.tcm.spki.impl.Hash;
import fi.pelnotia.tcm.spki.impl.HashOfKey;
import fi.pelnotia.tcm.spki.impl.Issuer;
import fi.pelnotia.tcm.spki.impl.Keyholder;
import fi.pelnotia.tcm.spki.impl.Name;
import fi.pelnotia.tcm.spki.impl.NotAfter;
import fi.pelnotia.tcm.spki.impl.NotBefore;
import fi.pelnotia.tcm.spki.impl.ObjHash;
import fi.pelnotia.tcm.spki.impl.OnlineTest;
import fi.pelnotia.tcm.spki.impl.PubKey;
import fi.pelnotia.tcm.spki.impl.SecKey;
import fi.pelnotia.tcm.spki.impl.Sig;
import fi.pelnotia.tcm.spki.impl.SkipSExpr;
import fi.pelnotia.tcm.spki.impl.Subject;
import fi.pelnotia.tcm.spki.impl.Tag;
import fi.pelnotia.tcm.spki.impl.ThresholdSubj;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class CanonicalSpki implements Format
{
    /**
     * This is only the starting size; the stream grows as bytes are written.
     */
    private static final int DEFAULT_EMPTY_CAPACITY = 512;

    private ByteArrayOutputStream os;

    /**
     * Maps names to classes; "version", "display", "issuer-info" and "subject-info" all lead to
     * SkipSExpr.
     */
    public static HashMap parseassociations;
    /**
     * Maps classes to names, the reverse of parseassociations but not a one-to-one inverse.
     */
    public static HashMap makeassociations;

    public CanonicalSpki()
    {
        os = new ByteArrayOutputStream(DEFAULT_EMPTY_CAPACITY);
        parseassociations = new HashMap();
        // Each entry creates a throwaway instance just to get its class, so every listed class
        // needs a no-argument constructor.
        parseassociations.put("sequence", new Sequence().getClass());
        parseassociations.put("cert", new Cert().getClass());
        parseassociations.put("hash", new Hash().getClass());
        parseassociations.put("issuer", new Issuer().getClass());
        parseassociations.put("subject", new Subject().getClass());
        parseassociations.put("do", new GeneralOp().getClass());
        parseassociations.put("name", new Name().getClass());
        parseassociations.put("keyholder", new Keyholder().getClass());
        parseassociations.put("k-of-n", new ThresholdSubj().getClass());
        parseassociations.put("secret-key", new SecKey().getClass());
        parseassociations.put("public-key", new PubKey().getClass());
        parseassociations.put("online", new OnlineTest().getClass());
        parseassociations.put("object-hash", new ObjHash().getClass());
        parseassociations.put("tag", new Tag().getClass());
        parseassociations.put("signature", new Sig().getClass());
        parseassociations.put("not-before", new NotBefore().getClass());
        parseassociations.put("not-after", new NotAfter().getClass());
        parseassociations.put("propagate", new Deleg().getClass());
        parseassociations.put("comment", new Comment().getClass());
        parseassociations.put("version", new SkipSExpr().getClass());
        parseassociations.put("display", new SkipSExpr().getClass());
        parseassociations.put("issuer-info", new SkipSExpr().getClass());
        parseassociations.put("subject-info", new SkipSExpr().getClass());
        makeassociations = new HashMap();
        makeassociations.put(new Sequence().getClass(), "sequence");
        makeassociations.put(new Cert().getClass(), "cert");
        makeassociations.put(new Hash().getClass(), "hash");
        // Hash and HashOfKey both map to "hash".
        makeassociations.put(new HashOfKey().getClass(), "hash");
        makeassociations.put(new Issuer().getClass(), "issuer");
        makeassociations.put(new Subject().getClass(), "subject");
        makeassociations.put(new GeneralOp().getClass(), "do");
        makeassociations.put(new Name().getClass(), "name");
        makeassociations.put(new Keyholder().getClass(), "keyholder");
        makeassociations.put(new ThresholdSubj().getClass(), "k-of-n");
        makeassociations.put(new SecKey().getClass(), "secret-key");
        makeassociations.put(new PubKey().getClass(), "public-key");
        makeassociations.put(new OnlineTest().getClass(), "online");
        makeassociations.put(new ObjHash().getClass(), "object-hash");
        makeassociations.put(new Tag().getClass(), "tag");
        makeassociations.put(new Sig().getClass(), "signature");
        makeassociations.put(new NotBefore().getClass(), "not-before");
        makeassociations.put(new NotAfter().getClass(), "not-after");
        makeassociations.put(new Deleg().getClass(), "propagate");
        makeassociations.put(new Comment().getClass(), "comment");
        // The four SkipSExpr entries share one key, so each put overwrites the one before and only
        // "subject-info" remains.
        makeassociations.put(new SkipSExpr().getClass(), "version");
        makeassociations.put(new SkipSExpr().getClass(), "display");
        makeassociations.put(new SkipSExpr().getClass(), "issuer-info");
        makeassociations.put(new SkipSExpr().getClass(), "subject-info");

    }

    public byte[] getBuffer()
    {
        // toByteArray returns a fresh copy, so the caller cannot change the buffer through it.
        return os.toByteArray();
    }

    public void putBuffer(byte[] b)
    {
        // reset drops earlier content, so afterwards the buffer holds exactly b.
        os.reset();
        os.write(b, 0, b.length);
    }

    public void appendBytes(String s)
    {
        // ISO-8859-1 maps characters 0 to 255 one to one onto bytes; higher characters become '?'.
        byte b[] = s.getBytes(StandardCharsets.ISO_8859_1);
        os.write(b, 0, b.length);
    }

    public void appendString(String s)
    {
        // The prefix counts encoded bytes, so "cert" is written as 4:cert.
        byte b[] = s.getBytes(StandardCharsets.ISO_8859_1);
        appendBytes(String.valueOf(b.length));
        appendBytes(":");
        os.write(b, 0, b.length);
    }

    public void appendNumber(BigInteger n)
    {
        // toByteArray gives the minimal two's-complement big-endian form, so 5 writes 1: and byte
        // 0x05, while 255 needs a leading zero byte and writes 2: then 0x00 0xFF. Decoding and
        // re-encoding through ISO-8859-1 keeps every byte unchanged.
        appendBytes(String.valueOf(n.toByteArray().length));
        appendBytes(":");
        appendBytes(new String(n.toByteArray(), StandardCharsets.ISO_8859_1));
    }

    public String toString()
    {
        // Decodes with the platform default charset, so bytes above 0x7F may not show as they were
        // appended.
        return new String(getBuffer());
    }
}
