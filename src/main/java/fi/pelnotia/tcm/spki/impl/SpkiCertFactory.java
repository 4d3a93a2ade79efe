/*
 * Reads and issues SPKI certificates and CRLs for the JCA certificate factory. Readers load the
 * whole stream into a CanonicalSpki buffer and parse it through CertData into a Sequence. They
 * then hand Cert and Sig pairs to SpkiCert.putSequence, while CRLs go through SpkiParserVisitor
 * instead. Issuers fill a new SpkiCert with issuer, subject, delegation flag, tag and optional
 * validity, then sign it with the issuer key pair, so the signature covers the fields set before
 * it. The class has no fields, so calls share no state.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.SPKICRL;
import fi.pelnotia.tcm.spki.SPKICertificate;
import fi.pelnotia.tcm.spki.SPKICertificateFactory;
import fi.pelnotia.tcm.spki.format.CanonicalSpki;
import fi.pelnotia.tcm.spki.format.CertData;
import fi.pelnotia.tcm.spki.format.Sequence;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * SpkiCertFactory is an instance of CertificateFactorySpi.
 * It is used to read SPKI certifates -
 * <pre>
 * CertificateFactory cf = CertificateFactory.getInstance("SPKI");
 * </pre>
 *
 */
public class SpkiCertFactory extends CertificateFactorySpi implements SPKICertificateFactory {

  public SpkiCertFactory() {}

  /**
   * The parsed Sequence must hold a Cert at index 0 and a Sig at index 1, because putSequence
   * casts both; later entries are ignored. Any failure, including a ClassCastException on a wrong
   * shape, becomes a CertificateException with the cause attached.
   */
  public Certificate engineGenerateCertificate (InputStream iS) throws CertificateException {
    try {
      // Parsing runs before getFormat is asked for the Sequence, the same order
      // SpkiCert.readObject uses.
      CertData certData = new CertData(readCanonicalSpki(iS));
      certData.parseCanonicalSpki ();
      Sequence seq = (Sequence) certData.getFormat (new Sequence());
      SpkiCert scert= new SpkiCert();
      scert.putSequence (seq);
      return scert;
    } catch (Exception e) {
      throw new CertificateException("SpkiCertFactory: Cannot read the certificate", e);
    }
  }

  /**
   * Each Cert of the sequence and the Sig that follows it give one certificate, in order; other
   * entities are passed over.
   */
  public Collection engineGenerateCertificates(InputStream inStream) throws CertificateException {
    try {
      CertData certData = new CertData(readCanonicalSpki(inStream));
      certData.parseCanonicalSpki ();
      Sequence seq = (Sequence) certData.getFormat (new Sequence());
      Vector certs = new Vector();
      // Every index is tested as a pair start. For Cert, Sig, Cert, Sig (size 4), indices 0 and 2
      // yield certificates and index 1 is skipped. A trailing Cert with no Sig yields nothing, and
      // a sequence of size 0 or 1 returns an empty collection.
      for (int i = 0; i + 1 < seq.size(); i++) {
        if (seq.get(i) instanceof Cert && seq.get(i + 1) instanceof Sig) {
          Sequence pair = new Sequence();
          pair.add(seq.get(i));
          pair.add(seq.get(i + 1));
          SpkiCert scert = new SpkiCert();
          scert.putSequence(pair);
          certs.addElement(scert);
        }
      }
      return certs;
    } catch (Exception e) {
      throw new CertificateException("SpkiCertFactory: Cannot read the certificates", e);
    }
  }

  /**
   * Unlike the certificate readers, a failed read or parse is printed with its stack trace and
   * yields null rather than throwing.
   */
  public CRL engineGenerateCRL(InputStream inStream) {
    try {
      return new SpkiParserVisitor().runCrl(readCanonicalSpki(inStream));
    } catch (Exception e) {
      System.out.println ("SpkiCertFactory: Cannot read the CRL");
      e.printStackTrace ();
      return null;
    }
  }

  public Collection engineGenerateCRLs(InputStream inStream) {
    CRL crl = engineGenerateCRL(inStream);
    // A null from the single reader is passed on as null. Otherwise the collection holds only the
    // one CRL that engineGenerateCRL returned.
    if (crl == null) return null;
    Vector crls = new Vector();
    crls.addElement(crl);
    return crls;
  }

  /** Reads the whole canonical encoding, up to the end of the stream. */
  private CanonicalSpki readCanonicalSpki(InputStream iS) throws java.io.IOException {
    // readAllBytes blocks until end of stream. The stream is not closed here, so the caller still
    // owns it.
    byte[] res = iS.readAllBytes();
    CanonicalSpki cs = new CanonicalSpki ();
    cs.putBuffer (res);
    return cs;
  }

  /**
   * The put calls run before sign because sign canonicalises the current certificate data, so a
   * field put after sign would not be covered. Only NoSuchMethodException is caught, printed and
   * turned into null. sign wraps its own failures in IllegalArgumentException, which propagates,
   * as does any IllegalStateException from a put.
   */
  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            PublicKey subjectKey,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag tag) {
    try {
      SpkiCert cert = new SpkiCert();
      cert.putIssuer(issuerKeys.getPublic());
      cert.putSubject(new Subject(subjectKey));
      cert.putDeleg(delegationsAllowed);
      cert.putTag(tag);
      cert.sign(issuerKeys);
      return cert;
    } catch(NoSuchMethodException e) {
      System.err.println("Mysterious error in creating a certificate: " + e.toString());
      return null;
    }
  }

  /**
   * Same steps as the key overload, but the caller's Subject is stored as given.
   */
  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            Subject subject,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag tag) {
    try {
      SpkiCert cert = new SpkiCert();
      cert.putIssuer(issuerKeys.getPublic());
      cert.putSubject(subject);
      cert.putDeleg(delegationsAllowed);
      cert.putTag(tag);
      cert.sign(issuerKeys);
      return cert;
    } catch(NoSuchMethodException e) {
      System.err.println("Mysterious error in creating a certificate: " + e.toString());
      return null;
    }
  }

  /**
   * The subject is built from raw hash bytes rather than from a key.
   */
  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            byte[] subjectHash,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag tag) {
    try {
      SpkiCert cert = new SpkiCert();
      cert.putIssuer(issuerKeys.getPublic());
      cert.putSubject(new Subject(subjectHash));
      cert.putDeleg(delegationsAllowed);
      cert.putTag(tag);
      cert.sign(issuerKeys);
      return cert;
    } catch(NoSuchMethodException e) {
      System.err.println("Mysterious error in creating a certificate: " + e.toString());
      return null;
    }
  }

  /**
   * This validity has only a lower bound: one NotBefore and no NotAfter.
   */
  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            PublicKey subjectKey,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag authorization,
		                            Date notBefore) {
    Valid validity = new Valid();
    NotBefore nB = new NotBefore();
    nB.add(new Time(notBefore));
    validity.add(nB);
    return makeValidCert(issuerKeys, subjectKey, delegationsAllowed, authorization, validity);
  }

  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            PublicKey subjectKey,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag authorization,
		                            Date notBefore,
		                            Date notAfter) {
    return makeValidCert(issuerKeys, subjectKey, delegationsAllowed, authorization,
                         new Valid(notBefore, notAfter));
  }

  /**
   * The online test is cast to this package's OnlineTest, so any other implementation of the
   * interface fails here with ClassCastException.
   */
  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            PublicKey subjectKey,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag authorization,
		                            Date notBefore,
		                            Date notAfter,
		                            fi.pelnotia.tcm.spki.OnlineTest onlineTest) {
    return makeValidCert(issuerKeys, subjectKey, delegationsAllowed, authorization,
                         new Valid(notBefore, notAfter, (OnlineTest)onlineTest));
  }

  /**
   * The validity consists of the online test alone, with no dates.
   */
  public SPKICertificate makeCert(KeyPair issuerKeys,
		                            PublicKey subjectKey,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag authorization,
		                            fi.pelnotia.tcm.spki.OnlineTest onlineTest) {
    return makeValidCert(issuerKeys, subjectKey, delegationsAllowed, authorization,
                         new Valid((OnlineTest)onlineTest));
  }

  /**
   * Issues a certificate as the PublicKey overload does, with the validity put after the tag and
   * before sign, so that the signature covers it.
   */
  private SPKICertificate makeValidCert(KeyPair issuerKeys,
		                            PublicKey subjectKey,
		                            boolean delegationsAllowed,
		                            fi.pelnotia.tcm.spki.Tag authorization,
		                            Valid validity) {
    try {
      SpkiCert cert = new SpkiCert();
      cert.putIssuer(issuerKeys.getPublic());
      cert.putSubject(new Subject(subjectKey));
      cert.putDeleg(delegationsAllowed);
      cert.putTag(authorization);
      cert.putValidity(validity);
      cert.sign(issuerKeys);
      return cert;
    } catch(NoSuchMethodException e) {
      System.err.println("Mysterious error in creating a certificate: " + e.toString());
      return null;
    }
  }

  /**
   * Both dates are null, so the CRL holds only the hash list.
   */
  public SPKICRL makeCrl(Enumeration e) {
    return makeCrl(e, null, null);
  }

  /**
   * nextUpdate is null, so only a NotBefore follows the hash list.
   */
  public SPKICRL makeCrl(Enumeration e, Date thisUpdate) {
    return makeCrl(e, thisUpdate, null);
  }

  /**
   * The HashList holds, for each certificate, the Hash that an ObjHash of it holds. The dates,
   * when given, follow as a NotBefore and a NotAfter.
   */
  public SPKICRL makeCrl(Enumeration e, Date thisUpdate, Date nextUpdate) {
    SpkiCrl crl = new SpkiCrl();
    // Elements are consumed from the Enumeration, so it is exhausted afterwards. An empty
    // enumeration still adds an empty HashList as the CRL's first entry.
    HashList hashes = new HashList();
    while (e.hasMoreElements()) hashes.add(new ObjHash(e.nextElement()).get(0));
    crl.add(hashes);
    // The order is fixed: hash list, then NotBefore, then NotAfter. Each date may be left out on
    // its own; giving only nextUpdate yields the hash list followed by a NotAfter.
    if (thisUpdate != null) {
      NotBefore nB = new NotBefore();
      nB.add(new Time(thisUpdate));
      crl.add(nB);
    }
    if (nextUpdate != null) {
      NotAfter nA = new NotAfter();
      nA.add(new Time(nextUpdate));
      crl.add(nA);
    }
    return crl;
  }
}
