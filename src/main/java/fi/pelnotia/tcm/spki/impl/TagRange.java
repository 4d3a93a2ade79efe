/*
 * Range element built in order: a RangeOrdering first, a LowLim only as second child, and an UpLim
 * as second or third child.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
   Tag range element.
   @see LowLim
   @see RangeOrdering
   @see UpLim 
*/

public class TagRange extends Composite {

    public TagRange() {
	super();
    }

    public boolean check(Component child) throws IllegalStateException {
 	// Other types give false, while a range part out of place throws; for example, a LowLim
 	// arriving after ordering and UpLim meets size 2.
 	if ((child instanceof RangeOrdering) || (child instanceof UpLim) ||
 	    (child instanceof LowLim))
 	    if ((child instanceof RangeOrdering) && (children.size() == 0))
 		return true;
 	    else if  ((child instanceof LowLim) && (children.size() == 1))
 		return true;
 	    else if ((child instanceof UpLim) && (children.size() > 0) &&
		     (children.size() < 3))
 		return true;
 	    else throw new IllegalStateException();
 	else return false;
    }    

    public void accept(Visitor v) {
	v.at(this);
    }

}
