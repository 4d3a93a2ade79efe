/*
 * Composite for the not-before validity bound, which holds a single Time in the same way as
 * NotAfter.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * [(not-before time)]  ;;  e.g. (not-before 1996-04-17_12:03:15)
 */
public class NotBefore extends Composite {

   public NotBefore()
   {
     super();
   }

 /**
  * A Time is accepted only while the node is empty; a later Time throws and any non-Time returns
  * false.
  */
 public boolean check(Component o) throws IllegalStateException{
    if(o instanceof Time){
      if(children.size() == 0)
	return true;
      else
	throw new IllegalStateException();
    }
      else
	return false;
  }

  public void accept(Visitor v)
  {
    v.at(this);
  }  

} // NotBefore
