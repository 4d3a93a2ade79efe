/*
 * Composite holding one signature-algorithm identifier: either a Uri or a bare byte string naming
 * dsa-sha1, rsa-pkcs1-sha1 or rsa-pkcs1-md5. PubKey reads this name to choose how to rebuild the
 * key, and prints it inside the (public-key ...) form.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**
 *  Public key signature algorithm: a Uri, or one of
 *  dsa-sha1, rsa-pkcs1-sha1, rsa-pkcs1-md5.
 */
public class PubSigAlgId extends Composite {

   public PubSigAlgId()
   {
     super();
   }
  

  public boolean check(Component component) throws IllegalStateException
  {
    // A ByteString whose direct superclass is ByteString is filtered out, so only plain byte
    // strings reach the name test.
    if((component instanceof Uri)||
       ((component instanceof ByteString) &&
        !component.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))
      {
	if(component instanceof ByteString)
	  {
	    // An unlisted name returns false rather than throwing, so it is refused like an unrelated
	    // type. A Uri's content is not checked.
	    String algStr = ((ByteString)component).getValueString();
	    if(!(algStr.equals("dsa-sha1")||
		 algStr.equals("rsa-pkcs1-sha1")||
		 algStr.equals("rsa-pkcs1-md5")))
	      return false;
	  }

	// Only one identifier is allowed; a second valid one throws.
	if(children.size()==0)
	  return true;
	else
	  throw new IllegalStateException();
      }
    else
      return false;
  }
  
  public void accept(Visitor v){
    v.at(this);
  }
  /**
   * Prints the children without surrounding parentheses, for example just "dsa-sha1".
   */
  public String toString(){
    String s = new String();
    for(int i=0;i<size();i++)
      {
	s+= children.elementAt(i).toString();

	if(i<size()-1)
	  s+=(" ");
      }
    return s;

  }
} // PubSigAlgId
