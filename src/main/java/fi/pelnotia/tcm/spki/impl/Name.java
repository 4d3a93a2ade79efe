package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 Used by Subject
 * (subject simple-name)           ;; e.g. (subject bob) 
 *    (subject full-name)             ;; e.g. (subject (name alice home) cert_83 spki net)
 *    (subject (public-key ...))      ;; an absolute key
 *    (subject (sha1 "..."))          ;; a key's shared hash
 *
 */

public class Name extends Composite {

  
  public boolean check(Component o) throws IllegalStateException
  {
    if(
       (o instanceof SpkiPrincipal) ||
       ((o instanceof ByteString) &&
        !o.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))
      {
	// a principal may only come first
	if(o instanceof SpkiPrincipal &&
	   children.size()!=0 )
	  throw new IllegalStateException();
	else
	  return true;
      }
    else
      return false;
  }
  
  public void accept(Visitor v)
  {
    v.at(this);
  }
  

  
} // Name
