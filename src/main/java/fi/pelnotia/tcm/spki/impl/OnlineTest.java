package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

public class OnlineTest extends Composite implements fi.pelnotia.tcm.spki.OnlineTest, fi.pelnotia.tcm.spki.Composite, Component {
  

  public OnlineTest()
  {
    super();
  }



  public boolean test(){
    return true;
  }

  public boolean check(Component component) throws IllegalStateException
  {
    return false;
  }

  public void accept(Visitor v){
  } 
}
