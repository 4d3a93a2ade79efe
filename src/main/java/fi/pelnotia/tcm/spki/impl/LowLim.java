/*
 * Composite for a lower range limit: a Gte comparison operator followed by one bare byte-string
 * bound.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  (lowLim lower-limit)
 */

class LowLim extends Composite {

  public LowLim(){
    super();
  }

  public boolean check(Component o) throws IllegalStateException
  {
    // Rejects any ByteString whose direct superclass is ByteString, such as Lte or HashValue,
    // while a plain ByteString passes.
    if( (o instanceof Gte) ||
       ((o instanceof ByteString) &&
        !o.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))
      {
	// Order is fixed: adding Gte to an empty node returns true, a ByteString as the second child
	// returns true, and anything else that passed the type test throws, including a third child.
	if((children.size()==0 && o instanceof Gte) ||
	   (children.size() ==1 && o instanceof ByteString))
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
