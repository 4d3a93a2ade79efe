/*
 * Byte-string leaf for a less-than comparison operator whose only allowed values are "le" and "l".
 * Both setValue overloads check the value before delegating to ByteString, and the String
 * constructor goes through that check.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  Accepted values are "le" (<=) and "l".
 */

public class Lte extends ByteString {

  public Lte() {
    // The default is "le", passed straight to the ByteString constructor.
    super("le");
  }

  public Lte(String value){
    super();
    // An illegal string such as "lt" makes setValue throw, and the error is printed, leaving the
    // object without a value.
    try{setValue(value);}
    catch(SPKIException e) {System.err.println(e);}
  }

  public String toString()
  {
    // Pads the operator with a space on each side, so "le" prints as " le ".
    return new String(" "+getValueString()+" ");
  }
 
  public boolean equals(Object o)
  {
    if(o instanceof Lte &&
       ((Lte)o).getValueString().equals(getValueString()) &&
       ((Lte)o).getDisplayHintString().equals(getDisplayHintString()) )
      return true;
    else
      return false;
  }
  
  public void setValue(byte[] value) throws SPKIException
  {
    // Decodes the bytes with the platform default charset before comparing them against the two
    // allowed names.
    String s = new String(value);
    if( s.equals("le") || s.equals("l"))
      super.setValue(value);
    else
      throw new SPKIException("Illegal value for lte: " + s);
  }

    public void setValue(String value) throws SPKIException
  {
    if( value.equals("le") || value.equals("l"))
      super.setValue(value);
    else
      throw new SPKIException("Illegal value for lte: " + value);
  }

  public void accept(Visitor v){
    v.at(this);
  }
  
}
