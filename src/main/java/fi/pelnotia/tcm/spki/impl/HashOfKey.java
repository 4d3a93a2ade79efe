package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Visitor;

/**
 *  (sha1 simple-string) ;; sha1 hash of a key
 */
public class HashOfKey extends Hash implements SpkiPrincipal, Key {

  public HashOfKey()
  {
    super();
  }
  

  public void accept(Visitor v)
  {
    v.at(this);
  }

}
