package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  (issuer-info
 *    (serial cert_32)
 *    (last-update 2000-2-29_20:00)
 *    (next-update 2000-3-31_20:00)) 
 *  Information about the issuer's online tests may also optionally be included in a certificate.
 */
public class IssuerInfo extends Composite {
  
  public IssuerInfo()
  {
    super();
  }

  public boolean check(Component o)
  {
    if(o instanceof Uri)
      return true;
    return false;
  }
  public void accept(Visitor v){
    v.at(this);
  }
}
