/*
 * A byte-string value used as the digest inside a hash expression; ObjHash builds one from a
 * digest's bytes. Each constructor stores its arguments through setValue and, where given,
 * setDisplayHint. It compares equal to another HashValue with the same value and display-hint
 * strings.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

public class HashValue extends ByteString {

  public HashValue(){
  }

  public HashValue(byte[] value)
  {
    // If the value is rejected, the error is only printed to standard error and the object is
    // still constructed without that value.
    try{setValue(value);}
    catch(SPKIException e){System.err.println(e.toString());}
  }

  public HashValue(String value)
  {
    try{setValue(value);}
    catch(SPKIException e){System.err.println(e.toString());}
  }
  
  public HashValue(byte[] value, byte[] displayHint)
  {
    try
      {
	setValue(value);
	setDisplayHint(displayHint);
      }
    catch(SPKIException e){System.err.println(e.toString());}
  }
  
  public HashValue(String value, String displayHint)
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
    // Any other type, including a plain ByteString with the same bytes, is unequal.
    if(o instanceof HashValue &&
       ((HashValue)o).getValueString().equals(getValueString()) &&
       ((HashValue)o).getDisplayHintString().equals(getDisplayHintString()) )
      return true;
    else
      return false;
  }

  public void accept(Visitor v){
    v.at(this);
  }
}
