package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKICertificate;
import fi.pelnotia.tcm.spki.Validity;
import fi.pelnotia.tcm.spki.format.CanonicalSpki;
import fi.pelnotia.tcm.spki.format.CertData;
import fi.pelnotia.tcm.spki.format.Sequence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Implementation of the SPKICertificate. This implementation
 * is used in JCA framework to support SPKI certificates as an
 * added JCA Provider.
 *
 */
class SpkiCert extends SPKICertificate implements Serializable {
  /**
   * The stream holds only the canonical byte array written by writeObject. Changing this number
   * makes previously written streams unreadable.
   */
  public static final long serialVersionUID = 98234597L;

  /** The data of this certificate. **/
  private CertData  certData = new CertData(new Cert());

  /** The signature on this certificate. **/
  private Sig     signature = new Sig();

  protected SpkiCert() {}

  /**
   * Compares two SPKICertficates for equality. Two instances
   * of the SPKICertificate are equal if their elements are identical.
   *
   * @param that Object to be compared with this certificate.
   * @return True if the objects are equal, false otherwise.
   */
  public boolean equals (Object that) {
    // Equality compares the full text of body plus signature, so identical bodies with different
    // signatures are unequal. hashCode reads only the signature's hash value, which is part of
    // that text.
    if (that instanceof SpkiCert && 
      that.toString().equals(this.toString())) return true;
    return false;
  }

  /**
   * Returns the canonical S-expression encoding of the certificate.
   *
   * @return The canonical S-expression encoding of the certificate, or null on failure.
   */
  public byte[] getEncoded() {
    try {
      // The body and signature are wrapped in a Sequence, so the encoding covers both. sign and
      // verify canonicalise the body alone.
      Cert cert = (Cert)certData.getFormat(new Cert());
      Sequence seq = new Sequence();
      seq.add(cert);
      seq.add(signature);
      CertData certData = new CertData(seq);
      certData.makeCanonicalSpki();
      CanonicalSpki cs = (CanonicalSpki)certData.getFormat(new CanonicalSpki());
      return cs.getBuffer();
    } catch( Exception e ) {
      System.err.println("Exception: " + e.toString());
      return null;
    }
  }

  /**
   * Returns the public key corresponding to the private key
   * used for signing this certificate.
   *
   * @return The public key corresponding to the private key
   *   used for signing this certificate.
   */
  public PublicKey getPublicKey() {
    try {
      return certData.getIssuer();
    } catch( Exception e ) { return null; }
  }

  /**
   * Returns a hash code value for the object.
   *
   * @return A hash code value for this object.
   */
  public int hashCode() {
    // BigInteger reads the bytes as big-endian two's complement, and intValue keeps the low 32
    // bits. For example, a value ending 0x00 0x00 0x01 0x02 gives 258. An empty byte array makes
    // the BigInteger constructor throw.
    ByteString b = (ByteString)((Composite)signature.get(new Hash())).get(new HashValue());
    byte[] bs = b.getValueBytes();
    BigInteger i = new BigInteger(bs);
    return i.intValue();
  }

  /**
   * Returns the string representation of this certifate.
   *
   * @return The string representation of this certifate.
   */
  public String toString(){
    try {
      Cert cert = (Cert)certData.getFormat(new Cert());
      Sequence seq = new Sequence();
      seq.add(cert);
      seq.add(signature);
      return seq.toString();
    } catch( Exception e ) {
      System.err.println("Exception: " + e.toString());
      return null;
    }
  }

  /**
   * Signs this certifate with the private key
   * of the given key pair.
   *
   * @param keyPair The key pair used for signing.
   */
  public void sign(KeyPair keyPair) {
    try {
      Signature sig = Signature.getInstance("SHA-1/DSA");
      sig.initSign(keyPair.getPrivate());

      MessageDigest md = MessageDigest.getInstance("SHA");

      // Only the body is canonicalised and signed. verify must rebuild these same bytes for the
      // check to pass.
      certData.makeCanonicalSpki();
      CanonicalSpki cs = (CanonicalSpki)certData.getFormat(new CanonicalSpki());
      byte[] csbs = cs.getBuffer();
      // The same canonical bytes feed both the SHA-1 digest stored in the Hash element and the DSA
      // signature.
      md.update(csbs);
      byte[] hash = md.digest();
      sig.update(csbs);

      // This local shadows the field; the field is written through this.signature below.
      byte[] signature = sig.sign();

      Hash h = new Hash();
      HashAlgName hAlg = new HashAlgName();
      hAlg.add(new ByteString("sha1"));
      h.add(hAlg);
      HashValue hValue = new HashValue(hash);
      h.add(hValue);

      PubKey pKey = new PubKey(keyPair.getPublic());
      SigVal signatureS = new SigVal();
      signatureS.add(new ByteString(signature));
      // A new Sig replaces any earlier one. Its elements are added in the Hash, principal, SigVal
      // order that Sig.check demands.
      this.signature = new Sig();
      this.signature.add(h);
      this.signature.add(pKey);
      this.signature.add(signatureS);

    } catch( Exception e ) {
      throw new IllegalArgumentException(e.toString());
    }
  }

  /**
   * Verifies this certificate against the public
   * key of its issuer.
   *
   * @param key The public key of the issuer.
   */
  public void verify(PublicKey key)
    throws CertificateException,
           NoSuchAlgorithmException,
           InvalidKeyException,
           NoSuchProviderException,
           SignatureException {

    Base64.Decoder d64 = Base64.getMimeDecoder();
    byte[] csbs,sigBs;
    Signature sig;

    // take all the needed info from the SPKI certificate
    try {
      // This follows the path signature, first child, first child, first ByteString. The Hash
      // yields the hash algorithm name and the principal yields the signature algorithm name, e.g.
      // "sha1" and "dsa-sha1". A different structure ends in an uncaught ClassCastException.
      String hashAlg = ((ByteString)((Composite)((Composite)signature.get(0)).get(0)).get(0)).getValueString();
      String sigAlg = ((ByteString)((Composite)((Composite)signature.get(1)).get(0)).get(0)).getValueString();

      if (!hashAlg.equals("sha1")) throw (new NoSuchAlgorithmException(hashAlg));
      // The result is discarded. The call only makes verification fail with
      // NoSuchAlgorithmException when no SHA digest is available.
      MessageDigest.getInstance("SHA");

      if (!sigAlg.equals("dsa-sha1")) throw (new NoSuchAlgorithmException(sigAlg));
      sig = Signature.getInstance("SHA-1/DSA");
      sig.initVerify(key);

      // These must be the same canonical body bytes that sign fed to the Signature.
      certData.makeCanonicalSpki();
      CanonicalSpki cs = (CanonicalSpki)certData.getFormat(new CanonicalSpki());
      csbs = cs.getBuffer();

      // This runs after csbs was taken, so the re-parse does not alter the bytes being verified.
      certData.parseCanonicalSpki();

      // a signature value enclosed in '|' is BASE64 encoded
      String signature = ((ByteString)((Composite)this.signature.get(2)).get(0)).getValueString();
      // A value like "|abc|" has its bars stripped and the rest BASE64-decoded. Any other value is
      // used as raw bytes, each char kept as one byte (ISO-8859-1).
      if ( signature.startsWith("|") && signature.endsWith("|") ) {
        sigBs = d64.decode(signature.substring(1, signature.length()-1));
      } else {
        System.out.println("no BASE64 encoding");
        sigBs = signature.getBytes(StandardCharsets.ISO_8859_1);
      }
    } catch (IllegalArgumentException ie) {
      // A BASE64 decode failure and a missing field both surface as the same "Parse error", and
      // the cause is dropped.
      throw (new CertificateException("Parse error"));
    } catch (java.lang.NoSuchFieldException ex1) {
      throw (new CertificateException("Parse error"));
    }

    // this part is for SigVal ::= Sig-val-dsa

    sig.update(csbs);

    // A mismatch is reported only by this exception; a normal return means the signature matched.
    if (!sig.verify(sigBs)) throw (new SignatureException("Signature verification failed"));

    // The issuer lookup is a consistency probe whose failure is only printed. It never makes
    // verify throw.
    try { getIssuer(); }
    catch (Exception ex) {
      System.out.println("verify leaves the SPKICertificate in an unacceptable state");}
  }

  /**
   * Verifies this certificate against the public
   * key of its issuer. For signature algorithms
   * implemented by mutliple providers.
   *
   * @param key The public key of the issuer.
   * @param sigProv The name of the signature provider.
   */
  public void verify(PublicKey key, String sigProv)
    throws CertificateException,
           NoSuchAlgorithmException,
           InvalidKeyException,
           NoSuchProviderException,
           SignatureException {

    Base64.Decoder d64 = Base64.getMimeDecoder();
    byte[] csbs,sigBs;
    Signature sig;

    // take all the needed info from the SPKI certificate
    try {
      String hashAlg = ((ByteString)((Composite)((Composite)signature.get(0)).get(0)).get(0)).getValueString();
      String sigAlg = ((ByteString)((Composite)((Composite)signature.get(1)).get(0)).get(0)).getValueString();

      if (!hashAlg.equals("sha1")) throw (new NoSuchAlgorithmException(hashAlg));
      MessageDigest.getInstance("SHA");

      if (!sigAlg.equals("dsa-sha1")) throw (new NoSuchAlgorithmException(sigAlg));
      // This is the only difference from verify(PublicKey). An unknown sigProv raises
      // NoSuchProviderException here.
      sig = Signature.getInstance("SHA-1/DSA", sigProv);
      sig.initVerify(key);

      certData.makeCanonicalSpki();
      CanonicalSpki cs = (CanonicalSpki)certData.getFormat(new CanonicalSpki());
      csbs = cs.getBuffer();

      certData.parseCanonicalSpki();

      // a signature value enclosed in '|' is BASE64 encoded
      String signature = ((ByteString)((Composite)this.signature.get(2)).get(0)).getValueString();
      if ( signature.startsWith("|") && signature.endsWith("|") ) {
        sigBs = d64.decode(signature.substring(1, signature.length()-1));
      } else {
        System.out.println("no BASE64 encoding");
        sigBs = signature.getBytes(StandardCharsets.ISO_8859_1);
      }
    } catch (IllegalArgumentException ie) {
      throw (new CertificateException("Parse error"));
    } catch (java.lang.NoSuchFieldException ex1) {
      throw (new CertificateException("Parse error"));
    }

    // this part is for SigVal ::= Sig-val-dsa

    sig.update(csbs);

    if (!sig.verify(sigBs)) throw (new SignatureException("Signature verification failed"));

    try { getIssuer(); }
    catch (Exception ex) {
      System.out.println("verify leaves the SPKICertificate in an unacceptable state");}    
  }

  /**
   * Returns the version of the certifate.
   *
   * @return The version of the certifate.
   */
  public int getVersion() {
    // Always 0, whatever the certificate content.
    return 0;
  }

  /**
   * Sets the complete data of the certifate.
   *
   * @param sequence The complete data of the certifate.
   */
  public void putSequence(Sequence sequence) {
    // The sequence must hold a Cert at index 0 and a Sig at index 1, or a ClassCastException
    // follows. The Sig is kept by reference.
    this.certData = new CertData((Cert)sequence.get(0));
    this.signature = (Sig)sequence.get(1);
  }

  /**
   * Sets the (user friendly) display name of the certifate.
   *
   * @param newName The display name of the certifate.
   */
  protected void putCertDisplay(ByteString newName)
    throws NoSuchFieldException, NoSuchMethodException {
    // newName must actually be a CertDisplay, or the cast throws ClassCastException. putTag and
    // putComment cast in the same way.
    certData.putCertDisplay((CertDisplay)newName);
  }

  /**
   * Returns the (user friendly) display name of the certifate.
   *
   * @return The display name of the certifate.
   */
  public ByteString getCertDisplay()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getCertDisplay();
  }

  /**
   * Sets the issuer of the certificate.
   *
   * @param pk The public key of the issuer.
   */
  protected void putIssuer(PublicKey pk)
    throws IllegalStateException, NoSuchMethodException {
    certData.putIssuer(pk);
  }

  /**
   * Returns the public key of the issuer of the certificate .
   *
   * @return The public key of the issuer of the certificate .
   */
  public PublicKey getIssuer()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getIssuer();
  }

  /**
   * Sets the issuer info location(s) of the certificate.
   * 
   * @param u The issuer info location(s) of this certificate.
   */
  protected void putIssuerInfo(URL[] u)
    throws NoSuchFieldException, NoSuchMethodException {
    certData.putIssuerInfo(u);
  }

  /**
   * Returns the URL of the issuer info of the certificate.
   *
   * @return The URL of the issuer info of the certificate.
   */
  public URL[] getIssuerInfo()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getIssuerInfo();
  }

  /**
   * Sets the subject of the certificate.
   *
   * @param o The subject of the certificate.
   */
  protected void putSubject(Object o)
    throws IllegalStateException, NoSuchMethodException {
    certData.putSubject(o);
  }

  /**
   * Returns the subject of the certificate.
   *
   * @return The subject of the certificate.
   */
  public Object getSubject()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getSubject();
  }

  /**
   * Sets the subject info location(s) of the certificate .
   *
   * @param u The subject info location(s) of this certificate.
   */
  protected void putSubjectInfo(URL[] u)
    throws NoSuchFieldException, NoSuchMethodException {
    certData.putSubjectInfo(u);
  }

  /**
   * Returns the subject info location(s) of the certificate.
   *
   * @return The subject info location(s) of the certificate.
   */
  public URL[] getSubjectInfo()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getSubjectInfo();
  }

  /**
   * Sets the "delegatable" flag of the certifate. If this flag
   * is set to true, the subject can issue further certificates
   * related to this certificate. Otherwise, no further certifates
   * related to this certificate can be issued.
   *
   * @param bool True if delegatable.
   */
  protected void putDeleg(boolean bool)
    throws IllegalStateException, NoSuchMethodException {
    certData.putDeleg(new Deleg(bool));
  }

  /**
   * Returns the "delegatable" flag of the certificate
   *
   * @return The "delegatable" flag of the certificate
   */
  public boolean getDeleg()
    throws NoSuchFieldException, NoSuchMethodException {
    // Delegation is true only when the stored value is exactly "t"; any other value means false.
    if (((certData.getDeleg()).getValueString()).equals("t")) return true;
    return false;
  }

  /**
   * Sets the validity of the certificate.
   *
   * @param validity The validity of the certifate.
   */
  protected void putValidity(Validity validity)
    throws IllegalStateException, NoSuchMethodException {
    certData.putValidity(validity);
  }

  /**
   * Returns the validity of the certifate.
   *
   * @return The validity of the certificate, or null if no validity
   *  has been given.
   */
  public Validity getValidity()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getValidity();
  }

  /**
   * Sets the authorization of the certificate.
   *
   * @param tag The authorization of the certificate.
   */
  protected void putTag(fi.pelnotia.tcm.spki.Tag tag)
    throws IllegalStateException, NoSuchMethodException {
    certData.putTag((Tag)tag);
  }

  /**
   * Returns the authorization of the certificate.
   *
   * @return The authorization of the certificate.
   */
  public fi.pelnotia.tcm.spki.Tag getTag()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getTag();
  }

  /**
   * Sets the comment of the certificate.
   *
   * @param comment The comment of this certificate.
   */
  protected void putComment(ByteString comment)
    throws IllegalStateException, NoSuchMethodException {
    certData.putComment((Comment)comment);
  }

  /**
   * Returns the comment of the certifate.
   *
   * @return The comment of the certifate.
   */
  public ByteString getComment()
    throws NoSuchFieldException, NoSuchMethodException {
    return certData.getComment();
  }

  /**
   * Tests the validity of the certificate. A certificate
   * without validity is always valid.
   *
   * @return true if the test against validity was true
   */
  public boolean isValid() {
    return certData.isValid();
  }

  /**
   * Custom Java native serialization -- writes using the transport format.
   */
  private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
    // Writes one byte array, the same canonical body-plus-signature encoding that getEncoded
    // returns. readObject expects exactly that array.
    try {
      Cert cert = (Cert)certData.getFormat(new Cert());
      Sequence seq = new Sequence();
      seq.add(cert);
      seq.add(signature);
      CertData certData = new CertData(seq);
      certData.makeCanonicalSpki();
      CanonicalSpki cs = (CanonicalSpki)certData.getFormat(new CanonicalSpki());
      s.writeObject(cs.getBuffer());
    } catch( Exception e ) { throw new java.io.IOException(e.getMessage()); }
  }

  /**
   * Custom Java native serialization -- reads using the transport format.
   */
  private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
    // Failures other than ClassNotFoundException become an IOException that keeps only the
    // message.
    try {
      byte[] csbs = (byte[])s.readObject();
      CanonicalSpki cs = new CanonicalSpki();
      cs.putBuffer(csbs);
      CertData certData = new CertData(cs);
      certData.parseCanonicalSpki();
      Sequence seq = (Sequence)certData.getFormat(new Sequence());
      this.certData = new CertData((Cert)seq.get(0));
      this.signature = (Sig)seq.get(1);
    } catch (ClassNotFoundException cnfe) { throw cnfe;
    } catch( Exception e ) { throw new java.io.IOException(e.getMessage()); }
  }
}
