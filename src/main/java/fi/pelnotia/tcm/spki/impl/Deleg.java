package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

/** Delegation flag of a certificate.
 * Its values can be "t" for true and "f" for false.
 */

public class Deleg extends ByteString {
  
  /** Constructor with no initial value for the Deleg entity */
  public Deleg() {
    super();
  }

  /**
   * Maps true to "t" and false to "f". Both values pass setValue, so the catch only prints.
   */
  public Deleg(boolean b) {
    super();
    try {
      if (b)  setValue("t");
      else setValue("f");
    } catch (SPKIException e) {System.err.println(e);}
  }
  
  public String toString() {
    // Prints the bare value, such as "t", without parentheses.
    return getValueString();
  }
        
  
  /**
   * Compares the Deleg-objects and returns true if they represents the same,
   * i.e. both the value string and display hint string have to be
   * equal to each other. False is returned otherwise.
   */
  public boolean equals(Object in) {
  	if (in instanceof Deleg) {
  		if (((Deleg)in).getValueString().equals(getValueString()) &&
            ((Deleg)in).getDisplayHintString().equals(getDisplayHintString())) return true;
 	}
    return false;		
  }
     
  /** This method is used to define the value of the Deleg object. The
   * parameter value is converted to String and in case the
   * string value is something else than "t" or "f" the method throws an
   * SPKIException.
   */
  public void setValue(byte[] value) throws SPKIException {
    // The bytes are decoded with the platform default charset. The check runs before
    // super.setValue, so a rejected value leaves the old one in place.
    String s = new String(value);
    if (!(s.equals("t") || s.equals("f"))) throw new SPKIException("Illegal value for deleg: " + s);
    super.setValue(value);
  }
  
  
  /** This method is used to define the value of the Deleg object. In case the
   * string value is something else than "t" or "f" the method throws an
   * SPKIException.
   */
  public void setValue(String s) throws SPKIException {
    // The check runs before storing, so a rejected string leaves the previous value.
    if (!(s.equals("t") || s.equals("f"))) throw new SPKIException("Illegal value for deleg: " + s);
    super.setValue(s);
  }
  
  /** To be called by S-expression parser when visiting an instance of Deleg.  */
  public void accept(Visitor sp) {
    sp.at(this);
  }

}
