package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/**
   A subject element extracted from certificate.
   When created by arguments other than a principal instance,
   they must be passed as a parsed trees. 
*/
public class Subject extends Composite {

    /**
       Default constructor creates an empty Subject item.
     */
    public Subject() {
	super();
    }

    /**
       Create a subject item out of a PublicKey object.
       @param pk  The public key.
     */
    public Subject(PublicKey pk) {
	super();
	try {
	    // A failure while building the key element is passed on to the caller.
	    this.add(new PubKey(pk));
	} catch (Exception e) {
	    throw new IllegalArgumentException(e.toString());
	}
    }

    /**
       Create a subject item out of a hash object identified by
       <code>value</code>.
       @param value A byte array of the hash value.
     */
    public Subject(byte value[]) {
	super();
	try {
	    ObjHash s = new ObjHash();
	    Hash h = new Hash();
	    HashAlgName an = new HashAlgName();
	    ByteString algname = new ByteString("sha1");
	    an.add(algname);
	    h.add(an);
	    // The stored hash value is the SHA-1 digest of value, matching the "sha1" name above, so
	    // value is hashed here rather than stored as given. If SHA is unavailable, the exception
	    // is swallowed and this Subject stays empty.
	    MessageDigest md = MessageDigest.getInstance("SHA");
	    byte digest[] = md.digest(value);
	    HashValue hv = new HashValue(digest);
	    h.add(hv);
	    s.add(h);
	    this.add(s);
	} catch (NoSuchAlgorithmException e) {}
    }

    /**
       Create a subject item out of a hash object identified by
       <code>value</code> and a hint. The hint is considered
       as an URI type.
       @param value  A byte array of the hash value.
       @param hint   A string containing the hint.
     */
    public Subject(byte value[], String hint) {
	super();
	try {
	    ObjHash s = new ObjHash();
	    Hash h = new Hash();
	    Uri i = new Uri(hint);
	    HashAlgName an = new HashAlgName();
	    ByteString algname = new ByteString("sha1");
	    an.add(algname);
	    h.add(an);
	    MessageDigest md = MessageDigest.getInstance("SHA");
	    byte digest[] = md.digest(value);
	    HashValue hv = new HashValue(digest);
	    h.add(hv);
	    // The URI hint goes last, after the algorithm name and the hash value.
	    h.add(i);
	    s.add(h);
	    this.add(s);
	} catch (NoSuchAlgorithmException e) {}
    }

    /**
     * A Subject holds exactly one child of the listed kinds. Any other kind returns false, and a
     * second accepted child throws IllegalStateException.
     */
    public boolean check(Component child) throws IllegalStateException {
	if (!((child instanceof Name) || (child instanceof Key) ||
	      (child instanceof Keyholder) || (child instanceof ThresholdSubj) ||
	      (child instanceof ObjHash)))
	    return false;
 	else if (children.size() == 0)
 	    return true;
 	else 
 	    throw new IllegalStateException();
    }

    public void accept(Visitor v) {
	v.at(this);
    }

    public String toString() {
	String a = "(subject ";
	for (int i=0;i<size();i++) {
	    a = a+children.elementAt(i).toString();
	    if (i<size()-1) a = a+" ";
	}
	a = a+")";
	return a;
    }
}
