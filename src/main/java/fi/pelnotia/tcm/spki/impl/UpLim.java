/*
 * Upper range limit made of an Lte followed by one plain byte string.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

class UpLim extends Composite {

    public UpLim() {
	super();
    }

    public boolean check(Component child) throws IllegalStateException {
	if ((child instanceof Lte) ||
	    ((child instanceof ByteString) && 
	     (!child.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))) {
	    // An accepted type out of place throws, such as a string as first child or any third
	    // child.
	    if ((children.size() == 0) && (child instanceof Lte))
		return true;
	    else if ((children.size() == 1) && (child instanceof ByteString))
		return true;
	    else throw new IllegalStateException();
	}
	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }
}
