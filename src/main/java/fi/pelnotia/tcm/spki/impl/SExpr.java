/*
 * Composite for a named s-expression: a bare byte-string name followed by one or more SPart
 * values. PubKey builds one of these for each key parameter and reads its SPart back.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

/**

 * (spki-security-object
 *    simple-string
 *    s-expr)             ;; an uninterpreted byte string
 *    (spki-security-object
 *   (display html "...")
 *         (public-key ...))
 *
 */

public class SExpr extends Composite {

  public SExpr()
  {
    super();
  }
  

  public boolean check(Component component) throws IllegalStateException{

    // A ByteString whose direct superclass is ByteString returns false, so the name must be a
    // plain ByteString.
    if((component instanceof SPart) ||
       ((component instanceof ByteString) &&
        !component.getClass().getSuperclass().getName().equals(new ByteString().getClass().getName())))
      {
	// A name is allowed only as the first child, and an SPart only after it. A name added later,
	// or an SPart added first, throws with the current child count in the message.
	if((component instanceof ByteString) && children.size() == 0)
	   return true;
        else if ((component instanceof SPart) && children.size() != 0)
	  return true;
	else
	  throw new IllegalStateException("Children: "+children.size());
      }
    else
      return false;

  }
  
  public void accept(Visitor v)
  {
    v.at(this);
  }
  
  /**
   * Wraps the space-separated children in parentheses, for example a name "e" and its value print
   * as "(e ...)".
   */
  public String toString(){
    String s = new String("(");
    for(int i=0; i < size(); i++)
      {
	s+=children.elementAt(i).toString();

	if(i<size()-1)
	  s += (" ");
      }


    return s + ")";

  }

} // SExpr
