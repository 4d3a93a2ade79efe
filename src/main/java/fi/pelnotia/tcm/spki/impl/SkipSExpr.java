package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 * The object representation of an S-expression that is skipped.
 * In the current implementation this is just a dummy!
 */
public class SkipSExpr implements Component {

  /**
   * Creates and SkipSExpr instance. For internal use only!
   */
  public SkipSExpr() { super(); }

  /**
   * Carries no state, so dispatching to the visitor is all a skipped expression does.
   */
  public void accept(Visitor v){
    v.at(this);
  }
}
