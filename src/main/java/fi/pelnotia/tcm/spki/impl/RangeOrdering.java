package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  one of the following
 *  (range_order (alpha))    ;; ASCII ordering (default)
 *  (range_order (numeric))  ;; numeric value
 *  (range_order (time))     ;; in time
 *  (range_order (binary))   ;; ascending uninterpreted octet string
 *  (range_order (date))     ;; years, months, days to compare
 *    (range    comparable-ascii (alpha))
 *    (range    valid-decimal-integer  (* numeric))
 *    (range    valid-spki-time        (* time))
 *    (range    hex-digit-string       (* binary))
 *    (range    10/22/1998             (*   date))
 */

class RangeOrdering extends ByteString {

  public RangeOrdering() 
  {
    super();
    try{super.setValue("alpha");}
    catch(Exception e){System.err.println(e.toString());}
  }

  public RangeOrdering(String value) {
    super();
    try{
      if(value.equals("alpha")||
       value.equals("numeric")||
	 value.equals("time")||
       value.equals("binary")||
       value.equals("date"))
      super.setValue(value);
      else
	super.setValue("alpha");
    }
    catch(Exception e){System.err.println(e.toString());}
  }

  public String toString()
  {
    return super.toString();
  }

  public boolean equals(Object o)
  {
    if(o instanceof RangeOrdering &&
       ((RangeOrdering)o).getValueString().equals(getValueString()) &&
       ((RangeOrdering)o).getDisplayHintString().equals(getDisplayHintString()) )
      return true;
    else
      return false;
  }
  
  public void setValue(byte[] value) throws SPKIException
  {
    String s = new String(value);
    if(s.equals("alpha")||
       s.equals("numeric")||
       s.equals("time")||
       s.equals("binary")||
       s.equals("date"))
      super.setValue(s);
    else
	throw new SPKIException("Illegal value "+s);
  }

  public void setValue(String value) throws SPKIException
  {
    if(value.equals("alpha")||
       value.equals("numeric")||
       value.equals("time")||
       value.equals("binary")||
       value.equals("date"))
      super.setValue(value);
    else
	throw new SPKIException("Illegal value "+value);
  }


  public void accept(Visitor v){
    v.at(this);
  }
  
} // RangeOrdering
