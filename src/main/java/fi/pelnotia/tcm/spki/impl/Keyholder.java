/*
 * Composite wrapping exactly one principal for a keyholder subject.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * Used by Subject
 *   (subject (keyholder subject)) 
 * 
 *
 */

public class Keyholder extends Composite {


  public Keyholder()
  {
    super();
  }
  
  /**
   * Accepts a principal only as the first child; a second principal throws, and any other type
   * returns false.
   */
  public boolean check(Component o) throws IllegalStateException{
    if(o instanceof SpkiPrincipal)
      {
	if(children.size()==0)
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
  
}
