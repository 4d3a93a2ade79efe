/*
 * Tag prefix element holding exactly one plain byte string.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/** A tag string prefix.*/

public class TagPrefix extends Composite {
    public TagPrefix() {
	super();
    }

    public boolean check(Component child) throws IllegalStateException {
	// A plain ByteString has Object as superclass and passes, while direct subclasses such as Uri
	// and Time are refused; a second string throws.
	if ((child instanceof ByteString) &&
	    (!child.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName()))) 
	    if (children.size() == 0) return true;
	    else throw new IllegalStateException();
	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

}
