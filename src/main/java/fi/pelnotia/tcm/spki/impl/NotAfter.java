/*
 * Composite for a certificate's not-after validity bound, holding exactly one Time child.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * [(not-after time)]  ;;  e.g. (not-after 1998-05-01_16:31:23)
 */

public class NotAfter extends Composite {

  public NotAfter()
  {
    super();
  }

 /**
  * Only one Time is allowed: the first returns true, a second throws, and other types return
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

  public void accept(Visitor v){
    v.at(this);
  }  

} // NotAfter
