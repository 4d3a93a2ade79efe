package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.GenericFormat;
import fi.pelnotia.tcm.spki.format.SeqEnt;

/** A Composite that stores a single certificate. The class implements
 * the GenericFormat and SeqEnt interfaces.
 *
 * A Cert may hold the following components, in this order: 
 
 * <ol> <li> CertDisplay - a display hint for the user.
 *
 * <li> Issuer - the certificate's issuer key information.
 *
 * <li> IssuerInfo - a list of Uri-objects about the issuer.
 *
 * <li> Subject - the subject of the certificate.
 *
 * <li> SubjectInfo - a list of Uri-objects about the subject.
 *
 * <li> Deleg - delegation flag indicating whether the subject can create
 * new certificates.
 *
 * <li> Tag - the authorization tag.
 *
 * <li> Valid - the validity period, with NotBefore and/or NotAfter.
 *
 * <li> Comment - just a comment.

</ol>
 */


public class Cert 
  extends Composite
  implements GenericFormat, SeqEnt {
  
	/**
      * This method checks whether the given component is accepted by the Composite or not.
      * If it is accepted, the method returns true and otherwise the method returns false.<br>
      * The Composite in question is assumed to be the one from which this method is called.<br>
	  * The method first checks if the component is one of the designed components for a SPKI
      * certificate Cert object. If it is one of them the method continues and check whether
      * the adding the component violates the specification or not. If it does violate the
      * specification an IllegalStateException is thrown. and otherwise the method returns true.<br>
	  * In case the given component is of wrong type the method returns false.
      * (see Composite.add(Component).)
     */
  public boolean check(Component delta) 
    throws IllegalStateException {
// Components of other types are not accepted.
   if (!((delta instanceof CertDisplay) ||
         (delta instanceof Issuer) ||
         (delta instanceof IssuerInfo) ||
         (delta instanceof Subject) ||
         (delta instanceof SubjectInfo) ||
         (delta instanceof Deleg) ||
         (delta instanceof Tag) ||
         (delta instanceof Valid) ||
	 (delta instanceof Comment))) return false;
// Checking for situations that violate the specification.
  else {
    // Each rule below looks only at the last child, so the order is enforced one step at a time.
    // On an empty Cert, every rule after the Issuer one calls get(-1), which throws
    // ArrayIndexOutOfBoundsException.
    if (delta instanceof CertDisplay && children.size()==0) return true;
    // Position 1 allows an Issuer after a leading CertDisplay.
    if (delta instanceof Issuer && (children.size()==0 || children.size()==1)) return true;
    if (delta instanceof IssuerInfo && get(children.size()-1) instanceof Issuer) return true;
    if (delta instanceof Subject && (get(children.size()-1) instanceof Issuer || get(children.size()-1) instanceof IssuerInfo)) return true;
    if (delta instanceof SubjectInfo && get(children.size()-1) instanceof Subject) return true;
    if (delta instanceof Deleg && (get(children.size()-1) instanceof Subject || get(children.size()-1) instanceof SubjectInfo)) return true;
    if (delta instanceof Tag && (get(children.size()-1) instanceof Subject || get(children.size()-1) instanceof SubjectInfo || get(children.size()-1) instanceof Deleg)) return true;
    // get(delta) finds any existing Valid child, so at most one Valid is accepted.
    if (delta instanceof Valid && get(delta)==null && (get(children.size()-1) instanceof Tag || get(children.size()-1) instanceof Valid)) return true;
    // No rule accepts anything after a Comment, so a Comment always closes the certificate.
    if (delta instanceof Comment && (get(children.size()-1) instanceof Valid || get(children.size()-1) instanceof Tag)) return true;
    // The message names the rejected component and the current child count.
    throw new IllegalStateException("Addition: " + delta + " Children: " + children.size());
  }
 }
  
  /** Returns always true for Cert objects */
  public boolean isSingleCert() {
    // This constant true enables the single-certificate accessors in CertData.
    return true;
   }
   
  /** This method can be used to accept a visitor. (see the GOF book).*/
  public void accept(Visitor visitor) {
    visitor.at(this);
  }

  /**
     * toString produces a string where all the data in the tree is printed
     * out (possibly inluding lots of "fill" data as the certificates can be
     * very large).
     */
    public String toString() {
    	String s = new String("(cert");
    	for (int i=0; i<size(); i++) {
    		s = new String(s + " " + get(i).toString());
    	}
    	s = new String(s + ")");
    	return s;
    }

}
