/*
 * Byte-string leaf naming the kind of online test, which is limited to "crl", "reval" or
 * "one-time". The setter overloads reject other names with SPKIException. The String constructor
 * substitutes "crl" instead.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

class OnlineType extends ByteString {
  
  public OnlineType() {
    super();
  }

  /**
   * An unknown name such as "ocsp" quietly becomes "crl". A null value raises an exception, which
   * is caught and printed, and the value is left unset.
   */
  public OnlineType(String value) {
    super();
    try{
      if(value.equals("crl")||
	 value.equals("reval")||
	 value.equals("one-time"))
	super.setValue(value);
      else
	super.setValue("crl");
    }
    catch(Exception e){System.err.println(e.toString());}
  }

  public String toString()
  {
    return super.toString();
  }

  public boolean equals(Object o)
  {
    if(o instanceof OnlineType &&
       ((OnlineType)o).getValueString().equals(getValueString()) &&
       ((OnlineType)o).getDisplayHintString().equals(getDisplayHintString()) )
      return true;
    else
      return false;
  }
  
  public void setValue(byte[] value) throws SPKIException
  {
    // The bytes are decoded with the default charset, and the resulting String is what gets
    // stored.
    String s = new String(value);
    if(s.equals("crl")||
       s.equals("reval")||
       s.equals("one-time"))
      super.setValue(s);
    else
	throw new SPKIException("Illegal value "+s);
  }

  public void setValue(String value) throws SPKIException
  {
    if(value.equals("crl")||
       value.equals("reval")||
       value.equals("one-time"))
      super.setValue(value);
    else
	throw new SPKIException("Illegal value "+value);
  }


  public void accept(Visitor v)
  {
    v.at(this);
  }
  
}
