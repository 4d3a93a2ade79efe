package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

/** Ordering for the start of a range, like Lte for its end.
 * Its values can be "ge" for greater than or equal and "g".
 */

public class Gte extends ByteString {
  
  /** Constructor with the default value "ge" for the Gte entity. */
  public Gte() {
    // The default value is "ge".
    super("ge");
  }


  /** Constructor with initial value for the Gte entity. */
  public Gte(String s) {
    // An invalid string is only printed. The object keeps the state from the implicit no-argument
    // superclass constructor.
    try {
      setValue(s);
    } catch (SPKIException e) {System.err.println(e);}
  }
  
  public String toString() {
    // The value is padded with a space on both sides, for example " ge ".
    return new String(" " + getValueString() + " ");
  }
        
        
   /**
    * Compares the Gte-objects and returns true if they represents the same,
    * i.e. both the value string and display hint string have to be
    * equal to each other. False is returned otherwise.
    */
   public boolean equals(Object in) {
  	 if (in instanceof Gte) {
  	   if (((Gte)in).getValueString().equals(getValueString()) &&
           ((Gte)in).getDisplayHintString().equals(getDisplayHintString())) return true;
 	 }
     return false;		
   }
     
  /** This method is used to define the value of the Gte object. The
   * parameter value is converted to String and in case the
   * string value is something else than "ge" or "g" the method throws an
   * SPKIException.
   */
  public void setValue(byte[] value) throws SPKIException {
    // The bytes are decoded with the platform default charset. Only "ge" and "g" pass, and they
    // are checked before storing.
    String s = new String(value);
    if (!(s.equals("ge") || s.equals("g"))) throw new SPKIException("Illegal value for gte: " + s);
    super.setValue(value);
  }


  
  
  /** This method is used to define the value of the Gte object. 
   * In case the given string value is something else than "ge" or "g" 
   * the method throws an SPKIException.
   */
  public void setValue(String s) throws SPKIException {
    // The string is checked before storing, so a rejected value leaves the previous one.
    if (!(s.equals("ge") || s.equals("g"))) throw new SPKIException("Illegal value for gte: " + s);
    super.setValue(s);
  }


  /** To be called by S-expression parser when visiting an instance
   * of Gte.
   */
  public void accept(Visitor sp) {
    sp.at(this);
  }
}
