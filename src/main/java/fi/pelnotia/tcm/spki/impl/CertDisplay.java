package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * A display hint byte string; Cert accepts it only as its first child.
 */
public class CertDisplay extends ByteString {
  
  
  
  /** Constructor without initial value for the CertDisplay.*/
  public CertDisplay() {
  }
  
  
  /** Constructor with specified value for the CertDisplay object. */
  public CertDisplay(String s) {
    super(s);
  }
  
  

  public String toString() {

    // The output ends with a trailing space, for example "(display x) ".
    return new String("(display " + super.toString() + ") ");
  }
  
  
  
  /**
   * Compares the CertDisplays and returns true if they represents the same,  
   * i.e. both the value string and display hint string have to be
   * equal to each other. False is returned otherwise.
   */
  public boolean equals(Object in) {
  	if (in instanceof CertDisplay) {
  		// Both the value and the display hint strings must match. An object of another class is
  		// never equal, even with the same strings.
  		if (((CertDisplay)in).getValueString().equals(getValueString()) &&
            ((CertDisplay)in).getDisplayHintString().equals(getDisplayHintString())) return true;
 	}
    return false;		
  }


  
  /** To be called by SPKI parser when visiting an instance of CertDisplay. */
  public void accept(Visitor visitor) {
    visitor.at(this);
  }
  
}
