package fi.pelnotia.tcm.spki.format;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.impl.Composite;

/** This class presents a sequence of SPKI data.
 * There are no previous restrictions to the relation of the certificates
 * and keys contained in the data - The data in this class can be anything from
 * only one certificate to certificate- key- and operator combinations containing
 * plenty of certificates/keys and operators.
 */

public class Sequence extends Composite implements GenericFormat {
	
	/**
     * This method checks whether the given component is accepted by the Composite or not.
     * If it is accepted, the method returns true and otherwise the method returns false. 
     * The Composite in question is assumed to be the one from which this method is called.
     * The method checks if component is instance of SeqEnt object.
     */
	public boolean check(Component seqEnt) throws IllegalStateException {
		// Any SeqEnt is accepted at any position and any number of times. This check never throws
		// IllegalStateException, so order is not enforced here.
		if (seqEnt instanceof SeqEnt) return true;
		else return false;
	}
    
	/** Returns always false for a Sequence */
	public boolean isSingleCert() {
		// This constant false is what makes CertData refuse its single-certificate accessors for a
		// Sequence.
		return false;
	}
	  
     /** This method can be used to accept a visitor. (see the GOF book).*/
	public void accept(Visitor visitor) {
	  visitor.at(this);
	}
	
	  /**
     * toString produces a string where all the data in the tree is printed
     * out (possibly inluding lots of "fill" data as the certificates can be
     * very large).
     */
    public String toString() {
    	// Output is "(sequence" plus " " and each child's text, then ")". For example, children A
    	// and B give "(sequence A B)", and an empty Sequence gives "(sequence)".
    	String s = new String("(sequence");
    	for (int i=0; i<size(); i++) {
    		s = new String(s + " " + get(i).toString());
    	}
    	s = new String(s + ")");
    	return s;
    }
    
	  
};
