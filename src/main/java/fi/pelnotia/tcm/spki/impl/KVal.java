/*
 * Package-private byte-string leaf for a DER-encoded ASN.1 value. Its constructors mirror
 * HashValue's: they set the value and optional display hint. Two KVal objects are equal when their
 * value strings and display-hint strings both match.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  (asn1 simple-string) ;; DER-encoded ASN.1 object
 */

class KVal extends ByteString {

  public KVal()
  {
    super();
  }

  public KVal(byte[] value){
    // A rejected value is printed to standard error rather than thrown, so the caller receives a
    // KVal that may have no value set.
    try{setValue(value);}
    catch(SPKIException e){System.err.println(e.toString());}
  }
  
  public KVal(String value){
    try{setValue(value);}
    catch(SPKIException e){System.err.println(e.toString());}
  }
  
  public KVal(byte[] value, byte[] displayHint)
  {
    try
      {
	setValue(value);
	setDisplayHint(displayHint);
      }
    catch(SPKIException e){System.err.println(e.toString());}
  }

  
  public KVal(String value, String displayHint)
  {
    try
      {
	setValue(value);
	setDisplayHint(displayHint);
      }
    catch(SPKIException e){System.err.println(e.toString());}
  }

  public String toString()
  {
    return super.toString();
  }
  
  public boolean equals(Object o)
  {
    // Matching is on the string forms, so two byte arrays whose string forms are equal count as
    // equal.
    if(o instanceof KVal &&
       ((KVal)o).getValueString().equals(getValueString()) &&
       ((KVal)o).getDisplayHintString().equals(getDisplayHintString()) )
      return true;
    else
      return false;
  }

  public void accept(Visitor v){
    v.at(this);
  }

} // KVal
