/*
 * Threshold subject built from one leading KVal followed by Subject elements.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
   Composite for threshold subject.
*/
public class ThresholdSubj extends Composite {

    public ThresholdSubj() {
	super();
    }

     public boolean check(Component child) throws IllegalStateException {
  	// A Subject as first child, or a KVal after any child, throws, and other types give false, so
  	// KVal, Subject, Subject is accepted.
  	if ((child instanceof Subject) || (child instanceof KVal)) 
	    if (children.size() == 0 && (child instanceof Subject))
  		throw new IllegalStateException();
	    else if (children.size() > 0 && (child instanceof KVal))
		throw new IllegalStateException();
	    else  return true;
	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

}
