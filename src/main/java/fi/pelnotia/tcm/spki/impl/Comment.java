package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Visitor;

/** A comment in a certificate. It comes after the Valid or Tag entity.
 */
public class Comment extends ByteString {
  
  
  /** Constructor with no inital value for the Comment. */
  public Comment() {
  }
  
  /** Constructor with specified value for the Comment object. */
  public Comment(String s) {
    super(s);
  }
  
  public String toString() {
    // The output ends with a trailing space, for example "(comment x) ".
    return new String("(comment " + super.toString() + ") ");
  }
  
  
 
  /**
   * Compares the Comments and returns true if they represents the same,
   * i.e. both the value string and display hint string have to be
   * equal to each other. False is returned otherwise.
   */
  public boolean equals(Object in) {
  	if (in instanceof Comment) {
  		// Both the value and the display hint strings must match, and only another Comment can be
  		// equal.
  		if (((Comment)in).getValueString().equals(getValueString()) &&
            ((Comment)in).getDisplayHintString().equals(getDisplayHintString())) return true;
 	}
    return false;		
  }
  
  
  
  
  /** To be called by S-expression parser when visiting an instance
   * of Comment. 
   */
  public void accept(Visitor visitor) {
    visitor.at(this);
  }
}
