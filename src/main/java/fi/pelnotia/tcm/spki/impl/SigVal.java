package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Visitor;

/**
 * The object representation of the sigval
 * in S-expression.
 */
public class SigVal extends SPart {

  /**
   * Creates a SigVal instance.
   */
  public SigVal() { super(); }

  /**
   * Overridden so that v.at is resolved against SigVal rather than SPart.
   */
  public void accept(Visitor v) {
    v.at(this);
  }
}
